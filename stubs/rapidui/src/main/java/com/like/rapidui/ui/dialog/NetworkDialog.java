package com.like.rapidui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.like.rapidui.R;

/**
 * Stand-in for the RapidUi library's progress dialog, written from the app's calls: a spinner and
 * a message, shown while a request runs.
 */
public class NetworkDialog extends Dialog {

    private final TextView mMessage;

    public NetworkDialog(Context context) {
        super(context, R.style.RapidBaseDialog);
        setContentView(R.layout.rapid_dialog_network);
        setCanceledOnTouchOutside(false);
        mMessage = findViewById(R.id.rapid_message);
    }

    public NetworkDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }
}
