/*
 * Renders each AnswerItem into one reused row layout that has a widget for every type. getView
 * shows only the widget matching answerType ("100" time, "1" text, "2" image, "3" voice, "4"
 * video) and hides the rest, and the side and bubble follow who wrote the item. File items resolve
 * their content against assignmentDir, which is built once from the assignment's student and
 * assignment ids. Taps are not handled here: send packs the position, the action type and an
 * optional path into a NEW_NOTICE_FLAG broadcast for any receiver registered on that action. The
 * voice row whose animation shows is the one given to setPlayingPosition.
 */
package com.mirodor.classmate.yzyp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alviro.xui.activity.PhotoShowActivity;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.model.AnswerItem;
import com.mirodor.classmate.yzyp.model.Assignment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The answer items of a question as chat rows: the parent's own on the right, the teacher's corrections
 * (isPiGai "1") on the left, time stamps ("100") in the middle. Like adapter.AnswerAdapter it reports taps
 * as NEW_NOTICE_FLAG broadcasts (POSITION, type "0" voice, "2" video, "1" long press to delete); long
 * presses only on the parent's own items while answering (mode 0). A tapped picture opens full screen.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * This action string is both what receivers must register for and what send broadcasts.
     */
    private static final String NEW_NOTICE_FLAG = "NEW_NOTICE_FLAG";

    private final Context context;
    private final List answerItems;
    private final String assignmentDir;
    private final int mode;
    /**
     * -1 matches no position, so no voice animation shows until a row is set.
     */
    private int playingPosition = -1;

    /** questionId: the question the items belong to (their contents already name its folder). */
    public ChatAdapter(Context context, List answerItems, Assignment assignment, String questionId, int mode) {
        this.context = context;
        this.answerItems = answerItems;
        // This yields "<saveDir>/<assignmentId>/", to which an item's content such as
        // "<questionId>/2.mp3" is appended.
        this.assignmentDir = CommonUtils.getSaveDir(assignment.getStudentId(), assignment.getAssignmentId())
                + File.separator + assignment.getAssignmentId() + File.separator;
        this.mode = mode;
    }

    /** The voice row whose animation runs (-1: none). */
    public void setPlayingPosition(int position) {
        // The change takes effect only when rows are bound again, for example after
        // notifyDataSetChanged.
        playingPosition = position;
    }

    @Override
    public int getCount() {
        return answerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return answerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old state, so every widget and listener is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_answer_row, parent, false);
        final AnswerItem item = (AnswerItem) answerItems.get(position);
        String type = item.getAnswerType();
        // Only an isPiGai of exactly "1" counts as the teacher; null or any other value counts as
        // the parent's own item.
        boolean teacher = "1".equals(item.getIsPiGai());
        TextView time = (TextView) row.findViewById(R.id.answer_row_time);
        TextView text = (TextView) row.findViewById(R.id.answer_row_text);
        ImageView image = (ImageView) row.findViewById(R.id.answer_row_image);
        View voice = row.findViewById(R.id.answer_row_voice);
        ImageView voiceAnim = (ImageView) row.findViewById(R.id.answer_row_voice_anim);
        ImageView video = (ImageView) row.findViewById(R.id.answer_row_video);

        ((LinearLayout) row).setGravity(teacher ? Gravity.LEFT : Gravity.RIGHT);
        // Every widget's visibility is set on each bind, so a recycled row keeps nothing from its
        // previous type. An unknown type leaves all five widgets hidden.
        time.setVisibility("100".equals(type) ? View.VISIBLE : View.GONE);
        text.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
        image.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
        voice.setVisibility("3".equals(type) ? View.VISIBLE : View.GONE);
        video.setVisibility("4".equals(type) ? View.VISIBLE : View.GONE);
        // The tag is cleared so that only the row currently showing a voice item carries a
        // position tag.
        voiceAnim.setTag(null);
        // content stays null for time rows and unknown types, and those rows get no long-press
        // handling.
        View content = null;
        final String path = assignmentDir + item.getContent();
        if ("100".equals(type)) {
            // The content is taken as seconds and multiplied by 1000 for Date's milliseconds; for
            // example, "60" gives 60000 ms after the epoch.
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(Long.parseLong(item.getContent()) * 1000)));
        } else if ("1".equals(type)) {
            text.setText(item.getContent());
            // The bubble drawable follows the side: a left bubble for the teacher, a right one for
            // the parent.
            text.setBackgroundResource(teacher ? R.drawable.chat_bubble_left : R.drawable.chat_bubble_right);
            content = text;
        } else if ("2".equals(type)) {
            ImageLoader.display(image, path);
            // The listener is replaced on each bind, so a recycled image opens its current path.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PhotoShowActivity.class).putExtra("ImagePath", path));
                }
            });
            content = image;
        } else if ("3".equals(type)) {
            voiceAnim.setTag(position);
            // Only the row matching playingPosition shows its animation, so at most one voice row
            // animates.
            voiceAnim.setVisibility(position == playingPosition ? View.VISIBLE : View.GONE);
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A voice tap sends no path, so the receiver must find the item by its
                    // position.
                    send(position, "0", null);
                }
            });
            content = voice;
        } else if ("4".equals(type)) {
            // createVideoThumbnail returns null when it cannot get a frame from the file, and the
            // generic video icon is then shown.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
            if (thumb != null) {
                video.setImageBitmap(thumb);
            } else {
                video.setImageResource(R.drawable.task_attach_video);
            }
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video tap sends its full path, so the receiver can open the file without
                    // looking it up.
                    send(position, "2", path);
                }
            });
            content = video;
        }
        if (content != null) {
            // Long press to delete is offered only in mode 0 and only on the parent's own items.
            // Otherwise the listener is removed, so a recycled row cannot keep one from an earlier
            // bind.
            if (mode == 0 && !teacher) {
                content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        send(position, "1", null);
                        return true;
                    }
                });
            } else {
                content.setOnLongClickListener(null);
            }
        }
        return row;
    }

    /**
     * Packs the row position, the action type and, when one is given, the file path into one
     * broadcast; a null path adds no "path" extra.
     */
    private void send(int position, String type, String path) {
        Intent intent = new Intent(NEW_NOTICE_FLAG);
        intent.putExtra("POSITION", position);
        intent.putExtra("type", type);
        if (path != null) {
            intent.putExtra("path", path);
        }
        context.sendBroadcast(intent);
    }
}
