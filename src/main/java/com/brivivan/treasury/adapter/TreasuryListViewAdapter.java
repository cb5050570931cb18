/*
 * Binds LibList items to the shared row: lib_id for the playing check, lib_name as the title and
 * type_name as the second line. Two other adapters extend it unchanged.
 */
package com.brivivan.treasury.adapter;

import android.content.Context;
import android.view.View;

import com.brivivan.treasurynew.model.LibList;

import java.util.List;

/**
 * 宝贝听的资源列表
 */
public class TreasuryListViewAdapter extends TreasureItemAdapter<LibList> {

    public interface CallBackListView {
        void onListViewClick(View v, int position);
    }

    private CallBackListView callBack;

    public TreasuryListViewAdapter(Context context, List<LibList> list) {
        super(context, list);
    }

    public void setCallBack(CallBackListView callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onRowButton(View v, int position) {
        // setCallBack must run before any row button is tapped, since the callback is used
        // directly.
        callBack.onListViewClick(v, position);
    }

    @Override
    protected int libId(LibList item) {
        return item.getLib_id();
    }

    @Override
    protected String name(LibList item) {
        return item.getLib_name();
    }

    @Override
    protected String description(LibList item) {
        return item.getType_name();
    }

    @Override
    protected boolean liked(LibList item) {
        // A favour state of 0 is shown as liked; anything else is shown as not liked.
        return item.getFavourState() == 0;
    }

    @Override
    protected boolean downloaded(LibList item) {
        return item.isDownLoad();
    }
}
