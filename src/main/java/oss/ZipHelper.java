package oss;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipHelper {

    private ZipHelper() {
    }

    /**
     * Zips one file into "name.zip" next to it (the entry keeps the file's own name).
     *
     * @return the zip file's path
     */
    public static String zipFile(String name, String filePath) throws IOException {
        File source = new File(filePath);
        File zip = new File(source.getParentFile(), name + ".zip");
        try (InputStream in = new FileInputStream(source);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
        }
        return zip.getAbsolutePath();
    }
}
