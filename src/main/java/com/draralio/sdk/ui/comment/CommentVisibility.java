/*
 * Shows a view when the configured comment type's value is at least postLevel and sets it GONE
 * otherwise. For example, a value of 2 shows a view with postLevel 2 but hides one with postLevel
 * 3.
 */
package com.draralio.sdk.ui.comment;

import android.view.View;

import com.draralio.sdk.ui.configs.PlayerConfig;

public class CommentVisibility {

    public static void setVisibilityByLevel(View view, int postLevel) {

        if (PlayerConfig.getInstance().getCommentType().getValue() >= postLevel) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

}
