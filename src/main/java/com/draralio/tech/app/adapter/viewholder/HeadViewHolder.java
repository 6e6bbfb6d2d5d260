/*
 * Thin ViewHolder subclass that only adds a settable page string, plus a static factory wrapping
 * the constructor; nothing here reads the page except its getter.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.view.View;

public class HeadViewHolder extends ViewHolder {


    public String page;

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    public HeadViewHolder(Context context, View itemView) {
        super(context, itemView);

    }


    public static HeadViewHolder createViewHolder(Context context, View itemView) {
        return new HeadViewHolder(context, itemView);
    }


}
