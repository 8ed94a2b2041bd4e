/*
 * Shows a screen with agree and cancel buttons and a banner ad. Each button gets a
 * PrivacyPolicyClickListener that receives this activity. handleAgree passes the activity to
 * clearPrivacyAcceptance, which writes false under the APP_INTRO_PRIVACY key in the preferences
 * file whose name AdManager supplies.
 */
package com.torlera.whatsweb.story.downloader.status.saver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.ads.AdManager;
import app.rating.RateUsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;

import unnamed.PrivacyPolicyClickListener;

public final class AgreePrivacyPolicyActivity extends RateUsActivity {
    public Button agreeButton;
    public Button cancelButton;

    public AgreePrivacyPolicyActivity() throws ParseException {
    }

    // Static entry point used by the button click listener.
    public static final void handleAgree(AgreePrivacyPolicyActivity activity) {
        activity.clearPrivacyAcceptance();
    }

    public final void clearPrivacyAcceptance() {
        // MODE_PRIVATE limits the file to this app. Code that reads this flag must use the same
        // AdManager file name, or it will read a different file and never see this value.
        SharedPreferences preferences = getSharedPreferences(AdManager.Companion.getPrefsName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("APP_INTRO_PRIVACY", false);
        // apply updates the in-memory value at once and writes to disk in the background. It
        // reports no write failure to the caller.
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise each lookup
        // returns null and the casts or loadAd calls fail.
        setContentView(R.layout.activity_agree_privacy_policy);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        View findViewById = findViewById(R.id.agree_button);
        this.agreeButton = (Button) findViewById;
        View findViewById2 = findViewById(R.id.cancel_button);
        this.cancelButton = (Button) findViewById2;
        // Listener mode 0 handles the agree button, 1 the cancel button.
        Button button = this.agreeButton;
        button.setOnClickListener(new PrivacyPolicyClickListener(0, this));
        Button button2 = this.cancelButton;
        button2.setOnClickListener(new PrivacyPolicyClickListener(1, this));
    }
}
