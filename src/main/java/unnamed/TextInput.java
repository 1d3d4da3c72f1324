/*
 * Collects a short typed string from key presses through a TextBuffer. begin starts a session;
 * keyPressed remaps a few codes before passing them on; pollInput, called each frame, advances the
 * buffer by elapsed time and applies its committed character: 8 deletes, 10 ends the session, any
 * other nonzero one appends or replaces.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class TextInput {
	private final TextBuffer buffer = new TextBuffer();
	private boolean active;
	private long lastTick;
	public String text = "";
	public boolean cursorVisible;
	public int maxLength = 10;
	public boolean symbolMode;

	public TextInput(GameCanvas owner) {
	}

	public void begin(String initial) {
		text = initial;
		active = true;
		lastTick = System.currentTimeMillis();
		buffer.setActive(true);
	}

	public void keyPressed(int key) {
		// Incoming 27 becomes 10, the code pollInput treats as confirm, while incoming 2 and 10
		// become 8, the delete code.
		if (key == 27) {
			key = 10;
		} else if (key == 2 || key == 10) {
			key = 8;
		} else if (key == 4) {
			key = Canvas.KEY_STAR;
		}
		buffer.handleKey(key);
		symbolMode = false;
	}

	public boolean pollInput() {
		if (!active) {
			return false;
		}
		long now = System.currentTimeMillis();
		// Elapsed milliseconds since the previous poll or since begin.
		buffer.tick((int) (now - lastTick));
		lastTick = now;
		char c = buffer.getCommittedChar();
		if (c == 8) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
				cursorVisible = true;
			}
		} else if (c == 10) {
			// Empty text cannot be confirmed.
			if (text.length() > 0) {
				active = false;
				buffer.setActive(false);
			}
		} else if (c != 0) {
			// A replacement keeps the length, so it is allowed even at maxLength; a new character
			// is dropped once text is full.
			if (buffer.replacesLastChar() && text.length() > 0) {
				text = text.substring(0, text.length() - 1) + c;
				cursorVisible = true;
			} else if (text.length() < maxLength) {
				text = text + c;
				cursorVisible = true;
			}
		}
		// Returns true on every poll while active, whether or not text changed.
		return true;
	}

	public boolean isActive() {
		return active;
	}

	public String getText() {
		return text;
	}
}
