/*
 * Fetches the signed-in user's team level report and shows a summary header above a grid with one
 * item per level. getsearch creates an empty mGridData list, binds it to a
 * GridViewAdapterLevelReport, and runs a WebService request. When the response arrives,
 * parseResult fills the list and onTaskDone then passes it back to the adapter with setGridData.
 * parseResult reads the XML twice: once for the single data element that fills the summary
 * TextViews and the parent and member-status views, and again for the Recharge elements that
 * become GridItems.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LevelReport extends AppCompatActivity {
    private static final String TAG = LevelReport.class.getSimpleName();
    SharedPreferences SharedPrefs;
    TextView tv_state, tv_parent, tv_name, tv_total_team, tv_green_total, tv_red_total;
    RelativeLayout memberActive;
    private ProgressBar mProgressBar;
    private GridView mGridView;
    private ArrayList<GridItem> mGridData;
    private GridViewAdapterLevelReport mGridAdapter;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("My Team Level Report");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tv_state = findViewById(R.id.tv_state);
        tv_parent = findViewById(R.id.tv_parent);
        tv_name = findViewById(R.id.tv_name);
        tv_name.setText(SharedPrefs.getString("Name", null));
        tv_total_team = findViewById(R.id.tv_total_team);
        tv_green_total = findViewById(R.id.tv_green_total);
        tv_red_total = findViewById(R.id.tv_red_total);
        mGridView = findViewById(R.id.gridView);
        memberActive = findViewById(R.id.memberActive);
        // The member-status banner starts hidden. It appears only if the response's MemberStatus
        // is "yes".
        memberActive.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.progressBar);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });

        //Start download
        getsearch();
    }

    private void getsearch() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getlevel.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            /** Init the grid values data array. */
            mGridData = new ArrayList<GridItem>();
            mGridAdapter = new GridViewAdapterLevelReport(this, R.layout.grid_item_layout_level_report, mGridData);

            /** Pass the grid values. */
            mGridView.setAdapter(mGridAdapter);

            /** Execute the webservice call.  */
            WebService task = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    parseResult(responseData);
                    /** Add the grid values.  */
                    mGridAdapter.setGridData(mGridData);

                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(LevelReport.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();

        } catch (Exception ex) {
            // Shows the exception text to the user, for example the NullPointerException raised
            // when no "Username" or "Password" is saved.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Fills the summary first and then the grid. A failure in the summary section is caught on its
     * own, so the grid items are still parsed and added.
     */
    private void parseResult(String result) {
        try {
            System.out.println(result);
            try {

                Document doc = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder()
                        .parse(new InputSource(new ByteArrayInputStream(result
                                .getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    // Only the first data element is read; any later data elements are ignored.
                    Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;
                    String TotalTeam = getValue("TotalTeam", firstPersonElement);
                    String GreenTotal = getValue("GreenTotal", firstPersonElement);
                    String RedTotal = getValue("RedTotal", firstPersonElement);
                    String statename = getValue("statename", firstPersonElement);

                    String parent = "";
                    // This nested try guards the optional parent and member-status tags. If any of
                    // the three is missing, getValue throws before any visibility change. In that
                    // case parent stays "", tv_parent stays hidden, and memberActive keeps its
                    // previous state, while the team counts below are still set.
                    try {
                        tv_parent.setVisibility(View.GONE);
                        String parentId = getValue("ParentId", firstPersonElement);
                        String parentName = getValue("ParentName", firstPersonElement);
                        String MemberStatus = getValue("MemberStatus", firstPersonElement);
                        if(MemberStatus.equalsIgnoreCase("yes")) {
                            memberActive.setVisibility(View.VISIBLE);
                        } else {
                            memberActive.setVisibility(View.GONE);
                        }
                        // Formatted as id, " - ", name, for example "12 - Ravi". The line is shown
                        // unless both parts are empty, so a missing id alone gives " - Ravi".
                        parent = parentId + " - " + parentName;
                        if (parentId.equalsIgnoreCase("") && parentName.equalsIgnoreCase("")) {
                            tv_parent.setVisibility(View.GONE);
                        } else {
                            tv_parent.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }

                    tv_total_team.setText("" + TotalTeam);
                    tv_green_total.setText("" + GreenTotal);
                    tv_red_total.setText("" + RedTotal);
                    tv_state.setText(statename);
                    tv_parent.setText(parent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            mProgressBar.setVisibility(View.GONE);
            ex.printStackTrace();
            return;
        }
        try {

            // The same response string is parsed a second time, here for the per-level Recharge
            // elements.
            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(result
                            .getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        // Tag names here are capitalised ("Level", "Levelcount"), unlike the
                        // lower-case tags in the income report. Levelcount is stored through
                        // setOpcode.
                        String Level = getValue("Level", firstPersonElement);
                        String Levelcount = getValue("Levelcount", firstPersonElement);
                        String Users = getValue("Users", firstPersonElement);
                        String Active = getValue("Active", firstPersonElement);
                        String Deactive = getValue("Deactive", firstPersonElement);

                        //Create a new GridItem object
                        GridItem item = new GridItem();
                        item.setTitle(Level);
                        item.setOpcode(Levelcount);
                        item.setUsers(Users);
                        item.setActive(Active);
                        item.setDeactive(Deactive);

                        // Items are added in document order. If a later element lacks one of the
                        // five tags, the loop stops at that element; items added before it remain
                        // and are still shown.
                        mGridData.add(item);
                    }
                }
            }
            mProgressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            mProgressBar.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }

    /**
     * Shows my_dialog with the given message. Inflating with the content view as parent but
     * attachToRoot false lets the layout parameters resolve without adding the view there. The OK
     * listener is attached after show() and only dismisses the dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns the text of the first descendant element with the given tag, or "" when that element
     * has no children. A missing tag makes getChildNodes throw a NullPointerException, which
     * parseResult's catch blocks handle.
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
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown, but no items are added to it.
        return true;
    }
}
