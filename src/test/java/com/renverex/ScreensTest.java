/*
 * Runs the checks common to the three screens under Robolectric, with SCREENS, TITLES and
 * BANNER_INDEX indexed by the same position. Each test opens a screen through open, which runs the
 * activity's full start-up and then waits for background loads before anything is asserted.
 * Host.start runs before every test, so each test begins with user 1 and no banner ids.
 */
package com.renverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renverex.recharge.RechargeActivity;
import com.renverex.recharge.RechargeHistoryActivity;
import com.renverex.redeem.RedeemHistoryActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the three screens share: title, offline dialog, banner ads and closing. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final Class<?>[] SCREENS = {RechargeActivity.class, RechargeHistoryActivity.class, RedeemHistoryActivity.class};
    private static final String[] TITLES = {"Recharge", "Recharge History", "Redeem History"};
    /**
     * The banner position each screen uses; with four ids set, the third screen must show unit-3
     * and the other two unit-0.
     */
    private static final int[] BANNER_INDEX = {0, 0, 3};

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @SuppressWarnings("unchecked")
    private Activity open(int i) throws Exception {
        // setup drives create, start and resume, so the screen has built its views and begun its
        // loads when this returns.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) SCREENS[i]).setup().get();
        Start.waitForLoads();
        return activity;
    }

    @Test
    public void eachScreenOpensWithItsTitleAndOfflineShowsTheInternetError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkAvailable return false, so every screen opens on
        // its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 0; i < SCREENS.length; i++) {
            Activity activity = open(i);
            assertEquals(TITLES[i], ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
            // Each screen must show its own offline dialog with the shared title and message from
            // Constant, and it must already be showing after the load wait.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(Constant.internetErrorTitle, shadowOf(dialog).getTitle().toString());
            assertEquals(Constant.internetErrorMessage, shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
            // no banner ids set: no banner
            assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adView)).getChildCount());
        }
    }

    @Test
    public void bannerIdsAddABannerWithTheScreensUnitId() throws Exception {
        // Four ids reach the highest BANNER_INDEX, 3; with fewer ids, getString would throw and
        // that screen would show no banner.
        Constant.bannerIds = new JSONArray("[\"unit-0\", \"unit-1\", \"unit-2\", \"unit-3\"]");
        for (int i = 0; i < SCREENS.length; i++) {
            LinearLayout adLayout = (LinearLayout) open(i).findViewById(R.id.adView);
            assertEquals(1, adLayout.getChildCount());
            assertEquals("unit-" + BANNER_INDEX[i], ((AdView) adLayout.getChildAt(0)).getAdUnitId());
        }
    }

    @Test
    public void toolbarTapOrItsArrowClosesTheScreen() throws Exception {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity activity = open(i);
            // Tapping anywhere on the toolbar must finish the screen.
            activity.findViewById(R.id.toolbar).performClick();
            assertTrue(activity.isFinishing());

            // A fresh screen is opened because the first one is already finishing; its navigation
            // arrow is found as the toolbar's ImageButton child and must finish the screen too.
            activity = open(i);
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            for (int c = 0; c < toolbar.getChildCount(); c++) {
                if (toolbar.getChildAt(c) instanceof ImageButton) {
                    toolbar.getChildAt(c).performClick();
                }
            }
            assertTrue(activity.isFinishing());
        }
    }
}
