/*
 * Request parameter for binding that adds a third-party id and a platform type to the fields of
 * LeyoBindingDataParam. Values are collected on the nested Builder, whose setters return the
 * builder for chaining, and build() copies them into public fields.
 */
package com.vellalia.sdk.abroad.binding.bean;

public class LeyoBindingRequestDataParam extends LeyoBindingDataParam {
    public String thirdId;//第三方 ID，用户第三方平台 identifier
    public int type;//第三方 类型，根据平台类型传参
    LeyoBindingRequestDataParam(Builder builder) {
        super(builder);
        this.thirdId = builder.thirdId;
        this.type = builder.type;
    }

    public static class Builder extends LeyoBindingDataParam.Builder<Builder> {
        /**
         * If the setters are never called, thirdId stays an empty string and type stays 1.
         */
        private String thirdId = "";
        private int type = 1;
        @Override
        public LeyoBindingRequestDataParam build() {
            return new LeyoBindingRequestDataParam(this);
        }

        /**
         *
         * @param thirdId thirdId
         * @return Builder
         */
        public Builder setThirdId(String thirdId) {
            this.thirdId = thirdId;
            return this;
        }

        /**
         *
         * @param type 用户第三方平台类型
         * @return Builder
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
