/*
 * Uses its parent's LibList binding and callback as is, adding only a constructor that takes an
 * Activity.
 */
package com.brivivan.treasury.adapter;

import android.app.Activity;

import com.brivivan.treasurynew.model.LibList;

import java.util.List;

/**
 * 宝贝看的资源列表
 */
public class TreasuryStudyListViewAdapter extends TreasuryListViewAdapter {

    public TreasuryStudyListViewAdapter(Activity activity, List<LibList> list) {
        super(activity, list);
    }
}
