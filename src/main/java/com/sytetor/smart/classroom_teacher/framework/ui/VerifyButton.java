/*
 * Shows a countdown on a clickable text button. A click starts it through the wrapped listener, or
 * code can call countDown(). The countdown disables the view, posts a one-second tick on the
 * view's message queue and shows the saved label with the remaining seconds. It ends by restoring
 * the label and re-enabling the view, either when the count reaches zero or when stop() is called.
 * mLock and mText are shared between the ticks and the setText override.
 */
package com.sytetor.smart.classroom_teacher.framework.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 验证码按钮
 */
public class VerifyButton extends AppCompatTextView
{

    /** 是否自动启动，如果启动，在点击后立刻开始倒计时 */
    private boolean mAutoStart = true;

    /** 倒计时是否被锁住（开始倒计时至结束） */
    private boolean mLock = false;

    /** 倒计时总时长，单位s */
    private int mDuration = 60;

    /** 本次倒计时剩余秒数，每次开始时从{@link #mDuration}重置 */
    private int mTime = 60;

    /** 倒计时，每秒钟run一次 */
    private Runnable countDown = new Runnable()
    {
        @Override
        public void run()
        {
            // While mLock is true the setText override leaves mText alone, so each tick can show
            // "label(n)" and the plain label can still be restored later. With mDuration 60 the text
            // runs from (60) down to (0), one step per second, before the button is re-enabled.
            setText(String.format("%s(%d)", mText, mTime));
            // The zero tick is still shown before the countdown finishes. A duration of 0 or less
            // shows a single "(n)" and then ends on that same tick.
            if (mTime > 0)
            {
                mTime--;
                postDelayed(countDown, 1000);
            }
            else
            {
                // 倒计时结束，恢复初始状态
                mLock = false;
                setEnabled(true);
                setText(mText);
            }
        }
    };

    /** 倒计时开始前，按钮显示的文本，用以结束倒计时后恢复 */
    private CharSequence mText;

    public VerifyButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Reads the text after the super constructor has applied its attributes, so that text
        // becomes the label restored after each countdown.
        mText = getText();
    }

    public VerifyButton(Context context)
    {
        this(context, null);
    }

    public VerifyButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * 是否开启自动倒计时
     */
    public void setAutoStart(boolean autoStart)
    {
        mAutoStart = autoStart;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l)
    {
        // Even a null listener is wrapped, so auto start still works without a caller listener.
        super.setOnClickListener(new OnClickListenerWrapper(l));
    }

    /**
     * 设置一次倒计时的时长，规则参见{@link #mDuration}
     */
    public void setDuration(int time)
    {
        // Only the next countDown() uses this value, because a running countdown keeps its current
        // mTime.
        this.mDuration = time;
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        if (!mLock)
        {
            mText = text;
        }
        super.setText(text, type);
    }

    /**
     * 启动一次新的倒计时
     */
    public void countDown()
    {
        // 开始倒计时，禁用按钮
        setEnabled(false);
        mLock = true;
        // mLock is set before the first tick runs, so the "label(n)" text never overwrites mText.
        mTime = mDuration;
        post(countDown);
    }

    /**
     * 停止当前倒计时，并恢复初始文本
     */
    public void stop()
    {
        if (mLock)
        {
            // Drops the pending tick, so no later tick can re-disable the view after it is
            // restored.
            removeCallbacks(countDown);
            mLock = false;
            this.setEnabled(true);
            setText(mText);
        }
    }

    private class OnClickListenerWrapper implements OnClickListener
    {
        private OnClickListener mListener;

        OnClickListenerWrapper(OnClickListener l)
        {
            this.mListener = l;
        }

        @Override
        public void onClick(View v)
        {
            // The countdown starts before the caller's listener runs, so that listener already
            // sees the view disabled and locked.
            if (mAutoStart)
            {
                countDown();
            }

            if (mListener != null)
            {
                mListener.onClick(v);
            }
        }
    }
}
