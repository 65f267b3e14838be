/*
 * Holds a login result: uid, thirdId, userId and token strings, int isBan and status codes, and a
 * long curTimes. It can be built empty and filled through setters, or built with userId, isBan,
 * curTimes and status. The second form leaves uid, thirdId and token null until they are set.
 * Accessors do no checks, and toString prints all seven fields, including the token.
 */
package com.vellalia.sdk.abroad.login.bean;

public class LeyoLoginResult {
    private String uid;
    private String thirdId;
    private String userId;
    private String token;
    private int isBan;
    private long curTimes;
    private int status;

    /**
     * This form leaves every string null and every number 0, so an unfilled result reads as isBan
     * 0 and status 0.
     */
    public LeyoLoginResult() { }

    @Override
    public String toString() {
        return "LeyoLoginResult{" +
                "uid='" + uid + '\'' +
                ", thirdId='" + thirdId + '\'' +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", isBan=" + isBan +
                ", curTimes=" + curTimes +
                ", status=" + status +
                '}';
    }

    public LeyoLoginResult(String userId, int isBan, long curTimes, int status) {
        this.userId = userId;
        this.isBan = isBan;
        this.curTimes = curTimes;
        this.status = status;
    }

    public long getCurTimes() {
        return curTimes;
    }

    public int getIsBan() {
        return isBan;
    }

    public int getStatus() {
        return status;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setCurTimes(long curTimes) {
        this.curTimes = curTimes;
    }

    public void setIsBan(int isBan) {
        this.isBan = isBan;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
