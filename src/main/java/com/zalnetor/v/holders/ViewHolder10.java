package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.R;

public class ViewHolder10
        extends RecyclerView.ViewHolder {

    private TextView label2;
    private TextView headerTitle1;

    /**
     * The layout must hold both headerTitle and headerTitle1. label2 reads headerTitle, the same
     * ID HeaderViewHolder uses, and either field is null when its ID is absent.
     */
    public ViewHolder10(View itemView) {
        super(itemView);

        label2 = (TextView) itemView.findViewById(R.id.headerTitle);
        headerTitle1 = (TextView) itemView.findViewById(R.id.headerTitle1);
    }

    public TextView getHeaderTitle1() {
        return headerTitle1;
    }

    public void setHeaderTitle1(TextView headerTitle1) {
        this.headerTitle1 = headerTitle1;
    }

    public TextView getLabel2() {
        return label2;
    }

    public void setLabel2(TextView label2) {
        this.label2 = label2;
    }
}
