/*
 * Start-up scene that steps through logo screens by phase. Phase 2 shows a client logo when the
 * flag is exactly "true", then moves to phase 1 (logo), then to phase 3 (title with a blinking
 * prompt). Phase 4 shows a prompt with two soft keys; events 27 or 29 pick a frame delay and move
 * to phase 3. Event 21 in phase 3 leaves the splash. Each phase change calls onHide(false) then
 * onShow(false), which drops the old images and loads the new phase's images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class SplashScreen extends Scene {

	private GameState game;
	private int elapsed;
	/**
	 * 3600, in the same units as the timer deltas added to elapsed.
	 */
	private int splashDuration = 60 * 60;
	/**
	 * Static, so it is shared across instances; each constructor overwrites it.
	 */
	private static byte phase;
	private Image logo;
	private Image backdrop;
	/**
	 * Counts paints in phase 3 from 0 up to blinkLimit, then wraps to 0.
	 */
	private static int blinkTimer = 0;
	private static int blinkLimit = 20;

	public SplashScreen() {
		this.settings.looping = true;
		this.settings.intervalMs = 70;
		this.elapsed = 0;
		// Assumes Scene.gameState already holds a GameState; any other type fails this cast.
		this.game = (GameState) Scene.gameState;
		this.settings.enabled = true;
		if (GameMIDlet.clientLogoEnabled != null) {
			if (GameMIDlet.clientLogoEnabled.equals("true")) {
				phase = 2;
			} else {
				phase = 1;
			}
		} else {
			phase = 1;
		}
	}

	/**
	 * Only phases 3 and 4 react to events; other phases and unknown events are ignored.
	 */
	protected final void onEvent(int event) {
		switch (phase) {
			case 3:
				switch (event) {
					case 21:
						this.logo = null;
						Scene.sendSignal(1, true);
						GameState.shownSceneId = 1;
						return;
					default:
						return;
				}
			case 4:
				switch (event) {
					case 27:
						GameState.frameDelay = 10;
						GameCanvas.viewLoad = true;
						this.elapsed = 0;
						phase = 3;
						// onHide must come first: onShow loads an image only when the field is
						// null.
						onHide(false);
						onShow(false);
						return;
					case 29:
						GameCanvas.viewLoad = false;
						GameState.frameDelay = 11;
						this.elapsed = 0;
						phase = 3;
						onHide(false);
						onShow(false);
						break;
				}
			default:
		}
	}

	/**
	 * With keepState true the images are kept; otherwise they are released.
	 */
	public final void onHide(boolean keepState) {
		if (!keepState) {
			if (this.logo != null) {
				this.logo = null;
			}
			if (this.backdrop != null) {
				this.backdrop = null;
			}
		}
	}

	/**
	 * Resetting the timer stops the time spent hidden from counting as the first frame's delta.
	 */
	public final void onShow(boolean keepState) {
		GameState.timer.reset();
		if (!keepState) {
			if (phase == 1) {
				if (this.logo == null) {
					this.logo = ResourceLoader.loadImage(5120);
				}
				ResourceLoader.clearCache();
			} else if (phase == 2) {
				if (this.logo == null) {
					this.logo = ResourceLoader.loadImage(4096);
				}
				ResourceLoader.clearCache();
			} else if (phase == 3) {
				if (this.logo == null) {
					this.logo = ResourceLoader.loadImage(6145);
				}
				if (this.backdrop == null) {
					this.backdrop = ResourceLoader.loadImage(6144);
				}
				ResourceLoader.clearCache();
			} else if (phase == 4) {
				ResourceLoader.clearCache();
			}
		}
	}

	/**
	 * Clears the canvas pause flag and requests the start view before drawing.
	 */
	public final void onPaint(Graphics g) {
		if (GameCanvas.isPaused) {
			GameCanvas.isPaused = false;
			GameCanvas.showStartView = true;
		}
		switch (phase) {
		case 1:
			GameState.timer.tick();
			// A delta over 1000 is treated as a stall and not counted, so a resume does not skip
			// the logo. At 70-unit frames, about 52 paints reach 3600.
			if (GameState.timer.getLastDelta() > 1000) {
				this.elapsed = this.elapsed;
			} else {
				this.elapsed += GameState.timer.getLastDelta();
			}
			if (this.elapsed >= this.splashDuration) {
				this.elapsed = 0;
				phase = 3;
				// Leaving phase 1 also sets the soft-key images for text ids 2 and 3.
				this.game.leftSoftKey = GameState.getSoftKeyImage(2);
				this.game.rightSoftKey = GameState.getSoftKeyImage(3);
				onHide(false);
				onShow(false);
				return;
			}
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			BaseCanvas.drawImage(g, this.logo, GameState.screenWidth >> 1, GameState.screenHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
			return;
		case 2:
			GameState.timer.tick();
			if (GameState.timer.getLastDelta() > 1000) {
				this.elapsed = this.elapsed;
			} else {
				this.elapsed += GameState.timer.getLastDelta();
			}
			if (this.elapsed >= this.splashDuration) {
				this.elapsed = 0;
				phase = 1;
				onHide(false);
				onShow(false);
				return;
			}
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			BaseCanvas.drawImage(g, this.logo, GameState.screenWidth >> 1, GameState.screenHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
			return;
		case 3:
			g.setColor(0);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			BaseCanvas.drawImage(g, this.logo, GameState.screenWidth >> 1, GameState.screenHeight >> 1,
					Graphics.HCENTER | Graphics.VCENTER);
			// The cycle has 21 paints (0..20), and the prompt is drawn when the counter is 10 or
			// more, so 11 of them.
			if (blinkTimer < blinkLimit) {
				blinkTimer++;
			} else {
				blinkTimer = 0;
			}
			// The colour is still black here, so this strip blanks the area behind the backdrop.
			g.fillRect(0, GameState.screenHeight - this.backdrop.getHeight(),
					GameState.screenWidth, this.backdrop.getHeight());
			BaseCanvas.drawImage(g, this.backdrop, GameState.screenWidth >> 1, GameState.screenHeight,
					Graphics.HCENTER | Graphics.BOTTOM);
			// prompt text is shown during the second half of each blink period
			if (blinkTimer >= blinkLimit >> 1) {
				GameCanvas.font.setFont(GameCanvas.smallFont);
				// Right-aligned to the screen edge, 6 px from the top.
				GameCanvas.font.drawString(g, GameCanvas.texts.getString(8),
						GameState.screenWidth
								- GameCanvas.font.stringWidth(GameCanvas.texts.getString(8)),
						6, Graphics.TOP | Graphics.LEFT);
				return;
			}
			return;
		case 4:
			// Phase 4 draws a text prompt centred vertically, plus both soft keys.
			GameState.drawBackground(g);
			GameCanvas.font.setFont(GameCanvas.smallFont);
			GameCanvas.font.drawString(g, GameCanvas.texts.getString(9),
					GameState.screenWidth >> 1,
					(GameState.screenHeight - GameState.smallFontHeight) >> 1,
					Graphics.HCENTER | Graphics.TOP);
			this.game.drawSoftKeys(2, 3, g);
			return;
		default:
			return;
		}
	}
}
