/*
 * Opens the FAQ page of the main screen through the navigation panel. It checks that the list
 * shows three category headers, each followed by its articles, then opens one article in its
 * details screen. The list is found through the parent of the autocomplete search view. Rows are
 * read by scrolling each position into view and waiting for its holder, because a RecyclerView
 * lays out only the rows on screen.
 */
package com.zalnetor.v.fragment.faq;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.helpdetails.HelpDetailsActivity;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.activity.rechargetab.UserPath;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class FAQFragmentTest extends UserPath {

    @Test
    public void articlesUnderTheirCategoriesAndOneOpened() throws Exception {
        final MainActivity main = openMain("prepaid@example.com", "Prepaid#1");
        tap(main, R.id.pagLayout);
        tap(main, R.id.faqLayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Eight items, three headers and five articles, are waited for because the list
                // fills from the server's answer.
                return faq(main).getAdapter().getItemCount() == 8;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            View row = row(main, i);
            TextView header = row.findViewById(R.id.headerTitle);
            // A row with a headerTitle is a category header, marked with a leading '# '; any other
            // row is an article whose content view holds the question.
            rows.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.content)).getText().toString());
        }
        assertEquals(Arrays.asList("# My account", "How do I reset my password?", "How do I link another number?",
                "# Billing and recharge", "How do I recharge with a voucher?", "When is my bill due?",
                "# Internet", "How do I check my remaining data?"), rows);

        // Position 4 is the second article under the billing category; the click starts
        // HelpDetailsActivity, which launch builds from the started intent.
        row(main, 4).performClick();
        HelpDetailsActivity details = launch(HelpDetailsActivity.class, started(HelpDetailsActivity.class));
        assertEquals("How do I recharge with a voucher?", ((TextView) details.findViewById(R.id.helpTitle)).getText().toString());
        assertEquals("Open Recharge, choose the voucher tab, enter your ID number and the voucher number, or scan the voucher's QR code.",
                ((TextView) details.findViewById(R.id.helpBody)).getText().toString());
    }

    /** The list's row at that position, scrolled into view. */
    private static View row(final MainActivity main, final int position) throws Exception {
        // scrollToPosition lays the row out later, so the holder is polled until it exists;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        faq(main).scrollToPosition(position);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return faq(main).findViewHolderForAdapterPosition(position) != null;
            }
        });
        return faq(main).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of the FAQ page (the only page with an autocomplete search above its list). */
    private static RecyclerView faq(MainActivity main) {
        // Going through the search view's parent keeps the lookup on the FAQ page rather than
        // taking the first recycler_view the activity finds.
        return (RecyclerView) ((View) main.findViewById(R.id.autoCompleteTextView1).getParent()).findViewById(R.id.recycler_view);
    }
}
