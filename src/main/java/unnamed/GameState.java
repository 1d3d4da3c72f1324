/*
 * Global game state shared as statics: screen size, current scene, difficulty, money, fonts, the
 * viewport and the high-score store. initialize loads texts and shared resources in an order the
 * lookups depend on. The remaining methods give scene-dependent soft-key images, frame and
 * background painters, a rectangle overlap test and a bounded random number.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class GameState {
	public static byte largeFontHeight;
	public static byte menuCursor;
	public static byte scene;
	public static byte difficulty = 0;
	public static byte level;
	public static byte shownSceneId;
	public static short screenWidth;
	public static short screenHeight;
	public static short loadStep = 0;
	public static int frameDelay;
	public static int frameCount;
	public static boolean paused;
	public static long money;
	public static long levelReward;
	public static boolean loading;
	public static boolean fullScreen;
	public static boolean gameInProgress;
	/**
	 * Captured when the object is constructed, so GameCanvas.instance must already exist at that
	 * point.
	 */
	private GameCanvas app = GameCanvas.instance;
	public static HighScores highScores;
	public ScoreBoardClient scoreBoard;
	public static String[] labels;
	public static boolean debug = false;
	public static SpriteDrawer viewport;
	public Image leftSoftKey;
	public Image rightSoftKey;
	public boolean[] ownedTiers;
	public boolean hardUnlocked;
	public static byte smallFontHeight;
	public static byte margin = 10;
	public static Image arrowImage;
	private static RandomSource random = new RandomSource();
	public static FpsCounter timer;

	/**
	 * The texts must be loaded before the moreGamesName fallback reads string 18. screenWidth and
	 * screenHeight must be set before the first call, because the viewport is sized from them.
	 * highScores, arrowImage and viewport are created only on the first call, while scoreBoard and
	 * ownedTiers are replaced on every call. With screenHeight 320 and margin 10, panelHeight
	 * becomes 290.
	 */
	public final void initialize() {
		loading = false;
		level = 0;
		timer = new FpsCounter();
		GameCanvas.texts = ResourceLoader.loadText(1025);
		if (GameMIDlet.moreGamesName == null) {
			GameMIDlet.moreGamesName = GameCanvas.texts.getString(18);
		}
		this.app.loadResources(1025);
		this.ownedTiers = new boolean[3];
		if (highScores == null) {
			highScores = new HighScores(this.app, this);
		}
		this.scoreBoard = new ScoreBoardClient(this, this.app);
		if (arrowImage == null) {
			arrowImage = ResourceLoader.loadImage(8192);
		}
		if (viewport == null) {
			viewport = new SpriteDrawer(screenWidth, screenHeight);
		}
		ResourceLoader.clearCache();
		Layout.panelHeight = screenHeight - (margin + 20);
		System.out.println(new StringBuffer(" ").append(margin).toString());
	}

	/**
	 * Draws three nested filled rectangles inset by 2 px each: light, then dark, then light, which
	 * leaves a 2 px dark ring. width and height need to exceed 8 for the inner fill to appear.
	 */
	public static void drawFrame(Graphics graphics, int x, int y, int width, int height) {
		graphics.setColor(15063484);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(7817493);
		graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
		graphics.setColor(15063484);
		graphics.fillRect(x + 4, y + 4, width - 8, height - 8);
	}

	/**
	 * Maps the current scene to text ids, where -1 means no key. getSoftKeyImage turns -1 into
	 * null, so scenes without a case show neither key.
	 */
	public final void updateSoftKeys() {
		this.leftSoftKey = null;
		this.rightSoftKey = null;
		int leftKey = -1;
		int rightKey = -1;
		switch (scene) {
			case 2:
				leftKey = 0;
				break;
			case 4:
				leftKey = 68;
				rightKey = 105;
				break;
			case 7:
				rightKey = 7;
				leftKey = 0;
				break;
			case 8:
			case 9:
			case 12:
				rightKey = 7;
				break;
			case 11:
				leftKey = 0;
				rightKey = 3;
				break;
			case 14:
				leftKey = 38;
				break;
			case 16:
				leftKey = 0;
				break;
			case 17:
				rightKey = 7;
				leftKey = 0;
				break;
			case 18:
			case 20:
			case 24:
				leftKey = 38;
				break;
			case 19:
				leftKey = 2;
				rightKey = 3;
				break;
			case 21:
				leftKey = 2;
				rightKey = 3;
				break;
			case 22:
				leftKey = 38;
				break;
			case 25:
				leftKey = 38;
				break;
			default:
				break;
		}
		this.leftSoftKey = getSoftKeyImage(leftKey);
		this.rightSoftKey = getSoftKeyImage(rightKey);
	}

	/**
	 * Text ids 0, 2 and 34 share one image. Any id without a case, including -1, yields null.
	 */
	public static Image getSoftKeyImage(int textId) {
		switch (textId) {
			case 0:
			case 2:
			case 34:
				return ResourceLoader.loadImage(37896);
			case 1:
				return ResourceLoader.loadImage(37888);
			case 3:
				return ResourceLoader.loadImage(37892);
			case 4:
				return ResourceLoader.loadImage(37897);
			case 7:
				return ResourceLoader.loadImage(37890);
			case 19:
				return ResourceLoader.loadImage(37889);
			case 38:
				return ResourceLoader.loadImage(37891);
			case 47:
				return ResourceLoader.loadImage(37895);
			case 68:
				return ResourceLoader.loadImage(37894);
			case 105:
				return ResourceLoader.loadImage(37893);
			default:
				return null;
		}
	}

	/**
	 * The clip is reset to the full screen first, because earlier drawing may have narrowed it.
	 * The text lookup only decides whether a key is drawn; the image is drawn and not the string.
	 * The right key is anchored to the right screen edge, 2 px above the bottom.
	 */
	public final void drawSoftKeys(int leftTextId, int rightTextId, Graphics graphics) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		GameCanvas.font.setFont(GameCanvas.smallFont);
		if (!(leftTextId == -1 || GameCanvas.texts.getString(leftTextId) == null || this.leftSoftKey == null)) {
			BaseCanvas.drawImage(graphics, this.leftSoftKey, 2, screenHeight - 2,
					Graphics.LEFT | Graphics.BOTTOM);
		}
		if (!(rightTextId == -1 || GameCanvas.texts.getString(rightTextId) == null || this.rightSoftKey == null)) {
			BaseCanvas.drawImage(graphics, this.rightSoftKey, screenWidth, screenHeight - 2,
					Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	/**
	 * Edges that only touch do not count as overlap. For example a.x=0 with width 10 against
	 * b.x=10 gives 10 <= 10, so the result is false.
	 */
	public static boolean intersects(Rect a, Rect b) {
		if (a.x + a.width <= b.x || a.x >= b.x + b.width
				|| a.y + a.height <= b.y || a.y >= b.y + b.height) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a value in the inclusive range and swaps reversed bounds; random(5, 2) yields 2..5
	 * from value % 4 + 2. Negating Integer.MIN_VALUE leaves it negative, and Math.abs on the
	 * remainder still keeps the result in range.
	 */
	public static int random(int min, int max) {
		if (max == min) {
			return min;
		}
		if (max < min) {
			int swap = min;
			min = max;
			max = swap;
		}
		int value = random.nextInt();
		if (value < 0) {
			value = -value;
		}
		return Math.abs(value % ((max - min) + 1)) + min;
	}

	/**
	 * Fills the screen dark, then draws a light panel 4 px in from the edges. The panel stops
	 * smallFontHeight + 4 px above the bottom, leaving a dark strip there. A dark outline is drawn
	 * 2 px inside the panel.
	 */
	public static void drawBackground(Graphics graphics) {
		graphics.setColor(7817493);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(15063484);
		graphics.fillRect(4, 4, screenWidth - 8, screenHeight - (smallFontHeight + 8));
		graphics.setColor(15063484);
		graphics.drawRect(4, 4, screenWidth - 8, screenHeight - (smallFontHeight + 8));
		graphics.setColor(7817493);
		graphics.drawRect(6, 6, screenWidth - 12, screenHeight - (smallFontHeight + 12));
	}
}
