/*
 * Shows call reasons as a stepper page and reports the chosen one to the listener when the stepper
 * verifies the step. When the step is selected, updateNavigationBar runs, but only if a listener
 * is set. If reasons is still empty, it requests them through App.getTicket with the API key and a
 * two-letter locale. It then shows the returned list in listView1 through a TicketAdapter. The
 * adapter's radio buttons set the selected flag on those same Reason objects, and verifyStep scans
 * that flag. The listener comes from the constructor, is replaced on attach when the host context
 * implements the interface, and is cleared on detach.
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
 * Stepper page that lists call reasons. The list is fetched the first time the step is selected
 * and is then kept in reasons.
 */
public class ReasonStep extends FrameLayout implements Step {

    private static final int TAP_THRESHOLD = 2;

    String gregorian = "";
    String date_time = "";
    View stepView = null;


    @Nullable
    private OnNavigationBarListener onNavigationBarListener;

    private Button button;
    Context cont;

    String apiKeyValue = "";
    /**
     * The key is stored before init so every later reasons request can send it.
     */
    public ReasonStep(Context context, OnNavigationBarListener listener, String apiKey) {
        super(context);
        apiKeyValue = apiKey;
        init(context, listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Context context = getContext();
        // A host context that implements the listener takes precedence over the listener passed to
        // the constructor.
        if (context instanceof OnNavigationBarListener) {
            onNavigationBarListener = (OnNavigationBarListener) context;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the listener cleared, updateNavigationBar skips loading until the view is attached
        // again.
        onNavigationBarListener = null;
    }

    private void init(Context context, OnNavigationBarListener listener) {
        // Inflated with attachToRoot true, so this.findViewById later finds progressbar and
        // listView1 inside this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.reason_step, this, true);
        try {
            cont = context;
            onNavigationBarListener = listener;
            stepView = view;

        } catch (Exception e) {
            //nada
        }


    }


    private int tapCount = 0;

    private boolean isAboveThreshold() {
        return tapCount >= TAP_THRESHOLD;
    }

    /**
     * Scans every reason, and if more than one is flagged the last one wins. For example, with [A,
     * B selected, C] it calls addReason(B's description, B's enumId) and returns null, which lets
     * the stepper go on. If none is flagged, including while the list has not loaded yet, it
     * returns an error carrying the select_a_reason text, which the stepper passes to onError. Any
     * exception returns whatever error holds at that moment.
     */
    @Override
    public VerificationError verifyStep() {
        VerificationError error = null;
        try {

            int check = 0;
            Reason selectedReason = null;
            for (int i = 0; i < reasons.size(); i++) {
                Reason reason = reasons.get(i);
                if (reason.getSelected()) {
                    check = 1;
                    selectedReason = reason;
                }
            }
            if (check == 0) {
                error = new VerificationError("" + getResources().getString(R.string.select_a_reason));
            } else {
                onNavigationBarListener.addReason(selectedReason.getDescription(), selectedReason.getEnumId());
            }
            return error;
        } catch (Exception e) {

            return error;
        }
    }

    @Override
    public void onSelected() {
        // The stepper calls this each time the page is shown, so loading is retried on every visit
        // until a list arrives.
        updateNavigationBar();
    }
    /**
     * Starts empty and is replaced by the list from a successful response. Its size decides
     * whether updateNavigationBar sends a request.
     */
    ArrayList<Reason> reasons = new ArrayList<>();
    private void updateNavigationBar() {
        if (onNavigationBarListener != null) {

            // Only the first two characters of the configured locale count. For example, ar_EG
            // gives "ar", while en_US or fr_FR both give "en".
            String locale = "en";
            Configuration config = getResources().getConfiguration();
            if (config.locale.toString().substring(0, 2).equals("ar")) {
                locale = "ar";
            } else {
                locale = "en";
            }
            ProgressBar progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
            progressbar.setVisibility(View.VISIBLE);
            // When reasons are already loaded, the bar is hidden at once and no request is sent,
            // so returning to the step keeps the user's selection.
            if (reasons.size() > 0) {
                progressbar.setVisibility(View.GONE);
            } else {
                // Asynchronous: onSelected returns right away and the callbacks below run later.
                App.getTicket(getContext()).listCallReasons(apiKeyValue, locale).enqueue(new Callback<Ticket>() {

                    @Override
                    public void onResponse(Call<Ticket> call, Response<Ticket> response) {

                        try {
                            progressbar.setVisibility(View.GONE);
                            // If the body is null, the exception is thrown before this assignment.
                            // The catch then only hides the bar, reasons stays empty, and the next
                            // selection requests again.
                            reasons = response.body().getReasonArrayList();
                            String[] reasonNames = new String[reasons.size()];
                            for (int i = 0; i < reasonNames.length; i++) {
                                reasonNames[i] = reasons.get(i).getDescription();
                            }

                            ArrayAdapter<CharSequence> namesAdapter = new ArrayAdapter(App.getContext(), R.layout.simple_item, reasonNames);
                            namesAdapter.setDropDownViewResource(R.layout.simpleitem);

                            // TicketAdapter holds the same Reason objects as reasons, so the radio
                            // selections made there are seen by verifyStep.
                            final TicketAdapter reasonAdapter = new TicketAdapter(getContext(), R.layout.list_item_info, reasons);
                            ListView lv = (ListView) findViewById(R.id.listView1);
                            lv.setAdapter(reasonAdapter);


                        } catch (Exception e) {
                            progressbar.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(Call<Ticket> call, Throwable t) {

                        // On a network failure reasons stays empty, so the next onSelected sends
                        // the request again.
                        progressbar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
    @Override
    public void onError(@NonNull VerificationError error) {
        // Shows the verification message, such as select_a_reason, as a short toast.
        Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

}
