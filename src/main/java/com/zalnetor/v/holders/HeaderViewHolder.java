package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.R;

public class HeaderViewHolder
        extends RecyclerView.ViewHolder {

    private TextView headerTitle;

    /**
     * headerTitle comes from R.id.headerTitle and is null if the row layout has no such ID.
     */
    public HeaderViewHolder(View itemView) {
        super(itemView);
        headerTitle = (TextView) itemView.findViewById(R.id.headerTitle);
    }

    public TextView getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(TextView headerTitle) {
        this.headerTitle = headerTitle;
    }
}
