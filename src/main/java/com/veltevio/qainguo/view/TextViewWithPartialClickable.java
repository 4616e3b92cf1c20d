/*
 * A span that paints part of a TextView's text in a fixed color, with an optional underline, and
 * passes taps on that text to an optional listener.
 */
package com.veltevio.qainguo.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 用于TextView中实现部分文字可点击
 */
public class TextViewWithPartialClickable extends ClickableSpan {
    private int mColor; // 字体颜色
    private boolean mNeedUnderLine; // 是否需要下划线
    private View.OnClickListener mListener;

    public TextViewWithPartialClickable(int color, boolean needUnderline, View.OnClickListener listener) {
        super();
        mColor = color;
        mNeedUnderLine = needUnderline;
        mListener = listener;
    }

    /**
     * Clears the TextView's tap highlight first, then calls the listener only if one was given, so
     * a null listener leaves the span inert.
     */
    @Override
    public void onClick(View widget) {
        // 去掉点击时的背景高亮
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
        }

        if (null != mListener) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mNeedUnderLine);
    }
}
