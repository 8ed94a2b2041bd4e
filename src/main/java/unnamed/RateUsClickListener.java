/*
 * Writes the rating prompt's answer into preferences through AdManager, as the host's current date
 * string, and then dismisses the prompt. No-thanks and rate-us share one key, so rating is
 * remembered the same way as declining, while remind-me-later keeps a key of its own.
 * RatingAndAdsTest shows the schedule reading these dates back: the prompt is due again 12 hours
 * after remind-me-later and 72 hours after no-thanks.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.rating.RateUsActivity;
import app.ads.AdManager;
import androidx.appcompat.app.AlertDialog;

/**
 * Handles the rating prompt's buttons. Host must be a RateUsActivity, and every branch ends by
 * calling dismiss() on extra, which must be an AlertDialog.
 */
public final class RateUsClickListener implements View.OnClickListener {
    // Selects which action this listener performs.
    public final int kind;
    public final Object host;
    public final Object extra;

    public RateUsClickListener(int kind, Object host, Object extra) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // kind is fixed at construction, so one instance always takes the same branch.
        switch (kind) {
            // Kind 0 stores today's date under the no-thanks key.
            case 0:
                // The key is read from the host at click time, through an instance getter here and
                // through a static getter in case 1.
                AdManager.Companion.putStringPref(((RateUsActivity) host),
                        ((RateUsActivity) host).getNoThanksKey(),
                        ((RateUsActivity) host).getCurrentDateString());
                ((AlertDialog) extra).dismiss();

                break;

            // Kind 1 stores the date under the separate remind-me-later key, so the two choices
            // are recorded apart.
            case 1:
                // A separate key leaves the no-thanks date untouched;
                // promptButtonsStoreTheirChoice checks this by reading that date back empty.
                AdManager.Companion.putStringPref(((RateUsActivity) host),
                        RateUsActivity.getRemindMeLaterKey((RateUsActivity) host),
                        ((RateUsActivity) host).getCurrentDateString());
                ((AlertDialog) extra).dismiss();

                break;

            // The no-thanks date is written before any store launch. It is kept even if the
            // browser fallback throws, though dismiss() is then skipped.
            case 2:
                AdManager.Companion.putStringPref(((RateUsActivity) host),
                        ((RateUsActivity) host).getNoThanksKey(),
                        ((RateUsActivity) host).getCurrentDateString());

                // Only ActivityNotFoundException is caught, and it switches the launch to the web
                // listing for the same package name.
                try {
                    ((RateUsActivity) host).startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + ((RateUsActivity) host).getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    // no store app installed: open the store page in a browser
                    ((RateUsActivity) host).startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + ((RateUsActivity) host).getPackageName())));
                }
                ((AlertDialog) extra).dismiss();

                break;

            // Any kind other than 0 to 2 throws a NullPointerException.
            default:
                throw null;
        }
    }
}
