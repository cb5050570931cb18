/*
 * Binds favourite-resource items to the shared row, reading the same fields as the download list:
 * lib_id, lib_name as the title and name as the second line. Button taps go to the callback set
 * through setCallBack.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.View;

import com.brivivan.treasurynew.model.TreasureCacheListInList;

import java.util.List;

/**
 * 我的收藏的资源列表
 */
public class TreasureMineFavourListViewAdapter extends TreasureItemAdapter<TreasureCacheListInList> {

    public interface CallBackListView {
        void onListViewClick(View v, int position);
    }

    private CallBackListView callBack;

    public TreasureMineFavourListViewAdapter(Context context, List<TreasureCacheListInList> list) {
        super(context, list);
    }

    public void setCallBack(CallBackListView callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onRowButton(View v, int position) {
        // The callback must already be set when a row button is tapped, since it is used directly.
        callBack.onListViewClick(v, position);
    }

    @Override
    protected int libId(TreasureCacheListInList item) {
        return item.getLib_id();
    }

    @Override
    protected String name(TreasureCacheListInList item) {
        return item.getLib_name();
    }

    @Override
    protected String description(TreasureCacheListInList item) {
        return item.getName();
    }

    @Override
    protected boolean liked(TreasureCacheListInList item) {
        // Only a favour state of exactly 0 counts as liked here.
        return item.getFavourState() == 0;
    }

    @Override
    protected boolean downloaded(TreasureCacheListInList item) {
        return item.isDownLoad();
    }
}
