/*
 * Reads a whole file into a string in one call, sizing a byte buffer to the file's length.
 */
package webview.handlers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileUtils {

    public static String content;

    /** Reads the whole file into a string using the default charset. */
    public static String readFile(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        byte[] buffer;
        try {
            buffer = new byte[(int) randomAccessFile.length()];
            randomAccessFile.readFully(buffer);
        } finally {
            // Closing in finally releases the file handle even when readFully throws, for example
            // when the file shrinks.
            randomAccessFile.close();
        }
        return new String(buffer);
    }
}
