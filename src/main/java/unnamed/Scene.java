package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene 
{
	protected FrameConfig settings;  
	static SceneManager manager; 
	public static Object lock;  
	boolean enabled = true;
	int mode = 0; 
	public Scene() 
	{    
		settings = new FrameConfig();
	}

	protected void onUpdate() {}

	protected void onPaint(Graphics g) {}

	protected void onEvent(int type) { }

	protected void onVisible(boolean visible) {}

	protected void onFocus(boolean focus) {}
	public static void sendSignal(int i,boolean b){
		if(manager!=null)
			manager.signal(i,b);
	}
}
