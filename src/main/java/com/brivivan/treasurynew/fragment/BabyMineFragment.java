/*
 * Shows the current user's cached-download and favourite counts in two rows that open the matching
 * list screens. The user id is read once in onCreate, and initData posts both count requests with
 * it. initialWidget binds the views, then starts initData on a pool thread. onResume calls
 * initData again, so the counts are fetched anew each time the fragment resumes. Each response's
 * data string is written straight into its TextView, and errors leave the label unchanged.
 */
package com.brivivan.treasurynew.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.ThreadUtil;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.activity.MineCacheActivity;
import com.brivivan.treasurynew.activity.MineFavourActivity;

public class BabyMineFragment extends AbstractFragment implements View.OnClickListener{
	private RelativeLayout layout_mine_cache;
	private TextView txt_mine_cache;
	private RelativeLayout layout_mine_favour;
	private TextView txt_mine_favour;
	private String userId2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initialWidget and onResume run initData, so both count requests use this
		// value; it is an empty string when nothing was saved under "userId2".
		SharedPreferences sp=getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId2=sp.getString("userId2", "");
	}
	@Override
	protected int getFragmetLayout() {
		return R.layout.fragment_babymine;
	}

	@Override
	protected void initialWidget() {
		layout_mine_cache=(RelativeLayout) view_root.findViewById(R.id.layout_mine_cache);
		txt_mine_cache=(TextView)view_root.findViewById(R.id.txt_mine_cache);
		layout_mine_favour=(RelativeLayout) view_root.findViewById(R.id.layout_mine_favour);
		txt_mine_favour=(TextView) view_root.findViewById(R.id.txt_mine_favour);
		layout_mine_cache.setOnClickListener(this);
		layout_mine_favour.setOnClickListener(this);
		// Keeps the request setup off the thread that builds the views.
		ThreadUtil.runInThreadPool(new Runnable() {
			
			@Override
			public void run() {
				initData();

			}
		});
	}
	private void initData(){
		Params params=new Params();
		params.put("userId", userId2);
		// The cache count reaches its label through runOnMainThread, so the view is only changed
		// on the UI thread.
		JSONAsynHttpClient.create().post("http://api.example:8086/brivivan//lib/getDownLoadNums", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(final JSON response) {
				ThreadUtil.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						txt_mine_cache.setText(response.getData());
						
					}
				});
				
			}
			
			// Failures are ignored, so the label keeps whatever text it had before.
			@Override
			public void onError(int errorCode, final String errorMessage) {
				
			}
		});
		
		// Reuses the same params, so both requests send the same user id.
		JSONAsynHttpClient.create().post("http://api.example:8086/brivivan//lib/favourNum", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(final JSON response) {
				txt_mine_favour.setText(response.getData());
				
			}
			
			@Override
			public void onError(int errorCode, final String errorMessage) {
				
			}
		});
		
	}
	@Override
	protected void getAgeId() {

	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.layout_mine_cache) {
			Intent intent=new Intent(getActivity(), MineCacheActivity.class);
			startActivity(intent);
		} else if (id == R.id.layout_mine_favour) {
			Intent intent2=new Intent(getActivity(), MineFavourActivity.class);
			startActivity(intent2);
		}
		
	}
	@Override
	public void onResume() {
		
		super.onResume();
		// Re-fetches both counts whenever the user comes back to this screen, for example after
		// closing MineCacheActivity or MineFavourActivity.
		initData();
		
	}

}
