/*
 * Loads the user's super bonus records from superbonus.aspx when the screen opens and shows them
 * as a table of id, type, income and date. getsearch builds the request from the stored
 * credentials. Its success callback first calls addHeaders, which clears the table and adds the
 * header row, and then calls parseResult, which fills four parallel arrays from each Recharge
 * element and appends one row per record. The header has to come first because parseResult only
 * appends. There is no date range and no search button, and getsearch is called only from
 * onCreate.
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
import android.view.ViewGroup;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DailySuperBonusReport extends AppCompatActivity implements View.OnClickListener{

    private ProgressBar mProgressBar;
    private static final String TAG = DailySuperBonusReport.class.getSimpleName();
    SharedPreferences SharedPrefs;
    Intent intent;
    /**
     * Parallel arrays indexed by record. parseResult replaces all four with arrays sized to the
     * Recharge count before any row is drawn.
     */
    String[] id = {"1"};
    String[] type = {"1"};
    String[] amount = {"1"};
    String[] date = {"1"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_super_bonus_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle(Html.fromHtml("Daily Super Bonus Report"));

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mProgressBar = findViewById(R.id.progressBar);


        getsearch();




    }


    // Creates a data cell for a table row
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        // Unlike the header cells, data text is not upper-cased and cells are 22 dp high through
        // getLayoutParams3. Each cell of row i gets view id i, and clicks go to the empty onClick.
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
     * Header cells use getLayoutParams2, which makes them 20 dp high with wider margins of 12, 5,
     * 5 and 12 pixels, and they have no background colour.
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

    // Layout params for a table row
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    private TableRow.LayoutParams getLayoutParams2() {

        Context context = getApplicationContext();
        Resources r = context.getResources();
        // 20 dp in pixels, for example 60 on density 3. The added 0.1 stops a float result just
        // below a whole number from being truncated one pixel short.
        float px = 20 * (r.getDisplayMetrics().density);

        TableRow.LayoutParams params = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (px + 0.1f));
        params.setMargins(12, 5, 5, 12);
        return params;
    }

    private TableRow.LayoutParams getLayoutParams3() {

        Context context = getApplicationContext();
        Resources r = context.getResources();
        // 22 dp for data rows, so density 2 gives 44.1, which truncates to 44.
        float px = 22 * (r.getDisplayMetrics().density);

        TableRow.LayoutParams params = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (px + 0.1f));
        params.setMargins(2, 0, 0, 2);
        return params;
    }


    // Layout params for adding a row to the table
    private TableLayout.LayoutParams getTblLayoutParams() {
        return new TableLayout.LayoutParams(  TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }


    // Add the header row to the table
    public void addHeaders() {
        TableLayout tl = findViewById(R.id.table);
        tl.removeAllViews(); // Remove all views before adding any
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());
        tr.addView(getTextView3(0, "Id", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "Type", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "Income", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "Date", Color.WHITE, Typeface.BOLD));
        tl.addView(tr, getTblLayoutParams());
    }

    @Override
    public void onClick(View v) {

    }


    private void getsearch() {
        try {

            // No date parameters are sent, only the URL-encoded Username and Password from
            // MyPrefs. A credential that is not stored makes encode throw before the request
            // starts, and the catch only logs it.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "superbonus.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {


                    // Order matters: addHeaders removes all views and then adds the header, and
                    // parseResult appends the data rows after it.
                    addHeaders();
                    parseResult(responseData);


                }

                @Override
                public void onError() {
                    Toast.makeText(DailySuperBonusReport.this, "Server Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);

                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private String parseResult(String result) {
        try {
            System.out.println(result);
            // The inner catch handles a parse failure or a missing child tag with a Server Error
            // toast; the outer catch takes anything thrown while doing that.
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));

                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");



                // With no Recharge elements the arrays keep their earlier contents, but nothing is
                // drawn, so only the header row shows.
                if(listOfPersons.getLength()>0) {
                    id = new String[listOfPersons.getLength()];
                    type = new String[listOfPersons.getLength()];
                    amount = new String[listOfPersons.getLength()];
                    date = new String[listOfPersons.getLength()];
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element firstPersonElement = (Element) firstPersonNode;

                            String Id = getValue("Id", firstPersonElement);
                            String Type = getValue("Type", firstPersonElement);
                            String Amount = getValue("Amount", firstPersonElement);
                            String AddDate = getValue("AddDate", firstPersonElement);

                            id[s] = Id;
                            type[s] = Type;
                            amount[s] = Amount;
                            date[s] = AddDate;


                        }//end of if clause


                    }//end of for loop with s variable

                    // Rows are drawn here, inside parsing, and bounded by id.length, which equals
                    // the other arrays' lengths in this branch.
                    int numCompanies = id.length;
                    TableLayout tl = findViewById(R.id.table);
                    for (int i = 0; i < numCompanies; i++) {
                        TableRow tr = new TableRow(DailySuperBonusReport.this);
                        tr.setLayoutParams(getLayoutParams());
                        tr.addView(getTextView(i, id[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tr.addView(getTextView(i, type[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tr.addView(getTextView(i, amount[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tr.addView(getTextView(i, date[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white)));
                        tl.addView(tr, getTblLayoutParams());
                    }
                    mProgressBar.setVisibility(View.GONE);
                    return "found";

                }else {
                    mProgressBar.setVisibility(View.GONE);

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(DailySuperBonusReport.this, "Server Error", Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
            }

        }
        catch  (Exception e)
        {
            e.printStackTrace();
        }
        return "notfound";
    }

    private static String getValue(String tag, Element element) {
        // Returns the text of the first descendant with the tag, or "" when that element is empty.
        // An absent tag makes item(0) null, so the call throws into parseResult's inner catch and
        // no rows are drawn.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
