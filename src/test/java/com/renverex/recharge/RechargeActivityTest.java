/*
 * Drives the recharge screen against the API server that Host starts. It covers loading operators
 * and circles, picking both through their grid dialogs, the form checks, sending a recharge and
 * filling the number from a picked contact. The helpers stand for the user's steps. pick taps a
 * field and then a grid row. recharge types an amount, taps the button, waits for the reply and
 * returns the result dialog. Host.start in setUp restores the user fields that individual tests
 * change.
 */
package com.renverex.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renverex.Constant;
import com.renverex.R;
import com.renverex.Start;
import com.renverex.Host;
import com.renverex.utils.TextDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Start.waitForLoads();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Taps a field, then the row at position in the dialog it opens; returns the row. */
    private View pick(int field, int position) {
        text(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView gridView = (GridView) dialog.findViewById(R.id.gridView);
        // Building the row from the grid's adapter and clicking it takes the place of tapping the
        // item on screen.
        View row = gridView.getAdapter().getView(position, null, gridView);
        row.performClick();
        // A pick must close its dialog, which also keeps the next getLatestDialog from returning
        // this one.
        assertFalse(dialog.isShowing());
        return row;
    }

    private AlertDialog recharge(String amount) throws Exception {
        text(R.id.etAmount).setText(amount);
        text(R.id.btnRecharge).performClick();
        // The reply comes from a background load, so the result dialog is read only after waiting
        // for it.
        Start.waitForLoads();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void opensWithTheNumberAndLoadsOperatorsAndCircles() throws Exception {
        open();
        assertEquals("9876543210", text(R.id.etMobile).getText().toString());
        // Four operators and three circles load for user 1, and the loaded circle data holds the
        // user's balance as the text 500.00.
        assertEquals(4, activity.operatorItem.content.size());
        assertEquals(3, activity.circleItem.content.size());
        assertEquals("500.00", activity.circleItem.balance);
    }

    @Test
    public void picksSetTheFieldsAndAValidRechargeSucceeds() throws Exception {
        // User 3 is used here so the balance this recharge changes is not user 1's 500.00, which
        // other tests expect.
        Constant.userId = "3";
        Constant.mobileNo = "9000000003";
        open();
        // Position 3 is picked first and position 1 second, so the field must show the last pick;
        // both rows' logo views are kept to check the images.
        ImageView bsnl = (ImageView) pick(R.id.txtOperator, 3).findViewById(R.id.imgOperator);
        ImageView jio = (ImageView) pick(R.id.txtOperator, 1).findViewById(R.id.imgOperator);
        assertEquals("Jio", text(R.id.txtOperator).getText().toString());
        // Picasso shows the logo; the letter tile stays where it fails (bsnl.png is missing)
        for (int i = 0; i < 100 && jio.getDrawable() instanceof TextDrawable; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(jio.getDrawable() instanceof TextDrawable);
        assertTrue(bsnl.getDrawable() instanceof TextDrawable);
        pick(R.id.txtCircle, 1);
        assertEquals("Maharashtra", text(R.id.txtCircle).getText().toString());

        AlertDialog dialog = recharge("25");
        assertEquals("Success", shadowOf(dialog).getTitle().toString());
        // the stand-in found the operator and circle by the codes the screen sent
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Recharge of 25 for 9000000003 on Jio (Maharashtra) is successful."));
        // The screen must store the balance from the server's reply after the 25 recharge.
        assertEquals("975.00", Constant.balance);
    }

    @Test
    public void anAmountAboveTheBalanceShowsFailedWithTheServersReason() throws Exception {
        open();
        pick(R.id.txtOperator, 0);
        pick(R.id.txtCircle, 0);
        // 100000 is above user 1's 500.00, so the server refuses it. The screen must show the
        // server's reason word for word and leave Constant.balance unchanged.
        AlertDialog dialog = recharge("100000");
        assertEquals("Failed", shadowOf(dialog).getTitle().toString());
        assertEquals("Insufficient balance: your balance is 500.00.", shadowOf(dialog).getMessage().toString());
        assertEquals("500.00", Constant.balance);
    }

    @Test
    public void theRechargeButtonsChecksToastTheirMessages() throws Exception {
        open();
        // The checks run in a fixed order, and each tap toasts only the first one that fails. The
        // order is operator, circle, number present, a valid number (98765 is refused), amount
        // present, and a well-formed amount (12.5.1 is refused).
        assertEquals("Please Select the Operator", tapRecharge());
        pick(R.id.txtOperator, 0);
        assertEquals("Please Select the Circle", tapRecharge());
        pick(R.id.txtCircle, 0);
        text(R.id.etMobile).setText("");
        assertEquals("Please Enter the Mobile Number", tapRecharge());
        text(R.id.etMobile).setText("98765");
        assertEquals("Please Enter the Valid Mobile Number", tapRecharge());
        text(R.id.etMobile).setText("9876543210");
        assertEquals("Please Enter the Amount", tapRecharge());
        text(R.id.etAmount).setText("12.5.1");
        assertEquals("Please Enter the Valid Amount.", tapRecharge());
    }

    /**
     * Returns the latest toast, which may be one left from an earlier tap if this tap shows none.
     */
    private String tapRecharge() {
        text(R.id.btnRecharge).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withNothingLoadedTheDialogsSaySo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, neither list loads, so opening the screen shows the internet dialog, dismissed
        // here. Each picker then opens with its empty text visible, and the operator and circle
        // texts differ.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        text(R.id.txtOperator).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtNoItemFound);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Fail to Load Operator Data from the Server", message.getText().toString());

        text(R.id.txtCircle).performClick();
        message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtNoItemFound);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No Circle Data Found..!", message.getText().toString());
    }

    /** The device's contacts: contact 7 has "+91 (98765) 43210", contact 8 no number. */
    public static class Contacts extends ContentProvider {
        static MatrixCursor phones;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().startsWith("/data/phones")) {
                // The cursor is kept in phones so the test can check that the screen closed it
                // after reading.
                phones = new MatrixCursor(new String[]{"data1"});
                if (args[0].equals("7")) phones.addRow(new Object[]{"+91 (98765) 43210"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            String id = uri.getLastPathSegment();
            // HAS_PHONE_NUMBER is "1" only for id 7, so contact 8 leads to the not-found path.
            contact.addRow(new Object[]{id, id.equals("7") ? "1" : "0"});
            return contact;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedContactFillsTheNumber() throws Exception {
        // Registers Contacts under ContactsContract.AUTHORITY so the screen's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // An empty mobileNo leaves the field blank, so the number checked below can only come from
        // the contact.
        Constant.mobileNo = "";
        open();
        Uri contacts = ContactsContract.Contacts.CONTENT_URI;
        // Calls onActivityResult directly with PICK_CONTACT, RESULT_OK and a contact URI, the form
        // of result a contact picker returns.
        activity.onActivityResult(RechargeActivity.PICK_CONTACT, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(contacts, "7")));
        // The formatted "+91 (98765) 43210" must arrive as the bare ten digits 9876543210, and the
        // screen must close the phone cursor.
        assertEquals("9876543210", text(R.id.etMobile).getText().toString());
        assertTrue(Contacts.phones.isClosed());

        activity.onActivityResult(RechargeActivity.PICK_CONTACT, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(contacts, "8")));
        assertEquals("Phone number not found.", ShadowToast.getTextOfLatestToast());
    }
}
