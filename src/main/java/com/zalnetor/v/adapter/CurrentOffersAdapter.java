/*
 * RecyclerView adapter that shows OfferList cards from offers_card1 with a title, subtitle and
 * cover image loaded by Picasso. A second image is shown only on the card whose external id equals
 * offerId. Each bind picks an entry animation by comparing the position with the last bound one.
 * Clicking a card passes its bind-time position and thumbnail to MethodCallback. Detaching a row
 * clears its animation, so a recycled view does not come back mid-animation, and exceptions during
 * creation and binding are caught.
 */
package com.zalnetor.v.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import com.zalnetor.v.model.OfferList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CurrentOffersAdapter extends RecyclerView.Adapter<CurrentOffersAdapter.MyViewHolder> {

    MethodCallback methodCallback;
    /**
     * Position bound most recently. It sets the direction of the next animation.
     */
    int lastPosition = -1;
    /**
     * Compared after trimming against each offer's external id.
     */
    String offerId="";
    private Context mContext;
    private ArrayList<OfferList> offers;

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // Stops the entry animation started in onBindViewHolder once the row leaves the
            // screen.
            holder.itemView.clearAnimation();
        } catch (Exception e) {
            //nada
        }
        holder.itemView.clearAnimation();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail,thumbnail2, overflow;
        /**
         * Starts at -1 and is set to the adapter position on each bind.
         */
        int position = -1;

        public MyViewHolder(View view) {
            super(view);
            try {
                // The holder reads the adapter's mContext, which the constructor has already set
                // by the time holders are created.
                Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");

                title = (TextView) view.findViewById(R.id.title);
                count = (TextView) view.findViewById(R.id.count);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                thumbnail2 = (ImageView) view.findViewById(R.id.thumbnail2);
                overflow = (ImageView) view.findViewById(R.id.overflow);
                title.setTypeface(fontBold);
                // The count text gets the medium font here, but onBindViewHolder sets the light
                // font on it afterwards.
                count.setTypeface(fontBold);
            } catch (Exception e) {
                //nada
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
    /**
     * offerId is the external id of the offer to mark. offers is kept by reference.
     */
    public CurrentOffersAdapter(String offerId, Context mContext, ArrayList<OfferList> offers, MethodCallback methodCallback) {
        this.mContext = mContext;
        this.methodCallback = methodCallback;
        this.offers = offers;
        this.offerId = offerId;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if inflation or holder setup throws.
        MyViewHolder vh = null;
        try {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.offers_card1, parent, false);

            vh = new MyViewHolder(view);
        } catch (Exception e) {
            //nada
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            final OfferList offer = offers.get(position);
            // Both typefaces are read from assets on every bind.
            Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
            Typeface fontbook = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Light.ttf");

            holder.title.setTypeface(fontBold);
            holder.count.setTypeface(fontbook);



            holder.title.setText(offer.getTitle());
            holder.count.setText(offer.getSubtitle());
            // Stores the bind position on the holder for later lookups.
            holder.setPosition(position);
            try {
                Picasso.with(mContext)
                        .load(offer.getCoverImage())
                        .placeholder(R.drawable.placeholderlist)
                        .fit()
                        .into(holder.thumbnail);
            } catch (OutOfMemoryError e) {
                //nada
            } catch (Exception e) {

            }
            // For example, if lastPosition is 3, binding 4 plays up_from_bottom, while binding 1
            // plays down_from_top.
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            // Hidden first so a recycled card does not keep the mark from the offer it showed
            // before.
            holder.thumbnail2.setVisibility(View.GONE);
            try {
                // For example, offerId " 42 " trims to "42" and marks the offer whose external id
                // is "42". If offerId is null, trim throws, the catch runs, and the mark stays
                // hidden.
                if (offerId.trim().equals(offer.getExternalId())) {
                    holder.thumbnail2.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbnail2.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            holder.itemView.startAnimation(animation);
            // Records this bind so the next bind can choose its animation direction.
            lastPosition = position;


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the bind-time position in offers and the cover
                    // image view.
                    methodCallback.methodCallback(position, holder.thumbnail);

                }
            });


        } catch (Exception e) {
            //nada
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the caller's list, so the caller must notify the adapter after
        // changing it.
        return offers.size();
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
            // Returning false reports the menu click as not handled.
            return false;

        }
    }
}
