/*
 * Single-line, centred text title whose colour alone marks selection. The navigator's onSelected
 * and onDeselected calls swap between two colour fields that the owner sets.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.IPagerTitleView;

/**
 * 文字标题: 选中用 selectedColor, 未选中用 normalColor
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10dp of horizontal padding converted to pixels; at density 2.0 this is 20px, and the int
        // cast truncates any fraction.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Applies the colour at once, so a title shows the normal colour before its first deselect
     * call, whereas setSelectedColor only stores its value until onSelected runs.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }
}
