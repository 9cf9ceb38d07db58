/*
 * Launches an activity, waits for any SDK dialog and prints its class name and child-0 text.
 */
package com.wh.authsdk;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        AuthSDKTest.launch();
        Dialog dialog = AuthSDKTest.await(BaseDialog.class);
        System.out.println(dialog.getClass().getSimpleName() + ": " + AuthSDKTest.child(dialog, 0).getText());
    }
}
