/*
 * Hosts the main status-saver screen. It holds a four-tab ViewPager inside a navigation drawer,
 * along with a banner ad, storage permission prompts and an exit dialog shown on back press.
 * onCreate wires these in order, so the lateinit views and the adapter are ready before any tab,
 * menu or result callback reads them. Tab selection, drawer items and the options menu lead to
 * AdManager calls, to the status fragments or to outside intents. The companion pendingPath
 * carries a file path into onActivityResult, which moves that file into the folder the directory
 * chooser returned and then rescans the downloaded list.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import app.rating.NoOpClickListener
import app.rating.PermissionClickListener
import app.rating.RateUsActivity
import app.rating.tabs.TabsPagerAdapter
import app.ui.help.DownloadedStatusFragment
import app.ui.help.NonDownloadedStatusFragment
import unnamed.ExitDialogClickListener
import app.ads.AdManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import net.rdrei.android.dirchooser.DirectoryChooserActivity

class MainActivity : RateUsActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code passed to requestPermissions in onCreate. onRequestPermissionsResult reacts
     * only to results that carry this same value.
     */
    val permissionRequestCode = 101

    /**
     * Assigned in onCreate and later used as the anchor view for the Snackbar shown on the third
     * tab.
     */
    lateinit var drawerLayout: DrawerLayout
    lateinit var viewPager: ViewPager
    lateinit var adapter: TabsPagerAdapter
    lateinit var mAdView: AdView
    var secondaryAdView: AdView? = null
    lateinit var tabLayout: TabLayout

    companion object {
        /**
         * Held in the companion, so it is shared by every instance. It is the path of the file
         * waiting to be moved when a directory is chosen. When it is empty, the move is refused
         * with a toast.
         */
        var pendingPath: String = ""
    }

    /**
     * Runs the item's action first and then closes the drawer. It always returns true, so the
     * tapped item is shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        navigate(item.itemId)
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The home and share branches only build intent2, which is started in one guarded call at the
     * end. Every other branch starts its activity directly.
     */
    private fun navigate(itemId: Int) {
        val homeButtonApp = "Status Saver for WhatsApp"
        var intent2: Intent? = null

        when (itemId) {
            // finishAffinity clears this task's activities, and intent2 then relaunches
            // MainActivity below. The user gets a fresh main screen rather than a stacked copy.
            R.id.nav_home -> try {
                finishAffinity()
                intent2 = Intent(this@MainActivity, MainActivity::class.java)
            } catch (ignored: Exception) {
            }
            R.id.nav_rate_us -> try {
                if (AdManager.isNetworkAvailable(this@MainActivity)) {
                    // The current date is saved under noThanksKey only when online. The store page
                    // opens either way, on the web when no store app answers.
                    val no_thanks_key = noThanksKey
                    val currentDate = currentDateString
                    AdManager.putStringPref(this, no_thanks_key, currentDate)
                }
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
            R.id.nav_share -> try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, homeButtonApp)
                var shareMessage = "Let me recommend you this application\n\n"
                shareMessage += "https://play.google.com/store/apps/details?id=$packageName"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                // The shared text ends with this app's store link built from packageName. The
                // chooser lets the user pick which app sends it.
                intent2 = Intent.createChooser(shareIntent, "choose one")
            } catch (ignored: Exception) {
            }

            R.id.nav_goto_whatsapp -> try {
                // getLaunchIntentForPackage returns null when WhatsApp cannot be launched, and in
                // that case nothing happens. The web store fallback runs only if startActivity
                // throws ActivityNotFoundException.
                val launchIntent = packageManager.getLaunchIntentForPackage("com.whatsapp")
                if (launchIntent != null) {
                    startActivity(launchIntent)
                }
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")
                    )
                )
            } catch (ignored: Exception) {
            }

            R.id.nav_torlera_help -> startActivity(
                Intent(this@MainActivity, TorleRaHelpActivity::class.java))
            R.id.nav_status_help -> startActivity(
                Intent(this@MainActivity, WhatStatusHelpActivity::class.java))
            R.id.nav_privacy_policy -> startActivity(
                Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
            R.id.nav_directory_change -> startActivity(
                Intent(this@MainActivity, SettingsActivity::class.java))
            R.id.nav_more_apps -> startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
            ))
        }
        if (intent2 != null) {
            try {
                startActivity(intent2)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the directory picker: move the pending file into the chosen folder
        if (requestCode == 34 && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
            if (pendingPath.isEmpty()) {
                Toast.makeText(applicationContext, "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show()
                return
            } else
                try {
                    // The move is a copy followed by a delete. The whole source is written to a
                    // file of the same name in the chosen directory, and the source is deleted
                    // only after transferTo returns.
                    val sourceFile = File(pendingPath)
                    val selectedDirectory = File(data!!.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR))
                    var source: FileChannel? = null
                    var destination: FileChannel? = null
                    try {
                        destination = FileOutputStream(File(selectedDirectory, sourceFile.name)).channel
                        source = FileInputStream(sourceFile).channel
                        // Transfers from position 0 for source.size() bytes, so the whole file is
                        // copied. For example, a 2 MB video becomes a 2 MB file under
                        // selectedDirectory with the same name.
                        source!!.transferTo(0, source.size(), destination)
                        source.close()
                        sourceFile.delete()
                    } finally {
                        // The finally block releases both channels even when opening or copying
                        // throws. On success, source was already closed above, and closing a
                        // channel a second time has no effect.
                        source?.close()
                        destination?.close()
                    }

                    (supportFragmentManager.findFragmentByTag("android:switcher:" + viewPager.id + ":" + 1) as DownloadedStatusFragment).scanFolder()
                    // The page-1 fragment is found by its pager tag and rescanned before the
                    // success toast, so the downloaded list reflects the move.
                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_LONG).show()
                } catch (e: IOException) {
                    // Only IOException is caught here. If the copy fails, the delete is never
                    // reached, so the source file stays where it was.
                    Toast.makeText(applicationContext, "Sorry we can't move file. try Other file!", Toast.LENGTH_LONG).show()
                    return
                }

        }
    }


    /**
     * Replaces the default back action with an exit dialog and never calls super, so back alone
     * does not close the activity. A new dialog, with its own banner, is inflated and loaded on
     * every press.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this@MainActivity)
        val inflate: View = layoutInflater.inflate(R.layout.exit_dialog, null)
        builder.setView(inflate)
        val mAdView: AdView = inflate.findViewById<AdView>(R.id.adView)
        val shareButton: Button = inflate.findViewById<Button>(R.id.btn_share)

        val ok: Button = inflate.findViewById<Button>(R.id.btnok)
        mAdView.loadAd(AdRequest.Builder().build())
        val rateus: Button = inflate.findViewById<Button>(R.id.btnrateus)
        // Indices 0, 1 and 2 select the ok, rate-us and share actions of ExitDialogClickListener.
        ok.setOnClickListener(ExitDialogClickListener(0, this))
        rateus.setOnClickListener(ExitDialogClickListener(1, this))
        shareButton.setOnClickListener(ExitDialogClickListener(2, this))
        val create: AlertDialog = builder.create()
        // A transparent window background lets the exit_dialog layout's own background set how the
        // dialog looks.
        create.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        create.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        drawerLayout = findViewById(R.id.drawer_layout)

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // below API 23 no runtime permission is needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flow starts if either permission is missing. When the system says a rationale
            // should be shown, a dialog appears whose OK button is handled by
            // PermissionClickListener. Otherwise both permissions are requested directly.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("Permission to read storage is required for this app to show status.")
                            .setTitle("Permission required")

                    builder.setPositiveButton("OK", PermissionClickListener(this@MainActivity))

                    val dialog = builder.create()
                    dialog.show()
                } else {
                    requestPermissions(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            permissionRequestCode)
                }
            }
        }

        /*
         * setup required directory and writing default path first time
         * Retrieving and refereeing identifier from shared preference manager
         * */
        val pref = getSharedPreferences(resources.getString(R.string.pref_app_name), Activity.MODE_PRIVATE)
        // The key spelling "isFistTime" must stay as is, or existing installs rerun setup. It
        // defaults to true, so the first launch creates the folder and stores "path"; it stays true
        // until the folder is there (mkdir fails without storage access), and a rerun keeps the
        // stored "path".
        if (pref.getBoolean("isFistTime", true)) {
            // newPath ends with a separator, giving the folder_name directory under external
            // storage. It is saved as "path" only when no path is stored yet.
            val newPath = (Environment.getExternalStorageDirectory().toString() + File.separator + resources.getString(R.string.folder_name) + File.separator)
            val dr = File(newPath)
            if (!dr.exists()) {
                dr.mkdir()
            }
            val editor = pref.edit()
            editor.putBoolean("isFistTime", !dr.isDirectory)
            editor.putString("path", pref.getString("path", newPath))
            editor.apply()
        }
        /*
        * Retrieving and refereeing screens from resource file
        * */
        val tabs = ArrayList<String>()
        // Titles are listed in page order. Positions 0 to 3 are the indexes that onTabSelected and
        // onResume act on.
        tabs.add(resources.getString(R.string.tab_home))
        tabs.add(resources.getString(R.string.tab_download))
        tabs.add(resources.getString(R.string.tab_guide))
        tabs.add(resources.getString(R.string.tab_guide_help))

        /*
        * setting up fragment pager
        * */

        viewPager = findViewById<ViewPager>(R.id.viewpager)
        // With four tabs, a limit of 4 keeps every page attached. The tag lookups and
        // fragments.get(0/1) rely on those fragments existing.
        viewPager.offscreenPageLimit = 4
        // The adapter gets the title list. Its fragments list is read at indexes 0 and 1 in
        // onTabSelected.
        adapter = TabsPagerAdapter(supportFragmentManager, tabs)
        viewPager.adapter = adapter
        tabLayout = findViewById(R.id.sliding_tabs)

        // setupWithViewPager builds the tabs from the adapter. The added listener then layers ad
        // and reload steps on top of the normal page switching.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabSelectionListener())

        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        toolbar.setTitle(getString(R.string.app_name))

        setSupportActionBar(toolbar)
        // The toggle links the toolbar's home icon to the drawer. syncState makes the icon match
        // whether the drawer is currently open.
        val drawer: DrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById<NavigationView>(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        showRateDialogIfDue()


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * Returns true for every item, whether handled or not, so no item is passed on for further
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.ads -> AdManager.showAdIfConnected(this)
            // Both branches open the same market link. Only the online branch first stores the
            // current date under noThanksKey. If no store app answers, the web page opens instead.
            R.id.rate_us -> try {
                if (AdManager.isNetworkAvailable(this@MainActivity)) {
                    val no_thanks_key = noThanksKey
                    val currentDate = currentDateString
                    AdManager.putStringPref(this, no_thanks_key, currentDate)
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")))
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")))
                }


            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
            R.id.privacy_policy -> {
                startActivity(Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
            }

        }

        return true
    }

    /**
     * Only the first entry decides the result, and that entry is the read permission because it
     * comes first in the request array. An empty result, as when the request is interrupted,
     * counts as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Thanks, permission has been granted", Toast.LENGTH_LONG).show()
                onResume()
            } else {
                Toast.makeText(this, "Permission has been denied!", Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * Any exception from the pager is swallowed, including an uninitialized viewPager before
     * onCreate, and the page then stays unchanged.
     */
    fun setCurrentPage(position: Int, smoothScroll: Boolean) {
        try {
            viewPager.setCurrentItem(position, smoothScroll)
        } catch (_: Exception) {
        }

    }

    /**
     * Only onTabSelected does anything. Tapping the tab that is already selected has no effect.
     */
    inner class TabSelectionListener : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab) {

        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            // Any open action mode on page 0 is finished only while adsEnabled is false. Page
            // 1's is finished only while dialogEnabled is false.
            if (!AdManager.adsEnabled) {
                val nonDownloadedStatusFragment =
                    adapter
                        .fragments.get(0) as NonDownloadedStatusFragment

                nonDownloadedStatusFragment.actionMode?.finish()
            }
            if (!AdManager.dialogEnabled) {

                val statusDownloadFragment =
                    adapter
                        .fragments.get(1) as DownloadedStatusFragment
                statusDownloadFragment.actionMode?.finish()
            }
            // Every selection sets the page and asks AdManager to maybe show an ad and to load
            // one, before the per-page step below runs.
            viewPager.currentItem = tab.position
            AdManager.maybeShowAd(this@MainActivity)
            AdManager.loadAd(2)
            // Page 1 rescans its folder, page 0 reloads its list, and page 2 shows a hint whose X
            // action only closes the Snackbar. Page 3 gets no extra step.
            when (tab.position) {
                1 -> {
                    val statusDownloadFragment =
                        supportFragmentManager.findFragmentByTag("android:switcher:" + viewPager.id + ":" + tab.position) as DownloadedStatusFragment
                    statusDownloadFragment.scanFolder()
                }
                0 -> {
                    val nonDownloadedStatusFragment =
                        supportFragmentManager.findFragmentByTag("android:switcher:" + viewPager.id + ":" + tab.position) as NonDownloadedStatusFragment
                    nonDownloadedStatusFragment.refreshList()
                }
                2 -> {
                    val s =
                        Snackbar.make(drawerLayout, "Make sure your linked WhatsApp is also on internet!", Snackbar.LENGTH_LONG)
                    s.setAction("X", NoOpClickListener.INSTANCE)
                    s.show()
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }
    }

    /**
     * Ad views are destroyed before the activity itself is torn down.
     */
    override fun onDestroy() {
        mAdView.destroy()
        secondaryAdView?.destroy()
        super.onDestroy()
    }

    /**
     * The banner is paused here and resumed in onResume, so it stays idle while the activity is
     * not in front.
     */
    override fun onPause() {
        mAdView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAdView.resume()
        // When AdManager reports that an interstitial was shown, the third tab is selected. The
        // flag is then reset, so the switch happens once for each interstitial shown.
        if (AdManager.interstitialShown) {
            // switch to the third tab
            tabLayout.getTabAt(2)!!.select()
            AdManager.interstitialShown = false
        }
    }

    /**
     * An interstitial load starts on every onStart, including each return to the activity.
     */
    override fun onStart() {
        super.onStart()
        AdManager.loadInterstitial(this)
    }
}
