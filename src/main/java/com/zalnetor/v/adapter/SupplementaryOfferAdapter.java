/*
 * Shows free-unit balances grouped under headers. Header items become header rows with a title and
 * an expiry line, and FreeUnitList items become rows with a name, a remaining amount in readable
 * units, a percentage and an animated circular progress. getItemViewType picks the type from each
 * item's class, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts by the
 * holder's type and calls configureViewHolder1 or configureViewHolder2. The constructor takes no
 * callback, so methodCallback stays null and no row wires a click. lastPosition is shared across
 * binds to pick the slide-in direction for content rows.
 */
package com.zalnetor.v.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.zalnetor.v.R;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.holders.ExpiryHeaderViewHolder;
import com.zalnetor.v.holders.FreeUnitViewHolder;
import com.zalnetor.v.model.FreeUnitList;
import com.zalnetor.v.model.Header;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SupplementaryOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    ArrayList<Object> mItems = new ArrayList<Object>();
    private Context mContext;
    MethodCallback methodCallback;
    int lastPosition = -1;

    /**
     * Keeps the caller's list itself, so later changes to that list need add or a notify call
     * before they show.
     */
    public SupplementaryOfferAdapter(Context mContext, ArrayList<Object> mItems) {
        this.mItems = mItems;
        this.mContext = mContext;
    }
    /**
     * Only the new slot is notified; no row's display depends on its neighbours.
     */
    public void add(Object item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }
    @Override
    public int getItemViewType(int position) {
        // Null entries and other classes get -1, which onCreateViewHolder still gives a
        // FreeUnitViewHolder but onBindViewHolder never fills.
        if (mItems.get(position) instanceof Header){
            return HEADER_VIEW;
        } else if (mItems.get(position) instanceof FreeUnitList){
            return CONTENT_VIEW;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater =  LayoutInflater.from(parent.getContext());
        switch(viewType){
            case HEADER_VIEW:
                View v1 = inflater.inflate(R.layout.list_item_header1, parent, false);
                viewHolder = new ExpiryHeaderViewHolder(v1);
                break;
            case CONTENT_VIEW:

                View v2 = inflater.inflate(R.layout.supp_offers, parent, false);
                viewHolder = new FreeUnitViewHolder(v2);
                break;
            default:
                View v_default = inflater.inflate(android.R.layout.list_content, parent, false);
                viewHolder = new FreeUnitViewHolder(v_default);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            switch(holder.getItemViewType()){
                case HEADER_VIEW:
                    ExpiryHeaderViewHolder vh1 = (ExpiryHeaderViewHolder) holder;
                    configureViewHolder1(vh1, position);
                    break;
                case CONTENT_VIEW:
                    FreeUnitViewHolder vh2 = (FreeUnitViewHolder) holder;
                    configureViewHolder2(vh2, position);
                    break;
                default:break;
            }
        }catch(Exception e){

        }
    }



    private void configureViewHolder1(ExpiryHeaderViewHolder vh1, int position) {
        try{
            Header header = (Header) mItems.get(position);

            if(header != null){
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
                vh1.getHeaderTitle().setTypeface(font);
                vh1.getHeaderTitle().setText(header.getTitle());
                // The second header line joins the expireson string, a space and the header's
                // expiry date as given.
                vh1.getHeaderTitle1().setText(mContext.getResources().getString(R.string.expireson) + " " + header.getExpiryDate());
            }

        }catch(Exception e){

        }
    }

    private void configureViewHolder2(FreeUnitViewHolder vh2, final int position) {
        Typeface font = null;

       try{
           final FreeUnitList freeUnit = (FreeUnitList) mItems.get(position);
           // Medium goes to the title and, further down, the percentage; Light goes to the
           // remaining-amount line.
           font = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
           Typeface fontRegular = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Light.ttf");
           vh2.title.setTypeface(font);
           vh2.count.setTypeface(fontRegular);

           vh2.title.setText(freeUnit.getFreeUnitTypeName());

           // data units: normalise to KB, then pick GB / MB / KB
           if(freeUnit.getMeasureUnit().trim().equals("1109") || freeUnit.getMeasureUnit().trim().equals("1108") || freeUnit.getMeasureUnit().trim().equals("1107") || freeUnit.getMeasureUnit().trim().equals("1106")){
               // Only one branch adds to unit: 1107 amounts count as they are, 1108 amounts are
               // multiplied by 1000, 1109 amounts by 1,000,000, and 1106 amounts are divided by
               // 1000.
               float unit = 0;
               if(freeUnit.getMeasureUnit().trim().equals("1109")){
                   unit += (Float.parseFloat("" + freeUnit.getTotalUnusedAmount()) * 1000000);
               }else if(freeUnit.getMeasureUnit().trim().equals("1108")){
                   unit += (Float.parseFloat("" + freeUnit.getTotalUnusedAmount()) * 1000);
               }else if(freeUnit.getMeasureUnit().trim().equals("1107")){
                   unit += (Float.parseFloat("" + freeUnit.getTotalUnusedAmount()));
               }else if(freeUnit.getMeasureUnit().trim().equals("1106")){
                   unit += (Float.parseFloat("" + freeUnit.getTotalUnusedAmount()) / 1000);
               }

               // Example: code 1109 with 1.5 gives 1,500,000, which is above 1,024,000, so
               // 1,500,000 / 1,024,000 = 1.46484 prints as "1.46 GB" with at most two fraction
               // digits.
               if(unit > 1024000f) {
                   NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                   formatter.setMaximumFractionDigits(2);
                   vh2.count.setText(mContext.getResources().getString(R.string.remaining) + ": " + formatter.format(unit / 1024000f) + " GB");
               }else if(unit > 1024){
                   // Example: code 1108 with 2.5 gives 2500, and 2500 / 1024 = 2.44; adding 0.5
                   // gives 2.94, and the int cast shows "2 MB", so non-negative values round to
                   // the nearest whole number.
                   float value = (unit / 1024);
                   float fValue = value + 0.5f;
                   int unitValue = (int)(fValue);
                   vh2.count.setText(mContext.getResources().getString(R.string.remaining) + ": " + unitValue + " MB");
               }else{
                   // Values up to 1024 are rounded the same way and shown whole, so 0.4 shows "0
                   // KB" and exactly 1024 shows "1024 KB".
                   float value = unit;
                   float fValue = value + 0.5f;
                   int unitValue = (int)(fValue);

                   NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                   formatter.setMaximumFractionDigits(2);
                   vh2.count.setText(mContext.getResources().getString(R.string.remaining) + ": " + unitValue + " KB");
               }
           }
           // time units: normalise to seconds, then pick hours / minutes / seconds
           else if(freeUnit.getMeasureUnit().trim().equals("1005") || freeUnit.getMeasureUnit().trim().equals("1004") || freeUnit.getMeasureUnit().trim().equals("1003")) {
               // 1005 amounts are multiplied by 3600, 1004 amounts by 60, and 1003 amounts are
               // taken as they are.
               float unit = 0;

               if (freeUnit.getMeasureUnit().trim().equals("1005")) {
                   unit = (float) (unit + (freeUnit.getTotalUnusedAmount() * 3600));
               } else if (freeUnit.getMeasureUnit().trim().equals("1004")) {
                   unit = (float) (unit + (freeUnit.getTotalUnusedAmount() * 60));
               } else if (freeUnit.getMeasureUnit().trim().equals("1003")) {
                   unit = (float) (unit + (freeUnit.getTotalUnusedAmount()));
               }

               // The tests are strict, so exactly 3600 shows 60 minutes and exactly 60 shows 60
               // seconds.
               if (unit > 3600) {
                   NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                   formatter.setMaximumFractionDigits(2);
                   // Example: code 1004 with 90 gives 5400, shown as 1.5 hours.
                   vh2.count.setText(mContext.getResources().getString(R.string.remaining) + ": " + formatter.format(unit / 3600) + " " + mContext.getResources().getString(R.string.hours));
               } else if (unit > 60) {
                   NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                   formatter.setMaximumFractionDigits(2);
                   // Minutes and seconds are truncated by the int cast, not rounded, so 150
                   // seconds shows 2 minutes.
                   vh2.count.setText(mContext.getResources().getString(R.string.remaining) + ": " + (int) (unit / 60) + " " + mContext.getResources().getString(R.string.minutes11));
               } else {
                   NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                   formatter.setMaximumFractionDigits(2);
                   vh2.count.setText(mContext.getResources().getString(R.string.remaining) + ": " + (int) (unit) + " " + mContext.getResources().getString(R.string.seconds));
               }
           }else{
               // Any other measure code shows the raw unused amount followed by the item's measure
               // unit name.
               vh2.count.setText(mContext.getResources().getString(R.string.remaining) + ": " + freeUnit.getTotalUnusedAmount() + " " + freeUnit.getMeasureUnitName());
           }

           vh2.setBoundPosition(position);

           // A position above the last bound one slides up from the bottom, and any other position
           // slides down from the top.
           Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition)
                   ? R.anim.up_from_bottom
                   : R.anim.down_from_top);
           vh2.itemView.startAnimation(animation);
           lastPosition = position;

           // An initial amount of 0 shows 0%. Example: 250 of 1000 gives 25% and an arc value
           // of 2500.
           float progress = freeUnit.getTotalInitialAmount() == 0 ? 0 : (float)freeUnit.getTotalUnusedAmount() / (float)freeUnit.getTotalInitialAmount();
           // The int casts truncate and nothing caps the ratio, so 1200 unused of 1000 initial
           // shows 120% and an arc value of 12000.
           int progressInt100 = (int)(progress * 100);
           int progressInt10000 = (int)(progress * 10000);
           vh2.getPercentage().setText(progressInt100 + "%");
           vh2.getPercentage().setTypeface(font);


           // ObjectAnimator drives the view's setProgress(int) through the "progress" property
           // name, from 0 up to the value over 1000 ms with deceleration, so each rebind replays
           // the fill from empty.
           ObjectAnimator animation1 = ObjectAnimator.ofInt (vh2.getCircleProgress(), "progress", 0, progressInt10000);
           animation1.setDuration (1000);
           animation1.setInterpolator (new DecelerateInterpolator());
           animation1.start ();
       }catch(Exception e){

       }
    }


    /**
     * Counts headers and content items alike, including any entries that got the -1 type.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
