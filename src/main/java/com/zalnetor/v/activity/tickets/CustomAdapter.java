/*
 * Renders RegionList rows as a name and a radio button, keeping a single choice by setting flags
 * on the model objects. Each radio is tagged with the region its row currently shows. A tap clears
 * the previously tapped region, sets the tapped one and redraws the rows, so each check mirrors
 * its flag.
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
import com.zalnetor.v.model.RegionList;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<RegionList> {
    RegionList selectedRegion;
    /**
     * Copies the list's references, so setSelected changes the same objects the caller holds.
     */
    private ArrayList<RegionList> regions = new ArrayList<>();

    private class ViewHolder {
        TextView code;
        RadioButton radio;
    }

    public CustomAdapter(Context context, int textViewResourceId,ArrayList<RegionList> regions) {
        super(context, textViewResourceId, regions);
        this.regions.addAll(regions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated once per recycled row and cached in a ViewHolder stored as the row's
        // tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_info, null);
            holder = new ViewHolder();
            holder.code = (TextView) convertView.findViewById(R.id.code);
            try {
                Typeface fontBold = Typeface.createFromAsset(convertView.getContext().getAssets(), "Gotham-Medium.ttf");
                holder.code.setTypeface(fontBold);
            }catch (Exception e){}
            holder.radio = (RadioButton) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);
            holder.radio.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    RadioButton cb = (RadioButton) v;
                    // The region is read from the tag at click time, since a recycled row can show
                    // a different region than when the listener was made. For example, tapping A
                    // then B leaves A false and B true.
                    RegionList region = (RegionList) cb.getTag();
                    if(selectedRegion != null){
                        selectedRegion.setSelected(false);
                    }
                    region.setSelected(cb.isChecked());
                    selectedRegion = region;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegionList region = regions.get(position);
        holder.code.setText(region.getGeoName());
        holder.radio.setText("");
        holder.radio.setChecked(region.getSelected());
        holder.radio.setTag(region);
        return convertView;
    }
}
