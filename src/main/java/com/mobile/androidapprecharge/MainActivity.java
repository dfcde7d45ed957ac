/*
 * Entry activity. onCreate checks MyPrefs for a Username; when absent it starts SignIn and
 * finishes before any layout is set. Otherwise it sets up the toolbar, the drawer toggle and the
 * navigation listener, and shows HomeFragment on first creation. Drawer items either swap
 * content_frame between HomeFragment, held by the support fragment manager, and MoreFragment, held
 * by the platform one, or start another activity; each selection then closes the drawer.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

/**
 * The launcher: without a stored session it opens SignIn; with one it shows the home screen and
 * the drawer that leads to the other screens.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept so onNavigationItemSelected can close the drawer; stays null when onCreate went to
     * SignIn.
     */
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored value, even an empty one, counts as signed in; SignIn writes Username only
        // after a successful login.
        if (getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Username", null) == null) {
            startActivity(new Intent(this, SignIn.class));
            finish();
            // Returning here skips setContentView, so no views of this activity are looked up.
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // On re-creation the fragment managers restore the shown fragment, so the one the user had
        // open, MoreFragment for example, is kept.
        if (savedInstanceState == null) {
            showHome();
        }
    }

    private void showHome() {
        // The two fragment kinds live in separate managers, so the platform one is cleared before
        // the support one replaces the frame; otherwise both would draw in content_frame.
        android.app.Fragment more = getFragmentManager().findFragmentById(R.id.content_frame);
        if (more != null) {
            getFragmentManager().beginTransaction().remove(more).commit();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
    }

    private void showMore() {
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (home != null) {
            getSupportFragmentManager().beginTransaction().remove(home).commit();
        }
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new MoreFragment()).commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            showHome();
        } else if (id == R.id.nav_more) {
            showMore();
        } else if (id == R.id.nav_business_zone) {
            startActivity(new Intent(this, PrimeMember.class));
        } else if (id == R.id.nav_earning_report) {
            startActivity(new Intent(this, CashbackReport.class));
        } else if (id == R.id.nav_team_income_report) {
            startActivity(new Intent(this, DailyIncomeReport.class));
        } else if (id == R.id.nav_transfer_wallet) {
            startActivity(new Intent(this, TransferWalletService.class));
        } else if (id == R.id.nav_point_transfer) {
            startActivity(new Intent(this, PointTransfer.class));
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
