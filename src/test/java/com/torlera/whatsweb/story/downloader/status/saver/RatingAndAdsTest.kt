/*
 * Robolectric tests of the rating prompt's schedule and buttons, and of AdManager's click counter,
 * hour arithmetic, string preferences and network check. Stored times are strings in format's
 * minute pattern, so ago() builds them by subtracting from the activity's current date.
 * AgreePrivacyPolicyActivity serves as the concrete RateUsActivity. shouldShowDialog reads the due
 * flag, which showRateDialogIfDue sets and showing the prompt clears.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ads.AdManager
import app.rating.RateUsActivity
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RatingAndAdsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val format = SimpleDateFormat("yyyy:MM:dd:HH:mm")
    private fun pref(key: String) = AdManager.getStringPref(app, key)
    private fun store(vararg pairs: Pair<String, String>) = pairs.forEach { AdManager.putStringPref(app, it.first, it.second) }

    /** A screen built on RateUsActivity, not yet created, and the time "hours" before its "now". */
    private fun screen() = Robolectric.buildActivity(AgreePrivacyPolicyActivity::class.java)
    /**
     * For example, ago(23, 59) subtracts 82,800,000 plus 3,540,000 ms, 86,340,000 in all, which is
     * one minute short of a day.
     */
    private fun RateUsActivity.ago(hours: Int, minutes: Int = 0) =
        format.format(Date(currentDate.time - hours * 3_600_000L - minutes * 60_000L))

    @Test
    fun firstStartStampsTheFirstOpen() {
        // Starting MainActivity stamps the first open with the current time, too recent for the
        // dialog to be due.
        val main = AppRule.main()
        assertEquals(main.currentDateString, pref("FIRST_TIME_OPEN"))
        assertFalse(AdManager.shouldShowDialog(app))
    }

    @Test
    fun scheduleBranches() {
        val activity = screen().get()
        // first open: due once first_time_launch_time (24) hours have passed, equal counting as due
        store("FIRST_TIME_OPEN" to activity.ago(23, 59))
        activity.showRateDialogIfDue()
        assertFalse(AdManager.shouldShowDialog(app))
        // When not due, the stored time is left as it was.
        assertEquals(activity.ago(23, 59), pref("FIRST_TIME_OPEN"))
        store("FIRST_TIME_OPEN" to activity.ago(24))
        activity.showRateDialogIfDue()
        assertTrue(AdManager.shouldShowDialog(app))
        // When due, the triggering key is restamped with the current time, which restarts its
        // interval.
        assertEquals(activity.currentDateString, pref("FIRST_TIME_OPEN"))

        // remind me later alone: its own 12 hours
        AdManager.saveShowDialog(app, false)
        store("REMIND_ME_LATER" to activity.ago(11))
        activity.showRateDialogIfDue()
        assertFalse(AdManager.shouldShowDialog(app))
        store("REMIND_ME_LATER" to activity.ago(12))
        activity.showRateDialogIfDue()
        assertTrue(AdManager.shouldShowDialog(app))
        assertEquals(activity.currentDateString, pref("REMIND_ME_LATER"))

        // with no thanks (or rated) stored, the no-thanks 72 hours count
        AdManager.saveShowDialog(app, false)
        // Remind-me-later at 48 hours would be due by itself, but with NO_THANKS stored only the
        // 72-hour interval counts.
        store("REMIND_ME_LATER" to activity.ago(48), "NO_THANKS" to activity.ago(48))
        activity.showRateDialogIfDue()
        assertFalse(AdManager.shouldShowDialog(app))
        store("NO_THANKS" to activity.ago(72), "RATED" to "yes")
        activity.showRateDialogIfDue()
        assertTrue(AdManager.shouldShowDialog(app))
        assertEquals(activity.currentDateString, pref("NO_THANKS"))
        // Only NO_THANKS is restamped; REMIND_ME_LATER keeps its older value.
        assertEquals(activity.ago(48), pref("REMIND_ME_LATER"))
    }

    private fun countTo(n: Int) {
        // The loop walks the 0 to 3 cycle until clickCount equals n, so n must lie in 0..3.
        // Starting from 3, reaching 2 takes three calls: 0, 1, 2.
        AdManager.loadInterstitial(app)
        while (AdManager.clickCount != n) AdManager.maybeShowAd(app)
    }

    private fun prompt(): Pair<RateUsActivity, AlertDialog> {
        // Marks the prompt due and counts to the two clicks it needs; setup then shows the prompt,
        // which clears the due flag.
        AdManager.saveShowDialog(app, true)
        countTo(2)
        val activity = screen().setup().get()
        assertFalse(AdManager.shouldShowDialog(app))
        return activity to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.tap(id: Int) {
        // Clicks the button, runs what the click posted, and requires the dialog to have closed.
        findViewById<TextView>(id)!!.performClick()
        idle()
        assertFalse(isShowing)
    }

    @Test
    fun promptShowsOnlyWhenDueAtTwoClicksAndOnline() {
        AdManager.saveShowDialog(app, true)
        // One click short, so the prompt stays hidden.
        countTo(1)
        screen().setup()
        assertNull(ShadowDialog.getLatestDialog())
        countTo(2)
        // At two clicks but offline, nothing shows, and the due flag survives for a later start.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        screen().setup()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(AdManager.shouldShowDialog(app))
    }

    @Test
    fun promptButtonsStoreTheirChoice() {
        // Each prompt() call builds a new screen and dialog, so the pair is reassigned between
        // steps.
        var (activity, dialog) = prompt()
        dialog.tap(R.id.no_thanks_button)
        assertEquals(activity.currentDateString, pref("NO_THANKS"))

        // NO_THANKS is emptied so the remind-me-later step can show that it stays untouched.
        store("NO_THANKS" to "")
        prompt().let { activity = it.first; dialog = it.second }
        dialog.tap(R.id.remind_me_later_button)
        assertEquals(activity.currentDateString, pref("REMIND_ME_LATER"))
        assertEquals("", pref("NO_THANKS"))

        prompt().let { activity = it.first; dialog = it.second }
        // Rate us writes NO_THANKS as well and starts the market link.
        dialog.tap(R.id.rate_us_button)
        assertEquals(activity.currentDateString, pref("NO_THANKS"))
        assertEquals("market://details?id=" + app.packageName, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun rateUsFallsBackToTheWebStorePage() {
        // Set up before the prompt, so the market link fails and the web listing opens instead.
        val web = AppRule.webStoreOnly()
        val (activity, dialog) = prompt()
        dialog.tap(R.id.rate_us_button)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun maybeShowAdCountsToThreeThenResets() {
        countTo(0)
        // Four calls starting from 0 read 1, 2, 3, then wrap to 0.
        val seen = (1..4).map { AdManager.maybeShowAd(app); AdManager.clickCount }
        assertEquals(listOf(1, 2, 3, 0), seen)
    }

    @Test
    fun addHoursDropsSeconds() {
        val start = SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").parse("2026:12:15:10:15:42")
        // Three hours are added and the seconds zeroed, so 10:15:42 becomes 13:15:00.
        assertEquals("2026:12:15:13:15:00", SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(AdManager.addHours(3, start)))
    }

    @Test
    fun prefsAndNetwork() {
        // A missing key reads as an empty string, not null.
        assertEquals("", AdManager.getStringPref(app, "missing"))
        AdManager.putStringPref(app, "key", "value")
        assertEquals("value", AdManager.getStringPref(app, "key"))

        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The default shadow network counts as available; a disconnected wifi network, or no
        // network at all, does not.
        assertTrue(AdManager.isNetworkAvailable(app))
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        assertFalse(AdManager.isNetworkAvailable(app))
        connectivity.setActiveNetworkInfo(null)
        assertFalse(AdManager.isNetworkAvailable(app))
    }
}
