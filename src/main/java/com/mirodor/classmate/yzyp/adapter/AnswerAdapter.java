/*
 * Binds a list of AnswerItemInfo records to the rows of a chat-style list. Each row shows one of
 * eight bubbles: text, image, audio or video, on either the right or the left side.
 * getItemViewType maps each item's getIsPiGai flag and getType value to a row code. getView uses
 * that code to show one sub-layout of a single shared row layout, hide the others and fill it
 * through a ViewHolder that finds child views lazily. Taps and long presses mostly broadcast an
 * Intent with the NEW_NOTICE_FLAG action carrying the row position and a type code, while image
 * taps open PhotoShowActivity.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alviro.xui.activity.PhotoShowActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.Bimp;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.TimeUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.AnswerItemInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class AnswerAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Action of every broadcast sent from the row listeners. A receiver registered for this action
	 * gets POSITION and type, and for video taps also path; type is "0" for an audio tap, "1" for
	 * any long press and "2" for a video tap.
	 */
	private static final String NEW_NOTICE_FLAG = "NEW_NOTICE_FLAG";
	/**
	 * Holds the caller's own list, not a copy. Items the caller adds or removes show up after the
	 * adapter is notified, and clear() empties the caller's list too.
	 */
	private List<AnswerItemInfo> mAnswerItemList;
	Bitmap imgbitmap;
	private String path;
	int degree = 0;
	private String portraiturl,headUrl;
	/**
	 * Used only by the two video cases: a URL containing // is passed to putCache, and the path
	 * from getCachePath becomes the thumbnail source.
	 */
	protected LocalStorage storage = LocalStorage.getInstance();

	public AnswerAdapter(Context context, List<AnswerItemInfo> answerItemList) {
		super();
		this.context = context;
		mAnswerItemList = answerItemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both preferences are read once, here, and default to an empty string when unset. A later
		// change to them is not seen until a new adapter is built. portraiturl supplies the icon
		// of row codes 0 to 3, the right-side bubbles.
		portraiturl = this.context.getSharedPreferences(
				"portraitur", Context.MODE_PRIVATE).getString(
				"portraitur", "");
		SharedPreferences sp = context.getSharedPreferences("headUrl", Context.MODE_PRIVATE);
		// headUrl supplies the icon of row codes 5 to 8, the left-side bubbles.
		headUrl = sp.getString("headUrl", "");
	}

	@Override
	public int getCount() {
		// Reads the size of the shared list on every call, so the count follows the caller's
		// changes once notifyDataSetChanged runs.
		Log.i("size", "size************" + mAnswerItemList.size());
		return mAnswerItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the stored item itself; a position outside the list throws from List.get.
		return mAnswerItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.i("position", "position************" + String.valueOf(position));
		// The id is simply the position, so an item's id shifts when items are inserted or removed
		// before it.
		return position;
	}

	/**
	 * Reuses converView when given, reading its ViewHolder from the tag; otherwise it inflates
	 * item_listview with no parent and tags the new view. Every row code shares this one layout,
	 * so each case sets the visibility of all eight bubble containers. A recycled view still
	 * carries the previous row's visibility, focus settings and listeners until this method
	 * overwrites them.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View converView, ViewGroup arg2) {
		View currentView = converView;
		final AnswerItemInfo answer = mAnswerItemList.get(position);
		int type = getItemViewType(position);
		ViewHolder holder;
		if (null == currentView) {
			currentView = mInflater.inflate(R.layout.item_listview, null);
			holder = new ViewHolder(currentView);
			currentView.setTag(holder);
		} else {
			holder = (ViewHolder) currentView.getTag();
		}
		// Takes the first four characters of the current date as the year prefix, used below to
		// shorten stamps that contain it.
		String time1 = TimeUtil.getCurrentDate();
		String time2 = time1.substring(0, 4);
		String downtime1 = null;
		// Only rows after the first have a previous item. Its stamp, cut to 16 characters, is
		// compared with this row's. substring(0,16) requires timeStamp2Date to return at least 16
		// characters, otherwise it throws.
		if (position>0) {
			downtime1 = TimeUtil.timeStamp2Date(
					String.valueOf(mAnswerItemList.get(position -1)
					.getCreateTime()), "").substring(0,16);
		}
		
		String uptime = TimeUtil.timeStamp2Date(
				String.valueOf(answer.getCreateTime()), "").substring(0,16);
		// A time label shows on the first row and on any row whose 16-character stamp differs from
		// the row above. When the stamp contains the year prefix Y, every occurrence of Y followed
		// by a hyphen is removed, so a stamp of the form Y-MM-dd HH:mm shows as MM-dd HH:mm. A
		// stamp without the prefix shows unchanged.
		if (position >0 && !uptime.equals(downtime1)) {
			holder.getTime().setVisibility(View.VISIBLE);
			holder.getTime().setText(uptime.contains(time2)?uptime.replace(time2+"-", ""):uptime);
		}else if(position ==0){
			holder.getTime().setVisibility(View.VISIBLE);
			holder.getTime().setText(uptime.contains(time2)?uptime.replace(time2+"-", ""):uptime);
		}
		else {
			// GONE is set explicitly because a recycled view may still show the label from the row
			// it last displayed.
			holder.getTime().setVisibility(View.GONE);
		}
		// Cases 0 to 3 are the right-side text, image, audio and video bubbles, and 5 to 8 their
		// left-side counterparts. getItemViewType never returns 4 or any value outside these, so
		// the default branch is not reached.
		switch (type) {
		case 0:
			Log.i("send", "send************4");
			// Child views are made non-focusable. Focusable children in a ListView row can keep
			// the row itself from receiving item clicks.
			holder.getAuFrameLayout().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getVImage().setFocusable(false);
			holder.getLeftVImage().setFocusable(false);
			holder.getLeftImImage().setFocusable(false);
			holder.getLeftAuFrameLayout().setFocusable(false);
			holder.getLeftTvText().setFocusable(false);
			holder.getViRelativeLayout().setVisibility(View.GONE);
			holder.getAuRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.GONE);
			// Exactly one of the eight containers ends up VISIBLE in each case; here it is the
			// right-side text container.
			holder.getTvRelativeLayout().setVisibility(View.VISIBLE);
			holder.getLeftViRelativeLayout().setVisibility(View.GONE);
			holder.getLeftAuRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.GONE);
			ImageLoader.display(holder.getTvIcon(), portraiturl);
			holder.getTvText().setText(answer.getContent());
			Log.i("content", "content******右******0" + answer.getContent());
			// Long press on the text broadcasts type 1 with the position. Listeners are replaced
			// on every bind, so the captured position and answer always belong to the row now
			// shown.
			holder.getTvText().setOnLongClickListener(
					new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Intent intent = new Intent(NEW_NOTICE_FLAG);
							Bundle bundle = new Bundle();
							bundle.putInt("POSITION", position);
							bundle.putString("type", "1");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);
							return true;
						}
					});
			break;

		case 1:
			holder.getAuFrameLayout().setFocusable(false);
			holder.getVImage().setFocusable(false);
			holder.getTvText().setFocusable(false);
			holder.getLeftVImage().setFocusable(false);
			holder.getLeftImImage().setFocusable(false);
			holder.getLeftAuFrameLayout().setFocusable(false);
			holder.getLeftTvText().setFocusable(false);
			holder.getViRelativeLayout().setVisibility(View.GONE);
			holder.getAuRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.VISIBLE);
			holder.getTvRelativeLayout().setVisibility(View.GONE);
			holder.getLeftViRelativeLayout().setVisibility(View.GONE);
			holder.getLeftAuRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.GONE);
			ImageLoader.display(holder.getImIcon(), portraiturl);
			if (answer.getUrl()!=null) {
				// Glide replaces whatever image the recycled view last showed once the load for
				// this URL completes.
				Glide.with(context).load(answer.getUrl()).into(holder.getImImage());
				Log.i("content", "content*****右******1" + answer.getUrl());
			}else{
				String picturePath  = answer.getUrl();
				try {
					Bitmap bm = Bimp.revitionImageSize(picturePath);
					degree =readPictureDegree(picturePath);
					Bitmap bm1 = rotaingImageView(degree, bm);
					holder.getImImage().setImageBitmap(bm1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Tap opens PhotoShowActivity with the URL in the ImagePath extra. The long press
			// below sends the same type 1 broadcast as the text bubble.
			holder.getImImage().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoShowActivity.class);
					intent.putExtra("ImagePath", answer.getUrl());
					context.startActivity(intent);
				}
			});
			holder.getImImage().setOnLongClickListener(
					new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Intent intent = new Intent(NEW_NOTICE_FLAG);
							Bundle bundle = new Bundle();
							bundle.putInt("POSITION", position);
							bundle.putString("type", "1");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);
							return true;
						}
					});
			break;
		case 2:
			holder.getVImage().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getTvText().setFocusable(false);
			holder.getLeftVImage().setFocusable(false);
			holder.getLeftImImage().setFocusable(false);
			holder.getLeftAuFrameLayout().setFocusable(false);
			holder.getLeftTvText().setFocusable(false);
			holder.getViRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.GONE);
			holder.getTvRelativeLayout().setVisibility(View.GONE);
			holder.getAuRelativeLayout().setVisibility(View.VISIBLE);
			holder.getLeftViRelativeLayout().setVisibility(View.GONE);
			holder.getLeftAuRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.GONE);
			ImageLoader.display(holder.getAuIcon(), portraiturl);
			// A tap on the audio frame broadcasts type 0 and a long press broadcasts type 1, both
			// with the position. No playback happens in this class; what follows depends on the
			// broadcast's receiver.
			holder.getAuFrameLayout().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(NEW_NOTICE_FLAG);
							Bundle bundle = new Bundle();
							bundle.putInt("POSITION", position);
							bundle.putString("type", "0");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);

						}
					});
			holder.getAuFrameLayout().setOnLongClickListener(
					new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							Intent intent = new Intent(NEW_NOTICE_FLAG);
							Bundle bundle = new Bundle();
							bundle.putInt("POSITION", position);
							bundle.putString("type", "1");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);
							return true;
						}
					});
			break;
		case 3:
			holder.getAuFrameLayout().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getTvText().setFocusable(false);
			holder.getLeftVImage().setFocusable(false);
			holder.getLeftImImage().setFocusable(false);
			holder.getLeftAuFrameLayout().setFocusable(false);
			holder.getLeftTvText().setFocusable(false);
			holder.getAuRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.GONE);
			holder.getTvRelativeLayout().setVisibility(View.GONE);
			holder.getViRelativeLayout().setVisibility(View.VISIBLE);
			holder.getLeftViRelativeLayout().setVisibility(View.GONE);
			holder.getLeftAuRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.GONE);
			ImageLoader.display(holder.getViIcon(), portraiturl);
			Debuger.d("====answer.getUrl()="+ answer.getUrl() +"////answer.getImageViewPath()"+
					answer.getImageViewPath()+"////answer.getContent()"+answer.getContent());
			// content is the path handed to thumbnail extraction. A URL containing // goes through
			// the storage cache and its cache path is used, and any other URL is used as given. A
			// null URL leaves content null, so no thumbnail is built and the view keeps its
			// previous bitmap unless Glide loads one below.
			String content = null;
			if(answer.getUrl() !=null){
				if (answer.getUrl().contains("//")) {
					 storage.putCache(answer.getUrl(), null);  
					 content = storage.getCachePath(answer.getUrl());
				} else {
					content = answer.getUrl();
				}
			}
			
			// Asks for a 60 by 60 micro-kind frame. If extraction fails, getVideoThumbnail returns
			// null, which clears the image view.
			if (content !=null) {
				Bitmap bitmap = getVideoThumbnail(content, 60, 60,
						MediaStore.Images.Thumbnails.MICRO_KIND);
				holder.getVImage().setImageBitmap(bitmap);
			}
			
			// Runs after the thumbnail step, so when an image path exists, the image Glide loads
			// replaces the extracted frame once it arrives.
			if(answer.getImageViewPath() !=null){
				Glide.with(context).load(answer.getImageViewPath()).into(holder.getVImage());
			}
			
			 
			// Tap broadcasts type 2 with the position and the raw URL under path, not the cache
			// path computed above. The long press below broadcasts type 1.
			holder.getVImage().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NEW_NOTICE_FLAG);
					Bundle bundle = new Bundle();
					bundle.putInt("POSITION", position);
					bundle.putString("type", "2");
					bundle.putString("path", answer.getUrl());
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				}
			});
			holder.getVImage().setOnLongClickListener(
					new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							Intent intent = new Intent(NEW_NOTICE_FLAG);
							Bundle bundle = new Bundle();
							bundle.putInt("POSITION", position);
							bundle.putString("type", "1");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);
							return true;
						}
					});
			break;
		case 5:
			Log.i("send", "send************4");
			holder.getVImage().setFocusable(false);
			holder.getAuFrameLayout().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getTvText().setFocusable(false);
			holder.getLeftVImage().setFocusable(false);
			holder.getLeftAuFrameLayout().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getLeftViRelativeLayout().setVisibility(View.GONE);
			holder.getLeftAuRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.VISIBLE);
			holder.getAuRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.GONE);
			holder.getTvRelativeLayout().setVisibility(View.GONE);
			holder.getViRelativeLayout().setVisibility(View.GONE);
			// Left-side text gets its icon from headUrl. No listeners are set in this case.
			ImageLoader.display(holder.getLeftTvIcon(), headUrl);
			holder.getLeftTvText().setText(answer.getContent());
			Log.i("content", "content*****左*******5" + answer.getContent());
			break;
		 case 6 :
			holder.getVImage().setFocusable(false);
			holder.getAuFrameLayout().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getTvText().setFocusable(false);
			holder.getLeftVImage().setFocusable(false);
			holder.getLeftAuFrameLayout().setFocusable(false);
			holder.getLeftTvText().setFocusable(false);
			holder.getLeftViRelativeLayout().setVisibility(View.GONE);
			holder.getLeftAuRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.VISIBLE);
			holder.getAuRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.GONE);
			holder.getTvRelativeLayout().setVisibility(View.GONE);
			holder.getViRelativeLayout().setVisibility(View.GONE);
			ImageLoader.display(holder.getLeftImIcon(), headUrl);
			// The left image loads through Glide as on the right side. A tap opens
			// PhotoShowActivity with the URL, and this case sets no long-press broadcast.
			Glide.with(context).load(answer.getUrl()).into(holder.getLeftImImage());
			Log.i("content", "content***左*********6" + answer.getUrl());
			holder.getLeftImImage().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoShowActivity.class);
					intent.putExtra("ImagePath", answer.getUrl());
					context.startActivity(intent);
				}
			});
			break;
		case 7:
			// Only this case makes the left audio frame focusable, and only outside touch mode.
			// Every other case resets it to non-focusable, so the setting does not leak into
			// recycled rows of other codes.
			holder.getLeftAuFrameLayout().setFocusableInTouchMode(false);
			holder.getLeftAuFrameLayout().setFocusable(true);
			holder.getVImage().setFocusable(false);
			holder.getAuFrameLayout().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getTvText().setFocusable(false);
			holder.getLeftVImage().setFocusable(false);
			holder.getLeftImImage().setFocusable(false);
			holder.getLeftTvText().setFocusable(false);
			holder.getLeftViRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.GONE);
			holder.getLeftAuRelativeLayout().setVisibility(View.VISIBLE);
			holder.getAuRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.GONE);
			holder.getTvRelativeLayout().setVisibility(View.GONE);
			holder.getViRelativeLayout().setVisibility(View.GONE);
			ImageLoader.display(holder.getLeftAuIcon(), headUrl);
			Log.i("position", "position***************"
					+ String.valueOf(mAnswerItemList.get(position)));
			// Tap broadcasts type 0 with the position, like the right-side audio bubble. This case
			// sets no long-press broadcast.
			holder.getLeftAuFrameLayout().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(NEW_NOTICE_FLAG);
							Bundle bundle = new Bundle();
							bundle.putInt("POSITION", position);
							bundle.putString("type", "0");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);

						}
					});
			break;
		case 8:
			holder.getVImage().setFocusable(false);
			holder.getAuFrameLayout().setFocusable(false);
			holder.getImImage().setFocusable(false);
			holder.getTvText().setFocusable(false);
			holder.getLeftImImage().setFocusable(false);
			holder.getLeftAuFrameLayout().setFocusable(false);
			holder.getLeftTvText().setFocusable(false);
			holder.getLeftAuRelativeLayout().setVisibility(View.GONE);
			holder.getLeftImRelativeLayout().setVisibility(View.GONE);
			holder.getLeftTvRelativeLayout().setVisibility(View.GONE);
			holder.getLeftViRelativeLayout().setVisibility(View.VISIBLE);
			holder.getAuRelativeLayout().setVisibility(View.GONE);
			holder.getImRelativeLayout().setVisibility(View.GONE);
			holder.getTvRelativeLayout().setVisibility(View.GONE);
			holder.getViRelativeLayout().setVisibility(View.GONE);
			ImageLoader.display(holder.getLeftViIcon(), headUrl);
			Debuger.d("====answer.getUrl()="+ answer.getUrl() +"////answer.getImageViewPath()"+
					answer.getImageViewPath()+"////answer.getContent()"+answer.getContent());
			// Same path choice and thumbnail-then-Glide order as case 3, applied to the left video
			// view.
			String contents = null;
			if(answer.getUrl() !=null){
				if (answer.getUrl().contains("//")) {
					 storage.putCache(answer.getUrl(), null);  
					 contents = storage.getCachePath(answer.getUrl());
				} else {
					contents = answer.getUrl();
				}
			}
			
			if (contents !=null) {
				Bitmap bitmap = getVideoThumbnail(contents, 60, 60, MediaStore.Images.Thumbnails.MICRO_KIND);
				holder.getLeftVImage().setImageBitmap(bitmap);
			}
			
			if(answer.getImageViewPath() !=null){
				Glide.with(context).load(answer.getImageViewPath()).into(holder.getLeftVImage());
			}
			
			 
			// Tap broadcasts type 2 with the position and the raw URL under path. Left video rows
			// get no long-press broadcast here.
			holder.getLeftVImage().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NEW_NOTICE_FLAG);
					Bundle bundle = new Bundle();
					bundle.putInt("POSITION", position);
					bundle.putString("type", "2");
					bundle.putString("path", answer.getUrl());
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
				}
			});
			break;
		default:
			break;
		}
		return currentView;
	}
	
		/**
		 * Compresses the bitmap to PNG bytes and returns them as Base64 text. PNG is lossless, so
		 * Android ignores bitmapQuality for this format. Base64.DEFAULT inserts line breaks into
		 * longer output, so a consumer expecting a single line must strip them.
		 */
		public String bitmaptoString(Bitmap bitmap,int bitmapQuality){     
	        
	         ByteArrayOutputStream bStream = new ByteArrayOutputStream();
	         bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
	         byte[] bytes = bStream.toByteArray();
	         String string = Base64.encodeToString(bytes, Base64.DEFAULT);
	         return string;
	  }
		// 获取视频的缩略图
		private Bitmap getVideoThumbnail(String videoPath, int width, int height,
				int kind) {
			// Asks the platform for a frame of the video at videoPath in the requested kind. A
			// null result, for instance from an unreadable file, is returned straight away.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
			if (bitmap == null) {
				return null;
			}
			System.out.println("w" + bitmap.getWidth());
			System.out.println("h" + bitmap.getHeight());
			// Scales and centre-crops the frame to exactly width by height, so the 60 and 60
			// passed from getView always give a 60 by 60 square. OPTIONS_RECYCLE_INPUT recycles
			// the full-size frame, so only the returned bitmap may be used afterwards.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			return bitmap;
		}
	/**
	 * Maps an item to a row code. When getIsPiGai equals "1", types 1 to 4 give 5 to 8; otherwise
	 * types 1 to 4 give 0 to 3. For example, "1" with type 3 gives 7, the left audio bubble, and
	 * any type outside 1 to 4 falls back to 0, the right text bubble. getIsPiGai must not be null,
	 * since equals is called on it. getViewTypeCount keeps BaseAdapter's default of one, so the
	 * code chooses a sub-layout rather than a separate recycling pool.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		AnswerItemInfo answerInfo = mAnswerItemList.get(position);
		if (answerInfo.getIsPiGai().equals("1")) {
			if (answerInfo.getType() == 1) {
				Log.i("send", "send************3");
				type = 5;
			} else if (answerInfo.getType() == 2) {
				type = 6;
			} else if (answerInfo.getType() == 3) {
				type = 7;
			} else if (answerInfo.getType() == 4) {
				type = 8;
			}
		} else {
			if (answerInfo.getType() == 1) {
				Log.i("send", "send************3");
				type = 0;
			} else if (answerInfo.getType() == 2) {
				type = 1;
			} else if (answerInfo.getType() == 3) {
				type = 2;
			} else if (answerInfo.getType() == 4) {
				type = 3;
			}
		}
		return type;
	}
	
	/**
	 * Callback receiving a clicked view and its row position.
	 */
	public interface MyCallBack {
		public void click(View v, int position);
	}

	private MyCallBack mCallback;

	/**
	 * Stores the callback in mCallback, replacing any earlier one.
	 */
	public void onClick(MyCallBack callback) {
		this.mCallback = callback;

	}

	/**
	 * Caches the child views of one inflated row. Each getter calls findViewById on root the first
	 * time and returns the stored view after that, so each lookup searches the tree once per row
	 * view. Left and right text, image, audio and video views all live in the same layout.
	 */
	class ViewHolder {
		private ImageView tvLeftIcon,tvIcon,imLeftIcon,imIcon,imImage, imLeftImage,
		ivLeftAudioAnim,auLeftIcon,auIcon, ivRightAudioAnim,
		viIcon,viImage,viLeftImage,viLeftIcon;
		private View root;
		private RelativeLayout imRelativeLayout,imLeftRelativeLayout,tvRelativeLayout,tvLeftRelativeLayout,
		rootview,auLeftRelativeLayout,auRelativeLayout,viRelativeLayout,viLeftRelativeLayout;
		private FrameLayout flLeftAudio,flRightAudio;
		private TextView  btnRightText,tvLeftAudioTime,tvRightAudioTime,tvLeftname,tvTime;
		
		public ViewHolder(View root) {
			super();
			this.root = root;
		}
		public RelativeLayout getRootView(){
			if(rootview==null){
				// The cast requires the found view to be a RelativeLayout. If the id is absent,
				// findViewById returns null, the field stays null and the search repeats on the
				// next call; the same holds for every getter below.
				rootview = (RelativeLayout)root.findViewById(R.id.relative);
			}
			return rootview;
		}
		public TextView getTime(){
			if(tvTime==null){
				tvTime = (TextView)root.findViewById(R.id.tv_time);
			}
			return tvTime;
		}
		//左边文本
		public RelativeLayout getLeftTvRelativeLayout() {
			if(tvLeftRelativeLayout==null){
				tvLeftRelativeLayout = (RelativeLayout)root.findViewById(R.id.tv_letf_RelativeLayout);
			}
			return tvLeftRelativeLayout;
		}
		public ImageView getLeftTvIcon(){
			if (tvLeftIcon == null) {
				tvLeftIcon = (ImageView) root
						.findViewById(R.id.tv_letf_icon);
			}
			return tvLeftIcon;
		}
		public TextView getLeftTvText(){
			if(tvLeftname==null){
				tvLeftname = (TextView)root.findViewById(R.id.left_text);
			}
			return tvLeftname;
		}
		
		//左边图像
		public RelativeLayout getLeftImRelativeLayout() {
			if(imLeftRelativeLayout == null){
				imLeftRelativeLayout = (RelativeLayout)root.findViewById(R.id.im_letf_RelativeLayout);
			}
			return imLeftRelativeLayout;
		}
		public ImageView getLeftImIcon(){
			if (imLeftIcon == null) {
				imLeftIcon = (ImageView) root.findViewById(R.id.im_left_icon);
			}
			return imLeftIcon;
		}
		public ImageView getLeftImImage(){
			if(imLeftImage==null){
				imLeftImage = (ImageView)root.findViewById(R.id.iv_left_image);
			}
			return imLeftImage;
		}
		
		
		//左边音频
		public RelativeLayout getLeftAuRelativeLayout() {
			if (auLeftRelativeLayout == null) {
				auLeftRelativeLayout = (RelativeLayout) root.findViewById(R.id.au_letf_RelativeLayout);
			}
			return auLeftRelativeLayout;
		}
		public ImageView getLeftAuIcon(){
			if (auLeftIcon == null) {
				auLeftIcon = (ImageView) root.findViewById(R.id.audio_letf_icon);
			}
			return auLeftIcon;
		}
		public TextView getLeftAuTime() {
			if (tvLeftAudioTime == null) {
				tvLeftAudioTime = (TextView) root.findViewById(R.id.tv_left_audio_time);
			}
			return tvLeftAudioTime;
		}
		public ImageView getLeftAuImage() {
			if (ivLeftAudioAnim == null) {
				ivLeftAudioAnim = (ImageView) root.findViewById(R.id.iv_left_audio);
			}
			return ivLeftAudioAnim;
		}
		public FrameLayout getLeftAuFrameLayout(){
			if (flLeftAudio == null) {
				flLeftAudio = (FrameLayout) root
						.findViewById(R.id.fl_left_audio);
			}
			return flLeftAudio;
		}

		
		//左边视频
		public RelativeLayout getLeftViRelativeLayout() {
			if (viLeftRelativeLayout == null) {
				viLeftRelativeLayout = (RelativeLayout) root
						.findViewById(R.id.vi_letf_RelativeLayout);
			}
			return viLeftRelativeLayout;
		}
		public ImageView getLeftViIcon(){
			if(viLeftIcon == null){
				viLeftIcon = (ImageView)root.findViewById(R.id.video_letf_icon);
			}
			return viLeftIcon;
		}
		public ImageView getLeftVImage() {
			if (viLeftImage == null) {
				viLeftImage = (ImageView) root.findViewById(R.id.video_left_image);
			}
			return viLeftImage;
		}
		//右边文本
		public RelativeLayout getTvRelativeLayout() {
			if (tvRelativeLayout == null) {
				tvRelativeLayout = (RelativeLayout) root.findViewById(R.id.tv_RelativeLayout);
			}
			return tvRelativeLayout;
		}
		public ImageView getTvIcon(){
			if(tvIcon==null){
				tvIcon = (ImageView)root.findViewById(R.id.tv_icon);
			}
			return tvIcon;
		}
		public TextView getTvText(){
			if(btnRightText==null){
				btnRightText = (TextView)root.findViewById(R.id.right_text);
			}
			return btnRightText;
		}
		//右边图像
		public RelativeLayout getImRelativeLayout() {
			if (imRelativeLayout == null) {
				imRelativeLayout = (RelativeLayout) root.findViewById(R.id.im_RelativeLayout);
			}
			return imRelativeLayout;
		}
		public ImageView getImIcon(){
			if (imIcon == null) {
				imIcon = (ImageView) root.findViewById(R.id.image_icon);
			}
			return imIcon;
		}
		public ImageView getImImage(){
			if (imImage == null) {
				imImage = (ImageView) root.findViewById(R.id.iv_right_image);
			}
			return imImage;
		}
		
		
		//右边音频
		public RelativeLayout getAuRelativeLayout() {
			if (auRelativeLayout == null) {
				auRelativeLayout = (RelativeLayout) root.findViewById(R.id.au_RelativeLayout);
			}
			return auRelativeLayout;
		}
		public ImageView getAuIcon(){
			if (auIcon == null) {
				auIcon = (ImageView) root.findViewById(R.id.audio_icon);
			}
			return auIcon;
		}
		public TextView getAuTime() {
			if (tvRightAudioTime == null) {
				tvRightAudioTime = (TextView) root
						.findViewById(R.id.tv_right_audio_time);
			}
			return tvRightAudioTime;
		}
		public ImageView getAuImage() {
			if (ivRightAudioAnim == null) {
				ivRightAudioAnim = (ImageView) root
						.findViewById(R.id.iv_right_audio);
			}
			return ivRightAudioAnim;
		}
		public FrameLayout getAuFrameLayout(){
			if (flRightAudio == null) {
				flRightAudio = (FrameLayout) root
						.findViewById(R.id.fl_right_audio);
			}
			return flRightAudio;
		}
		
		
		//右边视频
		public RelativeLayout getViRelativeLayout() {
			if (viRelativeLayout == null) {
				viRelativeLayout = (RelativeLayout) root
						.findViewById(R.id.vi_RelativeLayout);
			}
			return viRelativeLayout;
		}
		public ImageView getViIcon(){
			if(viIcon ==null){
				viIcon = (ImageView)root.findViewById(R.id.video_icon);
			}
			return viIcon;
		}
		public ImageView getVImage(){
			if(viImage ==null){
				viImage = (ImageView)root.findViewById(R.id.video_right_image);
			}
			return viImage;
		}
		
	}
	/**
	 * 清空列表
	 * */
	public void clear() {

		// Empties the list given to the constructor, which is the caller's own object. It then
		// notifies the list view so it redraws with no rows.
		mAnswerItemList.clear();
		notifyDataSetChanged();
	}
	/**
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Returns 0 unless the EXIF orientation is rotate 90, 180 or 270. The normal default, the
		// mirrored and transposed orientations and an unreadable file all yield 0, the last after
		// printing the stack trace. For example, a photo tagged ORIENTATION_ROTATE_90 returns 90,
		// which rotaingImageView can apply directly.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION  , ExifInterface.ORIENTATION_NORMAL  );
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/*** 
	* 旋转图片 
	* @param angle 
	* @param bitmap 
	* @return Bitmap 
	*/
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();
		// postRotate turns the image clockwise as drawn on screen. createBitmap sizes the result
		// to the rotated bounds, so a 400 by 300 bitmap rotated by 90 comes back as 300 by 400.
		// The true flag filters pixels during the transform, and the input bitmap is left as it
		// is.
		matrix.postRotate(angle);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}
}
