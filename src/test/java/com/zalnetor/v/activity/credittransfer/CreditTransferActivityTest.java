/*
 * Checks credit transfer from the prepaid number to another number, with the recipient either
 * typed in or picked from the phone's contacts. Balances are read from the fake server before and
 * after each send, and minus computes the expected two-decimal values. confirm drives the two
 * dialogs every send goes through, a confirmation and then an answer, and returns the answer's
 * text. Contacts stands in for the contacts provider. It is registered under the contacts
 * authority before the screen opens, so the pick result the test delivers is looked up against its
 * single row.
 */
package com.zalnetor.v.activity.credittransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalnetor.v.R;
import com.zalnetor.v.activity.rechargetab.UserPath;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CreditTransferActivityTest extends UserPath {

    @Test
    public void typedRecipientGetsTheCreditAndATooLargeAmountIsRefused() throws Exception {
        // Both balances are taken before sending, so the expected values follow from whatever the
        // server starts with.
        CreditTransferActivity transfer = open(openMain("prepaid@example.com", "Prepaid#1"), R.id.creditsTransferMain, CreditTransferActivity.class);
        String from = server.balance("0551000001");
        String to = server.balance("0551000004");
        type(transfer, R.id.recipientNumber, "0551000004");
        type(transfer, R.id.amount, "20");
        assertEquals(transfer.getString(R.string.transfer_success), confirm(transfer));
        assertEquals(minus(from, "20"), server.balance("0551000001"));
        // Subtracting "-20" adds 20: a recipient at "30" is expected to reach "50.00".
        assertEquals(minus(to, "-20"), server.balance("0551000004"));

        // Only the amount is retyped; the recipient from the first send stays in its field.
        type(transfer, R.id.amount, "100000");
        assertEquals("Your balance is not enough for this transfer", confirm(transfer));
        // The refused send leaves the sender's balance where the first transfer put it.
        assertEquals(minus(from, "20"), server.balance("0551000001"));
    }

    @Test
    public void recipientPickedFromContacts() throws Exception {
        // Registered before the screen opens so that the screen's contact lookups reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CreditTransferActivity transfer = open(openMain("prepaid@example.com", "Prepaid#1"), R.id.creditsTransferMain, CreditTransferActivity.class);
        String to = server.balance("0551000004");
        tap(transfer, R.id.sad);
        // The tap launches an ACTION_PICK intent, and its result is then delivered by hand as if
        // the contact in row 1 had been chosen.
        Intent pick = started(Intent.ACTION_PICK);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        // The contact's "+966 (55) 100-0004" reaches the field without spaces, brackets or dashes.
        assertEquals("+966551000004", ((TextView) transfer.findViewById(R.id.recipientNumber)).getText().toString());
        type(transfer, R.id.amount, "5");
        assertEquals(transfer.getString(R.string.transfer_success), confirm(transfer));
        assertEquals(minus(to, "-5"), server.balance("0551000004"));
    }

    /** Sends, accepts the confirmation and returns the answer shown. */
    private static String confirm(CreditTransferActivity transfer) throws Exception {
        // The dialog showing before the tap is kept, so nextDialogMessage waits for a different
        // one rather than reading the old one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(transfer, R.id.actOffer2);
        assertEquals(transfer.getString(R.string.confirmation_transfer), nextDialogMessage(before));
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return nextDialogMessage(confirmation);
    }

    private static String minus(String a, String b) {
        // setScale(2) without a rounding mode pads to two decimals, so "125.5" minus "20" gives
        // "105.50". Inputs carrying more than two decimals would make it throw
        // ArithmeticException.
        return new java.math.BigDecimal(a).subtract(new java.math.BigDecimal(b)).setScale(2).toPlainString();
    }

    /** The phone's contacts, holding one number as a contact card writes it. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Only a URI ending in "1" finds a row; any other URI returns an empty cursor with the
            // same three columns.
            if (uri.getLastPathSegment().equals("1")) {
                cursor.addRow(new Object[]{1, "Huda", "+966 (55) 100-0004"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        /**
         * The provider is only read in these tests: insert returns null, and delete and update
         * change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
