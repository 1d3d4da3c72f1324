/*
 * Keeps scenes in an array by id and runs one current scene, passing it show, hide, key and frame
 * calls. init must run first, since it sizes the array and sets the statics every Scene shares.
 * signal only records a requested switch; draw performs it at the start of the next frame, then
 * sleeps to hold the scene's frame interval before updating and painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SceneManager {
	private Scene[] scenes;
	private Scene current;
	private int currentId;
	private int nextScene = -1;
	private boolean nextFresh;
	private long lastDraw;

	public SceneManager() {
	}

	public void init(int capacity, Object shared) {
		scenes = new Scene[capacity];
		Scene.gameState = shared;
		Scene.manager = this;
	}

	public void addScene(int id, Scene scene, FrameConfig config) {
		if (config != null) {
			scene.settings = config;
		}
		scenes[id] = scene;
	}

	public void showScene(int id, boolean fresh) {
		currentId = id;
		current = scenes[id];
		// onShow gets the inverse of fresh; pause and resume pass true.
		current.onShow(!fresh);
	}

	public void signal(int id, boolean fresh) {
		nextFresh = fresh;
		nextScene = id;
	}

	public void pause() {
		current.onHide(true);
	}

	public void resume() {
		current.onShow(true);
	}

	public void keyPressed(int id) {
		current.onEvent(id);
	}

	public void keyReleased(int id) {
	}

	public void draw(Graphics g) {
		if (nextScene != -1) {
			int id = nextScene;
			nextScene = -1;
			// The switch happens here, between frames, so a scene never changes during its own
			// update or paint; the outgoing scene's onHide gets the same inverted flag as the
			// incoming onShow.
			current.onHide(!nextFresh);
			showScene(id, nextFresh);
		}
		// With intervalMs 50 and 20 ms since the last frame, wait is 30 and the thread sleeps 30
		// ms; a late frame gives zero or less and no sleep.
		long wait = current.settings.intervalMs - (System.currentTimeMillis() - lastDraw);
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
		}
		lastDraw = System.currentTimeMillis();
		current.onUpdate();
		current.onPaint(g);
	}

	public int getCurrentId() {
		return currentId;
	}
}
