/*
 * Checks the wallet and point transfer screens against the backend that the JUnit rule runs, with
 * a session for user demo set up before each test. Each test builds a screen and reads the
 * balances or points it starts with. It then drives the spinners, radio button and amount buttons,
 * and compares the message of the dialog that follows with the balances shown and stored
 * afterwards. The expected figures rest on the starting data: main wallet 1500.00, utility 250.00,
 * recharge points 5000, utility points 2000, and a user with mobile 9000000003 named Asha Patel.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

    @Rule
    public final ExternalResource backend = Backend.server();

    @Before
    public void signIn() {
        Backend.session("demo", "demo@123");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Taps the button and returns the message dialog it ends with. */
    private static String submit(android.view.View button) {
        // The dialog from before the click is kept so the wait can tell a new dialog from one left
        // by an earlier step; dialogText alone could still hold the old message.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != before && Backend.dialogText() != null);
        return Backend.dialogText();
    }

    /**
     * Service and amount are spinner positions, not values. As the tests use them, service 1 is
     * Main to Utility and 2 is Utility to Main, and amount positions 1, 2 and 3 mean 200, 500 and
     * 1000.
     */
    private static String transfer(TransferWalletService screen, int service, int amount) {
        ((Spinner) screen.findViewById(R.id.spAmount)).setSelection(service);
        ((Spinner) screen.findViewById(R.id.spAmount2)).setSelection(amount);
        // The condition is already true, so this call matters only for what Backend.waitUntil does
        // before it checks, between setting the selections and the click.
        Backend.waitUntil(() -> true);
        return submit(screen.findViewById(R.id.bttnAdd));
    }

    @Test
    public void walletTransferMovesTheAmountBothWays() {
        TransferWalletService screen = Robolectric.buildActivity(TransferWalletService.class).setup().get();
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("1500.00"));
        assertTrue(text(screen.findViewById(R.id.tvDMR)).endsWith("250.00"));

        // Main 1500.00 less 500 gives 1000.00 and utility 250.00 plus 500 gives 750.00; the new
        // main balance is also kept under the Balance preference.
        assertEquals("Amount transferred successfully", transfer(screen, 1, 2)); // Main to Utility, 500
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("1000.00"));
        assertTrue(text(screen.findViewById(R.id.tvDMR)).endsWith("750.00"));
        assertEquals("1000.00", Backend.prefs().getString("Balance", null));

        // Sending 200 back moves utility from 750.00 to 550.00 and main from 1000.00 to 1200.00.
        assertEquals("Amount transferred successfully", transfer(screen, 2, 1)); // Utility to Main, 200
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("1200.00"));
        assertTrue(text(screen.findViewById(R.id.tvDMR)).endsWith("550.00"));
    }

    @Test
    public void walletTransferRefusesWhatIsMissingOrTooMuch() {
        TransferWalletService screen = Robolectric.buildActivity(TransferWalletService.class).setup().get();
        // These checks are read right after the click with no wait, so the message must be set by
        // the time performClick returns.
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select Service", Backend.dialogText());
        ((Spinner) screen.findViewById(R.id.spAmount)).setSelection(1);
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select Amount", Backend.dialogText());

        // 1000 asked of a 250.00 utility wallet is refused, and main stays at its opening 1500.00.
        assertEquals("Insufficient balance", transfer(screen, 2, 3)); // Utility to Main, 1000 of 250
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("1500.00"));
    }

    @Test
    public void pointTransferConfirmsAndMovesThePoints() {
        PointTransfer screen = Robolectric.buildActivity(PointTransfer.class).setup().get();
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("5000"));
        assertTrue(text(screen.findViewById(R.id.tvDMR)).endsWith("2000"));
        ((EditText) screen.findViewById(R.id.etUsername)).setText("9000000003");
        // upi1000 picks 1000 points; bttnAdd brings up a confirm dialog showing the wallet, mobile
        // and amount, and the request comes from that dialog's submit button.
        screen.findViewById(R.id.upi1000).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Recharge Point", text(confirm.findViewById(R.id.tvWallet)));
        assertEquals("9000000003", text(confirm.findViewById(R.id.tvUser)));
        assertEquals("1000", text(confirm.findViewById(R.id.tvAmount)));
        // 5000 recharge points less 1000 leaves 4000, both on screen and under the rpoint
        // preference.
        assertEquals("1000 points transferred to Asha Patel", submit(confirm.findViewById(R.id.bttnSubmit)));
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("4000"));
        assertEquals("4000", Backend.prefs().getString("rpoint", null));

        // from the utility wallet
        screen.findViewById(R.id.rbUtility).performClick();
        ((EditText) screen.findViewById(R.id.etUsername)).setText("9000000004");
        // 1250 of the 2000 utility points leaves 750, while the 4000 recharge points stay
        // unchanged.
        screen.findViewById(R.id.upi1250).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Utility Point", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvWallet)));
        submit(ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit));
        assertTrue(text(screen.findViewById(R.id.tvDMR)).endsWith("750"));
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("4000"));
    }

    @Test
    public void pointTransferRefusesABadNumberNoAmountOrAnUnknownUserAndTellsOfAFailedRequest() {
        PointTransfer screen = Robolectric.buildActivity(PointTransfer.class).setup().get();
        EditText mobile = screen.findViewById(R.id.etUsername);
        screen.findViewById(R.id.bttnAdd).performClick();
        // The checks come in order: an empty number first, then a short one, then a missing
        // amount, each refused before any request.
        assertEquals("Please enter Mobile No.", Backend.dialogText());
        mobile.setText("90000");
        screen.findViewById(R.id.bttnAdd).performClick();
        // Five digits are refused as a mobile number.
        assertEquals("Please enter valid Mobile No.", Backend.dialogText());
        mobile.setText("9999999999");
        screen.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select amount.", Backend.dialogText());

        screen.findViewById(R.id.upi1000).performClick();
        screen.findViewById(R.id.bttnAdd).performClick();
        // A well-formed number that no user has gets the server's failure message back, and the
        // points stay at 5000.
        assertEquals("No user has mobile number 9999999999", submit(ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit)));
        assertTrue(text(screen.findViewById(R.id.tvMain)).endsWith("5000"));

        // With the server stopped the request fails; the last two lines check that the screen then
        // shows an Error toast and closes the confirm dialog.
        Backend.stop();
        screen.findViewById(R.id.bttnAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        Backend.waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
