/*
 * Lays out selectable text tags from left to right and starts a new row when the next tag would
 * pass the available width. Each InnerTag gets one TextView child. mTags keeps the tags in the
 * same order as the children, so a tag's list index is its child index. A click flips that tag's
 * selected flag and recolours its child, and selectedTags reads the flags back in display order.
 * onMeasure and onLayout walk the children with the same wrapping rule, so changing one means
 * changing the other.
 */
package com.sytetor.smart.classroom_teacher.framework.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择的标签组。标签按行排列，放不下时换行；点击标签切换选中状态
 */
public class TagView extends ViewGroup {

    private static final int COLOR_SELECTED = Color.parseColor("#33b5e5");
    private static final int COLOR_PLAIN = Color.parseColor("#eeeeee");
    private static final int TEXT_PLAIN = Color.parseColor("#666666");

    /** 与子View一一对应 */
    private final List<InnerTag> mTags = new ArrayList<>();
    private final int mGap;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is 8 dp in pixels. It separates tags across and down and sets each tag's
        // padding.
        mGap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 清空后显示这些标签
     */
    public void replace(List<? extends InnerTag> tags) {
        // Clearing both the list and the children keeps them aligned by index.
        mTags.clear();
        removeAllViews();
        add(tags);
    }

    /**
     * 在末尾追加标签
     */
    public void add(List<? extends InnerTag> tags) {
        for (InnerTag tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag.text());
            view.setPadding(mGap, mGap / 2, mGap, mGap / 2);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setOnClickListener(v -> selectTag(tag));
            // The tag and its view are appended together, which keeps the index match that
            // selectTag relies on.
            mTags.add(tag);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Paints the starting state, so a tag already marked selected shows as selected.
            refresh(view, tag);
        }
    }

    /**
     * 切换标签的选中状态
     */
    public void selectTag(InnerTag tag) {
        tag.setSelected(!tag.isSelected());
        // indexOf finds the first entry equal to the tag, so with duplicates only that child is
        // recoloured. A tag not in this view still has its flag flipped, but no view changes.
        int index = mTags.indexOf(tag);
        if (index >= 0) {
            refresh((TextView) getChildAt(index), tag);
        }
    }

    /**
     * 选中的标签，按显示顺序
     */
    public List<InnerTag> selectedTags() {
        List<InnerTag> selected = new ArrayList<>();
        for (InnerTag tag : mTags) {
            if (tag.isSelected()) {
                selected.add(tag);
            }
        }
        return selected;
    }

    private void refresh(TextView view, InnerTag tag) {
        view.setBackgroundColor(tag.isSelected() ? COLOR_SELECTED : COLOR_PLAIN);
        view.setTextColor(tag.isSelected() ? Color.WHITE : TEXT_PLAIN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width, no row ever wraps.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A row breaks only when it already holds a tag, so a tag wider than the row still
            // gets placed, alone on its row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mGap;
            // x carries a trailing gap, which is removed here. For example, tags 50 and 60 wide
            // with a 16 px gap make x 142 and width 126.
            width = Math.max(width, x - mGap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the top of the last row plus its tallest tag. resolveSize then fits both sizes
        // to the parent's spec.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given and places each child at the same row position
        // the measuring walk computed.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mGap;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mGap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    /**
     * 一个标签：显示 {@link #text()}，记录是否选中
     */
    public static abstract class InnerTag {
        /**
         * Selection lives on the tag, not the view, so replace and re-adding the same tag keep its
         * state.
         */
        private boolean mSelected;

        public abstract String text();

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }
    }
}
