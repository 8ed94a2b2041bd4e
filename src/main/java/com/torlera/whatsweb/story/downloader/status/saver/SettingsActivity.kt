/*
 * Shows the settings screen: a toolbar with an up arrow, a banner ad, and a
 * DirectoryPickerFragment placed into the contents container. The banner kept in gmsAdView is
 * paused, resumed and destroyed along with the activity.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import app.rating.RateUsActivity
import app.ui.help.DirectoryPickerFragment

class SettingsActivity : RateUsActivity() {
    /**
     * Holds the banner loaded in onCreate so the lifecycle methods below can reach it.
     */
    var gmsAdView: AdView? = null
    var facebookAdView: com.facebook.ads.AdView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        run {
            val mAdView: com.google.android.gms.ads.AdView = findViewById(R.id.adView)
            val adRequest: AdRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
            gmsAdView = mAdView
        }
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        setTitle("Settings")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Uses the framework fragmentManager, not supportFragmentManager. replace removes whatever
        // was in the contents container before adding the picker.
        fragmentManager
                .beginTransaction()
                .replace(R.id.contents, DirectoryPickerFragment())
                .commit()
    }

    /**
     * The up arrow acts like back and returns true, so the toolbar treats the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Each ad view is handled only when non-null; the banner loaded above is gmsAdView.
        if (gmsAdView != null) {
            gmsAdView!!.destroy()
        }
        if (facebookAdView != null) {
            facebookAdView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (gmsAdView != null) {
            gmsAdView!!.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (gmsAdView != null) {
            gmsAdView!!.resume()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }
}
