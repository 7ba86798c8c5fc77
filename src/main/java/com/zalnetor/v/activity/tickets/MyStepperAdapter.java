/*
 * Supplies the stepper's five pages in a fixed order: region, city, reason, issue and final, each
 * built with the same listener and api key. instantiateItem builds a page on first use and caches
 * it in pages. A page removed by destroyItem comes back as the same instance, with its loaded list
 * and selections.
 */
package com.zalnetor.v.activity.tickets;

import android.content.Context;
import android.support.annotation.IntRange;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractStepAdapter;

public class MyStepperAdapter extends AbstractStepAdapter {

    /**
     * Keyed by position and never cleared. destroyItem only detaches views.
     */
    private final SparseArray<Step> pages;
    String apiKey = "";
    OnNavigationBarListener listener;
    public MyStepperAdapter(Context context,OnNavigationBarListener listener,String apiKey) {
        super(context);
        pages = new SparseArray<>();
        this.listener = listener;
        this.apiKey = apiKey;
    }

    @Override
    public RegionStep createStep(int position) {
        // Used only for position 0. The other positions use createCityStep to createFinalStep.
        return new RegionStep(context,listener,apiKey);
    }

    public CityStep createCityStep(int position) {
        return new CityStep(context,listener,apiKey);
    }

    public ReasonStep createReasonStep(int position) {
        return new ReasonStep(context,listener,apiKey);
    }

    public IssueStep createIssueStep(int position) {
        return new IssueStep(context,listener,apiKey);
    }

    public FinalStep createFinalStep(int position) {
        return new FinalStep(context,listener,apiKey);
    }
    
    @Override
    public Step findStep(@IntRange(from = 0) int position) {
        // Null for a position whose page has not been instantiated yet.
        return pages.size() > 0 ? pages.get(position) : null;
    }
    
    @Override
    public int getCount() {
        // Matches the five positions, 0 to 4, handled in instantiateItem.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The step view itself is the key object returned by instantiateItem.
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Step step = pages.get(position);
        if (step == null) {
            if(position == 0) {
                step = createStep(position);
            }else if(position == 1) {
                step = createCityStep(position);
            }else if(position == 2) {
                step = createReasonStep(position);
            }else if(position == 3) {
                step = createIssueStep(position);
            }else if(position == 4) {
                step = createFinalStep(position);
            }
            pages.put(position, step);
        }
        View v = (View) step;
        container.addView(v);
        return v;
    }    
        
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The cached Step is added again on the next instantiateItem.
        container.removeView((View) object);
    }
}
