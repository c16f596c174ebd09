/*
 * Shows the current user's recharge history as a list. On create, and on each swipe-to-refresh
 * when the network is available, a getHistory task shows a translucent progress dialog, posts the
 * user id through DataLoader on a worker thread and keeps the response body as text. Back on the
 * main thread it dismisses the dialog and passes the body to parseJSONResponse, which replaces
 * rechargeHistoryItem through Gson and builds a new RechargeHistoryAdapter over its content list.
 * The no-data panel appears when the parse fails, when the status is not success or when the list
 * is empty.
 */
package com.renverex.recharge;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renverex.APIC;
import com.renverex.Constant;
import com.renverex.R;
import com.renverex.https.DataLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RechargeHistoryActivity extends AppCompatActivity {

    /**
     * Stands in for the list when there is nothing to show. It starts hidden and parseJSONResponse
     * sets its visibility after each load.
     */
    private LinearLayout linearLayoutNoDataFound;
    /**
     * Latest parsed response. It starts with an empty content list and is overwritten by every
     * parse result, which may be null.
     */
    private RechargeHistoryItem rechargeHistoryItem = new RechargeHistoryItem();
    private ListView listView;

    /**
     * Sets up the toolbar, ad area, no-data panel and refresh listener, then starts the first
     * load. listView is looked up before the task is started, so it is set by the time results
     * reach setAdapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recharge_history);

        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText("Recharge History");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        // A tap anywhere on the toolbar closes the screen, not only a tap on the up arrow.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // getSupportActionBar may return null, so the up arrow is enabled only when an action bar
        // is attached.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        LinearLayout adView = (LinearLayout) findViewById(R.id.adView);
        Constant.ShowAds(adView, RechargeHistoryActivity.this, 0);

        ImageView imageViewNoDataFound = (ImageView) findViewById(R.id.imageViewNoDataFound);
        // The no-data icon is a square a quarter of the screen width on each side; a screenWidth
        // of 1082 gives 270 by 270 after integer division.
        imageViewNoDataFound.getLayoutParams().height = Constant.screenWidth / 4;
        imageViewNoDataFound.getLayoutParams().width = Constant.screenWidth / 4;

        TextView txtNoItemFound = (TextView) findViewById(R.id.txtNoItemFound);
        txtNoItemFound.setTypeface(Constant.font, Typeface.BOLD);

        linearLayoutNoDataFound = (LinearLayout) findViewById(R.id.linearLayoutNoDataFound);
        // Stays hidden until parseJSONResponse has decided whether any rows exist.
        linearLayoutNoDataFound.setVisibility(View.GONE);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the task's own dialog shows progress during the
                // reload.
                swipeRefreshLayout.setRefreshing(false);
                // An AsyncTask instance can run only once, so each refresh creates a new
                // getHistory.
                if (Constant.isNetworkAvailable(RechargeHistoryActivity.this)) {
                    new getHistory().execute(APIC.API_RECHARGE_HISTORY);
                } else {
                    Constant.showErrorDialog(RechargeHistoryActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        if (Constant.isNetworkAvailable(RechargeHistoryActivity.this)) {
            new getHistory().execute(APIC.API_RECHARGE_HISTORY);
        } else {
            Constant.showErrorDialog(RechargeHistoryActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    /**
     * Builds a new adapter over the current content list on each call rather than updating the old
     * one. Precondition: rechargeHistoryItem and its content are non-null, which parseJSONResponse
     * checks before calling.
     */
    private void setAdapter() {
        RechargeHistoryAdapter rechargeHistoryAdapter = new RechargeHistoryAdapter(rechargeHistoryItem.content);
        listView.setAdapter(rechargeHistoryAdapter);
    }

    /**
     * Runs on the main thread from onPostExecute and sets the list and panel. For example, status
     * success with 3 rows fills the list and hides the panel, and success with 0 rows sets an
     * empty adapter and shows the panel. Any other status, a null parse or null content shows the
     * panel and keeps the adapter already on the list.
     */
    private void parseJSONResponse(String response) {
        try {
            Gson gson = new Gson();
            rechargeHistoryItem = gson.fromJson(response, RechargeHistoryItem.class);
            // Gson's fromJson returns null for an empty body; that case and a null content list
            // both show the panel without building an adapter.
            if (rechargeHistoryItem != null && rechargeHistoryItem.content != null) {
                // status is not checked for null. If it is missing, equals throws, and the catch
                // below shows the panel and the error dialog.
                if (rechargeHistoryItem.status.equals("success")) {
                    setAdapter();
                    if (rechargeHistoryItem.content.size() == 0) {
                        linearLayoutNoDataFound.setVisibility(View.VISIBLE);

                    } else {
                        linearLayoutNoDataFound.setVisibility(View.GONE);
                    }
                } else {
                    linearLayoutNoDataFound.setVisibility(View.VISIBLE);
                }
            } else {
                linearLayoutNoDataFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            linearLayoutNoDataFound.setVisibility(View.VISIBLE);

            e.printStackTrace();
            Constant.showErrorDialog(RechargeHistoryActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }


    /**
     * Caches one row's child views in that row's tag, so a recycled row skips findViewById and
     * typeface setup.
     */
    private class ViewHolder {
        private LinearLayout linearLayout;
        private ImageView imageViewIcon;
        private TextView txtTransactionId;
        private TextView txtHeader;
        private TextView txtMessage;
        private TextView txtAmount;
        private TextView txtDate;
        private TextView txtStatus;
        private TextView txtRepeat;
    }

    /**
     * Shows the list it is given by reference, without copying it; each item's position is also
     * its id.
     */
    private class RechargeHistoryAdapter extends BaseAdapter {

        private ArrayList<RechargeHistoryItem.Content> dataArrayList;

        RechargeHistoryAdapter(ArrayList<RechargeHistoryItem.Content> dataArrayList) {
            this.dataArrayList = dataArrayList;
        }

        @Override
        public int getCount() {
            // The list must not be null; parseJSONResponse builds the adapter only after checking
            // this.
            return dataArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and fills a holder only when no recycled view is offered; otherwise it
         * takes the holder from the tag. Every field is then rewritten on each call, because a
         * recycled row still carries the previous item's text, colours and border.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                // Passing the parent with attachToRoot false gives the row the list's layout
                // params and leaves attaching it to the ListView.
                convertView = getLayoutInflater().inflate(R.layout.list_item_recharge_history, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);

                viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);

                viewHolder.txtTransactionId = (TextView) convertView.findViewById(R.id.txtTransactionId);
                viewHolder.txtTransactionId.setTypeface(Constant.font);

                viewHolder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
                viewHolder.txtHeader.setTypeface(Constant.font);

                viewHolder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
                viewHolder.txtMessage.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
                viewHolder.txtAmount.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                viewHolder.txtDate.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
                viewHolder.txtStatus.setTypeface(Constant.font, Typeface.BOLD);

                viewHolder.txtRepeat = (TextView) convertView.findViewById(R.id.txtRepeat);
                viewHolder.txtRepeat.setTypeface(Constant.font, Typeface.BOLD);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The primary colour is inserted as the signed int that getColor returns, not as a
            // #RRGGBB string; opaque red, for instance, would appear as -65536 in the markup.
            String header = "Recharge of <b><font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + dataArrayList.get(position).provider_name + "</font></b> Mobile <b>" + dataArrayList.get(position).mobile_no + "</b>";
            // Sized on every bind to a square one eighth of the screen width; a screenWidth of
            // 1080 gives 135.
            viewHolder.imageViewIcon.getLayoutParams().width = Constant.screenWidth / 8;
            viewHolder.imageViewIcon.getLayoutParams().height = Constant.screenWidth / 8;

            // Defaults for when no branch matches; the message line is then rendered empty as
            // well.
            String message = "";
            String status = "";
            // Status is matched in lower case, either as the exact word or by prefix, and the
            // first branch that matches wins. So "FAILED" and "Failure" both count as Fail. A status
            // that matches none shows no word, and a recycled row drops its border.
            if (dataArrayList.get(position).status.toLowerCase().equals("fail") || dataArrayList.get(position).status.toLowerCase().startsWith("fa")) {
                message = "Your order is <font color='#ce090c'> Fail</font>";
                status = "Fail";
                viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.colorRed));
                viewHolder.txtStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_red));
            } else if (dataArrayList.get(position).status.toLowerCase().equals("rejected") || dataArrayList.get(position).status.toLowerCase().startsWith("rej")) {
                message = "Your order is <font color='#ce090c'> Rejected</font>";
                // A rejected order shares the Fail label and red styling with a failed one; only
                // the message line tells them apart.
                status = "Fail";
                viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.colorRed));
                viewHolder.txtStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_red));
            } else if (dataArrayList.get(position).status.toLowerCase().equals("pending") || dataArrayList.get(position).status.toLowerCase().startsWith("pen")) {
                message = "Your order is <font color='#ce9309'> Pending</font>";
                status = "Pending";
                viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.colorYellow));
                viewHolder.txtStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_yellow));
            } else if (dataArrayList.get(position).status.toLowerCase().equals("success") || dataArrayList.get(position).status.toLowerCase().startsWith("suc")) {
                message = "Your order is <font color='#0b6b2b'> Successful</font>";
                status = "Success";
                viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.colorGreen));
                viewHolder.txtStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_green));
            } else if (dataArrayList.get(position).status.toLowerCase().equals("inprogress") || dataArrayList.get(position).status.toLowerCase().startsWith("inpr")) {
                message = "Your order is in<font color='#2e6eff'> Progress</font>";
                // In-progress reuses Pending's yellow text and border; only the word in the
                // message is blue.
                status = "inProgress";
                viewHolder.txtStatus.setTextColor(getResources().getColor(R.color.colorYellow));
                viewHolder.txtStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_yellow));
            } else {
                viewHolder.txtStatus.setBackgroundDrawable(null);
            }

            // Html.fromHtml turns the inline b and font tags into styled spans; plain setText
            // would show the tags as literal text.
            viewHolder.txtHeader.setText(Html.fromHtml(header));
            viewHolder.txtMessage.setText(Html.fromHtml(message));
            viewHolder.txtStatus.setText(status);

            // The order number and amount are shown in bold black. The amount gets the rupee
            // symbol string resource in front and keeps the server's text, with no number
            // formatting.
            String transactionId = "Order No <b><font color='#000000'>" + dataArrayList.get(position).transaction_id + "</b></font>";
            String amount = getResources().getString(R.string.rupee_symbol) + " <b><font color='#000000'>" + dataArrayList.get(position).amount + "</b></font>";

            viewHolder.txtTransactionId.setText(Html.fromHtml(transactionId));
            // The date is the raw server string, not parsed or reformatted.
            viewHolder.txtDate.setText(dataArrayList.get(position).recharge_date);
            viewHolder.txtAmount.setText(Html.fromHtml(amount));

            // Picasso loads the logo URL asynchronously into the reused icon view, replacing any
            // earlier request for that view; if the load fails it shows the launcher icon.
            Picasso.with(RechargeHistoryActivity.this)
                    .load(dataArrayList.get(position).logo)
                    .error(R.drawable.ic_launcher)
                    .into(viewHolder.imageViewIcon);

            viewHolder.txtRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }
    }

    /**
     * Loads the history for Constant.userId and keeps the dialog and response body between phases:
     * onPreExecute on the main thread, doInBackground on a worker thread, then onPostExecute back
     * on the main thread.
     */
    private class getHistory extends AsyncTask<String, Void, Boolean> {

        private Dialog progressDialog;
        private String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A full-screen translucent dialog whose window background is made transparent below,
            // so only the custom layout's content shows over the screen.
            progressDialog = new Dialog(RechargeHistoryActivity.this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // A shared flag decides whether back dismisses the dialog; dismissing it does not
            // cancel the task.
            progressDialog.setCancelable(Constant.isDialogCancelable);
            // An exception while setting the window background is only logged, so the dialog is
            // still shown.
            try {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.show();

            // Looked up in the dialog's own layout, which exists only after setContentView.
            TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
            txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                HttpPost httpPost = new HttpPost(params[0]);

                List<NameValuePair> nameValuePair = new ArrayList<>(1);
                // The capacity of 1 fits the single form field, user_id, whose value is read from
                // Constant when the task runs.
                nameValuePair.add(new BasicNameValuePair("user_id", Constant.userId));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.setHeader("Accept", "application/json");
                httpPost.setEntity(entity);

                DataLoader dataLoader = new DataLoader();
                HttpResponse httpResponse = dataLoader.secureLoadData(params[0], nameValuePair);

                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    // EntityUtils.toString decodes using the charset in the entity's content type,
                    // falling back to ISO-8859-1 when none is given.
                    responseString = EntityUtils.toString(httpResponse.getEntity());
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            if (result) {
                parseJSONResponse(responseString);
            } else {
                Toast.makeText(RechargeHistoryActivity.this, Constant.exceptionErrorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
