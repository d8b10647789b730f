/*
 * Stand-in for Google Play services' ads library (com.google.android.gms.ads), which is not served
 * here. It keeps the shrunk member names that the app's code calls.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One ad request: the test devices named while it was built.
 */
public class AdRequest {
    /**
     * The test-device id that stands for any emulator.
     */
    public static final String a = "B3EEABB8EE11C2BE770B684D95219ECB";

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<>(testDevices));
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        /**
         * Adds a test device.
         */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest a() {
            return new AdRequest(testDevices);
        }
    }
}
