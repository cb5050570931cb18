/*
 * Keeps its parent's LibList row binding and callback exactly; it adds only a constructor that
 * takes an Activity.
 */
package com.brivivan.treasury.adapter;

import android.app.Activity;

import com.brivivan.treasurynew.model.LibList;

import java.util.List;

/**
 * 宝贝学的资源列表
 */
public class TreasuryQuanListViewAdapter extends TreasuryListViewAdapter {

    public TreasuryQuanListViewAdapter(Activity activity, List<LibList> list) {
        super(activity, list);
    }
}
