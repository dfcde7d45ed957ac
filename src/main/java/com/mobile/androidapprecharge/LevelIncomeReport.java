/*
 * Loads the signed-in user's level income report from the server and shows it as a table with one
 * row per level, followed by a total row. onCreate hides the unused views and calls getsearch.
 * getsearch builds the request URL from the saved login and runs a WebService task. On success the
 * callback first calls addHeaders, which clears the table and adds the header row, and then calls
 * parseResult, which adds the data rows and the total. The five String arrays are shared state:
 * parseResult fills them and then reads them back to build the rows.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LevelIncomeReport extends AppCompatActivity implements  View.OnClickListener {
    private static final String TAG = LevelIncomeReport.class.getSimpleName();
    Button bttnSearch;
    SharedPreferences SharedPrefs;
    Intent intent;
    /**
     * These one-element defaults are replaced by arrays sized to the response only when at least
     * one Recharge element arrives, so they are never drawn into the table.
     */
    String[] level = {"1"};
    String[] direct = {"1"};
    String[] rs = {"1"};
    String[] team = {"1"};
    String[] totalDailyIncome = {"1"};
    private ProgressBar mProgressBar;
    TableLayout tl1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_income_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(Html.fromHtml("Level Income Report"));
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mProgressBar = findViewById(R.id.progressBar);
        tl1 = findViewById(R.id.tl1);
        // tl1 and bttnSearch are hidden here and are not shown again in this class; the report is
        // drawn into the table with id R.id.table instead.
        tl1.setVisibility(View.GONE);
        bttnSearch = findViewById(R.id.bttnSearch);
        bttnSearch.setVisibility(View.GONE);

       getsearch();
    }

    /**
     * Builds a data cell: black or given text on the given background, with a fixed height from
     * getLayoutParams3. The id passed in is the row index, so all five cells of a row share one
     * id.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(15);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);

        tv.setLayoutParams(getLayoutParams3());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Builds a header cell: the title in upper case ("Total Amt" becomes "TOTAL AMT"), with no
     * background, so the header uses the layout's own background, and with the shorter height from
     * getLayoutParams2.
     */
    private TextView getTextView3(int id, String title, int color, int typeface) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(15);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(getLayoutParams2());
        tv.setOnClickListener(this);
        return tv;
    }

    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    /**
     * Converts 20dp to pixels using the screen density. For example, at density 2.0 this gives
     * (int)(40.0 + 0.1) = 40 px. The added 0.1 guards against a product such as 39.999 being
     * truncated down to 39.
     */
    private TableRow.LayoutParams getLayoutParams2() {
        Resources r = getApplicationContext().getResources();
        float scale = r.getDisplayMetrics().density;
        int trHeight = (int) (20.0f * scale + 0.1f);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, trHeight);
        params.setMargins(12, 5, 5, 12);
        return params;
    }

    /**
     * Same conversion for 22dp. At density 1.5 this gives (int)(33.0 + 0.1) = 33 px, which is a
     * little taller than the header cells.
     */
    private TableRow.LayoutParams getLayoutParams3() {
        Resources r = getApplicationContext().getResources();
        float scale = r.getDisplayMetrics().density;
        int trHeight = (int) (22.0f * scale + 0.1f);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, trHeight);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
    }

    public void addHeaders() {

        TableLayout tl = findViewById(R.id.table);
        // Clearing the table first means a second successful response replaces the rows instead of
        // adding to them. This only works because addHeaders runs before parseResult.
        tl.removeAllViews();

        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView3(0, "Level", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "Direct", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "Rs", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "Team", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "Total Amt", Color.WHITE, Typeface.BOLD));
        tl.addView(tr, getTblLayoutParams());

    }

    @Override
    public void onClick(View v) {
    }

    private void getsearch() {
        try {
            // If "Username" or "Password" is missing from the preferences, getString returns null
            // and URLEncoder.encode throws a NullPointerException. The catch below only logs it,
            // so no request is sent and the progress bar stays visible.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getlevelincome.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            WebService task = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The order matters: addHeaders empties the table and puts the header on top
                    // before parseResult appends the data rows under it.
                    addHeaders();
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(LevelIncomeReport.this, "Server Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            task.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "found" only when the table was built from at least one Recharge element. It returns
     * "notfound" for an empty list or for any parse failure; in every case the progress bar is
     * hidden.
     */
    private String parseResult(String result) {
        try {
            System.out.println(result);
            try {

                // getBytes uses the platform default charset, so the XML is decoded with that
                // charset unless the document declares its own encoding.
                Document doc = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder()
                        .parse(new InputSource(new ByteArrayInputStream(result
                                .getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {
                    level = new String[listOfPersons.getLength()];
                    direct = new String[listOfPersons.getLength()];
                    rs = new String[listOfPersons.getLength()];
                    team = new String[listOfPersons.getLength()];
                    totalDailyIncome = new String[listOfPersons.getLength()];
                    double totalIncome = 0;
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element firstPersonElement = (Element) firstPersonNode;
                            String Level = getValue("level", firstPersonElement);
                            String Direct = getValue("direct", firstPersonElement);
                            String TeamSize = getValue("teamSize", firstPersonElement);
                            String Daily = getValue("daily", firstPersonElement);
                            String TotalDailyIncome = getValue("totalDailyIncome", firstPersonElement);

                            // An empty teamSize is shown as "-" so the Team cell is never blank.
                            if(TeamSize.equalsIgnoreCase(""))
                                TeamSize = "-";

                            // An empty total is shown as "-" and adds nothing to the sum. Any
                            // other value must parse as a double; text such as "abc" throws
                            // NumberFormatException, which drops into the "Server Error" catch
                            // below with no rows added.
                            if(TotalDailyIncome.equalsIgnoreCase(""))
                                TotalDailyIncome = "-";
                            else
                                totalIncome += Double.parseDouble(TotalDailyIncome);

                            level[s] = Level;
                            direct[s] = Direct;
                            rs[s] = Daily;
                            team[s] = TeamSize;
                            // Non-dash totals are shown in Java's double form, so "150" is
                            // displayed as "150.0" and "75.50" as "75.5".
                            totalDailyIncome[s] = TotalDailyIncome.equals("-") ? TotalDailyIncome : String.valueOf(Double.parseDouble(TotalDailyIncome));

                        }
                    }
                    int INT_NUM_COMPANIES = level.length;
                    TableLayout tl = findViewById(R.id.table);
                    for (int i = 0; i < INT_NUM_COMPANIES; i++) {
                        TableRow tr = new TableRow(this);
                        tr.setLayoutParams(getLayoutParams());
                        tr.addView(getTextView(i, level[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tr.addView(getTextView(i, direct[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tr.addView(getTextView(i, rs[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tr.addView(getTextView(i, team[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tr.addView(getTextView(i, totalDailyIncome[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tl.addView(tr, getTblLayoutParams());
                    }

                    // The summary row puts "Total:" under the Team column and the sum under Total
                    // Amt. The ids 1500–1504 keep its cells apart from the row-index ids of the
                    // data rows. For example, totals "150" and "75.5" with one "-" are shown as
                    // 225.5.
                    TableRow tr = new TableRow(this);
                    tr.setLayoutParams(getLayoutParams2());
                    tr.addView(getTextView(1500, "", Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                    tr.addView(getTextView(1501, "", Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                    tr.addView(getTextView(1502, "", Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                    tr.addView(getTextView(1503, "Total:", Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                    tr.addView(getTextView(1504, "" + totalIncome, Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                    tl.addView(tr, getTblLayoutParams());

                    mProgressBar.setVisibility(View.GONE);
                    return "found";
                } else
                    mProgressBar.setVisibility(View.GONE);

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(LevelIncomeReport.this, "Server Error", Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "notfound";

    }

    /**
     * Returns the text of the first descendant element with the given tag, or "" when that element
     * has no children. If the tag is absent, item(0) is null and getChildNodes throws a
     * NullPointerException, which the callers' catch blocks handle.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0)
                .getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef = "";
        if (node != null)
            OperatorRef = nodeList.item(0).getNodeValue();
        return OperatorRef;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The action-bar up arrow, enabled in onCreate, closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown, but nothing is inflated into it.
        return true;
    }
}
