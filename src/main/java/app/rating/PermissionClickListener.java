/*
 * Dialog button listener that asks the main activity for external storage read and write
 * permissions.
 */
package app.rating;

import android.Manifest;
import android.content.DialogInterface;

import com.torlera.whatsweb.story.downloader.status.saver.MainActivity;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PermissionClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The same request is made whichever button was pressed, since which is ignored; the
        // result reaches the activity tagged with its own request code.
        activity.requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                this.activity.getPermissionRequestCode());
    }

}
