/*
 * Builds a centered popup that lists SelectedItem values under a title, with up to three bottom
 * buttons: invert selection, close, and confirm. The constructor inflates the layout returned by
 * getContentView, wraps it in the popup, looks up the views and binds the list to a
 * MultiSelectedAdapter over the caller's list. Selection state lives in that adapter. Confirming
 * dismisses the popup and passes the adapter's selected items to the registered listener.
 */
package com.mirodor.classmate.yzyp.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.util.ViewFinder;
import com.alviro.xui.view.XUIPopupMenu;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.MultiSelectedAdapter;
import com.mirodor.classmate.yzyp.model.SelectedItem;

import java.util.List;

@SuppressLint("InflateParams")
public class MultiSelectedPopupMenu<T extends SelectedItem> implements View.OnClickListener {
    /**
     * Optional; when it is unset, the confirm button only closes the popup.
     */
    protected OnSelectedItemListener<T> listener;
    protected MultiSelectedAdapter<T> adapter;
    protected LayoutInflater layoutInflater;
    protected Context context;
    protected View contentView;
    protected ViewFinder finder;
    protected XUIPopupMenu popupWindow;

    protected TextView txt_title;
    protected ListView lsv_content;
    protected Button btn_buttomLeft;
    protected Button btn_buttomCenter;
    protected Button btn_buttonRight;

    public MultiSelectedPopupMenu(View view , @NonNull List<T> list) {
        context  = view.getContext();
        layoutInflater = LayoutInflater.from(context);
        // getContentView is overridable and runs here, inside the constructor, so an override can
        // rely only on fields assigned above this line, such as layoutInflater and context, and
        // not on fields of its own subclass.
        contentView = getContentView();
        popupWindow = new XUIPopupMenu(contentView, XUIPopupMenu.Direction.CENTER);
        popupWindow.setLocationView(view);
        popupWindow.setOutsideTouchable(true);

        finder = new ViewFinder(contentView);
        txt_title = (TextView) finder.findViewById(R.id.txt_header_title);

        lsv_content = (ListView) finder.findViewById(R.id.lsv_content);
        btn_buttomLeft = (Button) finder.findViewById(R.id.btn_buttom_left);
        btn_buttomCenter = (Button) finder.findViewById(R.id.btn_buttom_center);
        btn_buttonRight = (Button) finder.findViewById(R.id.btn_buttom_right);

        // A button whose lookup returns null gets no click listener, so a layout without one of
        // these ids does not fail here.
        if (btn_buttomLeft != null) btn_buttomLeft.setOnClickListener(this);
        if (btn_buttomCenter != null) btn_buttomCenter.setOnClickListener(this);
        if (btn_buttonRight != null) btn_buttonRight.setOnClickListener(this);

        // The adapter is built over the caller's list; reset and the invert button both act on
        // this adapter.
        adapter = new MultiSelectedAdapter<>(context, list);
        lsv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public BaseAdapter getAdapter(){
        return adapter;
    }

    public void setTitle(String title){
        if(txt_title != null){
            txt_title.setText(title);
        }
    }

    public void setTitle(@IdRes int title){
        if(txt_title != null){
            txt_title.setText(title);
        }
    }

    public void setOnSelectedItemListener(OnSelectedItemListener<T> listener){
        this.listener = listener;
    }

    /**
     * Inflated with no parent; a subclass overrides this to supply another layout, which still
     * needs the ids looked up in the constructor.
     */
    protected View getContentView(){
        return layoutInflater.inflate(R.layout.view_popup_menu_selected_class, null);
    }

    public void reset(){
        adapter.reset();
    }

    public void show() {
        popupWindow.show();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_buttom_left:
                adapter.reverseSelectedItem();
                break;
            case R.id.btn_buttom_center:
                popupWindow.dismiss();
                break;
            case R.id.btn_buttom_right:
                popupWindow.dismiss();
                if(listener != null){
                    // The popup is dismissed first, then the selection is read from the adapter,
                    // so the listener receives the state at the moment of confirmation.
                    List<T> selectedItems = adapter.getSelectedItem();
                    listener.onSelectedItem(selectedItems);
                }
                break;
        }
    }

    public interface OnSelectedItemListener<T extends SelectedItem>{
        void onSelectedItem(List<T> selectedItems);
    }
}
