/*
 * Runs the main menu scene as a set of numbered screens drawn through one ScrollList, with the
 * shown screen id kept in the static currentScreen. onShow loads fonts and images, creates the
 * list and ConnectScreen when absent, sizes the page table and calls showScreen. showScreen fills
 * in the page for one screen and refreshes the soft-key images. onEvent turns event codes into
 * cursor moves, text scrolling, back navigation, difficulty cycling or handleAction, which runs
 * the screen's effect and then opens the selected item's target screen. showScreen and onEvent use
 * menus, so onShow must have run with keepState false first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * A Scene subclass whose per-screen behaviour is chosen by switching on currentScreen in painting,
 * input and actions.
 */
public final class MainMenu extends Scene {
    private GameState game;
    /**
     * Static, so it outlives instances; onShow reopens whatever screen was last shown, and it is
     * the index into menus.pages.
     */
    public static int currentScreen;
    GameCanvas canvas;
    private ScrollList menus;
    private ConnectScreen connectScreen;
    /**
     * Set only in onEvent, when screen 6 cycles the difficulty down or up; nothing in this class
     * clears them.
     */
    public static boolean pressedLeft;
    public static boolean pressedRight;
    
    /**
     * Uses the shared Scene.gameState cast to GameState, asks for updates every 70 ms and puts the
     * saved menu cursor back at the first item.
     */
    public MainMenu() {
        this.game = (GameState)Scene.gameState;
        this.settings.intervalMs = 70L;
        this.settings.enabled = true;
        this.canvas = GameCanvas.instance;
        GameState.menuCursor = 0;
    }

    /**
     * A screen of -1 falls back to screen 0 and forces a page reset. Each case sets up its own
     * page and text, and the soft-key images are set at the end for every screen.
     */
    private void showScreen(int screen, boolean resetPage) {
        if (screen == -1) {
            screen = 0;
            currentScreen = 0;
            resetPage = true;
        }
        currentScreen = screen;
        // visibleRows is set to 1 in onShow before the list exists.
        this.menus.setVisibleCount(ScrollList.visibleRows);
        this.menus.mode = 0;
        if (resetPage) {
            // handleAction passes true only when moving to a different screen, so showing the same
            // screen again keeps its cursor.
            this.menus.pages[screen].reset();
        }
        // Tells ConnectScreen which screen the connection is for, before any case starts the
        // worker.
        ConnectScreen.request = screen;
        switch (screen) {
            default:
                break;
            // Wraps text 66 to the screen width less four row gaps. The block height is twice the
            // text height times the line count, plus two gaps, and textBlockY centres it. Example:
            // height 10, 3 lines, gap 4 gives 68; on a 240 pixel screen Y is (240-68)>>1 = 86.
            case 9: {
                GameCanvas.font.setFont(GameCanvas.smallFont);
                GameCanvas.textBlock.layoutText(GameCanvas.font, GameCanvas.texts.getString(66), GameState.screenWidth - (ScrollList.rowGap << 2));
                GameCanvas.font.setFont(GameCanvas.smallFont);
                ScrollList.textBlockHeight = (GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollList.rowGap << 1);
                ScrollList.textBlockY = GameState.screenHeight - ScrollList.textBlockHeight >> 1;
                this.menus.setPage(screen, null, null, -1, -1, 0, 0, 0, 2, 3);
                break;
            }
            // Same centred text layout as screen 9, using text 70, with a different fourth setPage
            // argument.
            case 14: {
                GameCanvas.font.setFont(GameCanvas.smallFont);
                GameCanvas.textBlock.layoutText(GameCanvas.font, GameCanvas.texts.getString(70), GameState.screenWidth - (ScrollList.rowGap << 2));
                GameCanvas.font.setFont(GameCanvas.smallFont);
                ScrollList.textBlockHeight = (GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollList.rowGap << 1);
                ScrollList.textBlockY = GameState.screenHeight - ScrollList.textBlockHeight >> 1;
                this.menus.setPage(screen, null, null, 18, -1, 0, 0, 0, 2, 3);
                break;
            }
            // Centred layout of text 0x2b; on selection handleAction starts scene 2.
            case 13: {
                GameCanvas.font.setFont(GameCanvas.smallFont);
                GameCanvas.textBlock.layoutText(GameCanvas.font, GameCanvas.texts.getString(0x2b), GameState.screenWidth - (ScrollList.rowGap << 2));
                GameCanvas.font.setFont(GameCanvas.smallFont);
                ScrollList.textBlockHeight = (GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollList.rowGap << 1);
                ScrollList.textBlockY = GameState.screenHeight - ScrollList.textBlockHeight >> 1;
                this.menus.setPage(screen, null, null, -1, -1, 0, -1, 5, 2, 3);
                break;
            }
            // Centred layout of text 0x17; selecting this screen in handleAction exits the
            // application.
            case 4: {
                GameCanvas.font.setFont(GameCanvas.smallFont);
                GameCanvas.textBlock.layoutText(GameCanvas.font, GameCanvas.texts.getString(0x17), GameState.screenWidth - (ScrollList.rowGap << 2));
                ScrollList.textBlockHeight = (GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollList.rowGap << 1);
                ScrollList.textBlockY = GameState.screenHeight - ScrollList.textBlockHeight >> 1;
                this.menus.setPage(screen, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            }
            // Opening this list resets the difficulty to 0 and clears recordsChanged. The list
            // follows the same order as the other list screens: computeBounds, then setPage, then
            // setPageItems.
            case 8: {
                GameState.difficulty = 0;
                HighScores.recordsChanged = false;
                int[] actions = {6, 7};
                int[] labels = {45, 48};
                int itemCount = labels.length;
                this.menus.computeBounds(itemCount);
                this.menus.setPage(screen, labels, actions, -1, -1, itemCount, -1, 0, 0, 1);
                this.menus.setPageItems(screen, labels, itemCount);
                break;
            }
            // The page is set before the worker starts, so onPaint can show the connecting view on
            // the next frame.
            case 7: {
                this.menus.setPage(screen, null, null, 48, -1, 0, -1, 8, -1, 1);
                this.connectScreen.startWorker();
                break;
            }
            // Marking the connection finished makes onPaint draw the high-score view. A null flag
            // is checked before equals is called. Only the text "true" together with a non-empty
            // URL picks the 45/8 arguments; any other case uses 17/0.
            case 6: {
                this.connectScreen.finished = true;
                if (GameMIDlet.leaderBoardEnabled == null) {
                    this.menus.setPage(screen, null, null, 17, -1, 0, -1, 0, -1, 1);
                    break;
                }
                if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                    this.menus.setPage(screen, null, null, 45, -1, 0, -1, 8, -1, 1);
                    break;
                }
                this.menus.setPage(screen, null, null, 17, -1, 0, -1, 0, -1, 1);
                break;
            }
            // The three labels 62, 63 and 64 are the textIds that handleAction maps to difficulty
            // 0, 1 and 2.
            case 5: {
                int[] labels = {0x3e, 0x3f, 0x40};
                int[] actions = {-1, -1};
                int itemCount = labels.length;
                this.menus.computeBounds(itemCount);
                this.menus.setPage(screen, labels, actions, -1, -1, itemCount, -1, 0, 0, 1);
                this.menus.setPageItems(screen, labels, itemCount);
                break;
            }
            // The line budget is the panel height less two margins, divided by 1.25 times the
            // small font height. Example: font 12 gives a line height of 15; a 200 panel with
            // margin 10 leaves 180, so 12 lines.
            case 3: {
                String aboutText = new StringBuffer(String.valueOf(GameCanvas.texts.getString(0x1d))).append("\n").append(GameCanvas.texts.getString(0x1e)).append(GameMIDlet.midletVersion).append("\n").append(GameCanvas.texts.getString(0x1f)).toString();
                int lineHeight = GameState.smallFontHeight + (GameState.smallFontHeight >> 2);
                int usableHeight = Layout.panelHeight - (GameState.margin << 1);
                int lineCount = usableHeight / lineHeight;
                this.canvas.scrollingText.setText(aboutText, lineCount);
                this.menus.setPage(screen, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;
            }
            // Builds the help text from texts 0x18, 0x19 and 0x1b and sizes it the same way as the
            // about screen.
            case 2: {
                String helpText = new StringBuffer(String.valueOf(GameCanvas.texts.getString(0x18))).append(GameCanvas.texts.getString(0x19)).append("\n\n").append(GameCanvas.texts.getString(0x1b)).toString();
                int lineHeight = GameState.smallFontHeight + (GameState.smallFontHeight >> 2);
                int usableHeight = Layout.panelHeight - (GameState.margin << 1);
                int lineCount = usableHeight / lineHeight;
                this.canvas.scrollingText.setText(helpText, lineCount);
                this.menus.setPage(screen, null, null, 15, -1, 0, -1, 0, -1, 1);
                break;
            }
            // Four item sets, chosen by whether upsell is on and whether a game is in progress.
            // The values in actions are screen ids handled by this switch: 5, 8, 2, 3 and so on.
            case 0: {
                if (GameMIDlet.upsellEnabled) {
                    if (GameState.gameInProgress) {
                        int[] labels = {12, 18, 67, 17, 15, 16};
                        int[] actions = {13, 14, 9, 8, 2, 3};
                        // At level 0 the first entry opens difficulty selection (screen 5) instead
                        // of screen 13.
                        if (GameState.level == 0) {
                            actions[0] = 5;
                        }
                        // The leaderboard entry opens list screen 8 when the leaderboard is on and
                        // has a URL, and otherwise opens the high-score screen 6. The other three
                        // variants below repeat this choice.
                        if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                            actions[3] = 8;
                        } else {
                            actions[3] = 6;
                        }
                        int itemCount = labels.length;
                        this.menus.computeBounds(itemCount);
                        this.menus.setPage(screen, labels, actions, -1, -1, itemCount, -1, -1, 0, 19);
                        this.menus.setPageItems(screen, labels, itemCount);
                    } else {
                        int[] labels = {12, 18, 17, 15, 16};
                        int[] actions = {5, 14, 8, 2, 3};
                        if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                            actions[2] = 8;
                        } else {
                            actions[2] = 6;
                        }
                        int itemCount = labels.length;
                        this.menus.computeBounds(itemCount);
                        this.menus.setPage(screen, labels, actions, -1, -1, itemCount, -1, -1, 0, 19);
                        this.menus.setPageItems(screen, labels, itemCount);
                    }
                    break;
                }
                if (GameState.gameInProgress) {
                    int[] labels = {12, 67, 17, 15, 16};
                    int[] actions = {13, 9, 8, 2, 3};
                    if (GameState.level == 0) {
                        actions[0] = 5;
                    }
                    if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                        actions[2] = 8;
                    } else {
                        actions[2] = 6;
                    }
                    int itemCount = labels.length;
                    this.menus.computeBounds(itemCount);
                    this.menus.setPage(screen, labels, actions, -1, -1, itemCount, -1, -1, 0, 19);
                    this.menus.setPageItems(screen, labels, itemCount);
                    break;
                }
                int[] labels = {12, 17, 15, 16};
                int[] actions = {5, 8, 2, 3};
                if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                    actions[1] = 8;
                } else {
                    actions[1] = 6;
                }
                int itemCount = labels.length;
                this.menus.computeBounds(itemCount);
                this.menus.setPage(screen, labels, actions, -1, -1, itemCount, -1, -1, 0, 19);
                this.menus.setPageItems(screen, labels, itemCount);
                break;
            }
        }
        // currentScreen equals screen here, so the soft keys match the page just set up.
        this.game.leftSoftKey = GameState.getSoftKeyImage(this.menus.pages[currentScreen].leftCommand);
        this.game.rightSoftKey = GameState.getSoftKeyImage(this.menus.pages[currentScreen].rightCommand);
    }

    /**
     * With keepState false the list and connect screen are dropped, and onShow builds them again
     * on the next show.
     */
    public final void onHide(boolean keepState) {
        System.out.println("In suspend");
        if (!keepState) {
            this.menus = null;
            this.connectScreen = null;
        }
    }

    /**
     * All setup runs only when keepState is false; if state is kept, the existing objects and
     * screen stay as they were.
     */
    public final void onShow(boolean keepState) {
        if (!keepState) {
            GameState.shownSceneId = 1;
            GameCanvas.smallFont = ResourceLoader.loadTiles(3072);
            GameState.arrowImage = ResourceLoader.loadImage(8192);
            GameCanvas.font.setFont(GameCanvas.smallFont);
            // The font height is stored as a byte, so a height above 127 would wrap around.
            GameState.smallFontHeight = (byte) GameCanvas.font.getHeight();
            if (this.canvas.splash != null) {
                this.canvas.splash = null;
                System.out.println("Logo null");
            }
            // Must be set before showScreen, which copies it into the list's visible count.
            ScrollList.visibleRows = 1;
            if (this.menus == null) {
                this.menus = new ScrollList(this.game);
            }
            // Like the list, the ConnectScreen is reused if it still exists and is created only
            // after onHide has dropped it.
            if (this.connectScreen == null) {
                this.connectScreen = new ConnectScreen(this.game);
            }

            // Each image and the large font is loaded only if it is missing, so a scene shown
            // again keeps what is already loaded.
            if (this.menus.background == null) {
                this.menus.background = ResourceLoader.loadImage(8194);
            }
            if (GameCanvas.largeFont == null) {
                GameCanvas.largeFont = ResourceLoader.loadTiles(2048);
            }
            if (this.menus.lockIcon == null) {
                this.menus.lockIcon = ResourceLoader.loadImage(8193);
            }
            GameCanvas.smallFont = ResourceLoader.loadTiles(3072);
            // Makes room for the page slots before showScreen indexes pages by screen id, which
            // here runs up to 14.
            this.menus.setPageCount(8, 15);
            // Calls showScreen without a reset, then puts the saved GameState.menuCursor back on
            // the reopened page.
            showScreen(currentScreen, false);
            this.menus.pages[currentScreen].selected = GameState.menuCursor;
        }
    }

    /**
     * Fills the screen black every frame, then draws the current screen over it.
     */
    public final void onPaint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

        switch (currentScreen) {
            default:
                this.menus.paintItem(graphics, currentScreen);
                break;
            case 0:
            case 5:
                this.menus.paintItem(graphics, currentScreen);
                break;
            // The connection screens show the connecting view until connectScreen.finished is set,
            // either by showScreen(6) or by unshown worker code, and after that the high-score
            // screen.
            case 7:
            case 6:
                GameState.drawBackground(graphics);

                if (!this.connectScreen.finished) {
                    this.connectScreen.paintConnecting(graphics);
                } else {
                    System.out.println("interface menu help ..........    ");
                    GameState.highScores.paintScreen(graphics, currentScreen);
                }
                break;
        }
    }

    /**
     * Keeps the difficulty within 0..2 by wrapping: 2 plus 1 gives 3, which becomes 0; 0 minus 1
     * gives -1, which becomes 2.
     */
    private static int cycleDifficulty(int step) {
        GameState.difficulty += step;
        if (GameState.difficulty < 0) {
            GameState.difficulty = 2;
        } else if (GameState.difficulty > 2) {
            GameState.difficulty = 0;
        }
        return GameState.difficulty % 3;
    }

    /**
     * Codes 24/6 and 1/18 scroll text on screens 2 and 3 or move the cursor on list screens 0, 5
     * and 8. Code 29 goes back, 27 and 21 select, and 5/22 and 2/20 change the difficulty on
     * screen 6.
     */
    protected final void onEvent(int event) {
        switch (event) {
            default:
                break;
            case 24:
            case 6:
                if (currentScreen == 2 || currentScreen == 3) {
                    canvas.scrollingText.scroll(false);
                    return;
                }
                if (currentScreen == 0 || currentScreen == 5 || currentScreen == 8) {
                    menus.moveCursorDown(currentScreen);
                    return;
                }
                break;
            case 29:
                // After records change, back returns straight to screen 0 and ignores the page's
                // own back target.
                if (HighScores.recordsChanged) {
                    showScreen(0, false);
                    HighScores.recordsChanged = false;
                    canvas.scrollingText.setText("", 0);
                    break;
                }
                // Leaving screen 13 clears the high-score state and ends the game in progress
                // before navigating.
                if (currentScreen == 13) {
                    GameState.highScores.resetState();
                    GameState.gameInProgress = false;
                }
                // On screen 0 with a right command, back opens screen 4, whose action exits the
                // application. Elsewhere back follows the page's back target and resets the frame
                // counter and connection state first.
                if ((menus.pages[currentScreen].rightCommand != -1) && (currentScreen == 0)) {
                    showScreen(4, false);
                } else if (menus.hasBackTarget(currentScreen)) {
                    GameState.frameCount = 0;
                    connectScreen.finished = false;
                    connectScreen.worker = null;
                    GameState.paused = true;
                    showScreen(menus.getBackTarget(currentScreen), false);
                }
                // Clears the scrolling text on every back press, so help and about text are
                // rebuilt when reopened.
                canvas.scrollingText.setText("", 0);
                break;
            case 27:
                handleAction();
                break;
            // On the text screens 9, 4, 13 and 14 only event 27 selects; event 21 is ignored
            // there.
            case 21:
                if (currentScreen != 9)
                if (currentScreen != 4)
                if (currentScreen != 13) 
                if (currentScreen != 14) {
                handleAction();
                }
                break;
            case 1:
            case 18:
                if (currentScreen == 2 || currentScreen == 3) {
                    canvas.scrollingText.scroll(true);
                    return;
                }
                if (currentScreen == 0 || currentScreen == 5 || currentScreen == 8) {
                    menus.moveCursorUp(currentScreen);
                    return;
                }
                break;
            // Changes the difficulty only on screen 6; on any other screen these events do
            // nothing.
            case 5:
            case 22:
                switch (MainMenu.currentScreen) {
                    case 6:
                        GameState.difficulty = (byte) cycleDifficulty(1);
                        pressedRight = true;
                        break;
                }

                break;
            case 2:
            case 20:
                switch (MainMenu.currentScreen) {
                    case 6:
                        GameState.difficulty = (byte) cycleDifficulty(-1);
                        pressedLeft = true;
                        break;
                }

                break;
        }
    }
    
    /**
     * Runs the effect for the current screen first and then moves on if the selected item has an
     * action. Order matters: case 0 clears recordsChanged before the move to a new screen.
     */
    private void handleAction() {
        switch (currentScreen) {
            default:
                break;
            case 14: {
                // The upsell thread starts before exitApp is called.
                new Thread(new UpsellTask(this)).start();
                GameCanvas.exitApp();
                break;
            }
            // Clears the high-score state and game progress, then saves the records.
            case 9: {
                GameState.highScores.resetState();
                GameState.gameInProgress = false;
                GameState.highScores.saveRecords();
                GameState.gameInProgress = false;
                break;
            }
            case 4: {
                GameCanvas.exitApp();
                break;
            }
            case 13: {
                GameState.shownSceneId = 2;
                Scene.sendSignal(2, true);
                break;
            }
            case 5: {
                // The textIds -1 and -2 are skipped; 62, 63 and 64 start scene 2 with difficulty
                // 0, 1 or 2. The hard level (64) does nothing unless hardUnlocked is set.
                if (this.menus.items[this.menus.pages[currentScreen].selected].textId != -1 && this.menus.items[this.menus.pages[currentScreen].selected].textId != -2) {
                    switch (this.menus.items[this.menus.pages[currentScreen].selected].textId) {
                        case 62: {
                            GameState.difficulty = 0;
                            GameState.shownSceneId = 2;
                            Scene.sendSignal(2, true);
                            break;
                        }
                        case 63: {
                            GameState.difficulty = 1;
                            GameState.shownSceneId = 2;
                            Scene.sendSignal(2, true);
                            break;
                        }
                        case 64: {
                            if (this.game.hardUnlocked) {
                                GameState.difficulty = 2;
                                GameState.shownSceneId = 2;
                                Scene.sendSignal(2, true);
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 0: {
                // Only textId 17 has an effect here: it clears recordsChanged so that back from
                // the next screen uses the normal back target.
                if (this.menus.items[this.menus.pages[currentScreen].selected].textId == -1 || this.menus.items[this.menus.pages[currentScreen].selected].textId == -2) break;
                switch (this.menus.items[this.menus.pages[currentScreen].selected].textId) {
                    case 17: {
                        HighScores.recordsChanged = false;
                        break;
                    }
                }
                break;
            }
        }
        // The page is reset only when the target is a different screen, so selecting an item that
        // points to its own screen keeps the cursor.
        if (this.menus.hasAction(currentScreen)) {
            int target = this.menus.getSelectedAction(currentScreen);
            this.showScreen(target, target != currentScreen);
        }
    }

    /**
     * Called on each update tick; it clears the loading flag so the menu counts as loaded.
     */
    public final void onUpdate() {
        GameState.loading = false;
    }

}
