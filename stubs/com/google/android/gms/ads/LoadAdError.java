// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is
// not served and not rebuilt.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
