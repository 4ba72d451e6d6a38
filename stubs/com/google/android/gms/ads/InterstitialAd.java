// Stand-in for Google's ad SDK, which the reachable registries do not serve and which is not
// rebuilt here: no ad is ever served, so none is loaded, no listener is called and show() does
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
