// Stand-in for the Google Mobile Ads request: takes the network extras but carries nothing, as no
// ad is served.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        /**
         * The bundle is dropped; the real builder keeps it for that adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            // Always an empty request.
            return new AdRequest();
        }
    }
}
