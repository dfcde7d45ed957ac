/*
 * Shows one of two flippable card pictures, and a radio group chooses which card's container is
 * visible. Each card has a front and a back view, and flipCard plays a shared pair of animator
 * sets that turn the visible face out and the hidden one in. One boolean per card remembers which
 * face is showing, so each card keeps its own state when the user switches between them. The views
 * must be found before animations and camera distance are set up, which is the order onCreate
 * follows.
 */
package com.mobile.androidapprecharge;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class PrepaidCard extends AppCompatActivity {

    /**
     * The same two animator sets serve all four faces; flipCard re-targets them before every
     * start.
     */
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    private View mCardBackLayout;
    private View mCardFrontLayout;

    private View mCardBackLayout2;
    private View mCardFrontLayout2;

    RadioButton rbRBL, rbNSDL;
    RadioGroup rgtype;
    private View rbl, nsdl;

    /**
     * mIsBackVisible tracks the first card pair and mIsBackVisible2 the second; both start on the
     * front.
     */
    private boolean mIsBackVisible = false;
    private boolean mIsBackVisible2 = false;
    SharedPreferences SharedPrefs;
    int rblclick = 0, nsdlclick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaidcard);
        overridePendingTransition(R.anim.right_move,
                R.anim.move_left);

        setTitle("Prepaid Card");

        SharedPrefs= getSharedPreferences(
                "MyPrefs",Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        findViews();
        loadAnimations();
        changeCameraDistance();

        // The activity starts with the rbl container visible and nsdl hidden.
        nsdl.setVisibility(View.GONE);
        rbl.setVisibility(View.VISIBLE);

        rgtype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = findViewById(checkedId);
                // Chooses the visible container by comparing the button's label text; an unmatched
                // label changes nothing.
                if (rb.getText().equals("RBL Bank Rupay Card")) {
                    nsdl.setVisibility(View.GONE);
                    rbl.setVisibility(View.VISIBLE);
                    rblclick = 0;


                } else if (rb.getText().equals("NSDL Payment Bank")) {
                    nsdl.setVisibility(View.VISIBLE);
                    rbl.setVisibility(View.GONE);
                    nsdlclick = 0;

                }
            }
        });

    }
    /**
     * Uses a camera distance of 8000 scaled by screen density (16000 at density 2.0), which keeps
     * the rotating face from looking stretched toward the viewer during the flip.
     */
    private void changeCameraDistance() {
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFrontLayout.setCameraDistance(scale);
        mCardBackLayout.setCameraDistance(scale);

        mCardFrontLayout2.setCameraDistance(scale);
        mCardBackLayout2.setCameraDistance(scale);
    }

    /**
     * The casts need each animator resource to have a set at its root, or they throw
     * ClassCastException.
     */
    private void loadAnimations() {
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);
    }

    private void findViews() {
        mCardBackLayout = findViewById(R.id.card_back);
        mCardFrontLayout = findViewById(R.id.card_front);
        mCardBackLayout2 = findViewById(R.id.card_back2);
        mCardFrontLayout2 = findViewById(R.id.card_front2);
        rbRBL = findViewById(R.id.rbRBL);
        rbNSDL = findViewById(R.id.rbNSDL);
        rbl = findViewById(R.id.rbl);
        nsdl = findViewById(R.id.nsdl);
        rgtype = findViewById(R.id.rgtype);
    }

    /**
     * Public with a single View parameter, the form Android expects for a handler named in a
     * layout's onClick attribute. Each checked option flips its own card: the current face
     * animates out, the other animates in, and the flag toggles. The two checks are independent,
     * but in a radio group at most one is checked, so one card flips per tap.
     */
    public void flipCard(View view) {

        if (rbRBL.isChecked()) {
            if (!mIsBackVisible) {
                mSetRightOut.setTarget(mCardFrontLayout);
                mSetLeftIn.setTarget(mCardBackLayout);
                mSetRightOut.start();
                mSetLeftIn.start();
                mIsBackVisible = true;
            } else {
                mSetRightOut.setTarget(mCardBackLayout);
                mSetLeftIn.setTarget(mCardFrontLayout);
                mSetRightOut.start();
                mSetLeftIn.start();
                mIsBackVisible = false;
            }
        }
        // Same flip as above, applied to the second pair of faces with its own flag.
        if (rbNSDL.isChecked()) {
            if (!mIsBackVisible2) {
                mSetRightOut.setTarget(mCardFrontLayout2);
                mSetLeftIn.setTarget(mCardBackLayout2);
                mSetRightOut.start();
                mSetLeftIn.start();
                mIsBackVisible2 = true;
            } else {
                mSetRightOut.setTarget(mCardBackLayout2);
                mSetLeftIn.setTarget(mCardFrontLayout2);
                mSetRightOut.start();
                mSetLeftIn.start();
                mIsBackVisible2 = false;
            }
        }
    }

    /**
     * Up navigation closes the screen instead of opening a parent activity.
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
