/*
 * Shows a server-side income report for a chosen date range as a four-column table of transaction
 * id, earned amount, closing balance and date. onCreate sets both ends of the range to today and
 * wires the two date fields and their icon buttons to date pickers. The pickers rewrite fromstring
 * and tostring as dd-MM-yyyy, and onCreate then runs one search straight away. getsearch sends the
 * stored credentials and the range to levelincome.aspx, and its callback calls parseResult, which
 * fills four parallel arrays from each Recharge element, before rebuilding the table from those
 * arrays. The arrays are the only state shared between parsing and drawing, and the row count
 * always comes from id.length.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DailyIncomeReport extends AppCompatActivity implements View.OnClickListener{
    EditText etFrom,etTo;
    ImageButton imgFrom,imgTo;
    Button bttnSearch;
    ImageView imgErrow;
    private ProgressBar progressBar;
    private static final String TAG = DailyIncomeReport.class.getSimpleName();
    SharedPreferences SharedPrefs;
    /**
     * fromstring and tostring hold the range as dd-MM-yyyy text. onCreate overwrites both with
     * today before the first search, and each picker callback overwrites one of them.
     */
    String UserId = "null",fromstring="",tostring="";
    private ArrayList<GridItem7> mGridData;
    Intent intent;
    /**
     * Parallel arrays: index s of each holds one field of the s-th Recharge element. parseResult
     * replaces all four when records exist, but when there are none or parsing fails it replaces
     * only id, so drawing must bound its loop by id.length and not by the other arrays' lengths.
     */
    String[] id ={"-"};
    String[] Cashback  ={"-"};
    String[] Balance   ={"-"};
    String[] Date      ={"-"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_income_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Team Income Report");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        etFrom= findViewById(R.id.etFrom);
        etTo= findViewById(R.id.etTo);
        imgErrow= findViewById(R.id.imgErrow);
        imgFrom= findViewById(R.id.imgFrom);
        imgTo= findViewById(R.id.imgTo);
        bttnSearch= findViewById(R.id.bttnSearch);
        progressBar= findViewById(R.id.progressBar);
        // Two calendars keep the start and end choices apart, so each dialog reopens at its own
        // last selection; both start at the current date.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The picker's month is zero-based, hence the +1, and single digits get a leading
                // zero, so day 5 with monthOfYear 2 becomes "05-03-" followed by the year.
                String monthofyear = monthOfYear+1+"";
                if(monthofyear.length()==1)
                {
                    monthofyear = "0"+(monthOfYear+1);
                }
                String dayofmonth = dayOfMonth+"";
                if(dayofmonth.length()==1)
                {
                    dayofmonth = "0"+(dayOfMonth);
                }
                etFrom.setText(dayofmonth+"-"+monthofyear+"-"+year);
                // The string is set alongside the field text because getsearch reads fromstring,
                // not the EditText.
                fromstring = dayofmonth+"-"+monthofyear+"-"+year;

            }
        };
        String frommonth = "";
        String frommonth2 = "";
        frommonth+=(myCalendar.get(Calendar.MONTH)+1);
        String fromday_ofmonth = myCalendar.get(Calendar.DAY_OF_MONTH)+"";

        frommonth2+=(myCalendar2.get(Calendar.MONTH)+1);
        String today_ofmonth = myCalendar2.get(Calendar.DAY_OF_MONTH)+"";
        // Builds today's dd-MM-yyyy with the same length test as the picker, so day 7 of the ninth
        // month gives "07-09-" plus the year. Both ends start out equal, so the first search
        // covers only the current day.
        fromstring = (fromday_ofmonth.length() ==1 ? "0"+myCalendar.get(Calendar.DAY_OF_MONTH) :myCalendar.get(Calendar.DAY_OF_MONTH))+"-"+(frommonth.length()==1 ? "0"+(myCalendar.get(Calendar.MONTH)+1) : (myCalendar.get(Calendar.MONTH)+1))+"-"+(myCalendar.get(Calendar.YEAR));
        etFrom.setText(fromstring);
        tostring=(today_ofmonth.length() ==1 ? "0"+myCalendar2.get(Calendar.DAY_OF_MONTH) :myCalendar2.get(Calendar.DAY_OF_MONTH))+"-"+(frommonth2.length()==1 ? "0"+(myCalendar2.get(Calendar.MONTH)+1) : (myCalendar2.get(Calendar.MONTH)+1))+"-"+(myCalendar2.get(Calendar.YEAR));
        etTo.setText(tostring);

        DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Updating myCalendar2 makes the next end-date dialog open on this choice.
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String monthofyear = monthOfYear+1+"";
                if(monthofyear.length()==1)
                {
                    monthofyear = "0"+(monthOfYear+1);
                }
                String dayofmonth = dayOfMonth+"";
                if(dayofmonth.length()==1)
                {
                    dayofmonth = "0"+(dayOfMonth);
                }

                etTo.setText(dayofmonth+"-"+monthofyear+"-"+year);
                tostring = dayofmonth+"-"+monthofyear+"-"+year;

            }
        };
        // The text field and its icon open the same dialog with the same listener, so either one
        // updates the start date the same way.
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DailyIncomeReport.this, R.style.DialogTheme, date,myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DailyIncomeReport.this,R.style.DialogTheme, date2,myCalendar2.get(Calendar.YEAR), myCalendar2
                        .get(Calendar.MONTH), myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        imgFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DailyIncomeReport.this, R.style.DialogTheme, date,myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        imgTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DailyIncomeReport.this, R.style.DialogTheme, date2,myCalendar2.get(Calendar.YEAR), myCalendar2
                        .get(Calendar.MONTH), myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Searches once on open with today's range; the button reruns the search with whatever the
        // pickers last set.
        getsearch();
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsearch();
            }
        });
    }



    // Creates a data cell for a table row
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        // Each cell in row i gets view id i, and clicks reach this activity's onClick, which does
        // nothing.
        TextView tv = new TextView(this);
        tv.setId(id);
        // Values are upper-cased, so any letters in the data show in capitals.
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(getLayoutParams2());
        tv.setOnClickListener(this);
        return tv;
    }
    /**
     * Header cell variant: the same as getTextView but with no background colour set.
     */
    private TextView getTextView3(int id, String title, int color, int typeface) {
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(getLayoutParams2());
        tv.setOnClickListener(this);
        return tv;
    }
    // Layout params for a table row
    private TableRow.LayoutParams getLayoutParams() {
        // FILL_PARENT is the older name for MATCH_PARENT, so the row fills its parent in both
        // directions.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    private TableRow.LayoutParams getLayoutParams2() {

        Context context = getApplicationContext();
        Resources r = context.getResources();
        // Converts 20 dp to pixels for the cell height: density 1.5 gives 30.0, plus 0.1 and then
        // truncated to 30. The 0.1 keeps a product that lands just under a whole number from
        // losing a pixel.
        float px = 20 * (r.getDisplayMetrics().density);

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
        tr.addView(getTextView3(0, "TXN ID", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "EARN", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "BALANCE", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "DATE", Color.WHITE, Typeface.BOLD));
        tl.addView(tr, getTblLayoutParams());
    }
    private void getsearch() {
        // The spinner shown here is hidden again in onTaskDone or onError.
        progressBar.setVisibility(View.VISIBLE);
        try {

            // The credentials come from MyPrefs and are URL-encoded, while the dates are appended
            // as they are, which works because dd-MM-yyyy holds only digits and dashes. If a
            // credential is not stored, getString returns null, encode throws, and the catch below
            // only logs it, so no request is sent.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "levelincome.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+"&from="+fromstring+"&to="+tostring;
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    System.out.println(responseData);
                    // Parsing comes first so that addHeaders and the loop see the fresh arrays.
                    // addHeaders also clears the old rows, so each response replaces the previous
                    // table.
                    parseResult(responseData);


                    addHeaders();
                    // After an empty or unparsable response id.length is 0, which leaves just the
                    // header row.
                    int numCompanies = id.length;
                    TableLayout tl = findViewById(R.id.table);
                    for (int i = 0; i < numCompanies; i++) {
                        TableRow tr = new TableRow(DailyIncomeReport.this);
                        tr.setLayoutParams(getLayoutParams());
                        tr.addView(getTextView(i, id[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(DailyIncomeReport.this, R.color.white)));
                        tr.addView(getTextView(i, Cashback[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(DailyIncomeReport.this, R.color.white)));
                        tr.addView(getTextView(i, Balance[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(DailyIncomeReport.this, R.color.white)));
                        tr.addView(getTextView(i, Date[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(DailyIncomeReport.this, R.color.white)));
                        tl.addView(tr, getTblLayoutParams());
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(DailyIncomeReport.this,"Error",Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {

    }
    private String parseResult(String result) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // getBytes uses the platform default charset to turn the response text back into bytes
            // for the XML parser.
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));

            doc.getDocumentElement().normalize();
            // Each Recharge element is one report row; its Id, Cost, ClosingBal and Date children
            // fill id, Cashback, Balance and Date.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");



            if(listOfPersons.getLength()>0){
                id = new String[listOfPersons.getLength()];
                Cashback = new String[listOfPersons.getLength()];
                Balance = new String[listOfPersons.getLength()];
                Date = new String[listOfPersons.getLength()];
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;

                        // These locals shadow the array fields, which is why three of the
                        // assignments below go through this.
                        String Id = getValue("Id", firstPersonElement);
                        String Cashback = getValue("Cost", firstPersonElement);
                        String Balance = getValue("ClosingBal", firstPersonElement);
                        String Date = getValue("Date", firstPersonElement);

                        id[s]=Id;
                        this.Cashback[s]=Cashback;
                        this.Balance[s]=Balance;
                        this.Date[s]=Date;



                    }//end of if clause


                }//end of for loop with s variable
                progressBar.setVisibility(View.GONE);
                return "found";
            }
            else{
                id = new String[0]; // no rows left over from an earlier search
                progressBar.setVisibility(View.GONE);
                // This toast is the only message for an empty result; the table still gets redrawn
                // with only its header.
                Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();

            }



        } catch (Exception ex) {
            ex.printStackTrace();
            id = new String[0]; // no half-read or earlier rows
        }
        return "notfound";
    }
    private static String getValue(String tag, Element element) {
        // Takes the first descendant with the tag and returns the value of its first child node,
        // which is its text. An empty element yields "". If the tag is absent, item(0) is null and
        // the call throws, and parseResult's catch then leaves id empty.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef="";
        if(node!=null){
            OperatorRef= nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
