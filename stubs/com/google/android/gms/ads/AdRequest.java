// Stand-in for the Google Mobile Ads library, which is not served here: a request that carries
// nothing.
package com.google.android.gms.ads;

/**
 * Empty ad request, made with {@code new AdRequest.Builder().build()}.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
