/*
 * Holds four strings set once by the constructor: a parameter value, an information text, a QQ
 * value and an email. Getters return them unchanged, and toString prints all four on one line.
 */
package com.vellalia.sdk.abroad.gameData.bean;

public class LeyoParams {
    private String mParam;
    private String mInformation;
    private String mQQ;
    private String mEmail;

    /**
     * Arguments are stored as given with no null checks, so any getter can return null.
     */
    public LeyoParams(String param, String information, String QQ, String email) {
        mParam = param;
        mInformation = information;
        mQQ = QQ;
        mEmail = email;
    }

    @Override
    public String toString() {
        return "LeyoConfigs{" +
                "mParam='" + mParam + '\'' +
                ", mInformation='" + mInformation + '\'' +
                ", mQQ='" + mQQ + '\'' +
                ", mEmail='" + mEmail + '\'' +
                '}';
    }

    public String getEmail() {
        return mEmail;
    }

    public String getInformation() {
        return mInformation;
    }


    public String getParam() {
        return mParam;
    }

    public String getQQ() {
        return mQQ;
    }
}
