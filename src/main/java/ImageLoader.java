import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A resource pack named by one letter: the images /<pack><n>.png, and the raw entries /<pack><n>
 * that openStream opens one after another.
 */
public final class ImageLoader {
    private char pack;
    private int count;
    private Image[] images;
    private int entry;
    private DataInputStream stream;

    public ImageLoader(char pack, int count, int size) {
        this.pack = pack;
        this.count = count;
        // Always at least one slot, so getImage() with index 0 works even when size is 0.
        this.images = new Image[Math.max(size, 1)];
    }

    /**
     * The pack's first image, as the loading pack 'l' holds only one.
     */
    final Image getImage() {
        return this.getImage(0);
    }

    /**
     * Loads the image again if reset dropped it.
     */
    final Image getImage(int index) {
        if (this.images[index] == null) {
            try {
                this.images[index] = Image.createImage("/" + this.pack + index + ".png");
            }
            catch (IOException ex) {
                // A missing image becomes an unchecked exception, so callers need no throws
                // clause.
                throw new RuntimeException(ex.toString());
            }
        }
        return this.images[index];
    }

    final void load() {
        // Only the first count images load here; any slots after them, up to size, load on first
        // use.
        for (int index = 0; index < this.count; ++index) {
            this.getImage(index);
        }
    }

    final void reset() {
        for (int index = 0; index < this.images.length; ++index) {
            this.images[index] = null;
        }
    }

    final void release() throws IOException {
        this.reset();
        this.close();
    }

    final DataInputStream openStream() throws IOException {
        // The previous entry's stream is closed first, so at most one is open.
        this.close();
        // entry only counts up and reset leaves it alone, so each call opens the next entry,
        // /<pack>0 first.
        this.stream = new DataInputStream(this.getClass().getResourceAsStream("/" + this.pack + this.entry++));
        return this.stream;
    }

    final void close() throws IOException {
        if (this.stream != null) {
            this.stream.close();
            this.stream = null;
        }
    }
}
