/*
 * Runs the application lifecycle. The first startApp builds the game canvas, reads the descriptor
 * properties into static fields and then shows the canvas; later startApp calls only resume it.
 * The leader board, more-games, upsell and cheat settings are normalized here, so other classes
 * can read the leader board strings without null checks. pauseApp and destroyApp forward to the
 * canvas, so they assume startApp has already run once.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.GameCanvas;
import unnamed.StringPool;

public class GameMIDlet extends MIDlet 
{
    /**
     * Created on the first startApp; a non-null value is what marks later startApp calls as
     * resumes.
     */
    private BaseCanvas gameDisplay;
    
    /**
     * Set in the constructor, so it is available before startApp reads properties through it.
     */
    public static GameMIDlet instance;
    
    public static boolean cheatEnabled;

    public static boolean paused;
    
    /**
     * True only when the wap type is 2, the upsell property is "true" in any case, and the upsell
     * URL has more than one character.
     */
    public static boolean upsellEnabled;

    public static String upsellUrl;    

    private boolean upsellAllowed;

    /**
     * Read from the prefixed property, falling back to the plain one; 0 when neither exists. Only
     * the value 2 lets upsell be enabled.
     */
    private int wapType;

    /**
     * Never null once startApp has run. It becomes "" when this property is missing or when
     * MIDN-URL is missing, and HighScores compares it with "true".
     */
    public static String leaderBoardEnabled;

    public static String leaderBoardUrl;

    // the "more games" name
    public static String moreGamesName;

    public static String clientLogoEnabled;

    public static String midletVersion;

    private static boolean initialized;
    
    public GameMIDlet() 
    {        
        instance = this;
        upsellAllowed = false;
        wapType = 0;
    }

    public final void startApp() 
    {
        if (gameDisplay == null) 
        {
            // The canvas is built before the properties are read, so during its construction the
            // static settings below still hold their defaults.
            gameDisplay = new GameCanvas(this);

            leaderBoardEnabled = instance.getAppProperty("LeaderBoard-Enabled");
            leaderBoardUrl = instance.getAppProperty("LeaderBoard-URL");
            String midnUrl = instance.getAppProperty("MIDN-URL");

            if (leaderBoardEnabled == null) 
            {
                leaderBoardEnabled = "";
                System.out.println("ddd");
            }

            if (leaderBoardUrl == null) {
                leaderBoardUrl = "";
            }

            // without a MIDN-URL the leader board is switched off
            if (midnUrl == null) {
                leaderBoardEnabled = "";
                leaderBoardUrl = "";
            }

            // read in value
            moreGamesName = instance.getAppProperty("More-Games-Name");

            // A value of one character or fewer is treated the same as a missing property.
            if (moreGamesName == null) {
                moreGamesName = null;
            } else if (moreGamesName.length() <= 1) {
                moreGamesName = null;
            }

            // midlet version
            midletVersion = instance.getAppProperty("MIDlet-Version");

            clientLogoEnabled = instance.getAppProperty("Client-Logo-Enabled");

            {
                String wapTypeProp;

                wapTypeProp = instance.getAppProperty("Glu-Wap-Type");
                if (wapTypeProp == null) 
                {
                    // First we look for the glu properties. If
                    // they don't exists then we use the downgraded
                    // version.
                    wapTypeProp = instance.getAppProperty("Wap-Type");
                }

                if (wapTypeProp != null) {
                    // Surrounding spaces are trimmed first; a value that is not an integer makes
                    // Integer.parseInt throw NumberFormatException out of startApp.
                    wapType = Integer.parseInt(wapTypeProp.trim());
                } else {
                    wapType = 0;
                }
            }

            {
                String upsellEnabledString;

                upsellEnabledString = instance.getAppProperty("Glu-Upsell-Enabled");
                if (upsellEnabledString == null) 
                {
                    upsellEnabledString = instance.getAppProperty("Upsell-Enabled");
                }

                // Unlike the cheat flag below, this check ignores case, so "TRUE" also allows
                // upsell.
                if ((upsellEnabledString != null) && StringPool.equalsIgnoreCase(upsellEnabledString, "true")) 
                {
                    upsellAllowed = true;
                }
            }

            upsellUrl = null;

            {
                upsellUrl = instance.getAppProperty("Glu-Upsell-URL");
                if (upsellUrl == null) 
                {
                    upsellUrl = instance.getAppProperty("Upsell-URL");
                }
            }

            // Build with wap type not enabled turns off upsell by default,
            // even if upsell was requested.
            if ((wapType != 2) || !upsellAllowed || (upsellUrl == null)) 
            {
                upsellEnabled = false;
            } 
            else if (upsellUrl.length() > 1) 
            {
                // A URL of zero or one character leaves upsellEnabled unchanged, which on the
                // first start is its default false.
                upsellEnabled = true;
            }

            {
                String cheatEnabledString;

                cheatEnabledString = instance.getAppProperty("Cheat-Enabled");
                // Only the exact lowercase string "true" turns this flag on.
                if ((cheatEnabledString == null) || !cheatEnabledString.equals("true")) 
                {
                    cheatEnabled = false;
                } 
                else 
                {
                    cheatEnabled = true;
                }
            }

            paused = false;

            // The canvas is shown only after every static setting is filled in.
            Display.getDisplay(this).setCurrent(gameDisplay);
        } 
        else 
        {
            // Resume path: the existing canvas is told it is visible again instead of being
            // rebuilt.
            gameDisplay.showNotify();
        }
    }

    public static GameMIDlet getInstance() 
    {
        return instance;
    }
    
    public void pauseApp() 
    {
        // Assumes startApp has already created the canvas; before that, gameDisplay is null.
        gameDisplay.hideNotify();
    }

    public void destroyApp(boolean unconditional) 
    {
        gameDisplay.shutdown(3);
    }
}
