/*
 * Robolectric tests of MainActivity: first-run folder setup, the storage permission flow, tab
 * switching, the web and help tabs, the drawer, the options menu, the exit dialog and the store
 * fallbacks. Most tests start from AppRule.main(), which grants storage first. The permission and
 * resume tests build the activity themselves, so nothing is granted or reset for them. started()
 * pops the next launched intent, so each call sees only the launches made since the previous call.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ads.AdManager
import app.ui.help.HelpFragment
import app.ui.help.NonDownloadedStatusFragment
import com.google.android.material.navigation.NavigationView
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.files
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.idle
import com.torlera.whatsweb.story.downloader.status.saver.fragment.WhatsWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun prefs() = app.getSharedPreferences("status_saver_prefs", Context.MODE_PRIVATE)
    /**
     * A null active network counts as offline; RatingAndAdsTest shows that isNetworkAvailable
     * returns false for it.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    private fun started(main: MainActivity) = shadowOf(main).nextStartedActivity
    /**
     * The chooser wraps the send intent in EXTRA_INTENT, so the text is read from the inner
     * intent.
     */
    private fun chooserText(intent: Intent) = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given string.
     */
    private fun findText(view: View, text: String): Boolean = (view is TextView && view.text.toString() == text) ||
        (view is ViewGroup && (0 until view.childCount).any { findText(view.getChildAt(it), text) })

    @Test
    fun firstRunMakesTheFolderAndStoresThePathOnce() {
        AppRule.main()
        val folder = File(Environment.getExternalStorageDirectory(), "StatusSaver")
        assertTrue(folder.isDirectory)
        // The stored path is the folder's path with a trailing slash.
        assertEquals(folder.path + "/", prefs().getString("path", null))
        assertFalse(prefs().getBoolean("isFistTime", true))
        // A hand-set path that the second start must leave alone, since the first run has already
        // happened.
        prefs().edit().putString("path", "/elsewhere").commit()
        AppRule.main()
        assertEquals("/elsewhere", prefs().getString("path", null))
    }

    @Test
    fun firstRunStaysDueUntilTheFolderIsMade() {
        // A plain file where the folder belongs makes creating the directory fail, so the first
        // run stays due.
        val folder = File(Environment.getExternalStorageDirectory(), "StatusSaver").apply { writeText("in the way") }
        AppRule.main()
        assertTrue(prefs().getBoolean("isFistTime", false))
        prefs().edit().putString("path", "/elsewhere").commit()
        folder.delete()
        // The retry makes the folder and clears the flag but keeps the hand-set path, so a retried
        // first run does not rewrite the path.
        AppRule.main()
        assertTrue(folder.isDirectory)
        assertFalse(prefs().getBoolean("isFistTime", true))
        assertEquals("/elsewhere", prefs().getString("path", null))
    }

    @Test
    fun permissionIsAskedThenGrantedLoadsTheLists() {
        files(AppRule.statusDir(), "a.jpg")
        // Built directly rather than through AppRule.main(), so storage is not granted and the
        // activity must ask for it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(101, asked.requestCode)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        val tab = main.adapter.fragments.get(0) as NonDownloadedStatusFragment
        // The status tab has no adapter until permission arrives.
        assertNull(tab.adapter)

        main.onRequestPermissionsResult(101, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("Permission has been denied!", ShadowToast.getTextOfLatestToast())

        // Granted on the shadow as well, so later permission checks agree with the granted result
        // array.
        AppRule.grantStorage()
        main.onRequestPermissionsResult(101, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals("Thanks, permission has been granted", ShadowToast.getTextOfLatestToast())
        controller.pause().resume() // the system's permission screen covered the activity
        // Item pairs hold the file name first.
        assertEquals(listOf("a.jpg"), tab.adapter.items.map { it.first })
    }

    @Test
    fun rationaleDialogOkRequestsBoth() {
        // With a rationale due for the read permission, the activity explains itself first instead
        // of requesting at once.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(main).lastRequestedPermission)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(101, shadowOf(main).lastRequestedPermission.requestCode)
        // Both storage permissions are requested, not only the one that had the rationale.
        assertEquals(2, shadowOf(main).lastRequestedPermission.requestedPermissions.size)
    }

    @Test
    fun selectingTabsEndsModesRefreshesAndCountsClicks() {
        files(AppRule.statusDir(), "a.jpg", "b.png")
        val main = AppRule.main()
        val status = main.adapter.fragments.get(0) as NonDownloadedStatusFragment
        // The long press opens the action mode that the tab change must end.
        AppRule.longPress(status.mRecyclerView, 0)
        // clickCount is static and carries over between tests, so the expectation comes from its
        // value just before the switch: 3 wraps to 0, and anything else rises by one, for example
        // 1 becomes 2.
        val clicks = AdManager.clickCount
        main.tabLayout.getTabAt(1)!!.select()
        idle(100)
        assertNull(status.actionMode)
        assertEquals(1, main.viewPager.currentItem)
        assertEquals(if (clicks == 3) 0 else clicks + 1, AdManager.clickCount)

        // A file added while another tab is shown turns up when tab 0 is selected again, giving
        // three items.
        files(AppRule.statusDir(), "c.gif")
        main.tabLayout.getTabAt(0)!!.select()
        assertEquals(3, status.adapter.items.size)

        main.tabLayout.getTabAt(2)!!.select()
        idle(100)
        // Selecting the web tab puts the reminder text and an X control on screen.
        assertTrue(findText(main.window.decorView, "Make sure your linked WhatsApp is also on internet!"))
        assertTrue(findText(main.window.decorView, "X"))
    }

    @Test
    fun webTabLoadsThePageWithProgressAndReloads() {
        val main = AppRule.main()
        val web = main.adapter.fragments.get(2) as WhatsWebFragment
        val page = web.requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("https://web.whatsapp.com/", shadowOf(page).lastLoadedUrl)
        val client = shadowOf(page).webViewClient
        // The shadow WebView loads nothing, so the client callbacks are called by hand.
        client.onPageStarted(page, "https://web.whatsapp.com/", null)
        // Runs the show runnable that onPageStarted posted.
        idle()
        assertEquals(View.VISIBLE, web.progressView.visibility)
        // No idle is needed here, because the finish callback hides the progress view at once.
        client.onPageFinished(page, "https://web.whatsapp.com/")
        assertTrue(web.loaded)
        assertEquals(View.GONE, web.progressView.visibility)

        val before = web.requireView()
        // The reload only schedules its transaction; after idle, the fragment has a new view,
        // loaded is false again and the page is requested anew.
        before.findViewById<Button>(R.id.reload_button).performClick()
        idle()
        assertNotSame(before, web.requireView())
        assertFalse(web.loaded)
        assertEquals("https://web.whatsapp.com/", shadowOf(web.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun helpTabQrAndLinkSwitchToTheWebTab() {
        val main = AppRule.main()
        val help = main.adapter.fragments.get(3) as HelpFragment
        // The QR image switches to the web tab; the half-second idle lets the switch run.
        help.qrImageView.performClick()
        idle(500)
        assertEquals(2, main.viewPager.currentItem)
        // Returns to the help tab without animation, so the link's switch is observed afresh.
        main.setCurrentPage(3, false)
        val text = help.step3TextView.text as Spanned
        // single() requires exactly one clickable span in the step 3 text.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("Click here", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        link.onClick(help.step3TextView)
        assertEquals(2, main.viewPager.currentItem)
    }

    @Test
    fun drawerItemsDoTheirBranchAndClose() {
        val main = AppRule.main()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Opens the drawer without animation, selects the item, steps the closing drawer until it
        // is shut, then returns the next started intent or null.
        fun pick(id: Int): Intent? {
            drawer.openDrawer(GravityCompat.START, false)
            main.onNavigationItemSelected(menu.findItem(id))
            repeat(50) { drawer.computeScroll(); idle(16) } // the frames that draw the closing drawer
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            return started(main)
        }
        fun component(id: Int) = pick(id)!!.component!!.className

        // Home starts a fresh MainActivity and finishes this one.
        assertEquals(MainActivity::class.java.name, component(R.id.nav_home))
        assertTrue(main.isFinishing)
        assertEquals("market://details?id=" + main.packageName, pick(R.id.nav_rate_us)!!.dataString)
        // The network is online by default, so rate us also stores the current date under
        // NO_THANKS.
        assertEquals(main.currentDateString, AdManager.getStringPref(main, "NO_THANKS"))
        assertTrue(chooserText(pick(R.id.nav_share)!!)!!.endsWith("details?id=" + main.packageName))
        // No chat app is installed yet, so this item starts nothing.
        assertNull(pick(R.id.nav_goto_whatsapp))
        assertEquals(TorleRaHelpActivity::class.java.name, component(R.id.nav_torlera_help))
        assertEquals(WhatStatusHelpActivity::class.java.name, component(R.id.nav_status_help))
        assertEquals(PrivacyPolicyActivity::class.java.name, component(R.id.nav_privacy_policy))
        assertEquals(SettingsActivity::class.java.name, component(R.id.nav_directory_change))
        assertTrue(pick(R.id.nav_more_apps)!!.dataString!!.contains("/store/apps/developer?id="))

        val chat = ComponentName("com.whatsapp", "com.whatsapp.Main")
        // Registering a launcher activity for the chat package makes the same item start that
        // activity.
        shadowOf(app.packageManager).addActivityIfNotPresent(chat)
        shadowOf(app.packageManager).addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertEquals(chat, pick(R.id.nav_goto_whatsapp)!!.component)
    }

    @Test
    fun rateUsOfflineOpensTheStoreWithoutStoringTheDate() {
        offline()
        val main = AppRule.main()
        // When offline, rate us still opens the market link but leaves NO_THANKS at its empty
        // default.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_rate_us))
        assertEquals("market://details?id=" + main.packageName, started(main).dataString)
        assertEquals("", AdManager.getStringPref(main, "NO_THANKS"))
    }

    @Test
    fun optionsMenuItems() {
        val main = AppRule.main()
        shadowOf(main).clickMenuItem(R.id.ads)
        // The ads item launches no activity.
        assertNull(started(main))
        shadowOf(main).clickMenuItem(R.id.rate_us)
        assertEquals("market://details?id=" + main.packageName, started(main).dataString)
        shadowOf(main).clickMenuItem(R.id.privacy_policy)
        assertEquals(PrivacyPolicyActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun backShowsTheExitDialog() {
        val main = AppRule.main()
        // Back shows the exit dialog instead of leaving; the dialog's rate, share and ok buttons
        // then rate, recommend and finish.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btnrateus).performClick()
        assertEquals("market://details?id=" + main.packageName, started(main).dataString)
        dialog.findViewById<Button>(R.id.btn_share).performClick()
        assertTrue(chooserText(started(main))!!.startsWith("Let me recommend you this application"))
        dialog.findViewById<Button>(R.id.btnok).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun rateControlsOpenTheWebStorePageWithoutAStoreApp() {
        val main = AppRule.main()
        // The store-less setup comes first; each of the three rate controls then lands on the web
        // page.
        val web = AppRule.webStoreOnly()
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnrateus).performClick()
        assertEquals(web, started(main).dataString)
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_rate_us))
        assertEquals(web, started(main).dataString)
        shadowOf(main).clickMenuItem(R.id.rate_us)
        assertEquals(web, started(main).dataString)
    }

    @Test
    fun resumeAfterTheHelpScreenSelectsTheWebTab() {
        // Built without AppRule.main(), so no flags are reset here.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        controller.pause()
        // Setting interstitialShown while paused makes the next resume select the web tab and
        // clear the flag; idle(500) lets that switch run.
        AdManager.interstitialShown = true
        controller.resume()
        idle(500)
        assertEquals(2, controller.get().viewPager.currentItem)
        assertFalse(AdManager.interstitialShown)
    }
}
