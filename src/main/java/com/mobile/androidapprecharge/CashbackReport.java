/*
 * Shows a cashback report for a chosen date range as a table, with total and today's earnings
 * above it. onCreate fills both date fields with today's date in dd-MM-yyyy form, wires the
 * pickers, and runs a search at once. The Search button repeats that search. getsearch sends the
 * stored credentials and both date strings through WebService. On success, parseResult fills the
 * two summary labels and eight parallel arrays, and the callback then rebuilds the table: a header
 * row first, then one row per entry in id.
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

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

/**
 * Activity that owns the report screen; it registers itself as the click listener for every table
 * cell, but its onClick is empty, so cell taps do nothing.
 */
public class CashbackReport extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = CashbackReport.class.getSimpleName();
    TextView tv_total_earn,tv_today_earn;
    EditText etFrom,etTo;
    ImageView imgErrow;
    ImageButton imgFrom,imgTo;
    Button bttnSearch;
    SharedPreferences SharedPrefs;

    /**
     * fromstring and tostring always hold dd-MM-yyyy text, either from the initial setup or from a
     * picker, and are appended to the request as the from and to parameters.
     */
    String UserId = "null";
    String fromstring="";
    String tostring="";

    Intent intent;

    private ProgressBar progressBar;

    private ArrayList<GridItem7> mGridData;

    /**
     * Parallel arrays where index i across all eight forms one table row; the row count is taken
     * from id.length, so each other array must be at least as long as id. parseResult either
     * reallocates all eight to the same size or shrinks only id to zero.
     */
    String []id = {"-"};
    String []Cashback = {"-"};
    String []Amount = {"-"};
    String []Balance = {"-"};
    String []TypeT = {"-"};
    String []Date = {"-"};
    String []Operator = {"-"};
    String []User = {"-"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_cashback_report);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        setTitle("Cashback Report");

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tv_total_earn = findViewById(R.id.tv_total_earn);
        tv_today_earn = findViewById(R.id.tv_today_earn);
        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);
        imgErrow = findViewById(R.id.imgErrow);
        imgFrom = findViewById(R.id.imgFrom);
        imgTo = findViewById(R.id.imgTo);
        bttnSearch = findViewById(R.id.bttnSearch);
        progressBar = findViewById(R.id.progressBar);

        // One calendar per end of the range; both start at the current moment, so the default
        // range is today to today. Each keeps the last picked date so a reopened picker starts
        // there.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();

        // Handles a date picked for the start of the range, storing it in myCalendar and writing
        // the padded text to both etFrom and fromstring.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // monthOfYear is zero-based, so 1 is added before padding; picking 5 March gives
                // month 2, which becomes "03", and day "05", so the text is "05-03-" followed by
                // the year. The else branch assigns the same unpadded value again.
                String m_month = ""+(monthOfYear+1);
                if(m_month.length()==1){
                    m_month = "0"+(monthOfYear+1);
                }else{
                    m_month = ""+(monthOfYear+1);
                }

                String d_day = ""+dayOfMonth;
                if(d_day.length()==1){
                    d_day = "0"+dayOfMonth;
                }else{
                    d_day = ""+dayOfMonth;
                }

                //On select date it will append selected values to the EditText
                etFrom.setText(d_day+"-"+m_month+"-"+year);
                fromstring = d_day+"-"+m_month+"-"+year;
            }

        };

        // These unpadded strings are built only so their length can decide padding below; for day
        // 7 the length is 1, so the day becomes "07".
        String m_month = ""+(myCalendar.get(Calendar.MONTH)+1);

        String d_day = ""+myCalendar.get(Calendar.DAY_OF_MONTH);

        final String m_month2 = ""+(myCalendar2.get(Calendar.MONTH)+1);

        final String d_day2 = ""+myCalendar2.get(Calendar.DAY_OF_MONTH);

        // Same dd-MM-yyyy layout as the picker listeners produce, so the initial request uses the
        // same format as later ones.
        fromstring = ((d_day.length()==1?"0"+(myCalendar.get(Calendar.DAY_OF_MONTH)):""+(myCalendar.get(Calendar.DAY_OF_MONTH)))
                +"-"+(m_month.length()==1?"0"+(myCalendar.get(Calendar.MONTH)+1):""+(myCalendar.get(Calendar.MONTH)+1))
                +"-"+myCalendar.get(Calendar.YEAR));
        etFrom.setText(fromstring);

        tostring = ((d_day2.length()==1?"0"+(myCalendar2.get(Calendar.DAY_OF_MONTH)):""+(myCalendar2.get(Calendar.DAY_OF_MONTH)))
                +"-"+(m_month2.length()==1?"0"+(myCalendar2.get(Calendar.MONTH)+1):""+(myCalendar2.get(Calendar.MONTH)+1))
                +"-"+myCalendar2.get(Calendar.YEAR));
        etTo.setText(tostring);

        // Mirror of the start-date listener that updates myCalendar2, etTo and tostring instead.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String m_month = ""+(monthOfYear+1);
                if(m_month.length()==1){
                    m_month = "0"+(monthOfYear+1);
                }else{
                    m_month = ""+(monthOfYear+1);
                }

                String d_day = ""+dayOfMonth;
                if(d_day.length()==1){
                    d_day = "0"+dayOfMonth;
                }else{
                    d_day = ""+dayOfMonth;
                }

                //On select date it will append selected values to the EditText
                etTo.setText(d_day+"-"+m_month+"-"+year);
                tostring = d_day+"-"+m_month+"-"+year;
            }

        };

        // The text field and its icon open the same picker, seeded from the calendar's stored
        // date; choosing a date only updates the field, and a new search needs the Search button.
        etFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(CashbackReport.this, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(CashbackReport.this, R.style.DialogTheme, date2, myCalendar2.get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(CashbackReport.this, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(CashbackReport.this, R.style.DialogTheme, date2, myCalendar2.get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Runs the first search on open with the today-to-today range; results arrive later
        // through the WebService callback.
        getsearch();

        bttnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getsearch();
            }
        });

    }


    /**
     * Builds a data cell: upper-cased text, white-supplied background, fixed height from
     * getLayoutParams2. The id passed is the row index, so all cells in a row share it.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
        TextView tv = new TextView(this);
        tv.setId(id);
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
     * Header cell variant with no background of its own, so whatever sits behind the row shows
     * through.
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

    /**
     * Row layout filling its parent, with a 2-pixel left and bottom margin that leaves a small gap
     * between rows.
     */
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    /**
     * Converts a 20dp cell height to pixels; at density 2.0 that is 20 * 2.0 + 0.1 = 40.1, cast
     * down to 40 pixels.
     */
    private TableRow.LayoutParams getLayoutParams2() {
        Resources r = getApplicationContext().getResources();
        final float scale = r.getDisplayMetrics().density;
        int trHeight = (int) (20 * scale + 0.1f);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                trHeight);
        params.setMargins(2, 0, 0, 2);
        return params;
    }

    private TableLayout.LayoutParams getTblLayoutParams() {
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        return params;
    }

    /**
     * Clears every row from the table before adding the header, so each search replaces the
     * previous results rather than appending to them; data rows must be added after this call.
     */
    public void addHeaders() {
        TableLayout tl = findViewById(R.id.table);
        tl.removeAllViews();
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());

        tr.addView(getTextView3(0, "TXN ID", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "EARN", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "AMOUNT", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "BALANCE", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "TYPE", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "USER", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "DATE", Color.WHITE, Typeface.BOLD));
        tr.addView(getTextView3(0, "OPERATOR", Color.WHITE, Typeface.BOLD));

        tl.addView(tr, getTblLayoutParams());
    }

    /**
     * Shows the progress bar, then builds the request. Username and Password are URL-encoded as
     * UTF-8, while the date strings, made only of digits and hyphens, are appended as they are.
     */
    private void getsearch() {
        progressBar.setVisibility(View.VISIBLE);
        try {
            // If either credential is absent from preferences, getString returns null and the
            // encode call throws. The catch below prints the exception and no request is sent.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+"getcashbackreport.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    +"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+"&from="+fromstring+"&to="+tostring;
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    // Callback order matters: parseResult refreshes the arrays, then addHeaders
                    // clears the table, and only then are rows rebuilt from the new arrays.
                    System.out.println(responseData);

                    parseResult(responseData);
                    addHeaders();

                    // With no records, parseResult leaves id empty, so only the header row
                    // appears.
                    int numCompanies = id.length;
                    TableLayout tl = findViewById(R.id.table);

                    for (int i = 0; i < numCompanies; i++) {
                        TableRow tr = new TableRow(CashbackReport.this);
                        tr.setLayoutParams(getLayoutParams());
                        // Eight cells per row in the same order as the header titles, each on a
                        // white background with black text.
                        tr.addView(getTextView(i, id[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tr.addView(getTextView(i, Cashback[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tr.addView(getTextView(i, Amount[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tr.addView(getTextView(i, Balance[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tr.addView(getTextView(i, TypeT[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tr.addView(getTextView(i, User[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tr.addView(getTextView(i, Date[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tr.addView(getTextView(i, Operator[i], Color.BLACK, Typeface.NORMAL, ContextCompat.getColor(CashbackReport.this,R.color.white)));
                        tl.addView(tr, getTblLayoutParams());
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(CashbackReport.this,"Error",Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the whole stream line by line and joins the lines with no separator between them, then
     * closes the stream once reading ends.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(stream));
        String line;
        String result = "";
        while((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        // Close stream
        if(null!=stream) {
            stream.close();
        }
        return result;
    }

    /**
     * Parses the same response twice in separate try blocks, so a failure while reading the
     * summary does not stop the rows from being read. It returns "found" only when at least one
     * Recharge element exists, and "notfound" otherwise.
     */
    private String parseResult(String result) {

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            // Entity references stay as reference nodes instead of being replaced with their text.
            factory.setExpandEntityReferences(false);

            DocumentBuilder builder = factory.newDocumentBuilder();

            // The response string is turned back into bytes with the platform default charset
            // before parsing.
            InputSource inputSource = new InputSource(new ByteArrayInputStream((result.getBytes())));

            Document doc = builder.parse(inputSource);

            // Normalize the XML Structure; It's best to be safe

            doc.getDocumentElement().normalize();

            // Summary totals are in the first "data" element
            NodeList listOfPersons = doc.getElementsByTagName("data");

            // Only the first data element is read; if TotalEarn or TodayEarn is missing, getValue
            // throws, the catch prints it, and the labels keep their earlier text.
            if(listOfPersons.getLength()>0){

                Node firstPersonNode = listOfPersons.item(0);

                Element firstPersonElement = (Element) firstPersonNode;

                String TotalEarn = getValue("TotalEarn", firstPersonElement);
                String TodayEarn = getValue("TodayEarn", firstPersonElement);

                tv_total_earn.setText("Total Earn : "+TotalEarn);
                tv_today_earn.setText("Today Earn : "+TodayEarn);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            factory.setExpandEntityReferences(false);

            DocumentBuilder builder = factory.newDocumentBuilder();

            InputSource inputSource = new InputSource(new ByteArrayInputStream((result.getBytes())));

            Document doc = builder.parse(inputSource);

            // Normalize the XML Structure; It's best to be safe

            doc.getDocumentElement().normalize();

            // One "Recharge" element per report row
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");

            // All eight arrays are sized to the number of Recharge elements, so row i in every
            // array comes from the i-th element.
            if(listOfPersons.getLength()>0){

                id = new String[listOfPersons.getLength()];
                Operator = new String[listOfPersons.getLength()];
                Amount = new String[listOfPersons.getLength()];
                Cashback = new String[listOfPersons.getLength()];
                Balance = new String[listOfPersons.getLength()];
                TypeT = new String[listOfPersons.getLength()];
                Date = new String[listOfPersons.getLength()];
                User = new String[listOfPersons.getLength()];

                // Loop through the nodes

                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);

                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        String Id = getValue("Id", firstPersonElement);
                        // The Cost tag feeds the EARN column and ClosingBal feeds BALANCE; these
                        // locals shadow the fields, which is why the stores below go through this.
                        String Cashback = getValue("Cost", firstPersonElement);
                        String Amount = getValue("Amount", firstPersonElement);
                        String Type = getValue("Type", firstPersonElement);
                        String Operator = getValue("Operator", firstPersonElement);
                        String Username = getValue("Username", firstPersonElement);
                        String Balance = getValue("ClosingBal", firstPersonElement);
                        String Date = getValue("Date", firstPersonElement);

                        this.id[s] = Id;
                        this.Operator[s] = Operator;
                        this.Amount[s] = Amount;
                        this.Cashback[s] = Cashback;
                        this.Balance[s] = Balance;
                        this.TypeT[s] = Type;
                        this.Date[s] = Date;
                        this.User[s] = Username;

                    }// end of if clause

                }// end of for loop

                // Hides the progress bar here as well; the callback hides it again after drawing
                // the table.
                progressBar.setVisibility(View.GONE);
                return "found";
            }else{
                // Only id is reset; the other arrays keep older values, but the render loop reads
                // id.length, so none of those are shown.
                id = new String[0]; // no rows left over from an earlier search
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"No record(s) found",Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // A parse error, or a missing child tag in any row, throws here; clearing id then
            // draws a header-only table.
            id = new String[0]; // no half-read or earlier rows
        }

        return "notfound";
    }

    /**
     * Returns the text of the first child of the first descendant element named tag. For an Amount
     * element holding 10 it returns "10", and for an empty Amount element it returns "". If no
     * such element exists, item(0) is null and the call throws a NullPointerException, which the
     * callers' catch blocks absorb.
     */
    private static String getValue(String tag, Element element) {

        NodeList nodeList = element.getElementsByTagName(tag).item(0)
                .getChildNodes();

        Node node = nodeList.item(0);

        String OperatorRef = "";

        if (node != null) {

            OperatorRef = nodeList.item(0).getNodeValue();

        }

        return OperatorRef;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action-bar up arrow enabled in onCreate arrives here as the home id and simply
            // finishes this activity.
            case android.R.id.home:
                finish(); // close this activity and return to previous activity (if there is any)
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
