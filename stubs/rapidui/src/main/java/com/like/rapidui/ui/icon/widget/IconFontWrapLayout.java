package com.like.rapidui.ui.icon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.like.rapidui.R;

/**
 * Stand-in for the RapidUi library's icon row, written from the app's calls: a LinearLayout with an
 * icon ("{fa-...}" text), a title and a right text, given in XML (ifw_icon, ifw_title,
 * ifw_rightText) or with the setters followed by {@link #commit()}. While selected it shows the
 * selected icon, when one is set.
 */
public class IconFontWrapLayout extends LinearLayout {

    private final IconTextView mIconView;
    private final TextView mTitleView;
    private final TextView mRightView;

    private String mTitle;
    private String mIcon;
    private String mIconSelected;
    private String mRightText;

    public IconFontWrapLayout(Context context) {
        this(context, null);
    }

    public IconFontWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rapid_icon_font_wrap, this);
        mIconView = findViewById(R.id.rapid_ifw_icon);
        mTitleView = findViewById(R.id.rapid_ifw_title);
        mRightView = findViewById(R.id.rapid_ifw_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconFontWrapLayout);
        mTitle = a.getString(R.styleable.IconFontWrapLayout_ifw_title);
        mIcon = a.getString(R.styleable.IconFontWrapLayout_ifw_icon);
        mRightText = a.getString(R.styleable.IconFontWrapLayout_ifw_rightText);
        a.recycle();
        commit();
    }

    public IconFontWrapLayout setTitle(String title) {
        mTitle = title;
        return this;
    }

    public IconFontWrapLayout setIcon(String icon) {
        mIcon = icon;
        return this;
    }

    /** Icon shown while the view is selected. */
    public IconFontWrapLayout setIconSelected(String iconSelected) {
        mIconSelected = iconSelected;
        return this;
    }

    public IconFontWrapLayout setRightText(String rightText) {
        mRightText = rightText;
        return this;
    }

    /** Shows the values given to the setters. */
    public void commit() {
        String icon = isSelected() && mIconSelected != null ? mIconSelected : mIcon;
        mIconView.setText(icon);
        mIconView.setVisibility(TextUtils.isEmpty(icon) ? GONE : VISIBLE);
        mTitleView.setText(mTitle);
        mRightView.setText(mRightText);
    }

    public TextView getRightView() {
        return mRightView;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (mIconView != null) {
            commit();
        }
    }
}
