/*
 * Options for consent gathering: whether to run in test mode and which hashed device ids to
 * register as test devices. They are set through a chained Builder.
 */
package com.vellalia.sdk.abroad.cmp;

public class LeyoConsentParam {
    public String[] testDeviceHashedId;
    public boolean isTestDevice;
    private LeyoConsentParam(Builder builder){
        this.testDeviceHashedId = builder.hashedId;
        this.isTestDevice = builder.isTestDevice;
    }
    public static class Builder {
        private boolean isTestDevice = false;
        private String[] hashedId = {""};

        public LeyoConsentParam build(){
            return new LeyoConsentParam(this);
        }

        public Builder addTestDeviceHashedId(String... hashedId){
            // Each call replaces the whole array instead of appending to it, so only the ids from
            // the last call are kept.
            this.hashedId = hashedId;
            return this;
        }

        public Builder isTestDevice(boolean isTestDevice){
            this.isTestDevice = isTestDevice;
            return this;
        }
    }
}
