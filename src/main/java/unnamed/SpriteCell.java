/*
 * One cell cut from a shared sprite sheet: a source region plus an offset from the drawing anchor.
 * loadSheet loads one image and gives it to every cell in the array; readFields takes six shorts
 * in field order; paint skips cells with no sheet or an empty size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteCell {
	public short offsetX, offsetY, regionX, regionY, width, height;
	public Image sheet;

	public static void loadSheet(SpriteCell[] cells, int imageId, byte[] palette) {
		Image image = ResourceLoader.loadImageFrom(imageId, palette);
		for (int i = 0; i < cells.length; i++) {
			cells[i].sheet = image;
		}
	}

	public final void readFields(short[] values) {
		this.offsetX = values[0];
		this.offsetY = values[1];
		this.regionX = values[2];
		this.regionY = values[3];
		this.width = values[4];
		this.height = values[5];
	}

	public void paint(Graphics graphics, int x, int y, int transform) {
		if (this.sheet == null || this.width <= 0 || this.height <= 0) {
			return;
		}
		// Bit 2 of the transform mirrors horizontally, so the offset is mirrored too: offsetX 3
		// and width 10 give x - 13, putting the flipped cell 3 pixels left of the anchor; bit 1
		// does the same vertically.
		x += (transform & 2) == 0 ? this.offsetX : -(this.offsetX + this.width);
		y += (transform & 1) == 0 ? this.offsetY : -(this.offsetY + this.height);
		graphics.drawRegion(this.sheet, this.regionX, this.regionY, this.width, this.height, transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
