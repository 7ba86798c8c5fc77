/*
 * Shows, as one stepper page, the issues for the reason id held by TicketsActivity and records the
 * chosen one. Selecting the page runs updateNavigationBar, which keeps the loaded list when it
 * belongs to the same reason and otherwise fetches it with Retrofit and binds it through
 * TicketAdapter. verifyStep then needs a selected Reason in issues and a visible list, and passes
 * that issue's description to the listener's addIssue. Reason ids are read by casting cont to
 * TicketsActivity, so the context must be one.
 */
package com.zalnetor.v.activity.tickets;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.model.Reason;
import com.zalnetor.v.model.Ticket;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stepper page that lists the issues for the reason picked earlier. The list is refetched only
 * when that reason id changes or its last load failed.
 */
public class IssueStep extends FrameLayout implements Step {

    String gregorian = "", date_time = "";
    View stepView = null;
    String apiKeyValue = "";
    ArrayList<Reason> issues = new ArrayList<>();
    /**
     * Reason id the issues list was loaded for. "-1" means none, and each failed load restores it.
     */
    String loadedReasonId = "-1";

    /**
     * The listener given here may be replaced or cleared by attach and detach below.
     */
    public IssueStep(Context cont,OnNavigationBarListener onNavigationBarListener,String apiKey) {
        super(cont);
        this.apiKeyValue = apiKey;
        init(cont,onNavigationBarListener);
    }

    private static final int TAP_THRESHOLD = 2;

    private Button button;
    @Nullable
    private OnNavigationBarListener onNavigationBarListener;
    private int tapCount = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // When attached, a host context that implements the interface becomes the listener.
        // Detaching clears it, which stops updateNavigationBar.
        if (context instanceof OnNavigationBarListener) {
            onNavigationBarListener = (OnNavigationBarListener) context;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onNavigationBarListener = null;
    }
    Context cont;

    private void init(Context context,OnNavigationBarListener onNavigationBarListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.issue_step, this, true);
        try {
            cont = context;
            this.onNavigationBarListener = onNavigationBarListener;
            stepView = view;
        }catch(Exception e){}
    }

    private boolean isAboveThreshold() {
        return tapCount >= TAP_THRESHOLD;
    }
    @Override
    public VerificationError verifyStep() {
        try {
        boolean any = false;
        Reason selectedIssue = null;
        // Scans every issue and keeps the last one whose flag is set. The flags live on the Reason
        // objects handed to TicketAdapter.
        for (int i = 0; i < issues.size(); i++) {
            Reason issue = issues.get(i);
            if (issue.getSelected()) {
                any = true;
                selectedIssue = issue;
            }
        }

        if (!any) {
            return new VerificationError(""+getResources().getString(R.string.select_a_issue));
        }
        // The list is hidden while a new reason's issues load and after a failed load, so an old
        // selection still flagged in issues is not accepted.
        if (((ListView)findViewById(R.id.listView1)).getVisibility() != View.VISIBLE) {
            return new VerificationError(""+getResources().getString(R.string.select_a_issue));
        }
        // Sends the description, not an id, as the chosen issue.
        onNavigationBarListener.addIssue(selectedIssue.getDescription());
        }catch(Exception e){
        }
        // Null, also reached after any exception above, lets the stepper move on.
        return null;
    }

    private void updateNavigationBar() {
        if (onNavigationBarListener != null) {
            String language = "";
            Configuration config = getResources().getConfiguration();
            // For example, "ar_SA" sends "ar" and "fr_FR" sends "en".
            if (config.locale.toString().substring(0, 2).equals("ar")) {
                language = "ar";
            }else {
                language = "en";
            }
            final ProgressBar progressbar = (ProgressBar)findViewById(R.id.progressbar);
            progressbar.setVisibility(View.VISIBLE);
            // Example: loaded "3" with reason "3" and 4 issues only hides the spinner. If the
            // reason became "8", or the list is empty, it fetches again.
            if(loadedReasonId.trim().equals(((TicketsActivity)cont).getReasonId()) && issues.size() > 0){
                progressbar.setVisibility(View.GONE);
            }
            else {
                final ListView listView = (ListView)findViewById(R.id.listView1);
                listView.setVisibility(View.GONE);
                // Recorded at request time, so a response is tied to the reason that was asked
                // for.
                loadedReasonId = ((TicketsActivity)cont).getReasonId();
                Call<Ticket> call = App.getTicket(getContext()).listIssues(apiKeyValue,((TicketsActivity)cont).getReasonId(),language);
                call.enqueue(new Callback<Ticket>() {
                    @Override
                    public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                        try{
                            listView.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            // A non-2xx response has a null body, which throws and sends control
                            // to the catch path that resets loadedReasonId.
                            issues = response.body().getIssueList();
                            String[] issueNames = new String[issues.size()];
                            for(int i = 0; i < issueNames.length; i++){
                                issueNames[i] = issues.get(i).getDescription();
                            }
                            ArrayAdapter<String> namesAdapter = new ArrayAdapter<String>(App.getContext(), R.layout.simple_item, issueNames);
                            namesAdapter.setDropDownViewResource(R.layout.simpleitem);
                            TicketAdapter issueAdapter = new TicketAdapter(getContext(),R.layout.list_item_info, issues);
                            listView.setAdapter(issueAdapter);
                        }catch(Exception e){
                            progressbar.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            loadedReasonId = "-1";
                        }
                    }

                    @Override
                    public void onFailure(Call<Ticket> call, Throwable t) {
                        // As with a bad body, the list stays hidden, so verifyStep rejects this
                        // page, and selecting it again fetches the list.
                        progressbar.setVisibility(View.GONE);
                        loadedReasonId = "-1";
                    }
                });
            }
        }
    }

    @Override
    public void onSelected() {
        updateNavigationBar();
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        // Verification messages appear as a short toast.
        Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
