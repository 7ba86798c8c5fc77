/*
 * Shows a list of Tickets as RecyclerView rows inflated from title_subtitle, each row showing its
 * title in Gotham-Medium and its create date in Gotham-Light. The holder finds both text views.
 * onBindViewHolder sets the fonts, text and title color, plays an entry animation picked by
 * comparing the position with lastPosition, and sends row clicks to the MethodCallback.
 * onViewDetachedFromWindow clears a detached row's animation so recycled rows start clean.
 */
package com.zalnetor.v.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.v.R;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.model.Tickets;

import java.util.List;

public class TitleSubtitleAdapter extends RecyclerView.Adapter<TitleSubtitleAdapter.MyViewHolder> {

  /**
   * Last position bound. It starts at -1, so position 0 is first treated as scrolling forward.
   */
  int lastPosition = -1;

  private Context mContext;
  private List<Tickets> tickets;
  MethodCallback methodCallback;

  public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * count holds the ticket's create date, not a number.
         */
        public TextView title, count;

    public ImageView overflow, thumbnail;
    public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            try {

                // count gets Medium here, but each bind replaces it with Light.
                Typeface face=Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
                title = (TextView) view.findViewById(R.id.title);
                count = (TextView) view.findViewById(R.id.count);
                title.setTypeface(face);
                count.setTypeface(face);
            } catch (Exception e) {

            }
        }
    }


    public TitleSubtitleAdapter(Context mContext, List<Tickets> tickets, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.tickets = tickets;
        this.methodCallback =methodCallback;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        try{ holder.itemView.clearAnimation();}catch(Exception e){}

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.title_subtitle, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            Tickets ticket = tickets.get(position);

            Typeface titleTF= Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
            // This Light face replaces the Medium face the holder constructor gave count.
            Typeface countTF= Typeface.createFromAsset(mContext.getAssets(), "Gotham-Light.ttf");

            holder.title.setTypeface(titleTF);
            holder.count.setTypeface(countTF);
            holder.title.setText(ticket.getTitle());
            // The create date is shown exactly as getCreateDate returns it.
            holder.count.setText(ticket.getCreateDate());

            //animation
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            // Example: binding 8 after 7 plays up_from_bottom; binding 2 after 8 plays
            // down_from_top.
            holder.itemView.startAnimation(animation);
            // Storing this position makes the next bind compare against this row.
            lastPosition = position;

            //text color based on position
            if(position == -2){
                holder.title.setTextColor(
                        mContext.getResources().getColor(R.color.colorAccent));
            }else{
                holder.title.setTextColor(
                        mContext.getResources().getColor(android.R.color.black));
            }

            //button action; overflow is never bound in the holder
            if (holder.overflow != null) {
                holder.overflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

            //set color based on position
            if(position == (-2)){
                holder.title.setTextColor(mContext.getResources().getColor(R.color.profileNameColor));
            }else if(position ==(-2)){
                holder.title.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            }else{
                // This chain runs after the earlier color block, so the color it sets is the one
                // shown.
                holder.title.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // position is the value captured when the row was bound. The image view
                        // argument is null.
                        if (methodCallback != null)methodCallback.methodCallback(position,null);
                    }catch(Exception e){}
                }
            });

        }catch (Exception e){

        }

    }

    private void showPopupMenu(View view) {
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            menuItem.getItemId();
            // false leaves the menu click unhandled for PopupMenu.
            return false;
        }
    }

    @Override
    public int getItemCount() {

        // tickets must not be null, or this call throws.
        return tickets.size();
    }
}
