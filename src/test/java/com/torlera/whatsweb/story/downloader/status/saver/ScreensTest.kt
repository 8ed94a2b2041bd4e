/*
 * Robolectric tests for the screens around the tabs: the privacy agreement, the drawer and options
 * menus of the privacy and help screens, the help QR image and link, the three-step walkthrough
 * and the settings folder chooser. Each screen is built fresh with buildActivity(...).setup().
 * Outcomes are read from the next started intent, isFinishing, shared preferences, toasts and
 * AdManager flags. drawerPick and settingsChooser bundle the steps that several tests repeat.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ads.AdManager
import app.rating.RateUsActivity
import app.ui.help.DownloadedStatusFragment
import com.google.android.material.navigation.NavigationView
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.idle
import net.rdrei.android.dirchooser.DirectoryChooserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * This application context is used to read the shared preferences and string resources the
     * screens use.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun agreementAgreeStartsMainAndCancelFinishesTheTask() {
        val agree = Robolectric.buildActivity(AgreePrivacyPolicyActivity::class.java).setup().get()
        assertTrue(showsPolicy(agree))
        // The flag is stored as true first. Since the later read defaults to true, reading false
        // proves that agree wrote false.
        app.getSharedPreferences("PREFS", 0).edit().putBoolean("APP_INTRO_PRIVACY", true).commit()
        agree.findViewById<Button>(R.id.agree_button).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(agree).nextStartedActivity.component!!.className)
        assertFalse(app.getSharedPreferences("PREFS", 0).getBoolean("APP_INTRO_PRIVACY", true))
        // Agree starts MainActivity without finishing the screen; only cancel finishes it.
        assertFalse(agree.isFinishing)
        agree.findViewById<Button>(R.id.cancel_button).performClick()
        assertTrue(agree.isFinishing)
    }

    /** Whether the screen shows the privacy policy text. */
    private fun showsPolicy(screen: Activity) = arrayListOf<View>().also {
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
        // isShown then requires the view and all its ancestors to be visible.
        screen.window.decorView.findViewsWithText(it, app.getString(R.string.privacy_policy), View.FIND_VIEWS_WITH_TEXT)
    }.any { it.isShown }

    /** Picks a drawer item on a fresh screen; the started screen's class, or null, and whether it finished. */
    private fun <T : RateUsActivity> drawerPick(type: Class<T>, id: Int): Pair<String?, Boolean> {
        // The cast below fails unless the screen class itself implements
        // OnNavigationItemSelectedListener. The item is picked by calling that listener directly,
        // not by tapping.
        val screen = Robolectric.buildActivity(type).setup().get()
        val drawer = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer opens without animation, so the pick starts from an open drawer.
        drawer.openDrawer(GravityCompat.START, false)
        (screen as NavigationView.OnNavigationItemSelectedListener)
            .onNavigationItemSelected(screen.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        repeat(50) { drawer.computeScroll(); idle(16) } // the frames that draw the closing drawer
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The class name is null when the pick started no activity.
        return shadowOf(screen).nextStartedActivity?.component?.className to screen.isFinishing
    }

    @Test
    fun privacyAndHelpDrawersAndMenus() {
        for (type in listOf(PrivacyPolicyActivity::class.java, TorleRaHelpActivity::class.java)) {
            // The same table holds for both screens, including a pick of the screen's own item.
            // Privacy and Torlera help start their screen and finish this one. Status help and
            // settings start their screen and keep this one. Home starts nothing and only
            // finishes.
            assertEquals(PrivacyPolicyActivity::class.java.name to true, drawerPick(type, R.id.nav_privacy_policy))
            assertEquals(TorleRaHelpActivity::class.java.name to true, drawerPick(type, R.id.nav_torlera_help))
            assertEquals(WhatStatusHelpActivity::class.java.name to false, drawerPick(type, R.id.nav_status_help))
            assertEquals(SettingsActivity::class.java.name to false, drawerPick(type, R.id.nav_directory_change))
            assertEquals(null to true, drawerPick(type, R.id.nav_home))

            val screen = Robolectric.buildActivity(type).setup().get()
            // Only the privacy screen shows the policy text.
            assertEquals(type == PrivacyPolicyActivity::class.java, showsPolicy(screen))
            shadowOf(screen).clickMenuItem(R.id.rate_us)
            assertEquals("market://details?id=" + app.packageName, shadowOf(screen).nextStartedActivity.dataString)
            shadowOf(screen).clickMenuItem(R.id.privacy_policy)
            assertEquals(PrivacyPolicyActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            // This is checked only after both menu clicks, so it does not tell which click
            // finished the screen.
            assertTrue(screen.isFinishing)

            val back = Robolectric.buildActivity(type).setup().get()
            // Back finishes these screens.
            back.onBackPressed()
            assertTrue(back.isFinishing)
        }
    }

    @Test
    fun helpQrAndLinkSetTheFlagAndFinish() {
        // The flag is reset first, so the assertion passes only if the click itself sets it.
        AdManager.interstitialShown = false
        val help = Robolectric.buildActivity(TorleRaHelpActivity::class.java).setup().get()
        help.qrImageView.performClick()
        assertTrue(AdManager.interstitialShown && help.isFinishing)

        AdManager.interstitialShown = false
        val again = Robolectric.buildActivity(TorleRaHelpActivity::class.java).setup().get()
        val text = again.step3TextView.text as Spanned
        // The link must be the only ClickableSpan within the first 10 characters. Its onClick is
        // called directly, not through a touch.
        text.getSpans(0, 10, ClickableSpan::class.java).single().onClick(again.step3TextView)
        assertTrue(AdManager.interstitialShown && again.isFinishing)
    }

    @Test
    fun walkthroughHasThreeStepsAndEachExitFinishes() {
        AdManager.loadInterstitial(app) // MainActivity, which opens the walkthrough, has loaded it
        val intro = Robolectric.buildActivity(WhatStatusHelpActivity::class.java).setup().get()
        idle()
        // Each slide carries its title and image as fragment arguments, in slide order.
        assertEquals(listOf("STEP 1", "STEP 2", "STEP 3"), intro.slides.map { it.requireArguments().getString("title") })
        assertEquals(listOf(R.drawable.step_1, R.drawable.step_2, R.drawable.step_3), intro.slides.map { it.requireArguments().getInt("drawable") })
        // Skip finishes the walkthrough from the first slide.
        intro.findViewById<View>(com.github.paolorotolo.appintro.R.id.skip).performClick()
        assertTrue(intro.isFinishing)

        val done = Robolectric.buildActivity(WhatStatusHelpActivity::class.java).setup().get()
        // Index 2 is the third and last slide; done is pressed from there.
        done.pager.currentItem = 2
        idle()
        done.findViewById<View>(com.github.paolorotolo.appintro.R.id.done).performClick()
        assertTrue(done.isFinishing)

        val back = Robolectric.buildActivity(WhatStatusHelpActivity::class.java).setup().get()
        back.onBackPressed()
        assertTrue(back.isFinishing)
    }

    /**
     * SettingsActivity starts the folder chooser by itself right after setup, so the helper only
     * has to read the recorded request.
     */
    private fun settingsChooser(): Pair<SettingsActivity, Intent> {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val chooser = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(DirectoryChooserActivity::class.java.name, chooser.component!!.className)
        return settings to chooser
    }

    @Test
    fun settingsChoosesTheSaveFolder() {
        // MainActivity is built first so that its Saved tab can be checked after the folder
        // change.
        val main = AppRule.main() // the drawer of MainActivity opens Settings
        val (settings, chooser) = settingsChooser()
        // The chooser's config is checked through its toString text, which lists fields as
        // name=value.
        val config = chooser.getParcelableExtra<android.os.Parcelable>("config").toString()
        assertTrue(config, config.contains("newDirectoryName=StatusSaver"))
        assertTrue(config, config.contains("allowReadOnlyDirectory=true") && config.contains("allowNewDirectoryNameModification=true"))

        val folder = File(Environment.getExternalStorageDirectory(), "Chosen").apply { mkdirs() }
        AppRule.files(folder, "x.jpg")
        // Result code 1 with the folder under "selected_dir" shows the new path in a toast and
        // finishes settings.
        shadowOf(settings).receiveResult(chooser, 1, Intent().putExtra("selected_dir", folder.path))
        assertEquals("New Paths : " + folder.path, ShadowToast.getTextOfLatestToast())
        assertTrue(settings.isFinishing)
        main.tabLayout.getTabAt(1)!!.select()
        // The Saved tab now lists the chosen folder, which holds only x.jpg.
        assertEquals(listOf("x.jpg"), (main.adapter.fragments.get(1) as DownloadedStatusFragment).adapter.items.map { it.first })
    }

    @Test
    fun settingsCancelAndUpFinish() {
        val (settings, chooser) = settingsChooser()
        // Result code 0 with no data finishes settings without storing any "path".
        shadowOf(settings).receiveResult(chooser, 0, null)
        assertTrue(settings.isFinishing)
        assertFalse(app.getSharedPreferences("status_saver_prefs", 0).contains("path"))

        val up = settingsChooser().first
        // Up navigation also finishes settings.
        up.onSupportNavigateUp()
        assertTrue(up.isFinishing)
    }
}
