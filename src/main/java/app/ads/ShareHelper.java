/*
 * Wraps every given uri in one send-multiple intent and lets the user pick the receiving app from
 * the system chooser, which is started from the caller's activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Sends the given files to another app in one chooser.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void share(ArrayList<Uri> uris, Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type claims no single MIME type for the list, whatever mix of files it
        // holds.
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // content:// uris from the FileProvider are readable by the receiver only with this grant.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
