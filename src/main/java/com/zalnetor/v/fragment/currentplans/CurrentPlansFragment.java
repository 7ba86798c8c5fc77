/*
 * Shows the user's current primary plan and a scrolling list of supplementary offers grouped under
 * category headers, and opens further screens from taps. onCreateView always sends a
 * primary-offering request, which refreshes the plan name and expiry text. Only when App holds no
 * built list does it send a category request, and a 200 response to that triggers an offer request
 * that assembles the list. Both results are cached in App, so a later view can draw from memory
 * first. The adapter gets this fragment as its MethodCallback, and methodCallback resolves the
 * position it receives against articleList. Pending calls are cancelled in onDestroy.
 */
package com.zalnetor.v.fragment.currentplans;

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

public class CurrentPlansFragment extends Fragment implements MethodCallback {
	/**
	 * Raw-typed handle for the primary-offering request, kept here so onDestroy can cancel it.
	 */
	Call call;
	/**
	 * Category request, made only when App has no cached offer list.
	 */
	Call<ArrayList<Category>> getOfferCategory;
	/**
	 * Supplementary-offer request, created inside the category response handler.
	 */
	Call<PrimaryOffer> findSupplementaryOffers;
	/**
	 * Filled from the fragment arguments in onCreateView and empty when absent. These, like
	 * isPrepaid and isPostpaid below, are forwarded unchanged to every request and every started
	 * activity.
	 */
	String apiKey = "", mobileNumber = "";
	View root = null;
	String isPrepaid = "", isPostpaid = "";
	RecyclerView recyclerView = null;
	/**
	 * Category and offer responses are only inputs for building articleList.
	 */
	ArrayList<Category> categoryArrayList = new ArrayList<>();
	ArrayList<OfferList> offerLists = new ArrayList<>();
	/**
	 * Raw list handed to the CategoryAdapter that mixes Header rows and OfferList rows; positions
	 * given to methodCallback index into it.
	 */
	ArrayList articleList = new ArrayList();
	ArrayList categoryList = new ArrayList();

	@Override
	public void onDestroy() {
		super.onDestroy();

		// These requests are cancelled so their callbacks do not touch views after the fragment is
		// gone. Each can still be null because it is only created on some paths.
		// findSupplementaryOffers exists only after a 200 category response.
		try {
			if (getOfferCategory != null)
				getOfferCategory.cancel();

			if (call != null)
				call.cancel();

			if (findSupplementaryOffers != null)
				findSupplementaryOffers.cancel();

		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
							 ViewGroup viewGroup, Bundle savedInstanceState) {
		// All setup runs inside one try. An exception stops it where it occurs, and root is
		// returned as far as it got, or null if inflation itself failed.
		try {
			root = layoutInflater.inflate(R.layout.current_plans, viewGroup,
					false);
			final Typeface fontBold = Typeface.createFromAsset(
					root.getContext().getAssets(), "Gotham-Bold.ttf");
			final Typeface fontBook = Typeface.createFromAsset(
					root.getContext().getAssets(), "Gotham-Book.ttf");
			final Typeface fontMedium = Typeface.createFromAsset(
					root.getContext().getAssets(), "Gotham-Medium.ttf");

			TextView text1 = (TextView) root.findViewById(R.id.text1);
			TextView text2 = (TextView) root.findViewById(R.id.text2);
			TextView text3 = (TextView) root.findViewById(R.id.text3);
			TextView text4 = (TextView) root.findViewById(R.id.text4);
			TextView text5 = (TextView) root.findViewById(R.id.text5);
			TextView text6 = (TextView) root.findViewById(R.id.text6);

			TextView internet = (TextView) root.findViewById(R.id.internet);
			TextView minutes = (TextView) root.findViewById(R.id.minutes);
			TextView roaming = (TextView) root.findViewById(R.id.roaming);
			TextView other = (TextView) root.findViewById(R.id.other);
			TextView create = (TextView) root.findViewById(R.id.create);
			TextView activate2 = (TextView) root.findViewById(R.id.activate2);
			TextView activate22 = (TextView) root.findViewById(R.id.activate22);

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
			// Lists are recreated each time the view is built, because fields outlive the view
			// while the fragment instance is reused and the build loop appends to articleList.
			categoryArrayList = new ArrayList<>();
			offerLists = new ArrayList<>();
			articleList = new ArrayList();
			categoryList = new ArrayList();
			recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
			Bundle bundle = getArguments();

			// Without arguments, all four values stay empty strings and are still sent as they
			// are.
			if (bundle != null) {
				apiKey = bundle.getString("apiKey", "");
				mobileNumber = bundle.getString("mobileNumber", "");
				isPostpaid = bundle.getString("isPostpaid", "");
				isPrepaid = bundle.getString("isPrepaid", "");
			}

			final RelativeLayout usageButton = (RelativeLayout) root
					.findViewById(R.id.actOffer2);

			usageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// From Lollipop on, the screen opens with a clip reveal starting at the
						// button's bottom-right corner (its measured width and height as the
						// offset inside it), sized to the fragment root. Older versions start it
						// plainly with the same four extras.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Intent intent = new Intent(root.getContext(),
									GetDataSupplementaryOfferingActivity.class);
							ActivityOptionsCompat options = ActivityOptionsCompat
									.makeClipRevealAnimation(usageButton,
											usageButton.getMeasuredWidth(),
											usageButton.getMeasuredHeight(),
											root.getWidth(), root.getHeight());
							intent.putExtra("mobileNumber", mobileNumber);
							intent.putExtra("apiKey", apiKey);
							intent.putExtra("isPrepaid", isPrepaid);
							intent.putExtra("isPostpaid", isPostpaid);
							startActivity(intent, options.toBundle());
						} else {
							Intent intent = new Intent(root.getContext(),
									GetDataSupplementaryOfferingActivity.class);
							intent.putExtra("mobileNumber", mobileNumber);
							intent.putExtra("apiKey", apiKey);
							intent.putExtra("isPrepaid", isPrepaid);
							intent.putExtra("isPostpaid", isPostpaid);
							startActivity(intent);
						}

					} catch (Exception e) {
					}
				}
			});

			final RelativeLayout actOffer22 = (RelativeLayout) root
					.findViewById(R.id.actOffer22);

			// Same launch pattern as the button above, opening CreateYourOwnBundleActivity
			// instead.
			actOffer22.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Intent intent = new Intent(root.getContext(),
									CreateYourOwnBundleActivity.class);
							ActivityOptionsCompat options = ActivityOptionsCompat
									.makeClipRevealAnimation(actOffer22,
											actOffer22.getMeasuredWidth(),
											actOffer22.getMeasuredHeight(),
											root.getWidth(), root.getHeight());
							intent.putExtra("mobileNumber", mobileNumber);
							intent.putExtra("apiKey", apiKey);
							intent.putExtra("isPrepaid", isPrepaid);
							intent.putExtra("isPostpaid", isPostpaid);

							startActivity(intent, options.toBundle());

						} else {
							Intent intent = new Intent(root.getContext(),
									CreateYourOwnBundleActivity.class);
							intent.putExtra("mobileNumber", mobileNumber);
							intent.putExtra("apiKey", apiKey);
							intent.putExtra("isPrepaid", isPrepaid);
							intent.putExtra("isPostpaid", isPostpaid);

							startActivity(intent);
						}

					} catch (Exception e) {
					}
				}
			});

			Configuration cfg = getResources().getConfiguration();
			// Only the first two characters of the locale string are kept, so "ar_EG" gives "ar".
			// Every other language falls back to "en" for all requests.
			String languageCode = cfg.locale.toString().substring(0, 2);
			final String locale = languageCode.equals("ar") ? "ar" : "en";

			// A non-empty list cached in App becomes the adapter data directly, and no category or
			// offer request is sent.
			if (App.getArticleList() != null && App.getArticleList().size() > 0) {
				articleList = App.getArticleList();

				CategoryAdapter adapter = new CategoryAdapter(root.getContext(),
						articleList, this);
				recyclerView.setLayoutManager(new LinearLayoutManager(root
						.getContext()));
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				recyclerView.setAdapter(adapter);

			} else {

				getOfferCategory = App.getOffers(root.getContext())
						.listOfferCategories(apiKey, "0", "10000", "Y", "N",
								locale, "categoryName");
				getOfferCategory.enqueue(new Callback<ArrayList<Category>>() {
					@Override
					public void onResponse(
							Call<ArrayList<Category>> call,
							Response<ArrayList<Category>> response) {
						try {
							// Any other status, or a failure, leaves the list without an adapter
							// and sends no offer request.
							if (response.code() == 200) {
								categoryArrayList = response.body();

								findSupplementaryOffers = App
										.getOffers(root.getContext())
										.listSupplementaryOffers(apiKey, "N",
												"Y", locale);
								findSupplementaryOffers
										.enqueue(new Callback<PrimaryOffer>() {
											@Override
											public void onResponse(
													Call<PrimaryOffer> call,
													Response<PrimaryOffer> response) {
												try {
													// A null body throws here, and the empty catch
													// leaves the list unbuilt.
													offerLists = response
															.body()
															.getOfferListArrayList();

													// Flattens the two responses in response order: each
													// category adds a Header, followed by every offer
													// whose trimmed category id equals that category's
													// id. For categories 1 and 2 and offers x(1), y(2),
													// z(1), the result is Header 1, x, z, Header 2, y.
													// Offers matching no category are left out, and a
													// category with no offers still gets its header.
													for (int i = 0; i < categoryArrayList
															.size(); i++) {
														Category category = categoryArrayList
																.get(i);
														Header header = new Header();
														header.setTitle(""
																+ category
																.getCategoryName());
														header.setCategoryId(""
																+ category
																.getCategoryId());
														articleList
																.add(header);

														for (int j = 0; j < offerLists
																.size(); j++) {
															OfferList offerList = offerLists
																	.get(j);
															if (("" + offerList
																	.getCategoryId())
																	.trim()
																	.equals(category
																			.getCategoryId()))
																articleList
																		.add(offerList);
														}
													}
													// Cached, so the next view creation takes the branch
													// above without network calls.
													App.setArticleList(
															articleList);

													// The adapter is attached only once the list is
													// complete; until then the RecyclerView has no
													// adapter.
													CategoryAdapter adapter = new CategoryAdapter(
															root.getContext(),
															articleList,
															CurrentPlansFragment.this);
													recyclerView
															.setLayoutManager(new LinearLayoutManager(
																	root.getContext()));
													recyclerView
															.setItemAnimator(new DefaultItemAnimator());
													recyclerView
															.setAdapter(adapter);
												} catch (Exception e) {
												}
											}

											@Override
											public void onFailure(
													Call<PrimaryOffer> call,
													Throwable t) {
											}
										});

							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Call<ArrayList<Category>> call,
										  Throwable t) {
					}
				});
			}

			final ProgressBar progressbarPlan = (ProgressBar) root
					.findViewById(R.id.progressbarPlan);

			// A cached plan is shown at once only when App's number, trimmed, equals this
			// fragment's number. Otherwise the progress bar replaces the plan name until the
			// request below answers.
			if (App.getPrimaryOffer() != null
					&& App.getMobileNumber() != null && App.getMobileNumber().trim()
					.equals(mobileNumber)) {
				progressbarPlan.setVisibility(View.GONE);
				text1.setVisibility(View.VISIBLE);
				PrimaryOffer primaryOffer = App.getPrimaryOffer();
				App.setPrimaryOffer(primaryOffer);
				final ArrayList<OfferList> offerLists = new ArrayList<>();
				OfferList offerList = new OfferList();
				offerList.setOfferingName("" + primaryOffer.getOfferingName());
				offerList.setExpiryDate("" + primaryOffer.getExpiryDate());
				offerLists.add(offerList);

				text1.setText(primaryOffer.getOfferingName());

				text4.setText(primaryOffer.getExpiryDate());

			} else {
				progressbarPlan.setVisibility(View.VISIBLE);
				text1.setVisibility(View.GONE);
			}

			// Sent on every view creation, even when cached data was shown, so the name and expiry
			// get refreshed.
			call = App.getData(root.getContext()).getPrimaryOffering(
					apiKey, "N", mobileNumber, locale);

			call.enqueue(new Callback<PrimaryOffer>() {
				@Override
				public void onResponse(Call<PrimaryOffer> call,
									   Response<PrimaryOffer> response) {
					try {
						// The progress bar is hidden for any response, but only a 200 replaces the
						// text; other codes leave text1 and text4 as they were.
						progressbarPlan.setVisibility(View.GONE);
						text1.setVisibility(View.VISIBLE);
						if (response.code() == 200) {

							final PrimaryOffer primaryOffer = response.body();
							// Updates the cache that the check above reads on the next view
							// creation.
							App.setPrimaryOffer(primaryOffer);
							final ArrayList<OfferList> offerLists = new ArrayList<>();

							OfferList offerList = new OfferList();
							offerList.setOfferingName(""
									+ primaryOffer.getOfferingName());
							offerList.setExpiryDate(""
									+ primaryOffer.getExpiryDate());

							offerLists.add(offerList);

							text1.setText(primaryOffer.getOfferingName());

							text4.setText(primaryOffer.getExpiryDate());

						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailure(Call<PrimaryOffer> call, Throwable t) {
					try {
						// On failure the plan text is revealed unchanged, either the cached value
						// or whatever text1 held before.
						text1.setVisibility(View.VISIBLE);
						progressbarPlan.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
			});

		} catch (Exception e) {
		}
		return root;
	}


	/**
	 * Handles a tap on a list row. The item at position is cast to OfferList; a Header there fails
	 * the cast, and the catch ends the call without writing or launching anything.
	 */
	@Override
	public void methodCallback(int position, ImageView actImage) {
		try {
			// commit writes synchronously, so body and offeringId are stored in the default
			// preferences before the details activity is started.
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(root.getContext()).edit();
			OfferList offerList = (OfferList) articleList.get(position);
			editor.putString("body", offerList.getBody());
			editor.putString("offeringId", offerList.getOfferId());
			editor.commit();

			// On Lollipop and later, the tapped image is shared with the details screen under the
			// transition name MyTransition. Both branches start it through the host activity with
			// request code 1002, so the result is delivered to the activity's onActivityResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ActivityOptionsCompat options = ActivityOptionsCompat
						.makeSceneTransitionAnimation(getActivity(),
								new Pair<View, String>(actImage, "MyTransition"));
				Intent intent = new Intent(getActivity(),
						SupplementaryOfferDetailsActivity.class);
				intent.putExtra("apiKey", apiKey);
				intent.putExtra("title", offerList.getTitle());
				intent.putExtra("subtitle", offerList.getSubtitle());
				intent.putExtra("mobileNumber", mobileNumber);
				intent.putExtra("coverImage", offerList.getDetailImage());
				// The extra carries the offer's external id, while the preferences entry above
				// stores getOfferId.
				intent.putExtra("offerId", offerList.getExternalId());
				intent.putExtra("isPrepaid", isPrepaid);
				intent.putExtra("isPostpaid", isPostpaid);
				ActivityCompat.startActivityForResult(getActivity(), intent,
						1002, options.toBundle());

			} else {
				Intent intent = new Intent(getActivity(),
						SupplementaryOfferDetailsActivity.class);
				intent.putExtra("apiKey", apiKey);
				intent.putExtra("title", offerList.getTitle());
				intent.putExtra("subtitle", offerList.getSubtitle());
				intent.putExtra("mobileNumber", mobileNumber);
				intent.putExtra("coverImage", offerList.getDetailImage());
				intent.putExtra("offerId", offerList.getExternalId());
				intent.putExtra("isPrepaid", isPrepaid);
				intent.putExtra("isPostpaid", isPostpaid);
				getActivity().startActivityForResult(intent, 1002);
			}

		} catch (Exception e) {
		}

	}
}
