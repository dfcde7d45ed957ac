/*
 * Tests the date-range reports, the prepaid card screen and the recharge receipt. A session is
 * stored before each test. The report tests let a screen load its default range, then pick dates
 * through the picker dialogs and search again, reading the result table through Backend.cell. The
 * receipt test builds RechargeDetails from intent extras and checks the status colours and the
 * share intent it sends.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Rule
    public final ExternalResource backend = Backend.server();

    @Before
    public void signIn() {
        Backend.session("demo", "demo@123");
    }

    private static String text(AppCompatActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }


    /** Picks the date this many days back in the picker the view opens. */
    private static void pick(View view, int daysAgo) {
        view.performClick();
        LocalDate date = LocalDate.now().minusDays(daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a LocalDate month of 3 is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any queued work from the button click finish before the
        // caller reads the date fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(AppCompatActivity screen, TableLayout table) {
        // Clearing the table first means the wait below can only end on rows from this search.
        table.removeAllViews();
        screen.findViewById(R.id.bttnSearch).performClick();
        Backend.waitUntil(() -> table.getChildCount() > 0);
    }

    @Test
    public void earningReportSearchesTheChosenRange() {
        CashbackReport report = Robolectric.buildActivity(CashbackReport.class).setup().get();
        TableLayout table = report.findViewById(R.id.table);
        Backend.waitUntil(() -> table.getChildCount() > 0);
        // The from field starts at today's date in the screen's dd-MM-yyyy form.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(today, text(report, R.id.etFrom));
        assertEquals(3, table.getChildCount());
        assertEquals("RC1005", Backend.cell(table, 1, 0));
        assertEquals("Total Earn : 10.96", text(report, R.id.tv_total_earn));

        // Each end of the range can open its picker from either the icon or the text field, and
        // the test uses each of them once.
        pick(report.findViewById(R.id.imgFrom), 6);
        pick(report.findViewById(R.id.etTo), 1);
        assertEquals(LocalDate.now().minusDays(6).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(report, R.id.etFrom));
        search(report, table);
        assertEquals(3, table.getChildCount());
        assertEquals("RC1003", Backend.cell(table, 1, 0));
        assertEquals("AIRTEL", Backend.cell(table, 1, 7));
        // The total follows the chosen range, while today's earn stays at the current day's 10.96.
        assertEquals("Total Earn : 1.98", text(report, R.id.tv_total_earn));
        assertEquals("Today Earn : 10.96", text(report, R.id.tv_today_earn));

        pick(report.findViewById(R.id.etFrom), 30);
        pick(report.findViewById(R.id.imgTo), 20);
        search(report, table);
        // A range with no records shows a toast and leaves a single row in the table.
        assertEquals("No record(s) found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, table.getChildCount());
    }

    @Test
    public void aBrokenEarningReportAnswerLeavesNoRows() throws Exception {
        CashbackReport report = Robolectric.buildActivity(CashbackReport.class).setup().get();
        TableLayout table = report.findViewById(R.id.table);
        Backend.waitUntil(() -> table.getChildCount() > 0);
        assertEquals(3, table.getChildCount());

        // A reply that is not XML must not add data rows.
        Backend.answerWith("Service Unavailable");
        search(report, table);
        assertEquals(1, table.getChildCount());

        // XML whose record lacks most fields is left out too, and the progress bar still goes
        // away.
        Backend.answerWith("<response><data><TotalEarn>3.98</TotalEarn><TodayEarn>3.98</TodayEarn></data>"
                + "<Recharge><Id>RC1005</Id><Cost>3.98</Cost></Recharge></response>");
        search(report, table);
        assertEquals(1, table.getChildCount());
        assertEquals(View.GONE, report.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void teamIncomeReportSearchesTheChosenRange() {
        DailyIncomeReport report = Robolectric.buildActivity(DailyIncomeReport.class).setup().get();
        TableLayout table = report.findViewById(R.id.table);
        Backend.waitUntil(() -> table.getChildCount() > 0);
        // The default range gives one row after index 0, read at row 1.
        assertEquals(2, table.getChildCount());
        assertEquals("LI3003", Backend.cell(table, 1, 0));

        pick(report.findViewById(R.id.etFrom), 10);
        search(report, table);
        // Starting ten days back adds two more rows, and row 3 holds 10.00.
        assertEquals(4, table.getChildCount());
        assertEquals("10.00", Backend.cell(table, 3, 1));

        // Setting both ends to the same day eight days back gives a one-day range with no records.
        pick(report.findViewById(R.id.etTo), 8);
        pick(report.findViewById(R.id.etFrom), 8);
        search(report, table);
        assertEquals("No record(s) found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, table.getChildCount());
    }

    @Test
    public void prepaidCardShowsTheChosenCardAndFlipsIt() {
        PrepaidCard screen = Robolectric.buildActivity(PrepaidCard.class).setup().get();
        View rbl = screen.findViewById(R.id.rbl), nsdl = screen.findViewById(R.id.nsdl);
        // The RBL card shows first, and the NSDL radio swaps which card view is visible.
        assertEquals(View.GONE, nsdl.getVisibility());
        screen.findViewById(R.id.rbNSDL).performClick();
        assertEquals(View.VISIBLE, nsdl.getVisibility());
        assertEquals(View.GONE, rbl.getVisibility());

        nsdl.performClick();
        // A tap flips the card. Idling a second of main-looper time runs the animation to its end,
        // leaving the front transparent and the back opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, screen.findViewById(R.id.card_front2).getAlpha(), 0f);
        assertEquals(1f, screen.findViewById(R.id.card_back2).getAlpha(), 0f);
        // A second tap flips the card back.
        nsdl.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, screen.findViewById(R.id.card_front2).getAlpha(), 0f);
        assertEquals(0f, screen.findViewById(R.id.card_back2).getAlpha(), 0f);
    }

    private static RechargeDetails receipt(String status) {
        // The receipt reads its details from these extras, and the image extra points at the test
        // backend so the operator logo can load.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("image", "http://127.0.0.1:8089/banner1.png")
                .putExtra("amount", "199").putExtra("status", status).putExtra("date", "17-12-2026")
                .putExtra("opname", "Jio").putExtra("number", "9000000009").putExtra("txnid", "RC1005")
                .putExtra("Opref", "OP77").putExtra("cashback", "3.98").putExtra("closingBal", "1500.00");
        return Robolectric.buildActivity(RechargeDetails.class, intent).setup().get();
    }

    @Test
    public void rechargeReceiptShowsItsDetailsAndShares() {
        RechargeDetails screen = receipt("Success");
        assertEquals("\u20b9 199", text(screen, R.id.amountop));
        assertEquals("OP77", text(screen, R.id.tvOpref));
        assertEquals("\u20b9 1500.00", text(screen, R.id.tvbalance));
        // The address and support email lines are not among the extras above, so the screen fills
        // them from another source.
        assertEquals("12 Station Road, Ahmedabad", text(screen, R.id.tv_corporate_details));
        assertEquals("Email : support@example.com", text(screen, R.id.tv_email));
        // A Success status is drawn in the dark green colour.
        assertEquals(ContextCompat.getColor(screen, R.color.greendark), ((TextView) screen.findViewById(R.id.status)).getCurrentTextColor());
        ImageView operator = screen.findViewById(R.id.imageop);
        // The logo loads from the image URL after the screen is built, so the test waits for the
        // drawable.
        Backend.waitUntil(() -> operator.getDrawable() != null);

        screen.findViewById(R.id.imgShare).performClick();
        // Sharing first writes the receipt as a JPEG to images/image.jpeg under the cache
        // directory.
        assertTrue(new File(screen.getCacheDir(), "images/image.jpeg").length() > 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The file reaches other apps through a content URI under the app's own provider
        // authority.
        assertEquals("com.mobile.androidapprecharge.provider", stream.getAuthority());

        // A Pending status is drawn in yellow instead.
        assertEquals(ContextCompat.getColor(screen, R.color.yellow), ((TextView) receipt("Pending").findViewById(R.id.status)).getCurrentTextColor());
    }
}
