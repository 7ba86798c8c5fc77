/*
 * RecyclerView adapter for a mixed list of Header and OfferList objects. Header rows show a bold
 * title. Offer rows show a title, a subtitle and a cover image loaded by Picasso, play an entry
 * animation, and report clicks to MethodCallback. getItemViewType picks the row kind from the
 * item's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches
 * on the holder's type. Exceptions during creation and binding are caught, which leaves that row
 * unfilled.
 */
package com.zalnetor.v.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalnetor.v.R;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.holders.HeaderViewHolder;
import com.zalnetor.v.holders.OfferCardViewHolder;
import com.zalnetor.v.model.Header;
import com.zalnetor.v.model.OfferList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes. Items of any other class get -1.
     */
    private static final int HEADER_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    /**
     * Holds the caller's list by reference, so add changes that list.
     */
    ArrayList<Object> mItems = new ArrayList<>();
    /**
     * Position bound most recently. It sets the direction of the next offer animation.
     */
    int lastPosition = -1;
    MethodCallback methodCallback;
    private Context mContext;

    public CategoryAdapter(Context mContext, ArrayList<Object> mItems,MethodCallback methodCallback) {
        this.mItems = mItems;
        this.mContext = mContext;
        this.methodCallback=methodCallback;
    }

    public void add(Object menu){
        mItems.add(menu);
        // Notifies only the new last index. For example, with three items the new one is inserted
        // at 3.
        notifyItemInserted(mItems.size()-1);
    }

    @Override
    public int getItemViewType(int position) {
        if(mItems.get(position) instanceof Header){
            return HEADER_VIEW;
        }else if (mItems.get(position) instanceof OfferList){
            return CONTENT_VIEW;
        }
        // A -1 type falls into the default branch below, which uses the platform list_content
        // layout. onBindViewHolder then leaves that row untouched.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null when inflation throws, including an OutOfMemoryError, since both are caught.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            switch (viewType) {
                case HEADER_VIEW:
                    View v1 = inflater.inflate(R.layout.l_header, parent, false);
                    viewHolder = new HeaderViewHolder(v1);
                    break;
                case CONTENT_VIEW:
                    View v3 = inflater.inflate(R.layout.offers_card, parent, false);
                    viewHolder = new OfferCardViewHolder(v3);
                    break;
                default:
                    View v2 = inflater.inflate(android.R.layout.list_content, parent, false);
                    viewHolder = new OfferCardViewHolder(v2);
                    break;
            }
        } catch (OutOfMemoryError e) {
            //nada
        } catch (Exception e) {
            //nada
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            // Dispatches on the holder's stored type, so each cast matches the holder built in
            // onCreateViewHolder.
            switch (holder.getItemViewType()) {
                case HEADER_VIEW:
                    configureViewHolder1((HeaderViewHolder) holder, position);
                    break;
                case CONTENT_VIEW:
                    configureViewHolder2((OfferCardViewHolder) holder, position);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            //nada
        }
    }

    private void configureViewHolder1(HeaderViewHolder vh1, int position) {
        try {
            Header header = (Header) mItems.get(position);
            if (header != null) {

                // The typeface is read from assets on every header bind.
                Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
                vh1.getHeaderTitle().setTypeface(fontBold);
                vh1.getHeaderTitle().setText(header.getTitle());


            }
        } catch (Exception e) {
            //nada
        }
    }

    private void configureViewHolder2(final OfferCardViewHolder vh2, final int position) {

        try {
            final OfferList offer = (OfferList) mItems.get(position);
            Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
            Typeface fontbook = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Light.ttf");

            vh2.title.setTypeface(fontBold);
            vh2.count.setTypeface(fontbook);



            vh2.title.setText(offer.getTitle());
            vh2.count.setText(offer.getSubtitle());
            vh2.setBoundPosition(position);
            try {
                Picasso.with(mContext)
                        .load(offer.getCoverImage())
                        .placeholder(R.drawable.placeholderlist)
                        .fit()
                        .into(vh2.thumbnail);
            } catch (OutOfMemoryError e) {
                //nada
            } catch (Exception e) {

            }
            // For example, if lastPosition is 4, binding 5 while scrolling down plays
            // up_from_bottom. If lastPosition is 9, binding 2 while scrolling back up plays
            // down_from_top.
            Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            vh2.itemView.startAnimation(animation);
            lastPosition = position;


            vh2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound, along with its
                    // thumbnail view.
                    methodCallback.methodCallback(position, vh2.thumbnail);

                }
            });


        } catch (Exception e) {
            //nada
        }

    }

    @Override
    public int getItemCount() {
        // Counts headers and offers together.
        return mItems.size();
    }

}
