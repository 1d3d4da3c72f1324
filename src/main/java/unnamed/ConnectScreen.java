/*
 * Runs scoreboard network work on a background thread and draws a "Connecting" animation until
 * that work reports a result. The caller sets the static request code before calling startWorker;
 * run() then acts on it: 7 loads the board, and 12 also submits the saved high score when a
 * non-empty midn was fetched. paintConnecting is called once per frame and polls the shared
 * ScoreBoardClient.status for one of three end strings. On seeing one it sets finished, and from
 * scene 12 it switches to scene 9.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConnectScreen extends Scene implements Runnable 
{
	private int dotTicks;  
	private String dots = ".";
	public  boolean finished;  
	public Thread worker;  
	private GameState  game;
	public static int request;

	public ConnectScreen(GameState game) 
	{    
		this.game = game;
	}
	
	public final void paintConnecting(Graphics g) 
	{
		try
		{
			// Cycles the dots: dots grows by one each paint and resets at five ticks, so the drawn
			// strings run "." through "....." and then start over.
			if(dotTicks > 4) { dotTicks = 0; dots = ".";} 
			GameCanvas.font.setFont(GameCanvas.smallFont);
			GameCanvas.font.drawString(g,"Connecting ", GameState.screenWidth >> 1, (GameState.screenHeight >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
			// The x position is the screen centre plus half the width of "Connecting", so the dots
			// start just right of the centred label.
			GameCanvas.font.drawString(g,new StringBuffer().append(" ").append(dots).toString(), (GameState.screenWidth >> 1) + ( GameCanvas.font.stringWidth("Connecting") >> 1), (GameState.screenHeight >> 1) - 10, Graphics.TOP | Graphics.LEFT);
			dotTicks++; 
			dots += ".";
			if(ScoreBoardClient.status.equals("YES")|| ScoreBoardClient.status.equals("NO") || ScoreBoardClient.status.equals("Connection Error."))
			{ 
                dotTicks = 0;
                dots = "";
                finished = true;
                // Only scene 12 moves on by itself, to scene 9, and it loads the large font first
                // if it is absent.
                if(GameState.scene == 12 ) {
					if(GameCanvas.largeFont == null)
					{
						GameCanvas.largeFont = ResourceLoader.loadTiles(2048);
					}
                	GameState.scene = 9;
                	game.updateSoftKeys();
                }
			} 
            game.drawSoftKeys(-1, 1, g);
		}
		catch(Exception e)
		{
		}
	}
	public final void run() 
	{
		try{    
	    switch (request) 
	    {
	    	case 7:  
	    		GameState.frameCount = 0;
	    		GameState.paused = false;
	    		ScoreBoardClient.status = "";
	    		// In case 7 the status is cleared before fetching; in case 12 it is cleared after
	    		// fetchMidn but before the submit and load.
	    		game.scoreBoard.fetchMidn();
	    		game.scoreBoard.loadScoreBoard();
	    		break;
	        
	        case 12:
	    		GameState.frameCount = 0;
	    		GameState.paused = false;
	            game.scoreBoard.fetchMidn();
	            ScoreBoardClient.status = "";
	            // The score is submitted only when fetchMidn produced a non-empty midn; the board
	            // is loaded either way.
	            if(ScoreBoardClient.midn != null && ScoreBoardClient.midn.length() > 0)
				{
					game.scoreBoard.submitScore(GameState.highScores.name, new StringBuffer().append(GameState.highScores.score).toString());
				}
                game.scoreBoard.loadScoreBoard();
	            break;
	    } 
		}catch(Exception e){
			System.out.println("Error "+e);
		}
	}
	public final void startWorker() 
	{
		try
		{
			worker = new Thread(this); 
			worker.start();  
			finished = false;
		}catch(Exception e){}
	}
}
