/*
 * Declares an id and a page name that implementing items expose.
 */
package com.draralio.tech.app.adapter.viewholder;

public interface ViewPropertyHolder {
    String getId();

    String getPage();
}
