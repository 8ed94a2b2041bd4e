/*
 * Shows the WhatsWebFragment's progress view when run, unless the fragment's loaded flag is
 * already set, in which case the view is left as it is.
 */
package app.ui.help;

import android.view.View;

import com.torlera.whatsweb.story.downloader.status.saver.fragment.WhatsWebFragment;

public class ShowProgressRunnable implements Runnable {

    public final WhatsWebFragment fragment;

    public ShowProgressRunnable(WhatsWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(!this.fragment.loaded) {
            this.fragment.progressView.setVisibility(View.VISIBLE);
        }

    }
}
