/*
 * Word-wraps text to a pixel width and draws it as stacked lines. layoutText splits on newlines,
 * and wrap fills each line greedily with space-separated words while the font's stringWidth stays
 * within width. layoutText must run before drawText or getLineHeight, because it sets the font
 * they use; drawText offsets each line by one font height and aligns it within width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBlock {
	private final Vector lines = new Vector();
	private BitmapFont font;
	private int width;

	public TextBlock(GameCanvas owner) {
	}

	public void layoutText(BitmapFont font, String text, int width) {
		this.font = font;
		this.width = width;
		// Old lines are dropped so each layout replaces the previous one; null text leaves no
		// lines.
		lines.removeAllElements();
		if (text == null) {
			return;
		}
		int start = 0;
		while (start >= 0) {
			int end = text.indexOf('\n', start);
			String paragraph = end < 0 ? text.substring(start) : text.substring(start, end);
			wrap(paragraph);
			// A trailing newline yields one more empty paragraph, so "a" followed by a newline
			// lays out as two lines, the second empty.
			start = end < 0 ? -1 : end + 1;
		}
	}

	private void wrap(String paragraph) {
		String line = "";
		int start = 0;
		// The bound is inclusive so the text after the last space is taken as a word; start then
		// passes the length and the loop ends. Two spaces in a row give an empty word, which keeps
		// an extra space in the line.
		while (start <= paragraph.length()) {
			int end = paragraph.indexOf(' ', start);
			if (end < 0) {
				end = paragraph.length();
			}
			String word = paragraph.substring(start, end);
			String candidate = line.length() == 0 ? word : line + " " + word;
			// A word is never split: one wider than width still goes alone on its own line, since
			// an empty line takes any word.
			if (line.length() > 0 && font.stringWidth(candidate) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = candidate;
			}
			start = end + 1;
		}
		lines.addElement(line);
	}

	public void drawText(Graphics g, int x, int y, int anchor) {
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int lineX = x;
			if ((anchor & Graphics.HCENTER) != 0) {
				// Centering example: width 108 and a 60-pixel line shift it right by 24.
				lineX += (width - font.stringWidth(line)) >> 1;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				lineX += width - font.stringWidth(line);
			}
			font.drawString(g, line, lineX, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	public int getLineCount() {
		return lines.size();
	}

	public int getWidth() {
		return width;
	}

	public int getLineHeight() {
		return font.getHeight();
	}

	public void reset() {
		lines.removeAllElements();
	}
}
