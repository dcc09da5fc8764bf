/*
 * Single shared store of question lists keyed by exam id, so different screens read the same list
 * objects. getQuestions creates and stores an empty list when none exists, while getQuestion
 * returns null in that case. The ids are unboxed to int for the SparseArray, so passing a null id
 * throws a NullPointerException.
 */
package com.sytetor.smart.classroom_teacher;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sytetor.smart.classroom_teacher.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 供各activity或fragment获取相同数据
 */
public class QuestionPool {

    private static final QuestionPool ourInstance = new QuestionPool();

    private static SparseArray<List<Question>> mQuestionQueue;

    public static QuestionPool getInstance() {
        return ourInstance;
    }

    private QuestionPool() {
        mQuestionQueue = new SparseArray<>();
    }

    public List<Question> getQuestions(Integer examId) {
        List<Question> list = mQuestionQueue.get(examId);
        if (list == null) {
            list = new ArrayList<>();
            mQuestionQueue.put(examId, list);
        }
        return list;
    }


    public void setQuestions(Integer examId, List<Question> list) {
        mQuestionQueue.put(examId, list);
    }

    public List<Question> getQuestion(Integer examId) {
        return mQuestionQueue.get(examId);
    }

    public void removeAnswers(Integer examId) {
        mQuestionQueue.remove(examId);
    }

    /**
     * Returns a new list in question order, with null or empty answers turned into "". Example:
     * answers "A", null and "C" give ["A", "", "C"]. An unknown exam gives an empty list.
     */
    public List<String> getAnswerList(Integer examId) {
        if (mQuestionQueue.get(examId) == null) {
            return new ArrayList<>();
        }
        List<String> answers = new ArrayList<>();
        for (Question q : mQuestionQueue.get(examId)) {
            String answer = q.getMyAnswer();
            if(TextUtils.isEmpty(answer))
                answer = "";
            answers.add(answer);
        }
        return answers;
    }

}
