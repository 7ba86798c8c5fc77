/*
 * Shows a list of offers for one subscriber, with pull-to-refresh. onCreateView reads the fragment
 * arguments and requests the subscriber's primary offering. On a 200 response it stores the
 * offering's id, name and expiry in offerInfo and calls getOffers. getOffers reuses the postpaid
 * or prepaid list held by App, or requests that list and stores it there, then binds a
 * CurrentOffersAdapter. A tapped item comes back through methodCallback, which saves details to
 * shared preferences and opens OffersDetailActivity, while onDestroy cancels any request still
 * pending.
 */
package com.zalnetor.v.fragment.products;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.offerdetails.OffersDetailActivity;
import com.zalnetor.v.adapter.CurrentOffersAdapter;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.model.OfferList;
import com.zalnetor.v.model.PrimaryOffer;

import java.util.ArrayList;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the adapter's MethodCallback, so item taps on the list arrive at methodCallback
 * with the tapped position and image view.
 */
public class CurrentOffersFragment extends Fragment implements MethodCallback {
    /**
     * Its spinner is switched on before the first request, and each response or failure path in
     * the request callbacks switches it off again.
     */
    WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    String apiKey = "";
    String mobileNumber = "";
    /**
     * Compared with "true" after toLowerCase, so "True" or "TRUE" also match; postpaid is tested
     * first, so it wins when both flags are true.
     */
    String isPostpaid = "";
    String isPrepaid = "";
    /**
     * Holds the primary-offering request; a refresh overwrites it, so onDestroy cancels only the
     * latest one.
     */
    Call<PrimaryOffer> call;
    Call<PrimaryOffer> offersCall;
    /**
     * Filled from the primary-offering response; its id goes to each adapter and is saved as
     * "offeringId" when an item is tapped.
     */
    OfferList offerInfo = new OfferList();
    View root = null;
    /**
     * Indexed by adapter position in methodCallback, so it must be set to the list that is bound
     * to the adapter at that time.
     */
    ArrayList<OfferList> offerListArrayList = new ArrayList<OfferList>();
    RecyclerView recyclerView = null;

    /**
     * Cancels both pending requests; Retrofit reports a cancelled call through onFailure, and
     * these onFailure handlers only stop the spinner, inside try blocks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (call != null)
                call.cancel();
            if (offersCall != null)
                offersCall.cancel();
        } catch (Exception ex) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            // Missing arguments leave all four strings empty, so neither flag matches "true" later
            // and getOffers binds no list.
            root = inflater.inflate(R.layout.current_offers, container, false);

            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            // Read values from the fragment arguments
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                apiKey = bundle.getString("apiKey", "");
                mobileNumber = bundle.getString("mobileNumber", "");
                isPostpaid = bundle.getString("isPostpaid", "");
                isPrepaid = bundle.getString("isPrepaid", "");
            }

            String language;
            // Takes the first two characters of the locale string, e.g. "ar_EG" gives "ar"; any
            // other locale falls back to "en". A string shorter than two characters throws, and
            // the outer catch skips the rest of setup.
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                language = "ar";
            else
                language = "en";
            mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) root.findViewById(R.id.main_swipe);
            mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
            // Alpha 180 of 255 makes the wave partly transparent.
            mWaveSwipeRefreshLayout.setWaveColor(Color.argb(180, 12, 182, 237));
            // Shows the spinner for the first load, because that load starts below without a user
            // swipe.
            mWaveSwipeRefreshLayout.setRefreshing(true);
            // The listener is registered before the first request starts, so a swipe during the
            // initial load issues a second request that replaces call.
            mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // Recomputed on each refresh, so a locale change since the view was
                        // created applies to the new request.
                        String language;
                        if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                            language = "ar";
                        else
                            language = "en";

                        // Same request as the initial load; its response handling below mirrors
                        // the initial callback.
                        call = App.getData(root.getContext()).getPrimaryOffering(apiKey, "N", mobileNumber, language);
                        call.enqueue(new Callback<PrimaryOffer>() {
                            @Override
                            public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {
                                try {
                                    // Only code 200 counts as success; any other code, 204
                                    // included, just stops the spinner and leaves the current list
                                    // in place.
                                    if (response.code() == 200) {
                                        PrimaryOffer primaryOffer = response.body();
                                        // String concatenation turns a null name or expiry into
                                        // the text "null", whereas the id is passed through
                                        // unchanged.
                                        offerInfo.setOfferId(primaryOffer.getOfferingId());
                                        offerInfo.setOfferingName("" + primaryOffer.getOfferingName());
                                        offerInfo.setExpiryDate("" + primaryOffer.getExpiryDate());
                                        // Control continues into getOffers only after offerInfo is
                                        // filled, because each adapter built there reads
                                        // offerInfo's id.
                                        getOffers();
                                    } else {
                                        mWaveSwipeRefreshLayout.setRefreshing(false);
                                    }
                                } catch (Exception ex) {
                                    try {
                                        mWaveSwipeRefreshLayout.setRefreshing(false);
                                    } catch (Exception ex2) {

                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<PrimaryOffer> call, Throwable t) {
                                try {
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                } catch (Exception ex2) {

                                }

                            }
                        });


                    } catch (Exception ex) {

                    }
                }
            });

            // Initial load: a null body on a 200 response throws inside onResponse, and the catch
            // then stops the spinner.
            call = App.getData(root.getContext()).getPrimaryOffering(apiKey, "N", mobileNumber, language);
            call.enqueue(new Callback<PrimaryOffer>() {
                @Override
                public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {
                    try {
                        if (response.code() == 200) {
                            PrimaryOffer primaryOffer = response.body();
                            offerInfo.setOfferId(primaryOffer.getOfferingId());
                            offerInfo.setOfferingName("" + primaryOffer.getOfferingName());
                            offerInfo.setExpiryDate("" + primaryOffer.getExpiryDate());
                            getOffers();
                        } else {
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception ex) {
                        try {
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                        } catch (Exception ex2) {

                        }
                    }

                }

                @Override
                public void onFailure(Call<PrimaryOffer> call, Throwable t) {
                    try {
                        mWaveSwipeRefreshLayout.setRefreshing(false);
                    } catch (Exception ex2) {

                    }

                }
            });


        } catch (Exception ex) {

        }
        return root;
    }


    /**
     * Binds the offer list for whichever subscription flag is true, using App's stored list when
     * it is non-null and non-empty, and otherwise fetching it. Each path that binds a list or
     * handles a request failure stops the spinner.
     */
    public void getOffers() {
        try {
            String language;
            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar"))
                language = "ar";
            else
                language = "en";
            if (isPostpaid.toLowerCase().equals("true")) {
                // An empty stored list counts as missing, so it triggers a fresh request instead
                // of showing nothing.
                if (App.getOfferListsPostpaid() != null && App.getOfferListsPostpaid().size() > 0) {
                    // Points at App's own list object, so later changes to App's postpaid list
                    // also show through this field.
                    offerListArrayList = App.getOfferListsPostpaid();
                    CurrentOffersAdapter rcAdapter = new CurrentOffersAdapter(offerInfo.getOfferId(), root.getContext(), App.getOfferListsPostpaid(), CurrentOffersFragment.this);
                    // The layout manager and animator are set again on each load, and setAdapter
                    // replaces any adapter bound earlier.
                    recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));

                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    recyclerView.setAdapter(rcAdapter);
                    mWaveSwipeRefreshLayout.setRefreshing(false);

                } else {

                    // offersCall keeps the list request so onDestroy can cancel it.
                    offersCall = App.getOffers(root.getContext()).listPrimaryOffers(apiKey, "SUB_TYPE_POSTPAID", "Y", "N", language);
                    // The response handler stores the fetched list in App's cache, so later calls
                    // find it non-empty and skip this request.
                    offersCall.enqueue(new Callback<PrimaryOffer>() {
                        @Override
                        public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {
                            try {
                                if (response.code() == 200) {
                                    PrimaryOffer primaryOffer = response.body();
                                    offerListArrayList = primaryOffer.getOfferListArrayList();
                                    // Chooses the cache by the same flag order as getOffers, so a
                                    // list fetched in this postpaid branch is stored as the
                                    // postpaid list.
                                    if (isPostpaid.toLowerCase().equals("true")) {
                                        App.setOfferListsPostpaid(offerListArrayList);
                                    } else if (isPrepaid.toLowerCase().equals("true")) {
                                        App.setOfferListsPrepaid(offerListArrayList);
                                    }
                                    // This fragment is passed in as the callback target, which is
                                    // how item taps reach methodCallback.
                                    CurrentOffersAdapter rcAdapter = new CurrentOffersAdapter(offerInfo.getOfferId(), root.getContext(), primaryOffer.getOfferListArrayList(), CurrentOffersFragment.this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(rcAdapter);
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                }
                            } catch (Exception ex) {

                                try {
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                } catch (Exception ex2) {

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PrimaryOffer> call, Throwable t) {
                            try {
                                mWaveSwipeRefreshLayout.setRefreshing(false);
                            } catch (Exception ex2) {

                            }
                        }
                    });
                }
            } else if (isPrepaid.toLowerCase().equals("true")) {
                // Prepaid path: it mirrors the postpaid one with App's prepaid list and the
                // "SUB_TYPE_PREPAID" request type.
                if (App.getOfferListsPrepaid() != null && App.getOfferListsPrepaid().size() > 0) {
                    offerListArrayList = App.getOfferListsPrepaid();

                    CurrentOffersAdapter rcAdapter = new CurrentOffersAdapter(offerInfo.getOfferId(), root.getContext(), App.getOfferListsPrepaid(), CurrentOffersFragment.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));

                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    recyclerView.setAdapter(rcAdapter);
                    mWaveSwipeRefreshLayout.setRefreshing(false);

                } else {

                    offersCall = App.getOffers(root.getContext()).listPrimaryOffers(apiKey, "SUB_TYPE_PREPAID", "Y", "N", language);
                    offersCall.enqueue(new Callback<PrimaryOffer>() {
                        @Override
                        public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {
                            try {
                                if (response.code() == 200) {
                                    PrimaryOffer primaryOffer = response.body();
                                    // From here on, methodCallback indexes the freshly fetched
                                    // list, and the adapter receives a list from the same getter.
                                    offerListArrayList = primaryOffer.getOfferListArrayList();
                                    if (isPostpaid.toLowerCase().equals("true")) {
                                        App.setOfferListsPostpaid(offerListArrayList);
                                    } else if (isPrepaid.toLowerCase().equals("true")) {
                                        App.setOfferListsPrepaid(offerListArrayList);
                                    }
                                    CurrentOffersAdapter rcAdapter = new CurrentOffersAdapter(offerInfo.getOfferId(), root.getContext(), primaryOffer.getOfferListArrayList(), CurrentOffersFragment.this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));

                                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                                    recyclerView.setAdapter(rcAdapter);
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                }
                            } catch (Exception ex) {

                                try {
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                } catch (Exception ex2) {

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PrimaryOffer> call, Throwable t) {
                            try {
                                mWaveSwipeRefreshLayout.setRefreshing(false);
                            } catch (Exception ex2) {

                            }
                        }
                    });
                }
            }

        } catch (Exception ex) {

            try {
                mWaveSwipeRefreshLayout.setRefreshing(false);
            } catch (Exception ex2) {

            }
        }
    }

    /**
     * Opens the detail screen for the tapped row. If position is outside offerListArrayList, the
     * get throws, the exception is swallowed, and nothing opens.
     */
    @Override
    public void methodCallback(int position, ImageView imageView) {

        try {
            // Stores the tapped offer's body and the current offering id in the default
            // preferences, separate from the intent extras below.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(root.getContext()).edit();
            editor.putString("body", offerListArrayList.get(position).getBody());
            editor.putString("offeringId", offerInfo.getOfferId());
            // commit writes synchronously, so both values are stored before the detail activity is
            // launched.
            editor.commit();
            // From Lollipop on, the tapped image becomes a shared element named "MyTransition";
            // the animation only links up if the target view uses that same transition name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), new Pair<View, String>(
                                imageView, "MyTransition"));

                Intent intent = new Intent(getActivity(), OffersDetailActivity.class);
                intent.putExtra("apiKey", apiKey);
                intent.putExtra("title", offerListArrayList.get(position).getTitle());
                intent.putExtra("subtitle", offerListArrayList.get(position).getSubtitle());
                intent.putExtra("mobileNumber", mobileNumber);
                intent.putExtra("isPrepaid", isPrepaid);
                intent.putExtra("isPostpaid", isPostpaid);

                intent.putExtra("coverImage", offerListArrayList.get(position).getDetailImage());
                // external offer id
                intent.putExtra("offerId", offerListArrayList.get(position).getExternalId());

                // Started through the hosting activity with request code 1000, so the result goes
                // to that activity's onActivityResult and not to this fragment's.
                ActivityCompat.startActivityForResult(getActivity(), intent, 1000, options.toBundle());
            } else {
                // Before Lollipop the same extras are sent, but without a transition animation.
                Intent intent = new Intent(getActivity(), OffersDetailActivity.class);
                intent.putExtra("apiKey", apiKey);
                intent.putExtra("title", offerListArrayList.get(position).getTitle());
                intent.putExtra("subtitle", offerListArrayList.get(position).getSubtitle());
                intent.putExtra("mobileNumber", mobileNumber);
                intent.putExtra("isPrepaid", isPrepaid);
                intent.putExtra("isPostpaid", isPostpaid);

                intent.putExtra("coverImage", offerListArrayList.get(position).getDetailImage());
                // external offer id
                intent.putExtra("offerId", offerListArrayList.get(position).getExternalId());
                // Like the branch above, it starts the activity from the host, so the host
                // activity receives the result.
                getActivity().startActivityForResult(intent, 1000);
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Adds nothing to the base behaviour, so the list is not reloaded when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
