/*
 * Callback interface with a single no-argument method that signals an answer status change.
 */
package com.sytetor.smart.classroom_teacher;

public interface OnAnswerStatusChangeListener {
    void onAnswerStatusChanged();
}
