/*
 * Runs the wallet's withdraw flow as a chain of dialogs on one Activity. start shows the
 * instructions with each step marked done or open, and its OK button calls next, which opens the
 * first open step in a fixed order: bind mobile, then save identity, then the record list. When a
 * step's request succeeds, it sets that step's flag to true and calls next again, so the flow
 * moves forward one dialog at a time. On a network error only a toast shows, and the step's dialog
 * has already closed, so the flow stops until start is called again. The two flags are the only
 * state shared between the dialogs.
 */
package com.draralio.tech.app.withdraw;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.withdraw.adapter.WithdrawInsAdapter;
import com.draralio.tech.app.withdraw.adapter.WithdrawListAdapter;
import com.draralio.tech.app.withdraw.data.WithdrawInsBean;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.WithdrawEntity;
import com.draralio.tech.provider.net.entity.WithdrawListEntity;
import com.draralio.tech.provider.net.rest.WalletRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;

/**
 * The withdraw steps of the wallet: a phone number is bound first (code by SMS), then the real
 * name and identity card are saved, then the withdraw records are shown. Steps already done, as
 * the wallet reports them, are skipped.
 */
public class WithdrawManager {

    /**
     * Context for every dialog, view, string and toast; next checks that it is not finishing
     * before it opens another dialog.
     */
    private final Activity mActivity;
    /**
     * Comes from the caller and is afterwards only ever turned true, by a successful bindMobile
     * request; next reads it to pick the step.
     */
    private boolean mBindMobile;
    /**
     * Follows the same rule as mBindMobile and is turned true by a successful saveidentity
     * request.
     */
    private boolean mAuthIdentity;

    private WithdrawManager(Activity activity, boolean bindMobile, String authIdentity) {
        mActivity = activity;
        mBindMobile = bindMobile;
        // Only the exact string "1" counts as done; null or any other value leaves identity open.
        mAuthIdentity = TextUtils.equals("1", authIdentity);
    }

    /** The withdraw instructions (the three steps, each marked done or open) come first; "确定" goes on to the open step. */
    public static void start(Activity activity, boolean bindMobile, String authIdentity) {
        // The manager lives on through the OK button's lambda, which calls next with the same
        // flags the list was drawn from.
        WithdrawManager manager = new WithdrawManager(activity, bindMobile, authIdentity);
        ArrayList<WithdrawInsBean> steps = new ArrayList<>();
        steps.add(manager.step(R.string.withdraw_ins_bind, R.string.withdraw_ins_bind_content, manager.mBindMobile));
        steps.add(manager.step(R.string.withdraw_ins_identity, R.string.withdraw_ins_identity_content, manager.mAuthIdentity));
        // The record step has no flag, so it is always drawn as open.
        steps.add(manager.step(R.string.withdraw_ins_record, R.string.withdraw_ins_record_content, false));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WithdrawInsAdapter(steps));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.withdraw_ins)
                .setView(list)
                .setPositiveButton(R.string.yl_ok, (d, which) -> manager.next())
                .show();
    }

    /**
     * Resolves both string resources and picks the marker: a fixed color for a done step, light
     * gray for an open one.
     */
    private WithdrawInsBean step(int title, int content, boolean done) {
        return new WithdrawInsBean(mActivity.getString(title), mActivity.getString(content),
                new ColorDrawable(done ? Color.parseColor("#1096F4") : Color.LTGRAY));
    }

    /**
     * Chooses the first step not yet done, so a step is only reached after the ones before it have
     * succeeded; with both flags true it shows the records. The isFinishing check keeps a dialog
     * from being shown on an Activity that is going away.
     */
    private void next() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (!mBindMobile) {
            bindMobile();
        } else if (!mAuthIdentity) {
            saveIdentity();
        } else {
            showRecords();
        }
    }

    /** A step's request; a network error is shown and leaves the step open. */
    private abstract class Step<T> extends NSubscriber<T> {
        /**
         * This is an inner class, so every step's callbacks reach mActivity and the two flags;
         * NSubscriber is given the Activity.
         */
        Step() {
            super(mActivity);
        }

        @Override
        public void onError(Throwable e) {
            // No flag changes and next is not called, so nothing moves forward after an error.
            ToastUtil.showCenter(mActivity, mActivity.getString(R.string.net_error));
        }
    }

    /**
     * Views are appended to parent in call order, so the first input created becomes the top
     * field.
     */
    private EditText input(LinearLayout parent, int hint) {
        EditText editText = new EditText(mActivity);
        editText.setHint(hint);
        parent.addView(editText);
        return editText;
    }

    private void bindMobile() {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText phone = input(layout, R.string.withdraw_phone_hint);
        EditText code = input(layout, R.string.withdraw_code_hint);
        // The send button gets no listener in the builder; its real listener is set after show,
        // because getButton only returns the button once the dialog is shown. That listener reads
        // the phone field at each press, so the user can correct the number and send again.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.withdraw_bind_mobile)
                .setView(layout)
                .setNeutralButton(R.string.withdraw_send_code, null)
                .setPositiveButton(R.string.yl_ok, (d, which) ->
                        WalletRest.instance().bindMobile(phone.getText().toString(), code.getText().toString(),
                                new Step<BaseEntity>() {
                                    @Override
                                    protected void onSuccess(BaseEntity entity) {
                                        // The flag is set before next is called, so next moves on
                                        // to the identity step instead of reopening this one.
                                        mBindMobile = true;
                                        next();
                                    }
                                }))
                .show();
        // the code is sent without closing the dialog
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v ->
                WalletRest.instance().sendSms(phone.getText().toString(), "0", new Step<BaseEntity>() {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        // Only a toast shows here; the dialog stays open so the code can be typed.
                        ToastUtil.showCenter(mActivity, mActivity.getString(R.string.withdraw_code_sent));
                    }
                }));
    }

    /**
     * Follows the same pattern as bindMobile with a single OK button: name and card number are
     * read on the press and sent unchecked, and success marks identity done and moves on to the
     * records.
     */
    private void saveIdentity() {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = input(layout, R.string.withdraw_name_hint);
        EditText card = input(layout, R.string.withdraw_idcard_hint);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.withdraw_identity)
                .setView(layout)
                .setPositiveButton(R.string.yl_ok, (d, which) ->
                        WalletRest.instance().saveidentity(name.getText().toString(), card.getText().toString(),
                                new Step<BaseEntity>() {
                                    @Override
                                    protected void onSuccess(BaseEntity entity) {
                                        mAuthIdentity = true;
                                        next();
                                    }
                                }))
                .show();
    }

    /**
     * The dialog opens at once with an empty list, and the same adapter is filled when the request
     * answers, so the dialog appears even if the request fails.
     */
    private void showRecords() {
        RecyclerView list = new RecyclerView(mActivity);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        WithdrawListAdapter adapter = new WithdrawListAdapter(new ArrayList<>());
        list.setAdapter(adapter);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.withdraw_record)
                .setView(list)
                .setPositiveButton(R.string.yl_ok, null)
                .show();
        WalletRest.instance().withdrawlist("1", "1", new Step<WithdrawListEntity>() {
            @Override
            protected void onSuccess(WithdrawListEntity entity) {
                // Only records whose isAvailable is true are kept; a null data list gives the same
                // empty result as an empty one.
                ArrayList<WithdrawEntity> records = new ArrayList<>();
                if (entity.getData() != null) {
                    for (WithdrawEntity record : entity.getData()) {
                        if (record.isAvailable()) {
                            records.add(record);
                        }
                    }
                }
                // An empty result still reaches updateData below, so the list is cleared and the
                // toast explains why.
                if (records.isEmpty()) {
                    ToastUtil.showCenter(mActivity, mActivity.getString(R.string.withdraw_record_empty));
                }
                adapter.updateData(records);
            }
        });
    }
}
