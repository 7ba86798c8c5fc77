/*
 * Shows the help articles as one scrolling list: each category's header row is followed by all of
 * that category's articles, and tapping an article opens HelpDetailsActivity. onCreateView builds
 * the list from the app-wide cache in App when it is non-empty. Otherwise it fetches the list over
 * Retrofit, stores it in that cache, and builds the same rows in the response callback.
 * methodCallback receives adapter positions that index categoryList. onDestroy cancels any request
 * still pending.
 */
package com.zalnetor.v.fragment.faq;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.helpdetails.HelpDetailsActivity;
import com.zalnetor.v.adapter.HelpAdapter;
import com.zalnetor.v.adaptercallback.MethodCallback;
import com.zalnetor.v.customtypeface.CustomTypefaceSpan;
import com.zalnetor.v.model.FaqList;
import com.zalnetor.v.model.Header;
import com.zalnetor.v.model.HelpModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FAQFragment extends Fragment implements MethodCallback
{

    /**
     * Rows handed to HelpAdapter: Header and HelpModel objects mixed, so positions from
     * methodCallback index straight into it. It is never cleared, so if onCreateView runs again on
     * the same instance, every category is found already listed and no rows are added.
     */
    final ArrayList<Object> categoryList = new ArrayList<>();
    /**
     * Filled alongside categoryList but holds a Header for every FaqList entry, repeated
     * categories included, plus the same articles.
     */
    final ArrayList<Object> articleList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the request if the fragment goes away first.
     */
    Call<ArrayList<FaqList>> faqCall;
    ArrayList<FaqList> faq;
    /**
     * Values forwarded to HelpDetailsActivity; apiKey and the two plan flags are read from the
     * fragment arguments in onCreateView.
     */
    String apiKey = "";
    String isPrepaid = "";
    String mobileNumber = "";
    String isPostpaid = "";
    View root = null;
    RecyclerView recyclerView = null;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (faqCall != null)
            {
                faqCall.cancel();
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
            // Header rows are ignored and only article rows open details; an out-of-range position
            // throws and the catch makes the tap do nothing.
            if (categoryList.get(position) instanceof HelpModel)
            {
                Intent detailsIntent = new Intent(getActivity(), HelpDetailsActivity.class);
                detailsIntent.putExtra("body", ((HelpModel) categoryList.get(position)).getBody());
                detailsIntent.putExtra("isPrepaid", isPrepaid);
                detailsIntent.putExtra("title", ((HelpModel) categoryList.get(position)).getSubject());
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

            root = inflater.inflate(R.layout.faq_layout, container, false);
            recyclerView = root.findViewById(R.id.recycler_view);
            AutoCompleteTextView textView = root.findViewById(R.id.autoCompleteTextView1);
            // A missing font asset throws here, which skips the rest of setup, so the fragment
            // shows the inflated layout with an empty list.
            Typeface boldFont = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Bold.ttf");
            Typeface mediumFont = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Medium.ttf");
            CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(mediumFont);
            textView.setTypeface(mediumFont);
            SpannableString searchHint = new SpannableString(getResources().getString(R.string.search));
            // The span runs from 0 to the hint's length, so the whole hint is drawn in the medium
            // font.
            searchHint.setSpan(typefaceSpan, 0, searchHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setHint(searchHint);

            Configuration config = getResources().getConfiguration();
            String lang = config.locale.toString();
            // Keeps the language code, e.g. "ar_SA" gives "ar" and "fr_FR" gives "fr", which the
            // next branch turns into "en". A locale string shorter than two characters throws and
            // ends setup.
            lang = lang.substring(0, 2);

            if (lang.equals("ar"))
            {

            } else
            {
                lang = "en";
            }

            Bundle bundle = getArguments();
            // Without arguments, the fields keep their empty-string defaults.
            if (bundle != null)
            {
                apiKey = bundle.getString("apiKey", "");
                isPostpaid = bundle.getString("isPostpaid", "");
                isPrepaid = bundle.getString("isPrepaid", "");
            }


            // A non-empty cache skips the network call entirely.
            if (App.getFaqLists() != null && App.getFaqLists().size() > 0)
            {

                faq = App.getFaqLists();

                // Trace for entries [A1 cat 1, B1 cat 2, A2 cat 1]: i=0 adds H1, A1, A2; i=1 adds
                // H2, B1; i=2 finds category 1 already listed and adds nothing. The result is [H1,
                // A1, A2, H2, B1].
                for (int i = 0; i < faq.size(); i++)
                {

                    FaqList faqItem = faq.get(i);

                    Header header = new Header();
                    header.setTitle("" + faqItem.getCategoryName());
                    header.setCategoryId("" + faqItem.getCategoryId());
                    articleList.add(header);

                    boolean categoryListed = false;

                    for (int cate = 0; cate < categoryList.size(); cate++)
                    {
                        if (categoryList.get(cate) instanceof Header)
                        {
                            // Ids are compared trimmed and lower-cased, so " X1" and "x1" count as
                            // the same category.
                            if (((Header) categoryList.get(cate)).getCategoryId().trim().toLowerCase().equals(faqItem.getCategoryId().trim().toLowerCase()))
                            {
                                categoryListed = true;
                            }
                        }
                    }

                    if (categoryListed == false)
                    {

                        // For a new category, a second pass over the whole list gathers all of its
                        // articles in source order, so they sit together even when interleaved in
                        // the input; the cost grows with the square of the list size.
                        categoryList.add(header);

                        for (int a = 0; a < faq.size(); a++)
                        {

                            FaqList article = faq.get(a);

                            if (article.getCategoryId().trim().toLowerCase().equals(faqItem.getCategoryId().trim().toLowerCase()))
                            {
                                HelpModel helpModel = new HelpModel();
                                helpModel.setSubject(faq.get(a).getTitle());
                                helpModel.setBody(faq.get(a).getBody());
                                articleList.add(helpModel);
                                categoryList.add(helpModel);
                            }

                        }
                    }


                }

                // The fragment is its own click callback, so the adapter reports taps to
                // methodCallback.
                HelpAdapter adapter = new HelpAdapter(root.getContext(), categoryList, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);


            } else
            {

                faqCall = App.getFaq(root.getContext()).listHelpArticles(apiKey, "N", lang);
                faqCall.enqueue(new Callback<ArrayList<FaqList>>()
                {
                    @Override
                    public void onResponse(Call<ArrayList<FaqList>> call, Response<ArrayList<FaqList>> response)
                    {
                        try
                        {
                            // Only status 200 builds rows; other codes leave the list empty. A
                            // null body throws on size() and is swallowed.
                            if (response.code() == 200)
                            {


                                faq = response.body();

                                // The list is cached before the rows are built, so later views of
                                // this screen skip the request.
                                App.setFaqLists(faq);

                                // Same grouping as the cached branch above, applied to the fresh
                                // response.
                                for (int i = 0; i < faq.size(); i++)
                                {

                                    FaqList faqItem = faq.get(i);

                                    Header header = new Header();
                                    header.setTitle("" + faqItem.getCategoryName());
                                    header.setCategoryId("" + faqItem.getCategoryId());
                                    articleList.add(header);

                                    boolean categoryListed = false;

                                    for (int cate = 0; cate < categoryList.size(); cate++)
                                    {
                                        if (categoryList.get(cate) instanceof Header)
                                        {
                                            if (((Header) categoryList.get(cate)).getCategoryId().trim().toLowerCase().equals(faqItem.getCategoryId().trim().toLowerCase()))
                                            {
                                                categoryListed = true;
                                            }
                                        }
                                    }

                                    if (categoryListed == false)
                                    {

                                        categoryList.add(header);

                                        for (int a = 0; a < faq.size(); a++)
                                        {

                                            FaqList article = faq.get(a);

                                            if (article.getCategoryId().trim().toLowerCase().equals(faqItem.getCategoryId().trim().toLowerCase()))
                                            {
                                                HelpModel helpModel = new HelpModel();
                                                helpModel.setSubject(faq.get(a).getTitle());
                                                helpModel.setBody(faq.get(a).getBody());
                                                articleList.add(helpModel);
                                                categoryList.add(helpModel);
                                            }

                                        }
                                    }


                                }

                                // FAQFragment.this is required because a plain this inside the
                                // anonymous Callback would refer to the Callback.
                                HelpAdapter adapter = new HelpAdapter(root.getContext(), categoryList, FAQFragment.this);
                                recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (final Exception e)
                        {
                        }
                    }

                    // On failure nothing is shown and the list stays empty.
                    @Override
                    public void onFailure(Call<ArrayList<FaqList>> call, Throwable t)
                    {


                    }
                });
            }


        } catch (final Exception e)
        {
        }
        // Returns the layout even after a swallowed exception, or null if inflation itself failed.
        return root;
    }

}
