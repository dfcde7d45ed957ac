/*
 * Lets the user move money between a main and a utility wallet by choosing a direction and a fixed
 * amount. onCreate shows the balances cached in SharedPreferences and wires two spinners whose
 * listeners fill PaymentmodeAmount and PaymentmodeAmount2. The button checks both choices, then
 * builds the request URL on a background thread and passes it to mobile_recharge2, which sends it
 * through WebService. The response is stored in responseMobile and signalled to the handler with
 * message 0. The handler parses the XML reply, saves and shows the new balances on success, and
 * reports the server message in a dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class TransferWalletService extends AppCompatActivity {
    Button bttnAdd;
    TextView tvMain,tvDMR;
    SharedPreferences SharedPrefs;
    Spinner spAmount,spAmount2;
    CustomProgress customProgress;
    /**
     * PaymentmodeAmount becomes the Type parameter: "MtoU" for position 1, "UtoM" for position 2,
     * otherwise the placeholder label. PaymentmodeAmount2 is sent unchanged as the Amount
     * parameter.
     */
    String PaymentmodeAmount="",PaymentmodeAmount2="";
    ImageView imgErrow,imgErrow2;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_wallet_service);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Transfer Wallet");
        // "MyPrefs" supplies Balance, Balance2, Username and Password to this screen, and the
        // handler writes the two balances back to it.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        tvMain = findViewById(R.id.tvMain);
        tvDMR = findViewById(R.id.tvDMR);
        bttnAdd = findViewById(R.id.bttnAdd);

        spAmount = findViewById(R.id.spAmount);
        imgErrow = findViewById(R.id.imgErrow);
        spAmount2 = findViewById(R.id.spAmount2);
        imgErrow2 = findViewById(R.id.imgErrow2);

        customProgress = CustomProgress.getInstance();

        tvMain.setText(Html.fromHtml("<b>MAIN</b><br/><font color='#007239'>&#8377; "
                + SharedPrefs.getString("Balance", null) + "</font>"));
        tvDMR.setText(Html.fromHtml("<b>UTILITY</b><br/><font color='#212E78'>&#8377; "
                + SharedPrefs.getString("Balance2", null) + "</font>"));

        // Index 0 of each array is a placeholder; the button listener refuses to send while either
        // spinner still sits on index 0.
        String Amount[]={" - Select Service - ","Main to Utility","Utility to Main"};

        String Amount2[]={" - Select Amount - ","200","500","1000","2000","5000"};

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, Amount); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
        spAmount.setAdapter(spinnerArrayAdapter);

        // Tapping the arrow image opens the service dropdown as if the spinner itself had been
        // tapped.
        imgErrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spAmount.performClick();
            }
        });

        spAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("Select Service: "+parent.getItemAtPosition(position).toString());
                // Example: choosing "Utility to Main" (position 2) first stores that label, then
                // the check below replaces it with "UtoM".
                PaymentmodeAmount=parent.getItemAtPosition(position).toString();
                if (position==1)
                {
                    PaymentmodeAmount = "MtoU";
                }
                if (position==2)
                {
                    PaymentmodeAmount = "UtoM";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, Amount2); //selected item will look like a spinner set from XML
        spinnerArrayAdapter2.setDropDownViewResource(R.layout.simple_dialog);
        spAmount2.setAdapter(spinnerArrayAdapter2);

        imgErrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spAmount2.performClick();
            }
        });

        spAmount2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("Select amount: "+parent.getItemAtPosition(position).toString());
                // An amount label such as "500" is kept as text and later appended directly to the
                // query string.
                PaymentmodeAmount2=parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        bttnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The service is checked before the amount, so only one prompt dialog appears per
                // tap.
                if ( spAmount.getSelectedItemPosition()==0){
                    spAmount.requestFocus();
                    showCustomDialog("Please select Service");
                }else if (spAmount2.getSelectedItemPosition()==0){
                    spAmount2.requestFocus();
                    showCustomDialog("Please select Amount");
                }  else {
                    // The progress indicator is shown on the UI thread before the worker starts;
                    // the handler or onError hides it.
                    customProgress.showProgress(TransferWalletService.this, getString(R.string.app_name), false);

                    // The URL building and request start run off the UI thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Username and Password are URL-encoded, while Type and Amount are
                                // appended as they are. Example:
                                // "...transaferwalletutility.aspx?UserName=...&Password=...&Type=MtoU&Amount=500".
                                String str = clsVariables.DomailUrl(getApplicationContext())+ "transaferwalletutility.aspx" +
                                        "?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                        "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                        "&Type=" + PaymentmodeAmount +
                                        "&Amount=" + PaymentmodeAmount2;

                                mobile_recharge2(str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });




    }

    /**
     * Written by the WebService callback or the catch in mobile_recharge2 just before message 0 is
     * sent, then read by the handler.
     */
    String responseMobile="";
    /**
     * The handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there and can update views and show dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled, and both the success and failure paths send it.
            if (msg.what == 0) {
                customProgress.hideProgress();

                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    // The reply is expected to contain a <data> element with status and message
                    // children, plus balance and balance2 on success. If there is no <data>
                    // element, no dialog is shown.
                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {

                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                        // The status must match "Success" exactly, including case; any other value
                        // just shows the server message.
                        if (strstatus.equals("Success")) {
                            String strbalance = getValue("balance", firstPersonElement);
                            String strbalance2 = getValue("balance2", firstPersonElement);

                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", strbalance);
                            editor.putString("Balance2", strbalance2);
                            // commit writes the values synchronously, so the labels below read
                            // back the new balances from the preferences.
                            editor.commit();

                            tvMain.setText(Html.fromHtml("<b>MAIN</b><br/><font color='#007239'>&#8377; "
                                    + SharedPrefs.getString("Balance", null) + "</font>"));
                            tvDMR.setText(Html.fromHtml("<b>UTILITY</b><br/><font color='#212E78'>&#8377; "
                                    + SharedPrefs.getString("Balance2", null) + "</font>"));


                            showCustomDialog(strmessage);
                        } else {
                            showCustomDialog(strmessage);
                        }

                    }

                } catch (Exception ex) {
                    // Any parse or lookup failure shows its exception message in the same dialog.
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };

    private void mobile_recharge2(final String myurl) {
        try {
            // log only the address, the query carries the user's credentials
            int query = myurl.indexOf('?');
            System.out.println("output:....." + (query >= 0 ? myurl.substring(0, query) : myurl));
            // onTaskDone stores the raw reply and hands it to the handler for parsing on the UI
            // thread. onError skips the handler and hides the progress indicator itself.
            new WebService(TransferWalletService.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    // error in sending request
                    Toast.makeText(TransferWalletService.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            // If building or starting the request throws, the exception text takes the place of
            // the reply. The handler then hides the progress indicator and reports the outcome
            // through the dialog.
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Returns the value of the first child node of the first descendant named tag, or "" when that
     * element has no children. Example: <status>Success</status> yields "Success", while
     * <message/> yields "".
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef="";
        if (node!=null)
            OperatorRef= nodes.item(0).getNodeValue();

        return OperatorRef;
    }

    AlertDialog dialog1;
    /**
     * Each call inflates my_dialog into a new AlertDialog. Its OK button dismisses only that
     * instance, so dialogs from repeated calls stack.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }
    /**
     * The home (Up) arrow enabled in onCreate closes the screen; other items fall through to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
