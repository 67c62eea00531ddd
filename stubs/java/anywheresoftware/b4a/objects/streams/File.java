// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.streams.File): file helpers over java.io, with the
// app's folders and its assets (read through the marker folder DirAssets).
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().toString();
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static String getDirDefaultExternal() {
        java.io.File dir = BA.applicationContext.getExternalFilesDir(null);
        dir.mkdirs();
        return dir.toString();
    }

    /** The file, or the folder itself when name is "". */
    private static java.io.File file(String dir, String name) {
        return name.length() == 0 ? new java.io.File(dir) : new java.io.File(dir, name);
    }

    private static InputStream open(String dir, String name) throws IOException {
        if (ASSETS.equals(dir))
            return BA.applicationContext.getAssets().open(name);
        return new FileInputStream(file(dir, name));
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).toString();
    }

    public static boolean Exists(String dir, String name) {
        if (ASSETS.equals(dir)) {
            try {
                open(dir, name).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return file(dir, name).exists();
    }

    public static boolean IsDirectory(String dir, String name) {
        return file(dir, name).isDirectory();
    }

    /** Creates the folder child (which may hold several levels) under parent. */
    public static void MakeDir(String parent, String child) {
        new java.io.File(parent, child).mkdirs();
    }

    /** False (and no error) when the file does not exist. */
    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    public static long LastModified(String dir, String name) {
        return file(dir, name).lastModified();
    }

    public static long Size(String dir, String name) {
        return file(dir, name).length();
    }

    /** The names of the files and folders in dir; throws when dir cannot be listed. */
    public static List ListFiles(String dir) throws IOException {
        String[] names = new java.io.File(dir).list();
        // Unlike B4A, whose ListFiles gives back an uninitialized List when the folder cannot be
        // read, this stub throws an IOException.
        if (names == null)
            throw new IOException("Cannot list the folder " + dir);
        List list = new List();
        list.Initialize();
        for (String name : names)
            list.Add(name);
        return list;
    }

    /** Copies (overwrites) dir1/name1 to dir2/name2. */
    public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
        try (InputStream in = open(dir1, name1); OutputStream out = new FileOutputStream(file(dir2, name2))) {
            in.transferTo(out);
        }
    }

    /** Copies the rest of in to out, then closes in; out stays open. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try (InputStream closing = in) {
            closing.transferTo(out);
        }
    }

    public static String ReadString(String dir, String name) throws IOException {
        try (InputStream in = open(dir, name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a properties file ("key=value" lines, UTF-8) into a Map of strings, in the file's order. */
    public static Map ReadMap(String dir, String name) throws IOException {
        final Map map = new Map();
        map.Initialize();
        Properties reader = new Properties() {
            private static final long serialVersionUID = 1L;

            @Override
            public synchronized Object put(Object key, Object value) {
                return map.getObject().put(key, value);
            }
        };
        try (Reader in = new InputStreamReader(open(dir, name), StandardCharsets.UTF_8)) {
            reader.load(in);
        }
        return map;
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        w.setObject(open(dir, name));
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(file(dir, name), append));
        return w;
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        /** Makes this an in-memory stream, read back with ToBytesArray. */
        public void InitializeToBytesArray(int initialSize) {
            setObject(new ByteArrayOutputStream(initialSize));
        }

        public byte[] ToBytesArray() {
            return ((ByteArrayOutputStream) getObject()).toByteArray();
        }

        public void WriteBytes(byte[] buffer, int start, int length) throws IOException {
            getObject().write(buffer, start, length);
        }
    }

    /** Reads UTF-8 text line by line. */
    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize(InputStream in) {
            setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }

        /** The next line, or null at the end. */
        public String ReadLine() throws IOException {
            return getObject().readLine();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    /** Writes UTF-8 text. */
    public static class TextWriterWrapper extends AbsObjectWrapper<BufferedWriter> {
        public void Initialize(OutputStream out) {
            setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
        }

        public void WriteLine(String text) throws IOException {
            getObject().write(text + "\n");
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
