/*
 * Lists Classes entries through ViewAdapter and passes an edit callback into each
 * ClassesEditViewHolder it creates.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.ClassesEditViewHolder;
import com.mirodor.classmate.yzyp.model.Classes;

import java.util.List;

public class ClassesEditAdapter extends ViewAdapter<Classes, ClassesEditViewHolder>{
	
	private OnEditClassesListener listener;
	
	public ClassesEditAdapter(Context context, List<Classes> data) {
		super(context, data);
	}

	@Override
	protected ClassesEditViewHolder createViewHolder() {
		// The listener is handed over when the holder is created. Call setOnEditClassesListener
		// before rows are built, because holders made earlier keep the old value.
		return new ClassesEditViewHolder(listener);
	}
	
	public void setOnEditClassesListener(OnEditClassesListener listener){
		this.listener = listener;
	}
	
	public interface OnEditClassesListener{
		void onEdit(Classes classes);
	}

	
}
