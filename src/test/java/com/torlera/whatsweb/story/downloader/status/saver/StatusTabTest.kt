/*
 * Robolectric tests for the Status tab, pager position 0, which lists the folder given by
 * AppRule.statusDir. open fills that folder with pictures, videos, other files and a directory
 * named like a picture, then builds MainActivity. The helpers match SavedTabTest's but use the
 * fragment's mRecyclerView. Tests cover filtering and order, the empty view, selection mode and
 * the ads flag, save, share and delete, and full-screen opening, with checks on the files as well
 * as on intents, dialogs and toasts.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ads.AdManager
import app.model.pair.StringPair
import app.rating.tabs.StatusAdapter
import app.ui.help.NonDownloadedStatusFragment
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.files
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.idle
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.statusDir
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatusTabTest {
    private lateinit var main: MainActivity
    private lateinit var tab: NonDownloadedStatusFragment

    @Before
    fun open() {
        // A directory named folder.jpg has a picture extension but must not be listed. mkdirs also
        // creates the status folder itself.
        File(statusDir(), "folder.jpg").mkdirs()
        // The pictures kept are a.jpg, c.png and g.jpeg; the videos are b.mp4 and f.3gp. The
        // expected lists show that newest first is the reverse of this argument order.
        files(statusDir(), "a.jpg", "b.mp4", "c.png", "d.txt", "e.JPG", "f.3gp", "g.jpeg")
        main = AppRule.main()
        tab = main.adapter.fragments.get(0) as NonDownloadedStatusFragment
    }

    private fun names() = tab.adapter.items.map { it.first }

    private fun select(vararg positions: Int) = AppRule.select(tab.mRecyclerView, *positions)

    private fun click(id: Int) = tab.onActionItemClicked(tab.actionMode!!, tab.actionMode!!.menu.findItem(id))

    @Test
    fun listsPicturesNewestFirstAndVideosOnToggle() {
        // case-sensitive extensions at the end of the path; other files and folders are dropped
        assertEquals(listOf("g.jpeg", "c.png", "a.jpg"), names())
        assertEquals(View.GONE, tab.emptyView.visibility)
        tab.videosRadioButton.performClick()
        assertEquals(listOf("f.3gp", "b.mp4"), names())
        // Toggling to videos also switches the adapter's type to "video".
        assertEquals("video", tab.adapter.type)
    }

    @Test
    fun emptyFolderShowsTheEmptyView() {
        // deleteRecursively removes the folder.jpg directory as well, so the rescan finds nothing.
        statusDir().listFiles()!!.forEach { it.deleteRecursively() }
        tab.refreshList()
        assertEquals(View.VISIBLE, tab.emptyView.visibility)
    }

    @Test
    fun longPressStartsSelectionAndTapsToggle() {
        // Positions 0 and 2 are g.jpeg and a.jpg. The selected positions come back in ascending
        // order.
        select(0, 2)
        assertEquals("2 selected", tab.actionMode!!.title)
        assertEquals(listOf(0, 2), tab.adapter.getSelectedItemPositions())
        val primary = ContextCompat.getColor(main, R.color.colorPrimary)
        assertEquals(listOf(primary, Color.TRANSPARENT, primary), (0..2).map { AppRule.highlight(tab.mRecyclerView, it) })
        // In this tab an open selection turns AdManager.adsEnabled off; the Saved tab uses
        // dialogEnabled instead.
        assertFalse(AdManager.adsEnabled)
        // In selection mode a tap toggles the row. Tapping position 2 drops a.jpg, which leaves
        // one selected.
        tap(tab.mRecyclerView, 2)
        assertEquals("1 selected", tab.actionMode!!.title)
        tab.actionMode!!.finish()
        assertNull(tab.actionMode)
        assertTrue(AdManager.adsEnabled)
        assertTrue(tab.adapter.getSelectedItemPositions().isEmpty())
    }

    @Test
    fun aRecycledRowShowsTheKindOfItsNewItem() {
        val items = listOf("c.png", "b.mp4", "s.mp3").map { StringPair(File(statusDir(), it).path, it) }
        // The same kinds as in SavedTabTest, here run through a fresh StatusAdapter.
        AppRule.rebindEachKind(StatusAdapter(main, ArrayList(items), "image"), tab.mRecyclerView)
    }

    @Test
    fun saveCopiesIntoTheSaveFolder() {
        select(0, 2)
        click(R.id.menu_save)
        // Saving stores the save folder under "path"; the !! fails if it did not.
        val saved = File(main.getSharedPreferences("status_saver_prefs", 0).getString("path", null)!!)
        // Positions 0 and 2 (g.jpeg and a.jpg) are copied. The folder holds exactly these two
        // files, each with its name as its text.
        assertEquals(setOf("a.jpg", "g.jpeg"), saved.list()!!.toSet())
        assertEquals("g.jpeg", File(saved, "g.jpeg").readText())
        assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast())
        assertNull(tab.actionMode)
    }

    @Test
    fun saveOfAMissingFileToastsSorry() {
        select(1)
        // Position 1 is c.png. Deleting it after selection makes the copy fail, which gives the
        // sorry toast.
        File(statusDir(), "c.png").delete()
        click(R.id.menu_save)
        assertEquals("Sorry we can't move file. Try with other file.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSendsContentUrisInOneChooser() {
        select(0, 1)
        click(R.id.menu_share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The selection is g.jpeg then c.png, but the URIs come out reversed, as in SavedTabTest.
        assertEquals(listOf("c.png", "g.jpeg"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { it.scheme == "content" && it.authority == main.packageName + ".provider" })
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Unlike save and delete, share leaves the selection mode open.
        assertTrue(tab.actionMode != null)
    }

    @Test
    fun deleteYesRemovesFromTheEndOfTheSelection() {
        // Yes deletes g.jpeg and a.jpg, positions 0 and 2, from disk and from the list, and leaves
        // c.png.
        select(0, 2)
        click(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("c.png"), names())
        assertFalse(File(statusDir(), "g.jpeg").exists())
        assertFalse(File(statusDir(), "a.jpg").exists())
        assertTrue(File(statusDir(), "c.png").exists())
        assertNull(tab.actionMode)
    }

    @Test
    fun deleteNoOnlyEndsTheMode() {
        select(0)
        click(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(3, names().size)
        assertTrue(File(statusDir(), "g.jpeg").exists())
        assertNull(tab.actionMode)
    }

    @Test
    fun tapOpensFullscreenOutsideTheModeOnly() {
        // A real 7x5 PNG replaces c.png, so the full-screen image can decode it. A drawable 7 wide
        // then proves that position 1 is what opened.
        File(statusDir(), "c.png").outputStream().use { Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        tap(tab.mRecyclerView, 1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("status", intent.getStringExtra("status_download"))
        assertEquals(1, intent.getIntExtra("position", -1))
        val shown = Robolectric.buildActivity(FullscreenWhatStatusActivity::class.java, intent).setup().get()
        val image = shown.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as ImageView }
        assertEquals(7, image.drawable.intrinsicWidth)

        // The video list is f.3gp then b.mp4, so position 0 is f.3gp.
        tab.videosRadioButton.performClick()
        idle()
        tap(tab.mRecyclerView, 0)
        val video = Robolectric.buildActivity(FullscreenWhatStatusActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val player = (video.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as VideoView
        assertEquals(File(statusDir(), "f.3gp").path, shadowOf(player).videoPath)
        // The video counts as started whether the player reports playing or its shadow recorded
        // START.
        assertTrue(player.isPlaying || shadowOf(player).currentVideoState == org.robolectric.shadows.ShadowVideoView.START)

        // Once a selection is open, a tap selects the row instead of opening it, so no activity
        // starts.
        select(0)
        tap(tab.mRecyclerView, 1)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
