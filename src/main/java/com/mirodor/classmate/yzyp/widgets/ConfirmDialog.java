/*
 * Shows a centered two-button confirmation popup anchored to a caller's view and reports which
 * button was pressed. The constructor inflates the layout, wires both buttons to this object and
 * builds the popup. setTitle and setMessage may then change the text before show. onClick
 * dismisses the popup before forwarding the choice to the optional listener.
 */
package com.mirodor.classmate.yzyp.widgets;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alviro.xui.util.ViewFinder;
import com.alviro.xui.view.XUIPopupMenu;
import com.mirodor.classmate.yzyp.R;

public class ConfirmDialog implements View.OnClickListener {
    protected TextView txt_message;
    protected TextView txt_title;
    protected XUIPopupMenu popupWindow;
    private OnConfirmListener listener;

    @SuppressLint("InflateParams")
    public ConfirmDialog(View view, OnConfirmListener listener) {
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_dialog_confirm, null);

        ViewFinder finder = new ViewFinder(contentView);

        txt_message = (TextView) finder.findViewById(R.id.txt_message);
        txt_title = (TextView) finder.findViewById(R.id.txt_header_title);
        txt_title.setText(R.string.dialog_confirm_title);

        finder.findViewById(R.id.btn_left).setOnClickListener(this);
        finder.findViewById(R.id.btn_right).setOnClickListener(this);

        this.listener = listener;

        popupWindow = new XUIPopupMenu(contentView, XUIPopupMenu.Direction.CENTER);
        popupWindow.setLocationView(view);
    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void setMessage(String message){
        txt_message.setText(message);
    }

    public void show() {
        popupWindow.show();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens before the callback, so a listener can open another dialog without
        // this one still showing; with a null listener either button just closes the popup.
        switch (view.getId()) {
            case R.id.btn_left:
                dismiss();
                if(listener != null){
                    listener.onCancel();
                }
                break;
            case R.id.btn_right:
                dismiss();
                if(listener != null){
                    listener.onOK();
                }
                break;
        }
    }

    public interface OnConfirmListener{
        void onCancel();
        void onOK();
    }
}
