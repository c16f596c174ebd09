/*
 * Tests the redeem history list. It checks status text and colour, charges, the final amount and
 * wallet naming per row, the empty state, a refresh, the error dialog when the server is down, and
 * sharing an entry with a messaging app through a share intent. Rows are built directly from the
 * list's adapter by row, and Host.start resets user 1 and the server before each test.
 */
package com.renverex.redeem;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.renverex.Constant;
import com.renverex.Host;
import com.renverex.R;
import com.renverex.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedeemHistoryActivityTest {

    private RedeemHistoryActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        Start.waitForLoads();
    }

    private View row(int position) {
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowStatusChargesWalletAndFinalAmountByTheirRules() throws Exception {
        // Clearing the balance first shows that opening this screen stores the server's 500.00 in
        // Constant.balance.
        Constant.balance = "";
        open();
        assertEquals("500.00", Constant.balance);
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoItemFound).getVisibility());
        // data.txt: success, pending, approved, inprogress, rejected, failed
        String[] words = {"Successful", "Pending", "Approved", "inProgress", "Rejected", "Failed"};
        int[] colours = {R.color.colorGreen, R.color.colorYellow, R.color.colorGreen, R.color.colorYellow, R.color.colorRed, R.color.colorRed};
        // Each status is a Spanned text whose first ForegroundColorSpan carries the group colour.
        // Successful and approved are green, pending and inProgress yellow, rejected and failed
        // red.
        for (int i = 0; i < words.length; i++) {
            Spanned status = (Spanned) ((TextView) row(i).findViewById(R.id.txtStatus)).getText();
            assertTrue(status.toString().startsWith("Your Transaction is " + words[i]));
            ForegroundColorSpan span = status.getSpans(0, status.length(), ForegroundColorSpan.class)[0];
            assertEquals(ContextCompat.getColor(activity, colours[i]), span.getForegroundColor());
            // the final amount shows for success and approved only
            assertEquals(i == 0 || i == 2 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.txtFinalAmount).getVisibility());
        }
        // The rejected row ends with the reject reason the server gave.
        assertTrue(text(row(4), R.id.txtStatus).endsWith("Reject Reason: Account id does not match the wallet"));

        View row = row(0);
        assertEquals("Your Request for transfer 500 Points to\nPaytm with account number 9876543210", text(row, R.id.txtHeader));
        // Row 0 has a percentage charge: 2% of 500 is 10, and 500 - 10 = 490 is the final amount.
        // Row 1 instead has a flat charge, shown in rupees.
        assertEquals("Transaction Charges are 2%", text(row, R.id.txtCharge));
        assertEquals("Amount 500", text(row, R.id.txtAmount));
        assertEquals("Charge Amount 10", text(row, R.id.txtChargeAmount));
        assertEquals("Transaction ID RD1001", text(row, R.id.txtTransactionID));
        assertEquals("Transaction Date 01-12-2026", text(row, R.id.txtDate));
        assertEquals("Final Amount is 490 (Active Member 100%)", text(row, R.id.txtFinalAmount));
        assertEquals("Transaction Charges are 5 Rupees", text(row(1), R.id.txtCharge));
        // wallet names take their styling
        assertTrue(text(row(2), R.id.txtHeader).contains("\u0E3Fbitcoin with"));
        assertTrue(text(row(4), R.id.txtHeader).contains("Neteller with"));
    }

    @Test
    public void aUserWithNoneSeesNoHistoryFoundAndARefreshFetchesAgain() throws Exception {
        Constant.userId = "2";
        open();
        TextView txtNoItemFound = (TextView) activity.findViewById(R.id.txtNoItemFound);
        assertEquals(View.VISIBLE, txtNoItemFound.getVisibility());
        assertEquals("No History Found", txtNoItemFound.getText().toString());

        // Switching to user 1 before the swipe makes the refresh return six rows, which shows that
        // it fetches again instead of reusing the empty result.
        Constant.userId = "1";
        // The number of Volley NetworkDispatcher threads before the refresh must match the number
        // after it, so the refresh reuses the screen's queue instead of creating another.
        int dispatchers = volleyDispatchers();
        Host.swipeToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout));
        assertEquals(View.GONE, txtNoItemFound.getVisibility());
        assertEquals(6, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        // the refresh goes through the screen's request queue and starts no more threads
        assertEquals(dispatchers, volleyDispatchers());
    }

    /**
     * Counts every live thread in the process that is a NetworkDispatcher, so queues started
     * elsewhere count as well; only the before-and-after comparison is meaningful.
     */
    private static int volleyDispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher) count++;
        }
        return count;
    }

    @Test
    public void anUnreachableServerShowsTheErrorDialog() throws Exception {
        Host.stop();
        try {
            open();
            // On this screen the failure shows as a dialog titled exceptionErrorTitle, unlike the
            // toast on the recharge history screen.
            assertEquals(Constant.exceptionErrorTitle, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            Host.start();
        }
    }

    @Test
    public void theWhatsAppLineSharesTheEntryOrSaysWhatsAppIsMissing() throws Exception {
        open();
        View row = row(1);
        // Row 1, the pending entry, shows the share line.
        View layoutWhatsApp = row.findViewById(R.id.layoutWhatsApp);
        assertEquals(View.VISIBLE, layoutWhatsApp.getVisibility());

        // With no package of that name installed, the tap must show the not-found dialog instead
        // of sharing.
        layoutWhatsApp.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WhatsApp Not Found In your Phone", shadowOf(dialog).getMessage().toString());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        // Once a package with that name is installed, the next tap must start a chooser wrapping a
        // share intent aimed at that package. The intent's text lists the app name, transaction
        // id, amount, the account value and the wallet of the entry.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        layoutWhatsApp.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Application: " + activity.getString(R.string.app_name) + "\nTransactionId: RD1002\nAmount: 300"
                + "\nMobileNo: user@example.com\nWallet: PayPal", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
