/*
 * Binds one feed post into a list row: the author's avatar and name, the text, either a single
 * image or an image grid, an optional playable library item, a type label, and the likes and
 * comments. It also wires the delete button and the like/comment popup menu. getItemLayout names
 * the row layout, initWidgets finds its views in rootView, and set then fills them for each feed
 * the row shows. Likes, new comments and feed deletion go through IFeedPresenter, while comment
 * deletion and play counting post straight to HTTP endpoints. The fields item, list, adapter and
 * checkedConmment are overwritten on each bind or comment tap, so every handler acts on the feed
 * bound most recently.
 */
package com.alviro.circleFriends.adapter.viewholders;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.activity.ImageViewerActivity;
import com.alviro.circleFriends.R;
import com.alviro.circleFriends.feed.FeedImageAdapter;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.circleFriends.model.FeedFavourite;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.circleFriends.presenter.IFeedPresenter;
import com.alviro.circleFriends.views.InputPopupWindonw;
import com.alviro.xui.adapter.AbstractAdapter;
import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.module.MP3;
import com.alviro.xui.module.MP4;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.service.player.FxService;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.util.ViewFinder;
import com.alviro.xui.view.RoundAngleImageView;
import com.mirodor.classmate.yzyp.widgets.ConfirmDialog;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the feed list. The class is its own listener for taps on comment rows, for dialog
 * buttons and for taps on the play area, so those callbacks read the per-bind fields rather than
 * captured locals.
 */
@SuppressLint({ "InflateParams", "RtlHardcoded" })
public class FeedViewHolder extends ViewHolder<Feed> implements
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener,android.view.View.OnClickListener
{

	// Resource ids of tapped or listed images, as strings. Entries are appended in set and in the
	// single-image click handler, and nothing here removes them.
	private ArrayList<String> resIds = new ArrayList<String>();
	// 动态类型
	protected static final String[] feedTypes = new String[] { "照片", "课程", "食谱", "任务", "宝库" };

	// Holds the heart icon followed by one name view per liker, and is rebuilt in set whenever the
	// feed has likes.
	protected LinearLayout layout_liked;
	protected Button btn_delete;
	protected ListView lsv_comments;
	protected ImageView img_menu;
	protected TextView txt_nickName;
	protected TextView txt_feedContent;
	protected TextView txt_publishTime;
	protected GridView grv_picture;
	protected ImageView img_picture;
	protected RoundAngleImageView img_header;
	protected View view_likedSeperator;
	protected View view_likeComments;

	// One input popup per holder, created in the constructor; its callback turns the typed text
	// into a comment on the feed currently in item.
	protected InputPopupWindonw inputWindow;
	private ArrayList<String> source;

	// The feed most recently passed to set; the delete, like, comment and play handlers all read
	// it when they fire, not at bind time.
	protected Feed item;

	// Id of the comment last tapped in the comment list, recorded in onItemClick.
	private int commentId;
	private CommentAdapter adapter;
	// When true, a new comment is prefixed with "@" and userName; the comment menu entry resets it
	// to false before opening the input.
	private boolean isReciver = false;
	protected TextView txt_type;
	private String userName;
	// Taken from the feed's album, or set to "默认相册" and "暂无描述" when it has none; both are updated
	// only when the feed has images.
	private String albumName, albumDescription;
	private int albumId;

	protected IFeedPresenter presenter;

	protected ViewFinder finder;

	// The comment list given to the latest CommentAdapter; row positions from the comment ListView
	// index into it.
	protected List<FeedComment> list;
	TextView img_like, img_comment;

	private ImageView img_rlv;
	private TextView txt_rlv_title, txt_rlv_content, txt_rlv_count, txt_rlv_size;
	private ArrayList<MP3> mp3s = new ArrayList<MP3>();
	private RelativeLayout rl_play;
	// The parent view anchors the input popup. The presenter supplies the current user and carries
	// out like, comment and delete requests.
	public FeedViewHolder(IFeedPresenter feedPresenter, View parent)
	{
		super();
		this.presenter = feedPresenter;

		inputWindow = new InputPopupWindonw(parent);
		inputWindow.setInputCompleteCallback(new InputPopupWindonw.InputCompleteCallback()
		{

			@Override
			public void inputContent(String content)
			{
				// Empty or blank input is ignored and the popup stays open with its text, so the
				// user can keep typing.
				if (!TextUtils.isEmpty(content.trim()))
				{
					if (presenter != null)
					{
						FeedComment newComment = new FeedComment();
						// userName is the author of the comment last tapped, so a reply such as
						// "ok" to user Ann is sent as "@Annok", with no space between.
						if (isReciver) {
							newComment.setContent("@" + userName + content.trim());
						} else {
							newComment.setContent(content.trim());
						}
						newComment.setCreatorId(presenter.getCurrentUser()
								.getUserid());
						newComment.setUserName(presenter.getCurrentUser()
								.getUsername());

						// The new comment belongs to the feed bound at the moment of sending, not
						// necessarily the one bound when the popup opened.
						newComment.setMessageId(item.getMessageId());
						presenter.postComments(newComment);
					}
					// Clearing and hiding happen even without a presenter, so nonblank text is
					// always consumed.
					inputWindow.clear();
					inputWindow.hide();
				}
			}
		});
	}

	@Override
	protected int getItemLayout()
	{
		return R.layout.item_feed;
	}

	@Override
	protected void initWidgets()
	{

		// Every widget is looked up once per holder here; set only changes their content,
		// visibility and listeners.
		finder = new ViewFinder(rootView);
		img_header = (RoundAngleImageView) finder.findViewById(R.id.img_header);
		txt_nickName = (TextView) finder.findViewById(R.id.txt_nick_name);
		txt_feedContent = (TextView) finder.findViewById(R.id.txt_feed_content);

		img_picture = (ImageView) finder.findViewById(R.id.img_picutre);
		grv_picture = (GridView) finder.findViewById(R.id.grv_picture);
		txt_publishTime = (TextView) finder.findViewById(R.id.txt_publish_time);
		btn_delete = (Button) finder.findViewById(R.id.btn_delete);

		img_menu = (ImageView) finder.findViewById(R.id.img_menu);
		view_likeComments = finder.findViewById(R.id.layout_like_comments);
		layout_liked = (LinearLayout) finder.findViewById(R.id.layout_like);
		view_likedSeperator = finder.findViewById(R.id.layout_seperator_line);
		lsv_comments = (ListView) finder.findViewById(R.id.lsv_comments);
		txt_type = (TextView) finder.findViewById(R.id.txt_type);
		img_rlv = (ImageView) finder.findViewById(R.id.img_rlv);
		txt_rlv_title = (TextView) finder.findViewById(R.id.txt_rlv_title);
		txt_rlv_content = (TextView) finder.findViewById(R.id.txt_rlv_content);
		txt_rlv_count = (TextView) finder.findViewById(R.id.txt_rlv_count);
		txt_rlv_size = (TextView) finder.findViewById(R.id.txt_rlv_size);
		rl_play = (RelativeLayout) finder.findViewById(R.id.rl_play);
	}

	@Override
	public void set(final Feed feed)
	{

		item = feed;
		final List<FeedImage> images = feed.getImages();
		feed.getAlbumPicNum();
		Feed.AlbumClass albumClass = feed.getAlbumClass();

		// 显示头像
		ImageLoader.displaySmall(img_header, feed.getCreator().getPortraiturl());
		// 显示昵称和内容
		txt_nickName.setText(feed.getCreator().getUserName());
		txt_feedContent.setText(feed.getContent());
		txt_feedContent.setVisibility(
				feed.getContent() != null && feed.getContent().length() > 0 ? View.VISIBLE
						: View.GONE);

		// The album fields change only for feeds with images; a feed without images keeps the
		// values from the previous bind.
		if (images.size() > 0)
		{
			if (albumClass != null)
			{
				albumDescription = albumClass.getAlbumDescription();
				albumName = albumClass.getAlbumName();
				albumId = albumClass.getAlbumId();
			}
			else
			{
				albumDescription = "暂无描述";
				albumName = "默认相册";
				albumId = 0;
			}
		}
		// 显示图片
		if (images.size() == 1)
		{
			img_picture.setVisibility(View.VISIBLE);
			ImageLoader.display(img_picture, images.get(0).getThumbnailPath());
			grv_picture.setVisibility(View.GONE);
			// A new listener replaces the old one on each bind, so a tap always opens the images
			// of this feed.
			img_picture.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context,
							ImageViewerActivity.class);
					source = new ArrayList<String>();
					source.add(images.get(0).getPath());
					// 记录点击的那张图片的resId
					resIds.add(String.valueOf(images.get(0).getResId()));

					// The whole image list is sent as "source"; the cast requires the list object
					// to be Serializable at runtime, or it throws ClassCastException.
					intent.putExtra("source", (Serializable) images);

					context.startActivity(intent);

				}

			});
		} else if (images.size() > 1)
		{
			grv_picture.setVisibility(View.VISIBLE);
			img_picture.setVisibility(View.GONE);
			ArrayList<String> thumbnailList = new ArrayList<String>();
			ArrayList<String> originalList = new ArrayList<String>();

			// Thumbnails are added for every image, but original paths and resource ids only for
			// images whose path is not null.
			for (FeedImage image : images)
			{
				if (image.getPath() != null)
				{
					originalList.add(image.getPath());
					resIds.add(String.valueOf(image.getResId()));
				}
				thumbnailList.add(image.getThumbnailPath());
			}

			FeedImageAdapter adapter = new FeedImageAdapter(context,
					thumbnailList);
			adapter.setWatchFour(false);
			grv_picture.setAdapter(adapter);
			grv_picture
					.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id)
						{

							// The tapped position is written to the "position" preferences file
							// and also passed as the "index" extra to the viewer.
							context.getSharedPreferences("position", Context.MODE_PRIVATE).edit()
									.putInt("position", position).commit();

							Intent intent = new Intent(context,
									ImageViewerActivity.class);
							intent.putExtra("source", (Serializable) images);
							intent.putExtra("index", position);
							context.startActivity(intent);

						}
					});

		} else
		{
			img_picture.setVisibility(View.GONE);
			grv_picture.setVisibility(View.GONE);
		}

		// The delete button appears only on feeds whose creator id equals the current user's id.
		btn_delete.setVisibility(presenter.getCurrentUser().getUserid() == feed
				.getCreator().getUserId() ? View.VISIBLE : View.GONE);

		btn_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Deletion waits for the confirm dialog; onOK passes item, the feed bound when OK
				// is tapped, to the presenter.
				ConfirmDialog dialog = new ConfirmDialog(rootView,
						new ConfirmDialog.OnConfirmListener()
						{

							@Override
							public void onOK()
							{
								presenter.deleteFeed(item);
							}

							@Override
							public void onCancel()
							{
							}
						});
				dialog.setMessage("确认删除此动态吗？");
				dialog.show();

			}
		});
		formatData("yyyy-MM-dd HH:mm", feed.getCreateTime());
		// The creation time is in seconds since the epoch and is passed both as a string to be
		// parsed and as a number to format.
		txt_publishTime.setText(getStandardDate(feed.getCreateTime() + "",
				feed.getCreateTime()));
		if (feed.getLib() != null)
		{
			rl_play.setVisibility(View.VISIBLE);
			txt_rlv_title.setText(feed.getLib().getLib_name());
			txt_rlv_content.setText(feed.getLib().getLib_type_name());
			txt_rlv_count.setText(feed.getLib().getLib_play_num() + "");
			if (feed.getLib().getResSize() != null)
			{
				// The size is divided by 1024, then by 10.24, rounded and divided by 100.0, giving
				// megabytes to two decimals: 5242880 gives 5120, then 500, and shows "5.0 M".
				txt_rlv_size.setText(Math.round(feed.getLib().getResSize() / 1024 / 10.24) / 100.0 + " M");
			}
			// The holder itself handles the tap, reading the library item from item when the tap
			// happens.
			rl_play.setOnClickListener(this);
		} else
		{
			rl_play.setVisibility(View.GONE);
		}

		String type = "";
		// Type 0 shows "照片" and type 4 shows "宝库"; any type from 5 up leaves the label empty.
		if (feed.getType() < feedTypes.length)
		{
			type = feedTypes[feed.getType()];
		}
		txt_type.setText(type);

		// ---------------------点赞跟讨论处理-----------------------//

		int commentsCount = feed.getComments().size();
		int likeCount = feed.getFavours().size();

		// 点赞和评论区域
		view_likeComments.setVisibility(commentsCount + likeCount > 0 ? View.VISIBLE
				: View.GONE);

		// 点赞与评论分割线
		view_likedSeperator.setVisibility(commentsCount > 0 && likeCount > 0 ? View.VISIBLE
				: View.GONE);

		layout_liked.setVisibility(likeCount > 0 ? View.VISIBLE : View.GONE);
		// Cleared before scanning, also when nobody likes the feed. A tag of 1 means the current user is
		// among the likers, and the menu then offers "取消" instead of "赞".
		img_menu.setTag(null);
		if (likeCount > 0)
		{
			// Old children are removed first because a reused row still holds the icon and names
			// of the feed bound before.
			layout_liked.removeAllViews();
			View view_likeIcon = layoutInflater.inflate(R.layout.view_like_icon,
					null);
			layout_liked.addView(view_likeIcon);
			for (int i = 0; i < likeCount; i++)
			{
				FeedFavourite favourite = feed.getFavours().get(i);
				TextView view_nickName = (TextView) layoutInflater.inflate(
						R.layout.view_user_name, null);
				// Names are joined with "、", and no separator follows the last one: likers A and B
				// show as "A、" and "B".
				view_nickName.setText(favourite.getUserName()
						+ (i < likeCount - 1 ? "、" : ""));
				// LinearLayout params: WindowManager.LayoutParams(int, int) would be (type, flags)
				// and leave each name MATCH_PARENT, so only the first name showed.
				layout_liked.addView(view_nickName, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// The tag is set when any liker matches the current user, and later the popup
				// reads it to choose between like and cancel.
				if (presenter.getCurrentUser().getUserid() == favourite
						.getCreatorId())
				{
					img_menu.setTag(1);
				}
			}
		}

		// 评论
		// Rebuilt for every feed, even one without comments, so a reused row does not keep the
		// comments of the feed bound before. CommentAdapter also sets list, which the comment tap
		// and delete handlers index by row position.
		adapter = new CommentAdapter(context, feed
				.getComments());
		lsv_comments.setAdapter(adapter);

		lsv_comments.setOnItemClickListener(this);

		// The popup menu is inflated fresh on every tap, so its labels reflect the like state at
		// that moment.
		img_menu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 需要将PopupWindow所显示的布局conutView导入到PopView中
				LinearLayout feedMenuView = (LinearLayout) layoutInflater.inflate(
						R.layout.view_feed_menu, null);
				// 创建显示的窗口
				final PopupWindow window = new PopupWindow(feedMenuView,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

				img_like = (TextView) feedMenuView
						.findViewById(R.id.img_like);
				img_like.setOnClickListener(new View.OnClickListener()
				{
					// 点赞的点击事件
					@Override
					public void onClick(View v)
					{
						Debuger.d(
								"赞被点··············");

						if (presenter != null)
						{

							// A null tag means the current user has not liked this feed, so the
							// tap likes it; a tag of 1 cancels the like.
							if (img_menu.getTag() == null)
							{
								presenter.liked(item);
							} else
							{
								presenter.cancleLiked(item);
							}
						}
						window.dismiss();
					}
				});
				img_like.setText(img_menu.getTag() == null ? "赞" : "取消");

				// 评论的点击事件
				img_comment = (TextView) feedMenuView
						.findViewById(R.id.img_comment);
				img_comment.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Debuger.d(
								"评论已经被点··············");
						// Opening the input from the menu makes a plain comment, not a reply with
						// an "@" prefix.
						isReciver = false;
						inputWindow.show();
						window.dismiss();
					}
				});

				// 设置背景
				window.setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				// 允许获取焦点
				window.setFocusable(true);
				// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
				window.setOutsideTouchable(true);
				// 以菜单按钮在屏幕上的位置计算弹出位置
				int newX;
				int newY;
				int location[] = new int[2];
				img_menu.getLocationOnScreen(location);
				// getWidth() returns the WRAP_CONTENT value (-2) passed to the constructor, so
				// this works out to location[0] + 4 - 320. A menu at x 700 opens the popup at x 384,
				// level with the top of the button.
				newX = location[0] - window.getWidth() - window.getWidth() - 320;
				newY = location[1];

				// 显示一个窗口
				window.showAtLocation(img_menu,
						Gravity.NO_GRAVITY, newX, newY);
			}
		});

	}

	// The tapped position is saved in checkedConmment for the delete handlers, which remove list
	// entries by this index.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The delete dialog opens when the current user created the feed or wrote the comment.
		checkedConmment = position;
		Debuger.d("评论被点" + position);
		FeedComment feedComment = list.get(checkedConmment);
		commentId = feedComment.getCommentId();
		userName = feedComment.getUserName();
		int commentUserId = feedComment.getCreatorId();
		int itemCreaterUserId = item.getCreator().getUserId();
		//本人id
		int currentUserId = context.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt(
				"userId", 0);
		boolean isSelfUser = (currentUserId == itemCreaterUserId);
		boolean isSelfCommentUser = (currentUserId == commentUserId);

		if (isSelfUser | isSelfCommentUser)
		{
			// Flag 1 opens the dialog with the reply button hidden, so only deletion is offered.
			showDelet(1);
		}

	}

	// Turns a creation time in seconds into a relative label. Example deltas from now: 7200 s
	// gives "2小时前", 90 s gives 1 + 3 = "4分钟前", 3 days gives "3天前", 10 days gives the "yyyy-MM-dd
	// HH:mm" date. An unparsable allTime is caught and yields "".
	public static String getStandardDate(String allTime, long seconds)
	{

		String timeStandard = "";
		try
		{
			// 获取当前时间
			long currentTimeMillis = System.currentTimeMillis();
			// 换算成秒
			long timeSecond = currentTimeMillis / 1000;
			long timeLong = Long.parseLong(allTime);
			long timeDeta = timeSecond - timeLong;
			// The month length is computed, but no branch below reads it.
			long monthsec = 30 * 24 * 3600;
			long months = timeDeta / monthsec;
			long daysec = 24 * 3600;
			long days = timeDeta / daysec;
			if (days > 0)
			{
				// One to seven whole days give "N天前", and eight or more give the full date from
				// seconds.
				if (days < 8)
				{
					if (days == 1)
					{
						timeStandard = days + "天前";
					} else
					{
						timeStandard = days + "天前";
					}
				} else
				{
					String sDateTime = "yyyy-MM-dd HH:mm";
					timeStandard = formatData(sDateTime, seconds);
				}
			} else
			{
				long hoursec = 3600;
				long hours = (timeDeta - days * daysec) / hoursec;
				if (hours > 0)
				{
					timeStandard = hours + "小时前";
				} else
				{
					long minsec = 60;
					// 分钟数额外加 3
					long minutes = (timeDeta - days * daysec - hours
							* hoursec) / minsec + 3;
					// With the added 3, any delta from 0 to 59 seconds shows "3分钟前". A delta of
					// -300 seconds gives -5 + 3 = -2 and falls to "刚刚".
					if (minutes > 0)
					{
						timeStandard = minutes + "分钟前";
					} else
					{
						timeStandard = "刚刚";
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return timeStandard;

	}

	// seconds since the epoch; 0 yields "". java.sql.Date only wraps the milliseconds here, and
	// SimpleDateFormat still prints the hour and minute fields.
	public static String formatData(String sDateTime, long seconds)
	{// 例如 sDateTime = "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"
		String allTime;
		if (seconds == 0)
		{
			allTime = "";
		} else
		{
			// 按指定格式格式化秒级时间戳
			SimpleDateFormat dateFormat = new SimpleDateFormat(sDateTime);
			allTime = dateFormat.format(new Date(seconds * 1000L));
		}
		return allTime;
	}

	protected class CommentAdapter extends AbstractAdapter<FeedComment>
	{

		class CommentViewHolder
		{
			TextView txt_creator, txt_feedback, txt_to, txt_content;
		}

		/**
		 * The list passed in becomes the holder's list field, so row positions in the comment
		 * ListView map straight to list indexes.
		 */
		public CommentAdapter(Context context, List<FeedComment> list)
		{
			super(context, list);
			FeedViewHolder.this.list = list;
		}

		@Override
		protected View getItemView(int position)
		{
			// Each call inflates a new row; no recycled view is reused, and CommentViewHolder
			// lives only for this call.
			View view = FeedViewHolder.this.layoutInflater.inflate(R.layout.item_comment, null);

			ViewFinder finder = new ViewFinder(view);
			CommentViewHolder holder = new CommentViewHolder();
			holder.txt_creator = (TextView) finder
					.findViewById(R.id.txt_comment_creator_name);
			holder.txt_feedback = (TextView) finder
					.findViewById(R.id.txt_comment_feedback);
			holder.txt_to = (TextView) finder.findViewById(R.id.txt_comment_to_name);
			holder.txt_content = (TextView) finder.findViewById(R.id.txt_comment_content);

			// 赋值
			FeedComment comment = getItem(position);
			holder.txt_creator.setText(comment.getUserName());
			// A nonzero target user shows the reply marker. Without one, the marker is hidden and
			// the target name is cleared.
			if (comment.getToUserId() != 0)
			{
				holder.txt_feedback.setVisibility(View.VISIBLE);
			} else
			{
				holder.txt_feedback.setVisibility(View.GONE);
				holder.txt_to.setText("");
			}
			holder.txt_content.setText(comment.getContent());
			return view;

		}
	}

	// Index into list of the comment last tapped; the delete handlers read it.
	protected int checkedConmment;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Debuger.d("按钮被点" + which);
		switch (which)
		{

		case DialogInterface.BUTTON_NEGATIVE:// 取消按钮
			Debuger.d("取消按钮被点");
			break;

		// The server delete is started before the local removal, and the row is removed at once
		// without waiting for the response.
		case DialogInterface.BUTTON_POSITIVE:// 确认按钮
			Debuger.d("确认按钮被点");
			FeedComment comment = item.getComments().get(checkedConmment);
			deleteFeedComment(comment);
			list.remove(checkedConmment);
			adapter.notifyDataSetChanged();

			break;
		}

	}

	/**
	 * 删除评论
	 */
	public void deleteFeedComment(FeedComment comment)
	{
		// The server identifies the comment by its messageCommentId parameter; a failure is only
		// logged, and the local list has by then already dropped the comment.
		Params params = new Params();
		params.put("messageCommentId", comment.getCommentId());
		String DELETE_FEED_COMMENT = "http://server.example:8086/app/classMessage/deleteComment_app";
		JSONAsynHttpClient.create().post(DELETE_FEED_COMMENT, params,
				new JSONAsynHttpClient.IJSONRequestCallback()
				{

					@Override
					public void onError(int statusCode, String error)
					{
						Log.i("删除失败",
								"===================删除失败===============");
						Log.i("删除失败", error + "===========" + statusCode);
					}

					@Override
					public void onReceive(JSON response)
					{
						Log.i("删除成功",
								"===================删除成功===============");
						// On success the comment list is refreshed again; the row was already
						// removed by the caller.
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.rl_play)
		{
			Feed.Lib lib = item.getLib();
			String libUrl = lib.getLibUrl();
			Intent intent = new Intent(context, FxService.class);
			// Any running player service is stopped first, so starting audio or video replaces
			// what was playing.
			context.stopService(intent);
			if (libUrl != null)
			{
				// Only URLs ending in "mp3" go to the audio service; every other URL is sent as
				// video through the "TOVIDEOONLINE" broadcast.
				if (libUrl.endsWith("mp3"))
				{
					// The list is cleared so the service gets one track, at position 0.
					mp3s.clear();
					MP3 mp3 = new MP3();
					mp3.setUrl(libUrl);
					mp3.setName(lib.getLib_name());
					mp3.setLibId(lib.getLib_id());
					mp3.setDescription(lib.getLib_type_name());
					mp3.setFavourState(lib.getFavourState());
					mp3s.add(mp3);
					Intent playerIntent = new Intent(context, FxService.class);
					playerIntent.putExtra("mp3s", mp3s);
					playerIntent.putExtra("position", 0);

					context.startService(playerIntent);
				} else
				{
					MP4 mp4 = new MP4();
					mp4.setUrl(libUrl);
					mp4.setLibId(lib.getLib_id());
					mp4.setName(lib.getLib_name());
					mp4.setDescription(lib.getLib_type_name());
					mp4.setSize(lib.getResSize());
					mp4.setFavourState(lib.getFavourState());
					Intent videoIntent = new Intent("TOVIDEOONLINE");
					Bundle bundle = new Bundle();
					bundle.putSerializable("MOVIE_SOURCE", mp4);
					videoIntent.putExtras(bundle);
					context.sendBroadcast(videoIntent);

				}
			} else
			{
				ToastUtil.showShort("此url为空，暂时不能播放");
			}
			// The play count is posted even when the URL is null and nothing plays.
			addCount(lib.getLib_id());
		}

	}

	// Reports one play of libId to the server; both outcomes are only logged, and the count shown
	// in the row does not change.
	public void addCount(int libId)
	{

		String url = "http://server.example:8086/app/lib/playNums";
		Params params = new Params();
		params.put("libId", libId);
		JSONAsynHttpClient.create().post(url, params,
				new JSONAsynHttpClient.IJSONRequestCallback()
				{

					@Override
					public void onError(int statusCode, String error)
					{
						Debuger.d("===================网络请求失败=======================");
					}

					@Override
					public void onReceive(JSON response)
					{

						Debuger.d("===================网络请求成功=======================");
					}
				});
	}

	// Shows the comment action dialog; flag 1 hides the reply button, and any other value shows
	// it.
	private void showDelet(final int flag)
	{
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.delet_coment_view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();

		dialog.show();

		TextView tv_conment = (TextView) dialog.getWindow().findViewById(
				R.id.tv_conment);
		TextView tv_reciver = (TextView) dialog.getWindow().findViewById(
				R.id.tv_reciver);

		// flag 为 1 时隐藏回复按钮
		if (flag == 1)
		{
			tv_reciver.setVisibility(View.GONE);
		} else
		{
			tv_reciver.setVisibility(View.VISIBLE);
		}
		tv_conment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The comment is taken by index from item's comments and removed by the same index
				// from list, so both lists must still hold it at checkedConmment.
				deleteFeedComment(item.getComments().get(checkedConmment));
				list.remove(checkedConmment);
				adapter.notifyDataSetChanged();
				// When the last comment goes, the divider between likes and comments is hidden.
				if (list.size() == 0)
				{
					view_likedSeperator.setVisibility(View.GONE);
				}
				// Counts are read from item again, and when neither likes nor comments remain the
				// whole likes-and-comments area is hidden.
				int commentsCount = item.getComments().size();
				int likeCount = item.getFavours().size();
				// 点赞和评论区域
				view_likeComments
						.setVisibility(commentsCount + likeCount > 0 ? View.VISIBLE
								: View.GONE);
				dialog.dismiss();
			}
		});

		// The reply button's tap handler does nothing.
		tv_reciver.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			}
		});
	}

}
