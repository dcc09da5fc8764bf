/*
 * Lists the questions of one homework with each one's correct rate, fewest correct answers first.
 * getInstance stores the homework id in the arguments, onCreate reads it into mHomeworkId, and
 * getParams sends it with the request started in onViewCreated. When the correct-rate reply
 * arrives, onResponse re-sorts the adapter data. convert then lays out each question either as a
 * choice question with options or as one that shows only its answer, and getCurrentColor tints a
 * rate badge from red at 0% to green at 100%.
 */
package com.sytetor.smart.classroom_teacher.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.sytetor.smart.classroom_teacher.framework.network.ApiUrl;
import com.like.rapidui.base.BaseListFragment;
import com.like.rapidui.base.Request;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkCorrectFragment extends BaseListFragment<Question> {
    /**
     * The id must be passed in through here, because onCreate reads it from the arguments with no
     * null check.
     */
    public static HomeworkCorrectFragment getInstance(int homeworkId) {
        HomeworkCorrectFragment homeworkCorrectFragment = new HomeworkCorrectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("homeworkId", homeworkId);
        homeworkCorrectFragment.setArguments(bundle);
        return homeworkCorrectFragment;
    }

    private int mHomeworkId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeworkId = getArguments().getInt("homeworkId");
    }

    @Override
    public String getUrl() {
        return ApiUrl.API_HOMEWORK_CORRECT_RATE;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        load();
    }

    @Override
    public boolean getEnableLoadMore() {
        return false;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("homeworkId", mHomeworkId + "");
        return params;
    }

    @Override
    public int getItemView() {
        return R.layout.item_correct;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Question question) {
        // Type 0 is laid out with options A to D and the answer line. Every other type hides the
        // two option rows and shows only the answer.
        if (question.getType() == 0) {
            baseViewHolder.setGone(R.id.fill_content, true);
            baseViewHolder.setGone(R.id.ll_A, true);
            baseViewHolder.setGone(R.id.ll_B, true);
            // Content that begins with "http" is treated as an image URL and loaded into
            // choose_image, with the logo shown if loading fails. Other content is shown as text,
            // and setGone with false hides whichever view is not used.
            if (question.getContent().startsWith("http")){
                baseViewHolder.setGone(R.id.choose_image,true);
                baseViewHolder.setGone(R.id.content,false);
                if (TextUtils.isEmpty(question.getContent())){
                    question.setContent(ApiUrl.DOMAIN);
                }
                Picasso.get().load(question.getContent()).error(R.mipmap.logo).into
                        ((ImageView) baseViewHolder.getView(R.id.choose_image));
            }else {
                baseViewHolder.setGone(R.id.choose_image,false);
                baseViewHolder.setGone(R.id.content,true);
                baseViewHolder.setText(R.id.content,question.getContent());
            }

            // A to C keep their space and are blanked when null, while D is hidden entirely, so a
            // three-option question shows no empty fourth line.
            if (question.getA() != null) {
                baseViewHolder.setText(R.id.A, "A. " + question.getA());
            } else {
                baseViewHolder.setText(R.id.A, "");
            }
            if (question.getB() != null) {
                baseViewHolder.setText(R.id.B, "B. " + question.getB());
            } else {
                baseViewHolder.setText(R.id.B, "");
            }
            if (question.getC() != null) {
                baseViewHolder.setText(R.id.C, "C. " + question.getC());
            } else {
                baseViewHolder.setText(R.id.C, "");
            }
            if (question.getD() != null) {
                baseViewHolder.setText(R.id.D, "D. " + question.getD());
                baseViewHolder.setGone(R.id.D, true);
            } else {
                baseViewHolder.setGone(R.id.D, false);
            }

            baseViewHolder.setText(R.id.fill_content, "答案：" + question.getAnswer());
        } else {
            baseViewHolder.setGone(R.id.fill_content, true);
            baseViewHolder.setGone(R.id.ll_A, false);
            baseViewHolder.setGone(R.id.ll_B, false);
            if (question.getContent().startsWith("http")){
                baseViewHolder.setGone(R.id.choose_image,true);
                baseViewHolder.setGone(R.id.content,false);
                if (TextUtils.isEmpty(question.getContent())){
                    question.setContent(ApiUrl.DOMAIN);
                }
                Picasso.get().load(question.getContent()).error(R.mipmap.logo).into
                        ((ImageView) baseViewHolder.getView(R.id.choose_image));
            }else {
                baseViewHolder.setGone(R.id.choose_image,false);
                baseViewHolder.setGone(R.id.content,true);
                baseViewHolder.setText(R.id.content,question.getContent());
            }
            if (question.getAnswer() != null) {
                baseViewHolder.setText(R.id.fill_content, "答案： " + question.getAnswer());
            }
        }
        TextView correctRate = baseViewHolder.getView(R.id.correct_rate);
        float d;
        // A question nobody answered counts as 0% instead of dividing by zero.
        if (question.getTotalNum() == 0) {
            d = 0;
        } else {
            // Example: 3 correct out of 4 gives 75.0, shown as 75.00%, and a colour fraction of
            // 0.75.
            d = question.getCorrectNum() * 100f / question.getTotalNum();
        }
        correctRate.setBackgroundTintList(ColorStateList.valueOf(getCurrentColor(d/100,Color.RED,Color.GREEN)));
        correctRate.setText(String.format("正确率：%.2f%%",d));

    }
    /**
     * Interpolates each ARGB channel linearly between the two colours and truncates toward zero; a
     * fraction of 0 gives startValue and 1 gives endValue. From RED to GREEN at 0.75, red is 255 +
     * 0.75 × (0 − 255) = 63.75, which becomes 63, and green is 0.75 × 255 = 191.25, which becomes
     * 191. Blue stays 0 and alpha stays 255, giving argb(255, 63, 191, 0).
     */
    private int getCurrentColor(float fraction, int startValue,
                                int endValue) {
        int startA, startR, startG, startB, endA, endR, endG, endB, currentA, currentR, currentG, currentB;

        startA = Color.alpha(startValue);
        startR = Color.red(startValue);
        startG = Color.green(startValue);
        startB = Color.blue(startValue);

        endA = Color.alpha(endValue);
        endR = Color.red(endValue);
        endG = Color.green(endValue);
        endB = Color.blue(endValue);

        currentA = (int) (startA + fraction * (endA - startA));
        currentR = (int) (startR + fraction * (endR - startR));
        currentG = (int) (startG + fraction * (endG - startG));
        currentB = (int) (startB + fraction * (endB - startB));

        return Color.argb(currentA, currentR, currentG, currentB);
    }

    @Override
    public void onResponse(Request request, CharSequence response) {
        super.onResponse(request, response);
        if (ApiUrl.API_HOMEWORK_CORRECT_RATE.equals(request.getUrl())) {
            // Sorts ascending by the count of correct answers, not by the rate, so a question with
            // 2 of 10 right comes before one with 3 of 3 right.
            List<Question> questions = Stream.of(mAdapter.getData())
                    .sortBy(Question::getCorrectNum).toList();
            mAdapter.replaceData(questions);
        }
    }
}
