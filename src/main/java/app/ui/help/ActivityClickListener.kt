/*
 * Switches the host MainActivity to page 2 when a view in HelpFragment is clicked.
 */
package app.ui.help

import android.view.View
import com.torlera.whatsweb.story.downloader.status.saver.MainActivity

class ActivityClickListener(private val fragment: HelpFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Throws if the fragment is detached.
        val mainActivity = fragment.activity as MainActivity
        mainActivity.setCurrentPage(2, true)
    }
}
