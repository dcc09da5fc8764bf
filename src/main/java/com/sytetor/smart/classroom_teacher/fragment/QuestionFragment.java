/*
 * Shows one question from a homework, either for answering or, in analysis mode, with its correct
 * answer and explanation. The question is picked by position from the list that QuestionPool holds
 * for the homework id. initQuestion rebuilds the whole screen from that Question on every resume
 * and after each option tap. Answers go straight into the pooled Question object, through option
 * taps or a watcher on the fill-in field. The registered listener is told of each change only
 * outside analysis mode.
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.OnAnswerStatusChangeListener;
import com.sytetor.smart.classroom_teacher.QuestionPool;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseFragment;
import com.like.rapidui.ui.picasso.transformation.AdapterTransformation;
import com.like.rapidui.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QuestionFragment extends BaseFragment {

    private int mIndex;
    private int mHomeworkId;
    private View mRootView;
    private TextView mTvA;
    private TextView mTvB;
    private TextView mTvC;
    private TextView mTvD;
    private EditText mEtAnswer;
    /** The watcher added on the last resume, removed before the next one is added. */
    private TextWatcher mAnswerWatcher;

    private TextView mTvTag;
    private TextView mTvContent;
    private ImageView mIvContent;

    private TextView mTvAnswer;
    private TextView mTvAnalysis;

    private View mLayoutChoice;
    private View mLayoutFill;
    private View mLayoutAnalysis;

    private boolean mIsAnalysis;

    private OnAnswerStatusChangeListener mOnAnswerStatusChangeListener;

    /**
     * Creates the fragment with its position, homework id and mode stored as arguments; onCreate
     * reads them back under the same three keys, so the keys must stay identical in both places.
     */
    public static QuestionFragment getInstance(int index, int homeworkId, boolean isAnalysis) {
        QuestionFragment questionFragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("homeworkId", homeworkId);
        bundle.putBoolean("isAnalysis", isAnalysis);
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndex = getArguments().getInt("index");
        mHomeworkId = getArguments().getInt("homeworkId");
        mIsAnalysis = getArguments().getBoolean("isAnalysis");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands back the view inflated earlier, when the view is asked for again, so the widget
        // fields stay bound to the same views and are not looked up again.
        if (mRootView != null) return mRootView;
        mRootView = inflater.inflate(R.layout.fragment_question, container, false);
        mTvA = mRootView.findViewById(R.id.tv_a);
        mTvB = mRootView.findViewById(R.id.tv_b);
        mTvC = mRootView.findViewById(R.id.tv_c);
        mTvD = mRootView.findViewById(R.id.tv_d);

        mTvTag = mRootView.findViewById(R.id.tv_tags);
        mTvContent = mRootView.findViewById(R.id.tv_content);
        mIvContent = mRootView.findViewById(R.id.iv_content);

        mTvAnswer = mRootView.findViewById(R.id.tv_answer);
        mTvAnalysis = mRootView.findViewById(R.id.tv_analysis);

        mLayoutChoice = mRootView.findViewById(R.id.layout_choice);
        mLayoutFill = mRootView.findViewById(R.id.layout_fill);
        mLayoutAnalysis = mRootView.findViewById(R.id.layout_analysis);

        mEtAnswer = mRootView.findViewById(R.id.et_fill);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("onResume", "index:" + mIndex);
        // Rendering runs on each resume, not once, so the screen reflects the current state of the
        // shared Question objects in the pool.
        initQuestion();

    }

    private void initQuestion() {
        // mIndex must be below the list size or get throws; the Question returned is the pooled
        // instance itself, so every later setMyAnswer changes what other readers of the pool see.
        List<Question> questionList = QuestionPool.getInstance().getQuestions(mHomeworkId);
        Question question = questionList.get(mIndex);
        Log.e("log", question.toString());

        // 题干
        if (question.getContent().startsWith("http")) {
            mIvContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            // 如果题干为空，直接传域名，这样避免Url为空异常，Picasso加载不出来也无所谓
            if (TextUtils.isEmpty(question.getContent()))
                question.setContent(ApiUrl.DOMAIN);
            // Loads the image through Picasso with the logo as the error image, passing the width
            // from ViewUtils to AdapterTransformation.
            Picasso.get()
                    .load(question.getContent())
                    .error(R.mipmap.logo)
                    .transform(new AdapterTransformation(ViewUtils.getInstance(getContext()).getWidth()))
                    .into(mIvContent);
        } else {
            mIvContent.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(question.getContent());
        }

        // Type 0 is a choice question with options A to D; every other type value is rendered as
        // fill-in.
        if (question.getType() == 0) {
            mLayoutChoice.setVisibility(View.VISIBLE);
            mLayoutFill.setVisibility(View.GONE);
            setupChoice("A", mTvA, question.getA(), question.getMyAnswer(), question);
            setupChoice("B", mTvB, question.getB(), question.getMyAnswer(), question);
            setupChoice("C", mTvC, question.getC(), question.getMyAnswer(), question);
            setupChoice("D", mTvD, question.getD(), question.getMyAnswer(), question);
        } else {
            mLayoutChoice.setVisibility(View.GONE);
            mLayoutFill.setVisibility(View.VISIBLE);
            String content = question.getMyAnswer();
            // Only analysis mode shows the "not answered" placeholder for an empty answer; in
            // answering mode the field stays empty so it can be typed into.
            if (TextUtils.isEmpty(content) && mIsAnalysis)
                content = "未作答";
            // The old watcher comes off before setText so that the text set here, such as the
            // placeholder, is not stored as the answer and does not notify the listener; it also
            // keeps watchers from stacking up over repeated renders.
            mEtAnswer.removeTextChangedListener(mAnswerWatcher);
            mEtAnswer.setText(content);

            mEtAnswer.requestFocus();
            // The new watcher captures this render's Question and is kept in mAnswerWatcher so the
            // next render can remove it.
            mEtAnswer.addTextChangedListener(mAnswerWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke overwrites the stored answer with the field's full text.
                    question.setMyAnswer(s.toString());
                    // 答案发生变化，通过回调通知监听者
                    if (mOnAnswerStatusChangeListener != null && !mIsAnalysis) {
                        mOnAnswerStatusChangeListener.onAnswerStatusChanged();
                    }
                }
            });
        }

        // Shows a "no tag added" fallback when the question has no tag.
        if (TextUtils.isEmpty(question.getTag())) {
            mTvTag.setText("未添加标签");
        } else {
            mTvTag.setText(question.getTag());
        }
        // Analysis mode adds the correct answer and the explanation, with a "no analysis yet"
        // fallback when the explanation is empty.
        if (mIsAnalysis) {
            mLayoutAnalysis.setVisibility(View.VISIBLE);
            mTvAnswer.setText(question.getAnswer());
            String analysis = question.getAnalysis();
            if (TextUtils.isEmpty(analysis))
                analysis = "暂无解析";
            mTvAnalysis.setText(analysis);
        } else {
            mLayoutAnalysis.setVisibility(View.GONE);
        }
    }

    /**
     * Renders one option: blank or whitespace-only text hides it; otherwise it shows "letter.
     * text" and is highlighted when the trimmed, upper-cased answer equals the letter, so an
     * answer of " b" marks option B.
     */
    private void setupChoice(final String type, final TextView textView, String content, final String answer, final Question question) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format("%s. %s", type, content));

            // Every branch sets both background and text colour, because the same TextView is
            // reused across renders and must lose a previous highlight.
            if (!TextUtils.isEmpty(answer)) {
                if (type.toUpperCase().equals(answer.trim().toUpperCase())) {
                    // In analysis mode the chosen option turns green if it matches the trimmed,
                    // case-insensitive correct answer and red otherwise, for example chosen "C"
                    // with correct "c" gives green; in answering mode the chosen option gets the
                    // accent background.
                    if (mIsAnalysis) {
                        if (!TextUtils.isEmpty(question.getAnswer()) &&
                                answer.trim().toUpperCase().equals(question.getAnswer().trim().toUpperCase())) {
                            textView.setBackgroundResource(R.drawable.drawable_material_button_green_sq);
                        } else {
                            textView.setBackgroundResource(R.drawable.drawable_material_button_red_sq);
                        }
                    } else {
                        textView.setBackgroundResource(R.drawable.drawable_material_button_accent_sq);
                    }
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setBackgroundResource(R.drawable.drawable_material_button_transparent);
                    textView.setTextColor(Color.BLACK);
                }
            } else {
                textView.setBackgroundResource(R.drawable.drawable_material_button_transparent);
                textView.setTextColor(Color.BLACK);
            }

            // Taps are ignored in analysis mode; otherwise the tapped letter replaces the stored
            // answer and the listener is notified.
            textView.setOnClickListener(v -> {
                if (!mIsAnalysis) {
                    question.setMyAnswer(type);
                    // 答案发生变化，通过回调通知监听者
                    if (mOnAnswerStatusChangeListener != null && !mIsAnalysis) {
                        mOnAnswerStatusChangeListener.onAnswerStatusChanged();
                    }
                    // Re-rendering the whole question moves the highlight to the tapped option and
                    // rebinds all four click listeners.
                    initQuestion();
                }
            });
        }
    }

    /**
     * May be left unset or set to null; both notification sites check for null before calling.
     */
    public void setOnAnswerStatusChangeListener(OnAnswerStatusChangeListener onAnswerStatusChangeListener) {
        this.mOnAnswerStatusChangeListener = onAnswerStatusChangeListener;
    }
}
