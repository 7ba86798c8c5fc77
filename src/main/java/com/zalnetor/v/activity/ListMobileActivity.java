/*
 * Lists the mobile numbers linked to the account identified by the "apiKey" extra, and reloads
 * them on every resume and every swipe-to-refresh. Tapping a row publishes its number in the
 * static App.changedMob and closes the screen. The delete action removes a number on the server
 * first, then from the list. The add button opens AddMobileActivity with the same key; returning
 * from it resumes this screen, which fetches the list again.
 */
package com.zalnetor.v.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnetor.v.App;
import com.zalnetor.v.LocaleHelper;
import com.zalnetor.v.R;
import com.zalnetor.v.adapter.RepAdapter;
import com.zalnetor.v.adaptercallback.MethodCallbackWithDelete;
import com.zalnetor.v.model.Invoice;
import com.zalnetor.v.model.InvoiceList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListMobileActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, MethodCallbackWithDelete {
    RepAdapter adapter;
    RecyclerView recyclerView;
    /**
     * List shown by the adapter. It is replaced by each successful fetch, and delete and
     * methodCallback index into it by adapter position.
     */
    ArrayList<InvoiceList> linkedMobileNumberList = new ArrayList<InvoiceList>();
    SwipeRefreshLayout swipeRefreshLayout;
    String apiKey = "";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void delete(int position, ImageView icon) {
        try {
            // The row object is captured before the request, and removal later uses this object
            // rather than the position. A reload during the request can shift positions, but the
            // right entry is still removed.
            final InvoiceList number = linkedMobileNumberList.get(position);
            // Sends "en" whatever the locale, unlike fetchData, which derives the language.
            App.getUser(getApplicationContext()).deleteMobileNumber(apiKey, number.getMobileNumber(), "en").enqueue(new Callback<Invoice>() {
                @Override
                public void onResponse(Call<Invoice> call, Response<Invoice> response) {
                    if (response.code() == 200) {
                        // The local entry goes only after the server confirms with 200;
                        // notifyDataSetChanged redraws the whole list.
                        linkedMobileNumberList.remove(number);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ListMobileActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Invoice> call, Throwable t) {
                    Toast.makeText(ListMobileActivity.this, R.string.failure, Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void methodCallback(int position, ImageView icon) {
        try {
            // Publishes the chosen number in the static App.changedMob, then closes; an
            // out-of-range position throws and nothing happens.
            App.changedMob = linkedMobileNumberList.get(position).getMobileNumber();
            finish();
        }catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.list_mobile);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    apiKey = extras.getString("apiKey");
                } catch (Exception e) {

                }
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                try {
                    setSupportActionBar(toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ListMobileActivity.this.finish();
                            }catch (Exception e){

                            }
                        }
                    });
                    toolbar.setTitle(getString(R.string.switchs) + " " + getString(R.string.account));
                    getSupportActionBar().setTitle(getString(R.string.switchs) + " " + getString(R.string.account));
                }catch (Exception e){

                }
            }
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            // The same colour is given for all four steps of the refresh spinner.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#24845E"), Color.parseColor("#24845E"), Color.parseColor("#24845E"), Color.parseColor("#24845E"));

            swipeRefreshLayout.setOnRefreshListener(this);

            boolean arabic = false;
            arabic = getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar") ? true : false;

            LinearLayout addNumberButton = (LinearLayout) findViewById(R.id.daasd);

            // Passes the key on unchanged; when AddMobileActivity finishes, onResume reloads the
            // list, so a newly linked number appears.
            addNumberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), AddMobileActivity.class);
                        intent.putExtra("apiKey", apiKey);
                        startActivity(intent);
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting runs the work after the view is attached, so the refresh spinner can show.
        // Because onResume follows onCreate, this is also the first load.
        try {swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                try {
                    fetchData();
                } catch (Exception e) {
                }
            }
        });
    }catch (Exception e){

    }
    }

    /**
     * Fetches the linked numbers with "ar" or "en", taken from the first two characters of the
     * locale. On 200, it replaces the list and builds a new adapter around it, so the adapter and
     * the list field hold the same list. Other status codes leave the previous rows in place.
     */
    public void fetchData() {
        try {
           String language = "";

            if (getResources().getConfiguration().locale.toString().substring(0, 2).equals("ar")) {
                language = "ar";
            } else {
                language = "en";
            }
            App.getUser(getApplicationContext()).getMobileNumbers(apiKey, language).enqueue(new Callback<Invoice>() {
                @Override
                public void onResponse(Call<Invoice> call, Response<Invoice> response) {
                    try {
                        // The spinner stops on every response, successful or not, before the
                        // status is checked.
                        swipeRefreshLayout.setRefreshing(false);

                        if (response.code() == 200) {
                            // A 200 reply with no body throws here and is swallowed, leaving the
                            // old list shown.
                            linkedMobileNumberList = response.body().getLinkedMobileNumberList();
                            adapter = new RepAdapter(getApplicationContext(), linkedMobileNumberList,ListMobileActivity.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(ListMobileActivity.this));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                            recyclerView.setAdapter(adapter);

                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailure(Call<Invoice> call, Throwable t) {
                    // Only the spinner is stopped on failure; no message is shown and the old rows
                    // stay.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void onRefresh() {
        try {
            fetchData();
        }catch (Exception e){

        }
    }
}
