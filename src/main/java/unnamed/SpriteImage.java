/*
 * Holds one decoded image together with its cached width and height. load clears first, so a
 * failed load leaves the image null and both sizes zero. The bytes read for the resource go
 * through BaseCanvas.decodeData before ResourceLoader builds the image from them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteImage {
    public Image image = null;
    public short width = 0;
    public short height = 0;

    public SpriteImage() {
        clear();
    }

    public final void clear() {
        this.image = null;
        this.width = 0;
        this.height = 0;
    }

    public final boolean load(int resourceId) {
        clear();
        byte[] data = ResourceLoader.readPalette(resourceId);
        BaseCanvas.decodeData(data);
        this.image = ResourceLoader.loadImageFrom(resourceId, data);
        if (this.image != null) {
            this.width = (short) this.image.getWidth();
            this.height = (short) this.image.getHeight();
            return true;
        }
        return false;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
