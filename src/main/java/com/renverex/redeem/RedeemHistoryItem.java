/*
 * Holds the redeem history response as Gson maps it: an outcome status, a share flag and the list
 * of request rows, all kept as strings.
 */
package com.renverex.redeem;

import java.util.ArrayList;

public class RedeemHistoryItem {

    public String status;
    /**
     * An empty string counts as off, since only "1" turns sharing on.
     */
    public String isWhatsApp = "";
    public ArrayList<Content> content;

    public class Content {
        public String name;
        public String status;
        public String reason;
        public String amount;
        public String charge;
        public String point;
        public String account_id;
        public String charge_amount;
        public String transaction_id;
        public String charge_type;
        public String request_date;
        public String final_amount;
        public String active_percentage;
    }


}
