// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the type, as no banner is shown.
package com.google.android.gms.ads;

/**
 * A plain class here, whereas the SDK's AdView is a ViewGroup.
 */
public class AdView {
}
