/*
 * Stand-in for Google Play services' ads library (com.google.android.gms.ads), which is not served
 * here. It keeps the members that the app's code calls.
 */
package com.google.android.gms.ads;

/**
 * One ad request. Nothing is fetched here, so the test devices it names change nothing.
 */
public class AdRequest {
    /**
     * The test-device name that stands for any emulator.
     */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {
        /**
         * Names a test device.
         */
        public Builder addTestDevice(String deviceId) {
            // The id is dropped; the library's builder adds it to the test devices.
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
