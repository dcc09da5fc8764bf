/*
 * Shows a finished homework's score. The homework id and the Serializable question list come from
 * the intent extras. Each question appears as its number in a five-column grid, coloured right or
 * wrong, and the grade is the percentage of correct answers. One button closes the screen, and the
 * other opens ExamActivity in ANALYSIS mode with the same id and questions. The correctness test
 * is written out twice, in the adapter and in refreshView, so the two must be changed together.
 */
package com.sytetor.smart.classroom_teacher.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Question;
import com.like.rapidui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultActivity extends BaseActivity {

	private RecyclerView mRvAnswer;
	private TextView mTvGrade;

	/**
	 * The adapter is built on mQuestions itself, so questions added to that list appear after
	 * notifyDataSetChanged.
	 */
	private BaseQuickAdapter<Question, BaseViewHolder> mRvAdapter;
	private List<Question> mQuestions;

	private int mHomeworkId;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mToolbar.setTitle("成绩");

		Bundle bundle = getIntent().getExtras();

		mRvAnswer = findViewById(R.id.rv_answer);
		mTvGrade = findViewById(R.id.tv_grade);

		mQuestions = new ArrayList<>();
		mRvAdapter = new BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_answer, mQuestions) {
			@Override protected void convert(BaseViewHolder helper, Question item) {
				// Questions are numbered from their position, starting at 1.
				helper.setText(R.id.tv_answer, "" + (helper.getAdapterPosition() + 1));
				// A question counts as right only if both answers are non-null, not just
				// whitespace, and equal after trimming and upper-casing. For example, answer " b"
				// and myAnswer "B " is right, while a blank myAnswer is always wrong.
				if (!TextUtils.isEmpty(item.getAnswer()) && !TextUtils.isEmpty(item.getAnswer().trim()) && !TextUtils.isEmpty(item.getMyAnswer()) && !TextUtils.isEmpty(item.getMyAnswer().trim()) && item.getMyAnswer()
				                                                                                                                                                                               .trim()
				                                                                                                                                                                               .toUpperCase()
				                                                                                                                                                                               .equals(item.getAnswer()
				                                                                                                                                                                                           .trim()
				                                                                                                                                                                                           .toUpperCase())) {
					helper.setBackgroundRes(R.id.tv_answer, R.drawable.bg_answer_right);
				} else {
					helper.setBackgroundRes(R.id.tv_answer, R.drawable.bg_answer_wrong);
				}
			}
		};
		// Five numbers per row, so 12 questions fill three rows.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
		mRvAnswer.setLayoutManager(layoutManager);
		mRvAnswer.setAdapter(mRvAdapter);

		findViewById(R.id.tv_finish).setOnClickListener(v -> ResultActivity.this.finish());
		findViewById(R.id.tv_analysis).setOnClickListener(v -> ResultActivity.this.analysis());

		// With no extras the list stays empty and mHomeworkId stays 0.
		if (bundle != null) {
			mHomeworkId = bundle.getInt("homework_id");
			mQuestions.addAll((List<Question>) bundle.getSerializable("questions"));
			System.out.println(mQuestions);
		}
		refreshView();
	}

	private void refreshView() {
		// Refreshes the grid after the questions from the extras were added in onCreate.
		mRvAdapter.notifyDataSetChanged();

		int correctCount = 0;
		// Uses the same right-answer test as the adapter, so the grade matches the coloured cells.
		for (Question question : mQuestions) {
			if (!TextUtils.isEmpty(question.getAnswer()) && !TextUtils.isEmpty(question.getAnswer().trim()) && !TextUtils.isEmpty(question.getMyAnswer()) && !TextUtils.isEmpty(question.getMyAnswer().trim()) && question.getMyAnswer()
			                                                                                                                                                                                                    .trim()
			                                                                                                                                                                                                    .toUpperCase()
			                                                                                                                                                                                                    .equals(question.getAnswer()
			                                                                                                                                                                                                                    .trim()
			                                                                                                                                                                                                                    .toUpperCase()))
				correctCount++;
		}
		// An empty list skips the division by zero and leaves the grade text as the layout sets
		// it.
		if (mQuestions.size() > 0) {
			// For example, 7 correct out of 9 gives 77.777…, shown as "77.78".
			float rate = correctCount * 100f / mQuestions.size();
			mTvGrade.setText(String.format("%.2f", rate));
		}
	}

	private void analysis() {
		// The keys match the extras this screen reads, so the analysis view gets the same homework
		// id and question list.
		Map<String, Object> bundle = new HashMap<>();
		bundle.put("homework_id", mHomeworkId);
		bundle.put("mode", ExamActivity.ANALYSIS);
		bundle.put("questions", mQuestions);
		jumpTo(ExamActivity.class, bundle);
	}

	@Override public int getContentView() {
		return R.layout.activity_result;
	}
}
