/*
 * Runnable that opens the midlet's upsell URL through the menu's canvas, printing any exception.
 */
package unnamed;

import main.GameMIDlet;

final class UpsellTask implements Runnable {
	private MainMenu menu;

	UpsellTask(MainMenu mainMenu) {
		this.menu = mainMenu;
	}

	public final void run() {
		try {
			this.menu.canvas.openUrl(GameMIDlet.upsellUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
