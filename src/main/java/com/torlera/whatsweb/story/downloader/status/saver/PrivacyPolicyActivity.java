/*
 * Hosts the privacy policy screen. onCreate loads a banner ad, installs the toolbar as the action
 * bar, links it to the navigation drawer through an ActionBarDrawerToggle, and registers this
 * activity to receive drawer item taps. Picks from the options menu and from the drawer are both
 * routed by item id to other screens, the Play Store, WhatsApp or a share chooser. Before opening
 * the store, the rate-us path stores the current date under the no-thanks key from RateUsActivity,
 * but only when AdManager reports a network. To reopen this screen, the current instance is
 * finished and a fresh one is started.
 */
package com.torlera.whatsweb.story.downloader.status.saver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdManager;
import app.rating.RateUsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;

/**
 * Privacy policy screen with toolbar, navigation drawer and banner ad. Its options menu and drawer
 * handlers match TorleRaHelpActivity item for item.
 */
public final class PrivacyPolicyActivity extends RateUsActivity implements NavigationView.OnNavigationItemSelectedListener {
    public AdView mAdView;

    public PrivacyPolicyActivity() throws ParseException {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        View findViewById = findViewById(R.id.adView);
        this.mAdView = (AdView) findViewById;
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = this.mAdView;
        adView.loadAd(adRequest);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        View findViewById2 = findViewById(R.id.drawer_layout);
        DrawerLayout drawer = (DrawerLayout) findViewById2;
        View findViewById3 = findViewById(R.id.nav_view);
        NavigationView navigationView = (NavigationView) findViewById3;
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer when it is
        // tapped. The two string resources describe the open and closed states for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the icon match the drawer's current state, which matters when the
        // activity is recreated with the drawer already open.
        toggle.syncState();
        // Taps on drawer items arrive in onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated main_menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing by id: ads shows an ad, privacy_policy restarts this screen, and rate_us opens
        // the store. Any other id falls through to the final return true, so every item is
        // reported as handled.
        int id = item.getItemId();
        if (id != R.id.ads) {
            if (id != R.id.privacy_policy) {
                if (id == R.id.rate_us) {
                    // Offline, the store is still opened, but no no-thanks date is written.
                    if (AdManager.Companion.isNetworkAvailable(this)) {
                        AdManager.Companion companion = AdManager.Companion;
                        String noThanksKey = getNoThanksKey();
                        String currentDateAndTime = getCurrentDateString();
                        companion.putStringPref(this, noThanksKey, currentDateAndTime);
                    }
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                        return true;
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        return true;
                    }
                }
            } else {
                // Finishing before starting the new copy keeps only one privacy policy screen on
                // the back stack.
                finish();
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                return true;
            }
        } else {
            AdManager.Companion.showAdIfConnected(this);
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Registered back callbacks get the first chance to handle the press. finish then closes
        // the screen whatever they did.
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        // nav_directory_change is tested outside the switch and opens SettingsActivity at the end
        // of the method. Every other id goes through the switch.
        int id = item.getItemId();
        if (id != R.id.nav_directory_change) {
            switch (id) {
                case R.id.nav_goto_whatsapp:
                    try {
                        // getLaunchIntentForPackage returns null when no launchable WhatsApp is
                        // installed. In that case the Play Store web page for WhatsApp is opened
                        // instead.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                            View findViewById = findViewById(R.id.drawer_layout);
                            ((DrawerLayout) findViewById).closeDrawer(GravityCompat.START);
                            return true;
                        }
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                    } catch (ActivityNotFoundException e) {
                        // If the launch intent cannot be started, the same store page is used as
                        // the fallback.
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                    } catch (Exception e2) {
                        // Any other failure leaves the switch without opening anything, and the
                        // drawer is then closed by the shared code after it.
                        break;
                    }
                    startActivity(intent);
                    View findViewById2 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById2).closeDrawer(GravityCompat.START);
                    return true;
                case R.id.nav_home:
                    // Home only finishes this screen, which returns to the activity beneath it.
                    // The drawer is closed after the switch.
                    finish();
                    break;
                case R.id.nav_more_apps:
                    try {
                        // If no app can handle this link, the failure is only logged and the
                        // drawer still closes.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=World+Scan+%26+Cleaner")));
                        break;
                    } catch (ActivityNotFoundException e3) {
                        e3.printStackTrace();
                        break;
                    }
                case R.id.nav_privacy_policy:
                    // As in the options menu, this screen is replaced rather than stacked.
                    finish();
                    intent = new Intent(this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                    View findViewById22 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById22).closeDrawer(GravityCompat.START);
                    return true;
                case R.id.nav_rate_us:
                    // This case works the same way as rate_us in the options menu, but it breaks
                    // so that the shared code closes the drawer.
                    if (AdManager.Companion.isNetworkAvailable(this)) {
                        AdManager.Companion companion = AdManager.Companion;
                        String noThanksKey = getNoThanksKey();
                        String currentDateAndTime = getCurrentDateString();
                        companion.putStringPref(this, noThanksKey, currentDateAndTime);
                    }
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                        break;
                    } catch (ActivityNotFoundException e4) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        break;
                    }
                case R.id.nav_share:
                    try {
                        // Sends plain text with a subject and a store link built from this package
                        // name. Any exception is swallowed, so a failed share shows nothing to the
                        // user.
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("text/plain");
                        intent2.putExtra("android.intent.extra.SUBJECT", "Status Saver for WhatsApp");
                        intent2.putExtra("android.intent.extra.TEXT", "Let me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intent2, "choose one"));
                        break;
                    } catch (Exception e5) {
                        break;
                    }
                case R.id.nav_status_help:
                    // The guide is started without finishing this screen, so pressing back returns
                    // here.
                    intent = new Intent(this, WhatStatusHelpActivity.class);
                    startActivity(intent);
                    View findViewById222 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById222).closeDrawer(GravityCompat.START);
                    return true;
                case R.id.nav_torlera_help:
                    finish();
                    // The help screen replaces this one, since finish was called first.
                    intent = new Intent(this, TorleRaHelpActivity.class);
                    startActivity(intent);
                    View findViewById2222 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById2222).closeDrawer(GravityCompat.START);
                    return true;
            }
            // Reached by the cases that break (home, more apps, rate us, share, and a failed
            // WhatsApp launch) and by ids not listed. The drawer closes and the tap counts as
            // handled.
            View findViewById22222 = findViewById(R.id.drawer_layout);
            ((DrawerLayout) findViewById22222).closeDrawer(GravityCompat.START);
            return true;
        }
        // Settings opens on top of this screen without finishing it.
        intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        View findViewById222222 = findViewById(R.id.drawer_layout);
        ((DrawerLayout) findViewById222222).closeDrawer(GravityCompat.START);
        return true;
    }
}
