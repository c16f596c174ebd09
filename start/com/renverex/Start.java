package com.renverex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part for one screen. It sets what the app's sign-in and settings
 * would set, starts the screen named by -Dscreen (default recharge.RechargeActivity) against the
 * API server of APIC, waits for its loads and prints what the screen shows. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Constant.userId = System.getProperty("userId", "1");
        Constant.mobileNo = System.getProperty("mobileNo", "9876543210");
        Constant.bannerIds = new JSONArray("[\"banner-0\", \"banner-1\", \"banner-2\", \"banner-3\"]");
        Class<?> screen = Class.forName("com.renverex." + System.getProperty("screen", "recharge.RechargeActivity"));
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
        waitForLoads();
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Runs the main looper until no "Please Wait" dialog shows, that is until the screen's
     * requests have answered (20 s at most).
     */
    public static void waitForLoads() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean loading = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                loading |= dialog.isShowing() && dialog.findViewById(R.id.txtPleaseWait) != null;
            }
            if (!loading) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "row " + (i + 1) + ":");
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof com.google.android.gms.ads.AdView) {
            System.out.println(indent + "[banner ad " + ((com.google.android.gms.ads.AdView) view).getAdUnitId() + "]");
        }
    }
}
