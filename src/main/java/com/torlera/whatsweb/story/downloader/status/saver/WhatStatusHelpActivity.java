/*
 * Runs a three-slide AppIntro guide. AdManager may show an ad when the guide is created, and it
 * shows one, if connected, when the user presses back, done or skip, each of which then closes the
 * guide. Every time the guide becomes visible, an ad load is requested using AdManager's click
 * count.
 */
package com.torlera.whatsweb.story.downloader.status.saver;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class WhatStatusHelpActivity extends AppIntro {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance initializes analytics for this context; the returned instance is not kept.
        FirebaseAnalytics.getInstance(this);
        AdManager.Companion.maybeShowAd(this);
        // Each slide takes a title, a description, a drawable and a background color parsed from a
        // hex string. parseColor throws IllegalArgumentException if the string is malformed.
        addSlide(AppIntroFragment.newInstance("STEP 1", "Open drawer & tap to open What Application.", R.drawable.step_1, Color.parseColor("#00ffff")));
        addSlide(AppIntroFragment.newInstance("STEP 2", "View Recent Stories and Open Status Saver.", R.drawable.step_2, Color.parseColor("#008787")));
        addSlide(AppIntroFragment.newInstance("STEP 3", "Press and hold & Download Stories you want!", R.drawable.step_3, Color.parseColor("#D81B60")));
        showSkipButton(true);
    }

    @Override
    public void onBackPressed() {
        // After the superclass handles back, an ad is shown when connected and the guide is
        // finished regardless.
        super.onBackPressed();
        AdManager.Companion.showAdIfConnected(this);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        AdManager.Companion.showAdIfConnected(this);
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        AdManager.Companion.showAdIfConnected(this);
        finish();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }

    @Override
    public void onStart() {
        super.onStart();
        AdManager.Companion companion = AdManager.Companion;
        // The current click count from AdManager is passed to loadAd on every start.
        companion.loadAd(companion.getClickCount());
    }
}
