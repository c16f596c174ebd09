/*
 * Drives a mobile recharge screen: on creation it fetches the operator and circle lists in the
 * background, lets the user pick one of each from grid dialogs, and posts a recharge request built
 * from the form. The two lists are held in operatorItem and circleItem, which the fetch tasks
 * replace when a reply parses and the pickers read each time they open. Picking an entry writes
 * its code into provider_id or circle_id and its name into the matching text view, which the
 * recharge button then checks against the placeholder text. The recharge reply is parsed into a
 * success or failure dialog and may update the shared balance in Constant.
 */
package com.renverex.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renverex.APIC;
import com.renverex.Constant;
import com.renverex.R;
import com.renverex.https.DataLoader;
import com.renverex.utils.TextDrawable;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected operator and circle codes live in plain string fields that the adapters' click
 * listeners write and rechargeRequest reads, so all of them share this activity's state.
 */
public class RechargeActivity extends AppCompatActivity {

    private TextView txtOperator,txtCircle;
    private EditText etMobile,etAmount;
    private RadioButton radioButtonPrepaid,radioButtonPostpaid;
    /**
     * Starts as a freshly constructed item; showOperatorDialog treats a null or empty content list
     * as nothing loaded, and getOperator replaces this reference when a reply parses.
     */
    public OperatorItem operatorItem = new OperatorItem();
    public CircleItem circleItem = new CircleItem();
    /**
     * Code of the chosen operator, set by OperatorAdapter's click listener and sent as
     * provider_id; stays empty until a grid entry is tapped.
     */
    private String provider_id = "";
    /**
     * Code of the chosen circle, set by CircleAdapter's click listener and sent as circle_id;
     * stays empty until a circle is tapped.
     */
    private String circle_id = "";
    private String logo = "";
    private String charge = "";
    private String charge_type = "";
    private String provider_name = "";
    private String circle_name = "";
    /**
     * Request code matched in onActivityResult to recognise a contact pick result.
     */
    static final int PICK_CONTACT = 1;

    /**
     * Static so the adapters' item click listeners can reach and dismiss the dialog that
     * showOperatorDialog or showCircleDialog last assigned here.
     */
    public static Dialog operatorDialog,circleDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText("Recharge");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Tapping anywhere on the toolbar, as well as its navigation icon, closes the screen.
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
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        if (Constant.isAdsClickable){
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Whatever visibility the branch above chose, the image ends up GONE and takes no layout
        // space.
        imageView.setVisibility(View.GONE);
        
        Constant.ShowAds((LinearLayout)findViewById(R.id.adView),RechargeActivity.this,0);

        radioButtonPrepaid = (RadioButton) findViewById(R.id.radioButtonPrepaid);
        radioButtonPrepaid.setTypeface(Constant.font);

        radioButtonPostpaid = (RadioButton) findViewById(R.id.radioButtonPostpaid);
        radioButtonPostpaid.setTypeface(Constant.font);

        etMobile = (EditText) findViewById(R.id.etMobile);
        etMobile.setTypeface(Constant.font);
        // Input boxes and the button share the height Constant.textBoxSize; the layout params are
        // changed in place before the first layout pass.
        etMobile.getLayoutParams().height = Constant.textBoxSize;
        // The number comes prefilled from Constant.mobileNo and the field is disabled, so it
        // changes only through setText, as onActivityResult does after a contact pick.
        etMobile.setText(Constant.mobileNo);
        etMobile.setEnabled(false);
        // Returning false leaves the touch event to the view's own handling.
        etMobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        txtOperator = (TextView) findViewById(R.id.txtOperator);
        txtOperator.setTypeface(Constant.font);
        txtOperator.getLayoutParams().height = Constant.textBoxSize;
        // Each tap builds a fresh dialog from the operator list as it stands at that moment.
        txtOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperatorDialog(RechargeActivity.this);
            }
        });

        txtCircle = (TextView) findViewById(R.id.txtCircle);
        txtCircle.setTypeface(Constant.font);
        txtCircle.getLayoutParams().height = Constant.textBoxSize;
        // Each tap builds a fresh dialog from the circle list as it stands at that moment.
        txtCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCircleDialog(RechargeActivity.this);
            }
        });

        Button btnRecharge = (Button) findViewById(R.id.btnRecharge);
        btnRecharge.setTypeface(Constant.font);
        btnRecharge.getLayoutParams().height = Constant.textBoxSize;
        // Half the screen width after integer division, e.g. 540 px on a 1080 px wide screen.
        btnRecharge.getLayoutParams().width = Constant.screenWidth/2;
        // The handler reads etAmount, which is assigned further down; this works because clicks
        // can arrive only after onCreate has finished.
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. The operator and circle
                // tests compare against the placeholder texts, which the adapters' click listeners
                // replace with the picked name.
                if (txtOperator.getText().toString().equals("Select the Operator")){
                    Toast.makeText(RechargeActivity.this, "Please Select the Operator", Toast.LENGTH_SHORT).show();
                } else if (txtCircle.getText().toString().equals("Select the Circle")){
                    Toast.makeText(RechargeActivity.this, "Please Select the Circle", Toast.LENGTH_SHORT).show();
                } else if (etMobile.getText().toString().equals("")){
                    Toast.makeText(RechargeActivity.this, "Please Enter the Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (etMobile.getText().toString().length() != 10){
                    Toast.makeText(RechargeActivity.this, "Please Enter the Valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (etAmount.getText().toString().equals("")){
                    Toast.makeText(RechargeActivity.this, "Please Enter the Amount", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Parsed only to validate; the original text, not the float, is sent.
                        // "abc" throws NumberFormatException and shows the toast, while "12.5"
                        // passes.
                        Float.valueOf(etAmount.getText().toString());
                    } catch (Exception e){
                        Toast.makeText(RechargeActivity.this, "Please Enter the Valid Amount.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Availability is rechecked on each submit; without a connection the error
                    // dialog is shown and no task starts.
                    if (Constant.isNetworkAvailable(RechargeActivity.this)) {
                        new rechargeRequest().execute(APIC.API_RECHARGE);
                    } else {
                        Constant.showErrorDialog(RechargeActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                    }
                }
            }
        });

        etAmount = (EditText) findViewById(R.id.etAmount);
        etAmount.setTypeface(Constant.font);
        etAmount.getLayoutParams().height = Constant.textBoxSize;

        // Keeps the soft keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both list fetches are started here, each with its own progress dialog; when offline
        // neither starts and both pickers will show their no-data message.
        if (Constant.isNetworkAvailable(RechargeActivity.this)) {
            new getOperator().execute(APIC.API_OPERATOR);
            new getCircle().execute(APIC.API_CIRCLE);
        } else {
            Constant.showErrorDialog(RechargeActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    /**
     * balance is copied into Constant.balance whenever present and non-empty, before the status is
     * checked, so {"balance":""} keeps the old value. A status of "success" shows the message
     * under a Success title and any other status under Failed; with no message key no dialog
     * appears. A missing status makes getString throw JSONException, which lands in the catch and
     * shows the generic error dialog, as does a reply that is not a JSON object.
     */
    private void parseRechargeResponse(String responseString){
        try {
            JSONObject responseObj = new JSONObject(responseString);
            if (responseObj.has("balance")){
                Constant.balance = responseObj.getString("balance").equals("") ? Constant.balance : responseObj.getString("balance");
            }
            if (responseObj.getString("status").equals("success")){
                if (responseObj.has("message")){
                    Constant.showErrorDialog(RechargeActivity.this, "Success", responseObj.getString("message"));
                }
            } else {
                if (responseObj.has("message")){
                    Constant.showErrorDialog(RechargeActivity.this, "Failed", responseObj.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Constant.showErrorDialog(RechargeActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Builds a new dialog from the d_operator layout on every call and stores it in the static
     * operatorDialog, the one OperatorAdapter's listener dismisses; the grid shows two columns.
     */
    private void showOperatorDialog(Context mContext) {
        operatorDialog = new Dialog(mContext, R.style.DialogSlideAnim);
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        operatorDialog.setContentView(R.layout.d_operator);
        operatorDialog.setCancelable(true);

        TextView txtNoItemFound = (TextView) operatorDialog.findViewById(R.id.txtNoItemFound);
        txtNoItemFound.setTypeface(Constant.font, Typeface.BOLD);
        txtNoItemFound.setVisibility(View.GONE);
        txtNoItemFound.setText("Fail to Load Operator Data from the Server");

        TextView txtTitle = (TextView) operatorDialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Constant.font, Typeface.BOLD);
        txtTitle.setText("Select the Operator");
        
        GridView gridView = (GridView) operatorDialog.findViewById(R.id.gridView);
        gridView.setNumColumns(2);
        // Until getOperator has parsed a reply, the list is whatever the current operatorItem
        // holds. A missing or empty list shows the message instead of the grid.
        if (operatorItem.content == null || operatorItem.content.size() == 0){
            txtTitle.setText("Response from the Server");
            gridView.setVisibility(View.INVISIBLE);
            txtNoItemFound.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            txtNoItemFound.setVisibility(View.GONE);
            OperatorAdapter operatorAdapter = new OperatorAdapter(operatorItem.content);
            gridView.setAdapter(operatorAdapter);
        }

        operatorDialog.show();
    }

    /**
     * Same structure as showOperatorDialog but over circleItem, with one column and the same
     * d_operator layout; the new dialog goes into circleDialog for CircleAdapter's listener to
     * dismiss.
     */
    private void showCircleDialog(Context mContext) {
        circleDialog = new Dialog(mContext, R.style.DialogSlideAnim);
        circleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        circleDialog.setContentView(R.layout.d_operator);
        circleDialog.setCancelable(true);

        TextView txtNoItemFound = (TextView) circleDialog.findViewById(R.id.txtNoItemFound);
        txtNoItemFound.setTypeface(Constant.font, Typeface.BOLD);
        txtNoItemFound.setVisibility(View.GONE);
        txtNoItemFound.setText("No Circle Data Found..!");

        TextView txtTitle = (TextView) circleDialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Constant.font, Typeface.BOLD);
        txtTitle.setText("Select the Circle");

        GridView gridView = (GridView) circleDialog.findViewById(R.id.gridView);
        gridView.setNumColumns(1);
        // When content is null or empty, the message is shown instead of the grid.
        if (circleItem.content == null || circleItem.content.size() == 0){
            txtTitle.setText("Response from the Server");
            gridView.setVisibility(View.INVISIBLE);
            txtNoItemFound.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            txtNoItemFound.setVisibility(View.GONE);
            CircleAdapter circleAdapter = new CircleAdapter(circleItem.content);
            gridView.setAdapter(circleAdapter);
        }

        circleDialog.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c =  managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as a string; "1" means the contact has at least
                        // one number, anything else shows the toast.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            // Only the first phone row is used when a contact has several numbers.
                            phones.moveToFirst();
                            // Spaces, parentheses and dashes are removed but "+" is kept. For
                            // example, "+91 (98765) 43210" becomes "+919876543210", and the
                            // branch below keeps the last 10 characters, "9876543210".
                            String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ","").replace("(","").replace(")","").replace("-","");
                            phones.close();
                            System.out.println("number is:" + cNumber);
                            // keep only the last 10 digits, dropping any country prefix
                            if (cNumber.length() > 10){
                                // For an 11-character "09876543210", substring(1, 11) gives
                                // "9876543210".
                                String strMobileNo = cNumber.substring(cNumber.length() - 10, cNumber.length());
                                etMobile.setText(strMobileNo);
                                // Moves the cursor to the end of whatever amount is already typed.
                                etAmount.setSelection(etAmount.getText().length());
                            } else {
                                // Numbers of 10 characters or fewer are used as they are; a
                                // shorter one will fail the length check on submit.
                                etMobile.setText(cNumber);
                                etAmount.setSelection(etAmount.getText().length());
                            }
                        } else {
                            Toast.makeText(this, "Phone number not found.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fetches the operator list for Constant.userId. onPreExecute and onPostExecute run on the UI
     * thread around doInBackground on a worker thread; the progress dialog is created in the first
     * and dismissed in the last whatever the outcome.
     */
    private class getOperator extends AsyncTask<String, Void, Boolean> {

        /**
         * Written by doInBackground and read in onPostExecute; AsyncTask makes the worker's write
         * visible to the UI thread.
         */
        private String responseString;
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new Dialog(RechargeActivity.this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(Constant.isDialogCancelable);
            if (progressDialog.getWindow() != null){
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
            txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpPost httpPost = new HttpPost(params[0]);

                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("user_id", Constant.userId));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.setHeader("Accept", "application/json");
                httpPost.setEntity(entity);

                DataLoader dataLoader = new DataLoader();
                HttpResponse response = dataLoader.secureLoadData(params[0], nameValuePair);

                HttpEntity httpEntity = response.getEntity();

                if (httpEntity != null) {
                    responseString = EntityUtils.toString(response.getEntity());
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
                try {
                    Gson gson = new Gson();
                    // Gson maps the reply onto OperatorItem; if parsing throws, the assignment is
                    // skipped, the previous operatorItem stays and only the stack trace is
                    // printed.
                    operatorItem = gson.fromJson(responseString, OperatorItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any false from doInBackground, network error or missing body alike, ends in this
                // toast and leaves operatorItem unchanged.
                Toast.makeText(RechargeActivity.this, "Server Error. Please check network connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Mirrors getOperator for the circle list, replacing circleItem when a reply parses.
     */
    private class getCircle extends AsyncTask<String, Void, Boolean> {

        private String responseString;
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new Dialog(RechargeActivity.this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(Constant.isDialogCancelable);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();

            TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
            txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpPost httpPost = new HttpPost(params[0]);

                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("user_id", Constant.userId));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.setHeader("Accept", "application/json");
                httpPost.setEntity(entity);

                DataLoader dataLoader = new DataLoader();
                HttpResponse response = dataLoader.secureLoadData(params[0], nameValuePair);

                HttpEntity httpEntity = response.getEntity();

                if (httpEntity != null) {
                    responseString = EntityUtils.toString(response.getEntity());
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
                try {
                    Gson gson = new Gson();
                    // As with operators, a parse failure keeps the previous circleItem.
                    circleItem = gson.fromJson(responseString, CircleItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RechargeActivity.this, "Server Error. Please check network connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Feeds the operator grid from the list passed in, holding that list reference; item ids are
     * the positions.
     */
    public class OperatorAdapter extends BaseAdapter {
        private ArrayList<OperatorItem.Content> dataArrayList;

        OperatorAdapter(ArrayList<OperatorItem.Content> dataArrayList) {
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are inflated only when no recycled view is offered; a recycled row carries its
            // ViewHolder in the tag, saving the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_operator, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                viewHolder.imgOperator = (ImageView) convertView.findViewById(R.id.imgOperator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtName.setTypeface(Constant.font, Typeface.NORMAL);
            viewHolder.txtName.setText(dataArrayList.get(position).name);

            // The placeholder and error image is a rectangle with the first two letters of the
            // name in upper case, e.g. "Airtel" gives "AI"; substring(0,2) requires a name of at
            // least two characters.
            TextDrawable textDrawable = TextDrawable.builder().buildRect(dataArrayList.get(position).name.toUpperCase().substring(0,2),
                    getResources().getColor(R.color.colorPrimary));
            try {
                // Spaces in the logo URL are encoded as %20 before loading, so "a b.png" is
                // requested as "a%20b.png"; Picasso shows the letter drawable while loading and if
                // the load fails.
                Picasso.with(RechargeActivity.this).load(dataArrayList.get(position).logo.replace(" ", "%20"))
                        .error(textDrawable).placeholder(textDrawable).into(viewHolder.imgOperator);
            } catch (Exception ex){
                ex.printStackTrace();
            }
            // The logo is square at a seventh of the screen width, e.g. 1080 / 7 = 154 px after
            // integer division.
            viewHolder.imgOperator.getLayoutParams().width = Constant.screenWidth/7;
            viewHolder.imgOperator.getLayoutParams().height = Constant.screenWidth/7;

            // A new listener per bind carries this row's position, so a recycled row reports the
            // item it currently shows.
            convertView.setOnClickListener(new OnItemClickListener(position));

            return convertView;
        }

        /**
         * Copies the tapped operator's name into txtOperator, which lets the submit check pass,
         * and its code and logo into the activity's fields, then closes the picker through the
         * static operatorDialog.
         */
        private class OnItemClickListener implements View.OnClickListener {
            private int mPosition;

            OnItemClickListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                txtOperator.setText(dataArrayList.get(mPosition).name);
                provider_id = dataArrayList.get(mPosition).code;
                logo = dataArrayList.get(mPosition).logo;
                operatorDialog.dismiss();
            }
        }

        private class ViewHolder {
            private TextView txtName;
            private ImageView imgOperator;
        }
    }

    /**
     * Text-only counterpart of OperatorAdapter for circles, with no logo image.
     */
    public class CircleAdapter extends BaseAdapter {
        private ArrayList<CircleItem.Content> dataArrayList;

        CircleAdapter(ArrayList<CircleItem.Content> dataArrayList) {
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_state, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtName.setTypeface(Constant.font, Typeface.NORMAL);
            viewHolder.txtName.setText(dataArrayList.get(position).name);

            convertView.setOnClickListener(new OnItemClickListener(position));

            return convertView;
        }

        /**
         * Tapping a circle sets txtCircle and circle_id, then dismisses circleDialog.
         */
        private class OnItemClickListener implements View.OnClickListener {
            private int mPosition;

            OnItemClickListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                txtCircle.setText(dataArrayList.get(mPosition).name);
                circle_id = dataArrayList.get(mPosition).code;
                circleDialog.dismiss();
            }
        }

        private class ViewHolder {
            private TextView txtName;
        }
    }

    /**
     * Submits the recharge. The field initializers run when the task is constructed on the UI
     * thread in the button handler, so mobile number, amount and type are fixed at submit time;
     * provider_id and circle_id are read from the activity's fields when doInBackground runs.
     */
    private class rechargeRequest extends AsyncTask<String, Void, Boolean> {

        private String responseString;
        private Dialog progressDialog;
        private String mobileNo = etMobile.getText().toString();
        private String amount = etAmount.getText().toString();
        /**
         * Any state other than Prepaid checked, including neither button checked, is sent as
         * Postpaid.
         */
        private String type = radioButtonPrepaid.isChecked() ? "Prepaid" : "Postpaid";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new Dialog(RechargeActivity.this, android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(Constant.isDialogCancelable);
            try {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception ex){
                ex.printStackTrace();
            }
            progressDialog.show();

            TextView txtPleaseWait = (TextView) progressDialog.findViewById(R.id.txtPleaseWait);
            txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpPost httpPost = new HttpPost(params[0]);

                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("user_id", Constant.userId));
                nameValuePair.add(new BasicNameValuePair("mobile_no", mobileNo));
                nameValuePair.add(new BasicNameValuePair("amount", amount));
                nameValuePair.add(new BasicNameValuePair("provider_id", provider_id));
                nameValuePair.add(new BasicNameValuePair("circle_id", circle_id));
                nameValuePair.add(new BasicNameValuePair("type", type));
                
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.setHeader("Accept", "application/json");
                httpPost.setEntity(entity);

                DataLoader dataLoader = new DataLoader();
                HttpResponse response = dataLoader.secureLoadData(params[0], nameValuePair);

                HttpEntity httpEntity = response.getEntity();

                if (httpEntity != null) {
                    responseString = EntityUtils.toString(response.getEntity());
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

            // A body read successfully goes to parseRechargeResponse, which chooses between
            // success, failure and parse-error dialogs; a false result shows the internet error
            // dialog instead.
            if (result) {
                parseRechargeResponse(responseString);
            } else {
                Constant.showErrorDialog(RechargeActivity.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
            }
        }
    }
}
