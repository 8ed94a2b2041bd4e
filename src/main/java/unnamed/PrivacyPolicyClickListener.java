/*
 * Handles the two buttons on the privacy-policy screen: kind 0 opens MainActivity and then runs
 * the activity's agree handler, and kind 1 closes the app's activities.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.torlera.whatsweb.story.downloader.status.saver.AgreePrivacyPolicyActivity;
import com.torlera.whatsweb.story.downloader.status.saver.MainActivity;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    // Selects which action this listener performs.
    public final int kind;
    public final Object host;

    public PrivacyPolicyClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((AgreePrivacyPolicyActivity) host).startActivity(
                        new Intent((AgreePrivacyPolicyActivity) host, MainActivity.class));
                // The intent to MainActivity is started before handleAgree runs.
                AgreePrivacyPolicyActivity.handleAgree(((AgreePrivacyPolicyActivity) host));

                break;

            // finishAffinity finishes this activity and every activity below it in the current
            // task that shares its affinity.
            case 1:
                ((AgreePrivacyPolicyActivity) host).finishAffinity();

                break;

            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
