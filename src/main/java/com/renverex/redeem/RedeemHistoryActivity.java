/*
 * Shows the signed-in user's redeem requests as a scrollable list. onCreate wires the toolbar, an
 * optional banner ad and pull-to-refresh, then calls getHistory, which shows a progress dialog and
 * posts the user id. The response goes to parseJSONResponse, which updates the shared balance,
 * maps the body onto RedeemHistoryItem and installs a new HistoryAdapter. HistoryAdapter builds
 * each row from HTML snippets and reads the isWhatsApp flag set by the last parse. A row's share
 * block calls openWhatsApp, which first checks through whatsAppInstalledOrNot that the target
 * package exists.
 */
package com.renverex.redeem;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.renverex.APIC;
import com.renverex.Constant;
import com.renverex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedeemHistoryActivity extends AppCompatActivity {

    private TextView txtNoItemFound;
    private ListView listView;
    /**
     * Set by each successful parse and read by every row bind to show or hide its share block; it
     * stays false until a response carries "1".
     */
    private boolean isWhatsApp = false;
    /**
     * Replaced wholesale on every parse; the initial empty instance only stands until the first
     * response arrives.
     */
    private RedeemHistoryItem transferPointHistoryItem = new RedeemHistoryItem();
    private RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transfer_point_history);

        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText("Redeem History");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Tapping anywhere on the toolbar closes the screen, the same as the navigation icon wired
        // below.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Enabling home-as-up draws the navigation icon that the listener above reacts to.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // INVISIBLE rather than GONE keeps the image's space, so the layout does not shift between
        // the two states.
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The banner is built only when the shared id list exists. Any failure below, such as no
        // entry at index 3, is printed and the screen carries on without an ad.
        if (Constant.bannerIds != null) {
            try {
                AdRequest adRequest = new AdRequest
                        .Builder()
                        .build();

                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                // This screen always uses the entry at index 3 of the shared id list.
                adView.setAdUnitId(Constant.bannerIds.getString(3));
                if ((adView.getAdSize() != null) || (adView.getAdUnitId() != null)) {
                    adView.loadAd(adRequest);
                }
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adView);
                linearLayout.addView(adView);
                // Keeps the shared flag true only while the ad's full-screen content is open and
                // resets it when that content closes.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Constant.isClickedOnFullScreen = true;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Constant.isClickedOnFullScreen = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        txtNoItemFound = (TextView) findViewById(R.id.txtNoItemFound);
        txtNoItemFound.setTypeface(Constant.font, Typeface.BOLD);
        txtNoItemFound.setVisibility(View.GONE);
        txtNoItemFound.setText("No History Found");

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Starts idle; the pull spinner is never the load indicator on this screen.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because getHistory shows its own progress dialog,
                // so the two never run together.
                swipeRefreshLayout.setRefreshing(false);
                // A refresh repeats the same load as onCreate, so the whole list is fetched again
                // and replaces the current one.
                if (Constant.isNetworkAvailable(RedeemHistoryActivity.this)) {
                    getHistory(APIC.API_DOMESTIC_TRANSFER_HISTORY);
                } else {
                    Constant.showErrorDialog(RedeemHistoryActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        // With no network the list stays empty and the empty label stays hidden, because only
        // parseJSONResponse ever shows txtNoItemFound.
        if (Constant.isNetworkAvailable(this)) {
            getHistory(APIC.API_DOMESTIC_TRANSFER_HISTORY);
        }else {
            Constant.showErrorDialog(this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    /**
     * Parses the body twice: first as a plain JSON object only to pick up an optional balance,
     * then with Gson into the typed model. A missing "balance" key keeps the previous shared
     * value. Rows show only when the model, its list and a "success" status are all present;
     * otherwise, or when the list is empty, the empty label shows. Any exception, including
     * malformed JSON, shows the empty label plus the generic error dialog.
     */
    private void parseJSONResponse(String jsonResp) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResp);
            Constant.balance = jsonObject.has("balance") ? jsonObject.getString("balance") : Constant.balance;
            Gson gson = new Gson();
            transferPointHistoryItem = gson.fromJson(jsonResp, RedeemHistoryItem.class);

            if (transferPointHistoryItem != null && transferPointHistoryItem.content != null && transferPointHistoryItem.status.equals("success")) {
                // A new adapter per response means a refresh drops all earlier rows instead of
                // merging with them.
                HistoryAdapter historyAdapter = new HistoryAdapter(transferPointHistoryItem.content);
                listView.setAdapter(historyAdapter);
                // Only the exact string "1" turns the share block on; any other value, such as "0"
                // or "", turns it off.
                isWhatsApp = transferPointHistoryItem.isWhatsApp.equals("1");
                // For example, a success response with content [] keeps the empty adapter and
                // shows the "No History Found" label.
                if (transferPointHistoryItem.content.size() > 0){
                    txtNoItemFound.setVisibility(View.GONE);
                }else {
                    txtNoItemFound.setVisibility(View.VISIBLE);
                }
            } else {
                txtNoItemFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            txtNoItemFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
            Constant.showErrorDialog(this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Shows a blocking progress dialog, then posts the user id as a form body to apiPath. Both
     * callbacks dismiss the dialog before anything else, so it never outlives the request. Success
     * hands the raw body to parseJSONResponse, while network or HTTP errors only show the generic
     * error dialog and leave the current list and empty label as they were.
     */
    private void getHistory(String apiPath) {

        // A translucent full-screen theme with a transparent window background lets only the
        // custom progress layout show over the list.
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Whether the user can dismiss the dialog comes from the shared setting; dismissing it
        // does not cancel the request, whose callbacks still run.
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        progressDialog.show();
        TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        // Each call builds a new request, so a refresh during a pending load queues a second
        // request and both responses are parsed in arrival order.
        StringRequest strReq = new StringRequest(Request.Method.POST, apiPath, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                parseJSONResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constant.showErrorDialog(RedeemHistoryActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Constant.userId is read when Volley builds the request body, not when getHistory
                // is called.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Matches the URL form encoding Volley applies to the map returned by getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // The first argument is the initial timeout in milliseconds, here 0, combined with the
        // library's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // One queue serves every load of this screen, refreshes included, and stops with it.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(strReq);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is still null when onCreate skipped the load for lack of network and no
        // refresh followed, hence the check.
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Adapter over the content list of one response; it keeps the list reference as given and
     * never changes it. Rows use the ViewHolder pattern and are filled from HTML strings passed
     * through Constant.fromHtml.
     */
    private class HistoryAdapter extends BaseAdapter {
        private ArrayList<RedeemHistoryItem.Content> dataArrayList;

        HistoryAdapter(ArrayList<RedeemHistoryItem.Content> dataArrayList) {
            this.dataArrayList = dataArrayList;
        }

        @Override
        public int getCount() {
            return dataArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataArrayList.get(position);
        }

        /**
         * The position serves as the row id, so ids are not stable across refreshes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // View lookups, typefaces and icon sizing run only when a row is inflated; recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_transfer_point_history, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.layoutWhatsApp = (LinearLayout) convertView.findViewById(R.id.layoutWhatsApp);

                viewHolder.txtNumberMessage = (TextView) convertView.findViewById(R.id.txtNumberMessage);
                viewHolder.txtNumberMessage.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
                viewHolder.txtHeader.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtChargeAmount = (TextView) convertView.findViewById(R.id.txtChargeAmount);
                viewHolder.txtChargeAmount.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
                viewHolder.txtAmount.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
                viewHolder.txtStatus.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtCharge = (TextView) convertView.findViewById(R.id.txtCharge);
                viewHolder.txtCharge.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                viewHolder.txtDate.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtFinalAmount = (TextView) convertView.findViewById(R.id.txtFinalAmount);
                viewHolder.txtFinalAmount.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtTransactionID = (TextView) convertView.findViewById(R.id.txtTransactionID);
                viewHolder.txtTransactionID.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.imageViewWhatsApp = (ImageView) convertView.findViewById(R.id.imageViewWhatsApp);
                // The icon is a square one eighth of the screen width, e.g. a 1080 px wide screen
                // gives 135 by 135; recycled rows keep that size.
                viewHolder.imageViewWhatsApp.getLayoutParams().width = Constant.screenWidth / 8;
                viewHolder.imageViewWhatsApp.getLayoutParams().height = Constant.screenWidth / 8;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, since a recycled row may still carry the other state.
            if (isWhatsApp) {
                viewHolder.layoutWhatsApp.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layoutWhatsApp.setVisibility(View.GONE);
            }

            // The plain name in black is the default; a name containing one of the known wallet
            // keywords, in any case, is replaced by a fixed one- or two-colour label. The checks
            // run in order, so the first keyword found wins.
            String name = "<font color='" + "#000000" + "'>" + dataArrayList.get(position).name + "</font>";
            if (dataArrayList.get(position).name.toLowerCase().contains("paytm")) {
                name = "<font color='" + "#052C72" + "'>" + "Pay" + "</font>" + "<font color='" + "#01BAF2" + "'>" + "tm" + "</font>";
            } else if (dataArrayList.get(position).name.toLowerCase().contains("bitcoin")) {
                name = "<font color='" + "#F8A84E" + "'>" + "\u0E3F" + "</font>" + "<font color='" + "#374345" + "'>" + "bitcoin" + "</font>";
            } else if (dataArrayList.get(position).name.toLowerCase().contains("netteller")) {
                name = "<font color='" + "#83BA3B" + "'>" + "Neteller" + "</font>";
            } else if (dataArrayList.get(position).name.toLowerCase().contains("paypal")) {
                name = "<font color='" + "#003087" + "'>" + "Pay" + "</font>" + "<font color='" + "#32B5ED" + "'>" + "Pal" + "</font>";
            } else if (dataArrayList.get(position).name.toLowerCase().contains("skrill")) {
                name = "<font color='" + "#862165" + "'>" + "Skrill" + "</font>";
            } else if (dataArrayList.get(position).name.toLowerCase().contains("perfectmoney")) {
                name = "<font color='" + "#D13040" + "'>" + "Perfect " + "</font>" + "<font color='" + "#D13040" + "'>" + "Money" + "</font>";
            }

            // Hidden first and shown again only for successful and approved rows, because a
            // recycled row may have left it visible.
            viewHolder.txtFinalAmount.setVisibility(View.GONE);

            String status = "";
            String message = "";
            // The status is matched by substring on its lower-case form, in the order success,
            // pending, approved, inprogress, reject, fail, and the first match wins. A status
            // matching none leaves both strings empty, so the row shows a blank status and header.
            // Colours are inserted as the integer ContextCompat returns.
            if (dataArrayList.get(position).status.toLowerCase().contains("success")) {
                status = "Your Transaction is <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorGreen) + "'>" + "Successful" + "</font>";
                message = "Your Request for transfer <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).point + "</font> " + Constant.incomeType + " to<br>" +
                        name + " with account number <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).account_id + "</font>";
                viewHolder.txtFinalAmount.setVisibility(View.VISIBLE);
            } else if (dataArrayList.get(position).status.toLowerCase().contains("pending")) {
                status = "Your Transaction is <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorYellow) + "'>" + "Pending" + "</font>";
                message = "Your Request for transfer <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).point + "</font> " + Constant.incomeType + " to<br>" +
                        name + " with account number <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).account_id + "</font>";
            } else if (dataArrayList.get(position).status.toLowerCase().contains("approved")) {
                status = "Your Transaction is <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorGreen) + "'>" + "Approved" + "</font>";
                message = "Your Request for transfer <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).point + "</font> " + Constant.incomeType + " to<br>" +
                        name + " with account number <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).account_id + "</font>";
                viewHolder.txtFinalAmount.setVisibility(View.VISIBLE);
            } else if (dataArrayList.get(position).status.toLowerCase().contains("inprogress")) {
                status = "Your Transaction is <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorYellow) + "'>" + "inProgress" + "</font>";
                message = "Your Request for transfer <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).point + "</font> " + Constant.incomeType + " to<br>" +
                        name + " with account number <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).account_id + "</font>";
            } else if (dataArrayList.get(position).status.toLowerCase().contains("reject")) {
                // Only this branch adds a reason; e.g. "REJECTED" lowercases to "rejected",
                // matches "reject", and the reason follows on a new line.
                status = "Your Transaction is <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorRed) + "'>" + "Rejected" + "</font><br> Reject Reason: " + dataArrayList.get(position).reason;
                message = "Your Request for transfer <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).point + "</font> " + Constant.incomeType + " to<br>" +
                        name + " with account number <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).account_id + "</font>";
            } else if (dataArrayList.get(position).status.toLowerCase().contains("fail")) {
                status = "Your Transaction is <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorRed) + "'>" + "Failed" + "</font>";
                message = "Your Request for transfer <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).point + "</font> " + Constant.incomeType + " to<br>" +
                        name + " with account number <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'> " + dataArrayList.get(position).account_id + "</font>";
            }

            viewHolder.txtStatus.setText(Constant.fromHtml(status));
            viewHolder.txtHeader.setText(Constant.fromHtml(message));

            // Only the exact value "percentage" appends a percent sign; any other charge type
            // reads as a fixed sum, e.g. charge "5" with type "flat" shows "5 Rupees".
            if (dataArrayList.get(position).charge_type.equals("percentage")) {
                String charges = "Transaction Charges are <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).charge + "%</font>";
                viewHolder.txtCharge.setText(Constant.fromHtml(charges));
            } else {
                String charges = "Transaction Charges are <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).charge + "</font>" + " Rupees";
                viewHolder.txtCharge.setText(Constant.fromHtml(charges));
            }

            // Amount, charge amount, transaction id and date are shown exactly as received, with
            // no formatting or arithmetic.
            String amount = "Amount <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).amount + "</font>";
            viewHolder.txtAmount.setText(Constant.fromHtml(amount));

            String chargeAmount = "Charge Amount <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).charge_amount + "</font>";
            viewHolder.txtChargeAmount.setText(Constant.fromHtml(chargeAmount));

            String transactionID = "Transaction ID <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).transaction_id + "</font>";
            viewHolder.txtTransactionID.setText(Constant.fromHtml(transactionID));

            String date = "Transaction Date <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).request_date + "</font>";
            viewHolder.txtDate.setText(Constant.fromHtml(date));

            // Built for every row but seen only on the rows made visible above.
            String finalAmount = "Final Amount is <font color='" + ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).final_amount + "</font> (Active Member <font color='" +
                    ContextCompat.getColor(RedeemHistoryActivity.this, R.color.colorBlack) + "'>" + dataArrayList.get(position).active_percentage + "%</font>)";
            viewHolder.txtFinalAmount.setText(Constant.fromHtml(finalAmount));

            viewHolder.txtNumberMessage.setText("Send Message to WhatsApp-->>");
            // A new listener on every bind makes a recycled row share the item now at this
            // position, not the one it showed before.
            viewHolder.layoutWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWhatsApp(dataArrayList.get(position));
                }
            });


            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView does not search the layout on each bind.
     */
    private class ViewHolder {
        private TextView txtHeader;
        private TextView txtAmount;
        private TextView txtStatus;
        private TextView txtCharge;
        private TextView txtChargeAmount;
        private TextView txtDate;
        private TextView txtFinalAmount;
        private TextView txtTransactionID;
        private TextView txtNumberMessage;
        private ImageView imageViewWhatsApp;
        private LinearLayout layoutWhatsApp;
    }

    /**
     * Sends a plain-text summary of one request through a share intent aimed at the com.whatsapp
     * package and wrapped in a chooser. When the package is missing, only the "Not Found" dialog
     * shows; a failure while starting the intent is printed and shown as an error dialog.
     */
    private void openWhatsApp(RedeemHistoryItem.Content data) {
        boolean isWhatsappInstalled = whatsAppInstalledOrNot("com.whatsapp");
        if (isWhatsappInstalled) {
            try {
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                // account_id goes out under the MobileNo label and name under Wallet, one field
                // per line.
                String strMessage = "Application: " +
                        getString(R.string.app_name) +
                        "\n" +
                        "TransactionId: " +
                        data.transaction_id +
                        "\n" +
                        "Amount: " +
                        data.amount +
                        "\n" +
                        "MobileNo: " +
                        data.account_id +
                        "\n" +
                        "Wallet: " +
                        data.name;
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
                startActivity(Intent.createChooser(waIntent, "Share with"));

            } catch (Exception ex) {
                ex.printStackTrace();
                Constant.showErrorDialog(this, "Error", "You might not save the number. Please save the PayTm number");
            }
        } else {
            Constant.showErrorDialog(this, "Not Found", "WhatsApp Not Found In your Phone");
        }
    }

    /**
     * Asks the package manager for the package's info and discards it; the NameNotFoundException
     * thrown for an absent package becomes false, any success becomes true.
     */
    private boolean whatsAppInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {

            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
