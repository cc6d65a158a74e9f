/*
 * Resolves a file and its .temp counterpart under a directory path, reports how many bytes of
 * either exist, and writes bytes at an offset through a RandomAccessFile.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    public static void writeAt(RandomAccessFile raf, byte[] by, int start, int len, String log) throws IOException {

        try {

            // Writes the first len bytes of by at file offset start; any Throwable, even an Error,
            // is rethrown as an IOException with log as its message.
            raf.seek(start);
            raf.write(by, 0, len);

        } catch (Throwable t) {
            // the caller learns of a failed write
            throw new IOException(log, t);
        }

    }

    public static File getTempFile(String path, String fileName) {

        File cache = new File(path);
        // A plain file at the directory path is deleted so the directory can be created there.
        if (cache.isFile()) {
            cache.delete();
        }
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return new File(cache, fileName + ".temp");

    }

    public static long getFileLength(String path, String fileName) {

        // The finished file wins over the .temp one; with only a 500-byte .temp file the result is
        // 500, and with neither it is 0.
        File file = getFile(path, fileName);
        if (file.exists()) {
            return file.length();
        } else {
            File tempFile = getTempFile(path, fileName);
            if (tempFile.exists()) {
                return tempFile.length();
            } else {
                return 0;
            }
        }
    }

    public static File getFile(String path, String url) {
        File cache = new File(path);
        if (cache.isFile()) {
            cache.delete();
        }
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return new File(cache, url);
    }

}
