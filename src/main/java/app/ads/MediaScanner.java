/*
 * Asks the platform media scanner to index one file. The constructor opens a
 * MediaScannerConnection with this object as its client. Once connected, it requests a scan of the
 * stored path, and when the scan completes it disconnects, so callers need only construct it.
 */
package app.ads;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class MediaScanner
  implements MediaScannerConnection.MediaScannerConnectionClient
{
  public final MediaScannerConnection connection;
  public final String filePath;
  
  public MediaScanner(Context context, String mFilePath)
  {
    if (context == null)
    {
      Intrinsics.throwNpe("context");
      throw null;
    }
    if (mFilePath == null)
    {
      Intrinsics.throwNpe("mFilePath");
      throw null;
    }
    filePath = mFilePath;
    connection = new MediaScannerConnection(context, this);
    connection.connect();
  }
  
  @Override
  public void onMediaScannerConnected()
  {
    // A null MIME type lets the scanner infer the type from the file extension.
    connection.scanFile(filePath, null);
  }
  
  @Override
  public void onScanCompleted(String path, Uri uri)
  {
    if (path == null)
    {
      Intrinsics.throwNpe("path");
      throw null;
    }
    // The uri is null when the file could not be indexed; the connection is released either way.
    connection.disconnect();
  }
}
