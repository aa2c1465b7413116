// Stand-in for the AdMob ad service, which is not rebuilt: shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * A no-op here, unlike the AdMob SDK, which starts its initialization.
     */
    public static void initialize(Context context, String appId) {
    }
}
