package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.v.R;

public class ViewHolder2
        extends RecyclerView.ViewHolder {
    private LinearLayout view0;

    /**
     * Kept as a plain View, so any widget type under R.id.view1 fits without a cast.
     */
    private View view1;


    private TextView ivExample;

    public ViewHolder2(View itemView) {
        super(itemView);



        view0= (LinearLayout) itemView.findViewById(R.id.view0);
        view1 = itemView.findViewById(R.id.view1);

        ivExample = (TextView) itemView.findViewById(R.id.content);
    }

    public View getView1() {
        return view1;
    }

    public void setView1(View view1) {
        this.view1 = view1;
    }

    public LinearLayout getView0() {
        return view0;
    }

    public void setView0(LinearLayout view0) {
        this.view0 = view0;
    }

    /**
     * Returns the TextView found under R.id.content. This getter and its setter read and write
     * ivExample.
     */
    public TextView getImageView() {
        return ivExample;
    }

    public void setImageView(TextView ivExample) {
        this.ivExample = ivExample;
    }
}
