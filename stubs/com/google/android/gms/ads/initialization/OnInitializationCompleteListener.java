// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is
// not served and not rebuilt.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object initializationStatus);
}
