/*
 * Shows, as one page of a stepper, the cities of the region id held by TicketsActivity and records
 * the one the user picks. Each time the page is selected, updateNavigationBar either keeps the
 * list already loaded for that region or fetches a new one with Retrofit, then binds it through
 * CustomAdapter. verifyStep reads the selection flags on the shared RegionList objects. If one is
 * set and the list is showing, it passes that city's name to the listener's addCity. The context
 * must be a TicketsActivity, because region ids are read through casts of cont.
 */
package com.zalnetor.v.activity.tickets;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.model.Region;
import com.zalnetor.v.model.RegionList;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stepper page that lists the cities of the region picked on an earlier page. The list is fetched
 * again only when that region changes or its last load failed.
 */
public class CityStep extends FrameLayout implements Step {

    String gregorian = "", date_time = "";
    View stepView = null;
    String apiKeyValue = "";
    ArrayList<RegionList> cities = new ArrayList<>();
    /**
     * Region id that the current cities list belongs to. "-1" means nothing is loaded, and every
     * failed load puts it back so the next selection refetches.
     */
    String loadedRegionId = "-1";

    public CityStep(Context cont,OnNavigationBarListener onNavigationBarListener,String apiKey) {
        super(cont);
        this.apiKeyValue = apiKey;
        init(cont,onNavigationBarListener);
    }

    private static final int TAP_THRESHOLD = 2;

    private Button button;
    @Nullable
    private OnNavigationBarListener onNavigationBarListener;
    private int tapCount = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // The host context takes over as listener when it implements the interface, and detaching
        // clears it, so updateNavigationBar does nothing while the page is detached.
        if (context instanceof OnNavigationBarListener) {
            onNavigationBarListener = (OnNavigationBarListener) context;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onNavigationBarListener = null;
    }
    Context cont;

    private void init(Context context,OnNavigationBarListener onNavigationBarListener) {
        // Inflated into this FrameLayout itself, so findViewById on this view later finds
        // listView1 and progressbar.
        View view = LayoutInflater.from(context).inflate(R.layout.city_step, this, true);
        try {
            cont = context;
            this.onNavigationBarListener = onNavigationBarListener;
            stepView = view;
        }catch(Exception e){}
    }

    private boolean isAboveThreshold() {
        return tapCount >= TAP_THRESHOLD;
    }
    @Override
    public VerificationError verifyStep() {
        try {
            boolean any = false;
            RegionList selectedCity = null;
            // Keeps the last selected city found. CustomAdapter clears the previous flag on each
            // tap, so usually at most one is set.
            for (int i = 0; i < cities.size(); i++) {
                RegionList city = cities.get(i);
                if (city.getSelected()) {
                    any = true;
                    selectedCity = city;
                }
            }

            if (!any) {
                return new VerificationError(""+getResources().getString(R.string.select_a_city));
            }
            // While a new region's list loads, cities still holds the old list with its flags, so
            // the hidden list is what blocks an old choice here.
            if (((ListView)findViewById(R.id.listView1)).getVisibility() != View.VISIBLE) {
                return new VerificationError(""+getResources().getString(R.string.select_a_city));
            }
            onNavigationBarListener.addCity(selectedCity.getGeoName());
        }catch(Exception e){
        }
        // Reaching here, including after an exception above, returns null, which the stepper
        // library treats as the page being valid.
        return null;
    }
    private void updateNavigationBar() {
        if (onNavigationBarListener != null) {
            String language = "";
            Configuration config = getResources().getConfiguration();
            // Language comes from the first two characters of the locale string: "ar_EG" gives
            // "ar", and "en_US" or any other gives "en".
            if (config.locale.toString().substring(0, 2).equals("ar")) {
                language = "ar";
            }else {
                language = "en";
            }
            final ProgressBar progressbar = (ProgressBar)findViewById(R.id.progressbar);
            progressbar.setVisibility(View.VISIBLE);
            // Reuses the list only if the trimmed stored id equals the current region id and the
            // list is non-empty. For example, loaded "5" with region "5" and 12 cities just hides
            // the spinner, while region "7" fetches again.
            if(loadedRegionId.trim().equals(((TicketsActivity)cont).getRegionId()) && cities.size() > 0){
                progressbar.setVisibility(View.GONE);
            }
            else {
                loadedRegionId = ((TicketsActivity)cont).getRegionId();
                final ListView listView = (ListView)findViewById(R.id.listView1);
                // Hidden until the response arrives, so verifyStep rejects the page in the
                // meantime.
                listView.setVisibility(View.GONE);
                Call<Region> call = App.getCommon(getContext()).listCities(apiKeyValue,((TicketsActivity)cont).getRegionId(),language);
                call.enqueue(new Callback<Region>() {
                    @Override
                    public void onResponse(Call<Region> call, Response<Region> response) {
                        try{
                            listView.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            // Retrofit's body() is null for a non-2xx response, which throws here
                            // and takes the catch path below.
                            cities = response.body().getCityList();
                            String[] cityNames = new String[cities.size()];
                            for(int i = 0; i < cityNames.length; i++){
                                cityNames[i] = cities.get(i).getGeoName();
                            }
                            ArrayAdapter<String> namesAdapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_item, cityNames);
                            namesAdapter.setDropDownViewResource(R.layout.simpleitem);
                            // The adapter keeps its own list but the same RegionList objects, so
                            // taps set the flags that verifyStep reads from cities.
                            CustomAdapter cityAdapter = new CustomAdapter(getContext(),R.layout.list_item_info, cities);
                            listView.setAdapter(cityAdapter);
                        }catch(Exception e){
                            progressbar.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            loadedRegionId = "-1";
                        }
                    }

                    @Override
                    public void onFailure(Call<Region> call, Throwable t) {
                        // The list stays hidden, so verifyStep rejects, and selecting this page
                        // again fetches it.
                        progressbar.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        loadedRegionId = "-1";
                    }
                });
            }
        }
    }

    @Override
    public void onSelected() {
        updateNavigationBar();
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
