/*
 * Shows SignCard objects from a list held by reference. getView attaches a click listener to each
 * row, so the row itself handles taps rather than an item-click listener on the list. The role
 * code becomes a String both for the name lookup and for the extra, so UserUpdateCardActivity gets
 * the same text form of the role that AppUtils.getRoleName reads.
 */
package com.mirodor.classmate.yzyp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.AppUtils;
import com.mirodor.classmate.yzyp.model.SignCard;
import com.mirodor.classmate.yzyp.ui.UserUpdateCardActivity;

import java.util.List;

/**
 * The parent's pick-up cards: number and role name. Tapping a row opens UserUpdateCardActivity for that
 * card (extras cardId and role, both Strings).
 */
public class CardAdapter extends BaseAdapter {

    private final Context context;
    private final List cards;

    public CardAdapter(Context context, List cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public SignCard getItem(int position) {
        return (SignCard) cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, because the cards are identified by the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; the texts and the listener below are set again on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_card, parent, false);
        }
        // The card is final so that the anonymous listener captures this bind's card.
        final SignCard card = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_card_num)).setText("卡号：" + card.getCardid());
        ((TextView) convertView.findViewById(R.id.tv_card_role))
                .setText("角色：" + AppUtils.getRoleName(String.valueOf(card.getRole())));
        // A new listener is set on each bind, so a recycled row opens the card it shows now, not
        // the one it showed first.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserUpdateCardActivity.class);
                intent.putExtra("cardId", card.getCardid());
                // String.valueOf turns the numeric role into text; for example, role 3 becomes
                // "3".
                intent.putExtra("role", String.valueOf(card.getRole()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
