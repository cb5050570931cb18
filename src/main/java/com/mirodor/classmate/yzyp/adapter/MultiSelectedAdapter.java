/*
 * Lists SelectedItem entries whose selection flag lives on the items themselves, held in the base
 * ViewAdapter's data. Each MultiSelectedViewHolder receives this adapter and the radio flag. The
 * adapter offers single selection by id, inverting, clearing and a query of selected items. All
 * but the query refresh the list.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.MultiSelectedViewHolder;
import com.mirodor.classmate.yzyp.model.SelectedItem;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectedAdapter<T extends SelectedItem> extends ViewAdapter<T, MultiSelectedViewHolder<T>> {

	private boolean radioModel = false;
	OnRadioClickListener<T> radioListener;
	public MultiSelectedAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	protected MultiSelectedViewHolder<T> createViewHolder() {
		MultiSelectedViewHolder<T> holder = new MultiSelectedViewHolder<T>();
		// The radio flag is copied when the holder is created, so setRadioModel must run before
		// rows are built.
		holder.setParentAdapter(this, radioModel);
		return holder;
	}
	
	public void setRadioModel(boolean radioModel, OnRadioClickListener<T> radioListener){
		this.radioModel = radioModel;
		this.radioListener = radioListener;
	}
	
	public void setRadioItem(T item){
		for(T i : data){
			// Selects every item whose id equals item's id and clears all others.
			i.setSelected(i.getId() == item.getId());
		}
		if(radioModel){
			// The callback fires only in radio mode and only when one is set.
			if(radioListener != null){
				radioListener.onSelected(item);
			}
		}
		notifyDataSetChanged();
	}
	
	public List<T> getSelectedItem(){
		// Returns a new list in data order, which is empty when nothing is selected.
		List<T> result = new ArrayList<>();
		for(int i = 0; i < data.size(); i++){
			if(data.get(i).getSelected()){
				result.add(data.get(i));
			}
		}
		return result;
	}
	
	public void reverseSelectedItem(){
		for(T item : data){
			item.setSelected(!(item.getSelected()));
		}
		notifyDataSetChanged();
	}
	
	public void reset(){
		for(T item : data){
			item.setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	public interface OnRadioClickListener<T>{
		void onSelected(T item);
	}
}
