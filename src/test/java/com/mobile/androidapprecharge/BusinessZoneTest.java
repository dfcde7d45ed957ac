/*
 * Drives the business-zone screens under Robolectric against the backend that the rule below sets
 * up for each test. Each test first stores a user's session through Backend, then builds a screen,
 * taps or clicks, and uses Backend.waitUntil to wait for the answer to reach the views before
 * asserting. The assertions show that the users differ in what the backend holds for them: demo
 * can afford the membership and arun cannot. Backend.answerWith feeds a screen a hand-written
 * reply to check how empty or malformed answers are handled.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessZoneTest {

    /**
     * JUnit runs this rule's before and after steps around every test, so each test method gets
     * its own backend setup.
     */
    @Rule
    public final ExternalResource backend = Backend.server();

    /**
     * The session has to be stored before the activity is built, because setup() drives the
     * activity through create, start and resume in one call and the screen sees the session from
     * its first callback.
     */
    private static PrimeMember businessZone(String username, String password) {
        Backend.session(username, password);
        return Robolectric.buildActivity(PrimeMember.class).setup().get();
    }


    @Test
    public void theTilesOpenTheirScreens() {
        PrimeMember zone = businessZone("demo", "demo@123");
        GridView tiles = zone.findViewById(R.id.grid_view_prime);
        // The grid has twelve tiles. Six are checked for the screen they open and one for its
        // placeholder.
        assertEquals(12, tiles.getAdapter().getCount());
        String[] labels = {"My Profile", "Level Report", "Level Income Report", "Daily Super Bonus", "Pan Card", "Bank Details"};
        Class<?>[] screens = {EditProfilePrime.class, LevelReport.class, LevelIncomeReport.class, DailySuperBonusReport.class,
                PanCard.class, EditBankPrime.class};
        for (int i = 0; i < labels.length; i++) {
            // Backend.tap returns the intent that was started, so comparing its component's full
            // class name checks the exact screen each label opens.
            assertEquals(screens[i].getName(), Backend.tap(zone, tiles, labels[i]).getComponent().getClassName());
        }
        // A tile with no screen behind it starts nothing, so tap yields null and a toast is shown
        // instead.
        assertNull(Backend.tap(zone, tiles, "Royalty Income"));
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationBuysTheMembershipOnceWithEnoughBalance() {
        PrimeMember zone = businessZone("demo", "demo@123");
        Backend.tap(zone, zone.findViewById(R.id.grid_view_prime), "Activation");
        // For a non-member the first tap on Activation opens a dialog, and its Active button sends
        // the purchase.
        ShadowDialog.getLatestDialog().findViewById(R.id.Active).performClick();
        // The stored MemberStatus turning to yes shows the answer has been handled. Checking the
        // dialog straight away could run before the network call returns.
        Backend.waitUntil(() -> "yes".equals(Backend.prefs().getString("MemberStatus", null)));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("Your membership activation done successfully", message.getText().toString());
        // The progress bar must be hidden again once the answer is in.
        assertEquals(View.GONE, zone.findViewById(R.id.progressBar).getVisibility());

        // After activation the same tile only shows a toast and no longer opens the dialog, so the
        // membership can be bought only once.
        Backend.tap(zone, zone.findViewById(R.id.grid_view_prime), "Activation");
        assertEquals("Membership Activated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationWithALowBalanceIsRefused() {
        PrimeMember zone = businessZone("arun", "arun@123");
        Backend.tap(zone, zone.findViewById(R.id.grid_view_prime), "Activation");
        ShadowDialog.getLatestDialog().findViewById(R.id.Active).performClick();
        // The refusal is asserted right after the click with no wait, so it must not depend on a
        // network answer arriving later.
        assertEquals("Sorry You Have Low Balance", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, zone.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void levelReportShowsTheTeamByLevel() {
        Backend.session("demo", "demo@123");
        LevelReport report = Robolectric.buildActivity(LevelReport.class).setup().get();
        GridView grid = report.findViewById(R.id.gridView);
        // The grid fills only when the team answer arrives, so its first non-empty count marks the
        // load.
        Backend.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals("Ravi Kumar", ((TextView) report.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Gujarat", ((TextView) report.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("admin - Head Office", ((TextView) report.findViewById(R.id.tv_parent)).getText().toString());
        // The total team of 4 is the 2 green plus the 2 red members.
        assertEquals("4", ((TextView) report.findViewById(R.id.tv_total_team)).getText().toString());
        assertEquals("2", ((TextView) report.findViewById(R.id.tv_green_total)).getText().toString());
        assertEquals("2", ((TextView) report.findViewById(R.id.tv_red_total)).getText().toString());
        assertEquals(View.GONE, report.findViewById(R.id.memberActive).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Calling getView directly with no convert view inflates the row for position 1, the
        // second level, so it can be inspected without laying out the grid.
        View level2 = grid.getAdapter().getView(1, null, grid);
        assertEquals("Level 2", ((TextView) level2.findViewById(R.id.tvLevel)).getText().toString());
        // A level row shows its member count, the member names joined with a comma and a space in
        // answer order, and how many of them are active (1 of the 2 here).
        assertEquals("Members: 2", ((TextView) level2.findViewById(R.id.tvLevelCount)).getText().toString());
        assertEquals("Neha Joshi, Arun Mehta", ((TextView) level2.findViewById(R.id.tvUsers)).getText().toString());
        assertEquals("Active: 1", ((TextView) level2.findViewById(R.id.tvActive)).getText().toString());
    }

    @Test
    public void levelIncomeReportSumsTheLevels() throws Exception {
        Backend.session("demo", "demo@123");
        LevelIncomeReport report = Robolectric.buildActivity(LevelIncomeReport.class).setup().get();
        TableLayout table = report.findViewById(R.id.table);
        Backend.waitUntil(() -> table.getChildCount() > 0);
        // As the cell reads show, rows 1 and 2 hold the two levels and row 3 holds the total line.
        assertEquals(4, table.getChildCount());
        assertEquals("10.0", Backend.cell(table, 1, 4));
        assertEquals("5.00", Backend.cell(table, 2, 2));
        assertEquals("Total:", Backend.cell(table, 3, 3));
        // The total is the sum of the level totals, 10.0 + 5.00 = 15.0, printed as a double
        // without padding.
        assertEquals("15.0", Backend.cell(table, 3, 4));

        // a level without a total shows a dash and adds nothing
        Backend.answerWith("<response><Recharge><level>1</level><direct>0</direct><teamSize>2</teamSize><daily>10.00</daily>"
                + "<totalDailyIncome></totalDailyIncome></Recharge><Recharge><level>2</level><direct>1</direct><teamSize></teamSize>"
                + "<daily>5.00</daily><totalDailyIncome>5.00</totalDailyIncome></Recharge></response>");
        // A fresh activity is built so the hand-written answer is the one this screen loads when
        // it is created.
        LevelIncomeReport again = Robolectric.buildActivity(LevelIncomeReport.class).setup().get();
        TableLayout rows = again.findViewById(R.id.table);
        // Here the hidden progress bar, not the row count, is taken as the sign that the answer
        // has been fully handled.
        Backend.waitUntil(() -> again.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(4, rows.getChildCount());
        // An empty total shows a dash in column 4, and an empty team size shows a dash in column
        // 3.
        assertEquals("-", Backend.cell(rows, 1, 4));
        assertEquals("-", Backend.cell(rows, 2, 3));
        // The empty total adds nothing to the sum: 0 + 5.00 gives 5.0.
        assertEquals("5.0", Backend.cell(rows, 3, 4));
    }

    @Test
    public void dailySuperBonusReportListsTheBonuses() {
        Backend.session("demo", "demo@123");
        DailySuperBonusReport report = Robolectric.buildActivity(DailySuperBonusReport.class).setup().get();
        TableLayout table = report.findViewById(R.id.table);
        Backend.waitUntil(() -> table.getChildCount() > 0);
        // Three rows come back for this user, and the first bonus is read at row index 1.
        assertEquals(3, table.getChildCount());
        assertEquals("SB401", Backend.cell(table, 1, 0));
        assertEquals("Super Bonus", Backend.cell(table, 1, 1));
        assertEquals("50.00", Backend.cell(table, 1, 2));
        assertEquals(View.GONE, ((ProgressBar) report.findViewById(R.id.progressBar)).getVisibility());
    }

    @Test
    public void bankDetailsAreShownCheckedSavedAndShownAgain() throws Exception {
        Backend.session("demo", "demo@123");
        EditBankPrime form = Robolectric.buildActivity(EditBankPrime.class).setup().get();
        TextInputEditText accountNo = form.findViewById(R.id.accountNo);
        // The form is filled from the bank details the server holds, so a non-empty account field
        // marks the load.
        Backend.waitUntil(() -> accountNo.getText().length() > 0);
        assertEquals("50100012345678", accountNo.getText().toString());
        assertEquals("HDFC Bank", ((TextInputEditText) form.findViewById(R.id.bank)).getText().toString());

        // With the account number blank, the save is refused at once with an error on that field,
        // and no answer is waited for.
        accountNo.setText("");
        form.findViewById(R.id.bttnSave).performClick();
        assertEquals("Enter Account No", accountNo.getError().toString());

        accountNo.setText("1234567890");
        ((TextInputEditText) form.findViewById(R.id.branch)).setText("Satellite");
        form.findViewById(R.id.bttnSave).performClick();
        // Backend.dialogText stays null until a message dialog is shown, so it marks the save
        // answer.
        Backend.waitUntil(() -> Backend.dialogText() != null);
        assertEquals("Bank details updated successfully", Backend.dialogText());

        // A second form loads again from the server, which proves the values were saved and not
        // just left in the first form's fields.
        EditBankPrime again = Robolectric.buildActivity(EditBankPrime.class).setup().get();
        TextInputEditText branch = again.findViewById(R.id.branch);
        Backend.waitUntil(() -> branch.getText().length() > 0);
        assertEquals("Satellite", branch.getText().toString());
        assertEquals("1234567890", ((TextInputEditText) again.findViewById(R.id.accountNo)).getText().toString());

        // a reply without a status is reported, not left spinning
        Backend.answerWith("<response><data></data></response>");
        // The fields are still filled from the reload, so the reply is the only thing that can go
        // wrong.
        again.findViewById(R.id.bttnSave).performClick();
        Backend.waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        // After that reply the save's progress bar, pBar3, must be hidden again rather than left
        // spinning.
        assertEquals(View.GONE, again.findViewById(R.id.pBar3).getVisibility());
    }
}
