/*
 * Builds a dashboard screen for one mobile number. It has a usage panel with three tabs (on-net,
 * off-net, international) showing the SMS, voice and data left as percentages and amounts, and a
 * grid of account cards chosen by prepaid or postpaid type and by per-number preferences.
 * onCreateView inflates the page, loads fonts and reads the key, number and line type from the
 * fragment arguments. If App holds free units for the same number, it shows them at once; it then
 * requests fresh free units and builds the cards. Each card fills itself from its own field, then
 * from App's cache for the same number, or else shows a spinner, and then sends a Retrofit request
 * whose 200 reply updates the field, App's cache and the card. A free-unit reply resets and
 * re-adds the usage totals, rebinds the tab listeners with the new percentages and shows again the
 * tab recorded in state.
 */
package com.zalnetor.v.fragment.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.ListMobileActivity;
import com.zalnetor.v.activity.credittransfer.CreditTransferActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.activity.payinvoice.PayInvoiceActivity;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.model.Balance;
import com.zalnetor.v.model.FreeUnit;
import com.zalnetor.v.model.FreeUnitList;
import com.zalnetor.v.model.Invoice;
import com.zalnetor.v.model.InvoiceList;
import com.zalnetor.v.model.PrimaryOffer;
import com.zalnetor.v.model.UnbilledAmount;

import devlight.io.library.ArcProgressStackView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The methods run their work inside try/catch blocks that discard every exception, so a failing
 * step leaves the screen as it stood instead of ending the fragment.
 */
public class DashboardFragment extends Fragment {

    /**
     * apiKey and mobileNumber come from the fragment arguments, defaulting to empty, and go with
     * every request and launched activity. mobileNumber also prefixes the widget preference keys
     * and is compared with App.getMobileNumber() before any App cache is reused.
     */
    String apiKey = "";
    String mobileNumber = "";
    /**
     * These are read without a default, so a missing argument leaves null. displayUserWidgets
     * counts a flag as set only when it trims and lower-cases to "true".
     */
    String isPostpaid = "";
    String isPrepaid = "";

    /**
     * Running totals filled by countFreeUnits, one unused/total pair per bucket. Data uses the
     * scaled base that countFreeUnits converts into, voice uses seconds and SMS uses plain counts.
     * Each pair feeds one percentage getter.
     */
    double dataUnused = 0;
    double dataTotal = 0;
    double netSmsUnused = 0;
    double netSmsTotal = 0;
    double offSmsUnused = 0;
    double offSmsTotal = 0;
    double interSmsUnused = 0;
    double interSmsTotal = 0;
    double netVoiceUnused = 0;
    double netVoiceTotal = 0;
    double offVoiceUnused = 0;
    double offVoiceTotal = 0;
    double interVoiceUnused = 0;
    double interVoiceTotal = 0;
    double gprsConverted = 0;

    /**
     * Latest reply for each card, null until a reply arrives or App's cache is copied in. Each
     * card method checks its field first, so a rebuild reuses the last reply without showing a
     * spinner.
     */
    Invoice invoice = null;
    UnbilledAmount unbilledAmount = null;
    Balance balance = null;
    PrimaryOffer primaryOffer = null;

    /**
     * Handles of the newest request of each kind, kept so onDestroy can cancel them. Each card
     * method overwrites its handle every time it runs, so only the latest request of a kind stays
     * reachable.
     */
    Call<FreeUnit> getFreeUnits;
    Call<Invoice> getInvoice;
    Call<UnbilledAmount> getUnbilledAmount;
    Call<Balance> getBalance;
    Call<PrimaryOffer> getPrimaryOffering;

    /**
     * The inflated page. It supplies the Context for dialogs, preferences, requests and activity
     * launches, and is searched by findViewById for cards looked up through it.
     */
    View root = null;

    /**
     * Selected usage tab: 0 on-net, 1 off-net, 2 international. Tab methods and the placeholder
     * listeners set it, and a fresh free-unit reply reads it to redraw the same tab.
     */
    int state = 0;

    /**
     * Looked up once in onCreateView. The tab methods and displayDataValue write to them on every
     * tab switch or reply.
     */
    TextView gbData = null;
    TextView gb = null;
    TextView gbDataSMS = null;
    TextView gbDataCALL = null;
    LinearLayout onnet1 = null;
    LinearLayout offnet1 = null;
    LinearLayout international1 = null;

    TextView smsPercent = null;
    TextView callsPercent = null;
    TextView gbPercent = null;
    TextView international = null;
    TextView offnet = null;
    TextView onnet = null;
    DonutProgress donutProgressData = null;
    DonutProgress donutProgressSms = null;
    DonutProgress donutProgressCalls = null;

    /**
     * Set to "ar" or "en" in onCreateView from the device locale, and sent with each request.
     */
    String lang = "";
    /**
     * Hex colours passed to Color.parseColor on each tab switch. The chosen tab label gets the
     * selected colour and the other two get the unselected one.
     */
    String tabunselectedTextColor = "#373737";
    String tabselectedTextColor = "#F6C533";

    /**
     * Loaded from assets in onCreateView before displayUserWidgets runs, so the card methods can
     * apply them to their labels.
     */
    Typeface typeBold;
    Typeface typeLight;
    Typeface typeRegular;
    Typeface typeMedium;

    /**
     * Cancels each pending request when the fragment goes away. A cancelled Retrofit call reports
     * through onFailure, and the handlers here only hide a spinner or do nothing. Each cancel has
     * its own try, so one failing cancel does not skip the rest.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            if (getFreeUnits != null)
                getFreeUnits.cancel();
        } catch (Exception e) {
        }
        try {
            if (getInvoice != null) {
                getInvoice.cancel();
            }
        } catch (Exception e) {
        }
        try {
            if (getUnbilledAmount != null) {
                getUnbilledAmount.cancel();
            }
        } catch (Exception e) {
        }
        try {
            if (getBalance != null) {
                getBalance.cancel();
            }
        } catch (Exception e) {
        }

        try {
            if (getPrimaryOffering != null) {
                getPrimaryOffering.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a message in a dialog built on root's Context. Because it cannot be cancelled, back
     * presses and outside taps leave it open, and only the OK button closes it, since AlertDialog
     * buttons dismiss by default.
     */
    public void alertMessage(String message, final Boolean close) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(root.getContext());
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setNegativeButton(
                    "" + getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            if (close) {
                            }
                        }
                    });
            final AlertDialog dialog = builder.create();
            // The dialog's window exists once create() has returned, so the animation style is set
            // between create and show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Fills the latest-bill card inside view. The text comes from the invoice field, else from
     * App's cached invoice for the same number, else a spinner shows. The request below is then
     * always sent so the card refreshes. The large figure is the sum of all invoice amounts; the
     * second line shows the last invoice's amount.
     */
    public void latestBilled(final View view) {
        try {
            final ProgressBar progressbarLatestBill = (ProgressBar) view.findViewById(R.id.progressbarLatestBill);

            final TextView textBill = (TextView) view.findViewById(R.id.textBill);
            final TextView textBillNum = (TextView) view.findViewById(R.id.textBillNum);
            final TextView duedate = (TextView) view.findViewById(R.id.duedate);
            duedate.setVisibility(View.VISIBLE);

            duedate.setTypeface(typeBold);
            textBill.setTypeface(typeLight);
            textBillNum.setTypeface(typeBold);

            // US number format with grouping and at most two decimals: 1234.567 becomes "1,234.57"
            // and 120.5 stays "120.5", whatever the device locale.
            final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(2);
            if (invoice != null) {
                progressbarLatestBill.setVisibility(View.GONE);
                ArrayList<InvoiceList> invoiceList = invoice.getInvoiceLists();
                // Worked case: amounts "100.5", " " and "20" give 100.5 + 20 = 120.5, because the
                // blank one is skipped. The card then shows "120.5" plus the sar string, and the
                // second line shows the latestBill text, the last entry's raw string "20" and the
                // sar string. That raw string is not run through the formatter.
                if (invoiceList.size() > 0) {
                    Double totalsSum = 0.0;
                    for (int i = 0; i < invoiceList.size(); i++) {
                        // Null or blank amounts are skipped. An amount that Double.parseDouble
                        // rejects throws to the outer catch, which ends the method before the
                        // request below is sent.
                        if (invoiceList.get(i).getInvoiceAmount() != null && !invoiceList.get(i).getInvoiceAmount().trim().equals("")) {
                            totalsSum = totalsSum + Double.parseDouble(invoiceList.get(i).getInvoiceAmount());
                        }
                    }
                    textBillNum.setText("" + formatter.format(totalsSum) + " " + getString(R.string.sar));
                    duedate.setText(getResources().getString(R.string.latestBill) + " " + invoiceList.get(invoiceList.size() - 1).getInvoiceAmount() + " " + getResources().getString(R.string.sar));
                } else {
                    // An empty invoice list shows zero and clears the second line.
                    textBillNum.setText("0 " + getString(R.string.sar));
                    duedate.setText("");
                }
                textBill.setText(getResources().getString(R.string.latestBill));
            } else if (App.getInvoice() != null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)) {
                progressbarLatestBill.setVisibility(View.GONE);
                invoice = App.getInvoice();
                ArrayList<InvoiceList> invoiceList = invoice.getInvoiceLists();
                if (invoiceList.size() > 0) {
                    Double totalsSum = 0.0;
                    for (int i = 0; i < invoiceList.size(); i++) {
                        if (invoiceList.get(i).getInvoiceAmount() != null && !invoiceList.get(i).getInvoiceAmount().trim().equals("")) {
                            totalsSum = totalsSum + Double.parseDouble(invoiceList.get(i).getInvoiceAmount());
                        }
                    }
                    textBillNum.setText("" + formatter.format(totalsSum) + " " + getString(R.string.sar));
                    duedate.setText(getResources().getString(R.string.latestBill) + " " + invoiceList.get(invoiceList.size() - 1).getInvoiceAmount() + " " + getResources().getString(R.string.sar));
                } else {
                    duedate.setText("");
                    textBillNum.setText("0 " + getString(R.string.sar));
                }
                textBill.setText(getResources().getString(R.string.latestBill));
            } else {
                progressbarLatestBill.setVisibility(View.VISIBLE);
                textBillNum.setText("");
                duedate.setText("");
                textBill.setText(getResources().getString(R.string.latestBill));
            }

            // Sent even when a cached invoice was shown, so the card always ends with the server's
            // latest figures. The handle is kept so onDestroy can cancel it.
            getInvoice = App.getData(root.getContext()).getInvoice(apiKey, mobileNumber, lang);
            getInvoice.enqueue(new Callback<Invoice>() {
                @Override
                public void onResponse(Call<Invoice> call, Response<Invoice> response) {
                    try {
                        // The spinner is hidden before the body is read, so an empty or unreadable
                        // reply still stops it while the card keeps its earlier text. A non-success
                        // reply (null body) leaves the invoice and App's copy too.
                        progressbarLatestBill.setVisibility(View.GONE);
                        if (response.code() != 200) {
                            return;
                        }
                        // The reply goes into both the field and App's cache, so the next build of
                        // this card for the same number, here or in a new fragment, can show it
                        // without waiting.
                        invoice = response.body();
                        App.setInvoice(invoice);

                        // Same summing as the cached branches, applied to the fresh list.
                        ArrayList<InvoiceList> invoiceList = invoice.getInvoiceLists();
                        if (invoiceList.size() > 0) {
                            Double totalsSum = 0.0;
                            for (int i = 0; i < invoiceList.size(); i++) {
                                if (invoiceList.get(i).getInvoiceAmount() != null && !invoiceList.get(i).getInvoiceAmount().trim().equals("")) {
                                    totalsSum = totalsSum + Double.parseDouble(invoiceList.get(i).getInvoiceAmount());
                                }
                            }
                            textBillNum.setText("" + formatter.format(totalsSum) + " " + getString(R.string.sar));
                            duedate.setText(getResources().getString(R.string.latestBill) + " " + invoiceList.get(invoiceList.size() - 1).getInvoiceAmount() + " " + getResources().getString(R.string.sar));
                        } else {
                            textBillNum.setText("0 " + getString(R.string.sar));
                            duedate.setText("");
                        }
                        textBill.setText(getResources().getString(R.string.latestBill));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<Invoice> call, Throwable t) {
                    try {
                        progressbarLatestBill.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });

            final RelativeLayout latestBillLayout = (RelativeLayout) view.findViewById(R.id.latestBillLayoutMain);
            // Opens payment for the last invoice in the list, the one the card shows. While invoice
            // is null or the list is empty, the tap throws into the catch and does nothing.
            latestBillLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Double totalsSum = 0.0;
                        for (int i = 0; i < invoice.getInvoiceLists().size(); i++) {
                            if (invoice.getInvoiceLists().get(i).getInvoiceAmount() != null && !invoice.getInvoiceLists().get(i).getInvoiceAmount().trim().equals("")) {
                                totalsSum = totalsSum + Double.parseDouble(invoice.getInvoiceLists().get(i).getInvoiceAmount());
                            }
                        }

                        // Every invoice extra comes from the last list entry, the same one the
                        // card's second line shows. The values are passed as the raw strings from
                        // the model.
                        final Intent intent = new Intent(getActivity(), PayInvoiceActivity.class);
                        intent.putExtra("remainingAmount", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getOpenAmount());
                        intent.putExtra("totalAmount", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getInvoiceAmount());
                        intent.putExtra("issueDate", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getInvoiceDate());
                        intent.putExtra("dueDate", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getDueDate());
                        intent.putExtra("apiKey", apiKey);
                        intent.putExtra("mobileNumber", mobileNumber);
                        intent.putExtra("invoiceNumber", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getInvoiceNumber());
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Fills the unbilled-amount card in view. It uses the same order as the latest-bill card:
     * field, then App's cache for the same number, then a spinner, and then a request that always
     * runs.
     */
    public void unbilled(final View view) {
        try {
            final TextView unbilledAmountText = (TextView) view.findViewById(R.id.unbilledAmountText);
            final TextView unbilledAmountTextValue = (TextView) view.findViewById(R.id.unbilledAmountTextValue);
            final ProgressBar progressbarUnbilled = (ProgressBar) view.findViewById(R.id.progressbarUnbilled);

            unbilledAmountText.setTypeface(typeLight);
            unbilledAmountTextValue.setTypeface(typeBold);

            final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(2);

            if (unbilledAmount != null) {
                progressbarUnbilled.setVisibility(View.GONE);
                // These lookups go through root, which returns the first view with the id anywhere
                // on the page. displayUserWidgets clears all slots and adds at most one unbilled
                // card per pass, so they find this card.
                TextView amountText = (TextView) root.findViewById(R.id.unbilledAmountText);
                TextView amountTextValue = (TextView) root.findViewById(R.id.unbilledAmountTextValue);

                // A null or blank amount shows "0" plus the sar string; "1500" shows as "1,500"
                // plus the sar string.
                if (unbilledAmount.getAmount() != null && !unbilledAmount.getAmount().trim().equals("")) {
                    Double amount = Double.parseDouble(unbilledAmount.getAmount());
                    amountTextValue.setText("" + formatter.format(amount) + " " + getString(R.string.sar));
                } else {
                    amountTextValue.setText("0 " + getString(R.string.sar));
                }

                amountText.setText(getResources().getString(R.string.unBilledAmount));
            } else if (App.getUnbilledAmount() != null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)) {
                progressbarUnbilled.setVisibility(View.GONE);
                unbilledAmount = App.getUnbilledAmount();
                TextView amountText = (TextView) root.findViewById(R.id.unbilledAmountText);
                TextView amountTextValue = (TextView) root.findViewById(R.id.unbilledAmountTextValue);
                if (unbilledAmount.getAmount() != null && !unbilledAmount.getAmount().trim().equals("")) {
                    Double amount = Double.parseDouble(unbilledAmount.getAmount());
                    amountTextValue.setText("" + formatter.format(amount) + " " + getString(R.string.sar));
                } else {
                    amountTextValue.setText("0 " + getString(R.string.sar));
                }
                amountText.setText(getResources().getString(R.string.unBilledAmount));
            } else {
                // With no amount known, the spinner stays visible and the value is blank until the
                // reply.
                progressbarUnbilled.setVisibility(View.VISIBLE);
                TextView amountText = (TextView) root.findViewById(R.id.unbilledAmountText);
                TextView amountTextValue = (TextView) root.findViewById(R.id.unbilledAmountTextValue);
                amountTextValue.setText("");
                amountText.setText(getResources().getString(R.string.unBilledAmount));
            }

            // Sent every time the card is built, replacing the handle onDestroy would cancel.
            getUnbilledAmount = App.getData(root.getContext()).getUnbilledAmount(apiKey, mobileNumber, lang);

            getUnbilledAmount.enqueue(new Callback<UnbilledAmount>() {
                @Override
                public void onResponse(Call<UnbilledAmount> call, Response<UnbilledAmount> response) {
                    try {
                        progressbarUnbilled.setVisibility(View.GONE);
                        // A non-success reply (null body) leaves the amount and App's copy.
                        if (response.code() != 200) {
                            return;
                        }
                        // Stored in the field and in App's cache so a later build for the same
                        // number can skip the spinner.
                        unbilledAmount = response.body();
                        App.setUnbilledAmount(unbilledAmount);

                        // Looked up again through root. As above, that resolves to the single
                        // unbilled card on the page.
                        TextView unbilledAmountText = (TextView) root.findViewById(R.id.unbilledAmountText);
                        TextView unbilledAmountTextValue = (TextView) root.findViewById(R.id.unbilledAmountTextValue);

                        if (unbilledAmount.getAmount() != null && !unbilledAmount.getAmount().trim().equals("")) {
                            Double amount = Double.parseDouble(unbilledAmount.getAmount());
                            unbilledAmountTextValue.setText("" + formatter.format(amount) + " " + getString(R.string.sar));
                        } else {
                            unbilledAmountTextValue.setText("0 " + getString(R.string.sar));
                        }
                        unbilledAmountText.setText(getResources().getString(R.string.unBilledAmount));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<UnbilledAmount> call, Throwable t) {
                    try {
                        progressbarUnbilled.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fills the primary-offer card in view with the offer name and expiry date, in the same order:
     * field, then App's cache for the same number, then a spinner. The offer is then requested
     * fresh, and a tap hands over to MainActivity.
     */
    public void bundle(final View view) {

        try {
            final ProgressBar progressBarRecharge = (ProgressBar) view.findViewById(R.id.progressbarRecharge);
            final TextView offeringName = (TextView) view.findViewById(R.id.im100000121);
            final TextView expiry = (TextView) view.findViewById(R.id.im100000111);
            if (primaryOffer != null) {
                // String concatenation turns a null name or date into the text "null".
                offeringName.setText("" + primaryOffer.getOfferingName());
                expiry.setText("" + primaryOffer.getExpiryDate());
                progressBarRecharge.setVisibility(View.GONE);
            } else if (App.getPrimaryOffer() != null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)) {
                // Copied from App's cache only when App's number matches this fragment's number.
                primaryOffer = App.getPrimaryOffer();
                offeringName.setText("" + primaryOffer.getOfferingName());
                expiry.setText("" + primaryOffer.getExpiryDate());
                progressBarRecharge.setVisibility(View.GONE);
            } else {
                expiry.setText("");
                offeringName.setText("");
                progressBarRecharge.setVisibility(View.VISIBLE);
            }

            offeringName.setTypeface(typeBold);
            offeringName.setTypeface(typeBold);

            getPrimaryOffering = App.getData(root.getContext()).getPrimaryOffering(apiKey, "N", mobileNumber, lang);
            getPrimaryOffering.enqueue(new Callback<PrimaryOffer>() {
                @Override
                public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> response) {
                    try {
                        progressBarRecharge.setVisibility(View.GONE);
                        // The spinner was already hidden above. Only a 200 reply replaces the
                        // field, App's cache and both texts; any other code keeps what the card
                        // showed.
                        if (response.code() == 200) {
                            primaryOffer = response.body();
                            App.setPrimaryOffer(primaryOffer);
                            offeringName.setText("" + primaryOffer.getOfferingName());
                            expiry.setText("" + primaryOffer.getExpiryDate());
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<PrimaryOffer> call, Throwable t) {
                    try {
                        // Failure or cancellation only stops the spinner.
                        progressBarRecharge.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });

            // The label styling has its own try, so a layout without that label still gets the
            // click listener below.
            try {
                final TextView bundleLabel = (TextView) view.findViewById(R.id.currentCharges11);
                bundleLabel.setTypeface(typeLight);
            } catch (Exception e) {

            }

            // A tap asks the hosting MainActivity to show its plans. Under another host the cast
            // throws into the catch and the tap does nothing.
            final RelativeLayout bundleLayout = (RelativeLayout) view.findViewById(R.id.rechargeMain11);
            bundleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.goToMyPlans();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Shows the credit-transfer card and makes a tap open CreditTransferActivity for a result with
     * request code 1001. The activity gets the key, the number and both line-type flags.
     */
    public void creditTransferMain(final View view) {
        try {
            final RelativeLayout creditsTransferMain = (RelativeLayout) view.findViewById(R.id.creditsTransferMain);
            final TextView creditsTransfer = (TextView) view.findViewById(R.id.currentCharges100);
            creditsTransfer.setTypeface(typeLight);
            creditsTransferMain.setVisibility(View.VISIBLE);
            creditsTransferMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Lollipop and later start the activity with a clip-reveal animation;
                        // older versions start it plainly. Both branches pass the same four
                        // extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(root.getContext(), CreditTransferActivity.class);
                            intent.putExtra("apiKey", apiKey);
                            intent.putExtra("mobileNumber", mobileNumber);
                            intent.putExtra("isPostpaid", isPostpaid);
                            intent.putExtra("isPrepaid", isPrepaid);
                            // makeClipRevealAnimation takes the source view, a start point
                            // relative to it and the size to reveal. Here the reveal starts at the
                            // card's measured width and height, its bottom-right corner, and grows
                            // to the size of root.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(creditsTransferMain, creditsTransferMain.getMeasuredWidth(), creditsTransferMain.getMeasuredHeight(), root.getWidth(), root.getHeight());
                            startActivityForResult(intent, 1001, options.toBundle());
                        } else {
                            Intent intent = new Intent(root.getContext(), CreditTransferActivity.class);
                            intent.putExtra("mobileNumber", mobileNumber);
                            intent.putExtra("isPostpaid", isPostpaid);
                            intent.putExtra("apiKey", apiKey);
                            intent.putExtra("isPrepaid", isPrepaid);
                            startActivityForResult(intent, 1001);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (final Exception e) {

        }
    }

    /**
     * Fills the credits card with the balance total. It uses the same order: field, then App's
     * cache for the same number, then a spinner, followed by a request that always runs.
     */
    public void creditsMain(final View view) {
        try {
            final TextView creditsBill = (TextView) view.findViewById(R.id.creditsBill);
            final TextView creditsBillNum = (TextView) view.findViewById(R.id.creditsBillNum);
            final ProgressBar progressBarBillNum = (ProgressBar) view.findViewById(R.id.progressbarBillNum);

            creditsBill.setTypeface(typeLight);
            creditsBillNum.setTypeface(typeBold);

            getResources();
            final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(2);

            if (balance != null) {
                // A null or blank total shows "0" plus the sar string; "2500.5" shows "2,500.5".
                // The spinner is hidden in either case.
                if (balance.getTotalAmount() != null && !balance.getTotalAmount().trim().equals("")) {
                    Double amount = Double.parseDouble(balance.getTotalAmount());
                    creditsBillNum.setText("" + formatter.format(amount) + " " + getString(R.string.sar));
                    creditsBill.setText(getResources().getString(R.string.creditscapital));
                    progressBarBillNum.setVisibility(View.GONE);
                } else {
                    creditsBillNum.setText("0 " + getString(R.string.sar));
                    creditsBill.setText(getResources().getString(R.string.creditscapital));
                    progressBarBillNum.setVisibility(View.GONE);
                }
            } else if (App.getBalanceValue() != null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)) {
                // App's balance is reused only when App's stored number equals this fragment's,
                // and it is kept in the field for later rebuilds.
                balance = App.getBalanceValue();
                if (balance.getTotalAmount() != null && !balance.getTotalAmount().trim().equals("")) {
                    Double amount = Double.parseDouble(balance.getTotalAmount());
                    creditsBillNum.setText("" + formatter.format(amount) + " " + getString(R.string.sar));
                    creditsBill.setText(getResources().getString(R.string.creditscapital));
                    progressBarBillNum.setVisibility(View.GONE);
                } else {
                    creditsBillNum.setText("0 " + getString(R.string.sar));
                    creditsBill.setText(getResources().getString(R.string.creditscapital));
                    progressBarBillNum.setVisibility(View.GONE);
                }
            } else {
                // With no balance known, the amount stays blank under a visible spinner until the
                // reply arrives.
                creditsBillNum.setText("");
                creditsBill.setText(getResources().getString(R.string.creditscapital));
                progressBarBillNum.setVisibility(View.VISIBLE);
            }

            // Always sent, so a cached balance shown above is replaced by the server's current
            // one.
            getBalance = App.getData(root.getContext()).getBalance(apiKey, mobileNumber, lang);
            getBalance.enqueue(new Callback<Balance>() {
                @Override
                public void onResponse(Call<Balance> call, Response<Balance> response) {
                    try {
                        // The spinner is hidden before the body is read, so an empty reply still
                        // stops it. A non-success reply (null body) leaves the balance and App's copy.
                        progressBarBillNum.setVisibility(View.GONE);
                        if (response.code() != 200) {
                            return;
                        }
                        // Stored in the field and in App's cache for the next build for the same
                        // number.
                        balance = response.body();
                        App.setBalanceValue(balance);

                        // Looked up from the captured card view, so the reply updates this card
                        // even if root holds other cards.
                        TextView creditsBill = (TextView) view.findViewById(R.id.creditsBill);
                        TextView creditsBillNum = (TextView) view.findViewById(R.id.creditsBillNum);
                        if (balance.getTotalAmount() != null && !balance.getTotalAmount().trim().equals("")) {
                            Double amount = Double.parseDouble(balance.getTotalAmount());
                            creditsBillNum.setText("" + formatter.format(amount) + " " + getString(R.string.sar));
                            creditsBill.setText(getResources().getString(R.string.creditscapital));
                        } else {
                            creditsBillNum.setText("0 " + getString(R.string.sar));
                            creditsBill.setText(getResources().getString(R.string.creditscapital));
                        }
                        creditsBill.setText(getResources().getString(R.string.creditscapital));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<Balance> call, Throwable t) {
                    // A failed or cancelled call only hides the spinner.
                    try {
                        progressBarBillNum.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Styles the recharge card's label and makes a tap open RechargeActivityTab for a result with
     * request code 1001. The launch works like the credit-transfer card's, with the same extras
     * and the same version split.
     */
    public void recharge(final View view) {
        try {
            final TextView rechargeLabel = (TextView) view.findViewById(R.id.currentCharges);
            rechargeLabel.setTypeface(typeLight);
        } catch (Exception e) {

        }

        // Kept apart from the label styling, so a missing label does not stop the listener from
        // being attached.
        try {
            final RelativeLayout rechargeLayout = (RelativeLayout) view.findViewById(R.id.rechargeMain);
            rechargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // On Lollipop and later the screen opens with a clip reveal from the
                        // card's bottom-right corner to the size of root. Older versions open it
                        // without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(root.getContext(), RechargeActivityTab.class);
                            intent.putExtra("apiKey", apiKey);
                            intent.putExtra("mobileNumber", mobileNumber);
                            intent.putExtra("isPostpaid", isPostpaid);
                            intent.putExtra("isPrepaid", isPrepaid);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(rechargeLayout, rechargeLayout.getMeasuredWidth(), rechargeLayout.getMeasuredHeight(), root.getWidth(), root.getHeight());
                            startActivityForResult(intent, 1001, options.toBundle());
                        } else {
                            Intent intent = new Intent(root.getContext(), RechargeActivityTab.class);
                            intent.putExtra("mobileNumber", mobileNumber);
                            intent.putExtra("isPostpaid", isPostpaid);
                            intent.putExtra("apiKey", apiKey);
                            intent.putExtra("isPrepaid", isPrepaid);
                            startActivityForResult(intent, 1001);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the card grid from scratch. Each card is inflated into the next free slot, and its
     * method is called to fill it, which also sends that card's request. Calling this again
     * therefore repeats every card request and replaces the stored call handles.
     */
    public void displayUserWidgets() {
        try {
            // Preference keys are the mobile number plus a suffix, so each number keeps its own
            // card choices. A missing key counts as true, so every card shows until it is turned
            // off.
            final SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(root.getContext());
            Boolean credits = prfs.getBoolean("" + mobileNumber + "_widgets_credits", true);

            Boolean recharge = prfs.getBoolean("" + mobileNumber + "_widgets_recharge", true);

            Boolean creditTransfer = prfs.getBoolean("" + mobileNumber + "_widgets_credittransfer", true);

            Boolean checkbundle = prfs.getBoolean("" + mobileNumber + "_widgets_bundle", true);

            Boolean unbilledGB = prfs.getBoolean("" + mobileNumber + "_widgets_unbilled", true);

            Boolean latestBill = prfs.getBoolean("" + mobileNumber + "_widgets_latestBill", true);

            LinearLayout postpaidlayout2 = (LinearLayout) root.findViewById(R.id.postpaidlayout2);
            LinearLayout postpaidlayout = (LinearLayout) root.findViewById(R.id.postpaidlayout);
            LinearLayout prepaidlayout = (LinearLayout) root.findViewById(R.id.prepaidlayout);
            LinearLayout prepaidlayout2 = (LinearLayout) root.findViewById(R.id.prepaidlayout2);

            // All four rows start hidden, and a row becomes visible only when a card lands in one
            // of its slots, so no empty row shows.
            prepaidlayout.setVisibility(View.GONE);
            prepaidlayout2.setVisibility(View.GONE);

            postpaidlayout.setVisibility(View.GONE);
            postpaidlayout2.setVisibility(View.GONE);

            LinearLayout linear1 = (LinearLayout) root.findViewById(R.id.linear1);
            LinearLayout linear2 = (LinearLayout) root.findViewById(R.id.linear2);
            LinearLayout linear3 = (LinearLayout) root.findViewById(R.id.linear3);
            LinearLayout linear4 = (LinearLayout) root.findViewById(R.id.linear4);
            LinearLayout linear5 = (LinearLayout) root.findViewById(R.id.linear5);
            LinearLayout linear6 = (LinearLayout) root.findViewById(R.id.linear6);
            LinearLayout linear7 = (LinearLayout) root.findViewById(R.id.linear7);
            LinearLayout linear8 = (LinearLayout) root.findViewById(R.id.linear8);

            // Slots are emptied first so a repeated call does not stack duplicate cards.
            linear1.removeAllViews();
            linear2.removeAllViews();
            linear3.removeAllViews();
            linear4.removeAllViews();
            linear5.removeAllViews();
            linear6.removeAllViews();
            linear7.removeAllViews();
            linear8.removeAllViews();

            // Widgets fill the slots in order; filledSlots, the count so far, is the next free slot
            if (isPrepaid.trim().toLowerCase().equals("true")) {
                // Prepaid is tested first, so when both flags read "true" only prepaid cards are
                // built. Prepaid slots are linear5 and linear6 in prepaidlayout, then linear7 and
                // linear8 in prepaidlayout2. Cards are tried in the order bundle, credits, credit
                // transfer, recharge.
                int filledSlots = 0;
                // When it is enabled, the bundle card always takes the first slot.
                if (checkbundle) {
                    prepaidlayout.setVisibility(View.VISIBLE);
                    View v = getActivity().getLayoutInflater().inflate(R.layout.rechargetransfer, null);
                    linear5.addView(v);
                    bundle(v);
                    filledSlots = 1;
                }

                // Only the bundle card can come before credits, so credits can land only in the
                // first or second slot.
                if (credits) {
                    if (filledSlots == 0) {
                        filledSlots += 1;
                        prepaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.creditsmain, null);
                        linear5.addView(v);
                        creditsMain(v);

                    } else if (filledSlots == 1) {
                        filledSlots += 1;
                        prepaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.creditsmain, null);
                        linear6.addView(v);
                        creditsMain(v);
                    }
                }

                // Credit transfer follows at most two cards, so it can land in slots one to three,
                // and the third opens the second row.
                if (creditTransfer) {
                    if (filledSlots == 0) {
                        filledSlots += 1;
                        prepaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.creditstransfermain, null);
                        linear5.addView(v);
                        creditTransferMain(v);

                    } else if (filledSlots == 1) {
                        filledSlots += 1;
                        prepaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.creditstransfermain, null);
                        linear6.addView(v);
                        creditTransferMain(v);

                    } else if (filledSlots == 2) {
                        filledSlots += 1;
                        prepaidlayout2.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.creditstransfermain, null);
                        linear7.addView(v);
                        creditTransferMain(v);
                    }
                }

                // Recharge is the last card, so the count is not raised after it. Example: bundle
                // off and the other three on gives credits in linear5, transfer in linear6, and
                // recharge in linear7 with prepaidlayout2 shown. With all four on, recharge lands
                // in linear8.
                if (recharge) {
                    if (filledSlots == 0) {
                        prepaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
                        linear5.addView(v);
                        recharge(v);
                    } else if (filledSlots == 1) {
                        prepaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
                        linear6.addView(v);
                        recharge(v);
                    } else if (filledSlots == 2) {
                        prepaidlayout2.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
                        linear7.addView(v);
                        recharge(v);

                    } else if (filledSlots == 3) {
                        prepaidlayout2.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
                        linear8.addView(v);
                        recharge(v);
                    }
                }
            } else if (isPostpaid.trim().toLowerCase().equals("true")) {
                // Postpaid slots are linear1 and linear2 in postpaidlayout, then linear3 in
                // postpaidlayout2. Cards are tried in the order bundle, latest bill, unbilled.
                int filledSlots = 0;
                if (checkbundle) {
                    postpaidlayout.setVisibility(View.VISIBLE);
                    View v = getActivity().getLayoutInflater().inflate(R.layout.rechargetransfer, null);
                    linear1.addView(v);
                    bundle(v);
                    filledSlots = 1;
                }


                // Only the bundle card can come first, so the latest bill takes the first or
                // second slot.
                if (latestBill) {
                    if (filledSlots == 0) {
                        filledSlots += 1;
                        postpaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.latestbill, null);
                        linear1.addView(v);
                        latestBilled(v);
                    } else if (filledSlots == 1) {
                        filledSlots += 1;
                        postpaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.latestbill, null);
                        linear2.addView(v);
                        latestBilled(v);
                    }
                }

                // Unbilled is last and does not raise the count. Example: with all three on, it
                // goes to linear3 and opens the second row. With the latest bill off, bundle takes
                // linear1 and unbilled takes linear2.
                if (unbilledGB) {

                    if (filledSlots == 0) {
                        postpaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.unbilled, null);
                        linear1.addView(v);
                        unbilled(v);
                    } else if (filledSlots == 1) {
                        postpaidlayout.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.unbilled, null);
                        linear2.addView(v);
                        unbilled(v);
                    } else if (filledSlots == 2) {
                        postpaidlayout2.setVisibility(View.VISIBLE);
                        View v = getActivity().getLayoutInflater().inflate(R.layout.unbilled, null);
                        linear3.addView(v);
                        unbilled(v);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds every entry onto the running totals rather than replacing them, so resetValuesToZero
     * must run before each pass or the figures double. Types are matched by substring of the
     * upper-cased free unit type, and one entry can feed more than one bucket: a NATIONAL_SMS
     * entry counts toward both on-net and off-net SMS, and a NATIONAL_VOICE entry toward both
     * on-net and off-net voice. INTERNATIONAL_SMS and INTERNATIONAL_VOICE, which contain those
     * names, count toward the international tab only.
     */
    public void countFreeUnits(final ArrayList<FreeUnitList> list) {
        // An exception from any entry ends the loop, but totals already added stay in place.
        try {
            for (int i = 0; i < list.size(); i++) {
                FreeUnitList freeUnitList = list.get(i);
                // Entries with no type add nothing to any bucket.
                if (freeUnitList.getFreeUnitType() != null) {
                    if (freeUnitList.getFreeUnitType().toUpperCase().contains("ONNET_SMS") || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_SMS") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_SMS"))) {
                        this.netSmsUnused += freeUnitList.getTotalUnusedAmount();
                        this.netSmsTotal += freeUnitList.getTotalInitialAmount();
                    }
                    if (freeUnitList.getFreeUnitType().toUpperCase().contains("OFFNET_SMS") || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_SMS") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_SMS"))) {
                        this.offSmsUnused += freeUnitList.getTotalUnusedAmount();
                        this.offSmsTotal += freeUnitList.getTotalInitialAmount();
                    }
                    if (freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_SMS")) {
                        this.interSmsUnused += freeUnitList.getTotalUnusedAmount();
                        this.interSmsTotal += freeUnitList.getTotalInitialAmount();
                    }
                    // Voice amounts are normalised to seconds (1005 = hours, 1004 = minutes, 1003 = seconds)
                    if (freeUnitList.getFreeUnitType().toUpperCase().contains("INTRA_CUG") || freeUnitList.getFreeUnitType().toUpperCase().contains("ONNET_VOICE") || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_VOICE") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_VOICE"))) {
                        if (freeUnitList.getMeasureUnit().trim().equals("1005")) {
                            this.netVoiceUnused += (freeUnitList.getTotalUnusedAmount() * 3600.0d);
                            this.netVoiceTotal += (freeUnitList.getTotalInitialAmount() * 3600.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1004")) {
                            this.netVoiceUnused += (freeUnitList.getTotalUnusedAmount() * 60.0d);
                            this.netVoiceTotal += (freeUnitList.getTotalInitialAmount() * 60.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1003")) {
                            this.netVoiceUnused += freeUnitList.getTotalUnusedAmount();
                            this.netVoiceTotal += freeUnitList.getTotalInitialAmount();
                        }
                    }
                    if (freeUnitList.getFreeUnitType().toUpperCase().contains("OFF_CUG") || freeUnitList.getFreeUnitType().toUpperCase().contains("OFFNET_VOICE") || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_VOICE") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_VOICE"))) {
                        if (freeUnitList.getMeasureUnit().trim().equals("1005")) {
                            this.offVoiceUnused += (freeUnitList.getTotalUnusedAmount() * 3600.0d);
                            this.offVoiceTotal += (freeUnitList.getTotalInitialAmount() * 3600.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1004")) {
                            this.offVoiceUnused += (freeUnitList.getTotalUnusedAmount() * 60.0d);
                            this.offVoiceTotal += (freeUnitList.getTotalInitialAmount() * 60.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1003")) {
                            this.offVoiceUnused += freeUnitList.getTotalUnusedAmount();
                            this.offVoiceTotal += freeUnitList.getTotalInitialAmount();
                        }
                    }
                    if (freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_VOICE")) {
                        if (freeUnitList.getMeasureUnit().trim().equals("1005")) {
                            this.interVoiceUnused += (freeUnitList.getTotalUnusedAmount() * 3600.0d);
                            this.interVoiceTotal += (freeUnitList.getTotalInitialAmount() * 3600.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1004")) {
                            this.interVoiceUnused += (freeUnitList.getTotalUnusedAmount() * 60.0d);
                            this.interVoiceTotal += (freeUnitList.getTotalInitialAmount() * 60.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1003")) {
                            this.interVoiceUnused += freeUnitList.getTotalUnusedAmount();
                            this.interVoiceTotal += freeUnitList.getTotalInitialAmount();
                        }
                    }
                    // Any type containing GPRS is data. Its amount is scaled onto one base: 1109
                    // times 1,000,000, 1108 times 1,000, 1107 as is, and 1106 divided by 1,000.
                    // Example: 1108 with 2.5 unused adds 2500, and 1106 with 500 adds 0.5. Other
                    // units add nothing.
                    if (freeUnitList.getFreeUnitType().toUpperCase().contains("GPRS")) {
                        if (freeUnitList.getMeasureUnit().trim().equals("1109")) {
                            this.dataUnused += (freeUnitList.getTotalUnusedAmount() * 1000000.0d);
                            this.dataTotal += (freeUnitList.getTotalInitialAmount() * 1000000.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1108")) {
                            this.dataUnused += (freeUnitList.getTotalUnusedAmount() * 1000.0d);
                            this.dataTotal += (freeUnitList.getTotalInitialAmount() * 1000.0d);
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1107")) {
                            this.dataUnused += freeUnitList.getTotalUnusedAmount();
                            this.dataTotal += freeUnitList.getTotalInitialAmount();
                        } else if (freeUnitList.getMeasureUnit().trim().equals("1106")) {
                            this.dataUnused += (freeUnitList.getTotalUnusedAmount() / 1000.0d);
                            this.dataTotal += (freeUnitList.getTotalInitialAmount() / 1000.0d);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Share of the international voice allowance left, as unused over total times 100 in float:
     * 600 of 2400 seconds gives 25.0. When both values are zero the float division gives NaN
     * instead of throwing, and the int casts in the tab methods show that as 0 %.
     */
    public float getInterVoicePercentage() {
        try {
            return (float) interVoiceUnused / (float) interVoiceTotal * 100;
        } catch (final Exception e) {
            return 0f;
        }
    }

    /**
     * Share of data left. For example, 750,000 unused of 1,000,000 gives 75.0.
     */
    public float getDataPercentage() {
        try {
            return (float) dataUnused / (float) dataTotal * 100;
        } catch (final Exception e) {
            return 0f;
        }
    }

    /**
     * On-net SMS share. Its totals include national SMS entries as well as on-net ones, so 40 left
     * of 200 gives 20.0.
     */
    public float getNetSmsPercentage() {
        try {
            return (float) netSmsUnused / (float) netSmsTotal * 100;
        } catch (final Exception e) {
            return 0f;
        }
    }

    /**
     * International SMS share, counted only from INTERNATIONAL_SMS entries.
     */
    public float getInterSmsPercentage() {
        try {
            return (float) interSmsUnused / (float) interSmsTotal * 100;
        } catch (final Exception e) {
            return 0f;
        }
    }

    /**
     * On-net voice share, worked out in seconds, so hours and minutes entries mix correctly: 1
     * hour of 2 hours left gives 3600 of 7200, which is 50.0.
     */
    public float getNetVoicePercentage() {
        try {
            return (float) netVoiceUnused / (float) netVoiceTotal * 100;
        } catch (final Exception e) {
            return 0f;
        }
    }

    /**
     * Off-net voice share, whose totals also include national and OFF_CUG entries.
     */
    public float getOffVoicePercentage() {
        try {
            return (float) offVoiceUnused / (float) offVoiceTotal * 100;
        } catch (final Exception e) {
            return 0f;
        }
    }

    /**
     * Off-net SMS share, whose totals also include national SMS entries.
     */
    public float getOffSmsPercentage() {
        try {
            return (float) offSmsUnused / (float) offSmsTotal * 100;
        } catch (final Exception e) {
            return 0f;
        }
    }

    /**
     * Writes the remaining data into gbData and its unit label into gb, choosing the label by
     * threshold on dataUnused. Only dataUnused is read, so the data figure is the same on every
     * tab.
     */
    public void displayDataValue() {
        try {
            final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(2);

            // Example: 2,048,000 divided by 1,024,000 shows "2" with "GB". The value keeps up to
            // two decimals, so 1,536,000 shows "1.5".
            if (dataUnused > 1024000.0d) {
                double gigabytes = dataUnused / 1024000.0d;
                gbData.setText(formatter.format(gigabytes));
                gb.setText("GB");
            } else if (dataUnused > 1024.0d) {
                double megabytes = dataUnused / 1024.0d;
                // Rounded half up by adding 0.5 and truncating: 5000 / 1024 = 4.88, plus 0.5 is
                // 5.38, which shows "5" with "MB".
                Integer rounded = Double.valueOf(megabytes + 0.5d).intValue();
                gbData.setText(formatter.format(rounded));
                gb.setText("MB");
            } else {
                // At or below 1024 the value is shown unscaled and rounded the same way: 800.4
                // shows "800" with "KB".
                Double kilobytes = Double.valueOf((dataUnused / 1.0d) + 0.5d);
                Integer rounded = kilobytes.intValue();
                gbData.setText(formatter.format(rounded));
                gb.setText("KB");
            }
        } catch (final Exception e) {

        }
    }

    /**
     * Shows the on-net tab: it sets state to 0, highlights this tab and writes the given
     * percentages and the on-net amounts. The percentages are truncated by the int cast, so 42.9
     * shows "42 %".
     */
    public void onNetClicked(final float perSms, final float perData, final float perMin) {
        try {
            state = 0;
            international.setTextColor(Color.parseColor(tabunselectedTextColor));
            offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
            onnet.setTextColor(Color.parseColor(tabselectedTextColor));

            onnet1.setBackgroundResource(R.drawable.borderf);
            offnet1.setBackgroundColor(Color.TRANSPARENT);
            international1.setBackgroundColor(Color.TRANSPARENT);


            this.smsPercent.setText("" + ((int) perSms) + " %");
            this.gbPercent.setText("" + ((int) perData) + " %");
            this.callsPercent.setText("" + ((int) perMin) + " %");

            // Each donut gets the truncated percentage times 100: 42.9 becomes 42 and sets
            // progress 4200.
            donutProgressData.setProgress(((int) perData) * 100);
            donutProgressSms.setProgress(((int) perSms) * 100);
            donutProgressCalls.setProgress(((int) perMin) * 100);

            ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
            models.add(new ArcProgressStackView.Model("" + getString(R.string.data_usage1), perData, getResources().getColor(R.color.lightpink), getResources().getColor(R.color.pink)));
            models.add(new ArcProgressStackView.Model(getString(R.string.sms), perSms, getResources().getColor(R.color.lightorange), getResources().getColor(R.color.orange)));
            models.add(new ArcProgressStackView.Model(getString(R.string.min), perMin, getResources().getColor(R.color.lightblue), getResources().getColor(R.color.bluebast)));

            displayDataValue();
            // The SMS figure is the unused count with grouping, so 1234.0 shows "1,234". Calls
            // show whole minutes, floor(3725 / 60) = 62.
            gbDataSMS.setText("" + NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf((int) netSmsUnused)));
            gbDataCALL.setText("" + NumberFormat.getNumberInstance(Locale.US).format((int) Math.floor(this.netVoiceUnused / 60.0d)));

        } catch (final Exception e) {

        }
    }

    /**
     * Shows the international tab: it sets state to 2, moves the highlight here, and shows
     * international SMS and voice, with the data figure unchanged from the other tabs.
     */
    public void internationalClicked(final float perSms, final float perData, final float perMin) {
        try {
            state = 2;
            international.setTextColor(Color.parseColor(tabselectedTextColor));
            offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
            onnet.setTextColor(Color.parseColor(tabunselectedTextColor));

            international1.setBackgroundResource(R.drawable.borderf);
            onnet1.setBackgroundColor(Color.TRANSPARENT);
            offnet1.setBackgroundColor(Color.TRANSPARENT);


            this.smsPercent.setText("" + ((int) perSms) + " %");
            this.gbPercent.setText("" + ((int) perData) + " %");
            this.callsPercent.setText("" + ((int) perMin) + " %");


            ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
            models.add(new ArcProgressStackView.Model("" + getString(R.string.data_usage1), perData, getResources().getColor(R.color.lightpink), getResources().getColor(R.color.pink)));
            models.add(new ArcProgressStackView.Model(getString(R.string.sms), perSms, getResources().getColor(R.color.lightorange), getResources().getColor(R.color.orange)));
            models.add(new ArcProgressStackView.Model(getString(R.string.min), perMin, getResources().getColor(R.color.lightblue), getResources().getColor(R.color.bluebast)));


            donutProgressData.setProgress(((int) perData) * 100);
            donutProgressSms.setProgress(((int) perSms) * 100);
            donutProgressCalls.setProgress(((int) perMin) * 100);

            displayDataValue();
            // International SMS count and floor of international voice seconds over 60, formatted
            // as on the on-net tab.
            gbDataSMS.setText("" + NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf((int) interSmsUnused)));
            gbDataCALL.setText("" + NumberFormat.getNumberInstance(Locale.US).format((int) Math.floor(this.interVoiceUnused / 60.0d)));
        } catch (final Exception e) {

        }
    }

    /**
     * Shows the off-net tab: it sets state to 1 and shows the off-net SMS and voice figures.
     * Off-net sums include national entries, so they can match the on-net figures.
     */
    public void offNetClicked(final float perSms, final float perData, final float perMin) {
        try {
            state = 1;
            international.setTextColor(Color.parseColor(tabunselectedTextColor));
            offnet.setTextColor(Color.parseColor(tabselectedTextColor));
            onnet.setTextColor(Color.parseColor(tabunselectedTextColor));

            offnet1.setBackgroundResource(R.drawable.borderf);
            onnet1.setBackgroundColor(Color.TRANSPARENT);
            international1.setBackgroundColor(Color.TRANSPARENT);


            this.smsPercent.setText("" + ((int) perSms) + " %");
            this.gbPercent.setText("" + ((int) perData) + " %");
            this.callsPercent.setText("" + ((int) perMin) + " %");

            donutProgressData.setProgress(((int) perData) * 100);
            donutProgressSms.setProgress(((int) perSms) * 100);
            donutProgressCalls.setProgress(((int) perMin) * 100);

            ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
            models.add(new ArcProgressStackView.Model("" + getString(R.string.data_usage1), perData, getResources().getColor(R.color.lightpink), getResources().getColor(R.color.pink)));
            models.add(new ArcProgressStackView.Model(getString(R.string.sms), perSms, getResources().getColor(R.color.lightorange), getResources().getColor(R.color.orange)));
            models.add(new ArcProgressStackView.Model(getString(R.string.min), perMin, getResources().getColor(R.color.lightblue), getResources().getColor(R.color.bluebast)));

            displayDataValue();
            // Off-net SMS count and whole off-net minutes, rounded down like the other tabs.
            gbDataSMS.setText("" + NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf((int) offSmsUnused)));
            gbDataCALL.setText("" + NumberFormat.getNumberInstance(Locale.US).format((int) Math.floor(this.offVoiceUnused / 60.0d)));
        } catch (final Exception e) {

        }
    }

    /**
     * Shows the free units App has cached before the network reply. countFreeUnits adds to the
     * totals, so the caller must reset them first; onCreateView does this just before.
     */
    public void getUnitsOffline() {
        try {
            final ArrayList<FreeUnitList> list = App.getFreeUnit().getFreeUnitArrayList();
            countFreeUnits(list);
            final float interVoice = getInterVoicePercentage();
            final float perData = getDataPercentage();
            final float netSms = getNetSmsPercentage();
            final float interSms = getInterSmsPercentage();
            final float netVoice = getNetVoicePercentage();
            final float offVoice = getOffVoicePercentage();
            final float offSms = getOffSmsPercentage();


            // The listeners capture the percentages worked out here. They keep showing these
            // values until a fresh reply rebinds all three with new ones.
            onnet1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        onNetClicked(netSms, perData, netVoice);
                    } catch (final Exception e) {

                    }
                }
            });

            offnet1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        offNetClicked(offSms, perData, offVoice);
                    } catch (final Exception e) {

                    }

                }
            });

            international1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        internationalClicked(interSms, perData, interVoice);
                    } catch (final Exception e) {

                    }
                }
            });
            // The cached view always opens on the on-net tab, matching the state value of 0 that a
            // new fragment starts with.
            onNetClicked(netSms, perData, netVoice);
        } catch (Exception e) {
        }
    }

    /**
     * Installs tab listeners that only move the highlight and record state, with no figures, for
     * use before any free units are known. Because state is kept, a tab picked during loading is
     * the one the reply draws. getUnitsOffline or the reply replaces these listeners.
     */
    public void handleTabSwitchWithNoUnits() {
        try {
            international1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        state = 2;

                        onnet.setTextColor(Color.parseColor(tabunselectedTextColor));
                        offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
                        international.setTextColor(Color.parseColor(tabselectedTextColor));

                        international1.setBackgroundResource(R.drawable.borderf);
                        offnet1.setBackgroundColor(Color.TRANSPARENT);

                        onnet1.setBackgroundColor(Color.TRANSPARENT);

                    } catch (final Exception e) {

                    }
                }
            });

            offnet1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        state = 1;
                        international.setTextColor(Color.parseColor(tabunselectedTextColor));
                        offnet.setTextColor(Color.parseColor(tabselectedTextColor));
                        onnet.setTextColor(Color.parseColor(tabunselectedTextColor));

                        offnet1.setBackgroundResource(R.drawable.borderf);
                        onnet1.setBackgroundColor(Color.TRANSPARENT);
                        international1.setBackgroundColor(Color.TRANSPARENT);

                    } catch (final Exception e) {

                    }
                }
            });

            onnet1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        state = 0;
                        international.setTextColor(Color.parseColor(tabunselectedTextColor));
                        offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
                        onnet.setTextColor(Color.parseColor(tabselectedTextColor));

                        onnet1.setBackgroundResource(R.drawable.borderf);
                        offnet1.setBackgroundColor(Color.TRANSPARENT);
                        international1.setBackgroundColor(Color.TRANSPARENT);

                    } catch (final Exception e) {

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * App.changedMob carries a number picked on another screen. It is cleared before the hand-off,
     * so the switch runs once and not on every later resume. A host other than MainActivity throws
     * into the catch.
     */
    public void onResume() {
        super.onResume();
        try {
            if (App.changedMob != null && !App.changedMob.trim().equals("")) {
                String newMobileNumber = "" + App.changedMob;
                App.changedMob = "";
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.changeMobOnDashboard(newMobileNumber);
            }
        } catch (final Exception e) {

        }
    }

    /**
     * Runs in this order: inflate, language, view lookups, placeholder tab listeners, fonts, reset
     * totals, arguments, cached usage, fresh usage request, then cards. Arguments must be read
     * before any request, and totals must be zero before the cached usage is counted.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            root = inflater.inflate(R.layout.mainpage, container, false);
            final Configuration config = getResources().getConfiguration();
            lang = "ar";
            // The language is taken from the first two letters of the locale string: "ar_SA" keeps
            // "ar", and anything else becomes "en".
            if (!config.locale.toString().substring(0, 2).equals("ar")) {
                lang = "en";
            }

            donutProgressData = (DonutProgress) root.findViewById(R.id.donut_progress);
            donutProgressSms = (DonutProgress) root.findViewById(R.id.donut_progress1);
            donutProgressCalls = (DonutProgress) root.findViewById(R.id.donut_progress2);

            gbData = (TextView) root.findViewById(R.id.gbData);
            gb = (TextView) root.findViewById(R.id.gb);
            gbDataCALL = (TextView) root.findViewById(R.id.gbDatacall);
            gbDataSMS = (TextView) root.findViewById(R.id.gbDatasms);
            onnet1 = (LinearLayout) root.findViewById(R.id.onnet1);
            offnet1 = (LinearLayout) root.findViewById(R.id.offnet1);
            international1 = (LinearLayout) root.findViewById(R.id.international1);

            international = (TextView) root.findViewById(R.id.international);
            offnet = (TextView) root.findViewById(R.id.offnet);
            onnet = (TextView) root.findViewById(R.id.onnet);

            smsPercent = (TextView) root.findViewById(R.id.smsPercent);
            callsPercent = (TextView) root.findViewById(R.id.callsPercent);
            gbPercent = (TextView) root.findViewById(R.id.gbPercent);

            TextView data = (TextView) root.findViewById(R.id.data);
            final TextView gbsms = (TextView) root.findViewById(R.id.gbsms);
            final TextView datasms = (TextView) root.findViewById(R.id.datasms);
            final TextView gbcall = (TextView) root.findViewById(R.id.gbcall);
            final TextView datacall = (TextView) root.findViewById(R.id.datacall);
            // Placeholder listeners go on first, so the tabs respond even if neither cached nor
            // fresh free units ever arrive.
            handleTabSwitchWithNoUnits();

            final TextView data1 = (TextView) root.findViewById(R.id.data1);
            final TextView data2 = (TextView) root.findViewById(R.id.data2);
            final TextView data3 = (TextView) root.findViewById(R.id.data3);
            final TextView text100 = (TextView) root.findViewById(R.id.text100);
            final TextView text1001 = (TextView) root.findViewById(R.id.text1001);

            // Fonts load before displayUserWidgets, whose card methods apply typeBold and
            // typeLight.
            typeBold = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Bold.ttf");
            typeLight = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Light.ttf");
            typeRegular = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Book.ttf");
            typeMedium = Typeface.createFromAsset(root.getContext().getAssets(), "Gotham-Medium.ttf");

            callsPercent.setTypeface(typeBold);
            smsPercent.setTypeface(typeBold);
            gbPercent.setTypeface(typeBold);
            data.setTypeface(typeLight);
            text100.setTypeface(typeMedium);
            text1001.setTypeface(typeRegular);
            gbsms.setTypeface(typeRegular);
            gbDataSMS.setTypeface(typeRegular);
            data1.setTypeface(typeMedium);
            data2.setTypeface(typeMedium);
            data3.setTypeface(typeMedium);

            gbData.setTypeface(typeRegular);
            gb.setTypeface(typeRegular);

            datasms.setTypeface(typeLight);
            datacall.setTypeface(typeLight);
            gbcall.setTypeface(typeRegular);
            gbDataCALL.setTypeface(typeRegular);


            // Zeroes the totals before getUnitsOffline adds the cached entries.
            resetValuesToZero();

            Bundle bundle = getArguments();
            if (bundle != null) {
                apiKey = bundle.getString("apiKey", "");
                mobileNumber = bundle.getString("mobileNumber", "");
                isPostpaid = bundle.getString("isPostpaid");
                isPrepaid = bundle.getString("isPrepaid");

                String displayname = bundle.getString("displayname");
                text100.setText("" + getResources().getString(R.string.hello) + " " + displayname);
                text1001.setText(mobileNumber);
                // Tapping the shown number opens ListMobileActivity with the current key and
                // number.
                text1001.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            final Intent intent = new Intent(getContext(), ListMobileActivity.class);
                            intent.putExtra("apiKey", apiKey);
                            intent.putExtra("mobileNumber", mobileNumber);

                            startActivity(intent);
                        } catch (final Exception e) {

                        }
                    }
                });

            }

            // Cached usage is shown only when App's stored number is this fragment's number, which
            // avoids flashing another number's allowance.
            if (App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber) && App.getFreeUnit() != null) {
                getUnitsOffline();
            }

            // Sent even when cached usage was shown, so the tabs end with the server's current
            // figures.
            getFreeUnits();

            displayUserWidgets();
        } catch (Exception e) {

        }
        // Returns root even if a step above threw; it is null only when the inflate itself failed.
        return this.root;
    }

    /**
     * Requests the free units and redraws the usage tabs. Any earlier request is cancelled first,
     * so a slower old reply cannot land after a newer one.
     */
    public void getFreeUnits() {

        try {
            if (getFreeUnits != null) {
                getFreeUnits.cancel();
            }
        } catch (Exception e) {

        }

        try {

            getFreeUnits = App.getData(root.getContext()).getFreeUnits(apiKey, "", mobileNumber, null, lang);
            getFreeUnits.enqueue(new Callback<FreeUnit>() {
                @Override
                public void onResponse(Call<FreeUnit> call, Response<FreeUnit> response) {
                    try {
                        // Any code other than 200 leaves the totals, tabs and listeners as they
                        // were.
                        if (response.code() == 200) {
                            App.setFreeUnit(response.body());
                            // The reply is cached in App for the next fragment on this number. The
                            // totals are then reset before counting, since countFreeUnits only
                            // adds; without the reset, cached and fresh entries would both count.
                            resetValuesToZero();
                            countFreeUnits(response.body().getFreeUnitArrayList());

                            final float interVoice = getInterVoicePercentage();
                            final float perData = getDataPercentage();
                            final float netSms = getNetSmsPercentage();
                            final float interSms = getInterSmsPercentage();
                            final float netVoice = getNetVoicePercentage();
                            final float offVoice = getOffVoicePercentage();
                            final float offSms = getOffSmsPercentage();


                            // The listeners are rebound so each tab tap uses this reply's
                            // percentages instead of the cached ones.
                            onnet1.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        onNetClicked(netSms, perData, netVoice);
                                    } catch (final Exception e) {

                                    }
                                }
                            });

                            offnet1.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        offNetClicked(offSms, perData, offVoice);
                                    } catch (final Exception e) {

                                    }

                                }
                            });

                            international1.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        internationalClicked(interSms, perData, interVoice);
                                    } catch (final Exception e) {

                                    }
                                }
                            });

                            // Redraws whichever tab the user last picked, including one chosen
                            // through the placeholder listeners while loading.
                            if (state == 0) {
                                onNetClicked(netSms, perData, netVoice);
                            } else if (state == 1) {
                                offNetClicked(offSms, perData, offVoice);
                            } else {
                                internationalClicked(interSms, perData, interVoice);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // Left empty, so a failed request, or one cancelled by a later getFreeUnits call
                // or onDestroy, changes nothing on screen.
                @Override
                public void onFailure(Call<FreeUnit> call, Throwable t) {


                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sets each usage total back to 0.0. With both sides of a pair at zero, the percentage getters
     * give NaN, which the tab methods show as 0 %, until the next count.
     */
    public void resetValuesToZero() {
        try {
            this.netVoiceUnused = 0.0d;
            this.gprsConverted = 0.0d;
            this.netSmsUnused = 0.0d;
            this.offSmsUnused = 0.0d;
            this.dataUnused = 0.0d;
            this.dataTotal = 0.0d;
            this.netSmsTotal = 0.0d;
            this.offSmsTotal = 0.0d;
            this.netVoiceTotal = 0.0d;
            this.offVoiceUnused = 0.0d;
            this.offVoiceTotal = 0.0d;
            this.interVoiceUnused = 0.0d;
            this.interVoiceTotal = 0.0d;
            this.interSmsUnused = 0.0d;
            this.interSmsTotal = 0.0d;
        } catch (final Exception e) {

        }
    }

}
