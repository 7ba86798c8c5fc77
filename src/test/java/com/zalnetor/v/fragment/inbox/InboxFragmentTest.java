/*
 * Opens the inbox page from the navigation panel and checks the first ticket row's title, status
 * and time. It then opens that ticket and checks every field of its detail screen and the action
 * bar title. Each check joins several fields with '|', so one failing assertion shows all of them.
 */
package com.zalnetor.v.fragment.inbox;

import android.view.View;
import android.widget.TextView;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.activity.rechargetab.UserPath;
import com.zalnetor.v.activity.ticketdetails.TicketDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InboxFragmentTest extends UserPath {

    @Test
    public void myTicketsAndOneOpened() throws Exception {
        MainActivity main = openMain("prepaid@example.com", "Prepaid#1");
        tap(main, R.id.pagLayout);
        tap(main, R.id.inboxLayout);
        View row = inboxRow(main, 0);
        // In this row, R.id.count holds the ticket's creation time.
        assertEquals("Voucher not accepted|CLOSED|2025-10-02 09:15", text(row, R.id.title) + "|" + text(row, R.id.status) + "|" + text(row, R.id.count));

        row.performClick();
        TicketDetailActivity detail = launch(TicketDetailActivity.class, started(TicketDetailActivity.class));
        View shown = detail.getWindow().getDecorView();
        // The row shows the status in upper case, and the detail screen shows it in lower case.
        assertEquals("5001|Voucher not accepted|The voucher was refused twice.|closed|2025-10-02 09:15|2025-10-03 12:30",
                text(shown, R.id.ticketIdValue) + "|" + text(shown, R.id.titleValue) + "|" + text(shown, R.id.descriptionValue) + "|"
                        + text(shown, R.id.statusValue) + "|" + text(shown, R.id.createdDateValue) + "|" + text(shown, R.id.lastReplyDateValue));
        // The ticket id doubles as the detail screen's action bar title.
        assertEquals("5001", detail.getSupportActionBar().getTitle());
    }

    /**
     * Casts the view found by id to TextView, so a missing id throws NullPointerException and a
     * non-text view throws ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
