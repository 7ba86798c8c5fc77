/*
 * Shows the user's tickets in a list with pull-to-refresh and opens TicketDetailActivity for a
 * tapped ticket. onCreateView reads the caller's arguments and starts a first load with the
 * refresh spinner showing. The refresh listener repeats the same request. Every successful
 * response replaces ticketsArrayList and installs a new InboxAdapter. Both paths stop the spinner
 * whether the request succeeds or fails. methodCallback reads the shared ticketsArrayList by
 * adapter position, and onDestroy cancels the most recent request.
 */
package com.zalnetor.v.fragment.inbox;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.ticketdetails.TicketDetailActivity;
import com.zalnetor.v.adapter.InboxAdapter;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.model.Ticket;
import com.zalnetor.v.model.Tickets;

import java.util.ArrayList;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxFragment extends Fragment implements MethodCallback
{

    String apiKey = "";
    String isPrepaid = "";
    String mobileNumber = "";
    String isPostpaid = "";
    /**
     * Holds only the latest request; each refresh overwrites it without cancelling the earlier
     * one, so onDestroy cancels just the newest.
     */
    Call<Ticket> ticketsCall;
    View root = null;
    /**
     * Null until the first status-200 response, then replaced wholesale on each later one.
     */
    ArrayList<Tickets> ticketsArrayList;

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            // A cancelled call reports to onFailure, which only stops the spinner.
            if (ticketsCall != null)
            {
                ticketsCall.cancel();
            }
        } catch (Exception e)
        {
        }
    }


    @Override
    public void methodCallback(int position, ImageView view)
    {

        try
        {
            // The check passes for any non-null element; before the first load the list is null,
            // the access throws, and the catch makes the tap do nothing.
            if (ticketsArrayList.get(position) instanceof Tickets)
            {
                // The ticket's fields travel as extras, so the detail screen does not need to
                // refetch the ticket to show them.
                Intent detailsIntent = new Intent(getActivity(), TicketDetailActivity.class);
                detailsIntent.putExtra("ticketId", ticketsArrayList.get(position).getTicketId());
                detailsIntent.putExtra("status", ticketsArrayList.get(position).getStatus());
                detailsIntent.putExtra("title", ticketsArrayList.get(position).getTitle());
                detailsIntent.putExtra("description", ticketsArrayList.get(position).getDescription());
                detailsIntent.putExtra("createDate", ticketsArrayList.get(position).getCreateDate());
                detailsIntent.putExtra("assignDate", ticketsArrayList.get(position).getAssignDate());
                detailsIntent.putExtra("lastReplyDate", ticketsArrayList.get(position).getLastReplyDate());
                detailsIntent.putExtra("isPrepaid", isPrepaid);
                detailsIntent.putExtra("isPostpaid", isPostpaid);
                detailsIntent.putExtra("apiKey", apiKey);
                detailsIntent.putExtra("mobileNumber", mobileNumber);
                startActivity(detailsIntent);
            }
        } catch (Exception e)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        try
        {
            // Reuses the current_offers layout, which must contain both recycler_view and
            // main_swipe.
            root = inflater.inflate(R.layout.current_offers, container, false);
            RecyclerView recyclerView = root.findViewById(R.id.recycler_view);


            Bundle bundle = getArguments();
            if (bundle != null)
            {
                apiKey = bundle.getString("apiKey", "");
                isPostpaid = bundle.getString("isPostpaid", "");
                isPrepaid = bundle.getString("isPrepaid", "");
                // Unlike the plan flags, mobileNumber is also a request parameter for
                // getUserTickets.
                mobileNumber = bundle.getString("mobileNumber", "");
            }

            Configuration config = getResources().getConfiguration();
            String lang = config.locale.toString();
            // Example: "ar_EG" keeps "ar"; any other language, such as "de_DE", becomes "en".
            lang = lang.substring(0, 2);

            if (lang.equals("ar"))
            {

            } else
            {
                lang = "en";
            }

            // lang is reassigned above, so the anonymous listener needs this final copy to capture
            // it.
            final String finalLanguage = lang;

            final WaveSwipeRefreshLayout mWaveSwipeRefreshLayout = root.findViewById(R.id.main_swipe);
            mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
            // Alpha 180 out of 255 makes the wave about 70% opaque.
            mWaveSwipeRefreshLayout.setWaveColor(Color.argb(180, 20, 52, 110));
            mWaveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    try
                    {
                        // getContext() is read when the user pulls, not at setup; if it throws,
                        // the catch leaves the spinner running.
                        ticketsCall = App.getTicket(getContext()).getUserTickets(apiKey, mobileNumber, finalLanguage);
                        ticketsCall.enqueue(new Callback<Ticket>()
                        {
                            @Override
                            public void onResponse(Call<Ticket> call, Response<Ticket> response)
                            {

                                try
                                {
                                    // The spinner is stopped before the status check, so it also
                                    // stops on non-200 replies and on a null body.
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                    if (response.code() == 200)
                                    {

                                        // A null body throws here; the exception is swallowed
                                        // after the spinner has already stopped.
                                        ticketsArrayList = response.body().getTicketList();
                                        // Installing a new adapter each time resets the list to
                                        // the new data and its scroll position.
                                        InboxAdapter adapter = new InboxAdapter(root.getContext(), ticketsArrayList, InboxFragment.this);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(adapter);

                                    } else
                                    {


                                    }
                                } catch (Exception e)
                                {
                                }
                            }

                            @Override
                            public void onFailure(Call<Ticket> call, Throwable t)
                            {

                                try
                                {
                                    mWaveSwipeRefreshLayout.setRefreshing(false);
                                } catch (Exception e)
                                {
                                }
                            }
                        });
                    } catch (Exception e)
                    {
                    }
                }
            });
            // Shows the spinner for the first load below, which each callback clears.
            mWaveSwipeRefreshLayout.setRefreshing(true);

            ticketsCall = App.getTicket(getContext()).getUserTickets(apiKey, mobileNumber, lang);
            ticketsCall.enqueue(new Callback<Ticket>()
            {
                @Override
                public void onResponse(Call<Ticket> call, Response<Ticket> response)
                {

                    try
                    {
                        mWaveSwipeRefreshLayout.setRefreshing(false);
                        // Non-200 replies keep whatever list is already displayed.
                        if (response.code() == 200)
                        {

                            ticketsArrayList = response.body().getTicketList();

                            InboxAdapter adapter = new InboxAdapter(root.getContext(), ticketsArrayList, InboxFragment.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);

                        } else
                        {


                        }
                    } catch (Exception e)
                    {
                    }

                }

                @Override
                public void onFailure(Call<Ticket> call, Throwable t)
                {

                    try
                    {
                        // Failure leaves the previous list, or an empty view, in place.
                        mWaveSwipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e)
                    {
                    }
                }
            });

        } catch (Exception e)
        {
        }

        // Returns the layout even after a swallowed exception, or null if inflation failed.
        return root;
    }

}
