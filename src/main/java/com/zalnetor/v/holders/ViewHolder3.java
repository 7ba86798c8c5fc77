package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.v.R;

public class ViewHolder3 extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView count;
    public ImageView thumbnail;
    public int position2 = -1;

    /**
     * Views the layout lacks stay null.
     */
    public ViewHolder3(View view) {
        super(view);
        try {
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        } catch (Exception e) {
        }
    }

    public void setPosition2(int position2) {
        this.position2 = position2;
    }
}
