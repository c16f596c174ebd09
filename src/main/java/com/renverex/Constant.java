/*
 * Holds process-wide static state and small helpers that every screen reads: the signed-in user's
 * id, number and balance, the banner unit ids, sizes taken from the device display, and the texts
 * for offline and server-failure dialogs. isNetworkAvailable and showErrorDialog serve the offline
 * path. fromHtml picks the HTML parser by API level. ShowAds builds a banner and sets
 * isClickedOnFullScreen while an ad is open. None of the fields are synchronised or reset
 * automatically, so every screen and test in the process sees the last value written.
 */
package com.renverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;

/**
 * Values and helpers shared by the screens. userId, mobileNo and bannerIds are filled by the
 * app's sign-in and settings.
 */
public class Constant {

    // No font file ships with the app, so the screens use the system typeface.
    public static Typeface font = Typeface.DEFAULT;
    /**
     * Both sizes are read from the system display metrics once, when the class first loads, and
     * are not updated afterwards.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    // Text boxes and buttons are a twelfth of the screen height.
    public static int textBoxSize = Resources.getSystem().getDisplayMetrics().heightPixels / 12;

    /**
     * These are empty until something assigns them; the tests set them before opening a screen,
     * and the recharge screen prefills its number field from mobileNo.
     */
    public static String userId = "";
    public static String mobileNo = "";
    /**
     * Kept as text; the tests show screens overwrite it with the server's balance, for example
     * 500.00.
     */
    public static String balance = "0";
    public static String incomeType = "Points";

    public static boolean isAdsClickable = false;
    public static boolean isDialogCancelable = false;
    public static boolean isClickedOnFullScreen = false;
    /**
     * Null means ShowAds adds no banner at all.
     */
    public static JSONArray bannerIds = null;

    public static String internetErrorTitle = "No Internet Connection";
    public static String internetErrorMessage = "Please check your internet connection and try again.";
    public static String exceptionErrorTitle = "Server Error";
    public static String exceptionErrorMessage = "Could not get a reply from the server. Please try again later.";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and this check treats that
        // as offline instead of failing.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // The two-argument overload exists only from API 24; older releases get the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Adds a banner for bannerIds[index] to the layout, when banner ids are set.
     */
    public static void ShowAds(LinearLayout linearLayout, Activity activity, int index) {
        if (bannerIds != null) {
            try {
                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                // getString throws when index is past the end of bannerIds; addView has not run
                // yet, so the catch below leaves the layout with no banner instead of crashing.
                adView.setAdUnitId(bannerIds.getString(index));
                adView.loadAd(new AdRequest.Builder().build());
                linearLayout.addView(adView);
                // isClickedOnFullScreen is true from onAdOpened until onAdClosed.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        isClickedOnFullScreen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
