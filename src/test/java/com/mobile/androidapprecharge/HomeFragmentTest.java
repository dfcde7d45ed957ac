/*
 * Checks the home screen and its fragments after a stored sign-in. Backend.home opens MainActivity
 * for a given user, and the backend rule supplies the answers. Small helpers read text from
 * anywhere in the window, force a RecyclerView to lay out its rows, and take the next started
 * activity so that each click can be matched with the screen it opens. The tests cover the header
 * refresh, logging out after a failed refresh, the service grid, menu tiles and quick links, the
 * KYC and payment guards, the prime membership purchase and the More fragment.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final ExternalResource backend = Backend.server();

    /**
     * Searching from the decor view finds any view in the window, including views inside
     * fragments.
     */
    private static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView must be measured and laid out before findViewHolderForAdapterPosition can
     * return holders. This uses an exact 480px width and an unbounded height, so every row gets a
     * place.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call uses up one start. Null
     * means nothing was started since the last call.
     */
    private static String opened(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void aStoredSessionOpensTheHomeScreenAndTheRefreshFillsItsHeader() {
        MainActivity main = Backend.home("demo", "demo@123");
        // Wallet amounts carry a rupee sign and two decimals, while the earn amount is the bare
        // number.
        assertEquals("\u20b9 1500.00", text(main, R.id.rWallet));
        assertEquals("\u20b9 250.00", text(main, R.id.uWallet));
        assertEquals("1500.00", text(main, R.id.tvEarnAmount));
        // contains is used because the balance text holds more than the main wallet line.
        assertTrue(text(main, R.id.tvBalance).contains("MAIN: \u20b9 1500.00"));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", text(header, R.id.tvName));
        assertEquals("ravi@example.com", text(header, R.id.tvSubtitle));
        TextView news = main.findViewById(R.id.tvNews);
        assertEquals("2% cashback on every prepaid recharge this week", news.getText().toString());
        // The news text takes the colour that sign-in stores under the color key.
        assertEquals(Color.parseColor("#C62828"), news.getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_whatsapp).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewPager).getVisibility());
        assertEquals(1, ((SliderView) main.findViewById(R.id.imageSlider)).getChildCount());

        // the sync button fetches again
        ((TextView) main.findViewById(R.id.rWallet)).setText("");
        // The wallet text was cleared just before this click, so it can only refill after a new
        // fetch. Idling the main looper for a second lets queued or delayed work from the click
        // run before the wait.
        main.findViewById(R.id.img_syncH).performClick();
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Backend.waitUntil(() -> text(main, R.id.rWallet).length() > 0);
        assertEquals("\u20b9 1500.00", text(main, R.id.rWallet));
    }

    @Test
    public void aFailureAnswerLogsOut() {
        MainActivity main = Backend.home("demo", "demo@123");
        // Takes any activity started while home was opening, so the later opened() call sees only
        // the sign-in screen.
        opened(main);
        // Changing the stored password makes the next refresh get a failure answer.
        Backend.prefs().edit().putString("Password", "changed").commit();
        main.findViewById(R.id.img_syncH).performClick();
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // An empty preference store marks the logout. After that, the sign-in screen must have
        // been started and home must be finishing.
        Backend.waitUntil(() -> Backend.prefs().getAll().isEmpty());
        assertEquals(".SignIn", opened(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMoreTileShowsTheOtherServices() {
        MainActivity main = Backend.home("demo", "demo@123");
        RecyclerView services = main.findViewById(R.id.rvService);
        // The grid starts with twelve tiles, and the last one, at position 11, expands it.
        assertEquals(12, services.getAdapter().getItemCount());
        layOut(services);
        services.findViewHolderForAdapterPosition(11).itemView.performClick();
        // Expanding adds five tiles (12 to 17), so the list has to be laid out again before the
        // new holders exist.
        assertEquals(17, services.getAdapter().getItemCount());
        layOut(services);
        assertEquals("Bus", text(services.findViewHolderForAdapterPosition(16).itemView, R.id.gridview_text));
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first tile has no screen yet, so it only shows a toast.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRetailerMenuOpensItsScreens() {
        MainActivity main = Backend.home("demo", "demo@123");
        GridView menu = main.findViewById(R.id.grid_view_image_text1);
        String[] labels = {"Daily Report", "Commission", "Bank Details", "Recharge History", "Search Transaction", "Payment Request"};
        Class<?>[] screens = {ActivityAcstmt.class, Comm.class, ActivityBankdetails.class, Rechargehistory.class,
                SearchTransaction.class, Paymentreq.class};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(screens[i].getName(), Backend.tap(main, menu, labels[i]).getComponent().getClassName());
        }
    }

    @Test
    public void quickLinksOpenTheirScreens() {
        MainActivity main = Backend.home("demo", "demo@123");
        // Two different views lead to the same notification screen, so both are checked.
        int[] links = {R.id.Passbook, R.id.Notification, R.id.ll_notification, R.id.ll_bt_profile, R.id.SendMoney, R.id.add_money};
        String[] screens = {".ActivityAccountReport", ".Notification", ".Notification", ".EditProfile", ".SendMoney", ".ActivityAddmoney"};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            // Short class names start with a dot because the component is in the app's own
            // package.
            assertEquals(screens[i], opened(main));
        }
        main.findViewById(R.id.iv_whatsapp).performClick();
        // This icon starts an external ACTION_VIEW intent instead of an app screen, and its URI
        // carries the phone number as a query parameter.
        Intent whatsapp = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertTrue(whatsapp.getDataString().contains("phone=919000000001"));
    }

    @Test
    public void withoutKycTheMoneyLinksAskForIt() {
        // For this user the money links show a KYC dialog instead of opening their screens.
        MainActivity main = Backend.home("asha", "asha@123");
        main.findViewById(R.id.add_money).performClick();
        Dialog kyc = ShadowDialog.getLatestDialog();
        kyc.findViewById(R.id.button_later).performClick();
        // Choosing later only closes the dialog and starts nothing.
        assertTrue(!kyc.isShowing() && opened(main) == null);

        Backend.tap(main, main.findViewById(R.id.grid_view_image_text1), "Credit & Debit");
        // The positive button takes the user to the KYC screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(".ActivityMyKYC", opened(main));
    }

    @Test
    public void withoutTheGatewayAddMoneyIsNotAvailable() {
        MainActivity main = Backend.home("vikas", "vikas@123");
        main.findViewById(R.id.add_money).performClick();
        // Add money is refused with a toast for this user, and no screen is started.
        assertEquals("Service Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(opened(main));
    }

    @Test
    public void thePrimeActivationBuysTheMembership() {
        MainActivity main = Backend.home("demo", "demo@123");
        // For a non-member, the prepaid card link first offers the membership purchase in a
        // dialog.
        main.findViewById(R.id.ll_prepaid_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Active).performClick();
        Backend.waitUntil(() -> "yes".equals(Backend.prefs().getString("MemberStatus", null)));
        assertEquals("Your membership activation done successfully", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));

        // a member now gets the prepaid card, and the server has taken the fee
        main.findViewById(R.id.ll_prepaid_card).performClick();
        // Once MemberStatus is yes, the same link opens the prepaid card screen directly.
        assertEquals(".PrepaidCard", opened(main));
        // A new MainActivity is built so a fresh home load stores the balance again. 901.00
        // against the 1500.00 seen before means 599.00 was deducted.
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitUntil(() -> "901.00".equals(Backend.prefs().getString("Balance", null)));
    }

    @Test
    public void thePrimeActivationNeedsTheBalance() {
        MainActivity main = Backend.home("arun", "arun@123");
        main.findViewById(R.id.ll_prepaid_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Active).performClick();
        assertEquals("Sorry You Have Low Balance", ShadowToast.getTextOfLatestToast());
        // The refused purchase leaves MemberStatus at no.
        assertEquals("no", Backend.prefs().getString("MemberStatus", null));
    }

    @Test
    public void moreFragmentOpensItsScreensAndLogsOut() {
        MainActivity main = Backend.home("demo", "demo@123");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_more, 0);
        // The More fragment's grid is not there right after the menu action, so the test waits
        // until it can be found.
        Backend.waitUntil(() -> main.findViewById(R.id.grid_view_image_text) != null);
        GridView menu = main.findViewById(R.id.grid_view_image_text);
        String[] labels = {"Commission", "Bank Details", "Recharge History", "DMR History", "Account Report", "Payment Request"};
        Class<?>[] screens = {Comm.class, ActivityBankdetails.class, Rechargehistory.class, Dmrhistory.class,
                ActivityAccountReport.class, Paymentreq.class};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(screens[i].getName(), Backend.tap(main, menu, labels[i]).getComponent().getClassName());
        }
        // The More fragment also has a button that opens the account statement screen.
        main.findViewById(R.id.bttnAcstmt).performClick();
        assertEquals(".ActivityAcstmt", opened(main));

        Backend.tap(main, menu, "Logout");
        // Cancel keeps the session, so the stored username is still there.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnCancel).performClick();
        assertEquals("demo", Backend.prefs().getString("Username", null));
        Backend.tap(main, menu, "Logout");
        // Submit clears every preference, starts sign-in and finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        assertTrue(Backend.prefs().getAll().isEmpty());
        assertEquals(".SignIn", opened(main));
        assertTrue(main.isFinishing());
    }
}
