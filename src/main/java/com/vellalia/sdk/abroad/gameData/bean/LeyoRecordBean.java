/*
 * Pairs a loginMd5 string with an isPay flag. Both are fixed by the constructor and exposed only
 * through getters and toString.
 */
package com.vellalia.sdk.abroad.gameData.bean;

public class LeyoRecordBean {

    private String loginMd5;
    private boolean isPay;

    public LeyoRecordBean(String loginMd5, boolean isPay) {
        this.loginMd5 = loginMd5;
        this.isPay = isPay;
    }

    @Override
    public String toString() {
        return "LeyoRecordBean{" +
                "loginMd5='" + loginMd5 + '\'' +
                ", isPay=" + isPay +
                '}';
    }

    public String getLoginMd5() {
        return loginMd5;
    }

    public boolean isPay() {
        return isPay;
    }
}
