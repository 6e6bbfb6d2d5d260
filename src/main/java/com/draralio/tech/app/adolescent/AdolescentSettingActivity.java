/*
 * Settings screen for one on/off preference stored under ADOLESCENT_SWITCH. On create it shows the
 * stored state on the switch and then attaches listeners. Flipping the switch writes the new
 * state, zeroes ADOLESCENT_TOTAL when it is turned off, and posts an EventMsg with code 999 and
 * the new state on the default EventBus. Tapping the back area closes the screen, and tapping the
 * other row opens AdolescentSetActivity with a "style" extra of 3.
 */
package com.draralio.tech.app.adolescent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentanex.common.event.EventMsg;
import com.suke.widget.SwitchButton;
import com.draralio.captainamerican.PreferenceKey;
import com.draralio.captainamerican.PreferenceUtilKt;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class AdolescentSettingActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, AdolescentSettingActivity.class);
        context.startActivity(intent);
    }
    private SwitchButton mSwitchButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adolescent_setting);
        // initViews must run first: it assigns mSwitchButton, which initListeners dereferences.
        initViews();
        initListeners();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText("青少年模式");
        mSwitchButton = findViewById(R.id.switch_network);
        // The stored state is restored here, before initListeners attaches the change listener, so
        // showing the saved value neither writes the preference again nor posts an event. A
        // missing key reads as false.
        mSwitchButton.setChecked(PreferenceUtilKt.get(this, PreferenceKey.ADOLESCENT_SWITCH,false));
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        findViewById(R.id.layout_adolescent).setOnClickListener(this);
        mSwitchButton.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceUtilKt.put(this, PreferenceKey.ADOLESCENT_SWITCH, isChecked);
            if (!isChecked) {
                // Turning the switch off also stores 0L under ADOLESCENT_TOTAL. Turning it on
                // leaves that value untouched.
                PreferenceUtilKt.put(this, PreferenceKey.ADOLESCENT_TOTAL, 0L);
            }
            // Posted on every change, on or off, so subscribers on the default bus get code 999
            // and the new checked state.
            EventBus.getDefault().post(new EventMsg(999,isChecked, "", ""));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                finish();
                break;
                case R.id.layout_adolescent:
                // The extra "style" = 3 is the only data handed to the next screen.
                Intent intent = new Intent(v.getContext(),AdolescentSetActivity.class);
                intent.putExtra("style",3);
                startActivity(intent);
                break;
        }
    }
}
