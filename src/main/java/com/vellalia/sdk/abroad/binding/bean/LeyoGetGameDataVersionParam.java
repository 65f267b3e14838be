/*
 * Parameter for querying the game data version, holding a third-party id and a platform type
 * besides the LeyoBindingDataParam fields. The fields are filled only through the chained Builder,
 * whose build() copies them into public fields.
 */
package com.vellalia.sdk.abroad.binding.bean;

public class LeyoGetGameDataVersionParam extends LeyoBindingDataParam {
    public String thirdId;//第三方 ID，用户第三方平台 identifier
    public int type;//第三方 类型，根据平台类型传参
    LeyoGetGameDataVersionParam(Builder builder) {
        super(builder);
        this.thirdId = builder.thirdId;
        this.type = builder.type;
    }


    public static class Builder extends LeyoBindingDataParam.Builder<Builder> {
        /**
         * If the setters are never called, thirdId stays empty and type stays 1, the same defaults
         * as LeyoBindingRequestDataParam.
         */
        private String thirdId = "";
        private int type = 1;
        @Override
        public LeyoGetGameDataVersionParam build() {
            return new LeyoGetGameDataVersionParam(this);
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
