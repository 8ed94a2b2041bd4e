/*
 * Robolectric tests for the Saved tab of MainActivity. Each test starts from the StatusSaver
 * folder that open fills, with the tab at pager position 1 already shown. The test then drives the
 * tab through its list, its multi-select action mode, its menu actions (delete, save, share, move)
 * or a tap on a row. The helpers names, select and click read the adapter's names and act on the
 * tab's recyclerView and current action mode, so click only works after select has started a mode.
 * Assertions check the tab's state, the files on disk, and the intents, dialogs and toasts
 * recorded by Robolectric shadows.
 */
package com.torlera.whatsweb.story.downloader.status.saver

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ads.AdManager
import app.ads.MediaScanner
import app.model.pair.StringPair
import app.rating.tabs.DownloadAdapter
import app.ui.help.DownloadedStatusFragment
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.files
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.idle
import com.torlera.whatsweb.story.downloader.status.saver.AppRule.tap
import net.rdrei.android.dirchooser.DirectoryChooserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SavedTabTest {
    /**
     * open fills this folder before MainActivity is built, so the tab's list already holds these
     * files when a test begins.
     */
    private val saved = File(Environment.getExternalStorageDirectory(), "StatusSaver")
    private lateinit var main: MainActivity
    private lateinit var tab: DownloadedStatusFragment

    @Before
    fun open() {
        saved.mkdirs()
        // times rise in this order, which is not the names' order: f1 is the newest picture, v1 the newest video
        files(saved, "f2.jpg", "v0.mp4", "f0.png", "f3.jpg", "v1.3gp", "f1.gif", "notes.txt")
        // The fixed time puts f4.jpg after every other picture in the newest-first list. Its text
        // is its own name, as the save and move tests expect of every file they read back.
        File(saved, "f4.jpg").apply { writeText("f4"); setLastModified(1_500_000_000_000L) }
        main = AppRule.main()
        // Index 1 is the Saved tab, per the tab titles that StartTest checks.
        tab = main.adapter.fragments.get(1) as DownloadedStatusFragment
        main.viewPager.currentItem = 1
        idle(100)
    }

    private fun names() = tab.adapter.items.map { it.first }

    /**
     * Positions follow the list as currently shown. After open, 0 is f1.gif, 1 is f3.jpg, 2 is
     * f0.png, 3 is f2.jpg and 4 is f4.jpg.
     */
    private fun select(vararg positions: Int) = AppRule.select(tab.recyclerView, *positions)

    /**
     * Both !! calls throw if no selection mode is active, so every test calls select first.
     */
    private fun click(id: Int) = tab.onActionItemClicked(tab.actionMode!!, tab.actionMode!!.menu.findItem(id))

    @Test
    fun listsNewestFirstAndTogglesToVideos() {
        // Only the jpg, png and gif files are listed; notes.txt and the videos are left out.
        // Reversing the rising times gives f1, f3, f0, f2, and f4.jpg comes last because of its
        // fixed old time.
        assertEquals(listOf("f1.gif", "f3.jpg", "f0.png", "f2.jpg", "f4.jpg"), names())
        tab.videosButton.performClick()
        assertEquals(listOf("v1.3gp", "v0.mp4"), names())
        // The video list is not empty, so the empty view is hidden.
        assertEquals(View.GONE, tab.emptyView.visibility)
    }

    @Test
    fun emptyViewFollowsTheListOnShow() {
        // This removes every picture and leaves v0.mp4, v1.3gp and notes.txt. After the rescan the
        // empty view tracks whichever list is shown: visible for pictures, hidden for videos.
        saved.listFiles { f -> f.name.startsWith("f") }!!.forEach { it.delete() }
        tab.scanFolder()
        assertEquals(View.VISIBLE, tab.emptyView.visibility)
        tab.videosButton.performClick()
        assertEquals(View.GONE, tab.emptyView.visibility)
        tab.imagesButton.performClick()
        assertEquals(View.VISIBLE, tab.emptyView.visibility)
    }

    @Test
    fun longPressSelectsAndTurnsTheDialogFlagOff() {
        // Positions 1 and 3 are f3.jpg and f2.jpg.
        select(1, 3)
        assertEquals("2 selected", tab.actionMode!!.title)
        val primary = ContextCompat.getColor(main, R.color.colorPrimary)
        // Only the selected rows 1 and 3 carry colorPrimary; the other rows stay transparent.
        assertEquals(listOf(Color.TRANSPARENT, primary, Color.TRANSPARENT, primary), (0..3).map { AppRule.highlight(tab.recyclerView, it) })
        // An open selection turns AdManager.dialogEnabled off. Finishing the mode turns it back on
        // and clears the selection.
        assertFalse(AdManager.dialogEnabled)
        tab.actionMode!!.finish()
        assertTrue(AdManager.dialogEnabled)
        assertTrue(tab.adapter.getSelectedItemPositions().isEmpty())
    }

    @Test
    fun deleteYesDeletesAndNoOnlyEnds() {
        // Positions 0 and 4 are f1.gif and f4.jpg. Confirming with Yes deletes both files and
        // leaves the middle three in the list.
        select(0, 4)
        click(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("f3.jpg", "f0.png", "f2.jpg"), names())
        assertFalse(File(saved, "f1.gif").exists() || File(saved, "f4.jpg").exists())
        assertNull(tab.actionMode)

        // Position 0 is now f3.jpg. Answering No keeps all three files but still ends the mode.
        select(0)
        click(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(3, names().size)
        assertNull(tab.actionMode)
    }

    @Test
    fun aRecycledRowShowsTheKindOfItsNewItem() {
        // The three items cover a picture, a video and an extension that is neither; s.mp3 is
        // never created on disk. They go into a fresh DownloadAdapter of type image, apart from
        // the tab's own list.
        val items = listOf("f0.png", "v0.mp4", "s.mp3").map { StringPair(File(saved, it).path, it) }
        AppRule.rebindEachKind(DownloadAdapter(main, ArrayList(items), "image"), tab.recyclerView)
    }

    @Test
    fun scanReportWithoutAUriReleasesTheConnection() {
        val path = File(saved, "f0.png").path
        val scanner = MediaScanner(main, path)
        // A scan report that carries a null Uri must still leave the scanner's connection
        // disconnected.
        scanner.onScanCompleted(path, null)
        assertFalse(scanner.connection.isConnected)
    }

    @Test
    fun saveCopiesToThePathFolderAndSameFolderKeepsTheFile() {
        val other = File(Environment.getExternalStorageDirectory(), "Other")
        // The "path" preference picks the folder that save copies into. Position 0, f1.gif, lands
        // in Other with its text unchanged.
        main.getSharedPreferences("status_saver_prefs", 0).edit().putString("path", other.path).commit()
        select(0)
        click(R.id.menu_save)
        assertEquals("f1.gif", File(other, "f1.gif").readText())
        assertNull(tab.actionMode)

        // Here the save folder is the source folder written with a trailing slash. Saving f3.jpg
        // (position 1) onto its own place must leave its content intact.
        main.getSharedPreferences("status_saver_prefs", 0).edit().putString("path", saved.path + "/").commit()
        select(1)
        click(R.id.menu_save)
        assertEquals("f3.jpg", File(saved, "f3.jpg").readText())
    }

    @Test
    fun shareSendsContentUris() {
        select(0, 1)
        click(R.id.menu_share)
        // The started activity wraps the send intent in EXTRA_INTENT.
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The selection is f1.gif then f3.jpg, but the URIs come out in reverse order.
        assertEquals(listOf("f3.jpg", "f1.gif"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { it.scheme == "content" })
    }

    @Test
    fun tapOpensFullscreenMarkedDownload() {
        // Position 2 is f0.png. Outside selection mode a tap opens it full screen, marked
        // "download", with its list position.
        tap(tab.recyclerView, 2)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FullscreenWhatStatusActivity::class.java.name, intent.component!!.className)
        assertEquals("download", intent.getStringExtra("status_download"))
        assertEquals(2, intent.getIntExtra("position", -1))
    }

    @Test
    fun moveGoesThroughTheChooserIntoTheChosenFolder() {
        select(1)
        // The mode ends as soon as move is chosen, before any folder is picked.
        click(R.id.menu_move)
        assertNull(tab.actionMode)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(34, request.requestCode)
        assertEquals(DirectoryChooserActivity::class.java.name, request.intent.component!!.className)
        val target = File(Environment.getExternalStorageDirectory(), "Moved").apply { mkdirs() }
        // Result code 1, with the picked folder under "selected_dir", is the reply that the move
        // acts on.
        shadowOf(main).receiveResult(request.intent, 1, Intent().putExtra("selected_dir", target.path))
        idle()
        assertEquals("f3.jpg", File(target, "f3.jpg").readText())
        assertFalse(File(saved, "f3.jpg").exists())
        assertFalse("f3.jpg" in names())
        // After the move, f3.jpg exists only in Moved and is gone from the list.
        assertEquals("Moved Successful.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moveWithNothingPendingToastsSorry() {
        // With pendingPath empty, the chooser's reply has no file to act on, and MainActivity
        // answers with the sorry toast.
        MainActivity.pendingPath = ""
        val request = Intent(main, DirectoryChooserActivity::class.java)
        main.startActivityForResult(request, 34)
        shadowOf(main).receiveResult(request, 1, Intent().putExtra("selected_dir", saved.path))
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast())
    }
}
