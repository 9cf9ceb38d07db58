/*
 * Robolectric tests that drive the SDK against an in-memory AuthServer on a system-chosen port
 * with a fixed clock, steering its replies through system properties. Each test launches
 * activities, waits for the expected dialog, clicks its views by index and checks toasts and
 * stored values. restart clears the SDK and DialogManager singletons and inits again.
 */
package com.wh.authsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import authserver.AuthServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AuthSDKTest {

    private final Properties mProperties = (Properties) System.getProperties().clone();
    private AuthServer mServer;

    @Before
    public void setUp() throws Exception {
        System.setProperty("authTipNotice", "请先实名");
        start("2026-12-10T12:00:00Z");
    }

    private void start(String time) throws Exception {
        mServer = new AuthServer(0, Clock.fixed(Instant.parse(time), ZoneOffset.UTC));
        System.setProperty("authsdk.host", "http://localhost:" + mServer.getPort());
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        System.setProperties(mProperties);
        restart();
    }

    // the game's process starts anew
    private static void restart() {
        ReflectionHelpers.setStaticField(AuthSDK.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DialogManager.class, "mInstance", null);
        AuthSDK.getInstance().init(RuntimeEnvironment.getApplication());
    }

    static ActivityController<Activity> launch() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Polls up to 40 times, each time running main-looper tasks due within 100 ms and sleeping 100
     * ms of real time so request threads can finish. It gives null if no showing dialog of the
     * class appears within about four seconds.
     */
    static Dialog await(Class<?> clazz) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (clazz.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    static TextView child(Dialog dialog, int index) {
        // Reaches BaseDialog's LinearLayout under the content view; when a notice is set, index 0
        // is that notice.
        return (TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static void showTipThenClose() throws Exception {
        ActivityController<Activity> activity = launch();
        assertEquals("请先实名", "" + child(await(AuthTipDialog.class), 0).getText());
        activity.destroy();
    }

    private static Dialog verify(String idCard) throws Exception {
        launch();
        child(await(AuthTipDialog.class), 2).performClick();
        Dialog dialog = await(AdultAuthDialog.class);
        child(dialog, 0).setText("张三");
        child(dialog, 1).setText(idCard);
        child(dialog, 2).performClick();
        return dialog;
    }

    @Test
    public void newDeviceVerifiesItsRealName() throws Exception {
        Dialog dialog = verify("");
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        // The server parses the birth-date digits strictly, and this ID names day 30 of February,
        // so it answers 400. That message is toasted and the dialog stays open.
        child(dialog, 1).setText("110101199002301234");
        child(dialog, 2).performClick();
        assertNull(await(TimeOverDialog.class));
        assertEquals("姓名或身份证号不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // This birth date makes the player an adult at the fixed clock's time, so the dialog
        // closes with no time-over dialog; the two toasts counted are the errors above.
        child(dialog, 1).setText("110101199001011234");
        child(dialog, 2).performClick();
        assertNull(await(TimeOverDialog.class));
        assertFalse(dialog.isShowing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void minorIsStoppedWhenPlayTimeEnds() throws Exception {
        System.setProperty("adultTimeOverNotice", "已用完");
        mServer.stop();
        // The clock is fixed on a Friday at 20:59:58, inside the server's play window, so
        // remainTime is 3600 - 59*60 - 58 = 2.
        start("2026-12-11T20:59:58Z");
        verify("11010120150101123X");
        long verified = System.currentTimeMillis();
        assertEquals("已用完", "" + child(await(TimeOverDialog.class), 0).getText());
        // The time-over dialog must arrive at least a second after verifying, not at once.
        assertTrue(System.currentTimeMillis() - verified >= 1000);
    }

    @Test
    public void quickAuthOfAMinorOutsideThePlayWindow() throws Exception {
        System.setProperty("thirdAuthSupported", "true");
        System.setProperty("thirdPackage", "com.cc.box");
        // Records a minor's quick auth directly on the server, keeping the reply to check that its
        // token becomes the stored login token.
        String reply = new Scanner(new URL(System.getProperty("authsdk.host") + "/auth?third=1&name=a&idCard=11010120150101123X")
                .openStream()).next();
        showTipThenClose();
        // With the app's own package as thirdPackage, the next process is expected to offer the
        // quick-auth dialog.
        System.setProperty("thirdPackage", RuntimeEnvironment.getApplication().getPackageName());
        restart();
        launch();
        child(await(ThirdAuthTipDialog.class), 2).performClick();
        assertEquals("虫虫助手快速认证成功，正在开始游戏~", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.contains("\"token\":\"" + AuthConfig.getInstance().getLoginToken() + "\""));
        // The fixed Thursday-noon clock is outside the server's play window, and the test expects
        // the time-over dialog to follow.
        assertNotNull(await(TimeOverDialog.class));
    }

    @Test
    public void noDialogWhenTheGameNeedsNoAuth() throws Exception {
        System.setProperty("realNameFlag", "no_need_auth");
        launch();
        assertNull(await(BaseDialog.class));
    }

    @Test
    public void unreachableServerFallsBackToWhatIsSaved() throws Exception {
        showTipThenClose();
        mServer.stop();
        restart();
        // With the server stopped, the notice saved in the first session still shows, and the
        // latest toast is the request's network-error message.
        showTipThenClose();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogComesBackOnTheNextActivity() throws Exception {
        showTipThenClose();
        showTipThenClose();
    }
}
