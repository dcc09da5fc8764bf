package com.like.rapidui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the RapidUi library's list support, written from the app's calls: the parts
 * BaseListActivity and BaseListFragment share (adapter, RecyclerView binding, list parsing).
 */
final class ListSupport {

    private ListSupport() {
    }

    /** An adapter of itemLayout rows bound by convert; draggable when drag is set. */
    static <T> BaseQuickAdapter<T, BaseViewHolder> adapter(int itemLayout, boolean drag,
                                                           BiConsumer<BaseViewHolder, T> convert) {
        if (drag) {
            return new BaseItemDraggableAdapter<T, BaseViewHolder>(itemLayout, null) {
                @Override
                protected void convert(BaseViewHolder helper, T item) {
                    convert.accept(helper, item);
                }
            };
        }
        return new BaseQuickAdapter<T, BaseViewHolder>(itemLayout) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                convert.accept(helper, item);
            }
        };
    }

    /**
     * Shows the adapter in a vertical list; onEnd runs whenever the last row is on screen (after a
     * scroll or a layout).
     */
    static void bind(RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter, Runnable onEnd) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (adapter instanceof BaseItemDraggableAdapter) {
            ((BaseItemDraggableAdapter<?, ?>) adapter).enableDragItem(recyclerView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int count = adapter.getItemCount();
                if (count > 0 && dy >= 0 && layoutManager.findLastVisibleItemPosition() == count - 1) {
                    // posted: the adapter must not change during the scroll callback
                    rv.post(onEnd);
                }
            }
        });
    }

    /** Body -> (DataParser) -> List of itemType; an empty list when it does not parse. */
    static <T> List<T> parseList(Gson gson, String body, DataParser parser, Type itemType) {
        List<T> list = null;
        try {
            String json = parser == null ? body : parser.parse(body);
            Type listType = TypeToken.getParameterized(List.class, itemType == null ? Object.class : itemType).getType();
            list = gson.fromJson(json, listType);
        } catch (RuntimeException e) {
            // not a list: shown as empty
        }
        return list == null ? new ArrayList<>() : list;
    }

    /** Paging state of one list: the page shown, whether the last page was full, whether a page is loading. */
    static final class Pages {
        int page;
        boolean hasMore;
        boolean loading;

        /** The load of the given page; page and pageSize are sent only with load-more. */
        Request request(String url, Map<String, String> own, boolean loadMore, int pageSize, int page) {
            Map<String, Object> params = new HashMap<>();
            if (own != null) {
                params.putAll(own);
            }
            if (loadMore) {
                params.put("page", page);
                params.put("pageSize", pageSize);
            }
            return new Request(url, params, page);
        }

        boolean canLoadMore(boolean loadMore) {
            return loadMore && hasMore && !loading;
        }

        void sending(Request request) {
            if (request.page > 0 && !TextUtils.isEmpty(request.getUrl())) {
                loading = true;
            }
        }

        void failed(Request request) {
            if (request.page > 0) {
                loading = false;
            }
        }

        /** Puts a page of a list load into the adapter (page 1 replaces the rows); null for other loads. */
        <T> List<T> fill(Request request, String body, Gson gson, DataParser parser, Type itemType,
                         BaseQuickAdapter<T, ?> adapter, int pageSize) {
            if (request.page <= 0) {
                return null;
            }
            loading = false;
            List<T> list = parseList(gson, body, parser, itemType);
            if (request.page == 1) {
                adapter.replaceData(list);
            } else {
                adapter.addData(list);
            }
            page = request.page;
            hasMore = list.size() >= pageSize;
            return list;
        }
    }
}
