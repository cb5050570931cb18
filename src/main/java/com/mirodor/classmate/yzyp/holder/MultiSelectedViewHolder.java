package com.mirodor.classmate.yzyp.holder;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.MultiSelectedAdapter;
import com.mirodor.classmate.yzyp.model.SelectedItem;

/**
 * 公用选择ViewHolder
 */
public class MultiSelectedViewHolder<T extends SelectedItem> extends ViewHolder<T> {

	private TextView txt_title;
	private RadioButton rdn_select;
	
	private T item;
	
	protected MultiSelectedAdapter<T> adapter;
	
	private boolean radioModel = false;
	
	/************************************ 公开方法 **************************************/
	
	@Override
	protected int getItemLayout() {
		return R.layout.item_selected_view_holder;
	}

	@Override
	protected void initWidgets() {
		txt_title = (TextView) viewFinder.findViewById(R.id.txt_title);
		rdn_select = (RadioButton) viewFinder.findViewById(R.id.rdn_select);
				
		// 设置事件
		rdn_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The button is only a tap: it is unchecked again at once, so a rebound or recycled
				// row can always be tapped again (the mark follows the selected state set() copies).
				if (!isChecked) {
					return;
				}
				buttonView.setChecked(false);
				// A tap flips the model's flag; in radio mode it selects the item, as a row click does.
				item.setSelected(radioModel || !item.getSelected());
				
				// In radio mode the adapter is told only when the item has just become selected.
				if(item.getSelected() && radioModel && adapter != null){
					adapter.setRadioItem(item);
				}
				
				// Refreshes the whole list so other rows rebind with their updated state.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Without this call, toggles change only the item and nothing refreshes. radioModel is false
	 * by default.
	 */
	public void setParentAdapter(MultiSelectedAdapter<T> adapter, boolean radioModel){
		this.adapter = adapter;
		this.radioModel = radioModel;
	}
	
	/**
	 * Reads the view's selected state, which set() copies from the item. This is not the
	 * RadioButton's checked state.
	 */
	public boolean isSelected(){
		return rdn_select.isSelected();
	}
	
	public void setSelected(boolean selected){
		rdn_select.setSelected(selected);
	}
	
	public T getItem(){
		return item;
	}
	
	@Override
	public void set(T data) {
		this.item = data;
			
		txt_title.setText(data.getTitle());
		rdn_select.setSelected(data.getSelected());
	}
	
	
}
