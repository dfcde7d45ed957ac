/*
 * Displays one recharge transaction from values passed in the starting intent and lets the user
 * share the screen as an image. onCreate fills the views from intent extras and from contact
 * fields stored in the MyPrefs preferences. Tapping the share view draws the parent layout into a
 * bitmap, previews it in screenShort and hands it to shareBitmap, which writes it to a cache file
 * and opens a share chooser with a FileProvider content URI.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RechargeDetails extends AppCompatActivity {

    TextView imgShare, amountop, dateop, opname, statusop, tvcashback, tv_number,
            tvbalance2, tv_email, tv_corporate_details, tv_mobile_number,tvOpref, tvTranNo;

    ImageView screenShort, imageop;

    SharedPreferences SharedPrefs;

    /**
     * Request code passed to requestPermissions in checkPermission and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_WRITE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details2);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        setTitle("Recharge Details");

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout parent=findViewById(R.id.parent);

        screenShort = findViewById(R.id.screenShot);

        imageop = findViewById(R.id.imageop);
        tv_number = findViewById(R.id.tv_number);
        amountop = findViewById(R.id.amountop);
        tvOpref = findViewById(R.id.tvOpref);
        tvTranNo = findViewById(R.id.tvTranNo);
        statusop = findViewById(R.id.status);
        opname = findViewById(R.id.opname);
        dateop = findViewById(R.id.dateop);
        tvcashback = findViewById(R.id.tvcashback);
        tvbalance2 = findViewById(R.id.tvbalance);

        imgShare = findViewById(R.id.imgShare);
        tv_corporate_details = findViewById(R.id.tv_corporate_details);

        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tv_email = findViewById(R.id.tv_email);

        // Each key defaults to "", so a missing value shows as an empty field or an empty suffix
        // after the label.
        tv_corporate_details.setText(""+SharedPrefs.getString("aaddress",""));
        tv_mobile_number.setText("Mobile No : "+SharedPrefs.getString("amobile",""));
        tv_email.setText("Email : "+SharedPrefs.getString("aemail",""));


        // Every extra is read as a string; a missing one comes back null and appears as the text
        // "null" where it is joined with "", while status must be present because equalsIgnoreCase
        // is called on it.
        Intent i = getIntent();
        String image = i.getStringExtra("image");
        final String amount = i.getStringExtra("amount");
        final String status = i.getStringExtra("status");
        final String date = i.getStringExtra("date");
        final String opname1 = i.getStringExtra("opname");
        final String number = i.getStringExtra("number");
        final String txnid = i.getStringExtra("txnid");
        final String Opref = i.getStringExtra("Opref");
        final String cashback = i.getStringExtra("cashback");
        final String closingBal = i.getStringExtra("closingBal");
        i.getStringExtra("service");

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenShot(parent);
            }
        });

        // Picasso loads the image URL in the background and sets it on imageop when it arrives.
        Picasso.get().load(image).into(imageop);
        tv_number.setText(""+number);
        amountop.setText("\u20b9 " + amount);
        tvOpref.setText(""+Opref);
        tvTranNo.setText(""+txnid);
        statusop.setText(""+status);
        // Success in any letter case shows green; any other status, such as a pending or failed
        // one, shows yellow.
        if (status.equalsIgnoreCase("Success"))
        {
            statusop.setTextColor(getResources().getColor(R.color.greendark));
        }
        else
        {
            statusop.setTextColor(getResources().getColor(R.color.yellow));
        }
        opname.setText("" + opname1);
        dateop.setText("" + date);
        tvcashback.setText(Html.fromHtml("&#8377; " + cashback));
        tvbalance2.setText(Html.fromHtml("&#8377; " + closingBal));


    }


    /**
     * The bitmap is sized to the view's current width and height, so the view must already be laid
     * out; a zero width or height makes createBitmap throw.
     */
    public void screenShot(View view) {
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        screenShort.setImageBitmap(bm);
        //            Share item

        shareBitmap(bm);

    }

    /**
     * Each share overwrites the same images/image.jpeg file in the app cache, at JPEG quality 100.
     * The authority, package name plus ".provider", must match a provider declared for the app,
     * and the read-grant flag lets the receiving app open the URI.
     */
    private void shareBitmap(Bitmap bitmap) {
        //---Save bitmap to cache directory---//
        //get cache directory
        File cachePath = new File(this.getCacheDir(), "images");
        cachePath.mkdirs();

        //create jpeg file
        File file = new File(cachePath, "/image.jpeg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            //write the bytes in file
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            // Flushing and closing before building the URI makes sure the JPEG is fully on disk
            // when another app reads it.
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri myImageFileUri = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", file);
        final Intent intent = new Intent(Intent.ACTION_SEND);

        // Set with setFlags, which replaces any earlier flags, so the read grant is added
        // afterwards with addFlags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, myImageFileUri);
        intent.setType("image/jpeg");

        startActivity(Intent.createChooser(intent, "Share with"));


    }

    /**
     * Returns true when read access to external storage is already granted; otherwise starts the
     * system request with PERMISSION_WRITE and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        int READ_EXTERNAL_PERMISSION = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (READ_EXTERNAL_PERMISSION != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for PERMISSION_WRITE are inspected, and an empty results array, as from a
        // cancelled request, is skipped.
        if (requestCode == PERMISSION_WRITE) {
            if (grantResults.length > 0) {
                boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }

        }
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
