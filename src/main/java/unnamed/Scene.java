/*
 * Serves as the base for screens, with empty hooks for update, paint, events, show and hide, and a
 * fresh FrameConfig per instance. The static manager is shared by every scene, and sendSignal
 * routes through it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene 
{
	protected FrameConfig settings;  
	static SceneManager manager; 
	public static Object gameState;  
	boolean enabled = true;
	int mode = 0; 
	public Scene() 
	{    
		settings = new FrameConfig();
	}

	protected void onUpdate() {}

	protected void onPaint(Graphics g) {}

	protected void onEvent(int type) { }

	protected void onShow(boolean keepState) {}

	protected void onHide(boolean keepState) {}
	/**
	 * Does nothing until the static manager has been set.
	 */
	public static void sendSignal(int sceneId,boolean fresh){
		if(manager!=null)
			manager.signal(sceneId,fresh);
	}
}
