/*
 * Caches the views of one free-unit row: two labels, a percentage label and a CircleProgress arc.
 * It also keeps an int position that callers store through setBoundPosition. The constructor looks
 * each view up by ID once. After that, getters and setters read or swap the cached references, and
 * the public fields can also be used directly.
 */
package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.zalnetor.v.R;

public class FreeUnitViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView count;
    /**
     * Stays -1 until setBoundPosition stores a value.
     */
    public  int boundPosition=-1;

    public TextView getPercentage() {
        return percentage;
    }

    public void setPercentage(TextView percentage) {
        this.percentage = percentage;
    }

    public TextView percentage;

    public CircleProgress getCircleProgress() {
        return circleProgress;
    }

    public void setCircleProgress(CircleProgress circleProgress) {
        this.circleProgress = circleProgress;
    }

    /**
     * Package-private, unlike the other views, so code outside this package reaches it only
     * through its getter and setter.
     */
    CircleProgress circleProgress;


    public FreeUnitViewHolder(View view) {
        super(view);
        // Any exception thrown by a lookup or cast is caught and dropped. Fields assigned before
        // it keep their views, and the rest stay null.
        try {
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            percentage = (TextView) view.findViewById(R.id.percentage);
            // The cast needs R.id.arc_progress to be a CircleProgress from the circleprogress
            // library.
            circleProgress = (CircleProgress) view.findViewById(R.id.arc_progress);


        } catch (Exception e) {
        }
    }

    public int getBoundPosition() {
        return boundPosition;
    }

    public void setBoundPosition(int boundPosition) {
        this.boundPosition = boundPosition;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getCount() {
        return count;
    }

    public void setCount(TextView count) {
        this.count = count;
    }
}
