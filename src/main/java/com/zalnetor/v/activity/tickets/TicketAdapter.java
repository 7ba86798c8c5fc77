/*
 * Binds Reason objects to rows with a description text and a radio button. Only one Reason is kept
 * selected: each click clears the flag of the previously clicked Reason. The adapter keeps its own
 * list holding the same Reason objects it was given, so the flags it writes are the ones
 * ReasonStep reads. Rows are recycled through a ViewHolder stored in the view's tag, and each
 * radio button's tag points at the Reason currently bound to that row.
 */
package com.zalnetor.v.activity.tickets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalnetor.v.R;
import com.zalnetor.v.model.Reason;

import java.util.ArrayList;

public class TicketAdapter extends ArrayAdapter<Reason> {

    /**
     * The Reason clicked last. It starts null, so the first click has nothing to clear.
     */
    Reason selectedReason;
    /**
     * A separate list holding the same Reason references. getView looks rows up here by position.
     */
    private ArrayList<Reason> reasons = new ArrayList<Reason>();

    public TicketAdapter(Context context, int textViewResourceId,
                         ArrayList<Reason> reasons) {
        super(context, textViewResourceId, reasons);
        this.reasons.addAll(reasons);
    }

    private class ViewHolder {
        TextView code;
        RadioButton radio;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final View view;
        // A new row is built only when no recycled view is offered. Its click listener is set once
        // and reads the Reason from the tag, so it acts on whichever Reason the row shows at that
        // moment.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_item_info, null);

            holder = new ViewHolder();
            holder.code = (TextView) view.findViewById(R.id.code);
            try {
                // The font is loaded from assets for each new row. If loading fails, the default
                // typeface stays.
                Typeface fontBold = Typeface.createFromAsset(view.getContext().getAssets(), "Gotham-Medium.ttf");
                holder.code.setTypeface(fontBold);
            } catch (Exception e) {
            }

            holder.radio = (RadioButton) view.findViewById(R.id.checkBox1);
            view.setTag(holder);

            holder.radio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RadioButton cb = (RadioButton) v;
                    Reason reason = (Reason) cb.getTag();
                    // For example, clicking A and then B sets A false and B true.
                    // notifyDataSetChanged then redraws, so A's radio shows unchecked.
                    if (selectedReason != null) {
                        selectedReason.setSelected(false);
                    }

                    // A RadioButton does not uncheck itself when clicked again, so this sets the
                    // flag to true.
                    reason.setSelected(cb.isChecked());
                    selectedReason = reason;

                    notifyDataSetChanged();
                }
            });
        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The checked state is reapplied from the model on every bind, so a recycled row does not
        // keep the previous Reason's check.
        Reason reason = reasons.get(position);
        holder.code.setText("" + reason.getDescription());
        holder.radio.setText("");
        holder.radio.setChecked(reason.getSelected());
        holder.radio.setTag(reason);

        return view;

    }

}
