/*
 * Lets the user send recharge or utility points to another account identified by a 10-digit mobile
 * number, and shows both point balances stored in the "MyPrefs" preferences. The Add button checks
 * the input and opens a confirmation dialog. Submit calls creditbalance, which builds a GET URL on
 * a background thread and hands it to mobile_recharge2 and WebService. The reply is stored in
 * responseMobile before message 0 is posted to handler. Handler then parses the XML <data> element
 * and, on "Success", saves and shows the new balances and clears the form.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PointTransfer extends AppCompatActivity {
    Button bttnAdd, upi1000, upi1250;
    AlertDialog dialog1;
    EditText etUsername, etRemarks;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    RadioButton rbRecharge, rbUtility;
    RadioGroup rgType, rgBalance;
    TextView tvMain, tvDMR;
    /**
     * Wallet label shown in the confirmation dialog; the rgBalance listener rewrites it to
     * "Recharge Point" or "Utility Point", but the request type sent to the server depends only on
     * rbRecharge.
     */
    String wallate = "Recharge Point";
    /**
     * Zero means no amount has been picked, and the Add button refuses to continue while it is 0;
     * upi1000 and upi1250 set it, and a successful transfer resets it to 0.
     */
    int amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_transfer);
        overridePendingTransition(R.anim.right_move,
                R.anim.move_left);
        setTitle("Point Transfer");
        SharedPrefs = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tvMain = findViewById(R.id.tvMain);
        tvDMR = findViewById(R.id.tvDMR);
        etUsername = findViewById(R.id.etUsername);
        etRemarks = findViewById(R.id.etRemarks);
        rbRecharge = findViewById(R.id.rbRecharge);
        rbUtility = findViewById(R.id.rbUtility);
        rgType = findViewById(R.id.rgType);
        rgBalance = findViewById(R.id.rgBalance);
        bttnAdd = findViewById(R.id.bttnAdd);
        upi1000 = findViewById(R.id.upi1000);
        upi1250 = findViewById(R.id.upi1250);

        // A missing "rpoint" key gives null, which string concatenation renders as the text "null"
        // rather than failing.
        tvMain.setText((Html.fromHtml("<b>Recharge Point</b><br/>"
                + "<font color='#007239'>"
                + SharedPrefs.getString("rpoint", null)
                + "</font>")));

        tvDMR.setText((Html.fromHtml("<b>Utility Point</b><br/>"
                + "<font color='#00abea'>"
                + SharedPrefs.getString("spoint", null)
                + "</font>")));

        String Amount[] = new String[]{" - Select Amount - ",
                "100",
                "200",
                "500",
                "1000",
                "2000",
                "5000"
        };

        ArrayAdapter op2 = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, Amount);
        op2.setDropDownViewResource(R.layout.simple_dialog);

        // Matches on the button's visible text, so any other label leaves wallate as it was.
        rgBalance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = findViewById(checkedId);
                if (rb.getText().equals("Recharge")) {
                    wallate = rb.getText().toString() + " Point";
                } else if (rb.getText().equals("Utility")) {
                    wallate = rb.getText().toString() + " Point";
                }
            }
        });

        // Swaps the tints so only the pressed button looks selected, then records 1000 as the
        // amount to send.
        upi1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upi1250.setBackgroundTintList( getResources().getColorStateList(R.color.white));
                upi1250.setTextColor( Color.BLACK);
                upi1000.setBackgroundTintList( getResources().getColorStateList(R.color.colorPrimary));
                upi1000.setTextColor( Color.WHITE);
                amount = 1000;

            }
        });

        // Mirror of the upi1000 handler: highlights this button, un-highlights the other and sets
        // the amount to 1250.
        upi1250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upi1000.setBackgroundTintList( getResources().getColorStateList(R.color.white));
                upi1000.setTextColor( Color.BLACK);
                upi1250.setBackgroundTintList( getResources().getColorStateList(R.color.colorPrimary));
                upi1250.setTextColor( Color.WHITE);
                amount = 1250;
            }
        });

        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run in order and only the first failure is reported; for example "98765"
                // passes the empty check but fails the length check. Only the length is tested, so
                // any 10 characters are accepted.
                if (etUsername.getText().toString().equals("")) {
                    etUsername.requestFocus();
                    showCustomDialog("Please enter Mobile No.");
                } else if (etUsername.getText().toString().length() != 10) {
                    etUsername.requestFocus();
                    showCustomDialog("Please enter valid Mobile No.");
                }
                else if (amount == 0) {
                    showCustomDialog("Please select amount.");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PointTransfer.this);
                    LayoutInflater inflater = getLayoutInflater();

                    // No parent is given because the AlertDialog supplies its own container when
                    // setView is used.
                    @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.confirm_recharge2, null);

                    TextView tvType = dialogView.findViewById(R.id.tvType);
                    TextView Type1 = dialogView.findViewById(R.id.Type1);
                    TextView tvWallet = dialogView.findViewById(R.id.tvWallet);
                    TextView tvUser = dialogView.findViewById(R.id.tvUser);
                    TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                    TextView Type4 = dialogView.findViewById(R.id.Type4);

                    // The type rows of this shared layout are hidden; point transfers show only
                    // wallet, user and points.
                    tvType.setVisibility(View.GONE);
                    Type1.setVisibility(View.GONE);
                    tvWallet.setText(wallate);
                    tvUser.setText(etUsername.getText().toString());
                    Type4.setText("Point :");
                    tvAmount.setText("" + amount);

                    // Not cancelable, so the dialog closes only through Submit or Cancel.
                    builder.setCancelable(false);
                    builder.setView(dialogView);

                    TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);

                    final AlertDialog dialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // creditbalance shows the progress dialog and starts the request, so
                            // the confirmation can be dismissed right away.
                            creditbalance();
                            dialog.dismiss();
                        }
                    });

                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Shows a modal progress dialog, then builds the request off the UI thread. Username,
     * password, credit user and remarks are URL-encoded, and the amount is appended as a plain
     * int. For example, choosing 1250 with Recharge checked sends type=RPT&Point=1250. Any
     * exception here is only printed.
     */
    private void creditbalance() {

        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(this, getString(R.string.app_name), false);

        Thread myThread = (new Thread(new Runnable() {
            public void run() {

                try {
                    // The type code comes from rbRecharge alone: RPT when it is checked, otherwise
                    // UPT.
                    if (rbRecharge.isChecked()) {
                        String urlStr = clsVariables.DomailUrl(getApplicationContext());
                        mobile_recharge2
                                (urlStr + "PointTransfer.aspx?UserName="
                                        + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                        + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                        + "&type=RPT&CreditUser="
                                        + URLEncoder.encode(etUsername.getText().toString(), "UTF-8")
                                        + "&Point="
                                        + amount
                                        + "&Remarks="
                                        + URLEncoder.encode(etRemarks.getText().toString(), "UTF-8"));
                    } else {
                        String urlStr = clsVariables.DomailUrl(getApplicationContext());
                        mobile_recharge2
                                (urlStr + "PointTransfer.aspx?UserName="
                                        + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                        + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                        + "&type=UPT&CreditUser="
                                        + URLEncoder.encode(etUsername.getText().toString(), "UTF-8")
                                        + "&Point="
                                        + amount
                                        + "&Remarks="+URLEncoder.encode(etRemarks.getText().toString(), "UTF-8"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }));
        myThread.start();
    }

    /**
     * Shared between the WebService callback and the handler; it must be written before message 0
     * is sent, because the handler reads it only at that point.
     */
    String responseMobile = "";
    /**
     * Handles message 0 only. It hides the progress dialog and parses responseMobile as XML. Every
     * failure, including a missing tag inside getValue, ends in the catch block and is shown as a
     * dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    DocumentBuilderFactory dbFactory
                            = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(new InputSource
                            (new ByteArrayInputStream
                                    (responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    // Only the first <data> element is read; a reply with none shows nothing at
                    // all.
                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {

                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;

                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        // The comparison is exact and case-sensitive; any other status only shows
                        // the server's message.
                        if (strstatus.equals("Success")) {
                            String rpoint = getValue("rpoint", firstPersonElement);
                            String spoint = getValue("spoint", firstPersonElement);

                            // commit writes synchronously, so the new balances are stored before
                            // the labels show them and are there when onCreate reads them later.
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("rpoint", rpoint);
                            editor.putString("spoint", spoint);
                            editor.commit();

                            tvMain.setText((Html.fromHtml("<b>Recharge Point</b><br/>"
                                    + "<font color='#007239'>" + rpoint + "</font>")));
                            tvDMR.setText((Html.fromHtml("<b>Utility Point</b><br/>"
                                    + "<font color='#00abea'>" + spoint + "</font>")));
                            // Resets the form to its starting state, and amount 0 forces a new
                            // amount choice before the next transfer.
                            etUsername.setText("");
                            etRemarks.setText("");
                            amount = 0;
                            upi1250.setBackgroundTintList( getResources().getColorStateList(R.color.white));
                            upi1250.setTextColor( Color.BLACK);
                            upi1000.setBackgroundTintList( getResources().getColorStateList(R.color.white));
                            upi1000.setTextColor( Color.BLACK);

                            showCustomDialog(strmessage);

                            if (dialog1 != null) {
                                dialog1.cancel();
                            }
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }

                } catch (Exception ex) {
                    // Parse errors and missing tags end up here; the exception message may be
                    // null, which leaves the dialog text empty.
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Passes the full URL to WebService. onTaskDone stores the body and posts message 0 so that
     * parsing and UI updates run in handler. onError shows a toast and hides the progress dialog
     * without posting anything.
     */
    private void mobile_recharge2(String myurl) {
        try {
            // log only the page, the query holds the credentials
            System.out.println("output:....." + myurl.split("\\?")[0]);
            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(PointTransfer.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            // If WebService cannot be created or started, the exception text is treated as the
            // reply, so handler parses it as XML and reports the resulting error.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Returns the value of the first child of the first element named tag: for
     * <status>Success</status> that is "Success", and an empty <message/> gives "". If the tag is
     * absent, item(0) is null and getChildNodes throws.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0)
                .getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
    /**
     * Builds a dialog with one OK button from my_dialog. It inflates against the content view for
     * layout parameters without attaching to it. The dialog is cancelable by default, so back or
     * an outside tap also closes it.
     */
    private void showCustomDialog(String messagetxt) {

        // get the Refrence of ViewGroup, and Layout:My_dialog
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        // get the refrence of Button and ButtonClickEvent
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Uses Alert dialog to display message
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * The action-bar up arrow enabled in onCreate just finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
