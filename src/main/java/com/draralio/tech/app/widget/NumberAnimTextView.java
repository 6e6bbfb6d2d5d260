/*
 * TextView that counts from a start number to an end number with a ValueAnimator over BigDecimal
 * values, formatting each frame between a prefix and a postfix. setNumberString checks the two
 * strings, which also sets isInt for format. A valid pair animates through start, and any other
 * pair is shown as raw text. Prefix, postfix, duration and the animation switch are read when
 * start runs, so they must be set before setNumberString.
 */
package com.draralio.tech.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberAnimTextView extends TextView {
    private boolean isInt;
    private String mNumStart = "0";
    private String mNumEnd;
    private long mDuration = 2000;
    private String mPrefixString = "";
    private String mPostfixString = "";
    private boolean mIsEnableAnim = true;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 用于设置结束值
     */
    public void setNumberString(String number) {
        setNumberString("0", number);
    }

    /**
     * 用于设置开始值和结束值
     */
    public void setNumberString(String numberStart, String numberEnd) {
        mNumStart = numberStart;
        mNumEnd = numberEnd;
        // Example: ("0", "12.50") passes the decimal check with isInt false; ("1.5", "abc") fails
        // and the raw end text is shown.
        if (checkNumString(numberStart, numberEnd)) {
            start();
        } else {
            setText(mPrefixString + numberEnd + mPostfixString);
        }
    }


    /**
     * 用于设置是否动画
     * */
    public void setEnableAnim(boolean isEnableAnim){
        mIsEnableAnim = isEnableAnim;
    }

    /**
     * 设置动画时间
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * 数字前的修饰文字
     */
    public void setPrefixString(String prefix) {
        mPrefixString = prefix;
    }

    /**
     * 数字后的修饰文字
     */
    public void setPostfixString(String postfix) {
        mPostfixString = postfix;
    }

    /**
     * 检查用户输入的字符串是不是正确的数字格式
     */
    private boolean checkNumString(String numberStart, String numberEnd) {
        // isInt is kept in a field because format reads it on every frame, so it must be computed
        // here before start runs.
        isInt = numberEnd.matches("-?\\d*") && numberStart.matches("-?\\d*");
        if (isInt) {
            return true;
        } else if ("0".equals(numberStart) && numberEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*")) {
            return true;
        } else if (numberEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*")
                && numberStart.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*")) {
            return true;
        }
        return false;
    }


    private void start() {
        // 关闭动画后 直接显示
        if (!mIsEnableAnim){
            // With animation off the end value still goes through format, so a decimal end such as
            // "1234.5" from "0" shows "1,234.5".
            setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
            return;
        }

        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(mNumStart), new BigDecimal(mNumEnd));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal currentValue = (BigDecimal) animation.getAnimatedValue();
                setText(mPrefixString + format(currentValue) + mPostfixString);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The final text is the raw end string, not the formatted one, so grouping
                // separators shown during the run disappear. This listener also fires after
                // cancel, so a view detached mid-run is left showing the end value.
                setText(mPrefixString + mNumEnd + mPostfixString);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null){
            animator.cancel();
        }
    }

    private String format(BigDecimal value) {
        StringBuilder pattern = new StringBuilder();
        if (isInt) {
            // Integers use a pattern without grouping, so 12345 prints as 12345.
            pattern.append("####");
        } else {
            String[] startNumbers = mNumStart.split("\\.");
            String[] endNumbers = mNumEnd.split("\\.");
            // Decimal places come from the start string only when it has a fraction part and the
            // end string does not; otherwise they come from the end. Example: start "0" and end
            // "12.345" give three places and the pattern #,##0.000.
            endNumbers = startNumbers.length > endNumbers.length ? startNumbers : endNumbers;
            int decimalNum = 0;
            if (endNumbers.length > 1 && endNumbers[1] != null) {
                decimalNum = endNumbers[1].length();
            }
            pattern.append("#,##0");
            if (decimalNum > 0) {
                pattern.append(".");
                for (int i = 0; i < decimalNum; ++i) {
                    pattern.append("0");
                }
            }
        }
        DecimalFormat df = new DecimalFormat(pattern.toString());
        return df.format(value);
    }


    private static class BigDecimalEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;
            // Linear interpolation start + (end - start) * fraction; the float fraction's extra
            // binary digits are rounded away by the decimal pattern in format.
            BigDecimal result = end.subtract(start);
            return result.multiply(new BigDecimal(fraction)).add(start);
        }
    }

}
