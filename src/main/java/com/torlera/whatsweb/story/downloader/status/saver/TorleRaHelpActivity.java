/*
 * Shows a help screen with a banner ad, a tappable QR image and a step text whose opening
 * characters act as a link. It uses the same toolbar, drawer and menu routing as
 * PrivacyPolicyActivity. onCreate looks up the views and keeps the ad view, the image and the text
 * view in fields. onPause, onResume and onDestroy then use the ad view field, so they depend on
 * onCreate having run first. Menu and drawer picks lead to other screens, the Play Store, WhatsApp
 * or a share chooser. A rate-us pick first records the current date under the no-thanks key when a
 * network is present.
 */
package com.torlera.whatsweb.story.downloader.status.saver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdManager;
import app.rating.HelpCloseClickListener;
import app.rating.NoUnderlineLinkSpan;
import app.rating.RateUsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;

public final class TorleRaHelpActivity extends RateUsActivity implements NavigationView.OnNavigationItemSelectedListener {
    public ImageView qrImageView;
    public TextView step3TextView;
    public AdView mAdView;

    public TorleRaHelpActivity() throws ParseException {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torlera_help);
        View findViewById = findViewById(R.id.adView);
        this.mAdView = (AdView) findViewById;
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = this.mAdView;
        adView.loadAd(adRequest);
        View findViewById2 = findViewById(R.id.qr_image_view);
        this.qrImageView = (ImageView) findViewById2;
        ImageView imageView = this.qrImageView;
        // Taps on the QR image go to a HelpCloseClickListener that holds this activity.
        imageView.setOnClickListener(new HelpCloseClickListener(this));
        // The step_3_text string must be at least 10 characters long, or the setSpan call with end
        // 10 throws IndexOutOfBoundsException.
        SpannableString ss = new SpannableString(getString(R.string.step_3_text));
        // Make the first 10 characters a clickable link.
        ss.setSpan(new NoUnderlineLinkSpan(this), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        View findViewById3 = findViewById(R.id.step1_text_view);
        // The styled text goes into the view with id step1_text_view, which is kept in the
        // step3TextView field.
        this.step3TextView = (TextView) findViewById3;
        TextView textView = this.step3TextView;
        textView.setText(ss);
        TextView textView2 = this.step3TextView;
        // LinkMovementMethod passes taps on the text to its clickable spans; without it the span
        // would only be drawn.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        TextView textView3 = this.step3TextView;
        // A transparent highlight stops the TextView from painting a colored background over the
        // link while it is pressed.
        textView3.setHighlightColor(Color.TRANSPARENT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        View findViewById4 = findViewById(R.id.drawer_layout);
        DrawerLayout drawer = (DrawerLayout) findViewById4;
        View findViewById5 = findViewById(R.id.nav_view);
        NavigationView navigationView = (NavigationView) findViewById5;
        // The toggle adds the drawer icon to the toolbar. The two strings are the accessibility
        // descriptions for the open and closed states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the icon match the drawer's state, for example after recreation with the
        // drawer open.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass handles the pause, so ad activity stops while the
        // screen is hidden.
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad resumes only after the superclass has resumed the activity.
        mAdView.resume();
    }

    @Override
    public void onDestroy() {
        // Releases the ad's resources. The AdView must not be used after this call.
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing by id: ads shows an ad, privacy_policy swaps to that screen, and rate_us opens
        // the store. Unknown ids fall through to the last return true.
        int id = item.getItemId();
        if (id != R.id.ads) {
            if (id != R.id.privacy_policy) {
                if (id == R.id.rate_us) {
                    // The no-thanks date is saved only when online. The store is opened either
                    // way.
                    if (AdManager.Companion.isNetworkAvailable(this)) {
                        AdManager.Companion companion = AdManager.Companion;
                        String noThanksKey = getNoThanksKey();
                        String currentDateAndTime = getCurrentDateString();
                        companion.putStringPref(this, noThanksKey, currentDateAndTime);
                    }
                    try {
                        // With no store app installed, this throws ActivityNotFoundException and
                        // the browser URL is used instead.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                        return true;
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        return true;
                    }
                }
            } else {
                // This help screen is finished before the privacy policy screen starts, so
                // pressing back from there skips it.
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
        // Back callbacks registered with the dispatcher run first. finish closes the screen in all
        // cases.
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        // Only nav_directory_change skips the switch; it leads to SettingsActivity at the end.
        if (id != R.id.nav_directory_change) {
            switch (id) {
                case R.id.nav_goto_whatsapp:
                    try {
                        // A null result means WhatsApp has no launchable entry on this device, so
                        // its store page is opened instead.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                            View findViewById = findViewById(R.id.drawer_layout);
                            ((DrawerLayout) findViewById).closeDrawer(GravityCompat.START);
                            return true;
                        }
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                    } catch (ActivityNotFoundException e) {
                        // If launching WhatsApp fails, the store page is the fallback here as
                        // well.
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                    } catch (Exception e2) {
                        // Other errors break out of the switch, and the drawer then closes with
                        // nothing opened.
                        break;
                    }
                    startActivity(intent);
                    View findViewById2 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById2).closeDrawer(GravityCompat.START);
                    return true;
                case R.id.nav_home:
                    // Finishing returns to the screen beneath this one. The drawer is closed after
                    // the switch.
                    finish();
                    break;
                case R.id.nav_more_apps:
                    try {
                        // A missing handler for this link is logged and otherwise ignored.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=World+Scan+%26+Cleaner")));
                        break;
                    } catch (ActivityNotFoundException e3) {
                        e3.printStackTrace();
                        break;
                    }
                case R.id.nav_privacy_policy:
                    // The privacy policy screen replaces this one rather than stacking on it.
                    finish();
                    intent = new Intent(this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                    View findViewById22 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById22).closeDrawer(GravityCompat.START);
                    return true;
                case R.id.nav_rate_us:
                    // This case repeats the options-menu rate-us flow, but it breaks so that the
                    // drawer is closed below.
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
                        // Builds a plain-text share with a subject and a store link for this
                        // package. Exceptions are dropped without notice.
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
                    // The guide opens on top of this screen, so pressing back returns here.
                    intent = new Intent(this, WhatStatusHelpActivity.class);
                    startActivity(intent);
                    View findViewById222 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById222).closeDrawer(GravityCompat.START);
                    return true;
                case R.id.nav_torlera_help:
                    // Finishing before restarting keeps a single copy of this help screen on the
                    // back stack.
                    finish();
                    intent = new Intent(this, TorleRaHelpActivity.class);
                    startActivity(intent);
                    View findViewById2222 = findViewById(R.id.drawer_layout);
                    ((DrawerLayout) findViewById2222).closeDrawer(GravityCompat.START);
                    return true;
            }
            // Shared exit for the cases that break and for unlisted ids: the drawer closes and
            // true is returned.
            View findViewById22222 = findViewById(R.id.drawer_layout);
            ((DrawerLayout) findViewById22222).closeDrawer(GravityCompat.START);
            return true;
        }
        // Settings is stacked on top of this screen, which stays open.
        intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        View findViewById222222 = findViewById(R.id.drawer_layout);
        ((DrawerLayout) findViewById222222).closeDrawer(GravityCompat.START);
        return true;
    }
}
