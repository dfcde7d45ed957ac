/*
 * Covers how MainActivity routes at launch and after sign-in, and its navigation drawer. With no
 * stored session the launcher hands over to SignIn. Backend.signIn returns the SignIn screen after
 * submitting the given credentials, and a successful answer stores the session values in
 * preferences and reopens the launcher. The drawer test checks that each entry starts its activity
 * and that More and Home swap fragments in the content frame.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ExternalResource backend = Backend.server();

    @Test
    public void withoutASessionTheLauncherOpensSignIn() {
        // No session was stored, so building the launcher must redirect at once and finish itself.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SignIn.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void signingInStoresTheSessionAndOpensTheLauncher() {
        SignIn signIn = Backend.signIn("demo", "demo@123");
        // The screen finishing marks a completed sign-in, and only then are the stored values
        // checked.
        Backend.waitUntil(signIn::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        // The answer's fields are stored as strings under these keys, numbers included.
        assertEquals("demo@123", Backend.prefs().getString("Password", null));
        assertEquals("Retailer", Backend.prefs().getString("Usertype", null));
        assertEquals("1500.00", Backend.prefs().getString("Balance", null));
        assertEquals("#C62828", Backend.prefs().getString("color", null));
        assertEquals("no", Backend.prefs().getString("MemberStatus", null));
        assertEquals("5000", Backend.prefs().getString("rpoint", null));
        assertEquals("3", Backend.prefs().getString("success", null));
    }

    @Test
    public void aWrongPasswordShowsTheAnswersMessage() {
        SignIn signIn = Backend.signIn("demo", "wrong");
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid User Name or Password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in keeps the screen open and stores no session.
        assertFalse(signIn.isFinishing());
        assertNull(Backend.prefs().getString("Username", null));
    }

    @Test
    public void anEmptyFieldIsRefused() {
        SignIn signIn = Backend.signIn("demo", "");
        // The blank password is caught on submit with an error on that field.
        assertEquals("Enter Password", ((EditText) signIn.findViewById(R.id.etPassword)).getError().toString());
        ((EditText) signIn.findViewById(R.id.etUsername)).setText("");
        // Clearing the user name as well and submitting again shows that field's own error.
        signIn.findViewById(R.id.bttnLogin).performClick();
        assertEquals("Enter User Name", ((EditText) signIn.findViewById(R.id.etUsername)).getError().toString());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        MainActivity main = Backend.home("demo", "demo@123");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] entries = {R.id.nav_business_zone, R.id.nav_earning_report, R.id.nav_team_income_report,
                R.id.nav_transfer_wallet, R.id.nav_point_transfer};
        Class<?>[] screens = {PrimeMember.class, CashbackReport.class, DailyIncomeReport.class,
                TransferWalletService.class, PointTransfer.class};
        for (int i = 0; i < entries.length; i++) {
            // performIdentifierAction runs the item's selection handler the way a tap in the
            // drawer would.
            menu.performIdentifierAction(entries[i], 0);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }

        menu.performIdentifierAction(R.id.nav_more, 0);
        Backend.waitUntil(() -> true);
        // More sits in the framework fragment manager and Home in the support one. Each check
        // therefore also asserts that the other manager has nothing in the frame after the swap.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MoreFragment);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        menu.performIdentifierAction(R.id.nav_home, 0);
        Backend.waitUntil(() -> true);
        assertNull(main.getFragmentManager().findFragmentById(R.id.content_frame));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }
}
