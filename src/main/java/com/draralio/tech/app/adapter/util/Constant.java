/*
 * Integer bases for header, footer and load-more item types, 10000 apart.
 */
package com.draralio.tech.app.adapter.util;

public class Constant {

    public static final int BASE_ITEM_TYPE_HEADER = 100000;
    public static final int BASE_ITEM_TYPE_FOOTER = 110000;
    public static final int BASE_ITEM_TYPE_LOAD_MORE = 120000;

}
