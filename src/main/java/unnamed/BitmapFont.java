/*
 * Draws text from glyph cells indexed by character minus 32, advancing by each glyph's width. '\n'
 * breaks lines, and the line height is the tallest glyph. stringWidth gives the widest line and
 * textHeight gives lines times height; drawString applies the vertical anchor to the whole block
 * and the horizontal anchor to each line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
	private SpriteCell[] glyphs;
	private int height;

	public void setFont(SpriteCell[] glyphs) {
		// Passing the same array again skips recomputing the height.
		if (this.glyphs == glyphs) {
			return;
		}
		this.glyphs = glyphs;
		height = 0;
		if (glyphs != null) {
			for (int i = 0; i < glyphs.length; i++) {
				if (glyphs[i] != null && glyphs[i].height > height) {
					height = glyphs[i].height;
				}
			}
		}
	}

	private SpriteCell glyph(char c) {
		int index = c - 32;
		// Characters outside 32..126 draw as '?'. For example, char 233 gives index 201, which is
		// replaced with 31.
		if (index < 0 || index >= 95) {
			index = '?' - 32;
		}
		if (glyphs == null || index >= glyphs.length) {
			return null;
		}
		return glyphs[index];
	}

	public int getHeight() {
		return height;
	}

	public int textHeight(String s) {
		int lines = 1;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == '\n') {
					lines++;
				}
			}
		}
		return height * lines;
	}

	private int lineWidth(String s, int start) {
		int width = 0;
		for (int i = start; i < s.length() && s.charAt(i) != '\n'; i++) {
			SpriteCell glyph = glyph(s.charAt(i));
			if (glyph != null) {
				width += glyph.width;
			}
		}
		return width;
	}

	public int stringWidth(String s) {
		int width = 0;
		if (s != null) {
			int start = 0;
			while (start >= 0) {
				int w = lineWidth(s, start);
				if (w > width) {
					width = w;
				}
				// Finds the break that ends the current line and moves past it; -1 ends the loop.
				// For example, "ab\ncd" is measured from 0 and then from 3.
				start = s.indexOf('\n', start);
				if (start >= 0) {
					start++;
				}
			}
		}
		return width;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		if (s == null || glyphs == null) {
			return;
		}
		// BOTTOM lifts the whole block by its height, and VCENTER by half of it.
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= textHeight(s);
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= textHeight(s) >> 1;
		}
		int start = 0;
		while (start >= 0) {
			int penX = x;
			if ((anchor & Graphics.HCENTER) != 0) {
				penX -= lineWidth(s, start) >> 1;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				penX -= lineWidth(s, start);
			}
			int i = start;
			for (; i < s.length() && s.charAt(i) != '\n'; i++) {
				SpriteCell glyph = glyph(s.charAt(i));
				if (glyph != null) {
					glyph.paint(g, penX, y, 0);
					penX += glyph.width;
				}
			}
			// A trailing '\n' starts one more, empty line.
			start = i < s.length() ? i + 1 : -1;
			y += height;
		}
	}
}
