/*
 * Copies a file's bytes to another path through NIO file channels; the try block closes both
 * channels whether or not the transfer succeeds.
 */
package common.file.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils {
    /**
     * The adapters hand in their activity; copying needs nothing from it.
     */
    public FileUtils(Context context) {
    }

    /**
     * Copies the file at src to dst, replacing dst if it exists; a file copied onto itself is left
     * as it is. Throws IOException when src cannot be read or dst cannot be written.
     */
    public void copyFile(String src, String dst) throws IOException {
        // Canonical paths resolve links and dot segments, so two spellings of one file match;
        // otherwise, opening the output stream on that file would empty the source before the
        // transfer reads it.
        if (new File(src).getCanonicalPath().equals(new File(dst).getCanonicalPath())) {
            return;
        }
        try (FileChannel source = new FileInputStream(src).getChannel();
             FileChannel destination = new FileOutputStream(dst).getChannel()) {
            source.transferTo(0, source.size(), destination);
        }
    }
}
