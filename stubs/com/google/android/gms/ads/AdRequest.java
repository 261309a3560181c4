package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, which is not served here.
 */
public class AdRequest {

    public static class Builder {

        /**
         * Builds the request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
