/*
 * Shows regions as a stepper page and reports the chosen region through addRegion when the stepper
 * verifies the step. init inflates region_step and at once requests regions through App.getCommon
 * with the API key and a two-letter locale. On success it replaces listRegions and shows it in
 * listView1 through a CustomAdapter. If the request fails, or its response throws while being
 * processed, the call and its callback are stored. verifyStep then sends a clone of that call
 * once, when no region is selected. The listener is handled as in ReasonStep: it comes from the
 * constructor, is overridden by an implementing host context on attach, and is cleared on detach.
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
 * Stepper page that lists regions. Unlike ReasonStep, the regions are requested at construction,
 * not each time the step is selected; a failed request is sent again when the user tries to go on.
 */
public class RegionStep extends FrameLayout implements Step {

    private static final int TAP_THRESHOLD = 2;

    String gregorian = "";
    String date_time = "";
    View stepView = null;


    @Nullable
    private OnNavigationBarListener onNavigationBarListener;

    private Button button;
    String apiKey = "";
    /**
     * Replaced by the response list. verifyStep reads each entry's selected flag.
     */
    ArrayList<RegionList> listRegions = new ArrayList<>();
    /**
     * Set together with failedCallback when loading fails. verifyStep nulls failedCall after one
     * resend but keeps failedCallback, and a failed resend sets both again.
     */
    Call<Region> failedCall;
    Callback<Region> failedCallback;

    /**
     * All setup, including the network request, happens in init, so loading starts as soon as the
     * page is built.
     */
    public RegionStep(Context context, OnNavigationBarListener listener, String apiKeyLocal) {
        super(context);
        init(context, listener, apiKeyLocal);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Context context = getContext();
        if (context instanceof OnNavigationBarListener) {
            // A host context that implements the listener replaces the one passed to the
            // constructor.
            onNavigationBarListener = (OnNavigationBarListener) context;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared on detach. The region request itself is not cancelled here.
        onNavigationBarListener = null;
    }

    private void init(Context context, OnNavigationBarListener listener, String apiKeyLocal) {
        View view = LayoutInflater.from(context).inflate(R.layout.region_step, this, true);
        try {
            onNavigationBarListener = listener;
            stepView = view;
            apiKey = apiKeyLocal;

            // Uses the first two characters of the configured locale. For example, ar_SA gives
            // "ar", and any other language gives "en".
            String locale = "en";
            Configuration config = getResources().getConfiguration();
            if (config.locale.toString().substring(0, 2).equals("ar")) {
                locale = "ar";
            } else {
                locale = "en";
            }
            ProgressBar progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
            progressbar.setVisibility(View.VISIBLE);

            // Asynchronous: init returns before the list arrives, so verifyStep may run while
            // listRegions is still empty.
            App.getCommon(view.getContext()).listRegions(apiKey, locale).enqueue(new Callback<Region>() {

                @Override
                public void onResponse(Call<Region> call, Response<Region> response) {

                    try {
                        progressbar.setVisibility(View.GONE);
                        // A null body throws here, so the catch below stores the call for a resend
                        // and listRegions stays unchanged.
                        listRegions = response.body().getRegionLists();
                        String[] regionNames = new String[listRegions.size()];
                        for (int i = 0; i < regionNames.length; i++) {
                            regionNames[i] = listRegions.get(i).getGeoName();
                        }

                        ArrayAdapter<CharSequence> namesAdapter = new ArrayAdapter(App.getContext(), R.layout.simple_item, regionNames);
                        namesAdapter.setDropDownViewResource(R.layout.simpleitem);

                        final CustomAdapter regionAdapter = new CustomAdapter(view.getContext(), R.layout.list_item_info, listRegions);
                        ListView lv = (ListView) findViewById(R.id.listView1);
                        lv.setAdapter(regionAdapter);


                    } catch (Exception e) {
                        progressbar.setVisibility(View.GONE);
                        failedCall = call;
                        // this is the anonymous callback itself, so a resend is handled by this
                        // same code.
                        failedCallback = this;
                    }

                }

                @Override
                public void onFailure(Call<Region> call, Throwable t) {
                    // The list stays empty, so verifyStep reports select_a_region and sends the
                    // request again.
                    progressbar.setVisibility(View.GONE);
                    failedCall = call;
                    failedCallback = this;
                }
            });

        } catch (Exception e) {
            //nada
        }


    }


    private int tapCount = 0;

    private boolean isAboveThreshold() {
        return tapCount >= TAP_THRESHOLD;
    }

    /**
     * Scans every region, and if more than one is flagged the last one wins. For example, with
     * [North selected, South] it calls addRegion("North", North's geoId) and returns null, which
     * lets the stepper go on. When nothing is selected, it returns the select_a_region error and,
     * if a failed call is stored, resends it.
     */
    @Override
    public VerificationError verifyStep() {
        VerificationError error = null;
        try {

            int check = 0;
            RegionList selectedRegion = null;
            for (int i = 0; i < listRegions.size(); i++) {
                RegionList region = listRegions.get(i);
                if (region.getSelected()) {
                    check = 1;
                    selectedRegion = region;
                }
            }
            if (check == 0) {
                error = new VerificationError("" + getResources().getString(R.string.select_a_region));
                if (failedCall != null) {
                    // The bar is shown again for the resend; the callback hides it when the resend
                    // finishes.
                    findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                    // A Retrofit Call can be executed only once, so a clone is enqueued. Nulling
                    // failedCall means repeated taps while the resend is pending do not send more
                    // requests.
                    failedCall.clone().enqueue(failedCallback);
                    failedCall = null;
                }
            } else {
                onNavigationBarListener.addRegion(selectedRegion.getGeoName(), selectedRegion.getGeoId());
            }
            return error;
        } catch (Exception e) {

            return error;
        }
    }

    @Override
    public void onSelected() {
        // Regions are not reloaded on selection; they are loaded only from init and from the
        // resend in verifyStep.
        updateNavigationBar();
    }

    private void updateNavigationBar() {
        if (onNavigationBarListener != null) {
        }
    }


    @Override
    public void onError(@NonNull VerificationError error) {
        // Shows the verification message, such as select_a_region, as a short toast.
        Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

}
