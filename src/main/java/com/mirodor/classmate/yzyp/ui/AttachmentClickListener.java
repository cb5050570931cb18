/*
 * Handles taps on the answer screen's attachment list, choosing an action from the kind
 * AttachmentAdapter gives the file name. Pictures open in PhotoShowActivity with the url as
 * "ImagePath", sounds play through AnswerActivity's voice methods, videos go to playVideo, and
 * other files open through an intent built for their extension. Failures show a toast instead of
 * ending the screen.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alviro.xui.activity.PhotoShowActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.IntentUtils;
import com.mirodor.classmate.yzyp.model.Attachment;
import com.mirodor.classmate.yzyp.ui.adapter.AttachmentAdapter;

import java.io.IOException;

/**
 * Opens a question attachment by its kind: a picture full screen, a sound in place (tap again to stop), a
 * video in the player, anything else in another app.
 */
final class AttachmentClickListener implements AdapterView.OnItemClickListener {

    private final AnswerActivity activity;

    AttachmentClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition is cast straight to Attachment, so the list's adapter must hold
        // Attachment objects.
        Attachment attachment = (Attachment) parent.getItemAtPosition(position);
        String path = attachment.getUrl();
        switch (AttachmentAdapter.kindOf(attachment.getName())) {
            case AttachmentAdapter.IMAGE:
                activity.startActivity(new Intent(activity, PhotoShowActivity.class).putExtra("ImagePath", path));
                break;
            case AttachmentAdapter.AUDIO:
                // A tap while a sound plays only stops it; the tapped sound does not start, even
                // when it is a different one.
                if (activity.isPlaying) {
                    activity.stopVoice();
                    break;
                }
                // Stops any leftover player first, so a new sound does not overlap an old one.
                activity.stopVoice();
                try {
                    activity.playVoice(path);
                } catch (IOException e) {
                    Toast.makeText(activity, activity.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            case AttachmentAdapter.VIDEO:
                activity.playVideo(path);
                break;
            default:
                String name = attachment.getName();
                // The extension is the text after the last dot, so "notes.pdf" gives "pdf"; a name
                // with no dot gives the whole name, because lastIndexOf returns -1 and
                // substring(0) follows.
                Intent intent = IntentUtils.getOpenFileIntent(path, name.substring(name.lastIndexOf('.') + 1));
                // A null intent means no handler is known for this extension.
                if (intent == null) {
                    Toast.makeText(activity, activity.getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, activity.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
