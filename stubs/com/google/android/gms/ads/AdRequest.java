// Stand-in for Google's ad SDK, which the reachable registries do not serve and which is not
// rebuilt here: a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
