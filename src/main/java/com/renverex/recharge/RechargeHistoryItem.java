/*
 * Gson builds this from the recharge-history response: a status, a note and a content list of
 * recharge rows, each field kept as a string.
 */
package com.renverex.recharge;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class RechargeHistoryItem {
    public String note;
    public ArrayList<Content> content = new ArrayList<>();
    public String status;

    public class Content {
        public String logo;
        public String transaction_id;
        public String recharge_date;
        public String amount;
        public String circle_id;
        public String mobile_no;
        public String provider_code;
        public String provider_id;
        public String city;
        public String provider_name;
        public String type;
        public String circle_name;
        /**
         * Matched case-insensitively, by exact word or prefix, when a history row is drawn.
         */
        public String status;
    }
}
