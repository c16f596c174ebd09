// Stand-in for the Google Mobile Ads listener: the callbacks the app overrides, doing nothing here.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
