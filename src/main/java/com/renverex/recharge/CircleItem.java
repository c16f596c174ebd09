/*
 * Holds a record of string fields that start empty, plus a list of entries with code, id and name.
 */
package com.renverex.recharge;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unused"})
class CircleItem {
    String status = "";
    String balance = "";
    String online = "";
    String offline = "";
    ArrayList<Content> content = new ArrayList<>();

    class Content {
        String code;
        String id;
        String name;
    }
}
