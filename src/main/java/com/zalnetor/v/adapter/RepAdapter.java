/*
 * Lists InvoiceList entries, all with one row layout. getItemViewType tags each non-null entry as
 * CONTENT_VIEW, onCreateViewHolder inflates an InquiryVHolder, and onBindViewHolder hands it to
 * configureViewHolder2 for its text and listeners. The constructor keeps the caller's list itself,
 * and add appends to that list and announces the single new slot.
 */
package com.zalnetor.v.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetor.v.R;
import com.zalnetor.v.adaptercallback.MethodCallbackWithDelete;
import com.zalnetor.v.holders.InquiryVHolder;
import com.zalnetor.v.model.InvoiceList;

import java.util.ArrayList;

/**
 * Adapter with a single content type: every InvoiceList row uses the facts2 layout. Row taps and
 * delete-button taps both go through MethodCallbackWithDelete.
 */
public class RepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_VIEW = 0;
    private static final int CONTENT_VIEW = 1;
    private Context mContext;
    ArrayList<InvoiceList> mItems = new ArrayList<InvoiceList>();
    int lastPosition = -1;
    MethodCallbackWithDelete methodCallback;

    public RepAdapter(Context mContext, ArrayList<InvoiceList> mItems, MethodCallbackWithDelete methodCallback) {
        this.mItems = mItems;
        this.mContext = mContext;
        this.methodCallback = methodCallback;
    }
    /**
     * Only the new slot is notified, since no row's content depends on its neighbours.
     */
    public void add(InvoiceList item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }
    @Override
    public int getItemViewType(int position) {
        // The list is typed InvoiceList, so this test fails only for a null entry, which gets -1.
        if (mItems.get(position) instanceof InvoiceList)
            return CONTENT_VIEW;
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater =  LayoutInflater.from(parent.getContext());
        // If inflation throws an exception or runs out of memory, the catch blocks leave
        // viewHolder null, and that null is what is returned.
        try{
            switch(viewType){
                case CONTENT_VIEW:

                    View v2 = inflater.inflate(R.layout.facts2, parent, false);
                    viewHolder = new InquiryVHolder(v2);
                    break;
                // Type -1 still inflates facts2 into an InquiryVHolder, but onBindViewHolder
                // leaves such rows unbound.
                default:
                    View v_default = inflater.inflate(R.layout.facts2, parent, false);
                    viewHolder = new InquiryVHolder(v_default);
                    break;
            }
        }catch(OutOfMemoryError e){

        }catch(Exception e){

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       try{
           switch (holder.getItemViewType()) {
               case CONTENT_VIEW:
                   InquiryVHolder inquiryVHolder = (InquiryVHolder) holder;
                   configureViewHolder2(inquiryVHolder, position);
                   break;
               default:
                   break;
           }
       }catch(Exception e){

       }
    }

    /**
     * Shows the display name and mobile number. A tap on the row calls methodCallback, and a tap
     * on getRemoveButton() calls delete. Both pass the bind-time position and a null view.
     */
    private void configureViewHolder2(InquiryVHolder rowHolder, final int position) {
        try{
            final InvoiceList myInvoiceList = mItems.get(position);
            rowHolder.getNotifications().setText(myInvoiceList.getDisplayName());
            rowHolder.getNotificationswitch().setText(myInvoiceList.getMobileNumber());

            rowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    methodCallback.methodCallback(position, null);
                }
            });

            rowHolder.getRemoveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter removes nothing itself; the callback receives the bind-time
                    // position, and the row stays unless that side changes the list and notifies
                    // the adapter.
                    methodCallback.delete(position, null);
                }
            });
        }catch(Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
