import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Lines of UTF-8 text, one per '\n', read whole from a stream.
 */
public final class TextTable {
    int count;
    private Vector lines = new Vector();

    public TextTable(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int read;
        while ((read = stream.read()) >= 0) {
            bytes.write(read);
        }
        String text = new String(bytes.toByteArray(), "UTF-8");
        int start = 0;
        int end;
        // A '\r' before each '\n' stays at the end of its line.
        while ((end = text.indexOf('\n', start)) >= 0) {
            this.lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        // Text after the last '\n' becomes a final line, but a trailing '\n' adds no empty line:
        // "a\nb\n" and "a\nb" both give count 2, and an empty stream gives 0.
        if (start < text.length()) {
            this.lines.addElement(text.substring(start));
        }
        this.count = this.lines.size();
    }

    final String get(int index) {
        return (String) this.lines.elementAt(index);
    }
}
