package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.R;

public class ExpiryHeaderViewHolder
        extends RecyclerView.ViewHolder {

    private TextView headerTitle;
    private TextView headerTitle1;

    /**
     * The layout must hold both headerTitle and headerTitle1. headerTitle is the same ID
     * HeaderViewHolder uses, and either field is null when its ID is absent.
     */
    public ExpiryHeaderViewHolder(View itemView) {
        super(itemView);

        headerTitle = (TextView) itemView.findViewById(R.id.headerTitle);
        headerTitle1 = (TextView) itemView.findViewById(R.id.headerTitle1);
    }

    public TextView getHeaderTitle1() {
        return headerTitle1;
    }

    public void setHeaderTitle1(TextView headerTitle1) {
        this.headerTitle1 = headerTitle1;
    }

    public TextView getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(TextView headerTitle) {
        this.headerTitle = headerTitle;
    }
}
