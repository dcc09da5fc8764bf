// Stand-in for the tag row widget of com.like.widget: only the members the app calls.
package com.like.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row of coloured text tags.
 */
public class TagView extends LinearLayout {

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Removes every tag.
     */
    public void removeAll() {
        removeAllViews();
    }

    /**
     * Starts a tag showing the given text; {@link Builder#add()} puts it in the row.
     */
    public Builder newTag(String text) {
        return new Builder(text);
    }

    /**
     * Collects the look of one tag.
     */
    public class Builder {
        private final String mText;
        private Drawable mBackground;
        private int mTextSize;
        private int mPadding;
        private int mTextColor;

        Builder(String text) {
            mText = text;
        }

        public Builder background(Drawable background) {
            mBackground = background;
            return this;
        }

        /**
         * Text size in pixels.
         */
        public Builder textSize(int px) {
            mTextSize = px;
            return this;
        }

        /**
         * Padding in pixels on every side; also the gap to the next tag.
         */
        public Builder padding(int px) {
            mPadding = px;
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        /**
         * Adds the tag as a TextView at the end of the row.
         */
        public void add() {
            TextView chip = new TextView(getContext());
            chip.setText(mText);
            chip.setBackground(mBackground);
            chip.setTextColor(mTextColor);
            if (mTextSize > 0) {
                chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            chip.setPadding(mPadding, mPadding, mPadding, mPadding);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = mPadding;
            addView(chip, params);
        }
    }
}
