/*
 * Shows a titled list of Mapping items in a dialog and reports the tapped item through
 * OnItemSelectedListener. The constructor fills an InnerAdapter with the given list, registers the
 * dialog itself as the list's click handler, and sizes the window to 0.8 of the ViewUtils width,
 * centred vertically. A tap looks up the item at that position in the adapter, passes it to the
 * listener if one is set, and then dismisses. InnerAdapter writes each item's name into a recycled
 * row whose TextView is cached in a ViewHolder tag.
 */
package com.sytetor.smart.classroom_teacher.framework.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.smart.classroom_teacher.R;
import com.sytetor.smart.classroom_teacher.entity.Mapping;
import com.like.rapidui.utils.ViewUtils;

import java.util.List;

public class MappingDialog extends Dialog implements AdapterView.OnItemClickListener {
    private InnerAdapter mAdapter;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(Mapping item);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public MappingDialog(@NonNull Context context, String title, List<Mapping> list) {
        super(context, R.style.RapidBaseDialog);
        setContentView(R.layout.dialog_mapping);
        ListView listView = findViewById(R.id.listView);
        final TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        mAdapter = new InnerAdapter(context);
        listView.setAdapter(mAdapter);
        // Items keep the order of list, so the position passed to onItemClick indexes straight
        // into this adapter.
        mAdapter.addAll(list);
        listView.setOnItemClickListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewUtils.getInstance(context).getWidth(0.8f);
            window.setGravity(Gravity.CENTER_VERTICAL);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemSelectedListener != null) {
            // The item is looked up only when a listener exists; dismiss runs in both cases, so
            // any tap closes the dialog.
            Mapping item = mAdapter.getItem(position);
            onItemSelectedListener.onItemSelected(item);
        }
        dismiss();
    }

    private class InnerAdapter extends ArrayAdapter<Mapping> {
        private LayoutInflater inflater;

        InnerAdapter(@NonNull Context context) {
            // Passes 0 as the layout resource because getView inflates its own row layout and
            // never relies on ArrayAdapter's default view creation.
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @SuppressLint("InflateParams")
        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, so layout params on the row's XML root are not applied.
                convertView = inflater.inflate(R.layout.spinner_text, null);
                holder = new ViewHolder();
                holder.text = convertView.findViewById(R.id.tv_spinner);
                convertView.setTag(holder);
            } else {
                // A recycled row already carries the ViewHolder attached when it was first
                // inflated, which avoids another findViewById.
                holder = (ViewHolder) convertView.getTag();
            }
            Mapping item = getItem(position);
            // A null item leaves the recycled row showing its previous text.
            if (item != null) {
                holder.text.setText(item.getName());
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }
}
