/*
 * Holds the title, count and thumbnail views of an offer card row, found once when the holder is
 * built, together with the position the row was last bound to.
 */
package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.v.R;

public class OfferCardViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView count;
    public ImageView thumbnail;
    /**
     * -1 means no position has been stored yet, and only setBoundPosition changes it.
     */
    public int boundPosition = -1;

    /**
     * Views the layout lacks stay null.
     */
    public OfferCardViewHolder(View view) {
        super(view);
        // A failed cast is swallowed, which leaves that field and every field after it null.
        try {
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        } catch (Exception e) {
        }
    }

    public void setBoundPosition(int boundPosition) {
        this.boundPosition = boundPosition;
    }
}
