/*
 * Builds a home-screen fragment. onCreateView wires the service grid, a report grid chosen by user
 * type, the image slider, the wallet shortcuts and the toolbar sync controls. onStart and the sync
 * icon then call refreshData, which sends the stored username and password to the login endpoint.
 * parseResult2 copies the XML reply into the "MyPrefs" SharedPreferences and the slider adapter,
 * and the callback then repaints balances, name, email and news from those preferences. Click
 * handlers read the same preferences (KycStatus, EnableGateway, Usertype, MemberStatus) to choose
 * between opening an activity and showing a KYC, prime-membership or commission dialog. The
 * prime-membership path chains showCustomDialogPrimeMember, upgrademlm, parseResultPrime and
 * showCustomDialogRecharge, which share the alertDialog fields and customProgress.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import maes.tech.intentanim.CustomIntent;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fragment whose views are bound once in onCreateView and repainted from SharedPreferences
 * whenever the login reply arrives. Most fields hold those views so that network callbacks and
 * dialogs can reach them later.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private GridViewAdapterAll mGridAdapter;
    RecyclerView rvService, rvaffiliate;
    private ArrayList<GridItem2> mGridData2;
    /**
     * Tiles shown in rvService. When the list is cut it holds the first 11 services followed by a
     * "More" tile.
     */
    ArrayList<GridItem> service;
    /**
     * Tiles beyond the first 11 when the list is cut, or a full copy when it is not. Both lists go
     * to GridViewAdapterAll together.
     */
    ArrayList<GridItem> service2;
    RecyclerViewClickListener listener2;
    View header;
    /**
     * Dialogs kept as fields so that later callbacks can dismiss them. alertDialog is the
     * prime-membership dialog that parseResultPrime closes, alertDialog2 is the activation result
     * dialog and alertDialog3 is the KYC prompt.
     */
    AlertDialog alertDialog, alertDialog2, alertDialog3;
    View rootView;
    private ProgressBar mProgressBar;
    TextView tvName, rWallet, uWallet, tvSubtitle, tvNews, tvEarnAmount, headerName, tvBalance, affiliateViewAll;
    SliderView sliderView;
    LinearLayout add_money, SendMoney, Notification2, Passbook, transfer_wallet;
    NavigationView navigationView;
    ViewPager viewPager;
    private ImageView[] dots;
    LinearLayout sliderDotspanel;
    private int dotscount;
    /**
     * Slider image URLs from the last login reply. parseResult2 replaces the array with one sized
     * to the number of slider nodes, and SliderTimer wraps at its length.
     */
    String[] urls = new String[1];
    /**
     * Number of slider nodes in the last reply. It stays -1 until parseResult2 has handled a
     * Success reply, and a value of 0 or less hides the pager and the dots panel.
     */
    int slidercount = -1;
    ImageView imageView4;
    /**
     * Handle to the "MyPrefs" store that most handlers read. It is opened in onCreateView, so no
     * code that reads it may run before that.
     */
    SharedPreferences SharedPrefs;
    String strbalance = "", strusertype = "", email = "", strname = "", fail = "", success = "", pending = "", refund = "";
    CustomGridViewActivity2 adapterViewAndroid;
    CustomGridViewActivity2 adapterViewAndroid1;
    GridView androidGridView, androidGridView1;
    CustomProgress customProgress;
    int[] gridViewImageId;
    ProgressBar progressBarH;
    ImageView img_syncH, membericon, iv_whatsapp;
    /**
     * gridViewString1 and gridViewImageId1 are parallel arrays: label i is drawn with image i, so
     * both must keep the same length and order.
     */
    String[] gridViewString, gridViewString1;
    int[] gridViewImageId1;
    CardView cardaffiliate;
    private SliderAdapter sliderAdapter;
    LinearLayout ll_bt_profile, ll_prepaid_card, ll_notification;

    @Override
    public void onStart() {
        refreshData();
        super.onStart();
    }

    @Override
    public void onResume() {
        // Repaints the drawer header from preferences on each resume, so stored name and email
        // show without waiting for the network reply.
        tvName.setText(SharedPrefs.getString("Name", null));
        tvSubtitle.setText(SharedPrefs.getString("Email", null));

        super.onResume();
    }

    /**
     * Returns true only when an active network exists and is both available and connected. A null
     * NetworkInfo, or any exception such as a detached fragment making getActivity() null, yields
     * false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }

    /**
     * Binds the views, paints cached preference values at once, installs the click handlers,
     * builds the report grid for the stored Usertype and fires getAPI. Fresh values arrive later
     * through refreshData and parseResult2.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Every preference read in this class goes to this "MyPrefs" store, the same one the
        // logout branch of parseResult2 clears.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        viewPager = rootView.findViewById(R.id.viewPager);
        sliderDotspanel = rootView.findViewById(R.id.SliderDots);
        add_money = rootView.findViewById(R.id.add_money);
        SendMoney = rootView.findViewById(R.id.SendMoney);
        Notification2 = rootView.findViewById(R.id.Notification);
        Passbook = rootView.findViewById(R.id.Passbook);
        ll_bt_profile = rootView.findViewById(R.id.ll_bt_profile);
        ll_prepaid_card = rootView.findViewById(R.id.ll_prepaid_card);
        ll_notification = rootView.findViewById(R.id.ll_notification);
        iv_whatsapp = rootView.findViewById(R.id.iv_whatsapp);

        // The toolbar, headerName, tvBalance, imageView4 and the drawer belong to the host
        // activity rather than rootView, so this fragment needs an activity layout that contains
        // those ids.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        transfer_wallet = toolbar.findViewById(R.id.transfer_wallet);

        tvEarnAmount = toolbar.findViewById(R.id.tvEarnAmount);
        // Shows the cached balance from the previous session until the refresh reply overwrites
        // it.
        tvEarnAmount.setText(SharedPrefs.getString("Balance", null));
        img_syncH = toolbar.findViewById(R.id.img_syncH);
        progressBarH = toolbar.findViewById(R.id.progressBarH);
        // The spinner is on and the sync icon off while the first refresh runs. parseResult2, or
        // onError in refreshData, swaps them back.
        progressBarH.setVisibility(View.VISIBLE);
        img_syncH.setVisibility(View.GONE);
        affiliateViewAll = rootView.findViewById(R.id.affiliateViewAll);
        cardaffiliate = rootView.findViewById(R.id.cardaffiliate);
        rvaffiliate = rootView.findViewById(R.id.rvaffiliate);
        RecyclerView.LayoutManager layoutManager2;
        layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvaffiliate.setLayoutManager(layoutManager2);
        rvaffiliate.setHasFixedSize(true);
        affiliateViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        headerName = getActivity().findViewById(R.id.headerName);
        tvBalance = getActivity().findViewById(R.id.tvBalance);
        // These activity views are hidden while this screen is shown. The balances appear in
        // rWallet and uWallet instead.
        tvBalance.setVisibility(View.GONE);
        imageView4 = getActivity().findViewById(R.id.imageView4);
        imageView4.setVisibility(View.GONE);

        navigationView = getActivity().findViewById(R.id.nav_view);
        // Header view at index 0 of the drawer. Its name and subtitle are refreshed by onResume
        // and by the refresh callback.
        header = navigationView.getHeaderView(0);
        tvName = header.findViewById(R.id.tvName);
        membericon = header.findViewById(R.id.membericon);
        tvSubtitle = header.findViewById(R.id.tvSubtitle);
        rWallet = rootView.findViewById(R.id.rWallet);
        uWallet = rootView.findViewById(R.id.uWallet);
        sliderView = rootView.findViewById(R.id.imageSlider);
        // The slider starts with an empty adapter. parseResult2 supplies its items through
        // sliderAdapter.Items after each Success reply.
        sliderAdapter = new SliderAdapter(getContext());
        sliderView.setSliderAdapter(sliderAdapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(0);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // The slider library runs its own auto-cycle, one page every 4 seconds. This is separate
        // from SliderTimer, which moves viewPager.
        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                Log.i("GGG", "onIndicatorClicked: " + sliderView.getCurrentPagePosition());
            }
        });
        tvNews = rootView.findViewById(R.id.tvNews);
        // Recolours the ticker only when the stored colour is not the empty string. Any other
        // value goes to Color.parseColor, which accepts forms like "#RRGGBB".
        if (!("").equalsIgnoreCase(SharedPrefs.getString("color", null)))
            tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        tvNews.setText(SharedPrefs.getString("news", null));
        // setSelected(true) is what lets a TextView marquee scroll, if the layout enables one.
        tvNews.setSelected(true);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        // Exact-case match: Usertype "User2" gets no service grid, and every other type gets the
        // tiles built in service().
        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
            service();
        }

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url;
                    // Builds a send-chat URL from the stored whatsapp number with an empty text
                    // parameter and hands it to ACTION_VIEW. If no activity can handle it,
                    // startActivity throws and the catch shows a toast.
                    url = "https://api.whatsapp.com/" + "send?phone=" + SharedPrefs.getString("whatsapp", null) + "&text=";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });
        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three gates, checked in order. KycStatus must be "yes" in any case, then
                // EnableGateway must be "yes", then the user must not be "User2". A User2 with
                // both flags set gets no reaction, a disabled gateway gets a toast, and missing
                // KYC opens the KYC dialog.
                if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))) {
                        if (!SharedPrefs.getString("Usertype", null).equals("User2")) {
                            Intent picture_intent = new Intent(getActivity(), ActivityAddmoney.class);
                            startActivity(picture_intent);
                            CustomIntent.customType(getActivity(), "left-to-right");
                        }
                    } else {
                        Toast.makeText(getContext(), "Service Not Available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showCustomDialogKyc();
                }
            }
        });
        SendMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only KYC is checked here. Unlike add_money, the gateway flag and the user type
                // play no part.
                if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                    Intent picture_intent = new Intent(getActivity(), SendMoney.class);
                    startActivity(picture_intent);
                    CustomIntent.customType(getActivity(), "left-to-right");
                } else {
                    showCustomDialogKyc();
                }
            }
        });
        Notification2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Notification.class);
                startActivity(intent);
            }
        });
        Passbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent picture_intent = new Intent(getActivity(), ActivityAccountReport.class);
                startActivity(picture_intent);
            }
        });

        ll_bt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), EditProfile.class));
            }
        });
        ll_prepaid_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A MemberStatus of "no" in any case shows the purchase dialog. Any other stored
                // value opens PrepaidCard. parseResultPrime writes this key after an upgrade.
                if (SharedPrefs.getString("MemberStatus", null).equalsIgnoreCase("no"))
                    showCustomDialogPrimeMember("Purchase Prime Membership",
                            "Membership 599 rupees only. If your interested in prime membership then click on active button.");
                else
                    startActivity(new Intent(getContext(), PrepaidCard.class));
            }
        });
        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), Notification.class));
            }
        });
        img_syncH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the icon for the spinner at once, then waits 1000 ms before calling
                // refreshData. The no-argument Handler binds to the looper of the UI thread the
                // click runs on, so refreshData also starts there.
                progressBarH.setVisibility(View.VISIBLE);
                img_syncH.setVisibility(View.GONE);

                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        refreshData();
                    }
                };
                handler.postDelayed(r, 1000);
            }
        });
        // Chooses the report grid by exact Usertype string. Example: "Distributor" gets 11 tiles,
        // with no Distributor List. Super Distributor, Administrator and Super Admin get the same
        // 12. Retailer, User, API User, Member and User2 get 6.
        if (SharedPrefs.getString("Usertype", null).equals("Distributor")) {
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request",
            };
            // Image order tracks the label order above, with 11 entries in each array.
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq

            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Super Distributor")) {
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request",
            };
            // Retailer List and Distributor List share the dislist image, so it appears twice and
            // the array stays 12 long to match the labels.
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq

            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request",
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq

            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Super Admin")) {
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Add Users",
                    "Credit & Debit",
                    "Distributor List",
                    "Retailer List",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Downline Transactions",
                    "Payment Request",
                    "User Payment Request",
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.adduser,
                    R.drawable.credit,
                    R.drawable.dislist,
                    R.drawable.dislist,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.downline,
                    R.drawable.paymentreq,
                    R.drawable.userpaymentreq

            };
        } else if (SharedPrefs.getString("Usertype", null).equals("Retailer") || SharedPrefs.getString("Usertype", null).equals("User") || SharedPrefs.getString("Usertype", null).equals("API User") || SharedPrefs.getString("Usertype", null).equals("Member")) {
            // The retail tier sees its own reports and requests only: no Add Users, Credit &
            // Debit, list or downline tiles.
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Payment Request",
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.paymentreq
            };
        } else if (SharedPrefs.getString("Usertype", null).equals("User2")) {
            // User2 gets the same six tiles as the retail tier. What sets it apart is elsewhere:
            // no service grid, and the add-money button does nothing.
            gridViewString1 = new String[]{
                    "Daily Report",
                    "Commission",
                    "Bank Details",
                    "Recharge History",
                    "Search Transaction",
                    "Payment Request",
            };
            gridViewImageId1 = new int[]{
                    R.drawable.dailyreport,
                    R.drawable.comm,
                    R.drawable.bankdetails,
                    R.drawable.rechargetrans,
                    R.drawable.ic_search_transaction_new,
                    R.drawable.paymentreq
            };
        }

        // The adapter receives the same arrays that the click listener indexes, so grid position i
        // maps to gridViewString1[i].
        adapterViewAndroid1 = new CustomGridViewActivity2(getActivity(), gridViewString1, gridViewImageId1);
        androidGridView1 = rootView.findViewById(R.id.grid_view_image_text1);
        androidGridView1.setAdapter(adapterViewAndroid1);
        androidGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                // Dispatch compares the tile's label text, not its position. A renamed label needs
                // its branch renamed to match, and a label with no branch does nothing when
                // tapped.
                if (gridViewString1[i].equals("Recharge History")) {
                    startActivity(new Intent(getActivity(), Rechargehistory.class));
                } else if (gridViewString1[i].equals("Search Transaction")) {
                    startActivity(new Intent(getActivity(), SearchTransaction.class));
                } else if (gridViewString1[i].equals("DMR History")) {
                    startActivity(new Intent(getActivity(), Dmrhistory.class));
                } else if (gridViewString1[i].equals("Change API")) {
                    startActivity(new Intent(getActivity(), ActivityChangeAPI.class));
                } else if (gridViewString1[i].equals("Comm. Settings")) {
                    showCustomDialogCommSetting();
                } else if (gridViewString1[i].equals("Add Users")) {
                    startActivity(new Intent(getActivity(), ActivityAdduser.class));
                } else if (gridViewString1[i].equals("Daily Report")) {
                    // Daily Report, Payment Request, Bank Details, the list screens, Downline
                    // Transactions and User Payment Request start for a result with request code
                    // 2000. The other tiles use plain startActivity.
                    Intent intent = new Intent(getActivity(), ActivityAcstmt.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Earning Report")) {
                    startActivity(new Intent(getActivity(), CashbackReport.class));
                } else if (gridViewString1[i].equals("Team Income Report")) {
                    startActivity(new Intent(getActivity(), DailyIncomeReport.class));
                } else if (gridViewString1[i].equals("Transfer Wallet")) {
                    startActivity(new Intent(getActivity(), TransferWalletService.class));
                } else if (gridViewString1[i].equals("Credit & Debit")) {
                    // Credit & Debit is the only grid tile gated on KYC. Without it the KYC dialog
                    // opens instead.
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                        startActivity(new Intent(getActivity(), CreditBalance.class));
                    } else {
                        showCustomDialogKyc();
                    }
                } else if (gridViewString1[i].equals("Point Transfer")) {
                    startActivity(new Intent(getActivity(), PointTransfer.class));
                } else if (gridViewString1[i].equals("Commission")) {
                    startActivity(new Intent(getActivity(), Comm.class));
                } else if (gridViewString1[i].equals("Payment Request")) {
                    Intent intent = new Intent(getActivity(), Paymentreq.class);
                    // Payment Request and Bank Details both pass the extra rechargetype=DTH to
                    // their screens.
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Bank Details")) {
                    Intent intent = new Intent(getActivity(), ActivityBankdetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Retailer List")) {
                    Intent intent = new Intent(getActivity(), RetailerList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Distributor List")) {
                    Intent intent = new Intent(getActivity(), DistributorList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Downline Transactions")) {
                    Intent intent = new Intent(getActivity(), DownlineReport.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Add bank details")) {
                    startActivity(new Intent(getActivity(), ActivityAddBankDetails.class));
                } else if (gridViewString1[i].equals("Add bank")) {
                    startActivity(new Intent(getActivity(), ActivityAddBank.class));
                } else if (gridViewString1[i].equals("Bank list")) {
                    Intent intent = new Intent(getActivity(), BankList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("Bank details list")) {
                    Intent intent = new Intent(getActivity(), BankDetalisList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString1[i].equals("User Payment Request")) {
                    Intent intent = new Intent(getActivity(), UserPaymentRequest.class);
                    startActivityForResult(intent, 2000);
                }
            }
        });

        // getAPI runs once per view creation, while refreshData runs on every onStart. The two
        // requests are independent and may finish in either order.
        getAPI();
        return rootView;
    }

    /**
     * Calls getusertype.aspx with gettype=api for the signed-in user and stores the raw reply
     * string under "APIData". A network error is ignored and leaves any earlier value in place. A
     * missing username or password makes URLEncoder.encode throw, and the catch only prints the
     * trace.
     */
    private void getAPI() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getContext()) + "getusertype.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&gettype=api";
            WebService ws = new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("APIData", responseData);
                    editor.commit();
                }

                @Override
                public void onError() {
                }
            });
            ws.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills rvService, a 4-column grid, with 17 fixed service tiles. It then splits them into the
     * visible list and an overflow list and hands both, along with this fragment, to
     * GridViewAdapterAll.
     */
    private void service() {
        rvService = rootView.findViewById(R.id.rvService);
        RecyclerView.LayoutManager layoutManager2;
        layoutManager2 = new GridLayoutManager(getActivity(), 4);
        rvService.setLayoutManager(layoutManager2);
        rvService.setHasFixedSize(true);
        // Insertion order is display order, so only the first 11 added here stay on the main grid.
        service = new ArrayList<>();
        GridItem item = new GridItem();
        item.setTitle("Prepaid");
        item.setOpimage(R.drawable.prepaid);
        service.add(item);
        item = new GridItem();
        item.setTitle("DTH");
        item.setOpimage(R.drawable.dth);
        service.add(item);
        item = new GridItem();
        item.setTitle("Postpaid");
        item.setOpimage(R.drawable.postpaid);
        service.add(item);
        item = new GridItem();
        item.setTitle("Google Play");
        item.setOpimage(R.drawable.ic_google_play);
        service.add(item);
        item = new GridItem();
        item.setTitle("Electricity");
        item.setOpimage(R.drawable.electricity);
        service.add(item);
        item = new GridItem();
        item.setTitle("FASTag");
        item.setOpimage(R.drawable.fastag);
        service.add(item);
        item = new GridItem();
        item.setTitle("Book A Cylinder");
        item.setOpimage(R.drawable.gas);
        service.add(item);
        item = new GridItem();
        item.setTitle("LIC/Insurance");
        item.setOpimage(R.drawable.lic);
        service.add(item);
        item = new GridItem();
        item.setTitle("Water");
        item.setOpimage(R.drawable.ic_water_png);
        service.add(item);
        item = new GridItem();
        item.setTitle("Loan Repayment");
        item.setOpimage(R.drawable.ic_loan_repayment_new);
        service.add(item);
        item = new GridItem();
        item.setTitle("Credit Card");
        item.setOpimage(R.drawable.ic_credit_card_new);
        service.add(item);
        item = new GridItem();
        item.setTitle("Cable TV");
        item.setOpimage(R.drawable.ic_cable_tv);
        service.add(item);
        item = new GridItem();
        item.setTitle("Education Fees");
        item.setOpimage(R.drawable.ic_education_fees);
        service.add(item);
        item = new GridItem();
        item.setTitle("Municipal Tax");
        item.setOpimage(R.drawable.ic_tax_new);
        service.add(item);
        item = new GridItem();
        item.setTitle("AePS");
        item.setOpimage(R.drawable.aeps);
        service.add(item);
        item = new GridItem();
        item.setTitle("Pan Card");
        item.setOpimage(R.drawable.pancard);
        service.add(item);
        item = new GridItem();
        item.setTitle("Bus");
        item.setOpimage(R.drawable.bus);
        service.add(item);

        // show the first 11 services plus a "More" tile; the rest go to service2
        if (service.size() > 12) {
            System.out.println("more");
            // Worked case: 17 tiles exceed 12, so service3 copies all 17 and drops its head 11
            // times, leaving 6. service keeps tiles 0 to 10 and gains "More", making 12 tiles,
            // which fill three rows of four.
            ArrayList<GridItem> service3 = new ArrayList<GridItem>(service);
            for (int i = 0; i < 11; i++) {
                service3.remove(0);
            }
            // service2 briefly holds the full list so that the first 11 tiles can be read from it
            // before it is replaced by the 6-tile tail.
            service2 = new ArrayList<>(service);
            service = new ArrayList<>();
            for (int i = 0; i < 11; i++) {
                service.add(service2.get(i));
            }
            item = new GridItem();
            item.setTitle("More");
            item.setOpimage(R.drawable.ic_baseline_add_24);
            service.add(item);

            service2 = new ArrayList<>(service3);
        } else {
            // With 12 or fewer tiles everything fits, and service2 mirrors the whole list.
            service2 = new ArrayList<>(service);
        }

        mGridAdapter = new GridViewAdapterAll(getActivity(), service, service2, this);
        rvService.setAdapter(mGridAdapter);
    }

    /**
     * Logs in again with the stored credentials, sending this device's ANDROID_ID as SerialNo with
     * SerialNoUpdate=false. The reply is first copied into preferences by parseResult2, then the
     * views are repainted from them.
     */
    private void refreshData() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getContext()) + "login.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                    "&SerialNo=" + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "&SerialNoUpdate=false";
            WebService ws = new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    Integer status = 1;

                    // parseResult2 must run first, because every setText below reads preferences
                    // it has just written.
                    parseResult2(responseData);
                    if (SharedPrefs.getString("Username", null) == null)
                        return; // a Failure answer has signed out
                    if (status == 1) {
                        // MAIN shows Balance and DMR shows Balance2, each prefixed with the
                        // currency sign in white. tvBalance was hidden in onCreateView, so this
                        // text is written but not displayed on this screen.
                        tvBalance.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>" + "&#8377;" + " " + SharedPrefs.getString("Balance", null)
                                + "</font>" + "<br/>" + "<b>DMR</b>: <font color='#ffffff'>" + "&#8377;" + " " + SharedPrefs.getString("Balance2", null) + "</font>"));
                        tvName.setText(SharedPrefs.getString("Name", null));
                        if (!("").equalsIgnoreCase(SharedPrefs.getString("color", null)))
                            tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
                        tvNews.setText(SharedPrefs.getString("news", null));
                        // rWallet and uWallet show the same two balances as plain text.
                        rWallet.setText("\u20b9" + " " + SharedPrefs.getString("Balance", null));
                        uWallet.setText("\u20b9" + " " + SharedPrefs.getString("Balance2", null));
                        tvSubtitle.setText(SharedPrefs.getString("Email", null));
                        // An empty email hides the subtitle rather than leaving a blank line. Any
                        // other value makes it visible again.
                        if ((SharedPrefs.getString("Email", null)).equalsIgnoreCase(""))
                            tvSubtitle.setVisibility(View.GONE);
                        else
                            tvSubtitle.setVisibility(View.VISIBLE);
                        tvNews.setSelected(true);
                    } else {
                        Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    // On a network failure nothing is cleared: cached values stay on screen and
                    // the sync icon returns so the user can retry.
                    Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    progressBarH.setVisibility(View.GONE);
                    img_syncH.setVisibility(View.VISIBLE);
                }
            });
            ws.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the login reply into a DOM and acts on the status of the first <data> element.
     * "Success", matched in exact case, stores the fields and rebuilds the slider. Any other
     * status clears the session and opens SignIn. A reply with no <data> only resets the sync
     * controls. An exception is printed and stops the parse where it occurs.
     */
    private void parseResult2(String result) {
        try {
            System.out.println(result);
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // refuse DOCTYPE declarations so no external entities get resolved
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                // Only the first <data> element is read. Any later ones are ignored.
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node data = listOfPersons.item(0);

                    Element firstPersonElement = (Element) data;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    if (strstatus.equals("Success")) {
                        String askotp = getValue("askotp", firstPersonElement);
                        // When the server asks for an OTP, OtpClass receives the code, the whole
                        // reply as bytes and the stored credentials, and the host activity
                        // finishes. The lines after this block still run and store the reply's
                        // fields.
                        if (askotp.equals("yes")) {
                            String otp = getValue("otp", firstPersonElement);
                            Intent i = new Intent(getActivity(), OtpClass.class);
                            i.putExtra("otp", otp);
                            i.putExtra("responseMobile", result.getBytes());
                            i.putExtra("Remember", SharedPrefs.getString("Remember", null));
                            i.putExtra("Username", SharedPrefs.getString("Username", null));
                            i.putExtra("Password", SharedPrefs.getString("Password", null));
                            Toast.makeText(getActivity(), strmessage, Toast.LENGTH_SHORT).show();
                            startActivity(i);
                            getActivity().finish();
                        }
                        // Every tag below is read with getValue, so each must exist in the reply.
                        // One missing tag throws before the editor is created, so nothing from
                        // this reply is stored.
                        String strbalance = getValue("balance", firstPersonElement);
                        String strbalance2 = getValue("balance2", firstPersonElement);
                        String strusertype = getValue("usertype", firstPersonElement);
                        String email = getValue("email", firstPersonElement);
                        String strname = getValue("name", firstPersonElement);
                        String mobile = getValue("mobile", firstPersonElement);
                        String fail = getValue("f", firstPersonElement);
                        String success = getValue("s", firstPersonElement);
                        String pending = getValue("p", firstPersonElement);
                        String refund = getValue("r", firstPersonElement);
                        String color = getValue("color", firstPersonElement);
                        String news = getValue("news", firstPersonElement);
                        String minret = getValue("MinRet", firstPersonElement);
                        String maxret = getValue("MaxRet", firstPersonElement);
                        String mindist = getValue("MinDist", firstPersonElement);
                        String maxdist = getValue("MaxDist", firstPersonElement);
                        String minsd = getValue("MinSd", firstPersonElement);
                        String maxsd = getValue("MaxSd", firstPersonElement);
                        String minapi = getValue("MinAPIUser", firstPersonElement);
                        String maxapi = getValue("MaxAPIUser", firstPersonElement);
                        String minuser = getValue("MinUser", firstPersonElement);
                        String maxuser = getValue("MaxUser", firstPersonElement);
                        String enablegateway = getValue("EnableGateway", firstPersonElement);
                        String PINStatus = getValue("PINStatus", firstPersonElement);
                        String KycStatus = getValue("KycStatus", firstPersonElement);
                        String whatsapp = getValue("whatsapp", firstPersonElement);
                        String amobile = getValue("amobile", firstPersonElement);
                        String aaddress = getValue("aaddress", firstPersonElement);
                        String aemail = getValue("aemail", firstPersonElement);

                        // Keys mostly mirror tag names, with these exceptions: PINStatus is stored
                        // as "pinsecurity", balance as "Balance", balance2 as "Balance2", name as
                        // "Name", mobile as "Mobile", email as "Email", and the whole reply under
                        // "images".
                        SharedPreferences.Editor editor = SharedPrefs.edit();
                        editor.putString("fail", fail);
                        editor.putString("success", success);
                        editor.putString("pending", pending);
                        editor.putString("refund", refund);
                        editor.putString("color", color);
                        editor.putString("news", news);
                        editor.putString("images", result);
                        editor.putString("MinRet", minret);
                        editor.putString("MaxRet", maxret);
                        editor.putString("MinDist", mindist);
                        editor.putString("MaxDist", maxdist);
                        editor.putString("MinSd", minsd);
                        editor.putString("MaxSd", maxsd);
                        editor.putString("MinAPIUser", minapi);
                        editor.putString("MaxAPIUser", maxapi);
                        editor.putString("MinUser", minuser);
                        editor.putString("MaxUser", maxuser);
                        editor.putString("EnableGateway", enablegateway);
                        editor.putString("pinsecurity", PINStatus);
                        editor.putString("KycStatus", KycStatus);
                        editor.putString("whatsapp", whatsapp);
                        editor.putString("amobile", amobile);
                        editor.putString("aaddress", aaddress);
                        editor.putString("aemail", aemail);
                        editor.putString("Balance", strbalance);
                        editor.putString("Balance2", strbalance2);
                        editor.putString("Name", strname);
                        editor.putString("Mobile", mobile);
                        editor.putString("Email", email);
                        // Usertype is updated here, but both grids were built in onCreateView from
                        // the old value. A changed type therefore appears only after the view is
                        // created again.
                        editor.putString("Usertype", strusertype);
                        editor.commit();
                        // tvEarnAmount gets the new main balance here, before the callback's
                        // repaint runs.
                        tvEarnAmount.setText(strbalance);

                        // An empty whatsapp value hides the chat button, so its click handler can
                        // only run while a number is stored.
                        if (whatsapp.equalsIgnoreCase(""))
                        {
                            iv_whatsapp.setVisibility(View.GONE);
                        }
                        else {
                            iv_whatsapp.setVisibility(View.VISIBLE);

                        }
                        XMLParser parser = new XMLParser();
                        // The reply is parsed a second time with XMLParser to collect <slider>
                        // nodes. getElementsByTagName on the document finds them anywhere, not
                        // only inside <data>.
                        Document doc1 = parser.getDomElement(result);
                        // looping through all slider nodes
                        NodeList nl = doc1.getElementsByTagName("slider");
                        // slidercount and urls are set together. Example: three <slider> nodes
                        // give slidercount 3 and a urls array of length 3, each entry holding the
                        // text of that node's sliderimage child.
                        urls = new String[slidercount = nl.getLength()];
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            String image = parser.getValue(e, "sliderimage");
                            urls[i] = image;
                        }
                        List<SliderItem> sliderItemList = new ArrayList<>();
                        // One SliderItem per URL, in reply order, replaces the adapter's items.
                        for (int i = 0; i < slidercount; i++) {
                            SliderItem sliderItem = new SliderItem();
                            sliderItem.setImageUrl(urls[i]);
                            sliderItemList.add(sliderItem);
                        }
                        sliderAdapter.Items(sliderItemList);
                        System.out.println("slidercount: " + slidercount);
                        // With no slider nodes, viewPager and its dots panel are hidden.
                        // sliderView itself is not touched here.
                        if (slidercount <= 0) {
                            viewPager.setVisibility(View.GONE);
                            sliderDotspanel.setVisibility(View.GONE);
                        }
                    } else {
                        // login no longer valid: wipe the stored session and go back to sign in
                        getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                        Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(), SignIn.class);
                        // Opens SignIn and finishes the host activity, so Back cannot return to
                        // this screen.
                        startActivityForResult(intent, 2000);
                        getActivity().finish();
                    }
                    // Both the Success and the logout paths reset the sync controls. An exception
                    // earlier in the block skips this and leaves the spinner running.
                    progressBarH.setVisibility(View.GONE);
                    img_syncH.setVisibility(View.VISIBLE);
                } else {
                    progressBarH.setVisibility(View.GONE);
                    img_syncH.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first element named tag under element, or "" when
     * that element has no children, as with <email/>. If no such element exists, item(0) is null
     * and getChildNodes throws, which the callers' catch blocks absorb. Only the first child
     * counts, so text split by a comment or CDATA section returns just its first piece.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = (nodeList.item(0)).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * TimerTask that moves viewPager one page per run and wraps to page 0 after the last URL.
     * Example with three URLs: 0 to 1, 1 to 2, 2 back to 0. Timer tasks run off the UI thread, so
     * the page change is posted with runOnUiThread, and nothing happens while the fragment is not
     * visible.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            if (HomeFragment.this.isVisible()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // urls.length - 1 is the last index. With an empty urls array the
                        // comparison fails and the pager is set to 0.
                        if (viewPager.getCurrentItem() < urls.length - 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the purchase dialog with the given title and message and stores it in alertDialog, so
     * that parseResultPrime can close it after a successful upgrade. Until then only Cancel closes
     * it.
     */
    private void showCustomDialogPrimeMember(String titletxt, String messagetxt) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog_prime_active, viewGroup, false);

        TextView tvDialogTextTitle = dialogView.findViewById(R.id.tvDialogTextTitle);
        tvDialogTextTitle.setText(titletxt);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        TextView buttonActive = dialogView.findViewById(R.id.Active);
        TextView buttonCancel = dialogView.findViewById(R.id.Cancel);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        // Non-cancelable, so Back and outside taps do not dismiss it. The two buttons are the only
        // way out.
        builder.setCancelable(false);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog = builder.create();
        alertDialog.show();
        buttonActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored Balance must parse as a number. Example: "650.50" is at least 600.00,
                // so the spinner shows and upgrademlm runs. "599" shows the low-balance toast and
                // leaves the dialog open. A missing or non-numeric value makes parseDouble throw.
                String Balance = SharedPrefs.getString("Balance", null);
                double bal = Double.parseDouble(Balance);
                if (bal >= 600.00) {
                    customProgress.showProgress(getActivity(), getString(R.string.title_pleasewait), false);
                    upgrademlm();
                } else {
                    Toast.makeText(getActivity(), "Sorry You Have Low Balance", Toast.LENGTH_LONG).show();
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
     * Sends the upgrade request to upgrademlm.aspx with URL-encoded credentials and routes the
     * reply to parseResultPrime. On a network error it toasts and hides the spinner that the
     * Active button showed, and the prime dialog stays open.
     */
    private void upgrademlm() {
        try {

            String FEED_URL = clsVariables.DomailUrl(getContext()) + "upgrademlm.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            WebService ws = new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResultPrime(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });

            ws.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the first <data> element of the upgrade reply. A "Success" status stores memberstatus,
     * closes the prime dialog and the spinner, and shows the result dialog. Any other status hides
     * the spinner and toasts the server message.
     */
    private void parseResultPrime(String result) {
        try {
            System.out.println(result);

            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // refuse DOCTYPE declarations so no external entities get resolved
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node data = listOfPersons.item(0);

                    Element firstPersonElement = (Element) data;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);

                    // Matches "Success" in any case, unlike the exact-case match in parseResult2.
                    if (strstatus.equalsIgnoreCase("Success")) {
                        String memberstatus = getValue("memberstatus", firstPersonElement);
                        SharedPreferences.Editor editor = SharedPrefs.edit();
                        // ll_prepaid_card reads this key, so any stored value other than "no"
                        // sends the next tap straight to PrepaidCard.
                        editor.putString("MemberStatus", memberstatus);
                        editor.commit();

                        alertDialog.dismiss();
                        customProgress.hideProgress();
                        // The server message is passed as titleStatus. showCustomDialogRecharge
                        // shows its success image only if that message itself equals "success".
                        showCustomDialogRecharge("",strmessage, strmessage);

                    } else {
                        customProgress.hideProgress();
                        Toast.makeText(getActivity(), "" + strmessage, Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a plain message dialog with one OK button. Builder dialogs are cancelable by default.
     * The dialog lives in a local variable captured by the listener, so the alertDialog field is
     * left untouched.
     */
    private void showCustomDialog(String msg) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(msg);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds the activation result dialog. messagetxt is replaced with a fixed success text, the
     * amount and title views are hidden and the congratulations view is shown. The success image
     * layout appears only when titleStatus equals "success" in any case. The dialog cannot be
     * cancelled and stays in alertDialog2 until its button is pressed.
     */
    private void showCustomDialogRecharge(String amount1,String titleStatus, String messagetxt) {
        messagetxt = "Your membership activation done successfully";
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_recharge_dialog, viewGroup, false);
        TextView tvDialogTextTitle = dialogView.findViewById(R.id.congratulations);
        tvDialogTextTitle.setVisibility(View.VISIBLE);
      TextView amount = dialogView.findViewById(R.id.amount);
      amount.setVisibility(View.GONE);

        TextView title = dialogView.findViewById(R.id.title);
        title.setText(titleStatus);
        title.setVisibility(View.GONE);
        TextView message = dialogView.findViewById(R.id.message);
        message.setText(messagetxt);
        RelativeLayout successrechargeImage = dialogView.findViewById(R.id.successrechargeImage);

        ImageView statusImage = dialogView.findViewById(R.id.statusImage);
        if (titleStatus.equalsIgnoreCase("success")) {
            statusImage.setImageResource(R.drawable.success);
            statusImage.setVisibility(View.GONE);
            successrechargeImage.setVisibility(View.VISIBLE);
        }
        Button button_positive = dialogView.findViewById(R.id.button_positive);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        //setting the view of the builder to our custom view that we already inflated
        builder.setCancelable(false);
        builder.setView(dialogView);

        // alertDialog2 is reassigned on each call, and the listener dismisses whatever the field
        // holds at click time.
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
     * Opens the dialog reached from the "Comm. Settings" label, with two choices: create a
     * commission package or set commissions. Each choice starts its activity before dismissing the
     * local dialog. The close icon only dismisses.
     */
    private void showCustomDialogCommSetting() {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_setting_dialog, viewGroup, false);
        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);


        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ActivityCreateCommPackage.class));
                alertDialog.dismiss();
            }
        });
        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact-case match: only "Administrator" gets ActivitySetCommAdmin. Super Admin
                // and every other type get ActivitySetComm.
                if (SharedPrefs.getString("Usertype", null).equals("Administrator"))
                    startActivity(new Intent(getActivity(), ActivitySetCommAdmin.class));
                else
                    startActivity(new Intent(getActivity(), ActivitySetComm.class));

                alertDialog.dismiss();
            }
        });
    }

    /**
     * KYC prompt shown by add_money, SendMoney and the Credit & Debit tile whenever KycStatus is
     * not "yes". It is cancelable and kept in alertDialog3. The positive button dismisses it and
     * then opens ActivityMyKYC, while the later button only dismisses.
     */
    private void showCustomDialogKyc() {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);

        Button button_positive = dialogView.findViewById(R.id.button_positive);
        TextView button_later = dialogView.findViewById(R.id.button_later);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        //setting the view of the builder to our custom view that we already inflated
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();
        button_positive.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   alertDialog3.dismiss();
                                                   Intent intent = new Intent(getActivity(), ActivityMyKYC.class);
                                                   startActivity(intent);
                                               }
                                           }
        );
        button_later.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                alertDialog3.dismiss();
                                            }
                                        }
        );
    }

}
