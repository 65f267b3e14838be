/*
 * Holds a single long lastTime, set by the constructor and replaceable through setLastTime.
 * toString prints the number wrapped in quotes.
 */
package com.vellalia.sdk.abroad.gameData.bean;

public class LeyoUploadDataBean {
    private long lastTime;

    public LeyoUploadDataBean(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public String toString() {
        return "LeyoUploadDataBean{" +
                "lastTime='" + lastTime + '\'' +
                '}';
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
