package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the BRVAH library's draggable adapter, written from the app's calls: a quick
 * adapter whose data rows can be reordered by long-press drag once {@link #enableDragItem} is
 * called for its RecyclerView.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Lets the user drag data rows (not the header) up and down in recyclerView. */
    public void enableDragItem(RecyclerView recyclerView) {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                boolean header = holder.getAdapterPosition() < getHeaderLayoutCount();
                return header ? 0 : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                int header = getHeaderLayoutCount();
                int fromIndex = from.getAdapterPosition() - header;
                int toIndex = to.getAdapterPosition() - header;
                if (fromIndex < 0 || toIndex < 0 || fromIndex >= mData.size() || toIndex >= mData.size()) {
                    return false;
                }
                Collections.swap(mData, fromIndex, toIndex);
                notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }
}
