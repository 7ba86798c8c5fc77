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
import com.zalnetor.v.model.RegionList;

import java.util.ArrayList;

/**
 * Single-choice radio list of RegionList items. The choice is stored on the items through
 * setSelected.
 */
public class CustomAdapter extends ArrayAdapter<RegionList> {
    RegionList selectedCountry;
    private ArrayList<RegionList> countryList = new ArrayList<>();

    private class ViewHolder {
        TextView code;
        RadioButton name;
    }

    public CustomAdapter(Context context, int textViewResourceId,ArrayList<RegionList> countryList) {
        super(context, textViewResourceId, countryList);
        // Copies references only, so the caller's list sees the selection flags set here.
        this.countryList.addAll(countryList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_info, null);
            holder = new ViewHolder();
            holder.code = (TextView) convertView.findViewById(R.id.code);
            try {
                // If the font fails to load, the row keeps its default typeface.
                Typeface font_bold = Typeface.createFromAsset(convertView.getContext().getAssets(), "Gotham-Medium.ttf");
                holder.code.setTypeface(font_bold);
            }catch (Exception e){}
            holder.name = (RadioButton) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);
            // One listener per inflated row. It takes the item from the button's tag, which
            // getView resets on every bind, so a recycled row acts on its current item.
            holder.name.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    RadioButton cb = (RadioButton) v;
                    RegionList country = (RegionList) cb.getTag();
                    // Clears the previous choice first, so at most one item chosen through this
                    // adapter stays selected.
                    if(selectedCountry != null){
                        selectedCountry.setSelected(false);
                    }
                    country.setSelected(cb.isChecked());
                    selectedCountry = country;
                    // Redraws the rows so the previously checked radio button shows unchecked.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegionList country = countryList.get(position);
        holder.code.setText(country.getGeoName());
        // The name is shown in the code TextView. The radio button itself has no text.
        holder.name.setText("");
        // The checked state is set on every bind because a recycled view keeps its old state.
        holder.name.setChecked(country.getSelected());
        holder.name.setTag(country);
        return convertView;
    }
}
