/*
 * Shows a list of Tickets as RecyclerView rows inflated from title_sub, each row showing its
 * ticket's title in the Gotham-Medium asset typeface. onCreateViewHolder inflates a row and the
 * holder finds its title view. onBindViewHolder fills that view, starts an entry animation picked
 * by comparing the position with the last bound one, and routes a row click to the MethodCallback.
 * lastPosition is the only state shared between binds. onViewDetachedFromWindow clears the
 * animation so a recycled row starts clean.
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

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.MyViewHolder> {

  /**
   * Last position bound. Starting at -1 means the first bind, at position 0, counts as moving
   * forward.
   */
  int lastPosition = -1;

  private Context mContext;
  private List<Tickets> tickets;
  MethodCallback methodCallback;

  public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView overflow, thumbnail;
        public CardView cardView;

        /**
         * MyViewHolder is an inner class, so it reads mContext from its adapter, which the
         * constructor has already set by the time rows are created.
         */
        public MyViewHolder(View view) {
            super(view);
            try {

                Typeface face=Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
                title = (TextView) view.findViewById(R.id.title);
                title.setTypeface(face);
            } catch (Exception e) {

            }
        }
    }


    public TitleAdapter(Context mContext, List<Tickets> tickets, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.tickets = tickets;
        this.methodCallback =methodCallback;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        // Stops any running entry animation so a recycled view does not carry it into its next
        // bind.
        try{ holder.itemView.clearAnimation();}catch(Exception e){}
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.title_sub, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            Tickets ticket = tickets.get(position);

            Typeface titleTF= Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");

            holder.title.setTypeface(titleTF);
            holder.title.setText(ticket.getTitle());

            //animation
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            // Example: binding 6 after 5 plays up_from_bottom; scrolling back and binding 3 after
            // 6 plays down_from_top.
            holder.itemView.startAnimation(animation);
            lastPosition = position;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // position is the final value captured at bind time, and the image view
                        // argument is always null here.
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
            // Returning false tells PopupMenu the item click was not handled.
            return false;
        }
    }

    @Override
    public int getItemCount() {

        // tickets must not be null, or this call throws.
        return tickets.size();
    }
}
