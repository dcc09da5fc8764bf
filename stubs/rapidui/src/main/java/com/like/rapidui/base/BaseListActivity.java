package com.like.rapidui.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.like.rapidui.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stand-in for the RapidUi library's list activity, written from the app's calls.
 * <p>
 * Shows the rows of getUrl() in the {@code recyclerView} view: each reply of load() is parsed as a
 * List of T (after getDataParser()) into mAdapter, page 1 replacing the rows and later pages
 * adding to them. With getEnableLoadMore() the loads send {@code page} and {@code pageSize} and the
 * next page is loaded when the last row shows and the last page was full.
 */
public abstract class BaseListActivity<T> extends BaseActivity<List<T>> {

    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    protected RecyclerView mRecyclerView;

    private final ListSupport.Pages mPages = new ListSupport.Pages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = ListSupport.adapter(getItemView(), getEnableDrag(), this::convert);
        View head = getHeadView();
        if (head != null) {
            mAdapter.addHeaderView(head);
        }
        mRecyclerView = findViewById(R.id.recyclerView);
        if (mRecyclerView != null) {
            ListSupport.bind(mRecyclerView, mAdapter, this::loadMore);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.rapid_activity_list;
    }

    /** Layout of one row. */
    public abstract int getItemView();

    /** Binds item to its row. */
    public abstract void convert(BaseViewHolder helper, T item);

    /** View shown above the rows; none by default. */
    public View getHeadView() {
        return null;
    }

    public boolean getEnableLoadMore() {
        return true;
    }

    public boolean getEnableDrag() {
        return false;
    }

    /** Turns the reply of getUrl() into the JSON of the list; none by default (the reply is the list). */
    public DataParser getDataParser() {
        return null;
    }

    /** Success of any load; for getUrl() loads mAdapter already holds the rows. */
    public void onResponse(Request request, CharSequence body) {
    }

    @Override
    public void onResponse(Request request, CharSequence body, List<T> entity) {
        onResponse(request, body);
    }

    @Override
    Request newRequest() {
        return mPages.request(getUrl(), getParams_2(), getEnableLoadMore(), mPageSize, 1);
    }

    private void loadMore() {
        if (mPages.canLoadMore(getEnableLoadMore()) && !isFinishing()) {
            send(mPages.request(getUrl(), getParams_2(), getEnableLoadMore(), mPageSize, mPages.page + 1), null);
        }
    }

    @Override
    Type entityType() {
        return null;
    }

    @Override
    void send(Request request, String dialogText) {
        mPages.sending(request);
        super.send(request, dialogText);
    }

    @Override
    void deliver(Request request, String body) {
        onResponse(request, body, mPages.fill(request, body, mJson, getDataParser(),
                Loader.typeArgument(getClass(), BaseListActivity.class), mAdapter, mPageSize));
    }

    @Override
    void fail(Request request, int code, String msg) {
        mPages.failed(request);
        super.fail(request, code, msg);
    }
}
