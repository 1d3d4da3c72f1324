package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Copy of a sprite cell's pixels held as an ARGB int array and drawn with drawRGB. update sets a
 * global alpha, and paint bakes it into the pixel alpha lazily, only when it changes. lastAlpha
 * records what is already baked in. Pixels with partial alpha keep their originals in a byte mask,
 * and opaque-or-clear images toggle alpha by XOR.
 */
final class TintedImage extends SpriteCell {
	/**
	 * alphaValue is 0..255 stored as a byte, so -1 means 255, fully opaque. flipMode is the
	 * orientation the pixel buffer currently holds.
	 */
	private byte alphaValue = (byte) -1, flipMode;
	private int[] pixels;
	/**
	 * The original per-pixel alpha, built only when some pixel is neither fully clear nor fully
	 * opaque.
	 */
	private byte[] alphaMask;
	/**
	 * The alpha currently baked into pixels; 0 means the buffer has not been prepared yet.
	 */
	private byte lastAlpha;

	/**
	 * Copies the cell's geometry and timing, then reads its sheet region into a width*height
	 * buffer.
	 */
	TintedImage(SpriteCell sprite2) {
		this.offsetX = sprite2.offsetX;
		this.offsetY = sprite2.offsetY;
		this.width = sprite2.width;
		this.height = sprite2.height;
		this.frameCount = sprite2.frameCount;
		this.frameDuration = sprite2.frameDuration;
		this.frameIndex = sprite2.frameIndex;
		this.extra = sprite2.extra;
		this.flipFlag = sprite2.flipFlag;
		ResourceLoader.reset();
		this.pixels = new int[(this.width * this.height)];
		BaseCanvas.getRGB(sprite2.sheet, this.pixels, 0, this.width, sprite2.regionX, sprite2.regionY,
				this.width, this.height);
	}

	private TintedImage() {
	}

	/**
	 * Draws nothing while alpha is 0.
	 */
	public final void paint(Graphics graphics, int i, int i2, int i3) {
		if (this.alphaValue != (byte) 0) {
			int transform = 0;
			// When mirrored, the position flips to -(offset + size) so the image stays in place.
			i += (transform & 2) == 0 ? (int) this.offsetX : -(this.offsetX + this.width);
			i2 += (transform & 1) == 0 ? (int) this.offsetY : -(this.offsetY + this.height);
			if (this.flipMode != transform) {
				// XOR of the old and new modes gives exactly the flips needed to reach the
				// requested orientation.
				int mode = this.flipMode ^ transform;
				flipPixels(this.pixels, this.width, this.height, mode);
				if (this.alphaMask != null) {
					flipAlpha(this.alphaMask, this.width, this.height, mode);
				}
				this.flipMode = (byte) transform;
			}
			if (this.alphaValue != this.lastAlpha && this.alphaValue != (byte) 0) {
				if (this.lastAlpha == (byte) 0) {
					// A fully opaque first paint draws the original pixels directly and skips
					// preparing the buffer.
					if ((this.alphaValue & 255) == 255) {
						BaseCanvas.drawRGB(graphics, this.pixels, 0, this.width, i, i2,
								this.width, this.height, true);
						return;
					}
					boolean translucent = false;
					for (int k = this.pixels.length - 1; k >= 0; k--) {
						int alpha = this.pixels[k] >>> 24;
						if (alpha != 0 && alpha != 255) {
							translucent = true;
							break;
						}
					}
					if (translucent) {
						this.alphaMask = new byte[this.pixels.length];
						for (int k = this.pixels.length - 1; k >= 0; k--) {
							this.alphaMask[k] = (byte) (this.pixels[k] >> 24);
						}
					} else {
						// opaque pixels get full alpha, transparent ones the magenta key colour
						for (int k = this.pixels.length - 1; k >= 0; k--) {
							int pixel = this.pixels[k];
							if ((pixel & ~0xffffff) != 0) {
								this.pixels[k] = 0xff000000 | pixel & 0xffffff;
							} else {
								this.pixels[k] = 16711935;
							}
						}
					}
					// After normalising, every kept pixel carries alpha 255, so the baked-in alpha
					// is recorded as 255.
					this.lastAlpha = (byte) -1;
				}
				if (this.alphaMask != null) {
					// Scales the mask by (alpha+1)/256 into the top byte. With mask 255 and alpha
					// 127: 255*128 = 32640, and 32640>>8 = 127 lands in the alpha byte.
					int scale = (this.alphaValue & 255) + 1 << 16;
					for (int k = this.pixels.length - 1; k >= 0; k--) {
						this.pixels[k] = (((this.alphaMask[k] & 255) * scale)
								& ~0xffffff)
								| (this.pixels[k] & 16777215);
					}
				} else {
					// Opaque pixels carry lastAlpha in their top byte, and XOR with the difference
					// turns it into alphaValue. For example 0xFF ^ 0x7F = 0x80. Key-coloured
					// pixels are skipped, so they stay fully clear.
					int delta = (this.alphaValue ^ this.lastAlpha) << 24;
					for (int k = this.pixels.length - 1; k >= 0; k--) {
						if (this.pixels[k] != 16711935) {
							this.pixels[k] ^= delta;
						}
					}
				}
				this.lastAlpha = this.alphaValue;
			}
			BaseCanvas.drawRGB(graphics, this.pixels, 0, this.width, i, i2,
					this.width, this.height, true);
		}
	}

	// mode 3 rotates by 180 degrees, bit 2 mirrors each row, bit 1 mirrors each column
	private static void flipPixels(int[] data, int width, int height, int mode) {
		// Reversing the whole array is the same as flipping both axes.
		if (mode == 3) {
			int last = data.length - 1;
			for (int first = 0; first < last; first++, last--) {
				int tmp = data[first];
				data[first] = data[last];
				data[last] = tmp;
			}
			return;
		}
		// Each row swaps width/2 pairs; for odd widths the middle column stays put.
		if ((mode & 2) != 0) {
			int rowStart = 0;
			for (int row = 0; row < height; row++) {
				int left = rowStart;
				int right = rowStart + width - 1;
				int half = width >>> 1;
				for (int n = 0; n < half; n++) {
					int tmp = data[left];
					data[left] = data[right];
					data[right] = tmp;
					left++;
					right--;
				}
				rowStart += width;
			}
		}
		if ((mode & 1) != 0) {
			for (int col = 0; col < width; col++) {
				int top = col;
				int bottom = col + width * (height - 1);
				int half = height >>> 1;
				for (int n = 0; n < half; n++) {
					int tmp = data[top];
					data[top] = data[bottom];
					data[bottom] = tmp;
					top += width;
					bottom -= width;
				}
			}
		}
	}

	/**
	 * Must be applied with the same mode as flipPixels so the mask stays aligned with the pixels.
	 */
	private static void flipAlpha(byte[] data, int width, int height, int mode) {
		if (mode == 3) {
			int last = data.length - 1;
			for (int first = 0; first < last; first++, last--) {
				byte tmp = data[first];
				data[first] = data[last];
				data[last] = tmp;
			}
			return;
		}
		if ((mode & 2) != 0) {
			int rowStart = 0;
			for (int row = 0; row < height; row++) {
				int left = rowStart;
				int right = rowStart + width - 1;
				int half = width >>> 1;
				for (int n = 0; n < half; n++) {
					byte tmp = data[left];
					data[left] = data[right];
					data[right] = tmp;
					left++;
					right--;
				}
				rowStart += width;
			}
		}
		if ((mode & 1) != 0) {
			for (int col = 0; col < width; col++) {
				int top = col;
				int bottom = col + width * (height - 1);
				int half = height >>> 1;
				for (int n = 0; n < half; n++) {
					byte tmp = data[top];
					data[top] = data[bottom];
					data[bottom] = tmp;
					top += width;
					bottom -= width;
				}
			}
		}
	}

	public final boolean isBlocking() {
		return true;
	}

	/**
	 * Returns this same object, so any transition shares its pixel buffers and alpha state.
	 */
	public final SpriteCell createTransition() {
		return this;
	}

	/**
	 * Only the low 8 bits are kept, so 256 becomes 0 and hides the image.
	 */
	public final void update(int i) {
		this.alphaValue = (byte) i;
	}
}
