package unnamed;

/** Reads the battle scene (GameScreen) and plays it with the keypad, as a player does. */
final class Battle {
	static GameScreen screen() {
		return (GameScreen) Emulator.scene(2);
	}

	static Object get(String field) {
		return Emulator.get(GameScreen.class, screen(), field);
	}

	static UnitController player() {
		return (UnitController) get("playerTanks");
	}

	static Battler enemy() {
		return (Battler) get("enemyTanks");
	}

	static BodyMover shell() {
		return (BodyMover) get("shell");
	}

	static int turn() {
		return (Byte) get("turn");
	}

	static int cameraLeft() {
		return ((Edges) get("camera")).left;
	}

	/** Fixes the game's random numbers (bonus targets, the enemy's choices) from here on. */
	static void seed(long seed) {
		((RandomSource) Emulator.get(GameState.class, null, "random")).setSeed(seed);
	}

	/** Saves progress (difficulty, level index, money, tank tiers owned), plays it from the main menu and waits for the level intro. */
	static void continueAt(int difficulty, int level, long money, int tiers) {
		Screens.toMainMenu();
		GameState.difficulty = (byte) difficulty;
		GameState.money = money;
		for (int i = 0; i < 3; i++) {
			((GameState) Scene.gameState).ownedTiers[i] = i < tiers;
		}
		Screens.savedGame(level);
		Screens.toMainMenu();
		Screens.choose(12);
		if (level == 0) {
			Screens.choose(62 + difficulty);
		} else {
			Emulator.press(Emulator.SELECT);
		}
		Emulator.waitFor("the level intro", () -> GameCanvas.instance.manager.getCurrentId() == 2 && GameState.scene == 24);
	}

	/** From the level intro (and past the shop prompt with BACK) to the battle, once the map has panned to the player. */
	static void start() {
		Emulator.press(Emulator.FIRE);
		if (GameState.scene == 21) {
			Emulator.press(Emulator.BACK);
		}
		Emulator.waitFor("the battle", () -> GameState.scene == 4 && !GameState.loading);
		waitForPlayer();
	}

	/** Waits until the player may aim and fire (or the round is over). */
	static void waitForPlayer() {
		Emulator.waitFor("the player's turn", () -> GameState.scene != 4 || (Boolean) get("roundOver")
				|| (turn() == 0 && !shell().flying && !(Boolean) get("panning") && !(Boolean) get("flashing")
						&& !(Boolean) get("autoScroll") && player().sprites[player().current].sequenceIndex == 0));
	}

	/** Sets power and barrel angle with UP/DOWN and LEFT/RIGHT, then fires. */
	static void fire(int power, int angle) {
		while ((Integer) get("power") != power) {
			Emulator.press((Integer) get("power") < power ? Emulator.UP : Emulator.DOWN);
		}
		while ((Integer) get("angle") != angle) {
			Emulator.press((Integer) get("angle") < angle ? Emulator.LEFT : Emulator.RIGHT);
		}
		Emulator.press(Emulator.FIRE);
	}

	/** The text id of the selected item of the in-game menu. */
	static int menuItem() {
		ScrollList list = (ScrollList) Emulator.get(GameScreen.class, null, "menuList");
		return list.items[list.pages[menuIndex()].selected].textId;
	}

	static int menuIndex() {
		return (Integer) Emulator.get(GameScreen.class, null, "menuIndex");
	}

	/** Moves DOWN to the in-game menu item with this text id and presses SELECT. */
	static void choose(int textId) {
		for (int i = 0; i < 4 && menuItem() != textId; i++) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.SELECT);
	}

	/** From the battle through the in-game menu and its question back to the main menu. */
	static void quit() {
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the in-game menu", () -> GameState.scene == 2);
		choose(21);
		Emulator.waitFor("the question", () -> menuIndex() == 3);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
	}
}
