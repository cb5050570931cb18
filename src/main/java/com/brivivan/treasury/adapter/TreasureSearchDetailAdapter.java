/*
 * Binds search results to the shared row, taking the type name as the second line and the
 * collection flag for the like icon. canShare returns false, so every row's share button is
 * hidden. Button taps go to the callback set through setCallBack.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.View;

import com.brivivan.treasurynew.model.SearchResult;

import java.util.List;

/**
 * 搜索到的资源列表（没有分享）
 */
public class TreasureSearchDetailAdapter extends TreasureItemAdapter<SearchResult> {

    public interface CallBackListView {
        void onListViewClick(View v, int position);
    }

    private CallBackListView callBack;

    public TreasureSearchDetailAdapter(Context context, List<SearchResult> list) {
        super(context, list);
    }

    public void setCallBack(CallBackListView callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onRowButton(View v, int position) {
        // The callback must be set before any tap, since it is used directly.
        callBack.onListViewClick(v, position);
    }

    @Override
    protected boolean canShare() {
        // Read when each row is inflated, so the share icon is GONE on every row of this list.
        return false;
    }

    @Override
    protected int libId(SearchResult item) {
        return item.getLib_id();
    }

    @Override
    protected String name(SearchResult item) {
        return item.getLib_name();
    }

    @Override
    protected String description(SearchResult item) {
        return item.getType_name();
    }

    /** 搜索页只切换 collection（见 TreasureSearchActivity.onListViewClick） */
    @Override
    protected boolean liked(SearchResult item) {
        return item.isCollection();
    }

    @Override
    protected boolean downloaded(SearchResult item) {
        return item.isDownLoad();
    }
}
