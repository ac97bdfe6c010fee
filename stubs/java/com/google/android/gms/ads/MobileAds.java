// Stand-in for the Google Mobile Ads SDK: a local ad service whose loads complete and whose shows run their callbacks.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static VersionInfo getVersion() {
        // A fixed value; the SDK reports its own installed version.
        return new VersionInfo(23, 1, 0);
    }
}
