/*
 * Shows a form for a member's bank account details and syncs it with a remote service that replies
 * in XML. onCreate starts getsearch, which fetches the saved details; parseResult reads the first
 * <data> element and fills the five fields. The save button checks the fields, then updatedata
 * sends them, and parseResult1 shows the server's message in a dialog. Both requests send the
 * username and password stored in the "MyPrefs" preferences, and each request's callback hides the
 * progress bar. mobile_recharge2 takes a separate route: it stores the reply in responseMobile,
 * and the handler parses it.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The five input fields are written twice: by parseResult when the saved details arrive, and by
 * the user before saving.
 */
public class EditBankPrime extends AppCompatActivity {
    private static final String TAG = EditBankPrime.class.getSimpleName();
    private ProgressBar pBar3;
    SharedPreferences SharedPrefs;

    TextInputEditText accountHolderName, accountNo, ifsc, bank,branch;
Button bttnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bank_prime);
        // Sets the enter and exit animations for opening this screen.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Bank Details");
        pBar3 = findViewById(R.id.pBar3);
        accountHolderName = findViewById(R.id.accountHolderName);
        accountNo = findViewById(R.id.accountNo);
        ifsc = findViewById(R.id.ifsc);
        bank = findViewById(R.id.bank);
        branch = findViewById(R.id.branch);
        bttnSave=findViewById(R.id.bttnSave);
        // Holds the login credentials that every request reads. Both URL builders run after this
        // line, so the preferences must be loaded first.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        if (actionBar != null) {
            // enabling action bar app icon and behaving it as toggle button
            actionBar.setDisplayHomeAsUpEnabled(true);

        }
        // Fetches the current details at once. The fields fill in later, when the reply arrives,
        // and can overwrite anything the user typed before then.
        getsearch();


      bttnSave.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The fields are checked in order, and only the first empty one gets focus and an
              // error. For example, if the holder name is filled and the account number is empty,
              // only accountNo is flagged and the later fields are not checked. The request runs
              // only when all five fields are non-empty.
              if(accountHolderName.getText().length()==0)
              {
                  accountHolderName.requestFocus();
                  accountHolderName.setError("Enter Account Holder Name");
              }
              else if(accountNo.getText().length()==0)
              {
                  accountNo.requestFocus();
                  accountNo.setError("Enter Account No");
              }
              else if(ifsc.getText().length()==0)
              {
                  ifsc.requestFocus();
                  ifsc.setError("Enter Bank IFSC Code");
              }
              else if(bank.getText().length()==0)
              {
                  bank.requestFocus();
                  bank.setError("Enter Bank Name");
              }
              else if(branch.getText().length()==0)
              {
                  branch.requestFocus();
                  branch.setError("Enter Branch");
              }
              else
              {
                  updatedata();
              }
          }
      });
    }

    private void updatedata() {
        String FEED_URL="";
        try {
            // Every value is URL-encoded, so a branch of "Main St" is sent as "Main+St". The
            // request names the bank parameter BankName, but the load reply in parseResult reads a
            // "Bank" tag.
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "memberbankdetails.aspx?" + "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +"&AccountName="+ URLEncoder.encode(accountHolderName.getText().toString(), "UTF-8")+ "&AccountNo="+URLEncoder.encode(accountNo.getText().toString(), "UTF-8")+ "&IFSCode="+URLEncoder.encode(ifsc.getText().toString(), "UTF-8")+ "&Branch="+URLEncoder.encode(branch.getText().toString(), "UTF-8")+"&BankName="+URLEncoder.encode(bank.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Shows the progress bar before the request. parseResult1 or onError hides it again.
        pBar3.setVisibility(View.VISIBLE);
        new WebService(this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                parseResult1(responseData);

            }

            @Override
            public void onError() {
                Toast.makeText(EditBankPrime.this, "Error", Toast.LENGTH_SHORT).show();
                pBar3.setVisibility(View.GONE);
            }
        }).execute();

    }

    private void parseResult1(String result) {
        // execute your code after loading is done
        try {
            System.out.println("OUTPUT:.........." + result);

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                // Parses the reply string, decoded with the platform default charset, into a DOM
                // tree.
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                // A reply with no <data> element shows no dialog and just hides the progress bar.
                if (listOfPersons.getLength() > 0) {
                    Node eventsSearchNode = listOfPersons.item(0);

                    Element firstPersonElement = (Element) eventsSearchNode;
                    strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    // Success and failure both show the server's message. The status is compared
                    // ignoring case here, while parseResult needs the exact "Success".
                    if (strstatus.equalsIgnoreCase("Success")) {
                        showCustomDialog(strmessage);
                    }
                    else
                    {
                        showCustomDialog(strmessage);
                    }

                }

                pBar3.setVisibility(View.GONE);

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(EditBankPrime.this, "Error", Toast.LENGTH_SHORT).show();
                pBar3.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared by every instance. It holds the status from whichever of parseResult or parseResult1
     * ran last.
     */
    static String strstatus = "";
    private void getsearch() {
        String FEED_URL = "";
        try {
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getmemberbankdetails.aspx?" + "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Nothing makes the progress bar visible before this request, so the bar's later GONE
        // calls have no visible effect on the load path.
        new WebService(this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                parseResult(responseData);
            }

            @Override
            public void onError() {
                pBar3.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * Joins all lines with their line breaks removed, so "a\nb" becomes "ab". It closes the given
     * stream but not the reader that wraps it.
     */
    String streamToString(final InputStream stream) throws IOException {

        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(stream));

        String result = "";
        String line;

        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }


        /* Close Stream */
        if (null != stream) {
            stream.close();
        }

        return result;
    }

    private void parseResult(String result) {
        // execute your code after loading is done
        try {
            System.out.println("OUTPUT:.........." + result);

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node eventsSearchNode = listOfPersons.item(0);

                    Element firstPersonElement = (Element) eventsSearchNode;
                    // The fields are filled only when the status equals "Success" exactly. Any
                    // other status leaves them as they are and shows nothing.
                    strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    if (strstatus.equals("Success")) {
                        // ----------------Data Update----------------

                        String AccountName = getValue("AccountName", firstPersonElement);
                        String AccountNo = getValue("AccountNo", firstPersonElement);
                        String IFSCode = getValue("IFSCode", firstPersonElement);
                        String Branch = getValue("Branch", firstPersonElement);
                        // The reply names the bank tag "Bank", not "BankName".
                        String BankName = getValue("Bank", firstPersonElement);

                        accountHolderName.setText(AccountName);
                        accountNo.setText(AccountNo);
                        ifsc.setText(IFSCode);
                        branch.setText(Branch);
                        bank.setText(BankName);

                    }

                }

                pBar3.setVisibility(View.GONE);

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(EditBankPrime.this, "Error", Toast.LENGTH_SHORT).show();
                pBar3.setVisibility(View.GONE);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first descendant named tag. For example,
     * <status>Success</status> gives "Success", and an empty <message/> gives "". If the tag is
     * absent, item(0) returns null and the call throws, so callers must catch it.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed only for layout parameters. Passing false keeps the inflated
        // view out of it, so the dialog alone owns the view.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // The dialog is shown before the OK listener is set, which works because the button is
        // only wired to dismiss this dialog.
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Carries a reply from mobile_recharge2's callback to the handler. It must be set before
     * message 0 is sent.
     */
    String responseMobile = "";
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is handled, and it parses whatever is in responseMobile at that
            // moment.
            if (msg.what == 0) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {
                        Node eventsSearchNode = listOfPersons.item(0);

                        Element firstPersonElement = (Element) eventsSearchNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if (strstatus.equals("Success")) {
                            // On success it commits the preference editor, then shows the server's
                            // message.
                            SharedPreferences.Editor editor = SharedPrefs.edit();

                            editor.commit();


                            showCustomDialog(strmessage);

                        } else {
                            showCustomDialog(strmessage);

                        }

                    }


                } catch (Exception ex) {
                    // Parse failures show the exception text in the dialog instead of a toast.
                    showCustomDialog(ex.getMessage());

                }


            }
        }
    };

    private void mobile_recharge2(String myurl) {
        try {

            // A reply is stored first and then signalled with message 0, so the handler always
            // reads the newest value. onError does nothing, so no dialog appears when the request
            // fails.
            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;


                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {

                }
            }).execute();
        } catch (Exception ex) {
            // If starting the request throws, the exception text goes into responseMobile. The
            // handler then tries to parse that text as XML and shows the resulting parse error.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

// get menu item id
        int id = item.getItemId();
        // The home id is the up arrow enabled in onCreate. Finishing closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true lets the options menu be displayed, but no menu items are added.
        return true;
    }


}
