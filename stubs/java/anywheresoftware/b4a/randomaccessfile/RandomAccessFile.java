// Stand-in for the B4A RandomAccessFile library (anywheresoftware.b4a.randomaccessfile.RandomAccessFile): a file
// read and written at given positions. Objects are stored in this replacement's own format (a 4-byte length, then
// the object's Java serialisation), which only this class writes and reads.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import anywheresoftware.b4a.ObjectWrapper;

public class RandomAccessFile {
    private java.io.RandomAccessFile file;

    /** readOnly false opens the file for reading and writing, creating it when missing. */
    public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
        file = new java.io.RandomAccessFile(new File(dir, fileName), readOnly ? "r" : "rw");
    }

    /** The file length in bytes. */
    public long getSize() throws IOException {
        return file.length();
    }

    /**
     * Writes the object at the position. Lists are written as their java.util.ArrayList and Maps as their
     * Map.MyMap: any B4A wrapper in the graph is replaced by the object it wraps.
     */
    public void WriteB4XObject(Object value, long position) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes) {
            {
                enableReplaceObject(true);
            }

            @Override
            protected Object replaceObject(Object o) {
                return o instanceof ObjectWrapper ? ((ObjectWrapper<?>) o).getObject() : o;
            }
        }) {
            out.writeObject(value);
        }
        file.seek(position);
        file.writeInt(bytes.size());
        file.write(bytes.toByteArray());
    }

    /** Reads back the object written at the position by WriteB4XObject. */
    public Object ReadB4XObject(long position) throws IOException, ClassNotFoundException {
        file.seek(position);
        byte[] data = new byte[file.readInt()];
        file.readFully(data);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }

    public void Close() throws IOException {
        file.close();
    }
}
