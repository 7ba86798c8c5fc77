/*
 * Builds one OkHttp and Retrofit stack when the process starts and keeps the resulting service
 * proxies in static fields. Activities read those proxies through static getters, together with
 * cached account data such as balance, offers and invoices. Every request passes through an
 * interceptor that adds no-cache, user-agent and app version headers, and Retrofit callbacks are
 * posted to the main looper. onCreate also creates a persistent device identifier once, stores
 * "device" as the language on first run and applies the saved language, which
 * onConfigurationChanged applies again after each configuration change. checkStatus asks for a
 * checkout status and reports the outcome in a dialog.
 */
package com.zalnetor.v;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalnetor.v.model.Balance;
import com.zalnetor.v.model.CustomerInformation;
import com.zalnetor.v.model.FaqList;
import com.zalnetor.v.model.FreeUnit;
import com.zalnetor.v.model.FreeUnitList;
import com.zalnetor.v.model.Invoice;
import com.zalnetor.v.model.OfferList;
import com.zalnetor.v.model.PrimaryOffer;
import com.zalnetor.v.model.Shop;
import com.zalnetor.v.model.UnbilledAmount;
import com.zalnetor.v.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Static fields hold state shared by every activity in the process; they start again from these
 * initial values whenever the process is recreated.
 */
public class App extends Application {

    public static String changedMob = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * These proxies are assigned near the end of onCreate, so a getter returns null before that
     * point or when an exception there stops onCreate first.
     */
    static LebaraService.Ticket ticket;
    static LebaraService.CreditTransfer creditTransfer;
    static LebaraService.Common common;
    static LebaraService.Faq faq;
    static LebaraService.Data data;
    static LebaraService.Shops shops;
    static LebaraService.Offers offers;
    static LebaraService.User user;

    /**
     * The setters below store the given list or object by reference, so a caller that later
     * changes its own list also changes what every later getter returns.
     */
    static ArrayList<Shop> shopList = new ArrayList<>();
    static ArrayList<FaqList> faqLists = new ArrayList<>();
    static ArrayList articleList = new ArrayList<>();
    static Context context;
    /**
     * checkStatus reads apiKey and mobileNumber directly, so they must be set through their
     * setters first or the request carries empty strings.
     */
    static String apiKey = "";
    static String mobileNumber = "";
    /**
     * These cached objects stay null until a setter stores a value, so readers must handle null.
     */
    static PrimaryOffer primaryOffer = null;
    static ArrayList<OfferList> offerListsPostpaid = new ArrayList<>();
    static ArrayList<OfferList> offerListsPrepaid = new ArrayList<>();
    static Invoice invoice = null;
    static UnbilledAmount unbilledAmount = null;
    static Balance balanceValue = null;
    static ArrayList<FreeUnitList> freeUnitArrayList = new ArrayList<>();
    static FreeUnit freeUnit = null;
    static CustomerInformation customerInformation = null;

    public static CustomerInformation getCustomerInformation() {
        return customerInformation;
    }

    public static void setCustomerInformation(CustomerInformation customerInformationN) {
        customerInformation = customerInformationN;
    }

    public static FreeUnit getFreeUnit() {
        return freeUnit;
    }

    public static void setFreeUnit(FreeUnit freeUnitN) {
        freeUnit = freeUnitN;
    }

    public static ArrayList<FreeUnitList> getFreeUnitArrayList() {
        return freeUnitArrayList;
    }

    public static void setFreeUnitArrayList(ArrayList<FreeUnitList> freeUnitArrayListN) {
        freeUnitArrayList = freeUnitArrayListN;
    }

    public static Balance getBalanceValue() {
        return balanceValue;
    }

    public static void setBalanceValue(Balance balanceValueN) {
        balanceValue = balanceValueN;
    }

    public static UnbilledAmount getUnbilledAmount() {
        return unbilledAmount;
    }

    public static void setUnbilledAmount(UnbilledAmount unbilledAmountN) {
        unbilledAmount = unbilledAmountN;
    }

    public static Invoice getInvoice() {
        return invoice;
    }

    public static void setInvoice(Invoice invoiceN) {
        invoice = invoiceN;
    }

    public static ArrayList<OfferList> getOfferListsPostpaid() {
        return offerListsPostpaid;
    }

    public static void setOfferListsPostpaid(ArrayList<OfferList> offerListsPostpaidN) {
        offerListsPostpaid = offerListsPostpaidN;
    }

    public static ArrayList<OfferList> getOfferListsPrepaid() {
        return offerListsPrepaid;
    }

    public static void setOfferListsPrepaid(ArrayList<OfferList> offerListsPrepaidN) {
        offerListsPrepaid = offerListsPrepaidN;
    }

    public static PrimaryOffer getPrimaryOffer() {
        return primaryOffer;
    }

    public static void setPrimaryOffer(PrimaryOffer primaryOfferN) {
        primaryOffer = primaryOfferN;
    }

    public static String getMobileNumber() {
        return mobileNumber;
    }

    public static void setMobileNumber(String phone) {
        mobileNumber = phone;
    }

    public static ArrayList getArticleList() {
        return articleList;
    }

    public static void setArticleList(ArrayList articleListN) {
        articleList = articleListN;
    }

    public static ArrayList<FaqList> getFaqLists() {
        return faqLists;
    }

    public static void setFaqLists(ArrayList<FaqList> faqListsN) {
        faqLists = faqListsN;
    }

    public static ArrayList<Shop> getShopList() {
        return shopList;
    }

    public static void setShopList(ArrayList<Shop> shopListN) {
        shopList = shopListN;
    }

    /**
     * The Context argument is not read; each of these getters returns the proxy created in
     * onCreate.
     */
    public static LebaraService.Ticket getTicket(Context context) {
        return ticket;
    }

    public static LebaraService.CreditTransfer getCreditTransfer(Context context) {
        return creditTransfer;
    }

    public static LebaraService.Common getCommon(Context context) {
        return common;
    }

    public static LebaraService.Faq getFaq(Context context) {
        return faq;
    }

    public static LebaraService.Data getData(Context context) {
        return data;
    }

    public static LebaraService.Shops getShops(Context context) {
        return shops;
    }

    public static LebaraService.Offers getOffers(Context context) {
        return offers;
    }

    public static LebaraService.User getUser(Context context) {
        return user;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setApiKey(String apiKeyN) {
        apiKey = apiKeyN;
    }

    public static Context getContext() {
        return context;
    }

    private Locale locale = null;


    /**
     * Reads the single-locale field of the configuration; getSystemLocale below takes the first,
     * highest-priority entry of the locale list that API 24 introduced.
     */
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    /**
     * TargetApi only quiets lint; getLocales exists from API 24, so calling this on an older
     * device fails with a missing method.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    /**
     * Writes the locale field directly; setSystemLocale below does the same through the setter
     * that API 24 offers.
     */
    public static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the language saved under "lang" again after every configuration change, such as
        // rotation or a new system locale; a blank or empty value leaves the new configuration
        // unchanged.
        SharedPreferences sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(this);
        String lang = sharedPrefs.getString("lang", "");

        if(lang!=null && !lang.trim().equals("")){
            changeLang(lang);
        }

    }

    /**
     * With "device", the current configuration locale is turned into its string form, such as
     * "en_US", and passed to LocaleHelper.setLocale; any other value is passed as given. Any
     * exception, including one from a null lang, is caught, so the call never fails outward.
     */
    public void changeLang(String lang) {
        try {
            getBaseContext().getResources().getConfiguration();
            if (lang.trim().equals("device")) {

                Locale locale = getResources().getConfiguration().locale;
                LocaleHelper.setLocale(this, locale.toString()).getResources();


            } else {
                new Locale(lang);
                LocaleHelper.setLocale(this, lang).getResources();

            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through LocaleHelper.onAttach before the Application reads any
        // resources from it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {


            // Stored statically for getContext and for alertMessage; the application context
            // outlives every activity.
            context = getApplicationContext();

            try {

                // Its own catch keeps an analytics setup failure from stopping the network setup
                // that follows.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            } catch (Exception ex) {
            }

            // The package info is read once and captured by the interceptor below. If this lookup
            // throws, the outer catch skips everything after it and all service proxies stay null.
            final PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            // Connect and read each time out after 40 seconds.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .readTimeout(40, TimeUnit.SECONDS)
                    .addInterceptor (
                            new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // Each request is rebuilt with extra headers. addHeader
                                    // appends rather than replaces, so a request that already
                                    // carries one of these headers ends up with both values.
                                    Request.Builder builder = chain.request().newBuilder();
                                    builder.addHeader("Cache-Control", "no-cache");
                                    builder.addHeader("User-Agent", System.getProperty("http.agent"));
                                    builder.addHeader("Version-Name", info.versionName);
                                // getLongVersionCode exists only from API 28 (P); older devices
                                // fall back to the int versionCode field.
                                if( Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                                    builder.addHeader("Version-Code", "" + info.getLongVersionCode());
                                } else {
                                    builder.addHeader("Version-Code", "" + info.versionCode);
                                }
                                    return chain.proceed(builder.build());
                                }
                            })
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .build();


            // The base URL ends with a slash, which Retrofit requires (it throws
            // IllegalArgumentException otherwise); endpoint paths are resolved relative to it.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(globalUrl() + "/rest/s1/lebara-mobile/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okClient)
                    .callbackExecutor(new Executor() {
                        // Callbacks reach the main looper, as Retrofit does by itself on a phone.
                        final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable runnable) {
                            handler.post(runnable);
                        }
                    })
                    .build();

            // The identifier is made only when none is stored: two random UUIDs joined by a
            // hyphen, kept under "uuidGenerated" so it survives restarts. commit writes it
            // synchronously before setup continues.
            String uuid = prefs.getString("uuidGenerated", "");
            if(uuid==null || uuid.trim().equals("")){
                uuid = UUID.randomUUID()+"-"+UUID.randomUUID();
                SharedPreferences.Editor editPrefs = prefs.edit();
                editPrefs.putString("uuidGenerated", uuid);
                editPrefs.commit();
            }

            // On first run "device" is stored, so changeLang below always gets a non-empty value
            // and follows the system locale until another value is saved.
            SharedPreferences sharedPrefs =  PreferenceManager.getDefaultSharedPreferences(this);
            if(sharedPrefs.getString("lang", "").trim().equals("")){
                SharedPreferences.Editor editPrefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editPrefs.putString("lang", "device");
                editPrefs.commit();
            }
            changeLang(sharedPrefs.getString("lang", ""));

            // The proxies are created last, after the Retrofit instance exists; if any earlier
            // step throws, the catch below leaves all eight fields null.
            user = retrofit.create(LebaraService.User.class);
            offers = retrofit.create(LebaraService.Offers.class);
            data = retrofit.create(LebaraService.Data.class);
            shops = retrofit.create(LebaraService.Shops.class);
            faq = retrofit.create(LebaraService.Faq.class);
            common = retrofit.create(LebaraService.Common.class);
            ticket = retrofit.create(LebaraService.Ticket.class);
            creditTransfer = retrofit.create(LebaraService.CreditTransfer.class);
        } catch(Exception ex){

        }

    }

    /**
     * The dialog is built on the stored application context. Its OK listener is empty, so tapping
     * OK only dismisses the dialog. Any exception while building or showing it is caught, and then
     * no message appears.
     */
    public void alertMessage( String message, Boolean finishing ) {

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("" + context.getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialog = alertDialog.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        } catch(Exception ex){
        }

    }

    /**
     * Root for every service endpoint. Changing it moves all requests. The system property
     * app.server.url points it at another server, such as the replacement in stubs/server.
     */
    public static String globalUrl(){
        return System.getProperty("app.server.url", "https://api.example");
    }

    /**
     * Sends the stored apiKey and mobileNumber with the given ids. orderId is concatenated onto an
     * empty string, so a null orderId is sent as the text "null". The callback runs on the main
     * thread through the executor set in onCreate.
     */
    public void checkStatus( String id, String orderId ){

        try {
            Call<User> call = getData(getContext()).getCheckoutStatus(apiKey, mobileNumber, id, "" + orderId);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, retrofit2.Response<User> response) {
                    try {
                        // Only HTTP 200 is treated as a result. Success is checked before pending
                        // and the comparison ignores case, so a body with success "TRUE" reports
                        // success even when pending is also "true". A null field throws, the catch
                        // absorbs it, and no dialog appears.
                        if(response.code()==200) {
                            User profile = response.body();
                            if (profile.getSuccess().toLowerCase().equals("true")) {
                                alertMessage("" + getResources().getString(R.string.recharge_success), false);
                            } else if (profile.getPending().toLowerCase().equals("true")) {
                                alertMessage("" + App.this.getResources().getString(R.string.recharge_error), false);
                            } else {
                                alertMessage("2131755246", false);
                            }
                        } else {
                            alertMessage("2131755246", false);
                        }
                    } catch(Exception ex){

                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {

                    try {
                        // A network failure shows the same message as a non-200 response.
                        alertMessage("2131755246", false);
                    } catch(Exception ex){

                    }
                }
            });
        } catch(Exception ex){

        }

    }

}
