package unnamed;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Helpers of the score tests: what a screen shows, a name typed on the keypad, the leaderboard stand-in. */
final class Scores {
	/**
	 * The strings that the scene's paint draws with the bitmap fonts, in drawing order. The paint runs once more on the
	 * test's thread, so it is used only on screens whose paint changes no game state (score tables, questions, results).
	 */
	static List<String> shown(Scene scene) {
		return painted(scene).runs;
	}

	/** The scene painted once on the test's thread, with each run's string and y (see shown). */
	static TextGraphics painted(Scene scene) {
		TextGraphics g = new TextGraphics();
		scene.onPaint(g);
		g.endRun();
		return g;
	}

	/**
	 * From the main menu, plays a new game on the difficulty with this text id up to the results of a lost round.
	 * A battle played out takes minutes, so the test gives the player this money (GameState.money) and deals
	 * the enemy's hits to the player's tanks through UnitController.takeDamage, the call a hit makes; the
	 * program then ends the round itself (destruction, onUnitDestroyed, results scene 19).
	 */
	static void loseRoundWithMoney(int difficulty, long money) {
		Screens.choose(12);
		Screens.choose(difficulty);
		Emulator.waitFor("the level intro", () -> GameState.scene == 24);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the battle", () -> GameState.scene == 4 && !GameState.loading);
		GameState.money = money;
		UnitController tanks = (UnitController) Emulator.get(GameScreen.class, Emulator.scene(2), "playerTanks");
		for (int i = 0; i < tanks.health.length; i++) {
			tanks.takeDamage(i, tanks.health[i]);
		}
		Emulator.waitFor("the results", () -> GameState.scene == 19);
	}

	/** Types on the keypad through the canvas: digits and '#', each character pressed as a key, '.' waits for the multi-tap to end. */
	static void type(String keys) {
		for (char c : keys.toCharArray()) {
			if (c == '.') {
				Emulator.pause(1000);
			} else {
				Emulator.press(c);
			}
		}
	}

	/** Files a name and score in a table through the name-entry code of HighScores, as the game scene drives it per frame. */
	static void enter(int table, String digits, long score) {
		GameState.difficulty = (byte) table;
		HighScores entry = GameState.highScores;
		entry.start(score);
		for (char c : digits.toCharArray()) {
			if (c == '.') {
				Emulator.pause(800);
			} else {
				entry.keyPressed(c);
			}
			entry.update();
		}
		entry.keyPressed(27);
		entry.update();
	}

	/** The names and scores of a local table, best first, as "NAME score" joined by commas. */
	static String table(int table) {
		TextRecord[][] records = (TextRecord[][]) Emulator.get(HighScores.class, GameState.highScores, "records");
		StringBuilder s = new StringBuilder();
		for (TextRecord r : records[table]) {
			if (r != null) {
				s.append(s.length() == 0 ? "" : ",").append(r.text).append(' ').append(r.score);
			}
		}
		return s.toString();
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts the stand-in leaderboard server (stubs/LeaderBoardServer.java) on the port and waits until it answers. */
	static Process startServer(int port) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process server = new ProcessBuilder(java, "stubs/LeaderBoardServer.java", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				get("http://localhost:" + port + "/midn");
				return server;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !server.isAlive()) {
					server.destroy();
					throw new AssertionError("the leaderboard stand-in did not start", e);
				}
				Emulator.pause(200);
			}
		}
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** A Graphics that keeps the strings drawn with the game's bitmap fonts (one glyph cell per character). */
	static final class TextGraphics extends Graphics {
		final List<String> runs = new ArrayList<>();
		final List<Integer> ys = new ArrayList<>();
		private StringBuilder run = new StringBuilder();
		private int nextX = Integer.MIN_VALUE, lastY;

		@Override
		public void drawRegion(Image src, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
			char c = glyph(src, x, y);
			if (c == 0) {
				return;
			}
			if (dx != nextX || dy != lastY) {
				endRun();
			}
			run.append(c);
			nextX = dx + w;
			lastY = dy;
		}

		// Everything else draws nothing here.
		@Override public void setColor(int rgb) {}
		@Override public void setColor(int r, int g, int b) {}
		@Override public void setClip(int x, int y, int w, int h) {}
		@Override public void clipRect(int x, int y, int w, int h) {}
		@Override public void fillRect(int x, int y, int w, int h) {}
		@Override public void drawRect(int x, int y, int w, int h) {}
		@Override public void drawLine(int x1, int y1, int x2, int y2) {}
		@Override public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {}
		@Override public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {}
		@Override public void fillArc(int x, int y, int w, int h, int s, int a) {}
		@Override public void drawArc(int x, int y, int w, int h, int s, int a) {}
		@Override public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {}
		@Override public void drawImage(Image img, int x, int y, int anchor) {}
		@Override public void drawRGB(int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {}
		@Override public void drawString(String s, int x, int y, int anchor) {}
		@Override public void drawChar(char c, int x, int y, int anchor) {}
		@Override public void translate(int x, int y) {}
		@Override public int getClipX() { return 0; }
		@Override public int getClipY() { return 0; }
		@Override public int getClipWidth() { return GameState.screenWidth; }
		@Override public int getClipHeight() { return GameState.screenHeight; }
		@Override public int getColor() { return 0; }

		void endRun() {
			if (run.length() > 0) {
				runs.add(run.toString());
				ys.add(lastY);
			}
			run = new StringBuilder();
		}

		private static char glyph(Image sheet, int x, int y) {
			for (SpriteCell[] font : new SpriteCell[][] { GameCanvas.largeFont, GameCanvas.smallFont }) {
				if (font == null) {
					continue;
				}
				for (int i = 0; i < font.length; i++) {
					if (font[i].sheet == sheet && font[i].regionX == x && font[i].regionY == y) {
						return (char) (32 + i);
					}
				}
			}
			return 0;
		}
	}
}
