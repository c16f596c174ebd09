/*
 * Holds a list of entries, each with a code, id, logo and name; the list starts null.
 */
package com.renverex.recharge;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unused"})
class OperatorItem {
    ArrayList<Content> content;

    class Content {
        String code;
        String id;
        String logo;
        String name;
    }
}
