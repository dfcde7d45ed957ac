/*
 * Shows a grid menu of membership features and either opens the matching screen or, for
 * activation, runs a purchase flow. A tap on a grid cell passes its position to intentPass, which
 * compares the label at that position in gridViewString to pick a target activity, a dialog or a
 * toast. The activation path runs showCustomDialogPrimeMember, then the upgrademlm web request,
 * then parseResult3, which stores the returned member status in the shared preferences and opens
 * the success dialog. The progress bar and the alertDialog field are shared across these steps,
 * and the purchase dialog is always shown before a request can start, so a successful response
 * always has a dialog to dismiss.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class PrimeMember extends AppCompatActivity {

    GridView androidGridView;

    ProgressBar progressBar;

    int[] gridViewImageId1;
    String[] gridViewString1;
    SharedPreferences SharedPrefs;
    AlertDialog alertDialog;
    AlertDialog alertDialog2;

    /**
     * Labels for the twelve grid cells, passed to the adapter together with gridViewImageId; keep
     * both arrays in the same order, because intentPass dispatches on the label text at the
     * clicked position, so renaming a label here changes which branch it reaches.
     */
    String[] gridViewString = {
            "My Profile",
            "Bank Details",
            "Pan Card",
            "Level Report",
            "Level Income Report",
            "Daily Super Bonus",
            "My Direct",
            "Card Income",
            "Total Earning",
            "Royalty Income",
            "Activation",
            "BDO/ DDO Login",};

    /**
     * Drawable for each grid cell, index for index with gridViewString.
     */
    int[] gridViewImageId = {
            R.drawable.profile_x,
            R.drawable.bankdetails,
            R.drawable.pancard1,
            R.drawable.dislist,
            R.drawable.level_income_report2,
            R.drawable.ic_bonus,
            R.drawable.datacard,
            R.drawable.credit,
            R.drawable.paymentreq,
            R.drawable.pancard,
            R.drawable.prepaid_card,
            R.drawable.user_login};

    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_member);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Business Zone");

        // The same preferences file is read later for MemberStatus, Balance, Username and
        // Password, and parseResult3 writes MemberStatus back into it.
        SharedPrefs= getSharedPreferences("MyPrefs", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        progressBar= findViewById(R.id.progressBar);

        CustomGridViewActivity adapterViewAndroid = new CustomGridViewActivity(this, gridViewString, gridViewImageId);

        androidGridView = findViewById(R.id.grid_view_prime);

        androidGridView.setAdapter(adapterViewAndroid);
        // The clicked position is used directly as an index into gridViewString, so the adapter
        // must present items in array order.
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                intentPass(i);
            }
        });
    }

    /**
     * Dispatches by label text rather than by position, so each equals check must use exactly a
     * string from gridViewString. Labels with no branch, such as "My Direct", "Card Income",
     * "Total Earning", "Royalty Income" or "BDO/ DDO Login", fall through to the final else and
     * show a "Coming soon" toast.
     */
    private void intentPass(final int i) {

        if (gridViewString[i].equals("My Profile")) {
            Intent intent = new Intent(PrimeMember.this, EditProfilePrime.class);
            startActivity(intent);
        }

        else if (gridViewString[i].equals("Level Report")) {
            Intent intent = new Intent(PrimeMember.this, LevelReport.class);
            startActivity(intent);
        }

        else if (gridViewString[i].equals("Level Income Report")) {
            Intent intent = new Intent(PrimeMember.this, LevelIncomeReport.class);
            startActivity(intent);
        }

        else if (gridViewString[i].equals("Daily Super Bonus")) {
            Intent intent = new Intent(PrimeMember.this, DailySuperBonusReport.class);
            startActivity(intent);
        }

        else if (gridViewString[i].equals("Pan Card")) {
            Intent intent = new Intent(PrimeMember.this, PanCard.class);
            startActivity(intent);
        }

        else if (gridViewString[i].equals("Bank Details")) {
            Intent intent = new Intent(PrimeMember.this, EditBankPrime.class);
            startActivity(intent);

        }

        else if (gridViewString[i].equals("Metro Income")) {
            Intent intent = new Intent(PrimeMember.this, MetroIncome.class);
            startActivity(intent);

        }


        else if (gridViewString[i].equals("Activation")){
            // Only a stored status of "no", in any letter case, offers the purchase dialog; any
            // other value is treated as already active and only shows a toast.
            if (SharedPrefs.getString("MemberStatus", null).equalsIgnoreCase("no")) {
                showCustomDialogPrimeMember("Purchase Prime Membership","Membership 599 rupees only. If your interested in prime membership then click on active button.");


            } else {
                Toast.makeText(PrimeMember.this, "Membership Activated", Toast.LENGTH_LONG).show();

            }

        }

        else {
            Toast.makeText(PrimeMember.this, "Coming soon", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the upgrade request against the configured domain and hands it to WebService; its
     * listener passes the response body to parseResult3, or on error shows a toast and hides the
     * progress bar that the Active button made visible.
     */
    private void upgrademlm() {
        try {

            // URL-encoding keeps characters in the stored credentials from breaking the query
            // string, for example a value "a&b" is sent as "a%26b".
            String FEED_URL =clsVariables.DomailUrl(getApplicationContext()) + "upgrademlm.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8");
            WebService task = new WebService(PrimeMember.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    parseResult3(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(PrimeMember.this, "Server Error", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });

            task.execute();
        }

        catch (Exception e) {
            // Any exception while building the request is only printed to the log.
            e.printStackTrace();
        }


    }

    /**
     * Expects an XML response whose first data element holds status and message children, plus
     * memberstatus when status is Success. On Success it saves memberstatus under MemberStatus,
     * closes the purchase dialog and shows the success dialog; otherwise it shows the server
     * message in a toast. A response with no data element changes nothing, and parse errors are
     * only printed to the log.
     */
    private void parseResult3(String result) {
        try {

            String strstatus = "",strmessage = "", strmemberstatus="";
            System.out.println(result);
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                // normalize the document
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("data");
                if (nodeList.getLength() > 0) {
                    Node node = nodeList.item(0);
                    Element e = (Element) node;
                    strstatus = getValue("status", e);
                    strmessage = getValue("message", e);

                    if (strstatus.equalsIgnoreCase("Success")) {
                        strmemberstatus = getValue("memberstatus", e);

                        SharedPreferences.Editor editor = SharedPrefs.edit();
                        editor.putString("MemberStatus", strmemberstatus);
                        // commit writes synchronously, so the new status is stored before the
                        // dialogs change and the next Activation tap reads it.
                        editor.commit();
                        // This is the purchase dialog stored by showCustomDialogPrimeMember; only
                        // its Active button starts the request, so it has always been created by
                        // the time this runs.
                        alertDialog.dismiss();

                        progressBar.setVisibility(View.GONE);
                        // strmessage is passed as titleStatus; showCustomDialogRecharge shows the
                        // success image only when that text equals "success" ignoring case.
                        showCustomDialogRecharge("",strmessage, strmessage);

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(PrimeMember.this, "" + strmessage, Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the text of the first child of the first element named tag under element, or an
     * empty string when that element has no children, so status with no content yields "". If no
     * such element exists, item(0) returns null and the chained call throws a
     * NullPointerException, which the catch in parseResult3 absorbs.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef="";
        if (node!= null){
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * Shows a non-cancelable dialog with the given title and message and stores it in the
     * alertDialog field so parseResult3 can dismiss it after a successful upgrade. Cancel closes
     * it; Active checks the stored balance before sending the request.
     */
    private void showCustomDialogPrimeMember(String titletxt, String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        //get window dimensions
        Rect displayRectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        //inflate layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_prime_active, viewGroup, false);


        TextView tvDialogTextTitle = dialogView.findViewById(R.id.tvDialogTextTitle);
        tvDialogTextTitle.setText(titletxt);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);


        TextView buttonActive = dialogView.findViewById(R.id.Active);
        TextView buttonCancel = dialogView.findViewById(R.id.Cancel);


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        buttonActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String Balance = SharedPrefs.getString("Balance", null);

                // Balance is parsed from its stored string form and the request is sent only when
                // it is at least 600, so 599.5 gets the low-balance toast while 600 shows the
                // progress bar and starts the upgrade.
                if (Double.parseDouble(Balance) >= 600) {

                    progressBar.setVisibility(View.VISIBLE);
                    upgrademlm();


                } else {
                    Toast.makeText(PrimeMember.this, "Sorry You Have Low Balance", Toast.LENGTH_LONG).show();

                }
            }
        });


        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });



    }



    /**
     * Builds the result dialog from custom_recharge_dialog. The message shown is always the fixed
     * sentence set on the first line, whatever messagetxt is passed in; the title text is set but
     * its view is hidden, and the amount view is hidden as well.
     */
    private void showCustomDialogRecharge(String amount1, String titleStatus,
                                          String messagetxt){

        messagetxt = "Your membership activation done successfully";
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //get window dimensions
        Rect displayRectangle = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        //inflate layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_recharge_dialog, viewGroup, false);



        TextView congratulations = dialogView.findViewById(R.id.congratulations);
        congratulations.setVisibility(View.VISIBLE);

        TextView tvamount = dialogView.findViewById(R.id.amount);

        tvamount.setVisibility(View.GONE);

        TextView title_status = dialogView.findViewById(R.id.title);
        title_status.setText(titleStatus);

        title_status.setVisibility(View.GONE);

        TextView message = dialogView.findViewById(R.id.message);
        message.setText(messagetxt);

        RelativeLayout successrechargeImage= dialogView.findViewById( R.id.successrechargeImage );
        ImageView statusImage = dialogView.findViewById(R.id.statusImage);

        // With titleStatus "Success" the single status image is hidden and the
        // successrechargeImage layout is shown instead; other values leave both views as the
        // layout defines them.
        if (titleStatus.equalsIgnoreCase("success")){
            statusImage.setImageResource(R.drawable.success);
            statusImage.setVisibility(View.GONE);

            successrechargeImage.setVisibility(View.VISIBLE);

        }

        Button button_positive = dialogView.findViewById(R.id.button_positive);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog2 = builder.create();
        alertDialog2.show();


        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });


    }

    /**
     * Generic message dialog with an OK button; its local alertDialog hides the field of the same
     * name, so showing it does not replace the purchase dialog reference that parseResult3
     * dismisses.
     */
    private void showCustomDialog(String messagetxt) {


        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(PrimeMember.this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(PrimeMember.this);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // back arrow in action bar clicked; close this screen
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Returning true without inflating a menu leaves the action bar with only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
