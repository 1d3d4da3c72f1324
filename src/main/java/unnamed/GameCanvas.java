/*
 * Acts as the game's top-level canvas. update() polls keys and forwards presses and releases to
 * the SceneManager. draw() either advances the staged loading sequence by one step per frame, or
 * draws the scenes and pads each frame to about 80 ms. Loading steps depend on earlier ones: the
 * screen size is read at step 0, state and manager are built at 4, fonts at 5–6, texts and records
 * at 7, the splash config at 8, scenes at 9, and the splash is shown at 10. A screen not 128
 * pixels wide stops all of this and shows a rotate prompt instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public final class GameCanvas extends BaseCanvas 
{
	public static BitmapFont font;
	public SceneManager manager;
	private GameState state;
	private boolean running;
	private boolean showLoading; 
	private boolean isBuild;
	public static boolean showStartView = false;
	public static boolean isPaused      = false;
	private int loadPercent             = 0;
	private boolean loading;
	public static boolean viewLoad      = false;
	public static GameCanvas instance;
	public ScrollingText scrollingText;

	// true while the screen is not 128 pixels wide
	private static boolean wrongWidth = false;
	public SplashScreen splash;
	private FrameConfig config;
	/**
	 * Last frame delta read from GameState.timer, used to compute the sleep that pads the frame.
	 */
	private int frameTime;
	
	public static SpriteCell largeFont[]; 
	public static SpriteCell smallFont[];
	public static StringPool texts; 
	public static TextBlock textBlock;

	
	public GameCanvas(MIDlet midlet) 
	{
		super(midlet);
		instance = this;
		loading = true;
		isPaused = false;
		GameState.loadStep = 0;                                                                                   
	}

	// type 1 pauses, type 2 resumes
	public final void handleEvent(int type) 
	{
  		if(type == 1) {
  			// While loading, the manager may not exist yet, so a pause only sets isPaused; the
  			// manager is paused only after loading and when not full screen.
  			if(!loading && !GameState.fullScreen) {
  				manager.pause();
  			}
  			if(loading) isPaused = true; 
  		}
  		else if(type == 2){
  			resumeDisplay();
  			// No resume happens while the start view is up, because update() resumes on the first
  			// key press then; none happens while loading or in scene 10 either.
  			if(!showStartView && !loading && GameState.scene != 10){
  				manager.resume(); 
  			}
  		}
  		super.handleEvent(type);
	}
	public final void update() 
	{
		int width = getWidth();
		// the game only runs on a screen 128 pixels wide
		if(128 != width) {
            // Events are sent only when the width state changes, so one pause goes out on leaving
            // width 128 and one resume on returning. Keys are cleared on return so that presses
            // made while rotated are dropped.
            if(!wrongWidth)
				sendEvent(1);
			wrongWidth = true;
		}
		else {
			if(wrongWidth){
				sendEvent(2);                
				clearKeys();
			}
			wrongWidth = false;
		}
		if(!running || 128 != width) return;
		// Scene 10 gets no key input at all; its keys are cleared every frame.
		if(GameState.scene != 10){
			pollKeys();
				// Presses are dropped while loading or while the start view is shown. Releases
				// below are still forwarded, so a key held across that change still gets its
				// release.
				if(!loading && !showStartView) {
				if(isKeyPressed((byte) 27)) manager.keyPressed(27);
				if(isKeyPressed((byte) 29)) manager.keyPressed(29);
				if(isKeyPressed((byte) 1)) manager.keyPressed(1);
				if(isKeyPressed((byte) 6)) manager.keyPressed(6);
				if (isKeyPressed((byte) 2)) manager.keyPressed(2);
				if (isKeyPressed((byte) 5))  manager.keyPressed(5);
				if (isKeyPressed((byte) 16))	manager.keyPressed(16);
				if (isKeyPressed((byte) 17))	manager.keyPressed(17);
				if (isKeyPressed((byte) 18))	manager.keyPressed(18);
				if (isKeyPressed((byte) 19))  manager.keyPressed(19);
				if (isKeyPressed((byte) 20))  manager.keyPressed(20);
				// Key codes 21 and 8 both reach the manager as 21; the release handling below does
				// the same.
				if (isKeyPressed((byte) 21) || isKeyPressed((byte) 8)) manager.keyPressed(21);
				if (isKeyPressed((byte) 22)) manager.keyPressed(22);
				if (isKeyPressed((byte) 23)) manager.keyPressed(23);
				if (isKeyPressed((byte) 24)) manager.keyPressed(24);
				if (isKeyPressed((byte) 25)) manager.keyPressed(25);
    			if (isKeyPressed((byte) 3)) manager.keyPressed(3);
    			if (isKeyPressed((byte) 10)) manager.keyPressed(10);
    			if (isKeyPressed((byte) 4)) manager.keyPressed(4);
    			// Key 26 is forwarded and also raises event 3 on the base canvas.
    			if (isKeyPressed((byte) 26))  {
    				manager.keyPressed(26);
    				sendEvent(3);
    			}
			}
			// The first key of any kind dismisses the start view and resumes the scenes.
			if(showStartView && isAnyKeyPressed()) {
				showStartView = false;
				manager.resume(); 
			}
			if(isKeyReleased((byte) 27)) manager.keyReleased(27);
			if(isKeyReleased((byte) 29)) manager.keyReleased(29);
			if(isKeyReleased((byte) 1)) manager.keyReleased(1);
			if(isKeyReleased((byte) 6)) manager.keyReleased(6);
			if (isKeyReleased((byte) 2)) manager.keyReleased(2);
			if (isKeyReleased((byte) 5))  manager.keyReleased(5);
			if (isKeyReleased((byte) 16))	manager.keyReleased(16);
			if (isKeyReleased((byte) 17))	manager.keyReleased(17);
			if (isKeyReleased((byte) 18))	manager.keyReleased(18);
			if (isKeyReleased((byte) 19))  manager.keyReleased(19);
			if (isKeyReleased((byte) 20))  manager.keyReleased(20);
			if (isKeyReleased((byte) 21) || isKeyReleased((byte) 8)) manager.keyReleased(21);
			if (isKeyReleased((byte) 22)) manager.keyReleased(22);
			if (isKeyReleased((byte) 23)) manager.keyReleased(23);
			if (isKeyReleased((byte) 24)) manager.keyReleased(24);
			if (isKeyReleased((byte) 25)) manager.keyReleased(25);
		}
		else clearKeys();
	}
	
	public final void draw(Graphics g) 
	{
		int screenWidth  = getWidth();
		int screenHeight = getHeight();
		if(!wrongWidth && 128 == screenWidth) { 
			if(!loading) {
				if(showStartView){
					g.setColor(0xffffff);
					g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
					font.setFont(smallFont);
					// The text is centred vertically with the large font's height, although the
					// small font is the one set.
					font.drawString(g,texts.getString(8),GameState.screenWidth >> 1, (GameState.screenHeight - GameState.largeFontHeight) >> 1,Graphics.TOP | Graphics.HCENTER);
					return;
				}
				if(running) {
					manager.draw(g); 
					frameTime = GameState.timer.getLastDelta();
		            // Frames are padded to 80 ms: a 30 ms delta sleeps 50 ms. A delta of 0, or 80
		            // or more, adds no sleep.
		            if(frameTime > 0 && frameTime < 80){
		            	sleepMs = 80 - frameTime;
		                try{
		                    Thread.sleep(sleepMs);	
		                }catch(Exception te){
		                }
		            }	
				}
			}
			else {
					g.setColor(0x000000);
					g.fillRect(0, 0, screenWidth, screenHeight);
					// Step 0 stores the canvas size in GameState before any later step or the
					// progress bar reads it.
					if(GameState.loadStep == 0) {
						GameState.screenWidth  = (short) getCanvasWidth();
						GameState.screenHeight = (short) getCanvasHeight();    
					}
					// Step 4 must come before 7 and 9, which call state.initialize and
					// manager.addScene.
					if(GameState.loadStep == 4) {
						isBuild = false;
	                    showStartView = false;
						state = new GameState();
		                manager = new SceneManager();
		                manager.init(5,state);
					}
					// Font tiles from steps 5 must exist before step 6 measures their heights with
					// the BitmapFont.
					if(GameState.loadStep == 5){
						smallFont = ResourceLoader.loadTiles(3072);
						largeFont = ResourceLoader.loadTiles(2048);
					}
					
					if(GameState.loadStep == 6){
		                font = new BitmapFont();
		                font.setFont(smallFont);
		                GameState.smallFontHeight = (byte) font.getHeight(); 
		                font.setFont(largeFont);
		                GameState.largeFontHeight = (byte) font.getHeight(); 
					}
				
					if(GameState.loadStep == 7) {
						textBlock = new TextBlock(this);
						state.initialize();
						scrollingText = new ScrollingText(this);
                        GameState.highScores.loadRecords(); 
					}
					if(GameState.loadStep == 8) {
						config = new FrameConfig();
						config.looping = true;
						config.paused  = true;
						config.intervalMs  = 70;
					}
					// Scene ids: 0 is the splash, using the step-8 config; 1 and 2 take null
					// configs.
					if(GameState.loadStep == 9) {
		                splash  = new SplashScreen();
						manager.addScene(0,splash,config);
						manager.addScene(1,new MainMenu(),null);
						manager.addScene(2,new GameScreen(),null);
					}
					// After step 10 running is true, and the remaining steps up to 20 only draw
					// the bar.
					if(GameState.loadStep == 10) {
						manager.showScene(0,true);	
						GameState.shownSceneId = 0;
						showLoading = false;
						running = true;
					}
					g.setColor(0x000000);
					g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
					// The step advances after its work, then the percentage is step*100/20:
					// leaving step 10 gives 11*5 = 55%. The frame that raises the step to 20
					// reaches 100% and ends loading.
					if(GameState.loadStep < 100) GameState.loadStep += 1;
					loadPercent = GameState.loadStep * 100 /20 ;
					if(loadPercent >= 100){
						loadPercent = 100;
					}
					g.setColor(0xffffff);
					// For a 128-wide screen: outer width 100*(128/100)+4 = 104, barX =
					// (128-104)>>1 = 12. The fill is loadPercent*(104/100), so at most 100 px
					// inside the 102 px inner frame.
					int outerBarWidth = 100 * (GameState.screenWidth / 100) + 4;
					int outerBarHeight = 15;
					int barX = (GameState.screenWidth - outerBarWidth) >> 1; 
					// The bar's top sits 40 px above the screen bottom.
					int barY = GameState.screenHeight - 30 - 10;
					g.setColor(0x414141);
					fillRounded(g,barX,barY,outerBarWidth,outerBarHeight,15,15);
					g.setColor(0xE4C685);
					fillRounded(g,barX+1,barY+1,outerBarWidth-2,outerBarHeight-2,13,13);
					g.setColor(0x000000);
					fillRounded(g,barX+2,barY+2,loadPercent * (outerBarWidth / 100),outerBarHeight-4,11,11);   
					if(loadPercent >= 100) {
						loading = false;
						GameState.loadStep = 0;
					}
			}
		}
		else 
		{
	        // The rotate prompt uses the raw canvas size and the system font, not the loaded
	        // bitmap font.
	        g.setClip(0, 0, screenWidth, screenHeight);
	        g.setColor(0x000000);
	        g.fillRect(0, 0, screenWidth, screenHeight); 
	        g.setColor(0xffffff);
	        g.setColor(0xFFFFFF);       
	        g.drawString("Please rotate the screen", screenWidth >> 1, (screenHeight >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
	        g.drawString("to view this application", screenWidth >> 1, (screenHeight >> 1) + 15, Graphics.TOP | Graphics.HCENTER); 
		}
	} 
	private static int sleepMs = 0;
	/**
	 * Exits by calling destroyApp(false) on the MIDlet instance.
	 */
	public static void exitApp() 
	{
		GameMIDlet.getInstance().destroyApp(false);
	}
}
