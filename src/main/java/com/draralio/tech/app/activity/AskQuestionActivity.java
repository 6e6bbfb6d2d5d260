/*
 * Screen where a logged-in user types a question title, gets suggestions, can add a description,
 * and posts the question. initViews places a suggestion page and a description page in one
 * container, with the description page hidden. Later show and hide calls switch between them,
 * found by the QuestionPage names used as fragment tags. Each title edit runs updateView, which
 * sets the suggestion page, the clear icon and the post controls. Posting reads the description
 * page, sends both texts through QuestionRest, then opens the review screen on success or shows a
 * dialog for known error codes.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.SearchListener;
import com.draralio.tech.app.fragment.QuestionDescFragment;
import com.draralio.tech.app.fragment.QuestionSuggestionFragment;
import com.draralio.tech.app.fragment.SearchResultFragment;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.KeyboardLayout;
import com.draralio.tech.common.entity.Page;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.entity.SingleDataEntity;
import com.draralio.tech.common.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

public class AskQuestionActivity extends BaseActivity implements View.OnClickListener, SearchListener {

    /**
     * Retcodes from the create request that doAbnormalResponse turns into dialogs. Any other
     * failing code shows nothing.
     */
    private static final String CODE_FREQUENT_QUESTION = "305";
    private static final String CODE_REPEAT_QUESTION = "306";
    /**
     * Inclusive length limits for the trimmed title. 4 to 50 characters enable posting, and longer
     * text is cut back to 50.
     */
    private static final int EDIT_TITLE_MIN_NUM = 4;
    private static final int EDIT_TITLE_MAX_NUM = 50;

    private KeyboardLayout mKeyboardLayout;
    private EditText mTitleEdit;
    private TextView mTvSurplus, mCancel, mSurplus, mAddDesc;
    private Button mBtnPost;
    private ImageView mClear;
    private View mPostColumn;

    private FragmentManager mFragmentManager;
    private NSubscriber mNSubscriber;

    /**
     * Guests are sent to the login screen with no report. Otherwise the screen opens and a
     * QUESTION_ASK event is reported, with the caller's page name under "referpage".
     */
    public static void start(Context context, String from) {
        if (!User.getInstance().isLogined()) {
            LoginActivity.start(context);
        } else {
            Intent intent = new Intent(context, AskQuestionActivity.class);
            context.startActivity(intent);
            Map params = new HashMap();
            params.put("referpage", from);
            ReportUtil.instance().report(ReportUtil.EVENT.QUESTION_ASK, params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        initViews();
        initListeners();
    }

    private void initViews()
    {
        mKeyboardLayout = (KeyboardLayout) findViewById(R.id.root_layout);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mTitleEdit = (EditText) findViewById(R.id.et_title);
        mTvSurplus = (TextView) findViewById(R.id.tv_surplus);
        mClear = (ImageView) findViewById(R.id.ic_clear);
        mPostColumn = findViewById(R.id.layout_post_column);
        mSurplus = (TextView) findViewById(R.id.tv_surplus);
        mAddDesc = (TextView) findViewById(R.id.tv_add_desc);
        mBtnPost = (Button) findViewById(R.id.btn_post);

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        QuestionSuggestionFragment suggestionFragment = new QuestionSuggestionFragment();
        // Tags are the enum names, so findFragmentByTag(QuestionPage.X.name()) elsewhere finds
        // these instances.
        transaction.add(R.id.layout_content, suggestionFragment, QuestionPage.QUESTION_SUGGESTION.name());
        QuestionDescFragment descFragment = new QuestionDescFragment();
        transaction.add(R.id.layout_content, descFragment, QuestionPage.QUESTION_DESC.name());
        // With the description page hidden, isFragmentHidden(QUESTION_DESC) is true. updateView
        // and enablePostColumn read that as suggestion mode.
        transaction.hide(descFragment);
        transaction.commitAllowingStateLoss();
    }

    private void initListeners() {
        mClear.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mAddDesc.setOnClickListener(this);
        mBtnPost.setOnClickListener(this);
        mTvSurplus.setOnClickListener(this);

        mKeyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean active, int height) {
                // Lifts the post bar by the keyboard height so it stays above the keyboard, and
                // puts it back at 0 when the keyboard closes.
                mPostColumn.setTranslationY(active?-height:0);
            }
        });

        mTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only when the title has focus and holds untrimmed text,
                // even if that text is only spaces.
                if (hasFocus && mTitleEdit.getText().toString().length()!=0){
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.GONE);
                }
            }
        });

        mTitleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes hardware Enter key events, so Enter never reaches the title's default
                // handling. IME actions, which arrive with a null event, return false.
                return  event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        mTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a title of only spaces counts as empty and keeps posting
                // disabled.
                updateView(s.toString().trim());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN. The keyboard closes when it is open, the description page is
        // hidden, and the touch falls outside both the title and the post bar. The event still
        // goes to super, so the tapped view gets it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mKeyboardLayout != null && mKeyboardLayout.isKeyboardActive()
                    && isFragmentHidden(QuestionPage.QUESTION_DESC.name())
                    && isShouldHideKeyboard(mTitleEdit, ev)
                    && isShouldHideKeyboard(mPostColumn, ev)) {
                WindowUtil.hideKeyboard(mTitleEdit);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()) {
            case R.id.tv_cancel:
                showExitDialog();
                break;

            case R.id.ic_clear:
                // This runs the text watcher, so updateView("") also hides the suggestion page and
                // disables posting.
                mTitleEdit.setText("");
                mSurplus.setText("");
                break;

            case R.id.tv_add_desc:
                // Hides every page first, so only the description page is visible afterwards.
                hideAllFragment();
                Fragment descFragment = mFragmentManager.findFragmentByTag(QuestionPage.QUESTION_DESC.name());
                if (descFragment != null && descFragment instanceof QuestionDescFragment) {
                    QuestionDescFragment descFrag = (QuestionDescFragment) descFragment;
                    mFragmentManager.beginTransaction().show(descFrag).commitAllowingStateLoss();
                }
                break;

            case R.id.btn_post:
                postQuestion();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key asks for confirmation instead of closing the screen at once.
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle(getString(R.string.confirm_exit))
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        finish();
                        // The null check guards against a listener call with no dialog instance.
                        if (dialog != null){
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                }).show();
    }

    /**
     * Title text decides both the page shown and the post controls. Empty text hides the clear
     * icon and, in suggestion mode, every page. Non-empty text in suggestion mode refreshes and
     * shows the suggestions. While the description page is visible, the pages are left as they
     * are.
     */
    private void updateView(String content)
    {
        boolean isDescHidden = isFragmentHidden(QuestionPage.QUESTION_DESC.name());
        if (TextUtils.isEmpty(content)) {
            mClear.setVisibility(View.INVISIBLE);
            if (isDescHidden) {
                hideAllFragment();
            }
            enablePostColumn(false);
        } else {
            mClear.setVisibility(View.VISIBLE);
            if (isDescHidden) {
                hideAllFragment();
                Fragment suggestionFragment = mFragmentManager.findFragmentByTag(QuestionPage.QUESTION_SUGGESTION.name());
                if (suggestionFragment != null && suggestionFragment instanceof QuestionSuggestionFragment) {
                    QuestionSuggestionFragment sugFragment = (QuestionSuggestionFragment) suggestionFragment;
                    // Runs the suggestion query before showing the page, so it opens on results
                    // for the current title.
                    sugFragment.search(content);
                    mFragmentManager.beginTransaction().show(sugFragment).commitAllowingStateLoss();
                }
            }
            // Example: "abc" (3) disables posting, "abcd" (4) enables it, and 51 characters
            // disable it until the truncation below.
            enablePostColumn(content.length() >= EDIT_TITLE_MIN_NUM && content.length() <= EDIT_TITLE_MAX_NUM);

            if (content.length() > EDIT_TITLE_MAX_NUM) {
                // setText runs the watcher again with 50 characters, and that second updateView
                // pass turns posting back on. Leading spaces are lost because content is already
                // trimmed.
                mTitleEdit.setText(content.substring(0, EDIT_TITLE_MAX_NUM));
                // Puts the cursor at the end, since setText would otherwise move it.
                mTitleEdit.setSelection(mTitleEdit.getText().length());
                ToastUtil.show(this, R.string.exceed_max_size);
            }
        }
    }

    /**
     * SearchListener callback. Empty input shows a toast only. Non-empty input closes the keyboard
     * and puts the text in the title, which sends it through updateView by way of the watcher.
     */
    @Override
    public void search(String content, String from)
    {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, R.string.empty_content);
        } else {
            WindowUtil.hideKeyboard(mTitleEdit);
            mTitleEdit.setText(content);
            // The cursor goes after the new text so the user can keep typing.
            mTitleEdit.setSelection(content.length());
            hideAllFragment();
            Fragment questionRecFragment = mFragmentManager.findFragmentByTag(QuestionPage.QUESTION_SUGGESTION.name());
            if (questionRecFragment != null && questionRecFragment instanceof SearchResultFragment) {
                QuestionSuggestionFragment fragment = (QuestionSuggestionFragment)questionRecFragment;
                fragment.search(content);
                mFragmentManager.beginTransaction().show(questionRecFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Does nothing for a null page or a tag with no fragment. Each call commits its own
     * transaction.
     */
    private void showFragment(QuestionPage page, boolean isShown) {
        if (page != null) {
            Fragment f = mFragmentManager.findFragmentByTag(page.name());
            if (f != null) {
                if (isShown) {
                    mFragmentManager.beginTransaction().show(f).commitAllowingStateLoss();
                } else {
                    mFragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Commits one hide transaction per QuestionPage value.
     */
    private void hideAllFragment() {
        for (QuestionPage page : QuestionPage.values()) {
            showFragment(page, false);
        }
    }

    /**
     * The post button follows enable. While the description page is shown, "add description" stays
     * disabled and greyed whatever enable says.
     */
    private void enablePostColumn(boolean enable)
    {
        int disableTextClr = R.color.color_text_disable;
        if (!isFragmentHidden(QuestionPage.QUESTION_DESC.name())) {
            mAddDesc.setEnabled(false);
            mAddDesc.setTextColor(getResources().getColor(R.color.color_text_disable));
        } else {
            mAddDesc.setEnabled(enable);
            mAddDesc.setTextColor(getResources().getColor(enable ? R.color.color_text_enable : disableTextClr));
        }

        mBtnPost.setEnabled(enable);
        mBtnPost.setBackgroundResource(enable ? R.drawable.selector_bg_btn_press : R.drawable.bg_btn_disable);
    }

    /**
     * Sends the trimmed title, plus the description when it is non-empty, under the keys "title"
     * and "desc". The subscriber is kept in a field.
     */
    private void postQuestion()
    {
        String title = mTitleEdit.getText().toString().trim();
        String desc = "";
        Fragment descFragment = mFragmentManager.findFragmentByTag(QuestionPage.QUESTION_DESC.name());
        if (descFragment != null && descFragment instanceof QuestionDescFragment) {
            QuestionDescFragment sugFragment = (QuestionDescFragment) descFragment;
            desc = sugFragment.getQuestionDesc();
        }

        final Map map = new HashMap();
        map.put("title", title);
        if (!TextUtils.isEmpty(desc)) {
            map.put("desc", desc);
        }

        mNSubscriber = new NSubscriber<SingleDataEntity>() {

            @Override
            public void onError(Throwable e) {
                // Network or parse failures show a centred error toast and leave the screen open
                // for another try.
                ToastUtil.showCenter(AskQuestionActivity.this, getString(R.string.net_error_hint));
            }


            @Override
            public void onNext(SingleDataEntity entity) {
                if (entity == null ) {
                    ToastUtil.show(AskQuestionActivity.this, getString(R.string.net_error_hint));
                } else if (entity.isOk()) {
                    WindowUtil.hideKeyboard(mTitleEdit);
                    // The review screen gets the trimmed title from the field at reply time, with
                    // 0 as its numeric argument, and this screen then closes.
                    QuestionReviewActivity.start(AskQuestionActivity.this, mTitleEdit.getText().toString().trim(), 0);
                    finish();
                } else {
                    // A reply that is not ok goes to the retcode handling, which may show a
                    // dialog.
                    doAbnormalResponse(entity);
                }
            }
        };
        QuestionRest.instance().createQuestion(map, mNSubscriber);
    }

    private void doAbnormalResponse(final SingleDataEntity entity)
    {
        // Only the two known codes show a dialog. Any other code leaves the screen unchanged.
        switch (entity.getRetcode()) {
            case CODE_FREQUENT_QUESTION:
                showQuestionDialog(getString(R.string.question_frequent), getString(R.string.ok), null, null);
                break;

            case CODE_REPEAT_QUESTION:
                // With no data only a one-button dialog appears. Otherwise the data is used as a
                // question id for the second button.
                if (TextUtils.isEmpty(entity.getData())) {
                    showQuestionDialog(getString(R.string.question_repeat), getString(R.string.continue_ask), null, null);
                } else {
                    showQuestionDialog(getString(R.string.question_repeat), getString(R.string.continue_ask), getString(R.string.have_a_look),
                            new CustomDialog.Listener() {

                        @Override
                        public void onPositive(DialogInterface dialogInterface) {
                            // "Continue asking" only closes the dialog, so the user stays on this
                            // screen and can edit the title.
                            dialogInterface.cancel();
                        }

                        @Override
                        public void onNegative(DialogInterface dialogInterface) {
                            // A QuestionEntity with only its id set is enough to open the detail
                            // screen, which is tagged as coming from ASK_QUESTION.
                            QuestionEntity qEntity = new QuestionEntity();
                            qEntity.setId(entity.getData());
                            QuestionDetailActivity.start(AskQuestionActivity.this, qEntity, Page.ASK_QUESTION.getName());
                            dialogInterface.cancel();
                        }
                    });
                }
                break;
        }
    }

    /**
     * With a null listener, the dialog's own default listener is used.
     */
    private void showQuestionDialog(String content, String btnPositive, String btnNegative, CustomDialog.Listener listener) {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle(content)
                .setOk(btnPositive)
                .setCancel(btnNegative)
                .setListener(listener == null ? customDialog.getDefaultListener() : listener)
                .show();
    }

    /**
     * A page with no fragment counts as hidden, so an unadded description page means suggestion
     * mode.
     */
    private boolean isFragmentHidden(String tag) {
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        return fragment == null ? true : fragment.isHidden();
    }

    /**
     * Returns true when the touch lies outside v's box, built from its window position and size.
     * Points on the edges count as outside. Example: left 0, top 100, 300×50 counts x 10, y 120
     * inside and x 10, y 150 outside. A null view returns false, which blocks the keyboard hiding.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event)
    {
        if (v != null) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The constant names double as fragment tags, and values() gives the order hideAllFragment
     * follows.
     */
    private enum QuestionPage {
        QUESTION_SUGGESTION, QUESTION_DESC;
    }
}
