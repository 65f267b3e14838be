/*
 * Holds a gameData string, a ver string and a long lastTime, all fixed by the constructor. Getters
 * return them unchanged and toString prints all three. No field is validated, so null strings pass
 * through.
 */
package com.vellalia.sdk.abroad.gameData.bean;

public class LeyoRequestDataBean {
    private String gameData;
    private String ver;
    private long lastTime;

    public LeyoRequestDataBean(String gameData, String ver, long lastTime) {
        this.gameData = gameData;
        this.ver = ver;
        this.lastTime = lastTime;
    }

    @Override
    public String toString() {
        return "LeyoRequestDataBean{" +
                "gameData='" + gameData + '\'' +
                ", ver='" + ver + '\'' +
                ", lastTime=" + lastTime +
                '}';
    }

    public String getGameData() {
        return gameData;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getVer() {
        return ver;
    }
}
