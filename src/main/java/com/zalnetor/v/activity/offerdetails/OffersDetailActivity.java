package com.zalnetor.v.activity.offerdetails;

import com.zalnetor.v.App;
import com.zalnetor.v.model.User;

import retrofit2.Call;

/**
 * Detail of a primary plan: the add-on detail screen with the same extras, prefs and result
 * ("result" = "1" after the success dialog), whose activation changes the primary offering to
 * extra offerId.
 */
public class OffersDetailActivity extends SupplementaryOfferDetailsActivity {

    @Override
    Call<User> activate(String apiKey, String offeringId, String mobileNumber, String lang) {
        return App.getData(getApplicationContext()).changePrimaryOffering(apiKey, offeringId, mobileNumber, lang);
    }
}
