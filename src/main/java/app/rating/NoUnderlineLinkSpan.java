/*
 * Clickable text span with the same effect as HelpCloseClickListener (set the interstitial-shown
 * flag, then finish the help activity), drawn without a link underline.
 */
package app.rating;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.ads.AdManager;

import com.torlera.whatsweb.story.downloader.status.saver.TorleRaHelpActivity;

public final class NoUnderlineLinkSpan extends ClickableSpan {
    public final TorleRaHelpActivity activity;

    public NoUnderlineLinkSpan(TorleRaHelpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View textView) {
        AdManager.Companion.setInterstitialShown(true);
        activity.finish();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super so the default link styling is kept and only the underline is switched
        // off.
        ds.setUnderlineText(false);
    }

}
