// Stand-in for the Google Mobile Ads SDK: the adapter class that ad requests name for their extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
