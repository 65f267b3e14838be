/*
 * Holds one record of bound game data: the game data string, its version, a timestamp and a data
 * type. It has plain getters and setters and a toString used for logging.
 */
package com.vellalia.sdk.abroad.binding.bean;

import a.a_2;

public class LeyoBindingDataBean {
    private String gameData;
    private String ver;
    private long lastTime;
    private String bindingDataType;

    public LeyoBindingDataBean() {
        // A new bean takes its version from a_2.d().h() and keeps that value until setVer replaces
        // it.
        ver = a_2.d().h();
    }

    @Override
    public String toString() {
        return "LeyoBindingDataBean{" +
                "bindingDataType=" + bindingDataType + ", " +
                "gameData='" + gameData + '\'' +
                ", ver='" + ver + '\'' +
                ", lastTime=" + lastTime +
                '}';
    }

    public String getBindingDataType() {
        return this.bindingDataType;
    }

    public String getGameData() {
        return this.gameData;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public String getVer() {
        return this.ver;
    }

    public void setBindingDataType(String bindingDataType) {
        this.bindingDataType = bindingDataType;
    }

    public void setGameData(String gameData) {
        this.gameData = gameData;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
