/*
 * A text span for the help screen that moves MainActivity to page 2 and draws without an
 * underline.
 */
package app.ui.help

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.torlera.whatsweb.story.downloader.status.saver.MainActivity

class LinkSpan(private val fragment: HelpFragment) : ClickableSpan() {
    override fun onClick(view: View) {
        try {
            // If the fragment is detached, the cast fails and the tap is ignored.
            val mainActivity = fragment.activity as MainActivity
            mainActivity.setCurrentPage(2, true)
        } catch (e: Exception) {
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
