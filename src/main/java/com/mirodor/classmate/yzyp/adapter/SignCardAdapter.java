/*
 * Binds SignCard items through ViewAdapter, supplying a new SignCardViewHolder for each row.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.SignCardViewHolder;
import com.mirodor.classmate.yzyp.model.SignCard;

import java.util.List;

public class SignCardAdapter extends ViewAdapter<SignCard, SignCardViewHolder> {

	public SignCardAdapter(Context context, List<SignCard> data) {
		super(context, data);
	}

	@Override
	protected SignCardViewHolder createViewHolder() {
		return new SignCardViewHolder();
	}

}
