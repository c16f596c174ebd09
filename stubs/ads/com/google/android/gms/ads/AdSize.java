// Stand-in for the Google Mobile Ads banner size: only the standard banner the app asks for.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
