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

/**
 * Single-choice list of reasons. Each row's radio button writes its checked state back into the
 * Reason it shows.
 */
public class TicketAdapter extends ArrayAdapter<Reason> {

    Reason selectedCountry;
    private ArrayList<Reason> countryList = new ArrayList<Reason>();

    public TicketAdapter(Context context, int textViewResourceId,
                         ArrayList<Reason> countryList) {
        super(context, textViewResourceId, countryList);
        // The adapter keeps its own list, but it holds the same Reason objects as the caller, so
        // selected flags are shared.
        this.countryList.addAll(countryList);
    }

    private class ViewHolder {
        TextView code;
        RadioButton name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        final View view;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_item_info, null);

            holder = new ViewHolder();
            holder.code = (TextView) view.findViewById(R.id.code);
            try {
                Typeface fontBold = Typeface.createFromAsset(view.getContext().getAssets(), "Gotham-Medium.ttf");
                holder.code.setTypeface(fontBold);
            } catch (Exception e) {
            }

            holder.name = (RadioButton) view.findViewById(R.id.checkBox1);
            view.setTag(holder);

            // Attached once per inflated row. The Reason is read from the button tag, which is
            // reset on every bind, so a recycled row acts on its current item.
            holder.name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RadioButton cb = (RadioButton) v;
                    Reason country = (Reason) cb.getTag();
                    // Clearing the previous choice first keeps at most one Reason selected through
                    // this adapter.
                    if (selectedCountry != null) {
                        selectedCountry.setSelected(false);
                    }

                    country.setSelected(cb.isChecked());
                    selectedCountry = country;

                    // Rebinds all rows so the previous choice is redrawn unchecked.
                    notifyDataSetChanged();
                }
            });
        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        Reason country = countryList.get(position);
        holder.code.setText("" + country.getDescription());
        holder.name.setText("");
        // The checked state comes from the model, not from the recycled view.
        holder.name.setChecked(country.getSelected());
        holder.name.setTag(country);

        return view;

    }

}
