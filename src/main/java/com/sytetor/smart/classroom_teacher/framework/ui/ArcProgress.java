/*
 * Draws a progress gauge as a 270-degree arc: a grey full track, a blue arc for the share
 * progress/max, and the whole percent as centred text. The setters store values and call
 * invalidate, so onDraw repaints from the current fields. Values are never clamped when stored,
 * only when the arc length is computed.
 */
package com.sytetor.smart.classroom_teacher.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度：270度的圆弧显示 progress / max，中间显示百分比
 */
public class ArcProgress extends View {

    /**
     * Android angles grow clockwise from 3 o'clock, so starting at 135 and sweeping 270 ends at 45
     * and leaves a 90-degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStroke;
    private int mMax = 100;
    private int mProgress;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke is 4 dp in pixels, for example 8 px at density 2.
        mStroke = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    /**
     * 不按当前max截断，max可以之后再设置
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 百分比，向下取整；max不大于0时为0
     */
    public int getPercent() {
        // Integer division truncates, so 37 of 120 gives 3700 / 120 = 30. Progress above max gives
        // a value over 100.
        return mMax > 0 ? mProgress * 100 / mMax : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Centres a square of the shorter side and insets it by one stroke width to keep the
        // stroke inside. A 200x100 view with an 8 px stroke gets the rectangle 58..142 by 8..92.
        float left = (getWidth() - size) / 2 + mStroke, top = (getHeight() - size) / 2 + mStroke;
        mRect.set(left, top, left + size - 2 * mStroke, top + size - 2 * mStroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        mPaint.setColor(Color.parseColor("#33b5e5"));
        // Only the sweep is clamped to 0..100, so 150% fills the whole track, while 50% sweeps 135
        // degrees.
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE * Math.max(0, Math.min(getPercent(), 100)) / 100f, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text shows the unclamped percent. The size/12 shift lowers the baseline so the
        // digits sit near the middle.
        canvas.drawText(getPercent() + "%", getWidth() / 2f, getHeight() / 2f + size / 12, mPaint);
    }
}
