/*
 * Handles end-of-game name entry and the high-score screens built on it. start seeds an empty name
 * and the score, and update polls the inherited text editor each frame. When editing ends,
 * insertRecord files the trimmed name into one of three local tables, picks the next scene and
 * saves. The tables are indexed by GameState.difficulty, which must therefore be 0 to 2
 * whenever they are read or drawn. loadRecords and saveRecords share one layout in record slot 1:
 * progress values from GameState and game, then every table slot as a string and a long, empty
 * slots included.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class HighScores extends TextInput {


    /**
     * Supplies soft-key drawing, the hardUnlocked flag and the ownedTiers array that are saved with the
     * scores, and the online score list read through game.scoreBoard.
     */
    private GameState game;

    /**
     * Static and reassigned by every constructor, so all tables share one row count: 8 on screens
     * taller than 250 pixels, otherwise 5.
     */
    public static int maxEntries = 5;

    /**
     * Indexed as records[table][rank]. After insertRecord's sort, rank 0 holds the highest score;
     * null marks an unused slot.
     */
    private TextRecord[][] records;

    /**
     * Score being entered; insertRecord stores it as the record's score.
     */
    public long score;

    private GameCanvas canvas;

    /**
     * Latest editor text; paintNameEntry draws it and places the cursor bar right after it.
     */
    public String name;

    /**
     * Start of the current cursor blink period, in milliseconds.
     */
    private long lastBlinkTime;

    /**
     * Length remembered once the text grows past maxLength; a later, shorter text restarts the
     * editor.
     */
    private int lastInputLength;

    /**
     * Arrow images for the title, loaded on first use by paintScreen and then kept.
     */
    private Image leftArrowOn;
    private Image leftArrow;
    private Image rightArrowOn;
    private Image rightArrow;

    /**
     * Set when a score is saved without going to the online scene 11. paintScreen then uses soft
     * key 7 instead of 1 on scene 6 and in the empty-table view.
     */
    public static boolean recordsChanged;

    /**
     * Counts paints that drew a highlighted arrow; above 5, the pressed flags are cleared so the
     * highlight ends.
     */
    private int highlightCount;

    public HighScores(GameCanvas canvas, GameState game) 
    {
        super(canvas);
        this.score = 0;
        this.name = "";
        this.lastInputLength = 0;
        this.highlightCount = 0;
        
        // maxEntries is chosen before records is allocated, so each table has exactly that many
        // slots.
        if (GameState.screenHeight > 250) 
        {
            maxEntries = 8;
        } 
        else 
        {
            maxEntries = 5;
        }
        
        this.canvas = canvas;
        this.records = new TextRecord[3][maxEntries];
        this.game = game;
    }

    public final void start(final long score) 
    {
        this.lastBlinkTime = System.currentTimeMillis();
        // cursorVisible drives the cursor bar, so the cursor shows as soon as entry starts.
        cursorVisible = true;
        this.score = score;
        begin("");
    }

    public final void update() 
    {
        // Nothing below runs on frames where pollInput reports the entry inactive, the blink timer
        // included.
        if (pollInput()) 
        {
            name = this.text;
            // Once the text grows past maxLength, its length is remembered. When the text later
            // becomes shorter than that, the editor is restarted with the current text and the
            // marker is cleared.
            if (name.length() > maxLength) 
            {
                this.lastInputLength = name.length();
            } 
            else if (this.lastInputLength > name.length()) 
            {
                this.lastInputLength = 0;
                begin(name);
            }
            
            // Editing has ended. A name that is empty or begins with a space is rejected and entry
            // restarts empty; otherwise the trimmed name and the score go into the table for
            // GameState.difficulty.
            if (!isActive()) 
            {
                name = getText();
                if (!name.equals("") && !" ".equals(new StringBuffer().append(name.charAt(0)).toString())) 
                {
                    insertRecord(name.trim(), this.score, GameState.difficulty);                    
                } 
                else 
                {
                    begin("");
                }
            }
            
            // Cursor blink, visible for roughly the first 500 ms of each second. Starting at time
            // t, a check after t+500 hides the cursor; one after t+1000 shows it again and
            // restarts the period.
            if ((System.currentTimeMillis() - this.lastBlinkTime) > 500L && cursorVisible)
            {
                cursorVisible = false;
            } 
            else if (System.currentTimeMillis() - this.lastBlinkTime > 1000L) 
            {
                this.lastBlinkTime = System.currentTimeMillis();
                cursorVisible = true;
            }
        }
    }

    public final void paintNameEntry(final Graphics g) 
    {
        // Height of a centered stack of title, score, prompt, name and footer rows with their
        // gaps; top is the top margin that centers this block.
        final int totalHeight = GameState.largeFontHeight * 2 + GameState.smallFontHeight + GameState.smallFontHeight + GameState.smallFontHeight * 2 + ScrollList.rowGap * 6;

        final int top = GameState.screenHeight - totalHeight >> 1;

        final String titleText = GameCanvas.texts.getString(36);

        final String scoreText = new StringBuffer().append(this.score).toString(); 
        
        final String promptText = GameCanvas.texts.getString(37);

        final String footerText = GameCanvas.texts.getString(32);
        
        int titleY;
        int scoreY;
        int promptY;
        int nameY;
        int footerY;

        // Chained row positions, each y being the previous one plus a row height and its gap. With
        // top=20, rowGap 4 and smallFontHeight 12, the rows fall at 24, 36, 56, 76 and 104.
        footerY = (nameY = (promptY = (scoreY = (titleY = top + ScrollList.rowGap) + GameState.smallFontHeight) + GameState.smallFontHeight + (ScrollList.rowGap << 1)) + GameState.smallFontHeight + (ScrollList.rowGap << 1)) + (GameState.smallFontHeight << 1) + ScrollList.rowGap;
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        // The name is left-anchored at a centered start, so the cursor bar can be placed at its
        // right end.
        final int nameX = GameState.screenWidth - GameCanvas.font.stringWidth(this.name) >> 1;
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        GameCanvas.font.drawString(g, titleText, GameState.screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER);
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        GameCanvas.font.drawString(g, scoreText, GameState.screenWidth >> 1, scoreY, Graphics.TOP | Graphics.HCENTER);
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        GameCanvas.font.drawString(g, promptText, GameState.screenWidth >> 1, promptY, Graphics.TOP | Graphics.HCENTER);
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        GameCanvas.font.drawString(g, this.name, nameX, nameY, Graphics.TOP | Graphics.LEFT);
        
        GameCanvas.font.drawString(g, footerText, GameState.screenWidth >> 1, footerY, Graphics.TOP | Graphics.HCENTER);
        
        if (this.cursorVisible) 
        {
            g.setColor(14993029);
            // A 2-pixel bar, one row high, right after the last character, drawn during the
            // visible half of the blink.
            BaseCanvas.drawBar(g, nameX + GameCanvas.font.stringWidth(this.name), nameY, 2, GameState.smallFontHeight);
        }
        
        // Soft key 5 is offered only when a name has been typed; -1 is passed otherwise.
        if (this.name.length() > 0) 
        {
            this.game.drawSoftKeys(5, 7, g);
        } 
        else 
        {
            this.game.drawSoftKeys(-1, 7, g);
        }
    }

    /**
     * Stores entryName with entryScore in table unless that exact pair is already there. It then
     * moves to scene 11 for an online submit (table 0 with a leader board enabled) or to scene 8,
     * sorts the table and saves.
     */
    private void insertRecord(final String entryName, final long entryScore, final int table) 
    {
        boolean save = false;
        // false when the same name and score are already stored
        boolean isNew = true;
        int i;
        for (i = 0; i < this.records[table].length; ++i) 
        {
            if (this.records[table][i] != null) 
            {
                if (this.records[table][i].text.equals(entryName) && this.records[table][i].score == entryScore) 
                {
                    isNew = false;
                    break;
                }
            }
        }
        // Fills the first empty slot and stops; the scene is set even when isNew is false and
        // nothing is inserted.
        for (i = 0; i < this.records[table].length; ++i) 
        {
            if (this.records[table][i] == null) 
            {
                if (isNew) 
                {
                    this.records[table][i] = new TextRecord();
                    this.records[table][i].text = entryName;
                    this.records[table][i].score = entryScore;
                }

                // Only table 0 goes to the online scene 11, and only when leaderBoardEnabled is
                // "true" and the URL is non-empty; startApp ensures that string is not null.
                if (table == 0) 
                {
                    if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) 
                    {                        
                        GameState.scene = 11;
                        GameState.getSoftKeyImage(GameState.scene);
                        
                    } 
                    else 
                    {
                        GameState.scene = 8;
                        GameState.getSoftKeyImage(GameState.scene);
                        recordsChanged = true;                        
                    }
                } 
                else 
                {
                    GameState.scene = 8;
                    GameState.getSoftKeyImage(GameState.scene);
                    recordsChanged = true;                    
                }
                
                save = true;
                break;
            }
            
            // Reached only when every slot is filled, since an empty slot breaks out of the loop
            // earlier.
            if (i == this.records[table].length - 1) 
            {
                // The table is kept in descending order, so the last slot holds the lowest score.
                // With 500, 400, 300, 200, 100, a new 250 replaces 100, and the sort below gives
                // 500, 400, 300, 250, 200. A score not above the lowest is dropped.
                if (isNew && this.records[table][i].score < entryScore) 
                {
                    this.records[table][i].text = entryName;
                    this.records[table][i].score = entryScore;
                }

                if (table == 0) 
                {
                    if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) 
                    {
                        GameState.scene = 11;
                        GameState.getSoftKeyImage(GameState.scene);
                    } 
                    else 
                    {
                        GameState.scene = 8;
                        GameState.getSoftKeyImage(GameState.scene);                                                
                        recordsChanged = true;
                    }
                } 
                else 
                {
                    GameState.scene = 8;
                    GameState.getSoftKeyImage(GameState.scene);
                    recordsChanged = true;                    
                }
                
                save = true;
            }
        }
        
        // Exchange sort into descending score order. Pairs involving a null slot are skipped, so
        // empty slots stay where they are.
        for (int j = 0; j < this.records[table].length; ++j) 
        {
            for (int k = j + 1; k < this.records[table].length; ++k) 
            {
                if (this.records[table][j] != null && this.records[table][k] != null) 
                {
                    if (this.records[table][j].score < this.records[table][k].score) 
                    {
                        final TextRecord textRecord = this.records[table][j];
                        this.records[table][j] = this.records[table][k];
                        this.records[table][k] = textRecord;
                    }
                }
            }
        }
        
        // The loop above always sets save, since it either finds an empty slot or reaches the last
        // one, so every insertion attempt is saved.
        if (save) 
        {
            this.saveRecords();
        }
        
        if (GameCanvas.largeFont == null) 
        {
            GameCanvas.largeFont = ResourceLoader.loadTiles(2048);
        }
    }

    /**
     * scene is the scene number: 6 and 8 show a local table and 7 and 9 the online list, paired with
     * manager mode 1 and 2 respectively.
     */
    public final void paintScreen(final Graphics g, final int scene) 
    {
        final int centerX = GameState.screenWidth >> 1;
        final int centerY = GameState.screenHeight >> 1;        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        
        final int letterHeight = GameCanvas.font.textHeight("A");
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        
        final int lineHeight = GameCanvas.font.getHeight();
        
        // Column layout: the name column is as wide as a sample string, followed by an
        // eleven-space gap and a score column as wide as "99999". tableWidth is the total width,
        // and startX centers it.
        final int gapWidth = GameCanvas.font.stringWidth("           ");
        final int nameWidth = GameCanvas.font.stringWidth("pemra");
        final int scoreWidth = GameCanvas.font.stringWidth("99999");
        final int tableWidth = gapWidth + nameWidth + scoreWidth;         
        
        final int titleY = 0 + (GameState.margin >> 1);
        // First table row y: below the title by the font ascent plus two line heights.
        final int firstRowY = titleY + letterHeight + lineHeight * 2;
        final int startX = GameState.screenWidth - tableWidth >> 1;
        
        int titleTextId = 0;
        String recordsTitle = "";  

        if (scene == 6 && this.canvas.manager.getCurrentId() == 1
        ||  scene == 8 && this.canvas.manager.getCurrentId() == 2) 
        {
            // Title text 62, 63 or 64 for tables 0 to 2, and 45 for any other difficulty.
            titleTextId = 45;
            switch (GameState.difficulty) 
            {
                case 0: 
                {
                    titleTextId = 62;
                    break;
                }

                case 1: 
                {
                    titleTextId = 63;
                    break;
                }

                case 2: 
                {
                    titleTextId = 64;
                    break;
                }
            }
            
            if (scene == 6 && this.canvas.manager.getCurrentId() == 1) 
            {
                recordsTitle = this.canvas.getText(titleTextId);
            } 
            else 
            {
                recordsTitle = this.canvas.getText(titleTextId);
            }
        } 
        else if (scene == 7 && this.canvas.manager.getCurrentId() == 1
                    || scene == 9 && this.canvas.manager.getCurrentId() == 2) 
        {
            // The online title appears only when the client status is "YES"; otherwise the title
            // stays empty and the column headers are skipped too.
            if (ScoreBoardClient.status.equals("YES")) 
            {
                recordsTitle = this.canvas.getText(48);
            } 
            else 
            {
                recordsTitle = "";
            }
        }
        
        GameCanvas.font.setFont(GameCanvas.smallFont);        
        GameCanvas.font.drawString(g, recordsTitle.toUpperCase(), GameState.screenWidth >> 1, titleY + 5, Graphics.TOP | Graphics.HCENTER);
        
        // Browse arrows flank a local table title only, never the online title, and not on scene
        // 8.
        if (!recordsTitle.equals("") && !recordsTitle.toUpperCase().equals(GameCanvas.texts.getString(48).toUpperCase()) && scene != 8) 
        {
            final int halfTitleWidth = GameCanvas.font.stringWidth(recordsTitle) >> 1;
            if (this.leftArrowOn == null) 
            {
                this.leftArrowOn = ResourceLoader.loadImage(35840);
            }
            if (this.leftArrow == null) 
            {
                this.leftArrow = ResourceLoader.loadImage(35841);
            }
            if (this.rightArrowOn == null) 
            {
                this.rightArrowOn = ResourceLoader.loadImage(35842);
            }
            if (this.rightArrow == null) 
            {
                this.rightArrow = ResourceLoader.loadImage(35843);
            }
            // The arrows sit at half the title width plus two arrow widths from the center, level
            // with the title row.
            final int arrowOffset = halfTitleWidth + (this.rightArrow.getWidth() << 1);
            final int arrowY = titleY + (GameState.largeFontHeight - this.leftArrow.getHeight() >> 1);
            
            // A pressed arrow is drawn in its highlighted form, and each highlighted draw counts
            // toward highlightCount.
            if (MainMenu.pressedLeft) {
                
                BaseCanvas.drawImage(g, this.leftArrowOn, (GameState.screenWidth >> 1) - arrowOffset, arrowY + 5, Graphics.TOP | Graphics.LEFT);
                ++this.highlightCount;             
            }
            else {
                BaseCanvas.drawImage(g, this.leftArrow, (GameState.screenWidth >> 1) - arrowOffset, arrowY + 5, Graphics.TOP | Graphics.LEFT);                
            }
            
            if (MainMenu.pressedRight) {
                
                BaseCanvas.drawImage(g, this.rightArrowOn, (GameState.screenWidth >> 1) + arrowOffset - 1, arrowY + 5, Graphics.TOP | Graphics.RIGHT);
                ++this.highlightCount;              
            }
            else {
                BaseCanvas.drawImage(g, this.rightArrow, (GameState.screenWidth >> 1) + arrowOffset, arrowY + 5, Graphics.TOP | Graphics.RIGHT);                
            }
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            
            // After six highlighted draws, counted across both arrows, the pressed flags are
            // cleared.
            if (this.highlightCount > 5) {
                MainMenu.pressedLeft = false;
                MainMenu.pressedRight = false;
                this.highlightCount = 0;        
            }
        }
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        
        final String nameHeader = this.canvas.getText(35);
        final int nameHeaderWidth = GameCanvas.font.stringWidth(nameHeader);
        
        final String scoreHeader = this.canvas.getText(42);
        final int scoreHeaderWidth = GameCanvas.font.stringWidth(scoreHeader);
        
        // Header text 35 is centered over the name column and header text 42 over the score
        // column, one line above the first row.
        final int nameHeaderX = startX + (nameWidth - nameHeaderWidth >> 1);
        final int scoreHeaderX = startX + nameWidth + gapWidth + (scoreWidth - scoreHeaderWidth >> 1);
        if (!recordsTitle.equals("")) 
        {
            GameCanvas.font.drawString(g, nameHeader, nameHeaderX, firstRowY - lineHeight, Graphics.TOP | Graphics.LEFT);
            
            GameCanvas.font.drawString(g, scoreHeader, scoreHeaderX, firstRowY - lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        
        // The table view needs at least one local record for scenes 6 and 8, and a non-zero
        // game.scoreBoard.count for scenes 7 and 9; otherwise a message is shown instead.
        if (scene != 6 && scene != 8 || this.records[GameState.difficulty][0] != null) 
        {
            if (scene != 7 && scene != 9 || this.game.scoreBoard.entryCount != 0) 
            {
                if (scene == 6 && this.canvas.manager.getCurrentId() == 1 || scene == 8 && this.canvas.manager.getCurrentId() == 2) 
                {
                    for (int rank = 0; rank < this.records[GameState.difficulty].length; ++rank) 
                    {
                        if (this.records[GameState.difficulty][rank] != null) 
                        {
                            GameCanvas.font.setFont(GameCanvas.smallFont);
                            
                            // Names are centered on the name header and scores are right-aligned
                            // to the table's right edge. For example, startX 20, tableWidth 130
                            // and a 28-pixel score give x = 122.
                            GameCanvas.font.drawString(g, this.records[GameState.difficulty][rank].text, nameHeaderX + (nameHeaderWidth >> 1), firstRowY + lineHeight * rank, Graphics.TOP | Graphics.HCENTER);
                            
                            final int scoreX = startX + tableWidth - GameCanvas.font.stringWidth(new StringBuffer().append(this.records[GameState.difficulty][rank].score).toString());
                            GameCanvas.font.drawString(g, new StringBuffer().append(this.records[GameState.difficulty][rank].score).toString(), scoreX, firstRowY + lineHeight * rank, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    
                    // Scene 8 always uses soft key 7; scene 6 uses 7 after a local save and 1
                    // otherwise.
                    if (scene == 8) 
                    {
                        this.game.drawSoftKeys(-1, 7, g);
                    } 
                    else if (scene == 6) 
                    {
                        if (recordsChanged) 
                        {
                            this.game.drawSoftKeys(-1, 7, g);
                        } 
                        else 
                        {
                            this.game.drawSoftKeys(-1, 1, g);
                        }
                    }
                } 
                else if (scene == 7 && this.canvas.manager.getCurrentId() == 1
                        || scene == 9 && this.canvas.manager.getCurrentId() == 2) 
                {
                    if (ScoreBoardClient.status.equals("YES")) 
                    {
                        // Only the first count entries of the online list are drawn, with the
                        // name at the left edge and the score right-aligned.
                        for (int j = 0; j < this.game.scoreBoard.rows.length; ++j) 
                        {
                            if (this.game.scoreBoard.rows[j] != null && j < this.game.scoreBoard.entryCount) 
                            {
                                GameCanvas.font.setFont(GameCanvas.smallFont);
                                GameCanvas.font.drawString(g, this.game.scoreBoard.rows[j].text, startX, firstRowY + lineHeight * j, Graphics.TOP | Graphics.LEFT);
                                final int scoreX = startX + tableWidth - GameCanvas.font.stringWidth(new StringBuffer().append(this.game.scoreBoard.rows[j].score).toString());
                                GameCanvas.font.drawString(g, new StringBuffer().append(this.game.scoreBoard.rows[j].score).toString(), scoreX, firstRowY + lineHeight * j, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        
                        if (scene == 9) 
                        {
                            this.game.drawSoftKeys(-1, 7, g);
                        } 
                        else if (scene == 7) 
                        {
                            this.game.drawSoftKeys(-1, 1, g);
                        }
                    } 
                    else 
                    {                        
                        // Any status other than "YES" clears the screen to black and shows the
                        // status text centered.
                        g.setColor(0);
                        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                        
                        GameCanvas.font.setFont(GameCanvas.smallFont);
                        GameCanvas.font.drawString(g, ScoreBoardClient.status, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);

                        if (scene == 9) 
                        {
                            this.game.drawSoftKeys(-1, 7, g);
                        } 
                        else if (scene == 7) 
                        {
                            this.game.drawSoftKeys(-1, 1, g);
                        }
                    }
                }
            } 
            else if (ScoreBoardClient.status.equals("YES") && (scene == 7 || scene == 9) || scene == 6 || scene == 8) 
            {
                GameCanvas.font.setFont(GameCanvas.smallFont);                
                final int messageY = centerY - GameCanvas.font.getHeight();
                
                GameCanvas.font.drawString(g, GameCanvas.texts.getString(40), centerX, messageY, Graphics.TOP | Graphics.HCENTER);
                
                if (scene == 6 || scene == 7) 
                {
                    if (recordsChanged) 
                    {
                        this.game.drawSoftKeys(-1, 7, g);
                    } 
                    else 
                    {
                        this.game.drawSoftKeys(-1, 1, g);
                    }
                } 
                else 
                {                    
                    this.game.drawSoftKeys(7, -1, g);
                }
            } 
            else 
            {
                GameCanvas.font.setFont(GameCanvas.smallFont);
                // The status is wrapped to the screen width and centered vertically by its line
                // count times its line height.
                GameCanvas.textBlock.layoutText(GameCanvas.font, ScoreBoardClient.status, GameState.screenWidth);
                GameCanvas.textBlock.drawText(g, GameState.screenWidth - GameCanvas.textBlock.getWidth() >> 1, GameState.screenHeight - GameCanvas.textBlock.getLineCount() * GameCanvas.textBlock.getLineHeight() >> 1, Graphics.TOP | Graphics.HCENTER);                
                if (scene == 6 || scene == 7) 
                {
                    this.game.drawSoftKeys(-1, 1, g);
                } 
                else 
                {
                    this.game.drawSoftKeys(-1, 7, g);
                }
            }
        } 
        else 
        {
            // Reached only for scenes 6 and 8 with an empty local table, so this condition always
            // holds and message 40 is shown.
            if (ScoreBoardClient.status.equals("YES") && (scene == 7 || scene == 9) || scene == 6 || scene == 8) 
            {
                GameCanvas.font.setFont(GameCanvas.smallFont);                
                final int messageY = centerY - GameCanvas.font.getHeight();
                
                GameCanvas.font.drawString(g, GameCanvas.texts.getString(40), centerX, messageY, Graphics.TOP | Graphics.HCENTER);
                
                if (scene == 6 || scene == 7) 
                {
                    if (recordsChanged) 
                    {
                        this.game.drawSoftKeys(-1, 7, g);
                    } 
                    else 
                    {
                        this.game.drawSoftKeys(-1, 1, g);
                    }
                    
                } 
                else 
                {                    
                    this.game.drawSoftKeys(7, -1, g);
                }
            } 
            else 
            {
                GameCanvas.font.setFont(GameCanvas.smallFont);
                GameCanvas.textBlock.layoutText(GameCanvas.font, ScoreBoardClient.status, GameState.screenWidth);
                GameCanvas.textBlock.drawText(g, GameState.screenWidth - GameCanvas.textBlock.getWidth() >> 1, GameState.screenHeight - GameCanvas.textBlock.getLineCount() * GameCanvas.textBlock.getLineHeight() >> 1, Graphics.TOP | Graphics.HCENTER);                
                if (scene == 6 || scene == 7) 
                {
                    this.game.drawSoftKeys(-1, 1, g);
                } 
                else 
                {
                    this.game.drawSoftKeys(-1, 7, g);
                }
            }
        }
    }

    /**
     * Reads slot 1 back in the exact order saveRecords writes it; any change to one method must be
     * matched in the other.
     */
    public final void loadRecords() 
    {
        // The read cursor is reset before the stream is opened, so reading starts at the first
        // byte.
        BaseCanvas.readOffset = 0;
        if ((BaseCanvas.readBuffer = BaseCanvas.loadSlot(1)) != null) 
        {
            GameState.gameInProgress = BaseCanvas.readBoolean();
            GameState.difficulty = BaseCanvas.readByte();
            GameState.level = BaseCanvas.readByte();
            this.game.hardUnlocked = BaseCanvas.readBoolean();
            GameState.money = BaseCanvas.readLong();
            
            for (int i = 0; i < this.game.ownedTiers.length; ++i) 
            {
                this.game.ownedTiers[i] = BaseCanvas.readBoolean();
            }
            
            for (int j = 0; j < 3; ++j) 
            {
                for (int k = 0; k < this.records[j].length; ++k) 
                {
                    final String text = BaseCanvas.readString();
                    final long savedScore = BaseCanvas.readLong();
                    // Empty names mark unused slots and are skipped. Only null slots are filled,
                    // so records already in memory are never overwritten.
                    if (!text.equals("") && this.records[j][k] == null) 
                    {
                        this.records[j][k] = new TextRecord();
                        this.records[j][k].text = text;
                        this.records[j][k].score = savedScore;
                    }
                }
            }
        } 
        else 
        {
            // No saved data: progress goes to defaults with only ownedTiers[0] set. Existing records
            // are blanked to an empty name and 0 but left non-null.
            GameState.difficulty = 0;
            GameState.level = 0;
            GameState.money = 0L;
            this.game.hardUnlocked = false;
            this.game.ownedTiers[0] = true;
            for (int index = 1; index < this.game.ownedTiers.length; ++index) 
            {
                this.game.ownedTiers[index] = false;
            }
            for (int l = 0; l < 3; ++l) 
            {
                for (int n = 0; n < this.records[l].length; ++n) 
                {
                    if (this.records[l][n] != null) 
                    {
                        final TextRecord record;
                        (record = this.records[l][n]).text = "";
                        record.score = 0L;
                    }
                }
            }
            
            GameState.gameInProgress = false;
        }
    }

    /**
     * Resets progress and drops every record in memory only; nothing reaches storage until
     * saveRecords runs.
     */
    public final void clearRecords() 
    {
        GameState.level = 0;
        GameState.difficulty = 0;
        GameState.level = 0;
        this.game.hardUnlocked = false;
        GameState.money = 0L;
        GameState.gameInProgress = false;
        this.game.ownedTiers[0] = true;
        for (int index = 1; index < this.game.ownedTiers.length; ++index) 
        {
            this.game.ownedTiers[index] = false;
        }
        
        for (int i = 0; i < 3; ++i) 
        {
            for (int j = 0; j < this.records[i].length; ++j) 
            {
                if (this.records[i][j] != null) 
                {
                    this.records[i][j] = null;
                }
            }
        }
    }

    public final void saveRecords() 
    {
        // Each save starts a fresh 512-byte buffer with the write offset at 0.
        BaseCanvas.writeOffset = 0;
        BaseCanvas.writeBuffer = new byte[512];
        BaseCanvas.writeBoolean(GameState.gameInProgress);
        BaseCanvas.writeByte(GameState.difficulty);
        BaseCanvas.writeByte(GameState.level);
        BaseCanvas.writeBoolean(this.game.hardUnlocked);
        BaseCanvas.writeLong(GameState.money);
        
        for (int i = 0; i < this.game.ownedTiers.length; ++i) 
        {
            BaseCanvas.writeBoolean(this.game.ownedTiers[i]);
        }
        
        for (int j = 0; j < 3; ++j) 
        {
            for (int k = 0; k < this.records[j].length; ++k) 
            {
                if (this.records[j][k] != null) 
                {
                    BaseCanvas.writeString(this.records[j][k].text);
                    BaseCanvas.writeLong(this.records[j][k].score);
                } 
                else 
                {
                    BaseCanvas.writeString("");
                    BaseCanvas.writeLong(0L);
                }
            }
        }
        
        // The whole buffer goes to slot 1, the slot that loadRecords opens.
        BaseCanvas.saveSlot(1, BaseCanvas.writeBuffer);
    }

    /**
     * Resets progress only. Records, difficulty, gameInProgress and hardUnlocked are kept, and
     * nothing is saved.
     */
    public final void resetState() 
    {
        GameState.level = 0;
        GameState.money = 0L;
        this.game.ownedTiers[0] = true;
        for (int i = 1; i < this.game.ownedTiers.length; ++i) 
        {
            this.game.ownedTiers[i] = false;
        }
    }

    /**
     * Top score of the current table, or 0 when the table is empty; relies on insertRecord keeping
     * rank 0 highest.
     */
    public final long getTopScore() 
    {
        if (this.records[GameState.difficulty][0] != null) 
        {
            return this.records[GameState.difficulty][0].score;
        }
        return 0L;
    }
}
