/*
 * Hides the WhatsWebFragment's progress view on click, but only once the fragment's loaded flag is
 * set; before that, a click leaves the view unchanged.
 */
package app.ui.help;

import android.view.View;

import com.torlera.whatsweb.story.downloader.status.saver.fragment.WhatsWebFragment;

public class HideProgressClickListener implements View.OnClickListener {
    public final WhatsWebFragment fragment;

    public HideProgressClickListener(WhatsWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View it) {
        if(fragment.loaded) {
            this.fragment.progressView.setVisibility(View.GONE);
        }

    }
}
