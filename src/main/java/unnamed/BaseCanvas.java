/*
 * A full-screen canvas that runs its own loop thread. Each pass drains queued events, then calls
 * update and forces a repaint into draw, then pauses for 10 ms. Key callbacks set bits in pending
 * masks, and pollKeys copies them into the masks the frame reads. Static helpers add a byte-cursor
 * format over readBuffer and writeBuffer, plus record-store slots in the store "save".
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class BaseCanvas extends Canvas implements Runnable {
	/**
	 * Cursor into readBuffer, advanced by every read; callers reset it to 0 before reading a new
	 * buffer.
	 */
	public static int readOffset;
	public static byte[] readBuffer;
	/**
	 * Cursor into writeBuffer, advanced by every write.
	 */
	public static int writeOffset;
	public static byte[] writeBuffer;
	private static final String STORE_NAME = "save";

	private MIDlet midlet;
	/**
	 * Read by the loop thread and cleared by shutdown, which can be called from another thread.
	 */
	private volatile boolean alive;
	private final Vector events = new Vector();
	private int pendingPressed;
	private int pendingReleased;
	private int pressed;
	private int released;
	private StringPool strings;

	public BaseCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		alive = true;
		// The loop starts as soon as the canvas is built.
		new Thread(this).start();
	}

	public abstract void update();

	public abstract void draw(Graphics g);

	protected final void paint(Graphics g) {
		draw(g);
	}

	public void run() {
		while (alive) {
			// Events are handled in FIFO order before each update; Vector's methods are
			// synchronized, so sendEvent can be called from any thread.
			while (alive && events.size() > 0) {
				int type = ((Integer) events.elementAt(0)).intValue();
				events.removeElementAt(0);
				handleEvent(type);
			}
			if (!alive) {
				break;
			}
			update();
			repaint();
			// serviceRepaints waits until paint has returned, so draw finishes before the next
			// update.
			serviceRepaints();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	public void showNotify() {
		// Queued rather than handled here, so handleEvent always runs on the loop thread.
		sendEvent(2);
	}

	public void hideNotify() {
		sendEvent(1);
	}

	public void shutdown(int reason) {
		alive = false;
		midlet.notifyDestroyed();
	}

	/**
	 * Only type 3 is handled here, and it shuts down; subclasses can override this to handle more
	 * types.
	 */
	public void handleEvent(int type) {
		if (type == 3) {
			shutdown(3);
		}
	}

	public final void sendEvent(int type) {
		events.addElement(new Integer(type));
	}

	/**
	 * Shows this canvas again only when another displayable is current. The keys are cleared so
	 * presses made while hidden do not fire.
	 */
	public final void resumeDisplay() {
		Display display = Display.getDisplay(midlet);
		if (display.getCurrent() != null && display.getCurrent() != this) {
			display.setCurrent(this);
		}
		setFullScreenMode(true);
		clearKeys();
	}

	public final int getCanvasWidth() {
		return getWidth();
	}

	public final int getCanvasHeight() {
		return getHeight();
	}

	public final void openUrl(String url) throws Exception {
		midlet.platformRequest(url);
	}

	public final void loadResources(int textId) {
		strings = ResourceLoader.loadText(textId);
	}

	public final String getText(int id) {
		return strings.getString(id);
	}

	/**
	 * Maps a key code to a bit index, or -1. Digits become 16 to 25, since KEY_NUM0 is 48. The
	 * listed codes map to fixed ids. Any other key that yields one of the accepted game actions
	 * returns that action's own constant, which can throw for unknown codes; the throw is caught
	 * and -1 returned.
	 */
	private int keyId(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - 32;
		}
		switch (keyCode) {
			case KEY_POUND:
				return 3;
			case KEY_STAR:
				return 4;
			case -6:
			case -21:
			case 21:
				return 27;
			case -7:
			case -22:
			case 22:
				return 29;
			case -5:
			case -20:
			case 23:
				return 8;
			case -8:
				return 10;
			case -11:
				return 26;
		}
		try {
			int action = getGameAction(keyCode);
			if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE || action == GAME_B) {
				return action;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	protected void keyPressed(int keyCode) {
		int id = keyId(keyCode);
		if (id >= 0) {
			synchronized (this) {
				// Bits build up until the next pollKeys. The lock is needed because key callbacks
				// and pollKeys run on different threads.
				pendingPressed |= 1 << id;
			}
		}
	}

	protected void keyReleased(int keyCode) {
		int id = keyId(keyCode);
		if (id >= 0) {
			synchronized (this) {
				pendingReleased |= 1 << id;
			}
		}
	}

	/**
	 * Takes a snapshot per frame: the checks below report presses and releases since the previous
	 * poll, not whether a key is held. A key pressed and released between polls shows in both
	 * masks.
	 */
	public final synchronized void pollKeys() {
		pressed = pendingPressed;
		released = pendingReleased;
		pendingPressed = 0;
		pendingReleased = 0;
	}

	public final boolean isKeyPressed(byte id) {
		return (pressed & (1 << id)) != 0;
	}

	public final boolean isAnyKeyPressed() {
		return pressed != 0;
	}

	public final boolean isKeyReleased(byte id) {
		return (released & (1 << id)) != 0;
	}

	public final synchronized void clearKeys() {
		pendingPressed = 0;
		pendingReleased = 0;
		pressed = 0;
		released = 0;
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		if (img != null) {
			g.drawImage(img, x, y, anchor);
		}
	}

	public static void fillRounded(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public static void drawBar(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void decodeData(byte[] data) {
	}

	/**
	 * Returns null when the store has fewer than slot records or when anything fails. Record ids
	 * start at 1.
	 */
	public static byte[] loadSlot(int slot) {
		byte[] data = null;
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() >= slot) {
				data = store.getRecord(slot);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		return data;
	}

	public static void saveSlot(int slot, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// Overwrites an existing slot, otherwise appends. On an empty store, addRecord makes
			// record 1, so slot 1 works. Failures are ignored.
			if (store.getNumRecords() >= slot) {
				store.setRecord(slot, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static byte readByte() {
		return readBuffer[readOffset++];
	}

	public static boolean readBoolean() {
		return readByte() != 0;
	}

	public static long readLong() {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			// Big-endian. The & 0xFF stops each byte's sign bit from spreading into the higher
			// bits.
			v = (v << 8) | (readByte() & 0xFF);
		}
		return v;
	}

	public static String readString() {
		// One length byte, 0 to 255, then one byte per character.
		int length = readByte() & 0xFF;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (readByte() & 0xFF);
		}
		return new String(chars);
	}

	public static void writeByte(int v) {
		writeBuffer[writeOffset++] = (byte) v;
	}

	public static void writeBoolean(boolean v) {
		writeByte(v ? 1 : 0);
	}

	public static void writeLong(long v) {
		// High byte first, matching readLong.
		for (int i = 56; i >= 0; i -= 8) {
			writeByte((int) (v >> i));
		}
	}

	public static void writeString(String s) {
		// Matches readString: the length as one byte, then the low 8 bits of each char.
		writeByte(s.length());
		for (int i = 0; i < s.length(); i++) {
			writeByte(s.charAt(i));
		}
	}
}
