/*
 * Tests the recharge history list. It checks how each row shows a recharge's fields and status
 * group, the panel for a user with no recharges, a refresh after a new recharge, and the toast
 * when the server cannot be reached. Host.start before each test sets user 1 and a running API
 * server.
 */
package com.renverex.recharge;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renverex.APIC;
import com.renverex.Constant;
import com.renverex.R;
import com.renverex.Start;
import com.renverex.Host;
import com.renverex.https.DataLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryActivityTest {

    private RechargeHistoryActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        Start.waitForLoads();
    }

    private ListView listView() {
        return (ListView) activity.findViewById(R.id.listView);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachStatusGroupWithItsWordAndColour() throws Exception {
        open();
        ListView listView = listView();
        // User 1 has six recharges, so the list has six rows and the no-data panel must be hidden.
        assertEquals(6, listView.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutNoDataFound).getVisibility());
        // the stand-in answers newest first: inprogress, rejected, failed, pending, success, refunded
        String[] words = {"inProgress", "Fail", "Fail", "Pending", "Success"};
        int[] colours = {R.color.colorYellow, R.color.colorRed, R.color.colorRed, R.color.colorYellow, R.color.colorGreen};
        for (int i = 0; i < words.length; i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            TextView status = (TextView) row.findViewById(R.id.txtStatus);
            assertEquals(words[i], status.getText().toString());
            assertEquals(ContextCompat.getColor(activity, colours[i]), status.getCurrentTextColor());
        }
        // Row 4 is the success row; the test checks the exact header, message, rupee-signed
        // amount, date and order number it shows.
        View row = listView.getAdapter().getView(4, null, listView);
        assertEquals("Recharge of Airtel Mobile 9876543210", text(row, R.id.txtHeader));
        assertEquals("Your order is Successful", text(row, R.id.txtMessage).trim());
        assertEquals("\u20B9 199", text(row, R.id.txtAmount));
        assertEquals("02-12-2026 10:15", text(row, R.id.txtDate));
        assertEquals("Order No RC00002", text(row, R.id.txtTransactionId));
        // a status that no group knows, bound to the recycled success row, drops its border
        View refunded = listView.getAdapter().getView(5, row, listView);
        assertEquals("", text(refunded, R.id.txtStatus));
        assertNull(refunded.findViewById(R.id.txtStatus).getBackground());
    }

    @Test
    public void aUserWithNoneSeesTheNoDataPanelAndARefreshShowsANewRecharge() throws Exception {
        // User 2 has no recharges at first, so the no-data panel shows.
        Constant.userId = "2";
        open();
        View noData = activity.findViewById(R.id.linearLayoutNoDataFound);
        assertEquals(View.VISIBLE, noData.getVisibility());

        // a recharge made meanwhile, as the recharge screen sends it
        List<NameValuePair> pairs = new ArrayList<>();
        // These are the same form fields the recharge screen sends, with provider_id and circle_id
        // as codes.
        String[] form = {"user_id", "2", "mobile_no", "9123456789", "amount", "10", "provider_id", "VI", "circle_id", "KA", "type", "Prepaid"};
        for (int i = 0; i < form.length; i += 2) pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
        // The recharge is posted directly to the server, outside the screen, so only a refresh can
        // show it; the row header must give the operator's name rather than its code.
        new DataLoader().secureLoadData(APIC.API_RECHARGE, pairs);

        // The refresh must hide the panel and list exactly the one new recharge.
        Host.swipeToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout));
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(1, listView().getAdapter().getCount());
        assertEquals("Recharge of Vi Mobile 9123456789", text(listView().getAdapter().getView(0, null, listView()), R.id.txtHeader));
    }

    @Test
    public void anUnreachableServerToasts() throws Exception {
        // With the server stopped the load fails, and this screen reports it as a toast of
        // exceptionErrorMessage. The finally block restarts the server so later tests find it
        // running.
        Host.stop();
        try {
            open();
            assertEquals(Constant.exceptionErrorMessage, ShadowToast.getTextOfLatestToast());
        } finally {
            Host.start();
        }
    }
}
