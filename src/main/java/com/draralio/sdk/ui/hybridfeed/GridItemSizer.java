/*
 * Gives a feed item view half of the layout manager's width and a height that follows the item's
 * video aspect ratio. Items without data keep their current size.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.littlevideo.ItemViewSizer;

public class GridItemSizer implements ItemViewSizer {
    RecyclerView.LayoutManager layoutManager;

    public GridItemSizer(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void applySize(View view, int position, MediaInfo data) {
        if(data == null){
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = layoutManager.getWidth() / 2;

        // 按视频宽高比计算高度，缺少尺寸时使用正方形
        if (data.getVideo_h() == 0 || data.getVideo_w() == 0){
            layoutParams.height = layoutParams.width;
        } else {
            // For example, a width of 540 and a 720x1280 video give 540 * 1280 / 720 = 960.
            // Integer division drops any fraction.
            layoutParams.height = layoutParams.width * data.getVideo_h() / data.getVideo_w();
        }
        view.setLayoutParams(layoutParams);
    }
}
