/*
 * Robolectric helpers shared by the screen tests. main() resets static state that would otherwise
 * leak between tests, namely FileProvider's path cache and AdManager's flags, then grants storage,
 * builds and resumes MainActivity, and drains the main looper. The touch helpers feed raw events
 * through the RecyclerView and advance the paused looper's clock, so long-press and click
 * callbacks fire. webStoreOnly() makes market links unresolvable, so the store fallbacks run.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Test helpers: files with set times, MainActivity with storage granted, touches on grid items, grid rows, no store app. */
object AppRule {
    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun statusDir() = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").apply { mkdirs() }

    /** Makes each named file in dir, the first the oldest, a minute apart. */
    fun files(dir: File, vararg names: String) = names.mapIndexed { i, name ->
        File(dir, name).apply { writeText(name); setLastModified(1_600_000_000_000L + i * 60_000L) }
    }

    fun main(): MainActivity {
        // Granted before the build, so the activity's start-up permission check passes.
        grantStorage()
        // each test has its own external storage folder, but FileProvider keeps the first one it saw
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // These flags are static and outlive a test; a leftover true interstitialShown would
        // switch to the web tab on resume.
        AdManager.adsEnabled = true
        AdManager.dialogEnabled = true
        AdManager.interstitialShown = false
        // setup() runs create, start, post-create, resume and visible; idle then runs whatever
        // those steps posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * With the paused looper, idleFor moves the clock ms forward and runs every task due by then;
     * 0 runs only what is already due.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun touch(rv: RecyclerView, item: View, action: Int, down: Long) {
        // Sharing one down time ties the down and up events into one gesture. The point sits 5 px
        // inside the item's top-left corner, in RecyclerView coordinates, since left and top are
        // relative to it.
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, item.left + 5f, item.top + 5f, 0)
        rv.dispatchTouchEvent(event)
    }

    fun longPress(rv: RecyclerView, position: Int) {
        val item = rv.layoutManager!!.findViewByPosition(position)!!
        val down = SystemClock.uptimeMillis()
        touch(rv, item, MotionEvent.ACTION_DOWN, down)
        // Holding down for a second outlasts the long-press timeout, so the long-press callback
        // fires before the up event.
        idle(1000)
        touch(rv, item, MotionEvent.ACTION_UP, down)
        idle(1000)
    }

    /** A long press on the first position starts the action mode, taps add the others. */
    fun select(rv: RecyclerView, vararg positions: Int) {
        longPress(rv, positions[0])
        positions.drop(1).forEach { tap(rv, it) }
    }

    fun tap(rv: RecyclerView, position: Int) {
        val item = rv.layoutManager!!.findViewByPosition(position)!!
        val down = SystemClock.uptimeMillis()
        touch(rv, item, MotionEvent.ACTION_DOWN, down)
        // An up event right after the down, with no clock advance, reads as a tap rather than a
        // long press.
        touch(rv, item, MotionEvent.ACTION_UP, down)
        idle(1000)
    }

    /** The background colour of the grid row at position. */
    fun highlight(rv: RecyclerView, position: Int) =
        ((rv.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(0).background as ColorDrawable).color

    /** Binds one holder to the adapter's items, a picture, a video and a sound, in turn: the play icon shows on the video only, and the sound keeps no picture. */
    @Suppress("UNCHECKED_CAST")
    fun rebindEachKind(adapter: RecyclerView.Adapter<*>, parent: RecyclerView) {
        val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // One holder is rebound three times, so any state left by one kind would show on the next.
        val holder = rows.onCreateViewHolder(parent, 0)
        val icon = holder.itemView.findViewById<View>(R.id.player_icon)
        val visibility = (0..2).map { rows.onBindViewHolder(holder, it); icon.visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), visibility)
        assertNull(holder.itemView.findViewById<ImageView>(R.id.image_view).drawable)
    }

    /** No store app is installed, only a browser for the store's web page, which this returns. */
    fun webStoreOnly(): String {
        val web = "https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().packageName
        // Only the web address gets a resolve entry; the market link has none.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "browser.Main" } })
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which sends the code to its web fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        return web
    }
}
