// Stand-in for the Archiver library (flm.b4a.archiver.ArchiverForB4A): writes zip files with java.util.zip.
package flm.b4a.archiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiverForB4A {
    /**
     * Writes zipDir/zipName holding each named file of sourceDir at the top level; returns how many files were
     * written. An I/O error (e.g. a missing file) is thrown, and the unfinished zip file is deleted.
     */
    public int ZipFiles(String sourceDir, String[] fileNames, String zipDir, String zipName) throws IOException {
        int written = 0;
        File target = new File(zipDir, zipName);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            for (String fileName : fileNames) {
                File source = new File(sourceDir, fileName);
                try (InputStream in = new FileInputStream(source)) {
                    zip.putNextEntry(new ZipEntry(source.getName()));
                    in.transferTo(zip);
                    zip.closeEntry();
                }
                written++;
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
        return written;
    }
}
