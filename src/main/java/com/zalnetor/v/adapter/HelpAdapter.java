/*
 * Renders one RecyclerView list that mixes Header and HelpModel items, picking each row's layout
 * from the runtime class of its item. getItemViewType maps that class to HEADER_VIEW or
 * CONTENT_VIEW, onCreateViewHolder inflates the matching holder, and onBindViewHolder uses the
 * holder's type to call configureViewHolder1 or configureViewHolder2. A content row's divider
 * depends on the item after it, which is why add also refreshes the previous row. Taps on content
 * rows go to MethodCallback with the bound position and a null view.
 */
package com.zalnetor.v.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetor.v.R;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.holders.HeaderViewHolder;
import com.zalnetor.v.holders.ContentViewHolder;
import com.zalnetor.v.model.Header;
import com.zalnetor.v.model.HelpModel;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    /**
     * The empty list is replaced by the constructor, which keeps the caller's list object rather
     * than a copy, so items added straight to that list instead of through add need their own
     * notify call.
     */
    ArrayList<Object> mItems = new ArrayList<Object>();
    private Context mContext;
    MethodCallback methodCallback;

    public HelpAdapter(Context mContext, ArrayList<Object> mItems, MethodCallback methodCallback) {
        this.mItems = mItems;
        this.mContext = mContext;
        this.methodCallback = methodCallback;
    }


    /**
     * Appends at the end and notifies that new slot and the row before it, whose divider depends
     * on what follows it.
     */
    public void add(Object item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
        if (mItems.size() > 1) {
            notifyItemChanged(mItems.size() - 2);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // An item that is neither a Header nor a HelpModel, including a null entry, falls through
        // to -1.
        if (mItems.get(position) instanceof Header){
            return HEADER_VIEW;
        } else if (mItems.get(position) instanceof HelpModel){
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
                View v1 = inflater.inflate(R.layout.list_item_header, parent, false);
                viewHolder = new HeaderViewHolder(v1);
                break;
            case CONTENT_VIEW:

                View v2 = inflater.inflate(R.layout.list_item_content, parent, false);
                viewHolder = new ContentViewHolder(v2);
                break;
            // Fallback for type -1: a framework layout wrapped in ContentViewHolder, so a holder
            // is always returned.
            default:
                View v_default = inflater.inflate(android.R.layout.list_content, parent, false);
                viewHolder = new ContentViewHolder(v_default);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            // Switches on the type recorded when the holder was created, so the casts below match
            // the holder class built in onCreateViewHolder; -1 holders are left unbound.
            switch(holder.getItemViewType()){
                case HEADER_VIEW:
                    HeaderViewHolder vh1 = (HeaderViewHolder) holder;
                    configureViewHolder1(vh1, position);
                    break;

                case CONTENT_VIEW:
                    ContentViewHolder vh2 = (ContentViewHolder) holder;
                    configureViewHolder2(vh2, position);
                    break;
                default:break;

            }
        }catch(Exception e){

        }
    }

    private void configureViewHolder1(HeaderViewHolder vh1, int position) {
        try{
            Header header = (Header) mItems.get(position);
            if(header != null){
                // Header rows get the Medium font, loaded from assets on every bind, before the
                // header's title is set.
                Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");

                vh1.getHeaderTitle().setTypeface(font);
                vh1.getHeaderTitle().setText(header.getTitle());
            }
        }catch(Exception e){

        }
    }

    private void configureViewHolder2(ContentViewHolder vh2, final int position) {
       try{
           // The cast holds because this method is reached only for CONTENT_VIEW rows, and
           // getItemViewType gives that type only to HelpModel items.
           HelpModel helpModel = (HelpModel) mItems.get(position);

           Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Gotham-Medium.ttf");
           vh2.getContent().setTypeface(font);

           vh2.getContent().setText(helpModel.getSubject());

           // show the divider only when the next item is also content
           if (mItems.size()>position+1 && mItems.get(position+1) instanceof HelpModel) {
               // Example: for [Header, A, B, Header, C], A shows view0 because B follows it, while
               // B and C show view1 because a Header or the end of the list follows.
               vh2.getView1().setVisibility(View.GONE);
               vh2.getView0().setVisibility(View.VISIBLE);
           } else {
               vh2.getView0().setVisibility(View.GONE);
               vh2.getView1().setVisibility(View.VISIBLE);
           }
           // The listener captures the position as it was at bind time; each rebind replaces it
           // with a new listener holding the new position.
           vh2.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   methodCallback.methodCallback(position, null);
               }
           });
       }catch(Exception e){

       }
    }




    /**
     * Counts every entry, including any that get the -1 fallback type.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
