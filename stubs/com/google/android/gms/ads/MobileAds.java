// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty here; the SDK initializes itself with this application ID.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
