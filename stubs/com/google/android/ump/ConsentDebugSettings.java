package com.google.android.ump;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for UMP's debug settings: a forced geography and the test devices it applies to.
 * A device's hashed id is the MD5 of its ANDROID_ID in upper-case hex.
 */
public class ConsentDebugSettings {
    final int debugGeography;
    final boolean isTestDevice;

    private ConsentDebugSettings(int debugGeography, boolean isTestDevice) {
        this.debugGeography = debugGeography;
        this.isTestDevice = isTestDevice;
    }

    public static class DebugGeography {
        /**
         * Only two geographies here; UMP also defines NOT_EEA and other values.
         */
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private final Context context;
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        private final List<String> hashedIds = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            hashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, hashedIds.contains(hashedDeviceId(context)));
        }
    }

    static String hashedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
