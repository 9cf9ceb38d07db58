/*
 * Holds a remaining-time value from the server; zero or below counts as time over.
 */
package com.wh.authsdk;

public class RemainTimeBean {

    private final long mRemainTime;

    public RemainTimeBean(long remainTime) {
        mRemainTime = remainTime;
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public boolean isTimeOver() {
        return mRemainTime <= 0;
    }
}
