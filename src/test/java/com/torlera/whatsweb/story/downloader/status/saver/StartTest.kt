/*
 * Checks the first run: agree on AgreePrivacyPolicyActivity starts MainActivity. MainActivity,
 * built from that very intent, then shows four tabs titled Status, Saved, Web and Help, in that
 * order.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.widget.Button
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun agreeOpensMainActivityWithFourTabs() {
        val agree = Robolectric.buildActivity(AgreePrivacyPolicyActivity::class.java).setup().get()
        agree.findViewById<Button>(R.id.agree_button).performClick()
        val started = shadowOf(agree).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)

        // Building from the recorded intent gives MainActivity whatever extras agree put in it.
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(4, tabs.tabCount)
        assertEquals(listOf("Status", "Saved", "Web", "Help"), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })
    }
}
