/*
 * Lists the supplementary offerings of a mobile number, each followed by its free units. onCreate
 * reads apiKey, mobileNumber and the paid flags from the intent extras, then fetches the offer
 * list with App.getData. loadFreeUnits walks that list one offer at a time: each successful
 * response appends a Header and the offer's free units to articleList, then requests the next
 * index. Only after the last offer is a SupplementaryOfferAdapter attached to the recycler view. A
 * non-200 response, a failure or an exception hides the progress bar and stops the chain, so no
 * list is shown.
 */
package com.zalnetor.v.activity.getdatasupplementaryoffering;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.adapter.SupplementaryOfferAdapter;
import com.zalnetor.v.model.FreeUnit;
import com.zalnetor.v.model.Header;
import com.zalnetor.v.model.OfferList;
import com.zalnetor.v.model.PrimaryOffer;
import com.zalnetor.v.model.User;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDataSupplementaryOfferingActivity extends AppCompatActivity {


    /**
     * These keep their empty-string defaults only when the intent carries no extras; with extras
     * present, a missing key reads back as null.
     */
    String apiKey ="";
    String mobileNumber="";
    String isPrepaid="";
    String isPostpaid="";

    Call<PrimaryOffer> findSupplementaryOffers;
    /**
     * Holds only the latest free-units request; each step of the chain replaces it, so onDestroy
     * cancels whichever one is in flight.
     */
    Call<FreeUnit> getFreeUnits;
    Call<User> activateOffer;

    /**
     * A flat, untyped list in offer order, holding each Header followed by that offer's free-unit
     * items. For example, two offers with 2 and 0 free units give [Header1, unit, unit, Header2].
     */
    ArrayList articleList = new ArrayList();

    /**
     * Replaced by the offer list from the first response; loadFreeUnits uses its position argument
     * as an index into it.
     */
    ArrayList<OfferList> offerListArrayList =  new ArrayList<OfferList>();
    RecyclerView recyclerView;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Cancels the pending requests. Each cancel has its own try, so one throwing does not skip the
     * others.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (findSupplementaryOffers != null){
                findSupplementaryOffers.cancel();
            }
        }catch (Exception ex){
        }

        try {
            if (activateOffer != null){
                activateOffer.cancel();
            }
        }catch (Exception ex){
        }

        try {
            if (getFreeUnits!= null){
                getFreeUnits.cancel();
            }
        }catch (Exception ex){
        }

    }

    /**
     * An exception from the superclass back handling is swallowed, so the activity stays open
     * instead of crashing.
     */
    public void onBackPressed() {

        try {
            super.onBackPressed();
        }catch (Exception ex){
        }
    }

    /**
     * Shows a dialog that only OK can dismiss. With close true, OK returns RESULT_OK to the caller
     * with extra "result" set to "1" and finishes; with close false, OK only dismisses the dialog.
     */
    public void alertMessage(String alertMsg,final Boolean close){

        try {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);

            builderSingle.setMessage(alertMsg);
            builderSingle.setCancelable(false);

            builderSingle.setNegativeButton(
                    ""+getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (close) {

                                Intent output = new Intent();
                                output.putExtra("result", "1");
                                setResult(Activity.RESULT_OK, output);

                                finish();

                            }
                        }
                    });

            final AlertDialog alert = builderSingle.create();
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.show();

        }catch (Exception e){
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplementary);

        try {



            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The up arrow finishes without setting a result, so the caller receives
                        // the default canceled result.
                        finish();

                    }
                });
            }
            // The title is set on both the toolbar and the support action bar, which was set from
            // that toolbar just above.
            toolbar.setTitle(""+getResources().getString(R.string.usage));
            getSupportActionBar().setTitle("" +getResources().getString(R.string.usage));


            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                apiKey = extras.getString("apiKey");
                mobileNumber = extras.getString("mobileNumber");
                isPostpaid = extras.getString("isPostpaid");
                isPrepaid = extras.getString("isPrepaid");

            }

            // Same rule as in loadFreeUnits: "ar_SA" gives "ar", and every other locale, such as
            // "en_US", gives "en".
            String lang = "en";
            Locale locale = GetDataSupplementaryOfferingActivity.this.getResources().getConfiguration().locale;
            String languageCode = locale.toString();
            languageCode = languageCode.substring(0,2);
            if(languageCode.equals("ar")){
                lang = "ar";
            }else{
                lang = "en";
            }

            final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);

            progressbar.setVisibility(View.VISIBLE);
            // Both lists are reset before the request so results from the chain start empty.
            offerListArrayList =  new ArrayList<OfferList>();
            articleList = new ArrayList();
            findSupplementaryOffers = App.getData(getApplicationContext()).getSupplementaryOffering(apiKey,"N", mobileNumber,lang);

            findSupplementaryOffers.enqueue(new Callback<PrimaryOffer>() {

                @Override
                public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {

                    try {

                        if (response.code() == 200) {

                            // A null body throws here; the catch hides the progress bar and no
                            // free units are requested.
                            offerListArrayList = response.body().getOfferingListArrayList();

                            // Starts the chain at index 0; the progress bar stays visible until
                            // the chain ends.
                            loadFreeUnits(0);

                        } else {

                            progressbar.setVisibility(View.GONE);

                        }


                    } catch (Exception ex) {

                        progressbar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<PrimaryOffer> call, Throwable t) {
                    try {

                        progressbar.setVisibility(View.GONE);
                    } catch (Exception ex) {

                    }

                }
            });


        } catch (Exception ex) {

        }

    }

    public void loadFreeUnits(final int position) {

        try {

            final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);

            // An empty offer list hides the progress bar and never sets an adapter, so the screen
            // stays blank.
            if (offerListArrayList.size() > 0) {


                String lang = "en";
                Locale locale = GetDataSupplementaryOfferingActivity.this.getResources().getConfiguration().locale;
                String languageCode = locale.toString();
                languageCode = languageCode.substring(0, 2);
                if (languageCode.equals("ar")) {
                    lang = "ar";
                } else {
                    lang = "en";
                }


                // Each request names the offer at this position by its offering id and purchase
                // sequence.
                getFreeUnits = App.getData(getApplicationContext()).getFreeUnits(apiKey,offerListArrayList.get(position).getOfferingId(),mobileNumber,offerListArrayList.get(position).getPurchaseSeq(), lang);

                getFreeUnits.enqueue(new Callback<FreeUnit>() {

                    @Override
                    public void onResponse(Call<FreeUnit> call, Response<FreeUnit> response) {

                        try {


                            if (response.code() == 200) {


                                // The string concatenation turns a null field into the text "null"
                                // rather than throwing.
                                Header header = new Header();
                                header.setTitle("" + offerListArrayList.get(position).getOfferingName());
                                header.setCategoryId("" + offerListArrayList.get(position).getOfferingId());
                                header.setExpiryDate("" + offerListArrayList.get(position).getExpiryDate());
                                articleList.add(header);

                                if (response.body().getFreeUnitArrayList().size()>0) {

                                    ArrayList freeUnitOfferArticleArrayList = response.body().getFreeUnitArrayList();

                                    for (int i=0;i<freeUnitOfferArticleArrayList.size();i++) {
                                        articleList.add(freeUnitOfferArticleArrayList.get(i));
                                    }

                                }

                                // fetch the next offer's free units, or show the list once all are loaded
                                if((position +1)<offerListArrayList.size()) {
                                    // The next request starts from inside this callback, not by a
                                    // direct loop, so N offers mean N sequential requests; the
                                    // stack does not grow, and order in articleList matches the
                                    // offer order.
                                    loadFreeUnits(position + 1);
                                }else{

                                    progressbar.setVisibility(View.GONE);

                                    // The adapter is built once, over the complete articleList;
                                    // nothing is shown until the final offer's response arrives.
                                    SupplementaryOfferAdapter mAdapter = new SupplementaryOfferAdapter(getApplicationContext(), articleList);
                                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(mAdapter);

                                }

                            } else {

                                // A non-200 status for any offer ends the chain; items collected
                                // for the earlier offers are never displayed.
                                progressbar.setVisibility(View.GONE);

                            }


                        } catch (Exception ex) {

                            progressbar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<FreeUnit> call, Throwable t) {

                        // Also runs when onDestroy cancels the request in flight; it only hides
                        // the progress bar.
                        progressbar.setVisibility(View.GONE);

                    }
                });


            } else {
                progressbar.setVisibility(View.GONE);
            }


        }catch (Exception ex){

        }
    }




}
