/*
 * Shows the current plan for one mobile number and a list of supplementary offers grouped under
 * category headers, and opens the screens for data offerings, a custom bundle and offer details.
 * onCreateView reads apiKey, mobileNumber and the prepaid/postpaid flags from the arguments, and
 * those values are forwarded as extras to every screen it opens. The offer list is built from two
 * chained Retrofit requests, categories first and then offers, unless App already caches it. The
 * primary offering is shown from App's cache when it matches the number, and it is always
 * re-requested. Pending calls are held in fields so that onDestroy can cancel them.
 */
package com.zalnetor.v.fragment.currentplans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.createtarriff.CreateYourOwnBundleActivity;
import com.zalnetor.v.activity.getdatasupplementaryoffering.GetDataSupplementaryOfferingActivity;
import com.zalnetor.v.activity.offerdetails.SupplementaryOfferDetailsActivity;
import com.zalnetor.v.adapter.CategoryAdapter;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.model.Category;
import com.zalnetor.v.model.Header;
import com.zalnetor.v.model.OfferList;
import com.zalnetor.v.model.PrimaryOffer;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentPlansSimFragment extends Fragment implements MethodCallback {
    /**
     * Pending Retrofit calls, all cancelled in onDestroy: call loads the primary offering,
     * getOfferCategory the categories, and findSupplementaryOffers the offers. The last is created
     * only after the category request succeeds.
     */
    Call call;
    Call<PrimaryOffer> findSupplementaryOffers;
    Call<ArrayList<Category>> getOfferCategory;
    /**
     * These default to empty strings and are overwritten only when the fragment has arguments.
     * They are passed unchanged to each request and each started activity.
     */
    String apiKey = "";
    String mobileNumber = "";
    View root = null;
    String isPrepaid = "";
    String isPostpaid = "";
    RecyclerView recyclerView = null;
    ArrayList<Category> categoryArrayList = new ArrayList<>();
    ArrayList<OfferList> offerLists = new ArrayList<>();
    /**
     * Flat, untyped list of Header and OfferList items in display order. methodCallback indexes it
     * with the adapter position, so it must be the same list the adapter was given.
     */
    ArrayList articleList = new ArrayList();
    ArrayList categoryList = new ArrayList();

    /**
     * Cancels whichever requests were started; a field stays null if its request was never made.
     * Any exception from cancelling is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getOfferCategory !=null) {
                getOfferCategory.cancel();
            }
            if (call !=null) {
                call.cancel();
            }
            if (findSupplementaryOffers !=null) {
                findSupplementaryOffers.cancel();
            }
        }catch (Exception e){}
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Get  view
        try {
            // Everything below runs in one try block. If any step throws, for example a missing
            // font asset, the remaining setup is skipped, but root is still returned as far as it
            // was built.
            root = inflater.inflate(R.layout.current_plans, container, false);


            // Typefaces are loaded from the app's assets each time the view is created.
            Typeface fontBold = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Bold.ttf");
            Typeface fontBook = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Book.ttf");

            Typeface fontMedium = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Medium.ttf");

            final TextView text1 = root.findViewById(R.id.text1);
            final TextView text2 = root.findViewById(R.id.text2);
            final TextView text3 = root.findViewById(R.id.text3);
            final TextView text4 = root.findViewById(R.id.text4);
            final TextView text5 = root.findViewById(R.id.text5);
            final TextView text6 = root.findViewById(R.id.text6);

            TextView internet = root.findViewById(R.id.internet);
            TextView minutes = root.findViewById(R.id.minutes);
            TextView roaming = root.findViewById(R.id.roaming);
            TextView other = root.findViewById(R.id.other);
            TextView create = root.findViewById(R.id.create);
            TextView activate2 = root.findViewById(R.id.activate2);
            TextView activate22 = root.findViewById(R.id.activate22);
            activate22.setTypeface(fontMedium);
            activate2.setTypeface(fontMedium);




            create.setTypeface(fontBook);
            minutes.setTypeface(fontBook);
            roaming.setTypeface(fontBook);
            internet.setTypeface(fontBook);
            other.setTypeface(fontBook);




            text1.setTypeface(fontBold);
            text2.setTypeface(fontBold);
            text3.setTypeface(fontBold);
            text4.setTypeface(fontBold);
            text5.setTypeface(fontBold);
            text6.setTypeface(fontMedium);


            // The lists are recreated on each view creation, so offers appended by an earlier
            // response are not carried into the new list.
            categoryArrayList = new ArrayList<>();
            offerLists = new ArrayList<>();
            articleList = new ArrayList<>();
            categoryList = new ArrayList<>();

            recyclerView = root.findViewById(R.id.recycler_view);


            // Missing arguments leave the four identity fields at their previous values, which
            // start as empty strings.
            Bundle args = this.getArguments();

            if(args != null){


                apiKey = args.getString("apiKey", "");
                mobileNumber = args.getString("mobileNumber", "");

                isPostpaid = args.getString("isPostpaid", "");
                isPrepaid = args.getString("isPrepaid", "");



            }





            // Opens the data-offering screen. The number, key and plan flags are added as the same
            // extras in both branches, so a new extra must be added to both.
            final RelativeLayout usageButton = root.findViewById(R.id.actOffer2);
            usageButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                            Intent intent = new Intent(root.getContext(), GetDataSupplementaryOfferingActivity.class);
                            // The clip reveal starts at an offset equal to the button's measured
                            // size, its bottom-right corner, and grows to the root's size. A 300
                            // by 120 button starts the reveal at (300, 120).
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.makeClipRevealAnimation(usageButton,
                                            usageButton.getMeasuredWidth() , usageButton.getMeasuredHeight(), root.getWidth(), root.getHeight());
                            intent.putExtra("mobileNumber",mobileNumber);
                            intent.putExtra("apiKey",apiKey);

                            intent.putExtra("isPrepaid",isPrepaid);
                            intent.putExtra("isPostpaid",isPostpaid);
                            startActivity(intent, options.toBundle());


                        }else {
                            Intent intent = new Intent(root.getContext(), GetDataSupplementaryOfferingActivity.class);

                            intent.putExtra("mobileNumber",mobileNumber);
                            intent.putExtra("apiKey",apiKey);


                            intent.putExtra("isPrepaid",isPrepaid);
                            intent.putExtra("isPostpaid",isPostpaid);

                            startActivity(intent);
                        }
                    }catch (Exception e){}
                }
            });

            // The custom-bundle button is hidden right away, so its listener runs only if
            // something makes the view visible again.
            final RelativeLayout ownBundleButton = root.findViewById(R.id.actOffer22);
            ownBundleButton.setVisibility(View.GONE);
            ownBundleButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                            Intent intent = new Intent(root.getContext(), CreateYourOwnBundleActivity.class);
                            ActivityOptionsCompat options =
                                    ActivityOptionsCompat.makeClipRevealAnimation(ownBundleButton,
                                            ownBundleButton.getMeasuredWidth() , ownBundleButton.getMeasuredWidth(), root.getWidth(), root.getHeight());
                            intent.putExtra("mobileNumber",mobileNumber);
                            intent.putExtra("apiKey",apiKey);

                            intent.putExtra("isPrepaid",isPrepaid);
                            intent.putExtra("isPostpaid",isPostpaid);


                            startActivity(intent, options.toBundle());


                        }else {
                            Intent intent = new Intent(root.getContext(), CreateYourOwnBundleActivity.class);
                            intent.putExtra("mobileNumber",mobileNumber);
                            intent.putExtra("apiKey",apiKey);

                            intent.putExtra("isPrepaid",isPrepaid);
                            intent.putExtra("isPostpaid",isPostpaid);


                            startActivity(intent);
                        }
                    }catch (Exception e){}
                }
            });

            Configuration configuration = getResources().getConfiguration();
            // Only the first two characters of the locale string are compared. A locale of ar_EG
            // gives "ar", and fr_FR or en_US both fall back to "en". A locale string shorter than
            // two characters throws into the outer catch.
            String languageCode = configuration.locale.toString().substring(0,2);
            String language = "ar";
            if (!language.equals(languageCode)){
                language = "en";
            }

            // When App already holds a non-empty article list, no category or offer request is
            // made, and getOfferCategory and findSupplementaryOffers stay null for onDestroy.
            if (App.getArticleList()!= null && App.getArticleList().size()>0){
                articleList = App.getArticleList();
                CategoryAdapter categoryAdapter = new CategoryAdapter(root.getContext(),articleList,this);
                recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(categoryAdapter);
            }
            else {





                final String finalLanguage = language;
                // The language is copied into a final local so that the nested callback can use
                // it.
                getOfferCategory = App.getOffers(root.getContext()).listOfferCategories(apiKey,"0","10000","Y","N",language,"categoryName");

                getOfferCategory.enqueue(new Callback<ArrayList<Category>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {

                        try {
                            // Any status other than 200 stops the chain. The offer request is
                            // never made and the list stays empty. A network failure on either
                            // request is also ignored without changing the UI.
                            if (response.code() == 200) {
                                categoryArrayList = response.body();

                                // The offers are fetched only after the categories have arrived,
                                // so categoryArrayList is filled before the merge loop runs.
                                findSupplementaryOffers = App.getOffers(root.getContext()).listSupplementaryOffers(apiKey, "N", "Y", finalLanguage);

                                findSupplementaryOffers.enqueue(new Callback<PrimaryOffer>() {
                                    @Override
                                    public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {

                                        try {
                                            // A null body or offer list throws here, and the catch
                                            // leaves the recycler view without an adapter.
                                            PrimaryOffer supplementary = response.body();

                                            offerLists = supplementary.getOfferListArrayList();


                                            // Each category adds a header followed by its matching
                                            // offers, in server order. For categories A (id 1) and
                                            // B (id 2) with offers x (cat 2) and y (cat 1), the
                                            // result is [A, y, B, x]. An offer whose category is
                                            // not returned is left out.
                                            for (int i = 0;i<categoryArrayList.size();i++) {


                                                Category category = categoryArrayList.get(i);

                                                Header header = new Header();

                                                header.setTitle("" + category.getCategoryName());
                                                header.setCategoryId("" + category.getCategoryId());
                                                articleList.add(header);

                                                for (int j=0;j<offerLists.size();j++){
                                                    OfferList offerList = offerLists.get(j);
                                                    // The offer's category id is turned into a trimmed
                                                    // string before it is compared with the category's
                                                    // own getCategoryId value.
                                                    if (("" + offerList.getCategoryId()).trim().equals(category.getCategoryId())){
                                                        articleList.add(offerList);
                                                    }


                                                }




                                            }

                                            // Caching the merged list lets later creations of this
                                            // fragment skip both requests, as in the branch above.
                                            App.setArticleList(articleList);





                                            // CurrentPlansSimFragment.this is passed as the
                                            // callback, so row taps come back to methodCallback.
                                            CategoryAdapter categoryAdapter = new CategoryAdapter(root.getContext(),articleList,CurrentPlansSimFragment.this);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(categoryAdapter);



                                        }catch (Exception e){}

                                    }

                                    @Override
                                    public void onFailure(Call<PrimaryOffer> call, Throwable t) {

                                    }
                                });

                            }
                        }catch (Exception e){}

                    }

                    @Override
                    public void onFailure(Call<ArrayList<Category>> call, Throwable t) {

                    }
                });
            }

            final ProgressBar progressBar = root.findViewById(R.id.progressbarPlan);



            // Cached data is reused only when App's stored number, trimmed, equals this fragment's
            // number. Otherwise the spinner shows until the request below completes.
            if (App.getPrimaryOffer()!=null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)){
                progressBar.setVisibility(View.GONE);

                text1.setVisibility(View.VISIBLE);

                PrimaryOffer primaryOffer = App.getPrimaryOffer();

                App.setPrimaryOffer(primaryOffer);
                ArrayList<OfferList>  offerLists = new ArrayList<>();
                OfferList offerList = new OfferList();
                offerList.setOfferingName(""+primaryOffer.getOfferingName());
                offerList.setExpiryDate(""+primaryOffer.getExpiryDate());
                offerLists.add(offerList);

                text1.setText(primaryOffer.getOfferingName());
                text4.setText(primaryOffer.getExpiryDate());
            }
            else {
                progressBar.setVisibility(View.VISIBLE);
                text1.setVisibility(View.GONE);

            }


            // The primary offering is requested on every view creation, even when cached data is
            // already shown, so the screen is refreshed and App's cache replaced.
            call = App.getData(root.getContext()).getPrimaryOffering(apiKey,"N",mobileNumber,language);

            call.enqueue(new Callback<PrimaryOffer>() {
                @Override
                public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {

                    try {
                        progressBar.setVisibility(View.GONE);

                        text1.setVisibility(View.VISIBLE);

                        // On a non-200 response, the spinner is still hidden and text1 is shown,
                        // but its text keeps the cached value or the layout default.
                        if (response.code() == 200) {

                            PrimaryOffer primaryOffer = response.body();

                            App.setPrimaryOffer(primaryOffer);
                            ArrayList<OfferList> offerLists = new ArrayList<>();
                            OfferList offerList = new OfferList();
                            offerList.setOfferingName("" + primaryOffer.getOfferingName());
                            offerList.setExpiryDate("" + primaryOffer.getExpiryDate());
                            offerLists.add(offerList);

                            text1.setText(primaryOffer.getOfferingName());
                            text4.setText(primaryOffer.getExpiryDate());
                        }
                    }catch (Exception e){}

                }

                // On failure, the spinner is swapped for text1 the same way, with no error
                // message.
                @Override
                public void onFailure(Call<PrimaryOffer> call, Throwable t) {

                    try {
                        text1.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }catch (Exception e){}
                }
            });



        }catch (Exception e){}
        // root is null only if inflation itself threw.
        return root;
    }


    /**
     * Handles a tap on a list row. It saves the offer's body and offeringId to the default
     * SharedPreferences, then opens the details screen with the offer's fields as extras.
     */
    @Override
    public void methodCallback(int position, ImageView imageView) {

        try{
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(root.getContext()).edit();


            // Only positions holding an OfferList get past the cast. A header position throws
            // ClassCastException, which the catch ignores, so nothing opens.
            OfferList offerList = (OfferList) articleList.get(position);
            editor.putString("body",offerList.getBody());
            editor.putString("offeringId",offerList.getOfferId());
            // commit writes synchronously, so the preferences are stored before the details
            // activity starts and reads them.
            editor.commit();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A shared-element transition links the tapped image to the details screen under
                // the name "MyTransition". The target layout must use the same transition name for
                // the animation to connect.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        Pair.create((View)imageView , "MyTransition"));
                Intent intent = new Intent(getActivity(), SupplementaryOfferDetailsActivity.class);

                intent.putExtra("apiKey",apiKey);
                intent.putExtra("title",offerList.getTitle());
                intent.putExtra("subtitle",offerList.getSubtitle());
                intent.putExtra("mobileNumber",mobileNumber);
                intent.putExtra("coverImage",offerList.getDetailImage());
                intent.putExtra("offerId",offerList.getExternalId());

                intent.putExtra("isPrepaid",isPrepaid);
                intent.putExtra("isPostpaid",isPostpaid);

                // The activity, not this fragment, starts the screen, so the result for request
                // code 1002 goes to the host activity's onActivityResult.
                ActivityCompat.startActivityForResult(getActivity(), intent, 1002, options.toBundle());

            }
            else {
                Intent intent = new Intent(getActivity(), SupplementaryOfferDetailsActivity.class);

                intent.putExtra("apiKey",apiKey);
                intent.putExtra("title",offerList.getTitle());
                intent.putExtra("subtitle",offerList.getSubtitle());
                intent.putExtra("mobileNumber",mobileNumber);
                intent.putExtra("coverImage",offerList.getDetailImage());
                intent.putExtra("offerId",offerList.getExternalId());
                intent.putExtra("isPrepaid",isPrepaid);
                intent.putExtra("isPostpaid",isPostpaid);




                // Without the transition, the same extras and request code are used, and the
                // result again goes to the host activity.
                getActivity().startActivityForResult(intent, 1002);
            }
        }catch (Exception e){}

    }




}
