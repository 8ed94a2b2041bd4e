/*
 * Carries out one of three actions on the host activity: moving the task to the back and
 * finishing, opening this package's store listing, or sharing a recommendation text with the
 * listing's web address through a chooser. In MainScreenTest, the exit dialog's ok, rate and share
 * buttons lead to these three behaviours.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torlera.whatsweb.story.downloader.status.saver.MainActivity;

/**
 * One handler shared by several main-screen controls. The kind value picks the action, and host
 * must be a MainActivity for every kind because each branch casts it.
 */
public final class ExitDialogClickListener implements View.OnClickListener {
    // Selects which action this listener performs.
    public final int kind;
    public final Object host;

    public ExitDialogClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // kind is fixed at construction, so a given instance always takes the same branch.
        switch (kind) {
            // Kind 0 moves the whole task to the background before finishing this activity.
            case 0:
                ((MainActivity) host).moveTaskToBack(true);
                ((MainActivity) host).finish();
                // Without this break, case 0 would fall through into the store launch after
                // finishing.
                break;

            // Kind 1 opens the store page for this app's own package, on the web when no store
            // app answers.
            case 1:
                // The market link throws ActivityNotFoundException when nothing handles that
                // scheme; the fallback then builds the web listing address from the same package
                // name.
                try {
                    ((MainActivity) host)
                            .startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + ((MainActivity) host).getPackageName())));
                } catch (ActivityNotFoundException e) {
                    ((MainActivity) host).startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + ((MainActivity) host).getPackageName())));
                }

                break;

            case 2:
                // The catch spans both building and launching, so no exception from this branch
                // reaches the click dispatch.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Status Saver for WhatsApp");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n\n" +
                            "https://play.google.com/store/apps/details?id=" + ((MainActivity) host).getPackageName());
                    ((MainActivity) host).startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                    // sharing failures are ignored
                }

                break;

            // Any kind other than 0 to 2 throws a NullPointerException.
            default:
                throw null;
        }
    }
}
