/*
 * A new Builder starts with an empty md5 and false. build copies those values into a new param,
 * and setRecord stores both fields in SPUtil's file.
 */
package com.vellalia.sdk.abroad.gameData.bean;

/**
 * The record kept on the device: a login md5 and a paid flag.
 */
public class LeyoRecordParam {
    public String loginMd5;
    public boolean isPay;

    private LeyoRecordParam(Builder builder) {
        this.loginMd5 = builder.loginMd5;
        this.isPay = builder.isPay;
    }

    public static class Builder {
        private String loginMd5 = "";
        private boolean isPay;

        public LeyoRecordParam build() {
            return new LeyoRecordParam(this);
        }

        public Builder setLoginMd5(String loginMd5) {
            this.loginMd5 = loginMd5;
            return this;
        }

        public Builder isPay(boolean isPay) {
            this.isPay = isPay;
            return this;
        }
    }
}
