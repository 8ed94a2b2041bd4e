/*
 * Click handler for the help screen: any click sets AdManager's interstitial-shown flag to true,
 * then finishes the held help activity, closing it.
 */
package app.rating;

import android.view.View;

import app.ads.AdManager;

import com.torlera.whatsweb.story.downloader.status.saver.TorleRaHelpActivity;

public final class HelpCloseClickListener implements View.OnClickListener {
    public final TorleRaHelpActivity activity;

    public HelpCloseClickListener(TorleRaHelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AdManager.Companion.setInterstitialShown(true);
        activity.finish();
    }
}
