/*
 * Declares the HTTP endpoints of a remote service as Retrofit interfaces, grouped by area: user
 * account, subscriber data, credit transfer, help articles, offers, shops, common lookups and
 * tickets. A Retrofit instance turns each nested interface into an implementation, and each method
 * builds a request from its annotations: the relative path, the HTTP verb, headers, query
 * parameters and, in a few cases, a body. Most calls take a key sent in an api_key header and a
 * language query parameter. No request leaves the device until the returned Call is executed or
 * enqueued.
 */
package com.zalnetor.v;

import com.zalnetor.v.model.Advert;
import com.zalnetor.v.model.Balance;
import com.zalnetor.v.model.Category;
import com.zalnetor.v.model.CustomerInformation;
import com.zalnetor.v.model.FaqList;
import com.zalnetor.v.model.FreeUnit;
import com.zalnetor.v.model.Invoice;
import com.zalnetor.v.model.PrimaryOffer;
import com.zalnetor.v.model.Region;
import com.zalnetor.v.model.ServiceNumber;
import com.zalnetor.v.model.Shop;
import com.zalnetor.v.model.SubscriberInformation;
import com.zalnetor.v.model.UnbilledAmount;
import com.zalnetor.v.model.UserProfile;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Holds no fields, constructors or methods of its own. Inside this class the simple names User and
 * Ticket resolve to the nested interfaces, so model classes with those names must be written fully
 * qualified, as they are throughout.
 */
public class LebaraService {

    /**
     * guestLogin, resetUserPassword, registerUser and verifyMobileNumber take no key parameter, so
     * those requests carry no api_key header.
     */
    public interface User {

        /**
         * Credentials go in the authorization header, not api_key. The header value is sent
         * verbatim, so any prefix or encoding the server expects must already be in auth.
         */
        @GET("user/login")
        Call<com.zalnetor.v.model.User> login(@Header("authorization") String auth,
                                                @Query(value = "language", encoded = true) String language);

        /**
         * encoded = true makes Retrofit insert each query value exactly as given, without
         * percent-encoding. A mobile number with a leading '+' may be read as a space, and a value
         * holding '&' would split the query, unless the caller encodes it first. A null argument
         * drops that parameter from the URL.
         */
        @GET("user/guest/login")
        Call<com.zalnetor.v.model.User> guestLogin(@Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                     @Query(value = "verificationCode", encoded = true) String verificationCode,
                                                     @Query(value = "language", encoded = true) String language);

        /**
         * A read-only fetch that sends only the key and language.
         */
        @GET("user/profile")
        Call<UserProfile> getUserProfile(@Header("api_key") String key,
                                         @Query(value = "language", encoded = true) String language);

        /**
         * A GET on the same path that addMobileNumber POSTs to and deleteMobileNumber DELETEs
         * from. The response is parsed into the Invoice model.
         */
        @GET("user/linkedMobileNumber")
        Call<Invoice> getMobileNumbers(@Header("api_key") String key,
                                       @Query(value = "language", encoded = true) String language);

        /**
         * A POST with no body. The email address travels in the URL query and no api_key header is
         * sent.
         */
        @POST("user/password/reset")
        Call<com.zalnetor.v.model.User> resetUserPassword(@Query(value = "emailAddress", encoded = true) String emailAddress,
                                                            @Query(value = "language", encoded = true) String language);

        @FormUrlEncoded
        @POST("user/password/change")
        Call<com.zalnetor.v.model.User> changeUserPassword(@Header("api_key") String key,
                                                             @Field(value = "oldPassword", encoded = true) String oldPassword,
                                                             @Field(value = "newPassword", encoded = true) String newPassword,
                                                             @Field(value = "newPasswordVerify", encoded = true) String newPasswordVerify,
                                                             @Query(value = "language", encoded = true) String language);

        /**
         * Profile changes travel as query parameters on a POST with no body. Passing null for
         * displayName or genderEnumId leaves that parameter out rather than sending an empty
         * value.
         */
        @POST("user/profile")
        Call<com.zalnetor.v.model.User> updateUserProfile(@Header("api_key") String key,
                                                            @Query(value = "displayName", encoded = true) String displayName,
                                                            @Query(value = "genderEnumId", encoded = true) String genderEnumId,
                                                            @Query(value = "language", encoded = true) String language);

        /**
         * The Java parameter code is sent under the query name verificationCode. Number, display
         * name and code all travel in the URL.
         */
        @POST("user/linkedMobileNumber")
        Call<com.zalnetor.v.model.User> addMobileNumber(@Header("api_key") String key,
                                                            @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                            @Query(value = "displayName", encoded = true) String displayName,
                                                            @Query(value = "verificationCode", encoded = true) String code,
                                                            @Query(value = "language", encoded = true) String language);

        /**
         * A DELETE with the number in the query and no body. Its response is parsed into Invoice,
         * like getMobileNumbers.
         */
        @DELETE("user/linkedMobileNumber")
        Call<Invoice> deleteMobileNumber(@Header("api_key") String key,
                                         @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                         @Query(value = "language", encoded = true) String language);

        @POST("user/profile/image")
        Call<com.zalnetor.v.model.User> updateProfileImage(@Header("api_key") String key,
                                                             @Body RequestBody image);

        @DELETE("user/profile/image")
        Call<com.zalnetor.v.model.User> deleteProfileImage(@Header("api_key") String key,
                                                             @Query(value = "language", encoded = true) String language);

        /**
         * The method is form-encoded, yet only the two password values go in the body. Display
         * name, number, email, verification code, gender and language all go unencoded in the URL
         * query. No api_key header is sent.
         */
        @FormUrlEncoded
        @POST("user/register")
        Call<com.zalnetor.v.model.User> registerUser(@Query(value = "displayName", encoded = true) String displayName,
                                                       @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                       @Query(value = "emailAddress", encoded = true) String email,
                                                       @Field(value = "newPassword", encoded = true) String newPassword,
                                                       @Field(value = "newPasswordVerify", encoded = true) String newPasswordVerify,
                                                       @Query(value = "verificationCode", encoded = true) String verificationCode,
                                                       @Query(value = "genderEnumId", encoded = true) String genderEnumId,
                                                       @Query(value = "language", encoded = true) String language);

        /**
         * An unauthenticated POST with no body, carrying only the number and language.
         */
        @POST("user/verify/mobileNumber")
        Call<com.zalnetor.v.model.User> verifyMobileNumber(@Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                             @Query(value = "language", encoded = true) String language);

        /**
         * Takes a locale parameter instead of the language parameter other calls use. The response
         * is parsed into the Region model.
         */
        @POST("user/language")
        Call<Region> setLanguage(@Header("api_key") String key,
                                           @Query(value = "locale", encoded = true) String locale);
    }

    /**
     * Every method here takes both the api_key header and a mobileNumber query parameter, so each
     * request names the line it acts on.
     */
    public interface Data {

        /**
         * Sets five offer ids in one bodyless POST: on-net and off-net minutes, on-net and off-net
         * SMS, and GPRS. Any id passed as null is omitted from the URL.
         */
        @POST("data/customOffering")
        Call<com.zalnetor.v.model.User> changeCustomOffering(@Header("api_key") String key,
                                                               @Query(value = "onNetMinsOfferId", encoded = true) String onNetMinsOfferId,
                                                               @Query(value = "offNetMinsOfferId", encoded = true) String offNetMinsOfferId,
                                                               @Query(value = "onNetSmsOfferId", encoded = true) String onNetSmsOfferId,
                                                               @Query(value = "offNetSmsOfferId", encoded = true) String offNetSmsOfferId,
                                                               @Query(value = "gprsOfferId", encoded = true) String gprsOfferId,
                                                               @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                               @Query(value = "language", encoded = true) String language);

        /**
         * A read-only GET identified only by key, number and language.
         */
        @GET("data/balance")
        Call<Balance> getBalance(@Header("api_key") String key,
                                 @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                 @Query(value = "language", encoded = true) String language);

        @GET("data/customerInformation")
        Call<CustomerInformation> getCustomerInformation(@Header("api_key") String key,
                                                         @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                         @Query(value = "language", encoded = true) String language);

        /**
         * Amount and idNumber are strings sent exactly as passed. No numeric formatting is
         * applied, so the caller controls the decimal format and any separators. The response is
         * parsed into User.
         */
        @POST("data/recharge/checkout")
        Call<com.zalnetor.v.model.User> getCheckoutId(@Header("api_key") String key,

                                                        @Query(value = "amount", encoded = true) String amount,
                                                        @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                        @Query(value = "idNumber", encoded = true) String idNumber,
                                                        @Query(value = "language", encoded = true) String language);

        /**
         * One of three calls under the data/recharge/checkout prefix, along with getCheckoutId and
         * getCheckoutStatus. This GET sends only key, number and language.
         */
        @GET("data/recharge/checkout/environment")
        Call<com.zalnetor.v.model.User> getEnviroment(@Header("api_key") String key,
                                                        @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                        @Query(value = "language", encoded = true) String language);

        /**
         * Adds an id query parameter to the number. The id is sent unencoded, so any reserved
         * characters in it must be encoded by the caller.
         */
        @GET("data/recharge/checkout/status")
        Call<com.zalnetor.v.model.User> getCheckoutStatus(@Header("api_key") String key,
                                                            @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                            @Query(value = "id", encoded = true) String id,
                                                            @Query(value = "language", encoded = true) String language);

        /**
         * Sends offeringId and purchaseSeq alongside the number. Either one left null is dropped
         * from the query.
         */
        @GET("data/freeUnit")
        Call<FreeUnit> getFreeUnits(@Header("api_key") String key,
                                    @Query(value = "offeringId", encoded = true) String offeringId,
                                    @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                    @Query(value = "purchaseSeq", encoded = true) String purchaseSeq,
                                    @Query(value = "language", encoded = true) String language);

        @GET("data/invoice")
        Call<Invoice> getInvoice(@Header("api_key") String key,
                                 @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                 @Query(value = "language", encoded = true) String language);

        /**
         * Like getInvoice above, this is a plain GET scoped to the number. Only the response model
         * differs.
         */
        @GET("data/linkedSubscriber")
        Call<ServiceNumber> getLinkedSubscribers(@Header("api_key") String key,
                                                 @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                 @Query(value = "language", encoded = true) String language);

        /**
         * disabled is a String, not a boolean, so whatever text the caller passes (for example
         * "false") is sent unchanged, and null omits the filter.
         */
        @GET("data/primaryOffering")
        Call<PrimaryOffer> getPrimaryOffering(@Header("api_key") String key,
                                              @Query(value = "disabled", encoded = true) String disabled,
                                              @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                              @Query(value = "language", encoded = true) String language);


        /**
         * Shares its parameter list with getPrimaryOffering and parses into the same PrimaryOffer
         * model. Only the path differs.
         */
        @GET("data/supplementaryOffering")
        Call<PrimaryOffer> getSupplementaryOffering(@Header("api_key") String key,
                                                    @Query(value = "disabled", encoded = true) String disabled,
                                                    @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                    @Query(value = "language", encoded = true) String language);

        @GET("data/subscriberInformation")
        Call<SubscriberInformation> getSubscriberInformation(@Header("api_key") String key,
                                                             @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                             @Query(value = "language", encoded = true) String language);

        @GET("data/unbilledAmount")
        Call<UnbilledAmount> getUnbilledAmount(@Header("api_key") String key,
                                               @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                               @Query(value = "language", encoded = true) String language);

        /**
         * POSTs to the same path that getPrimaryOffering reads with GET. offeringId selects the
         * offer to apply to the number.
         */
        @POST("data/primaryOffering")
        Call<com.zalnetor.v.model.User> changePrimaryOffering(@Header("api_key") String key,
                                                                @Query(value = "offeringId", encoded = true) String offeringId,
                                                                @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                                @Query(value = "language", encoded = true) String language);

        /**
         * Mirrors changePrimaryOffering on the supplementaryOffering path, with identical
         * parameters.
         */
        @POST("data/supplementaryOffering")
        Call<com.zalnetor.v.model.User> changeSupplementaryOffering(@Header("api_key") String key,
                                                                      @Query(value = "offeringId", encoded = true) String offeringId,
                                                                      @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                                      @Query(value = "language", encoded = true) String language);


        /**
         * The Java parameter voucherPinNumber is sent under the query name voucherNumber. Like
         * idNumber, it travels unencoded in the URL of a bodyless POST.
         */
        @POST("data/recharge/voucher")
        Call<com.zalnetor.v.model.User> rechargeVoucher(@Header("api_key") String key,
                                                          @Query(value = "idNumber", encoded = true) String idNumber,
                                                          @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                          @Query(value = "voucherNumber", encoded = true) String voucherPinNumber,
                                                          @Query(value = "language", encoded = true) String language);
    }

    public interface CreditTransfer {
        /**
         * Sender number, recipient number and amount all go as query parameters on a POST with no
         * body. The amount is a string passed through unchanged.
         */
        @POST("creditTransfer/initiate")
        Call<com.zalnetor.v.model.User> initiateCreditTransfer(@Header("api_key") String key,
                                                                 @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                                 @Query(value = "recipientNumber", encoded = true) String recipientNumber,
                                                                 @Query(value = "amount", encoded = true) String amount,
                                                                 @Query(value = "language", encoded = true) String language);
    }

    public interface Faq {

        /**
         * The result is an ArrayList of FaqList entries rather than a single wrapper model, so the
         * response is parsed as a list.
         */
        @GET("faq/article")
        Call<ArrayList<FaqList>> listHelpArticles(@Header("api_key") String key,
                                                  @Query(value = "disabled", encoded = true) String disabled,
                                                  @Query(value = "language", encoded = true) String language);

    }

    public interface Offers {

        /**
         * Paging uses pageIndex and pageSize strings. Here language comes before orderByField
         * rather than last, so positional callers must follow this exact order.
         */
        @GET("offer/category")
        Call<ArrayList<Category>> listOfferCategories(@Header("api_key") String key,
                                                      @Query(value = "pageIndex", encoded = true) String pageIndex,
                                                      @Query(value = "pageSize", encoded = true) String pageSize,
                                                      @Query(value = "displayed", encoded = true) String displayed,
                                                      @Query(value = "disabled", encoded = true) String disabled,
                                                      @Query(value = "language", encoded = true) String language,
                                                      @Query(value = "orderByField", encoded = true) String orderByField);

        /**
         * Takes only the disabled filter and language besides the key.
         */
        @GET("offer/custom")
        Call<PrimaryOffer> listCustomOffers(@Header("api_key") String key,
                                            @Query(value = "disabled", encoded = true) String disabled,
                                            @Query(value = "language", encoded = true) String language);

        /**
         * Parameter order is subscriberTypeEnumId, purchasable, then disabled.
         * listSupplementaryOffers puts disabled before purchasable, so swapping the two string
         * arguments compiles silently but sends the wrong filters.
         */
        @GET("offer/primary")
        Call<PrimaryOffer> listPrimaryOffers(@Header("api_key") String key,
                                             @Query(value = "subscriberTypeEnumId", encoded = true) String subscriberTypeEnumId,
                                             @Query(value = "purchasable", encoded = true) String purchasable,
                                             @Query(value = "disabled", encoded = true) String disabled,
                                             @Query(value = "language", encoded = true) String language);

        @GET("offer/supplementary")
        Call<PrimaryOffer> listSupplementaryOffers(@Header("api_key") String key,
                                                   @Query(value = "disabled", encoded = true) String disabled,
                                                   @Query(value = "purchasable", encoded = true) String purchasable,
                                                   @Query(value = "language", encoded = true) String language);
    }

    public interface Shops {

        /**
         * Paging uses pageIndex and pageSize, as in listOfferCategories. The result is parsed as
         * an ArrayList of Shop.
         */
        @GET("shop")
        Call<ArrayList<Shop>> listShops(@Header("api_key") String key,
                                        @Query(value = "pageIndex", encoded = true) String pageIndex,
                                        @Query(value = "pageSize", encoded = true) String pageSize,
                                        @Query(value = "disabled", encoded = true) String disabled,
                                        @Query(value = "language", encoded = true) String language);
    }

    /**
     * listCities and listRegions both parse into the Region model.
     */
    public interface Common {
        /**
         * Takes a geoId that listRegions does not. A null geoId is omitted from the query.
         */
        @GET("common/city")
        Call<Region> listCities(@Header("api_key") String key,
                                @Query(value = "geoId", encoded = true) String geoId,
                                @Query(value = "language", encoded = true) String language);

        @GET("common/region")
        Call<Region> listRegions(@Header("api_key") String key,
                                 @Query(value = "language", encoded = true) String language);

        /**
         * The path has no common/ prefix even though the method sits in this group. It takes a
         * pageNoLimit value instead of the pageIndex and pageSize pair used by listShops and
         * listOfferCategories.
         */
        @GET("advert")
        Call<Advert> listAdverts(@Header("api_key") String key,
                                 @Query(value = "orderByField", encoded = true) String orderByField,

                                 @Query(value = "pageNoLimit", encoded = true) String pageNoLimit,
                                 @Query(value = "disabled", encoded = true) String disabled,
                                 @Query(value = "language", encoded = true) String language);
    }

    public interface Ticket {
        /**
         * All fields, including the free-text title and description, go unencoded into the URL
         * query. Text containing spaces, '&' or '#' must be percent-encoded by the caller first.
         * The Java names callReasonEnumId and issueEnumId map to the query names callReason and
         * issue.
         */
        @POST("ticket")
        Call<com.zalnetor.v.model.User> submitTicket(@Header("api_key") String key,
                                                       @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                       @Query(value = "title", encoded = true) String title,
                                                       @Query(value = "description", encoded = true) String description,
                                                       @Query(value = "region", encoded = true) String region,
                                                       @Query(value = "city", encoded = true) String city,
                                                       @Query(value = "callReason", encoded = true) String callReasonEnumId,
                                                       @Query(value = "issue", encoded = true) String issueEnumId,
                                                       @Query(value = "language", encoded = true) String language);

        /**
         * A GET on the same path that submitTicket POSTs to, scoped by number.
         */
        @GET("ticket")
        Call<com.zalnetor.v.model.Ticket> getUserTickets(@Header("api_key") String key,
                                                           @Query(value = "mobileNumber", encoded = true) String mobileNumber,
                                                           @Query(value = "language", encoded = true) String language);

        /**
         * Takes a parentEnumId value, which is omitted from the query when null.
         */
        @GET("ticket/issue")
        Call<com.zalnetor.v.model.Ticket> listIssues(@Header("api_key") String key,
                                                       @Query(value = "parentEnumId", encoded = true) String parentEnumId,
                                                       @Query(value = "language", encoded = true) String language);

        /**
         * Needs only the key and language.
         */
        @GET("ticket/reason")
        Call<com.zalnetor.v.model.Ticket> listCallReasons(@Header("api_key") String key,
                                                            @Query(value = "language", encoded = true) String language);
    }
}
