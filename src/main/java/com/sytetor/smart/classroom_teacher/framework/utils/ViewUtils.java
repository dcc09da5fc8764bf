/*
 * Reads EditText contents trimmed, so a field holding only spaces counts as empty.
 */
package com.sytetor.smart.classroom_teacher.framework.utils;

import android.widget.EditText;

public class ViewUtils {

    /**
     * The field's text without surrounding blanks.
     */
    public static String toString(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isEmpty(EditText editText) {
        return toString(editText).isEmpty();
    }
}
