package com.zalnetor.v.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetor.v.R;

/**
 * Row holder: each field is looked up once here and kept for later binding.
 */
public class InquiryVHolder  extends RecyclerView.ViewHolder {
    TextView notifications,notificationswitch;
    LinearLayout removeButton;
    /**
     * A field is null if the row layout has no view with that ID. The casts need notifications and
     * notificationswitch to be TextViews and removeButton a LinearLayout.
     */
    public InquiryVHolder(View itemView) {
        super(itemView);
        notifications= (TextView) itemView.findViewById(R.id.notifications);
        notificationswitch= (TextView) itemView.findViewById(R.id.notificationswitch);
        removeButton= (LinearLayout) itemView.findViewById(R.id.asdas);

    }

    public LinearLayout getRemoveButton() {
        return removeButton;
    }

    /**
     * Replaces only the stored reference. The view inside itemView is not changed.
     */
    public void setRemoveButton(LinearLayout removeButton) {
        this.removeButton = removeButton;
    }

    public TextView getNotifications() {
        return notifications;
    }

    public void setNotifications(TextView notifications) {
        this.notifications = notifications;
    }

    public TextView getNotificationswitch() {
        return notificationswitch;
    }

    public void setNotificationswitch(TextView notificationswitch) {
        this.notificationswitch = notificationswitch;
    }
}
