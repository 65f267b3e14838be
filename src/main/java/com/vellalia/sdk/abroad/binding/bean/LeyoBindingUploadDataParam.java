/*
 * Upload parameter that carries a version string and game data on top of LeyoBindingDataParam. It
 * can only be made through the nested Builder because the constructor is private, and build()
 * copies the builder's values into public fields.
 */
package com.vellalia.sdk.abroad.binding.bean;

import a.a_2;

public class LeyoBindingUploadDataParam extends LeyoBindingDataParam{
    public String ver;
    public String gameData;

    private LeyoBindingUploadDataParam(Builder builder) {
        super(builder);
        this.ver = builder.ver;
        this.gameData = builder.gameData;
    }

    public static class Builder extends LeyoBindingDataParam.Builder<Builder> {
        /**
         * ver is read from a_2.d().h() when the builder is created, so it has a value even if
         * setVer is never called.
         */
        private String ver = a_2.d().h();
        private String gameData = "";

        @Override
        public LeyoBindingUploadDataParam build() {
            return new LeyoBindingUploadDataParam(this);
        }

        /**
         *
         * @param gameData 玩家游戏数据
         */
        public Builder setGameData(String gameData){
            this.gameData = gameData;
            return this;
        }

        /**
         *
         * @param ver 版本号
         */
        public Builder setVer(String ver){
            this.ver = ver;
            return this;
        }
    }
}
