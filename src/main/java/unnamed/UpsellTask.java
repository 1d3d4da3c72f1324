package unnamed;

import main.GameMIDlet;

final class UpsellTask implements Runnable {
	private GameController game;

	UpsellTask(GameController gameController) {
		this.game = gameController;
	}

	public final void run() {
		String str = GameMIDlet.upsellUrl;
		try {
			((BaseCanvas) this.game.menuView).load(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
