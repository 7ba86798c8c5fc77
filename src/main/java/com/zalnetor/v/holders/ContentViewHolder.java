/*
 * Caches the views of one RecyclerView row, looked up by ID once in the constructor so that later
 * binding need not search the layout again. Getters hand out the cached views. Setters replace
 * only the cached reference and leave the row layout as it was.
 */
package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.v.R;

public class ContentViewHolder
        extends RecyclerView.ViewHolder {
    private LinearLayout view0;

    private View view1;


    private TextView content;

    public ContentViewHolder(View itemView) {
        super(itemView);



        // The cast requires R.id.view0 to be a LinearLayout. view1 keeps the plain View type, so
        // any widget fits there.
        view0= (LinearLayout) itemView.findViewById(R.id.view0);
        view1 = itemView.findViewById(R.id.view1);

        content = (TextView) itemView.findViewById(R.id.content);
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
     * Returns the TextView found under R.id.content, which shows the row's text.
     */
    public TextView getContent() {
        return content;
    }

    public void setContent(TextView content) {
        this.content = content;
    }
}
