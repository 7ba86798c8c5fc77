/*
 * Shows a list of Tickets as inbox_item cards, each with an upper-cased status, a title and the
 * ticket's create date in the count view, with the thumbnail hidden. MyViewHolder looks up its
 * views once, then onBindViewHolder sets fonts, text and colours for the bound ticket and starts a
 * slide-in animation. The animation direction comes from lastPosition, which is state shared
 * across binds and compares each bound position with the previous one. onViewDetachedFromWindow
 * clears that animation when a row leaves the window, and a row tap hands the position and the
 * thumbnail view to MethodCallback.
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

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.MyViewHolder> {

    private List<Tickets> tickets;
    private Context mContext;
    /**
     * Starts at -1 so the first bound row, position 0, counts as moving forward and slides up from
     * the bottom.
     */
    int lastPosition = -1;
    MethodCallback methodCallback;

    /**
     * Inner rather than static so it can read the outer mContext for the font; if any lookup
     * throws, the exception is dropped and the fields assigned after it stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, status, count;
        public ImageView thumbnail, overflow;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            try{
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");

                title = (TextView) view.findViewById(R.id.title);
                status = (TextView) view.findViewById(R.id.status);
                count = (TextView) view.findViewById(R.id.count);
                cardView = (CardView) view.findViewById(R.id.card_view);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                overflow = (ImageView) view.findViewById(R.id.overflow);

                title.setTypeface(font);
                count.setTypeface(font);
            }catch(Exception e){

            }
        }
    }
    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        // Stops the animation started in onBindViewHolder so it does not keep running once the row
        // is off the window.
        super.onViewDetachedFromWindow(holder);
        try{
            holder.itemView.clearAnimation();
        }catch(Exception e){

        }
    }

    /**
     * Keeps the caller's list object, not a copy; getItemCount reads its size directly.
     */
    public InboxAdapter(Context mContext, List<Tickets> tickets, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.tickets = tickets;
        this.methodCallback = methodCallback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try{
            // Fonts are reloaded from assets on each bind, and count gets the Light face here,
            // replacing the Medium face the holder gave it.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
            Typeface fontRegular = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Light.ttf");

            holder.title.setTypeface(font);
            holder.status.setTypeface(fontRegular);
            holder.count.setTypeface(fontRegular);

            Tickets ticket = tickets.get(position);
            // A null or blank status shows as empty text; otherwise the untrimmed status is
            // upper-cased, so "open" shows "OPEN".
            if( (ticket.getStatus() != null)&&(   !ticket.getStatus().trim().equals("") ) )
                holder.status.setText(ticket.getStatus().toUpperCase());
            else
                holder.status.setText("");
            holder.title.setText(ticket.getTitle());
            holder.count.setText(ticket.getCreateDate());

            holder.thumbnail.setVisibility(View.GONE);

            // Example: binding 5 right after 4 picks up_from_bottom, while scrolling back and
            // binding 2 after 9 picks down_from_top; an equal position also picks down_from_top.
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition)
                    ? R.anim.up_from_bottom
                    : R.anim.down_from_top);
            holder.itemView.startAnimation(animation);
            // Updated on every bind so the next bind compares against this row.
            lastPosition = position;

            // Status and date colours are set on every bind, so a reused view does not keep
            // colours from an earlier row.
            holder.status.setTextColor(mContext.getResources().getColor(R.color.buttonTextColor));
            holder.count.setTextColor(mContext.getResources().getColor(R.color.buttonTextColor));

            if(position == -2){
                holder.title.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            }else{
                holder.title.setTextColor(mContext.getResources().getColor(R.color.buttonTextColor));
                holder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            }

            if(position == -2)
                holder.title.setTextColor(mContext.getResources().getColor(R.color.profileNameColor));
            else if(position == -2)
                holder.title.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            else
                holder.title.setTextColor(mContext.getResources().getColor(R.color.buttonTextColor));

            // The listener captures the bind-time position, and exceptions from the callback are
            // caught inside the click handler so they do not propagate out of it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        methodCallback.methodCallback(position, holder.thumbnail);
                    }catch(Exception e){

                    }
                }
            });
        }catch(Exception e){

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
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }
}
