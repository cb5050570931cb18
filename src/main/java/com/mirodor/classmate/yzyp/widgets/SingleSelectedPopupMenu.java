/*
 * Reuses the multi-select popup with a plain list layout and a CommonListSelectedAdapter,
 * replacing the adapter the base constructor installed. Item clicks go straight to an
 * AdapterView.OnItemClickListener set through the overload below. No code here dismisses the popup
 * on a click, so that listener must call dismiss itself.
 */
package com.mirodor.classmate.yzyp.widgets;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.CommonListSelectedAdapter;
import com.mirodor.classmate.yzyp.model.CommonListItem;

import java.util.List;

@SuppressLint("InflateParams")
public class SingleSelectedPopupMenu extends MultiSelectedPopupMenu<CommonListItem> {
    private CommonListSelectedAdapter listAdapter;

    public SingleSelectedPopupMenu(View view, List<CommonListItem> list) {
        super(view, list);
        listAdapter = new CommonListSelectedAdapter(context, list);
        lsv_content.setAdapter(listAdapter);
    }

    @Override
    public BaseAdapter getAdapter() {
        return listAdapter;
    }

    public void setOnSelectedItemListener(AdapterView.OnItemClickListener listener) {
        lsv_content.setOnItemClickListener(listener);
    }

    @Override
    protected View getContentView() {
        // Called from the base constructor before listAdapter is assigned, so it uses only the
        // inherited inflater.
        return layoutInflater.inflate(R.layout.view_popup_menu_list_view, null);
    }
}
