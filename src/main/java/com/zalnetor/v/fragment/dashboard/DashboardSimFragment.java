/*
 * Shows a SIM account dashboard inside an Android fragment. It covers remaining data, SMS and
 * voice allowances split into on-net, off-net and international tabs, a row of optional cards for
 * the current offer, credit balance, credit transfer and recharge, and cards for the latest bill
 * and the unbilled amount. onCreateView binds the views and reads the arguments, paints cached
 * free units from App when the cached number matches, requests fresh free units through Retrofit,
 * and then lays out the cards chosen in shared preferences. The four data cards first paint from
 * their own field, then from App's cached copy, and otherwise show a spinner; after that they
 * enqueue a request whose 200 reply replaces both the field and the cache. The usage counters are
 * shared fields that resetValuesToZero clears and countFreeUnits adds into, and state remembers
 * the chosen tab so a fresh reply redraws that tab.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.credittransfer.CreditTransferActivity;
import com.zalnetor.v.activity.datasim.DataSimActivity;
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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Created through the public no-argument constructor; every input arrives in the argument bundle
 * under the keys apiKey, mobileNumber, isPostpaid, isPrepaid and displayname, which onCreateView
 * reads.
 */
public class DashboardSimFragment extends Fragment{

	//fields
	String apiKey= "";
	/**
	 * Chooses the account every request asks about and forms the preference keys for the card
	 * layout. It must equal App.getMobileNumber() after trimming before any cached App value is
	 * shown. It starts empty and is set from the arguments in onCreateView.
	 */
	String mobileNumber = "";
	/**
	 * Both flags are read from the arguments without a default, so each is null when its key is
	 * absent; they are only forwarded as extras to the credit transfer and recharge screens.
	 */
	String isPostpaid = "";
	String isPrepaid = "";
	/**
	 * Pending Retrofit calls are kept here so onDestroy can cancel them, and getFreeUnits cancels
	 * its previous call before issuing a new one. Each card method overwrites its field, so only
	 * the latest call of each kind is held.
	 */
	Call<FreeUnit> getFreeUnits;
	Call<Invoice> getInvoice;
	Call<UnbilledAmount> getUnbilledAmount;
	Call<Balance> getBalance;
	Call<PrimaryOffer> getPrimaryOffering;
	/**
	 * Running totals that countFreeUnits fills and resetValuesToZero clears. Data totals hold
	 * amounts after scaling by the measure code. Voice totals hold amounts scaled by 3600, 60 or
	 * 1, and the tab methods divide voice by 60 before display. Each Unused/Total pair feeds one
	 * percentage getter.
	 */
	double dataUnused =0;
	double dataTotal = 0;
	double netSmsUnused =0;
	double netSmsTotal=0;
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
	 * Last payloads received. The card methods check these before App's cache, so a card method
	 * that runs again paints at once.
	 */
	Invoice invoice = null;
	UnbilledAmount unbilledAmount = null;
	Balance balance=null;
	PrimaryOffer primaryOffer = null;
	/**
	 * Inflated layout. It also supplies the Context for the API client, dialogs and preferences,
	 * so those calls fail until onCreateView has set it.
	 */
	View root = null;
	/**
	 * Selected usage tab: 0 is on-net, 1 is off-net, 2 is international. The tab handlers set it,
	 * and a free-units reply redraws whichever tab it names.
	 */
	int state = 0;
	TextView gbData = null,gb=null,gbDataSMS = null,gbDataCALL = null;
	LinearLayout onnet1=null,offnet1=null,international1=null;
	TextView smsPercent=null,callsPercent=null,gbPercent=null,international=null,offnet=null,onnet=null;
	DonutProgress dataProgress=null,smsProgress=null,callsProgress=null;
	/**
	 * Loaded from assets in onCreateView before displayUserWidgets runs, because the card methods
	 * apply them while the cards are built.
	 */
	Typeface typeBold ,typeLight ,typeRegular ,typeMedium ;
	/**
	 * "ar" when the device locale string starts with "ar", otherwise "en"; passed as the last
	 * argument of each request.
	 */
	String lang = "";
	/**
	 * Hex strings parsed by Color.parseColor at every tab switch. The selected tab's label gets
	 * the second color and the other two get the first.
	 */
	String tabunselectedTextColor = "#373737";
	String tabselectedTextColor = "#F6C533";
	//constructors
	public DashboardSimFragment(){}
	
	/**
	 * Cancels the five stored calls, each in its own try so a failure on one still lets the rest
	 * be cancelled. A null field means that request was not created, and it is skipped.
	 */
	@Override
    public void onDestroy() {

        super.onDestroy();

     	try{
     		if(getFreeUnits != null){
     			getFreeUnits.cancel();
     		}
     	}catch(Exception ex) {
     	}
       	
     	try{
     		if(getInvoice != null){
     			getInvoice.cancel();
     		}
     	}catch(Exception ex) {
     	}
       	
     	try{
     		if(getUnbilledAmount != null){
     			getUnbilledAmount.cancel();
     		}
     	}catch(Exception ex) {
       	}
     	
     	try{
     		if(getBalance != null){
     			getBalance.cancel();
     		}
     	}catch(Exception ex) {
       	}
     	
     	try{
     		if(getPrimaryOffering != null){
     			getPrimaryOffering.cancel();
     		}
     	}catch(Exception ex) {
       	}
     	
    	 	
    } 
	
	/**
	 * Shows a dialog that cannot be cancelled, with the message and a single OK button set as the
	 * negative button; tapping it dismisses the dialog. The animation style goes on the window
	 * after create and before show. Any exception, such as a null root before onCreateView, is
	 * swallowed and no dialog appears.
	 */
	public void alertMessage(String msg,final Boolean close) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(root.getContext());
			
			builder.setMessage(msg);
			
		    builder.setCancelable(false);
		    builder.setNegativeButton(""+getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
		        @Override
				public void onClick(DialogInterface dialog, int which) {
		        	
		        	if(close == true){
		        		
		        	}
		        	
		        	
		        }
		    });

			
			AlertDialog alert11 = builder.create();
		    alert11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		    alert11.show();
	   
	   }catch(Exception ex){
		   
	   }
	}

	/**
	 * Fills the latest-bill card from one of three sources, then requests a fresh invoice and
	 * makes a tap open the payment screen. The large figure is the sum of every non-null,
	 * non-blank invoice amount. The second line shows the last entry's amount as raw text.
	 * Example: amounts "120.5", " ", "79.504" total 200.004, which shows as "200", while the line
	 * shows "79.504". In the first two branches an amount that does not parse throws, and the
	 * outer catch then skips the request and the click handler.
	 */
	public void latestBilled(final View root){
		try{
			final ProgressBar progressbarLatestBill = (ProgressBar) root.findViewById(R.id.progressbarLatestBill);
			
			TextView textBill = (TextView) root.findViewById(R.id.textBill);
			TextView textBillNum = (TextView) root.findViewById(R.id.textBillNum);
			TextView duedate = (TextView) root.findViewById(R.id.duedate);
			duedate.setVisibility(View.VISIBLE);
			
			duedate.setTypeface(typeBold);
			textBill.setTypeface(typeLight);
			textBillNum.setTypeface(typeBold);
			
			// Fixed to Locale.US so the grouping and decimal marks do not follow an Arabic device
			// locale; 1234.567 formats as "1,234.57".
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			nf.setMaximumFractionDigits(2);
			
			// A payload this fragment already holds takes precedence over App's cache, and the
			// spinner hides because there is something to show.
			if(invoice != null){
				progressbarLatestBill.setVisibility(View.GONE);
				ArrayList<InvoiceList> invoiceList = invoice.getInvoiceLists();
				// An empty list shows "0" and leaves the second line empty.
				if(invoiceList.size() > 0){
					Double total = 0.0;
					for(int i = 0; i < invoiceList.size(); i++){
						if(invoiceList.get(i).getInvoiceAmount() != null && !invoiceList.get(i).getInvoiceAmount().trim().equals("")){
						    total = total + Double.parseDouble(invoiceList.get(i).getInvoiceAmount());
						}
					}
					
					textBillNum.setText(nf.format(total) + " "+getString(R.string.sar));
					duedate.setText(getResources().getString(R.string.latestBill)+" "+invoiceList.get(invoiceList.size()-1).getInvoiceAmount()+ " "+getResources().getString(R.string.sar));
				}else{
					textBillNum.setText("0" + " "+getString(R.string.sar));
					duedate.setText("");
				}
				
				textBill.setText(getResources().getString(R.string.latestBill));
				
			}else if(App.getInvoice() != null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)){
				progressbarLatestBill.setVisibility(View.GONE);
				invoice = App.getInvoice();
				
				ArrayList<InvoiceList> invoiceList = invoice.getInvoiceLists();
				if(invoiceList.size() > 0){
					Double total = 0.0;
					for(int i = 0; i < invoiceList.size(); i++){
						if(invoiceList.get(i).getInvoiceAmount() != null && !invoiceList.get(i).getInvoiceAmount().trim().equals("")){
						    total = total + Double.parseDouble(invoiceList.get(i).getInvoiceAmount());
						}
					}
					
					textBillNum.setText(nf.format(total) + " "+getString(R.string.sar));
					duedate.setText(getResources().getString(R.string.latestBill)+" "+invoiceList.get(invoiceList.size()-1).getInvoiceAmount()+ " "+getResources().getString(R.string.sar));
				}else{
					duedate.setText("");
					textBillNum.setText("0" + " "+getString(R.string.sar));
				}
				
				textBill.setText(getResources().getString(R.string.latestBill));
			}
			else{
				// With nothing to show, the texts are cleared and the spinner stays visible until
				// a callback hides it.
				progressbarLatestBill.setVisibility(View.VISIBLE);
				textBillNum.setText("");
				duedate.setText("");
				textBill.setText(getResources().getString(R.string.latestBill));
			}
			
				
			// Sent whichever branch ran above, so cached values get refreshed; the call is kept in
			// the field for onDestroy.
			this.getInvoice = App.getData(DashboardSimFragment.this.root.getContext()).getInvoice(apiKey,mobileNumber,lang);
			this.getInvoice.enqueue(new Callback<Invoice>() {

				@Override
				public void onResponse(Call<Invoice> call, Response<Invoice> invoiceResponse) {
				 try{
					 
					 // Hidden before the status check, so the spinner also goes away on a non-200
					 // reply.
					 progressbarLatestBill.setVisibility(View.GONE);
					 // A non-success response has a null body. It leaves the invoice, App's copy and
					 // the earlier text in place.
					 if(invoiceResponse.code() != 200){
						 return;
					 }
					 // Storing the invoice both in the field and in App lets the click handler and
					 // the cache branch above reuse it.
					 invoice = invoiceResponse.body();
					 App.setInvoice(invoice);
					 ArrayList<InvoiceList> invoiceList = invoice.getInvoiceLists();
					 // Uses the same total and last-entry rule as the cached branches.
					 if(invoiceList.size() > 0){
							Double total = 0.0;
							for(int i = 0; i < invoiceList.size(); i++){
								if(invoiceList.get(i).getInvoiceAmount() != null && !invoiceList.get(i).getInvoiceAmount().trim().equals("")){
								    total = total + Double.parseDouble(invoiceList.get(i).getInvoiceAmount());
								}
							}
							
							textBillNum.setText(nf.format(total) + " "+getString(R.string.sar));
							duedate.setText(getResources().getString(R.string.latestBill)+" "+invoiceList.get(invoiceList.size()-1).getInvoiceAmount()+ " "+getResources().getString(R.string.sar));
						 }else{
							 textBillNum.setText("0" + " "+getString(R.string.sar));
							 duedate.setText("");
						 }
						
					
						textBill.setText(getResources().getString(R.string.latestBill));
				   }
				 catch(Exception ex)
				 {
					 
				 }
				}

				@Override
				public void onFailure(Call<Invoice> call, Throwable t) {
					try{
						// A network failure only hides the spinner; whatever the branches above
						// painted stays on screen.
						progressbarLatestBill.setVisibility(View.GONE);
					}catch(Exception ex){}
				  
				}
			});

			
			RelativeLayout latestBillLayoutMain = (RelativeLayout) root.findViewById(R.id.latestBillLayoutMain);
			latestBillLayoutMain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The payment screen gets the fields of the last entry, the one the card
					// shows. With a null invoice or an empty list this throws, the catch swallows
					// it, and the tap does nothing.
					try{
						 Double total = 0.0;
						 for(int i = 0; i < invoice.getInvoiceLists().size(); i++)
						 {
							 if(invoice.getInvoiceLists().get(i).getInvoiceAmount() != null && !invoice.getInvoiceLists().get(i).getInvoiceAmount().trim().equals(""))
							 {
 						     	total = total + Double.parseDouble(invoice.getInvoiceLists().get(i).getInvoiceAmount());
							 }
						 }
						 Intent i = new Intent(getActivity(), PayInvoiceActivity.class);
						 // remainingAmount is the last entry's open amount and totalAmount its
						 // invoice amount, the same value the card's second line shows.
						 i.putExtra("remainingAmount", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getOpenAmount());
						 i.putExtra("totalAmount", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getInvoiceAmount());
						 i.putExtra("issueDate", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getInvoiceDate());
						 i.putExtra("dueDate", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getDueDate());
						 i.putExtra("apiKey", apiKey);
						 i.putExtra("mobileNumber", mobileNumber);
						 i.putExtra("invoiceNumber", invoice.getInvoiceLists().get(invoice.getInvoiceLists().size() - 1).getInvoiceNumber());
						 startActivity(i);
					}catch(Exception ex)
					{
						
					}
					   
				}
			});

		
		}catch(Exception ex)
		{
		}
	}
	

	/**
	 * Fills the unbilled-amount card with the same three-way choice as latestBilled: the field
	 * first, then App's cache for the matching number, otherwise a spinner. It then requests a
	 * fresh amount. A null or blank amount shows "0", and "1234.5" shows "1,234.5". Text that does
	 * not parse throws before the request, and the outer catch swallows it.
	 */
	public void unbilled(final View root){
		try{
				
			TextView unbilledAmountText = (TextView) root.findViewById(R.id.unbilledAmountText);
			final TextView unbilledAmountTextValue = (TextView) root.findViewById(R.id.unbilledAmountTextValue);
			final ProgressBar progressbarUnbilled = (ProgressBar) root.findViewById(R.id.progressbarUnbilled);
			
			unbilledAmountText.setTypeface(typeLight);
			unbilledAmountTextValue.setTypeface(typeBold);
			
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			nf.setMaximumFractionDigits(2);
			
			if(unbilledAmount != null)
			{
				progressbarUnbilled.setVisibility(View.GONE);
					
				// These lookups search the fragment's root, not the view passed in, so they reach
				// the card only when it is part of that tree. The other branches and the callback
				// do the same.
				TextView unbilledAmountText1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountText);
				TextView unbilledAmountTextValue1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountTextValue);
					
				if(unbilledAmount.getAmount() != null && !unbilledAmount.getAmount().trim().equals("")){
					unbilledAmountTextValue1.setText(nf.format(Double.parseDouble(unbilledAmount.getAmount())) + " "+getString(R.string.sar));
				}else{
					unbilledAmountTextValue1.setText("0" + " "+getString(R.string.sar));
				}
									
				unbilledAmountText1.setText(getResources().getString(R.string.unBilledAmount));
				
					
			}else if(App.getUnbilledAmount() != null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber))
			{
				
					
				progressbarUnbilled.setVisibility(View.GONE);
					
				unbilledAmount = App.getUnbilledAmount();
				TextView unbilledAmountText1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountText);
				TextView unbilledAmountTextValue1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountTextValue);
										
				if(unbilledAmount.getAmount() != null && !unbilledAmount.getAmount().trim().equals("")){
					unbilledAmountTextValue1.setText(nf.format(Double.parseDouble(unbilledAmount.getAmount())) + " "+getString(R.string.sar));
				}else{
					unbilledAmountTextValue1.setText("0" + " "+getString(R.string.sar));
				}
									
				unbilledAmountText1.setText(getResources().getString(R.string.unBilledAmount));
			}
			else{
				progressbarUnbilled.setVisibility(View.VISIBLE);
					
				TextView unbilledAmountText1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountText);
				TextView unbilledAmountTextValue1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountTextValue);
										
				unbilledAmountTextValue1.setText("");
				unbilledAmountText1.setText(getResources().getString(R.string.unBilledAmount));
			}
			
			
			this.getUnbilledAmount = App.getData(DashboardSimFragment.this.root.getContext()).getUnbilledAmount(apiKey,mobileNumber,lang);
			this.getUnbilledAmount.enqueue(new Callback<UnbilledAmount>() {

				@Override
				public void onResponse(Call<UnbilledAmount> call, Response<UnbilledAmount> unbilledAmountResponse) {
				 try{
					 progressbarUnbilled.setVisibility(View.GONE);
					    
					 // A non-success response gives a null body. It leaves the amount, App's copy and
					 // the earlier text in place.
					 if(unbilledAmountResponse.code() != 200){
						 return;
					 }
					 // Like the invoice, the amount is stored in both the field and App so a later
					 // run of this method paints it at once.
					 unbilledAmount =  unbilledAmountResponse.body();
					 App.setUnbilledAmount(unbilledAmount);
					 
					 TextView unbilledAmountText1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountText);
					 TextView unbilledAmountTextValue1 = (TextView) DashboardSimFragment.this.root.findViewById(R.id.unbilledAmountTextValue);
										
					 if(unbilledAmount.getAmount() != null && !unbilledAmount.getAmount().trim().equals("")){
						 Double total = Double.parseDouble(unbilledAmount.getAmount());
						 unbilledAmountTextValue1.setText(nf.format(total) + " "+getString(R.string.sar));
					 }else{
						 unbilledAmountTextValue1.setText("0" + " "+getString(R.string.sar));
					 }
										
					 unbilledAmountText1.setText(getResources().getString(R.string.unBilledAmount));
				     
				 }catch(Exception ex)
					{}
					
				}

				@Override
				public void onFailure(Call<UnbilledAmount> call, Throwable t) {
					try{
						progressbarUnbilled.setVisibility(View.GONE);
					}catch(Exception ex){}
				}
			});
	   }
	   catch(Exception ex){}
	}
	
	/**
	 * Fills the offer card with the offering name and expiry date. It uses the field first, then
	 * App's cache for the matching number, and otherwise empty texts with a spinner. It then
	 * requests the current primary offering. Only a 200 reply replaces the field, App's copy and
	 * the texts; any other reply or a failure just hides the spinner.
	 */
	public void bundle(final View root){
		try{
			final ProgressBar progressBarRecharge = (ProgressBar) root.findViewById(R.id.progressbarRecharge);
			final TextView offeringNameText = (TextView) root.findViewById(R.id.im100000121);
			final TextView expiryDateText = (TextView) root.findViewById(R.id.im100000111);
			
			
			if(primaryOffer != null)
			{
				offeringNameText.setText(""+primaryOffer.getOfferingName());
				expiryDateText.setText(""+primaryOffer.getExpiryDate());
				progressBarRecharge.setVisibility(View.GONE);
			}else if(App.getPrimaryOffer() != null  && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)){
				primaryOffer = App.getPrimaryOffer();
				offeringNameText.setText(""+primaryOffer.getOfferingName());
				expiryDateText.setText(""+primaryOffer.getExpiryDate());
				progressBarRecharge.setVisibility(View.GONE);
			}
			else{
				expiryDateText.setText("");
				offeringNameText.setText("");
				progressBarRecharge.setVisibility(View.VISIBLE);
			}
			
			offeringNameText.setTypeface(typeBold);
			offeringNameText.setTypeface(typeBold);
			
			// The second argument is the fixed string "N"; the stored call is the one onDestroy
			// cancels.
			this.getPrimaryOffering = App.getData(DashboardSimFragment.this.root.getContext()).getPrimaryOffering(apiKey, "N", mobileNumber,lang);
			this.getPrimaryOffering.enqueue(new Callback<PrimaryOffer>() {

				@Override
				public void onResponse(Call<PrimaryOffer> call, Response<PrimaryOffer> primaryofferResponse) {
				 try{
					 progressBarRecharge.setVisibility(View.GONE);
					    if(primaryofferResponse.code() == 200)	
					    {
					    	primaryOffer = primaryofferResponse.body();
					        App.setPrimaryOffer(primaryOffer);
					        
					        offeringNameText.setText(""+primaryOffer.getOfferingName());
							expiryDateText.setText(""+primaryOffer.getExpiryDate());
						}
						
				   }
				 catch(Exception ex)
				 {
				 }
				}

				@Override
				public void onFailure(Call<PrimaryOffer> call, Throwable t) {
				   	try{
				   		progressBarRecharge.setVisibility(View.GONE);
				   	}catch(Exception ex){}
				}
			});		
			
			
			
			// Wrapped separately so a missing label in this layout does not stop the click handler
			// below from being set.
			try{
				TextView currentCharges11 = (TextView) root.findViewById(R.id.currentCharges11);
				currentCharges11.setTypeface(typeLight);
			}catch(Exception ex){}
			
			RelativeLayout bundleLayout=(RelativeLayout)root.findViewById(R.id.rechargeMain11);
			bundleLayout.setOnClickListener(new View.OnClickListener() {
			        @Override
				public void onClick(View v) {
			        	try{
			        		
			        	}catch(Exception ex){}
			            }
			});
		}catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Shows the credit-transfer card and makes a tap open CreditTransferActivity with request code
	 * 1001, passing apiKey, mobileNumber, isPostpaid and isPrepaid. Unlike the four data cards, it
	 * sends no request of its own.
	 */
	public void creditTransferMain(final View root){
		try{
			final RelativeLayout creditsTransferMain=(RelativeLayout)root.findViewById(R.id.creditsTransferMain);
			
			TextView currentCharges100 = (TextView) root.findViewById(R.id.currentCharges100);
			currentCharges100.setTypeface(typeLight);
			
			creditsTransferMain.setVisibility(View.VISIBLE);
			
			creditsTransferMain.setOnClickListener(new View.OnClickListener() {
		        @Override
				public void onClick(View v) {
		        	try{
			           		// On Lollipop and later the screen opens with a clip-reveal
			           		// transition. Earlier versions start it plainly with the same extras
			           		// and request code.
			           		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			           			
			           			Intent i = new Intent(DashboardSimFragment.this.root.getContext(), CreditTransferActivity.class);
			           			i.putExtra("apiKey", apiKey);
			           	    	i.putExtra("mobileNumber", mobileNumber);
			           	    	i.putExtra("isPostpaid", isPostpaid);
			           	 	    i.putExtra("isPrepaid", isPrepaid);
			           	 	    
			           			
			           			
			           			// The start offset, measured from the card, is the card's own
			           			// measured width and height, which is its bottom-right corner. The
			           			// last two arguments are the fragment root's width and height.
			           			ActivityOptionsCompat compat = ActivityOptionsCompat.
			           		    makeClipRevealAnimation(creditsTransferMain, creditsTransferMain.getMeasuredWidth(), creditsTransferMain.getMeasuredHeight(), DashboardSimFragment.this.root.getWidth(), DashboardSimFragment.this.root.getHeight());
			           			startActivityForResult(i, 1001, compat.toBundle());
			           		}else{
			           			
			           			Intent i = new Intent(DashboardSimFragment.this.root.getContext(), CreditTransferActivity.class);
			           			i.putExtra("mobileNumber", mobileNumber);
		        	   	    	i.putExtra("isPostpaid", isPostpaid);
		        	   	    	i.putExtra("apiKey", apiKey);
		        	    		i.putExtra("isPrepaid", isPrepaid);
		        	    		
			        	    	startActivityForResult(i, 1001);
			  			
			           		}
		    			
		        	}catch(Exception ex)
		        	{
		        	}
		        }
		    });
		
		}catch(Exception ex)
	    {
	    	
	    }
	}
		
	
	/**
	 * Fills the credit card from the balance's total amount. It follows the same three-way choice
	 * and refresh request as the other data cards. A null or blank total shows "0", and "15.256"
	 * shows "15.26".
	 */
	public void creditsMain(final View root){
		try{
			TextView creditsLabel = (TextView) root.findViewById(R.id.creditsBill);
			final TextView creditsAmountText = (TextView) root.findViewById(R.id.creditsBillNum);
			final ProgressBar progressBarBillNum = (ProgressBar) root.findViewById(R.id.progressbarBillNum);
			
			creditsLabel.setTypeface(typeLight);
			creditsAmountText.setTypeface(typeBold);
			
			getResources();
			
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			nf.setMaximumFractionDigits(2);
			
			if(this.balance != null)
			{
				
				
				    if(balance.getTotalAmount() != null && !balance.getTotalAmount().trim().equals("")){
				    	creditsAmountText.setText(nf.format(Double.parseDouble(balance.getTotalAmount())) + " "+getString(R.string.sar));
				    	creditsLabel.setText(getResources().getString(R.string.creditscapital));
				    	progressBarBillNum.setVisibility(View.GONE);
					}else{
						creditsAmountText.setText("0" + " "+getString(R.string.sar));
						creditsLabel.setText(getResources().getString(R.string.creditscapital));
						progressBarBillNum.setVisibility(View.GONE);
					}
					
				
			}else if(App.getBalanceValue() != null && App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber)){
				
					// App's balance is copied into the field, so a later run of this method takes
					// the first branch.
					this.balance = App.getBalanceValue();
					if(balance.getTotalAmount() != null && !balance.getTotalAmount().trim().equals("")){
					   	 creditsAmountText.setText(nf.format(Double.parseDouble(balance.getTotalAmount())) + " "+getString(R.string.sar));
					   	 creditsLabel.setText(getResources().getString(R.string.creditscapital));
					   	 progressBarBillNum.setVisibility(View.GONE);
					}else{
						creditsAmountText.setText("0" + " "+getString(R.string.sar));
						creditsLabel.setText(getResources().getString(R.string.creditscapital));
						progressBarBillNum.setVisibility(View.GONE);
					}
					
				
			}
			else{
					creditsAmountText.setText("");
				   	creditsLabel.setText(getResources().getString(R.string.creditscapital));
				   	progressBarBillNum.setVisibility(View.VISIBLE);
			}
			
			// Sent whichever branch painted. A 200 reply updates both the field and App's copy.
			this.getBalance = App.getData(DashboardSimFragment.this.root.getContext()).getBalance(apiKey,mobileNumber,lang);
			this.getBalance.enqueue(new Callback<Balance>() {

				@Override
				public void onResponse(Call<Balance> call, Response<Balance> resp) {
				 try{
				   	progressBarBillNum.setVisibility(View.GONE);
				   	    // A non-success response has a null body; the balance and App's copy stay.
				   	    if(resp.code() != 200){
				   	    	return;
				   	    }
				   		balance = resp.body();
				   	    App.setBalanceValue(balance);
				   	    
				   	    // Here root is the method's parameter, the inflated card, not the fragment
				   	    // field, so these lookups find this card's own views.
				   	    TextView creditsLabel = (TextView) root.findViewById(R.id.creditsBill);
					    TextView creditsAmountText = (TextView) root.findViewById(R.id.creditsBillNum);
					   
					    if(balance.getTotalAmount() != null && !balance.getTotalAmount().trim().equals("")){
							 Double total = Double.parseDouble(balance.getTotalAmount());
							 creditsAmountText.setText(nf.format(total) + " "+getString(R.string.sar));
							 creditsLabel.setText(getResources().getString(R.string.creditscapital));
						 }else{
							 creditsAmountText.setText("0" + " "+getString(R.string.sar));
							 creditsLabel.setText(getResources().getString(R.string.creditscapital));
						 }
					    creditsLabel.setText(getResources().getString(R.string.creditscapital));
				    
				 }catch(Exception ex){}
				}

				@Override
				public void onFailure(Call<Balance> call, Throwable t) {
					try{
						progressBarBillNum.setVisibility(View.GONE);
					}catch(Exception ex){}
				}
			});
	
		
	}catch(Exception ex){}
	}
	
	/**
	 * Styles the recharge card's label and makes a tap open RechargeActivityTab the same way the
	 * credit-transfer card opens its screen, with request code 1001 and the same four extras. The
	 * label step has its own try, so a failure there still lets the tap handler be set.
	 */
	public void recharge(final View root){
		try{
			TextView currentCharges = (TextView) root.findViewById(R.id.currentCharges);
			currentCharges.setTypeface(typeLight);
		}catch(Exception ex){
			
		}
		
		try{
			final RelativeLayout rechargeLayout=(RelativeLayout)root.findViewById(R.id.rechargeMain);
			
			rechargeLayout.setOnClickListener(new View.OnClickListener() {
		        @Override
				public void onClick(View v) {
		        	try{
		           		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		           			
		           			Intent i = new Intent(DashboardSimFragment.this.root.getContext(), RechargeActivityTab.class);
		           			i.putExtra("apiKey", apiKey);
		           	    	i.putExtra("mobileNumber", mobileNumber);
		           	    	i.putExtra("isPostpaid", isPostpaid);
		           	 	    i.putExtra("isPrepaid", isPrepaid);
		           			
		           			
		           			ActivityOptionsCompat compat = ActivityOptionsCompat.
		           		    makeClipRevealAnimation(rechargeLayout, rechargeLayout.getMeasuredWidth(), rechargeLayout.getMeasuredHeight(), DashboardSimFragment.this.root.getWidth(), DashboardSimFragment.this.root.getHeight());
		           			startActivityForResult(i, 1001, compat.toBundle());
		           		}else{
		           			
		           			Intent i = new Intent(DashboardSimFragment.this.root.getContext(), RechargeActivityTab.class);
		           			i.putExtra("mobileNumber", mobileNumber);
	        	   	    	i.putExtra("isPostpaid", isPostpaid);
	        	   	    	i.putExtra("apiKey", apiKey);
	        	    		i.putExtra("isPrepaid", isPrepaid);
	        	    		
		        	    	startActivityForResult(i, 1001);
		  			
		           		}
		        		
		        	}catch(Exception ex)
		        	{
		        		
		        	}
		        }
		    });
		}catch(Exception ex){}
	    	
	            
	}
	/**
	 * Rebuilds the card row from per-number boolean preferences named
	 * "<mobileNumber>_widgets_...". Enabled cards go into up to four slots in a fixed order:
	 * bundle, credits, credit transfer, recharge. linear5 and linear6 sit in prepaidlayout, and
	 * linear7 and linear8 in prepaidlayout2; a row is made visible only when a card lands in it.
	 * With default preferences, bundle goes to linear5, credits to linear6 and recharge to
	 * linear7.
	 */
	public void displayUserWidgets(){
		try{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(root.getContext());
			// Defaults when a key is missing: credits, recharge and bundle are on; credit
			// transfer, unbilled and latest bill are off.
			Boolean credits = pref.getBoolean(mobileNumber+"_"+"widgets_credits",true);
			Boolean recharge = pref.getBoolean(mobileNumber+"_"+"widgets_recharge",true);
			Boolean creditstransfer = pref.getBoolean(mobileNumber+"_"+"widgets_credittransfer",false);
			Boolean bundle = pref.getBoolean(mobileNumber+"_"+"widgets_bundle",true);
			Boolean unbilled = pref.getBoolean(mobileNumber+"_"+"widgets_unbilled",false);
			Boolean latest = pref.getBoolean(mobileNumber+"_"+"widgets_latestBill",false);
			
			
			LinearLayout postpaidlayout2 = (LinearLayout)root.findViewById(R.id.postpaidlayout2);
			LinearLayout postpaidlayout = (LinearLayout)root.findViewById(R.id.postpaidlayout);
			
			LinearLayout prepaidlayout = (LinearLayout)root.findViewById(R.id.prepaidlayout);
			LinearLayout prepaidlayout2 = (LinearLayout)root.findViewById(R.id.prepaidlayout2);
			
			// All four rows start hidden and every slot is emptied, so running this again does not
			// stack duplicate cards.
			prepaidlayout.setVisibility(View.GONE);
			prepaidlayout2.setVisibility(View.GONE);
			
			postpaidlayout.setVisibility(View.GONE);
			postpaidlayout2.setVisibility(View.GONE);
			
			LinearLayout linear1 = (LinearLayout)root.findViewById(R.id.linear1);
			LinearLayout linear2 = (LinearLayout)root.findViewById(R.id.linear2);
			
			LinearLayout linear3 = (LinearLayout)root.findViewById(R.id.linear3);
			LinearLayout linear4 = (LinearLayout)root.findViewById(R.id.linear4);
			
			LinearLayout linear5 = (LinearLayout)root.findViewById(R.id.linear5);
			LinearLayout linear6 = (LinearLayout)root.findViewById(R.id.linear6);
			
			LinearLayout linear7 = (LinearLayout)root.findViewById(R.id.linear7);
			LinearLayout linear8 = (LinearLayout)root.findViewById(R.id.linear8);
			
			linear1.removeAllViews();
			linear2.removeAllViews();
			
			linear3.removeAllViews();
			linear4.removeAllViews();
			
			linear5.removeAllViews();
			linear6.removeAllViews();
			
			linear7.removeAllViews();
			linear8.removeAllViews();
			
			
			// number of widget slots filled so far
			int filledSlots = 0;
			
			
			if(bundle == true)
			{
				prepaidlayout.setVisibility(View.VISIBLE);
				View view1 = null;
				// Inflating with a null parent means layout attributes on the card's root are not
				// applied, and the card takes the slot's default parameters when added. bundle()
				// then wires the card up and sends its request.
				view1 = getActivity().getLayoutInflater().inflate(R.layout.rechargetransfer, null);
				linear5.addView(view1);
				bundle(view1);
				ImageView marker = (ImageView)view1.findViewById(R.id.asdada);
				marker.setVisibility(View.INVISIBLE);
				filledSlots = filledSlots + 1;
				
			}
			
			
			// Bundle is the only card placed before this point, so filledSlots can only be 0 or 1,
			// and the two branches cover every case.
			if(credits == true)
			{
				// filledSlots is the index of the next free slot. Each placed widget except
				// recharge advances it.
				if(filledSlots == 0)
		    	{
					filledSlots = filledSlots + 1;
					prepaidlayout.setVisibility(View.VISIBLE);
					View view2 = getActivity().getLayoutInflater().inflate(R.layout.creditsmain, null);
					linear5.addView(view2);
					creditsMain(view2);
					
		    	}
		    	else if(filledSlots == 1)
		    	{
		    		filledSlots = filledSlots + 1;
		    		prepaidlayout.setVisibility(View.VISIBLE);
					View view2 = getActivity().getLayoutInflater().inflate(R.layout.creditsmain, null);
					linear6.addView(view2);
					creditsMain(view2);
		    	}
			}
			
			// Bundle and credits fill at most two slots before this point, so 0, 1 and 2 cover
			// every case; the third slot opens the second row.
			if(creditstransfer == true)
			{
				if(filledSlots == 0)
		    	{
					filledSlots = filledSlots + 1;
					prepaidlayout.setVisibility(View.VISIBLE);
					View view3 = getActivity().getLayoutInflater().inflate(R.layout.creditstransfermain, null);
					linear5.addView(view3);
					creditTransferMain(view3);
		    	}
		    	else if(filledSlots == 1)
		    	{
		    		filledSlots = filledSlots + 1;
		    		prepaidlayout.setVisibility(View.VISIBLE);
					View view3 = getActivity().getLayoutInflater().inflate(R.layout.creditstransfermain, null);
					linear6.addView(view3);
					creditTransferMain(view3);
		    	}
		    	else if(filledSlots == 2)
		    	{
		    		filledSlots = filledSlots + 1;
		    		prepaidlayout2.setVisibility(View.VISIBLE);
					View view3 = getActivity().getLayoutInflater().inflate(R.layout.creditstransfermain, null);
					linear7.addView(view3);
					creditTransferMain(view3);
					
		    	}
			}
			
			
			// Recharge is placed last and does not advance filledSlots, so it takes whatever slot
			// is next. With all four widgets enabled it lands in linear8.
			if(recharge == true)
			{
				// Up to three cards come before recharge, so the values 0 to 3 are all handled.
				if(filledSlots == 0)
		    	{
					prepaidlayout.setVisibility(View.VISIBLE);
					View view4 = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
					linear5.addView(view4);
					recharge(view4);
		    	}
		    	else if(filledSlots == 1)
		    	{
		    		prepaidlayout.setVisibility(View.VISIBLE);
					View view4 = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
					linear6.addView(view4);
					recharge(view4);
		    	}
		    	else if(filledSlots == 2)
		    	{
		    		prepaidlayout2.setVisibility(View.VISIBLE);
					View view4 = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
					linear7.addView(view4);
					recharge(view4);
		    	}
		    	else if(filledSlots == 3)
		    	{
		    		prepaidlayout2.setVisibility(View.VISIBLE);
					View view4 = getActivity().getLayoutInflater().inflate(R.layout.lastwidget, null);
					linear8.addView(view4);
					recharge(view4);
		    	}
			}
			
			
			
		}catch(Exception ex){
		}
}
	
	/**
	 * Adds each free-unit entry to the counters whose type names it contains. It never clears the
	 * counters, so a caller must run resetValuesToZero first or amounts pile up across calls.
	 * Entries with a null type are skipped. A null measure unit on a voice or GPRS entry throws,
	 * and the catch ends the loop with earlier entries already counted.
	 */
	public void countFreeUnits(ArrayList<FreeUnitList> freeUnitsList){
		try{
			
			for(int i = 0; i < freeUnitsList.size(); i++){
				FreeUnitList freeUnitList = freeUnitsList.get(i);
				if(freeUnitList.getFreeUnitType() != null){
					// Matching uses contains() on the upper-cased type, so one type can feed
					// several counters. A NATIONAL_SMS type adds to both the on-net and off-net
					// SMS totals. "INTERNATIONAL_SMS" also contains "NATIONAL_SMS", so it is left
					// out there and adds to the international SMS totals only.
					if(freeUnitList.getFreeUnitType().toUpperCase().contains("ONNET_SMS") || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_SMS") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_SMS"))){
						netSmsUnused = netSmsUnused + freeUnitList.getTotalUnusedAmount();
					    netSmsTotal = netSmsTotal + freeUnitList.getTotalInitialAmount();
				    }
				    if(freeUnitList.getFreeUnitType().toUpperCase().contains("OFFNET_SMS")  || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_SMS") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_SMS"))){
					    offSmsUnused = offSmsUnused + freeUnitList.getTotalUnusedAmount();
					    offSmsTotal = offSmsTotal + freeUnitList.getTotalInitialAmount();
				    }
				    if(freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_SMS")){
					    interSmsUnused = interSmsUnused + freeUnitList.getTotalUnusedAmount();
					    interSmsTotal = interSmsTotal + freeUnitList.getTotalInitialAmount();
				    }
				    // The same substring rule applies to voice. NATIONAL_VOICE feeds both on-net
				    // and off-net. INTERNATIONAL_VOICE, which also contains NATIONAL_VOICE, feeds
				    // the international voice counters only.
				    if(freeUnitList.getFreeUnitType().toUpperCase().contains("INTRA_CUG") || freeUnitList.getFreeUnitType().toUpperCase().contains("ONNET_VOICE") || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_VOICE") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_VOICE"))){
					    // Voice amounts are scaled by their measure code before adding: 1005 by
					    // 3600, 1004 by 60, and 1003 as is; any other code adds nothing. Example:
					    // 2 unused under 1005 adds 7200, and 30 under 1004 adds 1800. INTRA_CUG
					    // entries count as on-net as well.
					    if(freeUnitList.getMeasureUnit().trim().equals("1005")){
					    	netVoiceUnused = netVoiceUnused + (freeUnitList.getTotalUnusedAmount()* 60 * 60);
							netVoiceTotal = netVoiceTotal + (freeUnitList.getTotalInitialAmount() * 60 * 60);
					    }else if(freeUnitList.getMeasureUnit().trim().equals("1004")){
					    	netVoiceUnused = netVoiceUnused + (freeUnitList.getTotalUnusedAmount()*60);
							netVoiceTotal = netVoiceTotal + (freeUnitList.getTotalInitialAmount() * 60);
					    }else if(freeUnitList.getMeasureUnit().trim().equals("1003")){
							netVoiceUnused = netVoiceUnused + freeUnitList.getTotalUnusedAmount();
						    netVoiceTotal = netVoiceTotal + freeUnitList.getTotalInitialAmount();
					    }
				    }
				    // OFF_CUG and OFFNET_VOICE feed the off-net counters, as does plain
				    // NATIONAL_VOICE, with the same code scaling as on-net.
				    if(freeUnitList.getFreeUnitType().toUpperCase().contains("OFF_CUG") || freeUnitList.getFreeUnitType().toUpperCase().contains("OFFNET_VOICE") || (freeUnitList.getFreeUnitType().toUpperCase().contains("NATIONAL_VOICE") && !freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_VOICE"))){
				    	if(freeUnitList.getMeasureUnit().trim().equals("1005")){
				    		offVoiceUnused = offVoiceUnused + (freeUnitList.getTotalUnusedAmount()* 60 * 60);
			                offVoiceTotal = offVoiceTotal + (freeUnitList.getTotalInitialAmount() * 60 * 60);
				    	}else if(freeUnitList.getMeasureUnit().trim().equals("1004")){
				    		offVoiceUnused = offVoiceUnused + (freeUnitList.getTotalUnusedAmount()*60);
			 				offVoiceTotal = offVoiceTotal + (freeUnitList.getTotalInitialAmount() * 60);
				    	}else if(freeUnitList.getMeasureUnit().trim().equals("1003")){
	 						offVoiceUnused = offVoiceUnused + freeUnitList.getTotalUnusedAmount();
	 						offVoiceTotal = offVoiceTotal + freeUnitList.getTotalInitialAmount();
				    	}
				    	
				    }
				    // Uses the same three codes and factors as the other voice counters.
				    if(freeUnitList.getFreeUnitType().toUpperCase().contains("INTERNATIONAL_VOICE")){
				    		
				    		if(freeUnitList.getMeasureUnit().trim().equals("1005")){
				    			interVoiceUnused = interVoiceUnused + (freeUnitList.getTotalUnusedAmount()* 60 * 60);
					            interVoiceTotal = interVoiceTotal + (freeUnitList.getTotalInitialAmount() * 60 * 60);
				    		}else if(freeUnitList.getMeasureUnit().trim().equals("1004")){
				    			interVoiceUnused = interVoiceUnused + (freeUnitList.getTotalUnusedAmount()*60);
					 			 interVoiceTotal = interVoiceTotal + (freeUnitList.getTotalInitialAmount() * 60);
				    		}else if(freeUnitList.getMeasureUnit().trim().equals("1003")){
				    			interVoiceUnused = interVoiceUnused + freeUnitList.getTotalUnusedAmount();
			 					 interVoiceTotal = interVoiceTotal + freeUnitList.getTotalInitialAmount();
				    		}
			 		}
				    // Any type containing GPRS feeds the data counters. 1109 is scaled by
				    // 1,000,000, 1108 by 1000, 1107 is added as is, and 1106 is divided by 1000;
				    // other codes add nothing. Example: 1.5 under 1108 adds 1500, which
				    // displayDataValue shows as 1 MB after dividing by 1024 and rounding.
				    if(freeUnitList.getFreeUnitType().toUpperCase().contains("GPRS")){
				    	if(freeUnitList.getMeasureUnit().trim().equals("1109")){
						    dataUnused = dataUnused + (freeUnitList.getTotalUnusedAmount()*1000000.0);
						    dataTotal = dataTotal + (freeUnitList.getTotalInitialAmount()*1000000.0);
				    	}else if(freeUnitList.getMeasureUnit().trim().equals("1108")){
						    dataUnused = dataUnused + (freeUnitList.getTotalUnusedAmount()*1000.0);
						    dataTotal = dataTotal + (freeUnitList.getTotalInitialAmount()*1000.0);
				    	}else if(freeUnitList.getMeasureUnit().trim().equals("1107")){
						    dataUnused = dataUnused + freeUnitList.getTotalUnusedAmount();
						    dataTotal = dataTotal + freeUnitList.getTotalInitialAmount();
				    	}else if(freeUnitList.getMeasureUnit().trim().equals("1106")){
						    dataUnused = dataUnused + (freeUnitList.getTotalUnusedAmount()/1000.0);
						    dataTotal = dataTotal + (freeUnitList.getTotalInitialAmount()/1000.0);
				    	}
				    }
				}
			}
			
		}catch(Exception ex){
		}
	}
	
	
	/**
	 * Returns the remaining share, unused over total times 100, computed in float: 300 unused of
	 * 1200 gives 25. A zero total does not throw in float arithmetic: 0 over 0 gives NaN, and a
	 * positive amount over 0 gives infinity. The international tab uses this value.
	 */
	public float getInterVoicePercentage(){
		
		try{
			float percentage = (float) interVoiceUnused / (float) interVoiceTotal * 100;
			return percentage;
		}
		catch(Exception ex){
			return 0f;
		}
	}
	
	/**
	 * The one data figure every tab shows, since all three tab handlers receive this value.
	 * Example: 750,000 unused of 3,000,000 gives 25.
	 */
	public float getDataPercentage(){
		try{
			float percentage = (float) dataUnused / (float) dataTotal * 100;
			return percentage;
		}
		catch(Exception ex){
			return 0f;
		}
	}
	
	/**
	 * Feeds the on-net tab's SMS percentage with the same unused-over-total rule.
	 */
	public float getNetSmsPercentage(){
		try{	
			float percentage = (float) netSmsUnused / (float) netSmsTotal * 100;
			return percentage;
		}
		catch(Exception ex){
			return 0f;
		}
	}
	
	/**
	 * Feeds the international tab's SMS percentage.
	 */
	public float getInterSmsPercentage(){
		try{
			float percentage = (float) interSmsUnused / (float) interSmsTotal * 100;
			return percentage;
		}
		catch(Exception ex){
			return 0f;
		}
	}
	
	/**
	 * Feeds the on-net tab's call percentage.
	 */
	public float getNetVoicePercentage(){
		try{
			float percentage = (float) netVoiceUnused / (float) netVoiceTotal * 100;
			return percentage;
		}
		catch(Exception ex){
			return 0f;
		}
	}
	
	/**
	 * Feeds the off-net tab's call percentage.
	 */
	public float getOffVoicePercentage(){
		try{
			float percentage = (float) offVoiceUnused / (float) offVoiceTotal * 100;
			return percentage;
		}
		catch(Exception ex){
			return 0f;
		}
	}
	
	/**
	 * Feeds the off-net tab's SMS percentage.
	 */
	public float getOffSmsPercentage(){
		try{
			float percentage = (float) offSmsUnused / (float) offSmsTotal * 100;
			return percentage;
		}
		catch(Exception ex){
			return 0f;
		}
	}
	
	/**
	 * Writes the remaining data into gbData and picks the unit shown in gb from dataUnused. Above
	 * 1,024,000 it divides by 1,024,000 and keeps up to two decimals, so 1,536,000 shows "1.5" GB.
	 * Above 1024 it divides by 1024 and rounds half up to a whole number: 5000 gives 4.88 plus
	 * 0.5, cut to 5 MB. At 1024 or less the value itself is rounded: 700.4 shows 700 KB, and
	 * exactly 1024 shows "1,024" KB.
	 */
	public void displayDataValue(){
		try{
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			nf.setMaximumFractionDigits(2);
			
			if(dataUnused > (1024*1000)){
				double divisor= 1024*1000;
				double data = dataUnused/(divisor);
				String dataText= "";
				
				dataText = ""+nf.format(data);
				
				gbData.setText(""+dataText);
				gb.setText("GB");
				
			}else if(dataUnused > 1024){
				double divisor= 1024;
				
				double data = dataUnused/(divisor);
				data = data + 0.5;
				
				String dataText="";
				
				// rounded to whole megabytes
				dataText = nf.format((int) data);
				gbData.setText(""+dataText);
				gb.setText("MB");
			}
			else
			{
				double divisor= 1;
				
				double data = dataUnused/(divisor);
				data = data + 0.5;
				
				String dataText="";
				
				// rounded to whole kilobytes
				dataText = nf.format((int) data);
				gbData.setText(""+dataText);
				gb.setText("KB");
			}
			
		}
		catch(Exception ex){}
	}
	
	//methods
	public void onNetClicked(final float percentageSms,final float percentageData,final float percentageCall){
		// Selects the on-net tab. It sets state to 0, moves the highlight and colors, and writes
		// the three percentages cut to whole numbers, so 73.9 shows "73 %" and sets the donut to
		// 7300. Casting NaN to int gives 0, so an empty allowance reads "0 %". Voice is divided by
		// 60 and floored, so 3725 becomes 62. The data text comes from displayDataValue and is the
		// same on every tab.
		try{
			state = 0;
			international.setTextColor(Color.parseColor(tabunselectedTextColor));
			offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
			onnet.setTextColor(Color.parseColor(tabselectedTextColor));
			
			onnet1.setBackgroundResource(R.drawable.borderf);
			offnet1.setBackgroundColor(Color.TRANSPARENT);
			international1.setBackgroundColor(Color.TRANSPARENT);
			
			smsPercent.setText((int) percentageSms+" %");
			gbPercent.setText((int) percentageData+" %");
			callsPercent.setText((int) percentageCall+" %");
			
			dataProgress.setProgress(((int) percentageData)*100);
			smsProgress.setProgress(((int) percentageSms)*100);
			callsProgress.setProgress(((int) percentageCall)*100);
			
			List<ArcProgressStackView.Model> models = new ArrayList<>();
			models.add(new ArcProgressStackView.Model(""+getString(R.string.data_usage1), percentageData, getResources().getColor(R.color.lightpink), getResources().getColor(R.color.pink)));
			models.add(new ArcProgressStackView.Model(getString(R.string.sms), percentageSms, getResources().getColor(R.color.lightorange), getResources().getColor(R.color.orange)));
	        models.add(new ArcProgressStackView.Model(getString(R.string.min), percentageCall, getResources().getColor(R.color.lightblue), getResources().getColor(R.color.bluebast)));
	        
		
	        displayDataValue();
	        
	        // SMS counts are cut to an int before formatting, so 1234.7 shows "1,234".
	        gbDataSMS.setText(""+NumberFormat.getNumberInstance(Locale.US).format((int) this.netSmsUnused));
	        
	        double minutes = this.netVoiceUnused/60;
	        minutes = Math.floor(minutes);
	        
	        gbDataCALL.setText(""+NumberFormat.getNumberInstance(Locale.US).format((int) minutes));
	        
		}catch(Exception ex){}
		
	}
	
	public void internationalClicked(float percentageSms,float percentageData,float percentageCall){
		// Same steps as onNetClicked for the international tab: state 2, the highlight on
		// international1, and the international SMS and voice counts. Voice again shows as the
		// floor of the amount over 60.
		try{
			state = 2;
			international.setTextColor(Color.parseColor(tabselectedTextColor));
			offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
			onnet.setTextColor(Color.parseColor(tabunselectedTextColor));
			
			international1.setBackgroundResource(R.drawable.borderf);
			onnet1.setBackgroundColor(Color.TRANSPARENT);
			offnet1.setBackgroundColor(Color.TRANSPARENT);
			
			smsPercent.setText((int) percentageSms+" %");
			gbPercent.setText((int) percentageData+" %");
			callsPercent.setText((int) percentageCall+" %");
			
			List<ArcProgressStackView.Model> models = new ArrayList<>();
			models.add(new ArcProgressStackView.Model(""+getString(R.string.data_usage1), percentageData, getResources().getColor(R.color.lightpink), getResources().getColor(R.color.pink)));
			models.add(new ArcProgressStackView.Model(getString(R.string.sms), percentageSms, getResources().getColor(R.color.lightorange), getResources().getColor(R.color.orange)));
	        models.add(new ArcProgressStackView.Model(getString(R.string.min), percentageCall, getResources().getColor(R.color.lightblue), getResources().getColor(R.color.bluebast)));
	        
	        dataProgress.setProgress(((int) percentageData)*100);
			smsProgress.setProgress(((int) percentageSms)*100);
			callsProgress.setProgress(((int) percentageCall)*100);
	
	        displayDataValue();
	        gbDataSMS.setText(""+NumberFormat.getNumberInstance(Locale.US).format((int) this.interSmsUnused));
	        
	        double minutes = this.interVoiceUnused/60;
	        minutes = Math.floor(minutes);
	        gbDataCALL.setText(""+NumberFormat.getNumberInstance(Locale.US).format((int) minutes));
	        
        
		}catch(Exception ex){}
	}
	
	public void offNetClicked(final float percentageSms,final float percentageData, float percentageCall){
		// Same steps for the off-net tab: state 1, the highlight on offnet1, and the off-net SMS
		// and voice counts.
		try{
			state = 1;
			international.setTextColor(Color.parseColor(tabunselectedTextColor));
			offnet.setTextColor(Color.parseColor(tabselectedTextColor));
			onnet.setTextColor(Color.parseColor(tabunselectedTextColor));
			
			offnet1.setBackgroundResource(R.drawable.borderf);
			onnet1.setBackgroundColor(Color.TRANSPARENT);
			international1.setBackgroundColor(Color.TRANSPARENT);
	
			smsPercent.setText((int) percentageSms+" %");
			gbPercent.setText((int) percentageData+" %");
			callsPercent.setText((int) percentageCall+" %");
			
			dataProgress.setProgress(((int) percentageData)*100);
			smsProgress.setProgress(((int) percentageSms)*100);
			callsProgress.setProgress(((int) percentageCall)*100);
			
			List<ArcProgressStackView.Model> models = new ArrayList<>();
			models.add(new ArcProgressStackView.Model(""+getString(R.string.data_usage1), percentageData, getResources().getColor(R.color.lightpink), getResources().getColor(R.color.pink)));
			models.add(new ArcProgressStackView.Model(getString(R.string.sms), percentageSms, getResources().getColor(R.color.lightorange), getResources().getColor(R.color.orange)));
	        models.add(new ArcProgressStackView.Model(getString(R.string.min), percentageCall, getResources().getColor(R.color.lightblue), getResources().getColor(R.color.bluebast)));
	        
	        displayDataValue();
	        
	        gbDataSMS.setText(""+NumberFormat.getNumberInstance(Locale.US).format((int) this.offSmsUnused));
	        
	        double minutes = this.offVoiceUnused/60;
	        minutes = Math.floor(minutes);
	        gbDataCALL.setText(""+NumberFormat.getNumberInstance(Locale.US).format((int) minutes));
	        
		}catch(Exception ex){}
	
	}
	
	public void getUnitsOffline(){
		// Paints usage from App's cached free units without a request. It does not reset the
		// counters first, so it relies on onCreateView having zeroed them just before. The
		// listeners keep the percentages computed here until a free-units reply replaces them. It
		// ends on the on-net tab whatever state holds, and a null cache throws and is swallowed.
		try{
			
			
			
			countFreeUnits(App.getFreeUnit().getFreeUnitArrayList());
			
			final float interVoice = getInterVoicePercentage();
			final float perData = getDataPercentage();
			final float netSms = getNetSmsPercentage();
			final float interSms = getInterSmsPercentage();
			final float netVoice = getNetVoicePercentage();
			final float offVoice = getOffVoicePercentage();
			final float offSms = getOffSmsPercentage();
			
			//action listeners
			onnet1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						onNetClicked(netSms,perData,netVoice);
						
					}catch(Exception ex){}
					
				}
			});
			
			offnet1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						offNetClicked(offSms,perData,offVoice);
						
					}catch(Exception ex){}
					
				}
			});
			
			international1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						internationalClicked(interSms,perData,interVoice);
						
					}catch(Exception ex){}
					
				}
			});
			//end of action listeners
			
				onNetClicked(netSms,perData,netVoice);
			
		}catch(Exception ex){}
	}
	
	/**
	 * Installs tab listeners that only move the highlight and set state, with no figures, so the
	 * tabs respond while data loads. getUnitsOffline or a free-units reply later replaces all
	 * three listeners. The tab chosen here stays in state, and the reply redraws it.
	 */
	public void handleTabSwitchWithNoUnits(){
		try{
			this.international1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						state = 2;
						onnet.setTextColor(Color.parseColor(tabunselectedTextColor));
						offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
						international.setTextColor(Color.parseColor(tabselectedTextColor));
						
						international1.setBackgroundResource(R.drawable.borderf);
						offnet1.setBackgroundColor(Color.TRANSPARENT);
						onnet1.setBackgroundColor(Color.TRANSPARENT);
					}catch(Exception ex){}
			  }
		   });
		   
		   this.offnet1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						state = 1;
						international.setTextColor(Color.parseColor(tabunselectedTextColor));
						offnet.setTextColor(Color.parseColor(tabselectedTextColor));
						onnet.setTextColor(Color.parseColor(tabunselectedTextColor));
						
						offnet1.setBackgroundResource(R.drawable.borderf);
						onnet1.setBackgroundColor(Color.TRANSPARENT);
						international1.setBackgroundColor(Color.TRANSPARENT);
					}catch(Exception ex){}
					
				}
			});
			
			  this.onnet1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							state = 0;
							international.setTextColor(Color.parseColor(tabunselectedTextColor));
							offnet.setTextColor(Color.parseColor(tabunselectedTextColor));
							onnet.setTextColor(Color.parseColor(tabselectedTextColor));
							
							onnet1.setBackgroundResource(R.drawable.borderf);
							offnet1.setBackgroundColor(Color.TRANSPARENT);
							international1.setBackgroundColor(Color.TRANSPARENT);
						}
						catch(Exception ex){}
					}
			  });
		}catch(Exception ex){}
	}

	@Override
	public void onResume() {
	    super.onResume();
		// Consumes a pending number change left in App.changedMob, clearing it before asking the
		// activity to switch so a later resume does not repeat it. If the host is not a
		// DataSimActivity, the cast throws and the change is dropped, because the field is already
		// cleared.
		try{
			if(App.changedMob != null && !App.changedMob.trim().equals("")){
				String mob = App.changedMob;
				App.changedMob = "";
			 //let the activity switch to the changed number
		      ((DataSimActivity)getActivity()).changeMobOnDashboard(mob);
			}
			
		}catch(Exception ex)
		{ 
			  
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	   // Builds the dashboard in a fixed order: bind views, pick lang, set placeholder tab
	   // listeners, load fonts, zero counters, read arguments, paint cached units, request fresh
	   // units, then lay out cards. The cards need the fonts, the number and the key, and cached
	   // units must be counted into zeroed counters. Any exception skips the remaining steps, and
	   // the method returns whatever root holds.
	   try{
		   root =  inflater.inflate(R.layout.mainpage2, container, false);
		   Configuration config = getResources().getConfiguration();
		   
		   lang = "ar";
		   // Compares the first two characters of the locale string: "fr_FR" gives "fr", which is
		   // not "ar", so lang becomes "en". A locale string shorter than two characters throws
		   // here, and the rest of the setup is skipped.
		   if(!config.locale.toString().substring(0,2).equals("ar")){
			   
			   lang = "en";
		   }
		   
		   dataProgress=(DonutProgress)root.findViewById(R.id.donut_progress);
			
		   smsProgress=(DonutProgress)root.findViewById(R.id.donut_progress1);
			
		   callsProgress=(DonutProgress)root.findViewById(R.id.donut_progress2);
			
		   gbData = (TextView)root.findViewById(R.id.gbData);
		   gb = (TextView)root.findViewById(R.id.gb);
			
		   gbDataCALL = (TextView)root.findViewById(R.id.gbDatacall);
		   gbDataSMS = (TextView)root.findViewById(R.id.gbDatasms);
			
		   onnet1=(LinearLayout)root.findViewById(R.id.onnet1);
		   offnet1=(LinearLayout)root.findViewById(R.id.offnet1);
		   international1=(LinearLayout)root.findViewById(R.id.international1);
			
		   international=(TextView)root.findViewById(R.id.international);
		   offnet=(TextView)root.findViewById(R.id.offnet);
		   onnet=(TextView)root.findViewById(R.id.onnet);
			
		   smsPercent=(TextView)root.findViewById(R.id.smsPercent);
		   callsPercent=(TextView)root.findViewById(R.id.callsPercent);
		   gbPercent=(TextView)root.findViewById(R.id.gbPercent);
			
		   TextView data=(TextView)root.findViewById(R.id.data);
		   TextView gbsms=(TextView)root.findViewById(R.id.gbsms);
		   TextView datasms=(TextView)root.findViewById(R.id.datasms);
		   TextView gbcall=(TextView)root.findViewById(R.id.gbcall);
		   TextView datacall=(TextView)root.findViewById(R.id.datacall);
			
		   // The placeholder listeners go in before any data exists, so tab taps work and set
		   // state while loading.
		   handleTabSwitchWithNoUnits();
			
		   TextView data1=(TextView)root.findViewById(R.id.data1);
		   TextView data2=(TextView)root.findViewById(R.id.data2);
		   TextView data3=(TextView)root.findViewById(R.id.data3);
			
		   TextView text100=(TextView)root.findViewById(R.id.text100);
		   TextView text1001=(TextView)root.findViewById(R.id.text1001);
			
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
			
			resetValuesToZero();
	   
		    Bundle bundle=getArguments();
			if(bundle!=null){
		    	apiKey = bundle.getString("apiKey", "");
		    	mobileNumber = bundle.getString("mobileNumber", "");
		    	// Read without a default, so these are null when the caller leaves them out.
		    	isPostpaid = bundle.getString("isPostpaid");
		    	isPrepaid = bundle.getString("isPrepaid");
		    	String name = bundle.getString("displayname");
		    	text100.setText(getResources().getString(R.string.hello)+" "+name);
		    	text1001.setText(mobileNumber);
			}
		   
		    // Cached units are shown only when App's number matches this fragment's number.
		    if(App.getMobileNumber() != null && App.getMobileNumber().trim().equals(mobileNumber) && App.getFreeUnit() != null){
				   //populate from memory
				   getUnitsOffline();
			}
		   
		   // The fresh request is sent even after a cached paint, and its reply redraws the tab
		   // held in state.
		   getFreeUnits();
		   
		   // Runs after the arguments are read, because the preference keys and every card request
		   // use mobileNumber and apiKey.
		   displayUserWidgets();
		   
	   }catch(Exception ex){
		   
	   }
	   
	   return root;
	 }

	public void getFreeUnits()
	{
		// Cancels any earlier free-units call first, so only the newest one is pending.
		try{
			
		    if(getFreeUnits != null){
	     	   getFreeUnits.cancel();
		    }
		    
		}catch(Exception ex){}
			
		try{
			
			getFreeUnits = App.getData(root.getContext()).getFreeUnits(apiKey,"",mobileNumber,null,lang);
    		getFreeUnits.enqueue(new Callback<FreeUnit>() {
				@Override
				public void onResponse(Call<FreeUnit> call, final Response<FreeUnit> freeunitResponse) {
				   try{
					   // On 200 the body is cached in App, the counters are zeroed and recounted,
					   // the three tab listeners are rebuilt with the new percentages, and the tab
					   // named by state is redrawn. A user who picked off-net while loading
					   // therefore stays on off-net. Other status codes and network failures leave
					   // the screen unchanged.
					   if(freeunitResponse.code() == 200){
						   App.setFreeUnit(freeunitResponse.body());
						    resetValuesToZero();
						    countFreeUnits(freeunitResponse.body().getFreeUnitArrayList());
						    
						    // Computed once as finals because the listeners capture them; later
						    // taps show this reply's figures until the next reply arrives.
						    final float interVoice = getInterVoicePercentage();
							final float perData = getDataPercentage();
							final float netSms = getNetSmsPercentage();
							final float interSms = getInterSmsPercentage();
							final float netVoice = getNetVoicePercentage();
							final float offVoice = getOffVoicePercentage();
							final float offSms = getOffSmsPercentage();
							
							//action listeners
							onnet1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try{
										onNetClicked(netSms,perData,netVoice);
										
									}catch(Exception ex){}
									
								}
							});
							
							offnet1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try{
										offNetClicked(offSms,perData,offVoice);
										
									}catch(Exception ex){}
									
								}
							});
							
							international1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									try{
										internationalClicked(interSms,perData,interVoice);
										
									}catch(Exception ex){}
									
								}
							});
							//end of action listeners
							
							if(state == 0)
							{
								onNetClicked(netSms,perData,netVoice);
							}
							else if(state == 1)
							{
								offNetClicked(offSms,perData,offVoice);
							}
							else
							{
								internationalClicked(interSms,perData,interVoice);
							}
							
					   }
					}
				   catch(Exception ex)
				   {
				   }
				}

				@Override
				public void onFailure(Call<FreeUnit> call, Throwable t) {
					
				}
		   });
	
			
		}
		catch(Exception ex){}
	}
	
	
	
	
	/**
	 * Zeroes every usage counter. countFreeUnits only adds, so this must run before each recount.
	 */
	public void resetValuesToZero(){
		try{
			DashboardSimFragment.this.netVoiceUnused = 0;
			DashboardSimFragment.this.gprsConverted = 0;
			DashboardSimFragment.this.netSmsUnused= 0;
			DashboardSimFragment.this.offSmsUnused = 0;
			DashboardSimFragment.this.dataUnused = 0;
			
			DashboardSimFragment.this.dataTotal = 0;
			DashboardSimFragment.this.netSmsTotal= 0;
			DashboardSimFragment.this.offSmsTotal = 0;
			DashboardSimFragment.this.netVoiceTotal = 0;
			DashboardSimFragment.this.offVoiceUnused = 0;
			DashboardSimFragment.this.offVoiceTotal = 0;
			DashboardSimFragment.this.interVoiceUnused = 0;
			DashboardSimFragment.this.interVoiceTotal = 0;
			DashboardSimFragment.this.interSmsUnused = 0;
			DashboardSimFragment.this.interSmsTotal = 0;
		}catch(Exception ex){}
	}

}
