package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.R;

public class ViewHolder1
        extends RecyclerView.ViewHolder {

    private TextView label2;

    /**
     * label2 comes from R.id.headerTitle and is null if the row layout has no such ID.
     */
    public ViewHolder1(View itemView) {
        super(itemView);
        label2 = (TextView) itemView.findViewById(R.id.headerTitle);
    }

    public TextView getLabel2() {
        return label2;
    }

    public void setLabel2(TextView label2) {
        this.label2 = label2;
    }
}
