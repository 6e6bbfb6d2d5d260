/*
 * Shows a comment panel that slides up from the bottom. It has a header, a scrolling comment list
 * with a loading footer, an empty-state label, and a single-line input with a send button pinned
 * to the bottom. createView builds the views in code and stores them in lateinit fields, which the
 * presenter and the keyboard listener read afterwards, so those fields must not be touched before
 * createView runs. Replies, item clicks, send and back are forwarded to CommentPresenter, which
 * also gets onResume, its first data load once the enter animation ends, and destroy after the
 * view is torn down. initData registers a layout listener that lifts the input above the soft
 * keyboard, and onDestroyView removes it.
 */
package com.draralio.captainamerican.comment

import android.graphics.Color
import android.graphics.Rect
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.draralio.captainamerican.ArgumentKey
import com.draralio.captainamerican.R
import com.draralio.captainamerican.adapter.HeadFootRecycleAdapter
import com.draralio.captainamerican.fragment.BaseFragment
import com.draralio.captainamerican.viewholder.CommonViewHolder
import com.draralio.tech.app.fragment.LoginFragment
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onEditorAction
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.recyclerview.v7.recyclerView

class CommentFragment : BaseFragment() {
    /**
     * Created on first use and bound to this fragment; every click handler and lifecycle hook
     * below goes through this one instance.
     */
    internal val presenter: CommentPresenter by lazy {
        CommentPresenter(this)
    }

    lateinit var recycleView: RecyclerView
    lateinit var textTitle: TextView
    lateinit var commentEdit: EditText
    lateinit var isLoginView: View
    lateinit var sendImage: ImageView
    lateinit var footView: TextView
    lateinit var commentNull: TextView

    override fun initData() {
        view?.run {
            // Runs on every layout pass of the window, so it must stay cheap; it is registered on
            // the fragment's own root and is removed when the view is destroyed.
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                // The hidden part of the root view is taken as the soft keyboard height
                val rect = Rect()
                getWindowVisibleDisplayFrame(rect)
                // Example: a root 2000 px tall with a visible frame of 1900 px gives 100 px, while
                // with the keyboard open and a frame of 1100 px it gives 900 px.
                val keyboardHeight = rootView.height - (rect.bottom - rect.top)
                // A gap below 80 dp is treated as system bars rather than a keyboard. The first
                // such nonzero gap is kept in min as the baseline. When the keyboard closes on an
                // empty input, the input is reset through the presenter.
                if (keyboardHeight < context.dip(80)) {
                    if (commentEdit.text.isNullOrEmpty()) presenter.resetEdit()
                    softShow = false
                    if (min == 0 && keyboardHeight != 0) min = keyboardHeight
                } else softShow = true
                // Shifts the input by the baseline minus the keyboard height: with min 100 and a
                // 900 px gap it moves by -800 px, and with the keyboard hidden it returns to 0.
                commentEdit.translationY = min.toFloat() - keyboardHeight.toFloat()
            }.also { viewTreeObserver?.addOnGlobalLayoutListener(it) }
        }
    }

    override fun createView(): View = UI {
        relativeLayout {
            verticalLayout {
                backgroundColorResource = R.color.color_15132B
                relativeLayout {
                    textTitle = textView {
                        textResource = R.string.comment
                        textColor = Color.WHITE
                        textSize = 14f
                    }.lparams {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    imageView {
                        imageResource = R.mipmap.icon_cancel_xx
                        setPadding(dip(5), dip(5), dip(5), dip(5))
                        onClick { onBackPress() }
                    }.lparams(dip(20), dip(20)) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = dip(10)
                    }
                }.lparams(matchParent, dip(40))
                recycleView = recyclerView {
                    layoutManager = LinearLayoutManager(activity)
                    // Normal rows come from CommentViewHolder, which draws item views from the
                    // shared viewPool and receives the USER_ID argument; reply taps reach
                    // presenter.clickReply with the row's position, item and data.
                    adapter = HeadFootRecycleAdapter(
                            createNormalHolder = {
                                CommentViewHolder.createViewHolder(activity!!, viewPool,
                                        arguments?.getString(ArgumentKey.USER_ID.value) ?: "") { position, item, data ->
                                    presenter.clickReply(position, item, data)
                                }
                            }, createFootHolder = { context ->
                        CommonViewHolder(context.relativeLayout {
                            // The footer label starts GONE and is kept in footView so it can be
                            // shown later.
                            footView = textView {
                                textColor = Color.WHITE
                                alpha = 0.4f
                                textSize = 12f
                                visibility = View.GONE
                                gravity = Gravity.CENTER
                                textResource = R.string.loading_more
                            }.lparams(matchParent, wrapContent) {
                                leftMargin = dip(10)
                                topMargin = dip(10)
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                            }
                        })
                    }, clickItem = { v, p -> presenter.clickItemView(v, p) })

                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, dip(405)) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = dip(45)
            }
            commentEdit = editText {
                hint = "喜欢就要说出来"
                textSize = 15f
                imeOptions = EditorInfo.IME_ACTION_SEND
                // Only the send action triggers clickSend; any other editor action is ignored.
                onEditorAction{ v, i, event ->
                    if(i == EditorInfo.IME_ACTION_SEND) presenter.clickSend()
                }
                // TYPE_CLASS_TEXT without the multi-line flag keeps the field single-line, so the
                // keyboard offers the send action instead of a newline.
                inputType = InputType.TYPE_CLASS_TEXT
                id = R.id.video_list_comment
                setHintTextColor(ContextCompat.getColor(activity!!, R.color.white_transparent))
                textColor = Color.WHITE
                backgroundColorResource = R.color.color_28273B
                // The 52 dp right padding keeps the text clear of the 45 dp send icon and its 5 dp
                // right margin.
                setPadding(dip(15), paddingTop, dip(52), paddingBottom)
                gravity = Gravity.CENTER_VERTICAL
                // Input longer than 500 characters is cut off, pasted text included.
                filters = arrayOf(InputFilter.LengthFilter(500))
            }.lparams(matchParent, dip(45)) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            // Added after the input with the same size and bottom alignment, so it is drawn above
            // the input and takes its taps, opening the login dialog instead of focusing the
            // field.
            isLoginView = view {
                onClick { goLogin(childFragmentManager) }
            }.lparams(matchParent, dip(45)) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            // Added after the login overlay, so it sits above the overlay and receives send taps
            // directly.
            sendImage = imageView {
                onClick { presenter.clickSend() }
                setPadding(dip(13), dip(13), dip(13), dip(13))
                imageResource = R.mipmap.icon_push

            }.lparams(dip(45), dip(45)) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = dip(5)
            }
            // The empty-state label is placed 200 dp above the bottom, inside the area covered by
            // the list panel.
            commentNull = textView {
                textColorResource = R.color.white_transparent
                textResource = R.string.comment_null
                gravity = Gravity.CENTER
            }.lparams(matchParent, wrapContent) {
                bottomMargin = dip(200)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            onClick { }
            // A view keeps only the last click listener set on it, so taps handled by the root
            // itself call onBackPress.
            onClick { onBackPress() }

        }
    }.view
    fun goLogin(manager: FragmentManager) {
        // Resolves the login screen by its ARouter path. Anything that is not a DialogFragment is
        // ignored, and the dialog is shown on the given manager only when it is neither added nor
        // visible.
        val fragment = ARouter.getInstance().build("/widget/LoginFragment").navigation() as Fragment
        if (fragment is DialogFragment) {
            fragment as LoginFragment
            if (!fragment.isAdded && !fragment.isVisible) {
                fragment.show(manager, "TAG")
            }
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Returning the loaded animation replaces the default transition; transit and nextAnim are
        // not used.
        val animation: Animation?
        if (enter) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_bottom_enter)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Loading comments waits for the slide-in to finish, so the list fills only
                    // once the panel is fully up.
                    presenter.initData()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
        } else animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_bottom_exit)
        return animation
    }

    /**
     * The baseline gap in pixels between the root height and the visible frame while the keyboard
     * is hidden; it stays 0 until the first nonzero measurement.
     */
    private var min = 0
    /**
     * True while the measured gap is at least 80 dp; the listener from initData updates it on
     * every layout pass.
     */
    var softShow = false
    /**
     * Held so onDestroyView can remove the same listener instance that initData registered.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * A pool of CommentItemView instances shared with the row holders. Each new one is built
     * through Anko with theme 0, so its context is not wrapped in another theme.
     */
    internal val viewPool by lazy {
        ViewPool<CommentItemView>(create = {
            UI {
                ankoView({ CommentItemView(it) }, theme = 0) {}
            }.view as CommentItemView
        })
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * The presenter's return value decides whether the back press was consumed.
     */
    override fun onBackPress(): Boolean {
        return presenter.onBackPress()
    }

    override fun onDestroyView() {
        // The fragment's view is already off the window here, so its own viewTreeObserver is a
        // fresh one; the listener sits on the window's observer, reached through the decor view.
        layoutListener?.let { l -> activity?.window?.decorView?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(l) }
        layoutListener = null
        super.onDestroyView()
        // The presenter is released only after the base class has torn down the view.
        presenter.destroy()
    }
}
