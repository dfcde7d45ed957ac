/*
 * Builds the "more" tab of the app. It shows a scrolling news line and an account-statement button
 * using values saved in the "MyPrefs" preferences, then fills a grid with menu labels and icons
 * chosen by the stored "Usertype". Tapping a grid cell looks up that cell's label and starts the
 * matching screen, either with startActivity or with startActivityForResult and request code 2000.
 * The "Logout" cell opens a confirmation dialog that can't be cancelled; its submit view clears
 * the stored preferences, starts SignIn and finishes the host activity. All wiring happens once in
 * onCreateView, and the click handlers read the label array that this call leaves in the field.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps view references and the chosen menu arrays as fields, so the anonymous listeners created
 * in onCreateView can still reach them after that method returns.
 */
public class MoreFragment extends Fragment {
    Button bttnAcstmt;

    /**
     * Preference store named "MyPrefs"; this class reads the keys "color", "news" and "Usertype",
     * and logout clears the whole store.
     */
    SharedPreferences SharedPrefs;
    GridView androidGridView1;
    /**
     * Grid labels. Index i pairs with index i of gridViewImageId1, and onItemClick dispatches on
     * this text, so a label renamed here must also be renamed in the matching equals check below.
     */
    String[] gridViewString1;
    /**
     * Drawable ids, one per label in the same order; both arrays must have the same length for the
     * adapter to show matching icon and text.
     */
    int[] gridViewImageId1;
    CustomGridViewActivity adapterViewAndroid;
    TextView tvNews;
    CustomProgress customProgress;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.more_fragment, container,
                false);
        bttnAcstmt = rootView.findViewById(R.id.bttnAcstmt);
        // Read first, because the news text, its color and the whole menu all come from this
        // store.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        tvNews = rootView.findViewById(R.id.tvNews);
        // The stored "color" string goes through Color.parseColor, so it must be a format that
        // method accepts, such as "#FF0000".
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        tvNews.setText(SharedPrefs.getString("news", null));
        // A TextView only runs a marquee while selected, so this lets a marquee ellipsize setting
        // scroll the news text.
        tvNews.setSelected(true);

        bttnAcstmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ActivityAcstmt.class);
                startActivity(intent);
            }
        });
        // Menu entries depend on the logged-in user's role
        if (SharedPrefs.getString("Usertype", null).equals("Distributor")) {
            // Distributor menu of 12 labels matched by 12 icons; for example, position 2 is
            // "Retailer List" with the dislist icon.
            gridViewString1 = new String[]{"Add Users", "Credit & Debit", "Retailer List",
                    "Commission", "Bank Details",
                    "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request", "User Payment Request", "Logout",};
            gridViewImageId1 = new int[]{R.drawable.adduser,
                    R.drawable.credit, R.drawable.dislist, R.drawable.comm, R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
                    R.drawable.downline, R.drawable.accountfills, R.drawable.paymentreq,R.drawable.userpaymentreq,
                    R.drawable.logout,};
        } else if (SharedPrefs.getString("Usertype", null).equals("Super Distributor")) {
            // Super Distributor adds "Distributor List" at position 2 and shifts the rest by one,
            // giving 13 labels and 13 icons, with dislist used at both positions 2 and 3.
            gridViewString1 = new String[]{"Add Users", "Credit & Debit", "Distributor List", "Retailer List",
                    "Commission", "Bank Details", "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request","User Payment Request", "Logout",};
            gridViewImageId1 = new int[]{R.drawable.adduser,
                    R.drawable.credit, R.drawable.dislist, R.drawable.dislist, R.drawable.comm, R.drawable.bankdetails,
                    R.drawable.rechargetrans, R.drawable.dmrtrans, R.drawable.downline, R.drawable.accountfills, R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.logout,};
        } else if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
            // Administrator gets exactly the same 13 labels and icons as Super Distributor.
            gridViewString1 = new String[]{"Add Users", "Credit & Debit", "Distributor List", "Retailer List",
                    "Commission", "Bank Details", "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request","User Payment Request", "Logout",};
            gridViewImageId1 = new int[]{R.drawable.adduser, R.drawable.credit, R.drawable.dislist, R.drawable.dislist,
                    R.drawable.comm, R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans, R.drawable.downline, R.drawable.accountfills,R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.logout,};

        }
        else if (SharedPrefs.getString("Usertype", null).equals("Super Admin")) {
            // Super Admin also reuses the 13-entry Super Distributor menu unchanged.
            gridViewString1 = new String[]{"Add Users", "Credit & Debit", "Distributor List", "Retailer List",
                    "Commission", "Bank Details", "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request","User Payment Request", "Logout",};
            gridViewImageId1 = new int[]{R.drawable.adduser, R.drawable.credit, R.drawable.dislist, R.drawable.dislist,
                    R.drawable.comm, R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans, R.drawable.downline, R.drawable.accountfills,R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.logout,};

        }
        else if (SharedPrefs.getString("Usertype", null).equals("Retailer") || SharedPrefs.getString("Usertype", null).equals("User") || SharedPrefs.getString("Usertype", null).equals("API User")) {
            // Retailer, User and API User share a 7-entry menu without the user-management
            // entries; for example, position 2 is "Recharge History", which onItemClick maps to
            // Rechargehistory.
            gridViewString1 = new String[]{"Commission", "Bank Details", "Recharge History", "DMR History", "Account Report", "Payment Request", "Logout"};
            gridViewImageId1 = new int[]{R.drawable.comm, R.drawable.bankdetails, R.drawable.rechargetrans,
                    R.drawable.dmrtrans, R.drawable.accountfills, R.drawable.paymentreq, R.drawable.logout,};
        }


        // Built after the role branch so the adapter receives whichever pair of arrays that branch
        // assigned.
        adapterViewAndroid = new CustomGridViewActivity(getActivity(),
                gridViewString1, gridViewImageId1);
        androidGridView1 = rootView.findViewById(R.id.grid_view_image_text);
        androidGridView1.setAdapter(adapterViewAndroid);
        androidGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Dispatch goes by label text, not position, so one handler serves every role even
                // though positions differ. For example, position 2 is "Retailer List" for a
                // Distributor but "Distributor List" for a Super Distributor, and each opens its
                // own screen.
                if (gridViewString1[position].equals("Recharge History")) {

                    Intent intent = new Intent(getActivity(), Rechargehistory.class);
                    startActivity(intent);

                } else if (gridViewString1[position].equals("DMR History")) {

                    Intent intent = new Intent(getActivity(), Dmrhistory.class);
                    startActivity(intent);

                }

                else if (gridViewString1[position].equals("Add Users")) {

                    Intent intent = new Intent(getActivity(), ActivityAdduser.class);
                    startActivity(intent);

                } else if (gridViewString1[position].equals("Credit & Debit")) {

                    Intent intent = new Intent(getActivity(), CreditBalance.class);
                    startActivity(intent);

                } else if (gridViewString1[position].equals("Commission")) {

                    Intent intent = new Intent(getActivity(), Comm.class);
                    // Comm receives a "rechargetype" extra of "DTH"; Paymentreq and
                    // ActivityBankdetails below are sent the same extra.
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[position].equals("Payment Request")) {

                    Intent intent = new Intent(getActivity(), Paymentreq.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                } else if (gridViewString1[position].equals("Bank Details")) {

                    Intent intent = new Intent(getActivity(), ActivityBankdetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[position].equals("Retailer List")) {

                    Intent intent = new Intent(getActivity(), RetailerList.class);
                    // Like most list and report screens here, it is started for a result with the
                    // shared request code 2000.
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[position].equals("Distributor List")) {

                    Intent intent = new Intent(getActivity(), DistributorList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[position].equals("Downline Transactions")) {

                    Intent intent = new Intent(getActivity(), DownlineReport.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[position].equals("Account Report")) {

                    Intent intent = new Intent(getActivity(), ActivityAccountReport.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[position].equals("Add bank details")) {

                    Intent intent = new Intent(getActivity(), ActivityAddBankDetails.class);
                    startActivity(intent);
                } else if (gridViewString1[position].equals("Add bank")) {

                    Intent intent = new Intent(getActivity(), ActivityAddBank.class);
                    startActivity(intent);
                } else if (gridViewString1[position].equals("Bank list")) {

                    Intent intent = new Intent(getActivity(), BankList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[position].equals("Bank details list")) {

                    Intent intent = new Intent(getActivity(), BankDetalisList.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString1[position].equals("User Payment Request")) {

                    Intent intent = new Intent(getActivity(), UserPaymentRequest.class);
                    startActivityForResult(intent, 2000);
                }
                else if (gridViewString1[position].equals("Logout")) {

                   // The dialog body comes from the logout layout, which supplies its own Cancel
                   // and Submit text views in place of the builder's standard buttons.
                   final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.logout, null);
                    ImageView imglogo = dialogView.findViewById(R.id.imgLogo);
                    TextView tvoperator = dialogView.findViewById(R.id.tvOperator);
                    TextView tv_amount = dialogView.findViewById(R.id.tvAmount);
                    TextView tvmobileno = dialogView.findViewById(R.id.tvMobile);
                    // With cancelling turned off, the back key and touches outside leave the
                    // dialog open, so only the two views below can close it.
                    builder.setCancelable(false);
                    builder.setView(dialogView);

                    final TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    final TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);
                    // The dialog is created before the listeners are attached, because both
                    // listeners capture this instance in order to close it.
                    final AlertDialog dialog = builder.create();

                    // Confirming logout wipes the stored session and returns to sign-in
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog first, while the host activity that owns it is
                            // still running.
                            dialog.cancel();
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs",
                                    Context.MODE_PRIVATE);
                            // clear() removes every key in "MyPrefs", not only login data, and
                            // commit() writes synchronously, so the store is empty before SignIn
                            // starts.
                            sharedPreferences.edit().clear().commit();
                            // The toast uses the host activity as its context, which is still
                            // valid because finish() comes last.
                            Toast.makeText(getActivity(),"Logout successfully",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), SignIn.class);
                            // SignIn replaces this screen, so back can't return to the wiped session
                            startActivityForResult(intent, 2000);
                            getActivity().finish();
                        }

                    });

                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Dismissing leaves the session and the menu untouched and keeps the
                            // user on this screen.
                            dialog.dismiss();

                        }
                    });

                    // Nothing is shown until this call; the listeners above are already attached
                    // by then.
                    dialog.show();
                }

            }
        });
        // Returns the inflated layout; the grid and button listeners set above stay bound to its
        // views for the life of the fragment's view.
        return rootView;
    }


}
