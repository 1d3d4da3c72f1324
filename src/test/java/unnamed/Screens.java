package unnamed;

import java.util.Vector;

/** Reads what the menus show and walks them with the keypad. */
final class Screens {
	static ScrollList menus() {
		return (ScrollList) Emulator.get(MainMenu.class, Emulator.scene(1), "menus");
	}

	/** The text ids of the items on the current menu screen. */
	static String items() {
		ScrollList menus = menus();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < menus.pages[MainMenu.currentScreen].count; i++) {
			ids.append(ids.length() == 0 ? "" : " ").append(menus.items[i].textId);
		}
		return ids.toString();
	}

	static int selected() {
		ScrollList menus = menus();
		return menus.items[menus.pages[MainMenu.currentScreen].selected].textId;
	}

	/** Moves DOWN to the item with this text id. */
	static void moveTo(int textId) {
		for (int i = 0; i < 8 && selected() != textId; i++) {
			Emulator.press(Emulator.DOWN);
		}
	}

	/** Moves DOWN to the item with this text id and presses SELECT. */
	static void choose(int textId) {
		moveTo(textId);
		Emulator.press(Emulator.SELECT);
	}

	/** The text that the shared renderer holds, as the question screens lay it out. */
	static String shownText() {
		return String.join(" ", (Vector<String>) Emulator.get(TextBlock.class, GameCanvas.textBlock, "lines"));
	}

	/** From the title or any menu screen to the main menu. */
	static void toMainMenu() {
		if (GameCanvas.instance.manager.getCurrentId() == 0) {
			Emulator.press(Emulator.FIRE);
			Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
		}
		for (int i = 0; i < 3 && MainMenu.currentScreen != 0; i++) {
			Emulator.press(Emulator.BACK);
		}
	}

	/** Saves progress at this level, as a won level does, and lets the main menu build its items again. */
	static void savedGame(int level) {
		GameState.gameInProgress = true;
		GameState.level = (byte) level;
		GameState.highScores.saveRecords();
		if (MainMenu.currentScreen == 0 && GameCanvas.instance.manager.getCurrentId() == 1) {
			Emulator.press(Emulator.BACK, Emulator.BACK);
		}
	}
}
