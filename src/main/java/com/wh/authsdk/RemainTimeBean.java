/*
 * Immutable result of v3.sdk.getRemainTime, as read by RemainTimeRequest: the time left and
 * whether it has expired.
 */
package com.wh.authsdk;

public class RemainTimeBean {
    private final long remainTime;
    private final boolean expired;

    public RemainTimeBean(long remainTime, boolean expired) {
        this.remainTime = remainTime;
        this.expired = expired;
    }

    // Seconds left to play.
    public long getRemainTime() {
        return remainTime;
    }

    public boolean isExpired() {
        return expired;
    }
}
