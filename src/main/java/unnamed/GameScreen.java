/*
 * Runs one game screen as a state machine keyed on GameState.scene: menus, a tank shop, briefings,
 * an intro, results, name entry, the scoreboard and a turn-based tank battle. Each frame onPaint
 * draws the current scene and then advances it, while onEvent and handleKey turn key codes into
 * menu moves, aiming, purchases and scene changes. The battle loads one numbered step per frame,
 * and step 10 calls reset, which relies on every earlier step. reset registers this screen as
 * listener of both tank groups, and onShotFired, onUnitHit and onUnitDestroyed launch shells,
 * switch turns and end the round. shell.direction (1 player, -1 enemy) marks whose shot flies and
 * also steers camera pans.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class GameScreen extends Scene implements InputListener {
    /**
     * Shared GameCanvas instance taken in the constructor; used for getText lookups and for the
     * scrolling text on menu page 2.
     */
    private GameCanvas textCanvas;
    /**
     * Static, so the list and its per-page cursor state are shared by every GameScreen; built in
     * onShow and set to null in onHide unless state is kept.
     */
    private static ScrollList menuList;
    /**
     * Scene.gameState cast once when the screen is built; it supplies owned tiers, soft-key
     * drawing and the hardUnlocked flag.
     */
    private GameState game = (GameState) Scene.gameState;
    /**
     * Page of menuList shown in scene 2; page 4 is drawn by drawShop instead of as list rows, and
     * page 2 shows scrolling text.
     */
    private static int menuIndex;
    /**
     * Outcome of the latest shell.collide call in checkCollisions; 1 marks a hit and sends the
     * damage action to that tank.
     */
    private int hitResult;
    private boolean playerWon;
    /**
     * Set by onUnitDestroyed when one side has no tanks left; the next onPaint then frees battle
     * images and picks a results scene from playerWon.
     */
    private boolean roundOver;
    /**
     * Set once GameState.level reaches LevelTables.levelCount after a win; drawResults then shows
     * the final headline.
     */
    private boolean allLevelsDone;
    /**
     * Cleared on a win so scene 18 saves the advanced level exactly once; while it is false, the
     * save at load step 6 also runs and sets it.
     */
    private boolean progressSaved;
    /**
     * Lets scene 18 paint its results for one frame before the level advance is saved.
     */
    private boolean resultShown;
    /**
     * When set, drawWorld shows text messageId in a framed banner for 20 painted frames, counted
     * by messageTimer.
     */
    private boolean showMessage;
    private int messageId;
    /**
     * Player tank group, built at load step 3 and set to null by releaseScene(4); results scenes
     * still read its bonusHits, streaks and turns after battle images are freed.
     */
    private UnitController playerTanks;
    private Battler enemyTanks;
    private ConnectScreen connectScreen;
    private PixelPoint aim;
    /**
     * The single projectile. Its direction is 1 for the player's shot and -1 for the enemy's, and
     * scrollMap reuses the same value as its pan direction.
     */
    private BodyMover shell;
    private byte introStep;
    /**
     * left and top are added to world coordinates to get screen coordinates, so scrolling right or
     * down makes them more negative; right and bottom hold half-screen thresholds read by
     * updateCamera.
     */
    private Edges camera;
    /**
     * Rebuilt by updateCamera on each step; bit 2 scrolls horizontally and 0x10 or 0x20 scroll
     * vertically, while the other set bits leave the view still.
     */
    private int cameraMode;
    /**
     * World y of the ground line, one and a half screens down; the world is this tall, and
     * screenHeight - groundY is the lowest scroll value camera.top is given.
     */
    public static int groundY;
    /**
     * World width, four screens; the enemy tanks and base are placed in the last screen.
     */
    private int worldWidth;
    /**
     * Barrel angle in degrees, 45 after resetShot; player keys add or subtract
     * LevelTables.angleStep only while it is below 80 or above 15, and the enemy AI ramps this
     * same field toward its aim angle.
     */
    private int angle;
    /**
     * Shot power, 40 after resetShot; player keys keep it between 40 and 160 in steps of 10, and
     * drawPower scales it against 160.
     */
    private int power;
    /**
     * Win bonus, 200 per level number counted from one; set in computeReward.
     */
    private int levelBonus;
    private Image groundImage;
    private AnimationSet playerBase;
    private PixelPoint playerBasePos;
    private AnimationSet enemyBase;
    private PixelPoint enemyBasePos;
    /**
     * Barrel sprite plus one angle frame per tank on each side; the frame index grows as the angle
     * grows.
     */
    private Barrels barrels;
    /**
     * World positions of each tank's barrel, rebuilt in reset; barrel drawing and shot launches
     * start from them.
     */
    private PixelPoint[] playerBarrelPos, enemyBarrelPos;
    /**
     * panning runs a two-way sweep driven by scrollMap and ends once both panReachedEnd and
     * panReturned are set; autoScroll then glides the view a quarter screen at each turn start.
     */
    private boolean panning, panReachedEnd, panReturned, autoScroll;
    private SpriteImage arrowSprite;
    /**
     * browsedTier is the tier on show in the shop (0 to 2); selectedTier sets how many player
     * tanks load, tier plus one.
     */
    private byte selectedTier, browsedTier;
    private SpriteImage tankIcons;
    private Image shopFrame, starImage, buttonImage, lockImage;
    /**
     * Whose turn it is: 0 player, 1 enemy; set only by reset and nextTurn.
     */
    private byte turn;
    /**
     * Frames the banner has been shown; set to 0 whenever a message starts.
     */
    private byte messageTimer;
    private Image powerFrame;
    private Image powerFill;
    private SpriteImage shadeSprite;
    /**
     * Each side has one bonus target, drawn as frame 4 of the shell strip and removed after its
     * first hit.
     */
    private boolean playerBonusTaken, enemyBonusTaken;
    private short playerBonusX, playerBonusY, enemyBonusX, enemyBonusY;
    /**
     * Bonus-hit sequence: flashTimer counts frames, flashCount counts flashes, and after the third
     * the shooter's opponents are struck.
     */
    private boolean flashing;
    private byte flashCount, flashTimer;
    /**
     * True while the explosion sprite plays over a bonus target; battle updates pause until its
     * last frame.
     */
    private boolean exploding;
    private Sprite explosion;
    /**
     * Intro page 0 swings the barrel up while true and down while false, flipping at either end
     * frame.
     */
    private boolean barrelRising;
    /**
     * Intro page index advanced by key presses; a press past page 1 ends the intro.
     */
    private byte introPage;
    private Sprite introTank;
    /**
     * Loading bar fill in percent, five per load step.
     */
    private int loadPercent;

    public GameScreen() {
        GameCanvas.viewLoad = true;
        textCanvas = GameCanvas.instance;
    }

    /*
     * Called when the level begins. Resets scroll state and places both
     * tank rows, their barrels, bases and the two bonus targets.
     */
    private void reset() {
        // Layout tables are placed relative to the screen size minus 128; on a 176x208 screen the
        // offsets are 48 in x and 80 in y.
        int layoutOffsetY = GameState.screenHeight - 128;
        int layoutOffsetX = GameState.screenWidth - 128;
        GameState.levelReward = 0L;
        turn = 0;
        // A 240-pixel screen width gives a 960-pixel world, and a 320-pixel screen height gives
        // groundY 480.
        worldWidth = GameState.screenWidth << 2;
        groundY = GameState.screenHeight + (GameState.screenHeight >> 1);

        // Screen x is world x plus camera.left, so -screenWidth/4 shifts the view a quarter screen
        // right of the world start.
        camera.left = -GameState.screenWidth >> 2;
        camera.top = GameState.screenHeight - groundY;

        panning = false;
        panReturned = false;
        panReachedEnd = false;
        introStep = 0;

        //Enemy Tank position
        enemyTanks.reset();
        for (int i = 0; i < enemyTanks.sprites.length; i++) {
            // Enemy layout x lands in the world's last screen: world 960, screen 240, offset 112
            // and table x 50 give 960 - (240 - 50 - 112) = 882.
            enemyTanks.rects[i].x = worldWidth - (GameState.screenWidth - Layout.enemyTankX[i] - layoutOffsetX);
            // Layout y lands in the bottom screen above groundY: groundY 480, screen 320, offset
            // 192 and table y 20 give 480 - (320 - 212) = 372.
            enemyTanks.rects[i].y = groundY - (GameState.screenHeight - (Layout.enemyTankY[i] + layoutOffsetY));
            // The sprite's bounds are kept equal to the rectangle that checkCollisions tests.
            enemyTanks.sprites[i].getBounds().set(enemyTanks.rects[i].x, enemyTanks.rects[i].y, enemyTanks.rects[i].width, enemyTanks.rects[i].height);
            enemyTanks.dispatchAction((byte) 0, i);
            // Health starts from the per-slot table, which drawHealthBars also uses as the
            // full-bar value.
            enemyTanks.health[i] = LevelTables.enemyHealth[i];
            enemyTanks.visible[i] = true;
        }
        // The turn count restarts at 0; updateEnemyAi indexes its accuracy row by it, and nextTurn
        // keeps tank 0 for the enemy's first shot.
        enemyTanks.current = 0;
        enemyTanks.turns = 0;

        //Player Tank Position
        playerTanks.reset();
        for (int i = 0; i < playerTanks.sprites.length; i++) {
            playerTanks.rects[i].x = Layout.playerTankX[i];
            playerTanks.rects[i].y = groundY - (GameState.screenHeight - (Layout.playerTankY[i] + layoutOffsetY));
            playerTanks.sprites[i].getBounds().set(playerTanks.rects[i].x, playerTanks.rects[i].y, playerTanks.rects[i].width, playerTanks.rects[i].height);
            playerTanks.dispatchAction((byte) 0, i);

            //Tank health point
            playerTanks.health[i] = LevelTables.playerHealth[i];
            playerTanks.visible[i] = true;
        }
        playerTanks.turns = 0;
        playerTanks.current = 0;

        // One barrel frame slot per tank on each side; the barrel positions below index the same
        // slots.
        barrels.allocate(playerTanks.count, enemyTanks.count);

        playerBarrelPos = new PixelPoint[playerTanks.count];
        for (int i = 0; i < playerTanks.count; i++) {
            playerBarrelPos[i] = new PixelPoint();
            playerBarrelPos[i].x = Layout.playerBarrelX[i];
            // Same placement as the tanks, lifted by the barrel height so the barrel's top sits
            // that far above the table point.
            playerBarrelPos[i].y = groundY - (GameState.screenHeight - Layout.playerBarrelY[i] + (barrels.barrelHeight - layoutOffsetY));
        }

        // The first player tank's barrel becomes active; true is passed for the player side here
        // and false for the enemy in nextTurn.
        barrels.selectTank(0, true);

        // Horizontal distance from every enemy barrel to every player tank
        Layout.distances = new short[enemyTanks.count][playerTanks.count];

        enemyBarrelPos = new PixelPoint[enemyTanks.count];
        for (int i = 0; i < enemyTanks.count; i++) {
            enemyBarrelPos[i] = new PixelPoint();
            enemyBarrelPos[i].x = worldWidth - (GameState.screenWidth - Layout.enemyBarrelX[i] - layoutOffsetX);
            enemyBarrelPos[i].y = groundY - (GameState.screenHeight - Layout.enemyBarrelY[i] + barrels.barrelHeight - layoutOffsetY);
            for (int j = 0; j < playerTanks.count; j++) {
                // Enemy barrel x minus player tank x, e.g. barrel 882 and tank 30 store 852;
                // updateEnemyAi uses it as the horizontal range of an aimed shot.
                Layout.distances[i][j] = (short) (enemyBarrelPos[i].x - Layout.playerTankX[j]);
            }
        }

        enemyBasePos = new PixelPoint();
        // The enemy base is right-aligned with the world end using the width of its tier group;
        // both bases stand with their bottoms on groundY.
        enemyBasePos.x = worldWidth - enemyBase.getGroupWidth(enemyTanks.tier);
        enemyBasePos.y = groundY - enemyBase.groups[enemyTanks.tier].height;

        playerBasePos = new PixelPoint();
        playerBasePos.x = 0;
        playerBasePos.y = groundY - playerBase.groups[playerTanks.tier].height;

        playerTanks.loadAmmo();
        enemyTanks.loadAmmo();

        // Shell type picked for the player side (0); the enemy side passes 1 in nextTurn.
        shell.type = playerTanks.pickNext((byte) 0);

        // Stored in FixedMath fixed-point form.
        shell.weight = FixedMath.toFixed(10);
        shell.justLaunched = true;

        // right and bottom serve as follow thresholds, half the screen each, not as edges.
        camera.right = GameState.screenWidth / 2;
        camera.bottom = GameState.screenHeight / 2;

        shell.direction = 1;

        // The round opens with the view at the world's right end on the enemy side; with direction
        // -1 and panReachedEnd already set, scrollMap sweeps back to camera.left 0 as the opening
        // pan.
        camera.left = -(worldWidth - GameState.screenWidth);
        camera.top = GameState.screenHeight - groundY;

        shell.direction = -1;
        panning = true;
        panReachedEnd = true;
        panReturned = false;
        // resetShot sets angle 45 and power 40 and stops the shell; it needs the shell and aim
        // built at load steps 1 and 7.
        resetShot();
        roundOver = false;
        playerWon = false;
        autoScroll = false;

        // Random positions of the two bonus targets
        int bonusX = playerBase.getGroupWidth(0) + (playerBase.getGroupWidth(0) >> 2);
        // The player target x lies at least 1.25 base widths from either world edge: base width 80
        // and world 960 give a range of 100 to 860.
        playerBonusX = (short) GameState.random(bonusX, worldWidth - bonusX);
        int bonusY = GameState.screenHeight - 100;
        // Targets are placed between 100 pixels above world y screenHeight and that line, which
        // itself lies half a screen above groundY.
        playerBonusY = (short) GameState.random(bonusY, bonusY + 100);
        enemyBonusX = (short) GameState.random(bonusX, bonusX);
        enemyBonusY = (short) GameState.random(bonusY, bonusY + 100);
        flashing = false;
        enemyBonusTaken = false;
        playerBonusTaken = false;
        exploding = false;
        // Both groups call back into this screen through the listener methods below.
        playerTanks.listener = this;
        enemyTanks.listener = this;
        // Load step 6 set groundTop for screen space; subtracting camera.top (screenHeight -
        // groundY) moves it to world space, so drawing at groundTop + camera.top puts the ground
        // image's bottom at the screen bottom. Each run of reset shifts it again, so it must run
        // once per step-6 load.
        Layout.groundTop -= camera.top;
    }

    /*
     * Loads the resources of a scene. The battle scene is loaded in steps.
     */
    private void loadScene(int step, int scene) {
        // Scenes other than 4 load everything in one call with step 0; scene 4 receives
        // GameState.loadStep, one step per frame from onPaint.
        switch (scene) {
            case 2:
                // Images are loaded only when null, so moving between menu and shop keeps those
                // still held.
                if (arrowSprite == null) {
                    arrowSprite = new SpriteImage();
                    arrowSprite.load(40962);
                }
                if (tankIcons == null) {
                    tankIcons = new SpriteImage();
                    tankIcons.load(40960);
                }
                if (buttonImage == null) {
                    buttonImage = ResourceLoader.loadImage(40961);
                }
                if (starImage == null) {
                    starImage = ResourceLoader.loadImage(40964);
                }
                if (shopFrame == null) {
                    shopFrame = ResourceLoader.loadImage(40963);
                }
                if (shadeSprite == null) {
                    shadeSprite = new SpriteImage();
                    shadeSprite.load(43009);
                }
                if (lockImage == null) {
                    lockImage = ResourceLoader.loadImage(8193);
                }
                // The menu's shop page starts browsing at tier 0.
                browsedTier = 0;
                return;
            case 4:
                // drawLoading advances loadStep before this call, so steps 1 to 19 arrive in order
                // and step 0 only after loading ends; steps 0, 2, 5 and any past 10 load nothing.
                switch (step) {
                    case 0:
                        return;
                    case 1:
                        // A fresh shell each load; its frame width is a fifth of the strip,
                        // matching the five frames drawWorld selects by shell.type.
                        shell = new BodyMover((byte) 0);
                        shell.playerImage = ResourceLoader.loadImage(33792);
                        shell.enemyImage = ResourceLoader.loadImage(33793);
                        shell.frameWidth = (short) (shell.playerImage.getWidth() / 5);
                        return;
                    case 3:
                        // Tank groups are built only when null; releaseScene(4) clears them so the
                        // next load rebuilds them for the current tier.
                        if (playerTanks == null) {
                            playerTanks = new UnitController();
                            playerTanks.tier = selectedTier;
                            // Tier 0, 1 or 2 gives one, two or three tanks.
                            playerTanks.count = (byte) (selectedTier + 1);
                            playerTanks.allocate(playerTanks.count);
                            for (byte i = 0; i < playerTanks.count; i++) {
                                switch (i) {
                                    case 0:
                                        playerTanks.placeSprite(i, 9216, new int[]{9218, 9217}, -1);
                                        break;
                                    case 1:
                                        playerTanks.placeSprite(i, 10240, new int[]{9218, 10241}, 0);
                                        // Tanks after the first reuse tank 0's first sprite layer
                                        // object.
                                        playerTanks.sprites[i].sprites[0] = playerTanks.sprites[0].sprites[0];
                                        break;
                                    case 2:
                                        playerTanks.placeSprite(i, 11264, new int[]{9218, 11265}, 0);
                                        playerTanks.sprites[i].sprites[0] = playerTanks.sprites[0].sprites[0];
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        return;
                    case 4:
                        if (enemyTanks == null) {
                            enemyTanks = new Battler();
                            int tier;
                            // Counts the leading thresholds the level has reached: thresholds {3,
                            // 6} and level 4 stop the loop at tier 1, giving two enemy tanks.
                            for (tier = 0; tier < LevelTables.enemyTierLevels.length && GameState.level >= LevelTables.enemyTierLevels[tier]; tier++) {
                            }
                            enemyTanks.tier = (byte) tier;
                            enemyTanks.count = (byte) (enemyTanks.tier + 1);
                            enemyTanks.allocate(enemyTanks.count);
                            for (byte i = 0; i < enemyTanks.count; i++) {
                                switch (i) {
                                    case 0:
                                        enemyTanks.placeSprite(i, 19456, new int[]{18432, 19457}, -1);
                                        break;
                                    case 1:
                                        enemyTanks.placeSprite(i, 20480, new int[]{18432, 20481}, 0);
                                        enemyTanks.sprites[i].sprites[0] = enemyTanks.sprites[0].sprites[0];
                                        break;
                                    case 2:
                                        enemyTanks.placeSprite(i, 21504, new int[]{18432, 21505}, 0);
                                        enemyTanks.sprites[i].sprites[0] = enemyTanks.sprites[0].sprites[0];
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        return;
                    case 5:
                        return;
                    case 6:
                        groundImage = ResourceLoader.loadImage(24576);
                        // Screen-space top of the ground strip; reset later shifts it into world
                        // space.
                        Layout.groundTop = GameState.screenHeight - groundImage.getHeight();
                        return;
                    case 7:
                        aim = new PixelPoint();
                        return;
                    case 8:
                        // Camera and bases come before steps 9 and 10, and reset at step 10 reads
                        // all of them.
                        camera = new Edges();

                        playerBase = new AnimationSet();
                        playerBase.init(14337);
                        playerBase.load(14336);

                        enemyBase = new AnimationSet();
                        enemyBase.init(23553);
                        enemyBase.load(23552);
                        return;
                    case 9:
                        barrels = new Barrels();
                        barrels.init();
                        powerFrame = ResourceLoader.loadImage(13312);
                        powerFill = ResourceLoader.loadImage(13313);
                        return;
                    case 10:
                        // releaseScene(22) sets the shade sprite to null, so it is loaded again
                        // for the flash overlay.
                        if (shadeSprite == null) {
                            shadeSprite = new SpriteImage();
                            shadeSprite.load(43009);
                        }
                        if (explosion == null) {
                            explosion = new Sprite();
                            explosion.reset(43008, 43010);
                        }
                        // reset places everything and so must follow steps 1 to 9.
                        reset();
                        break;
                    default:
                        break;
                }
                return;
            case 20:
                return;
            case 22: {
                int tier;
                // Finds the first tier not owned, at most the last tier: owned {true, true, false}
                // gives browsedTier 2 and selectedTier 1, the best owned tier.
                for (tier = 0; tier < game.ownedTiers.length - 1 && game.ownedTiers[tier]; tier++) {
                }
                browsedTier = (byte) tier;
                selectedTier = (byte) (browsedTier - 1);

                if (tankIcons == null) {
                    tankIcons = new SpriteImage();
                    tankIcons.load(40960);
                }
                if (starImage == null) {
                    starImage = ResourceLoader.loadImage(40964);
                }
                if (arrowSprite == null) {
                    arrowSprite = new SpriteImage();
                    arrowSprite.load(40962);
                }
                if (shopFrame == null) {
                    shopFrame = ResourceLoader.loadImage(40963);
                }
                if (shadeSprite == null) {
                    shadeSprite = new SpriteImage();
                    shadeSprite.load(43009);
                }
                if (buttonImage == null) {
                    buttonImage = ResourceLoader.loadImage(40961);
                }
                if (lockImage == null) {
                    lockImage = ResourceLoader.loadImage(8193);
                }
                break;
            }
            case 25: {
                // Intro assets: one tank sprite, one barrel pair for the swing demo and the power
                // meter images.
                introTank = new Sprite();
                int[] layers = {9218, 11265};
                introTank.resetWithImages(11264, layers, -1);
                introTank.setSequence(0, 0, 6, 5);
                barrels = new Barrels();
                barrels.init();
                barrels.allocate(1, 1);
                barrels.selectTank(0, true);
                barrelRising = true;
                powerFrame = ResourceLoader.loadImage(13312);
                powerFill = ResourceLoader.loadImage(13313);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Frees battle images only; tank groups and barrels stay because results screens read the tank
     * counters, and releaseScene(4) frees the rest.
     */
    private void releaseBattleAssets() {
        powerFrame = null;
        powerFill = null;
        if (shell != null) {
            shell.playerImage = null;
            shell.enemyImage = null;
        }
        if (enemyBase != null) {
            enemyBase.release();
            enemyBase = null;
        }
        if (playerBase != null) {
            playerBase.release();
            playerBase = null;
        }
        if (explosion != null) {
            explosion.release();
            explosion = null;
        }
    }

    /*
     * Releases resources tied to the scene when it is left.
     */
    private void releaseScene(int scene) {
        switch (scene) {
            case 2:
                arrowSprite = null;
                tankIcons = null;
                starImage = null;
                shopFrame = null;
                buttonImage = null;
                lockImage = null;
                return;
            case 4:
                // Dropping the groups lets the next battle load rebuild them at steps 3 and 4.
                if (playerTanks != null) {
                    playerTanks = null;
                }
                if (enemyTanks != null) {
                    enemyTanks = null;
                }
                releaseBattleAssets();
                if (barrels != null) {
                    barrels.release();
                    barrels = null;
                    return;
                }
                break;
            case 20:
                return;
            case 21:
                return;
            case 22:
                if (tankIcons != null) {
                    tankIcons = null;
                }
                starImage = null;
                arrowSprite = null;
                buttonImage = null;
                shopFrame = null;
                shadeSprite = null;
                lockImage = null;
                return;
            case 25:
                // This branch expects the intro assets created by loadScene(25).
                introTank.release();
                introTank = null;
                barrels.release();
                barrels = null;
                powerFrame = null;
                powerFill = null;
                break;
            default:
                break;
        }
    }

    /*
     * Paints the current scene and then advances its state by one frame.
     */
    public final void onPaint(Graphics g) {
        // While loading, each frame draws the bar, advances loadStep inside drawLoading and runs
        // that step of the battle load.
        if (GameState.loading) {
            drawLoading(g);
            loadScene(GameState.loadStep, 4);
            // At step 6 the records are saved once, unless progressSaved is already set.
            if (GameState.loadStep == 6 && !progressSaved) {
                GameState.highScores.saveRecords();
                progressSaved = true;
            }
            return;
        }

        // Outside loading the frame is cleared before drawing; the second switch below updates
        // state after drawing.
        GameState.timer.tick();
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

        switch (GameState.scene) {
            case 2:
                GameState.drawBackground(g);
                // Menu page 4 is the shop, drawn without a buy button because the scene is still
                // 2.
                switch (menuIndex) {
                    case 4:
                        drawShop(g);
                        break;
                    default:
                        menuList.paintRow(g, menuIndex, arrowSprite);
                        break;
                }
                break;
            case 4:
                drawWorld(g);
                // Soft key 105 is offered only while the player may act; handleKey gates aiming on
                // the same checks except enemyTanks.busy.
                if (!flashing && !roundOver && turn == 0 && !shell.flying && !enemyTanks.busy && !panning) {
                    game.drawSoftKeys(68, 105, g);
                    break;
                }
                game.drawSoftKeys(68, -1, g);
                break;
            case 7:
                GameState.drawBackground(g);
                // Name entry advances its state and is then drawn every frame.
                GameState.highScores.update();
                GameState.highScores.paintNameEntry(g);
                break;
            case 8:
                GameState.drawBackground(g);
                System.out.println("interface inagme help 1");
                GameState.highScores.paintScreen(g, GameState.scene);
                break;
            case 9:
                GameState.drawBackground(g);
                System.out.println("interface inagme help    2");
                GameState.highScores.paintScreen(g, GameState.scene);
                break;
            case 11:
                GameState.drawBackground(g);
                GameCanvas.font.drawString(g, textCanvas.getText(6), GameState.screenWidth >> 1,
                        (GameState.screenHeight >> 1) - 10, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                game.drawSoftKeys(2, 3, g);
                break;
            case 12:
                GameState.drawBackground(g);
                connectScreen.paintConnecting(g);
                break;
            case 16: {
                GameState.drawBackground(g);
                GameCanvas.font.setFont(GameCanvas.smallFont);
                GameCanvas.textBlock.layoutText(GameCanvas.font, GameCanvas.texts.getString(57), GameState.screenWidth - 20);
                // A box two text lines tall is centred vertically, and the wrapped text starts
                // half a line into it.
                int boxHeight = GameCanvas.font.textHeight("A") << 1;
                int textY = (GameState.screenHeight >> 1) - (boxHeight >> 1);
                GameCanvas.textBlock.drawText(g, GameState.screenWidth - GameCanvas.textBlock.getWidth() >> 1,
                        textY + (GameCanvas.font.textHeight("R") >> 1), Graphics.TOP | Graphics.HCENTER);
                game.drawSoftKeys(59, -1, g);
                break;
            }
            case 17:
                drawMessage(g, GameCanvas.texts.getString(54));
                break;
            case 18:
                drawResults(g);
                game.drawSoftKeys(38, -1, g);
                break;
            case 19:
                drawResults(g);
                game.drawSoftKeys(2, 3, g);
                break;
            case 20:
                GameState.drawBackground(g);
                GameCanvas.font.setFont(GameCanvas.smallFont);
                GameCanvas.font.drawString(g, GameCanvas.texts.getString(92) + "!", GameState.screenWidth >> 1,
                        GameState.screenHeight - GameState.margin >> 1, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftKeys(38, -1, g);
                break;
            case 21:
                drawMessage(g, textCanvas.getText(78));
                break;
            case 22:
                drawShop(g);
                break;
            case 24: {
                GameState.drawBackground(g);
                GameCanvas.font.setFont(GameCanvas.smallFont);
                System.out.println("gfgdsfgdfgdfgdfdsfgfdfdffh");
                // The heading is text 65 with the level counted from one; the body text id is 93
                // plus the level.
                String heading = textCanvas.getText(65) + " " + (GameState.level + 1) + "\n";
                String briefing = heading + textCanvas.getText(93 + GameState.level);
                GameCanvas.textBlock.layoutText(GameCanvas.font, briefing, GameState.screenWidth - 20);
                System.out.println("gfgdsfgdfgdfgdfdsfgfdfdffh");
                GameCanvas.textBlock.drawText(g, GameState.screenWidth - GameCanvas.textBlock.getWidth() >> 1,
                        GameState.screenHeight - GameCanvas.font.getHeight() * GameCanvas.textBlock.getLineCount() + 14 - 20 >> 1, Graphics.TOP | Graphics.HCENTER);
                game.drawSoftKeys(38, -1, g);
                // Any pending battle banner is cleared while the briefing shows.
                showMessage = false;
                break;
            }
            case 25: {
                GameState.drawBackground(g);
                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                GameCanvas.font.setFont(GameCanvas.largeFont);
                GameCanvas.font.drawString(g, GameCanvas.texts.getString(85).toUpperCase(), GameState.screenWidth >> 1,
                        GameState.margin, Graphics.TOP | Graphics.HCENTER);
                GameCanvas.font.setFont(GameCanvas.smallFont);
                // Draws the text block last laid out; page 1's text is laid out when handleKey
                // moves to that page.
                GameCanvas.textBlock.drawText(g, GameState.screenWidth - GameCanvas.textBlock.getWidth() >> 1,
                        GameState.screenHeight - GameCanvas.font.getHeight() * (GameCanvas.textBlock.getLineCount() + 2) >> 1, Graphics.TOP | Graphics.HCENTER);
                // The tank stands margin pixels above the screen bottom at x 10.
                int tankY = GameState.screenHeight - introTank.getFirstFrameHeight(0, 0) - GameState.margin;
                introTank.drawAt(g, 10, tankY);
                if (introPage == 0) {
                    // Page 0 draws the barrel at the tank's right edge, raised by a quarter of the
                    // barrel frame height; page 1 shows the power meter instead.
                    barrels.sprite.drawAligned(g, barrels.frames[0],
                            10 + introTank.getFrameWidth(0, 0) + (barrels.middleOrigin.x - barrels.frameRect.x),
                            tankY - (barrels.sprite.getFirstFrameHeight(0, 0) >> 2), 2);
                } else {
                    drawPower(g);
                }
                game.drawSoftKeys(38, -1, g);
                break;
            }
            default:
                break;
        }

        // State updates run after drawing, so each frame shows the state from before its own
        // update.
        switch (GameState.scene) {
            case 4:
                if (!roundOver) {
                    if (!panning) {
                        if (autoScroll) {
                            // Turn-start glide; scrollMap clears autoScroll once the view is in
                            // place.
                            scrollMap();
                        }
                        // The enemy side counts as on screen when the world x of the screen's
                        // right edge reaches the enemy base: world 960, screen 240 and base 100
                        // need camera.left of -620 or less. Enemy sprites and the AI advance only
                        // then.
                        if (-camera.left + GameState.screenWidth >= worldWidth - enemyBase.getGroupWidth(0)) {
                            enemyTanks.updateSprites(3);
                            // The AI steps only on the enemy's turn with no shell in flight, no
                            // banner, no flash and the group not busy.
                            if (turn == 1 && !shell.flying && !showMessage && !flashing && !enemyTanks.busy) {
                                updateEnemyAi();
                            }
                        }
                        // Player sprites advance while the view's left edge is within one
                        // enemy-base width of the world start.
                        if (-camera.left <= enemyBase.getGroupWidth(0)) {
                            playerTanks.updateSprites(4);
                        }
                        // Type 4 marks a shell that already struck a bonus target; it flies on
                        // without tank collisions.
                        if (shell.flying && shell.type != 4) {
                            checkCollisions();
                            if (!playerBonusTaken || !enemyBonusTaken) {
                                checkBonusHit();
                            }
                        }
                        // Starts once the shell has stopped: flashTimer counts to 20 and wraps,
                        // flashCount rises at each 10, so the third flash comes after 50 frames;
                        // player tanks are then struck when turn is 1, enemy tanks otherwise.
                        if (flashing && !shell.flying) {
                            flashTimer++;
                            if (flashTimer % 20 == 0) {
                                flashTimer = 0;
                            } else if (flashTimer % 10 == 0) {
                                flashCount++;
                                if (flashCount == 3) {
                                    flashing = false;
                                    if (turn == 1) {
                                        markPlayerTanksHit();
                                    } else {
                                        markEnemyTanksHit();
                                    }
                                }
                            }
                        }
                        // During the explosion the shell neither moves nor drives the camera;
                        // reaching the last frame ends it.
                        if (exploding) {
                            if (explosion.frameIndex == explosion.groups[0].frameCount - 1) {
                                exploding = false;
                                return;
                            }
                            explosion.advance(2);
                            return;
                        }
                        // step may end the flight, so the camera follows only a shell still flying
                        // after it.
                        if (shell.flying) {
                            shell.step(700);
                        }
                        if (shell.flying) {
                            updateCamera();
                        }
                        return;
                    }
                    // A pan finishes once both ends were reached; autoScroll then takes over for
                    // the turn-start glide.
                    if (panReachedEnd && panReturned) {
                        panning = false;
                        autoScroll = true;
                        return;
                    }
                    scrollMap();
                    return;
                }
                // A win frees battle images and moves to scene 18; the tank groups stay for
                // drawResults.
                if (playerWon) {
                    releaseBattleAssets();
                    GameState.scene = 18;
                    loadScene(0, GameState.scene);
                    game.updateSoftKeys();
                    return;
                }
                releaseBattleAssets();
                // A loss shows scene 19 when money plus this round's reward is above zero, else
                // scene 17.
                if (GameState.money + GameState.levelReward > 0L) {
                    GameState.scene = 19;
                } else {
                    GameState.scene = 17;
                }
                loadScene(0, GameState.scene);
                game.updateSoftKeys();
                return;
            case 18:
                // The first scene-18 frame only sets resultShown; the next one advances the level
                // and saves once. Reaching levelCount sets allLevelsDone, resets the score state
                // and, on difficulty 1, sets game.hardUnlocked.
                if (!progressSaved && resultShown) {
                    byte level = GameState.level;
                    long money = GameState.money;
                    if (GameState.scene == 18) {
                        level = ++GameState.level;
                        if (GameState.level == LevelTables.levelCount) {
                            allLevelsDone = true;
                            GameState.highScores.resetState();
                            if (GameState.difficulty == 1) {
                                game.hardUnlocked = true;
                            }
                        }
                    }
                    GameState.gameInProgress = true;
                    GameState.highScores.saveRecords();
                    GameState.level = level;
                    GameState.money = money;
                    progressSaved = true;
                }
                resultShown = true;
                break;
            case 24:
                return;
            case 25:
                introTank.advance(8);
                switch (introPage) {
                    case 0:
                        if (barrelRising) {
                            barrels.turnBarrel(0, 1);
                        } else {
                            barrels.turnBarrel(0, -1);
                        }
                        // The barrel keeps turning while its frame is strictly between 0 and the
                        // last frame; at either end the direction flips.
                        if (barrels.frames[0] > 0 && barrels.frames[0] != barrels.sprite.groups[0].frameCount - 1) {
                            return;
                        }
                        barrelRising = !barrelRising;
                        return;
                    case 1:
                        // Power cycles 40, 50, ... 150; reaching 160 resets it to 40, so 160 is
                        // replaced before it is drawn.
                        power += 10;
                        if (power % 160 == 0) {
                            power = 40;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    private void drawLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Twenty steps fill the bar, 5 percent each; the value is capped at 100.
        loadPercent = GameState.loadStep * 100 / 20;
        if (loadPercent >= 100) {
            loadPercent = 100;
        }
        g.setColor(16777215);
        // Bar width is the screen width rounded down to hundreds plus 4: 240 gives 204, centred at
        // x 18, and each percent fills two pixels, so 100 percent fills 200.
        int barWidth = GameState.screenWidth / 100 * 100 + 4;
        int barY = GameState.screenHeight - 30 - 10;
        int barX = GameState.screenWidth - barWidth >> 1;
        g.setColor(4276545);
        BaseCanvas.fillRounded(g, barX, barY, barWidth, 15, 15, 15);
        g.setColor(14993029);
        BaseCanvas.fillRounded(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        g.setColor(0);
        BaseCanvas.fillRounded(g, barX + 2, barY + 2, loadPercent * (barWidth / 100), 11, 11, 11);
        // The increment feeds the loadScene call that follows in onPaint; at 100 percent loading
        // ends and loadStep returns to 0.
        if (loadPercent < 100) {
            GameState.loadStep++;
            return;
        }
        GameState.loading = false;
        GameState.loadStep = 0;
    }

    public final void onShow(boolean resumed) {
        // A fresh show loads and measures the small font first; smallFontHeight feeds the line
        // count of menu page 2.
        if (!resumed) {
            GameCanvas.smallFont = ResourceLoader.loadTiles(3072);
            GameState.arrowImage = ResourceLoader.loadImage(8192);
            GameCanvas.font.setFont(GameCanvas.smallFont);
            GameState.smallFontHeight = (byte) GameCanvas.font.getHeight();
            connectScreen = new ConnectScreen(game);
            ScrollList.visibleRows = 5;
            menuList = new ScrollList(game);
            menuList.setPageCount(8, 5);
            // The menu starts on page 0 with its cursor reset, and the screen opens on the
            // scene-24 briefing.
            openMenu(0, true);
            // On level 0 the first battle loads one tank, since the briefing there leads straight
            // to loading without the shop.
            if (GameState.level == 0) {
                selectedTier = 0;
            }
            GameState.scene = 24;
            loadScene(0, GameState.scene);
            game.updateSoftKeys();
            return;
        }
        // Resuming in the middle of a battle returns to the menu; resuming while loading keeps
        // loading.
        if (GameState.scene == 4 && !GameState.loading) {
            GameState.scene = 2;
            loadScene(0, GameState.scene);
            game.updateSoftKeys();
        }
    }

    public final void onHide(boolean keepState) {
        // Unless state is kept, the static menu list and the connection screen are dropped; the
        // next fresh onShow rebuilds both.
        if (!keepState) {
            if (menuList != null) {
                menuList = null;
            }
            if (connectScreen != null) {
                connectScreen = null;
            }
        }
    }

    private void openMenu(int page, boolean resetPage) {
        GameCanvas.font.setFont(GameCanvas.smallFont);
        // Page -1 means page 0 with its state reset.
        if (page == -1) {
            page = 0;
            menuIndex = 0;
            resetPage = true;
        }
        menuIndex = page;
        menuList.setVisibleCount(ScrollList.visibleRows);
        menuList.mode = 0;
        // A reset restarts the page's own state; returning through the back key keeps it.
        if (resetPage) {
            menuList.pages[page].reset();
        }
        menuList.computeBounds(5);
        switch (page) {
            case 0: {
                // Page 0 items: label 20 maps to no page and starts the battle in onEvent, while
                // the others open pages 4, 2 and 3.
                int[] labels = {20, 83, 15, 21};
                int[] actions = {-1, 4, 2, 3};
                menuList.setPage(page, labels, actions, -1, -1, labels.length, -1, -1, 0, -1);
                menuList.setPageItems(page, labels, labels.length);
                break;
            }
            case 2: {
                // Lines of scrolling text that fit: panel height 200, margin 10 and font height 16
                // give 180 / (16 + 1) = 10 lines.
                int lines = (Layout.panelHeight - (GameState.margin << 1)) / (GameState.smallFontHeight + (GameState.smallFontHeight >> 4));
                String text = GameCanvas.texts.getString(24) + GameCanvas.texts.getString(25) + "\n\n"
                        + GameCanvas.texts.getString(27);
                textCanvas.scrollingText.setText(text, lines);
                menuList.setPage(page, null, null, 15, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 3:
                GameCanvas.textBlock.layoutText(GameCanvas.font, GameCanvas.texts.getString(44),
                        GameState.screenWidth - (ScrollList.rowGap << 2));
                GameCanvas.font.setFont(GameCanvas.smallFont);
                // Box height is two line heights per wrapped line plus two row gaps, centred
                // vertically through textBlockY.
                ScrollList.textBlockHeight = (GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() << 1)
                        + (ScrollList.rowGap << 1);
                ScrollList.textBlockY = GameState.screenHeight - ScrollList.textBlockHeight >> 1;
                menuList.setPage(page, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            case 4:
                menuList.setPage(page, null, null, 83, -1, 0, -1, 0, -1, 1);
                break;
            default:
                break;
        }
        // Soft-key images follow the commands of the page now shown.
        game.leftSoftKey = GameState.getSoftKeyImage(menuList.pages[menuIndex].leftCommand);
        game.rightSoftKey = GameState.getSoftKeyImage(menuList.pages[menuIndex].rightCommand);
    }

    public final void onEvent(int key) {
        // Keys are ignored while the battle loads.
        if (GameState.loading) {
            return;
        }
        switch (GameState.scene) {
            case 2:
                switch (key) {
                    // Keys 1 and 18 move the cursor up, or scroll the page 2 text with true; keys
                    // 6 and 24 do the reverse.
                    case 1:
                    case 18:
                        if (menuIndex == 2) {
                            textCanvas.scrollingText.scroll(true);
                            break;
                        }
                        menuList.moveCursorUp(menuIndex);
                        break;
                    case 2:
                    case 20:
                        // Left and right keys browse tiers only on the shop page, within 0 to 2.
                        if (menuIndex == 4 && browsedTier > 0) {
                            browsedTier--;
                        }
                        break;
                    case 5:
                    case 22:
                        if (menuIndex == 4 && browsedTier + 1 < 3) {
                            browsedTier++;
                        }
                        break;
                    case 6:
                    case 24:
                        if (menuIndex == 2) {
                            textCanvas.scrollingText.scroll(false);
                            break;
                        }
                        menuList.moveCursorDown(menuIndex);
                        break;
                    case 21:
                    case 27: {
                        // Marks that the item started a battle, so no page is opened afterwards.
                        boolean started = false;
                        switch (menuIndex) {
                            case 0:
                                // Text ids -1 and -2 are skipped; id 20 is the only one acted on
                                // here.
                                if (menuList.items[menuList.pages[menuIndex].selected].textId != -1
                                        && menuList.items[menuList.pages[menuIndex].selected].textId != -2) {
                                    switch (menuList.items[menuList.pages[menuIndex].selected].textId) {
                                        case 20:
                                            // Starting from the menu resets the timer, frees the
                                            // menu images and switches straight to scene 4.
                                            started = true;
                                            GameState.timer.reset();
                                            releaseScene(GameState.scene);
                                            GameState.scene = 4;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case 3:
                                // Only keys 21 and 27 reach this case, so this branch runs for 27,
                                // returning to the main menu and freeing battle and menu
                                // resources; key 21 does nothing on this page.
                                if (key != 8 && key != 21) {
                                    MainMenu.currentScreen = 0;
                                    GameState.menuCursor = 0;
                                    Scene.sendSignal(1, true);
                                    releaseScene(4);
                                    releaseScene(2);
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        // Otherwise the selected item's action opens its page, resetting that
                        // page's state only when it differs from the current one.
                        if (!started && menuList.hasAction(menuIndex)) {
                            int next = menuList.getSelectedAction(menuIndex);
                            openMenu(next, next != menuIndex);
                        }
                        // Soft keys are rebuilt only when the scene changed.
                        if (GameState.scene != 2) {
                            game.updateSoftKeys();
                        }
                        break;
                    }
                    case 29:
                        // The back key reopens the page's back target with its previous state.
                        if (menuList.hasBackTarget(menuIndex)) {
                            openMenu(menuList.getBackTarget(menuIndex), false);
                        }
                        break;
                    default:
                        break;
                }
                return;
            default:
                handleKey(key);
                break;
        }
    }

    private void handleKey(int key) {
        // Name entry receives every key; key 29 leaves to the main menu.
        if (GameState.scene == 7) {
            switch (key) {
                case 29:
                    MainMenu.currentScreen = 0;
                    GameState.menuCursor = 0;
                    releaseScene(GameState.scene);
                    Scene.sendSignal(1, true);
                    return;
                default:
                    // Translate key events into the keypad codes the name entry expects
                    if (key == 16) {
                        // 16 becomes 32, and 17 to 25 become KEY_NUM1 to KEY_NUM9 in order, so 20
                        // becomes KEY_NUM4.
                        key = 32;
                    }
                    if (key == 17) {
                        key = Canvas.KEY_NUM1;
                    }
                    if (key == 18) {
                        key = Canvas.KEY_NUM2;
                    }
                    if (key == 19) {
                        key = Canvas.KEY_NUM3;
                    }
                    if (key == 20) {
                        key = Canvas.KEY_NUM4;
                    }
                    if (key == 21) {
                        key = Canvas.KEY_NUM5;
                    }
                    if (key == 22) {
                        key = Canvas.KEY_NUM6;
                    }
                    if (key == 23) {
                        key = Canvas.KEY_NUM7;
                    }
                    if (key == 24) {
                        key = Canvas.KEY_NUM8;
                    }
                    if (key == 25) {
                        key = Canvas.KEY_NUM9;
                    }
                    // Key 3 maps to KEY_POUND and switches the name entry into symbol mode.
                    if (key == 3) {
                        key = Canvas.KEY_POUND;
                        GameState.highScores.symbolMode = true;
                    }
                    GameState.highScores.keyPressed(key);
                    return;
            }
        }

        switch (GameState.scene) {
            case 4:
                // Aiming and firing are accepted only on the player's idle turn; the same checks
                // gate soft key 105 in onPaint.
                if (!flashing && !roundOver && turn == 0 && !shell.flying && !panning) {
                    switch (key) {
                        case 1:
                        case 18:
                            // Power steps by 10 up to 160 and down to 40.
                            if (power < 160) {
                                power += 10;
                            }
                            break;
                        case 2:
                        case 20:
                            // Each angle step also turns the current player barrel one frame: from
                            // 45 with a step of 5, three presses reach 60.
                            if (angle < 80) {
                                barrels.turnBarrel(playerTanks.current, 1);
                                angle += LevelTables.angleStep;
                            }
                            break;
                        case 5:
                        case 22:
                            if (angle > 15) {
                                barrels.turnBarrel(playerTanks.current, -1);
                                angle -= LevelTables.angleStep;
                            }
                            break;
                        case 6:
                        case 24:
                            if (power > 40) {
                                power -= 10;
                            }
                            break;
                        case 8:
                        case 21:
                            // Shot type 3 sends action 3 instead of action 1; drawWorld shows an
                            // aiming line rather than a barrel for that type.
                            if (playerTanks.shotType == 3) {
                                playerTanks.dispatchAction((byte) 3, playerTanks.current);
                                break;
                            }
                            playerTanks.dispatchAction((byte) 1, playerTanks.current);
                            break;
                        case 29:
                            if (!enemyTanks.busy) {
                                // Starts a manual pan toward the enemy end and back, unless the
                                // enemy group is busy.
                                panning = true;
                                panReachedEnd = false;
                                panReturned = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

        // Keys shared by several scenes; a key handled above in scene 4 passes through here
        // afterwards.
        switch (key) {
            case 2:
            case 20:
                switch (GameState.scene) {
                    case 22:
                        // Shop browsing steps down to tier 0 and up to tier 2.
                        if (browsedTier > 0) {
                            browsedTier--;
                            break;
                        }
                        return;
                    default:
                        break;
                }
                return;
            case 5:
            case 22:
                switch (GameState.scene) {
                    case 22:
                        if (browsedTier + 1 < 3) {
                            browsedTier++;
                        }
                        return;
                    default:
                        return;
                }
            case 8:
            case 21:
            case 27:
                switch (GameState.scene) {
                    case 4:
                        // In battle only key 27 leaves to the menu; keys 8 and 21 already fired
                        // above.
                        if (key == 27) {
                            openMenu(0, true);
                            GameState.scene = 2;
                            loadScene(0, GameState.scene);
                        }
                        break;
                    case 9:
                        // Unless the scoreboard status is the string YES, the board fetches midn,
                        // submits the stored name and score when midn is non-empty, then reloads.
                        if (!ScoreBoardClient.status.equals("YES")) {
                            game.scoreBoard.fetchMidn();
                            if (ScoreBoardClient.midn != null && ScoreBoardClient.midn.length() > 0) {
                                game.scoreBoard.submitScore(GameState.highScores.name, String.valueOf(GameState.highScores.score));
                            }
                            game.scoreBoard.loadScoreBoard();
                        }
                        break;
                    case 11:
                        GameState.labels = null;
                        // labels are cleared for any of these keys; key 27 then starts the
                        // connection worker in scene 12, while 8 and 21 return without touching
                        // soft keys.
                        if (key != 8 && key != 21) {
                            GameState.scene = 12;
                            ConnectScreen.request = 12;
                            connectScreen.startWorker();
                            break;
                        }
                        return;
                    case 16:
                        GameState.fullScreen = false;
                        GameState.scene = 7;
                        break;
                    case 17:
                        // Key 27 frees the result and battle resources and returns to the
                        // briefing.
                        if (key != 21 && key != 8) {
                            releaseScene(GameState.scene);
                            releaseScene(4);
                            GameState.scene = 24;
                            loadScene(0, GameState.scene);
                            break;
                        }
                        return;
                    case 18:
                        // Scene 18's second painted frame advances the level, so equality with
                        // levelCount means the last level was won.
                        if (GameState.level == LevelTables.levelCount) {
                            GameState.scene = 20;
                            releaseScene(4);
                            loadScene(0, GameState.scene);
                            break;
                        }
                        GameState.scene = 24;
                        releaseScene(4);
                        releaseScene(18);
                        loadScene(0, GameState.scene);
                        break;
                    case 19:
                        // Key 27 retries through the briefing; after a loss the level was not
                        // advanced and computeReward added nothing to money.
                        if (key != 21 && key != 8) {
                            releaseScene(4);
                            GameState.scene = 24;
                            game.updateSoftKeys();
                            break;
                        }
                        return;
                    case 20: {
                        long money = GameState.money;
                        // A positive money total above the best score starts name entry with it;
                        // otherwise the main menu opens.
                        if (money > 0L && money > GameState.highScores.getTopScore()) {
                            GameState.highScores.start(money);
                            GameState.highScores.resetState();
                            GameState.scene = 7;
                        } else {
                            MainMenu.currentScreen = 0;
                            GameState.menuCursor = 0;
                            Scene.sendSignal(1, true);
                        }
                        releaseScene(20);
                        break;
                    }
                    case 21:
                        // Key 27 opens the shop; 8 and 21 do nothing here.
                        if (key != 21 && key != 8) {
                            GameState.scene = 22;
                            loadScene(0, GameState.scene);
                            break;
                        }
                        return;
                    case 22:
                        // Key 27 starts the battle load from step 0, keeping the browsed tier only
                        // if it is owned; keys 8 and 21 buy or pick instead.
                        if (key != 21 && key != 8) {
                            if (game.ownedTiers[browsedTier]) {
                                selectedTier = browsedTier;
                            }
                            releaseScene(GameState.scene);
                            GameState.scene = 4;
                            GameState.loading = true;
                            GameState.loadStep = 0;
                            game.updateSoftKeys();
                            break;
                        }
                        // Buy the shown tier when it is still locked and affordable
                        if (!game.ownedTiers[browsedTier]) {
                            // Buying needs the price strictly below money, so 3000 against 3000
                            // buys nothing; a purchase deducts the price, selects the tier and
                            // saves.
                            if (LevelTables.prices[browsedTier] < GameState.money) {
                                GameState.money -= LevelTables.prices[browsedTier];
                                game.ownedTiers[browsedTier] = true;
                                selectedTier = browsedTier;
                                GameState.highScores.saveRecords();
                                return;
                            }
                        } else {
                            selectedTier = browsedTier;
                        }
                        return;
                    case 24:
                        // After level 0 the briefing leads to scene 21; on level 0 it loads the
                        // battle directly.
                        if (GameState.level != 0) {
                            GameState.scene = 21;
                        } else {
                            GameState.loading = true;
                            GameState.loadStep = 0;
                            releaseScene(GameState.scene);
                            GameState.scene = 4;
                        }
                        game.updateSoftKeys();
                        break;
                    case 25:
                        // Page 1 lays out text 87 for onPaint; a press past page 1 frees the intro
                        // and opens the briefing.
                        introPage++;
                        if (introPage > 1) {
                            releaseScene(GameState.scene);
                            GameState.scene = 24;
                            loadScene(0, GameState.scene);
                            break;
                        }
                        GameCanvas.font.setFont(GameCanvas.smallFont);
                        GameCanvas.textBlock.layoutText(GameCanvas.font, GameCanvas.texts.getString(87), GameState.screenWidth - 20);
                        break;
                    default:
                        break;
                }
                // Outside battle every scene change here refreshes the soft keys.
                if (GameState.scene != 4) {
                    game.updateSoftKeys();
                    return;
                }
                break;
            case 29:
                // Key 29 backs out of each scene; the connection scenes also zero frameCount,
                // reset the worker state and set paused.
                switch (GameState.scene) {
                    case 8:
                        MainMenu.currentScreen = 0;
                        GameState.menuCursor = 0;
                        Scene.sendSignal(1, true);
                        break;
                    case 9:
                        GameState.frameCount = 0;
                        connectScreen.finished = false;
                        connectScreen.worker = null;
                        GameState.paused = true;
                        MainMenu.currentScreen = 0;
                        GameState.menuCursor = 0;
                        releaseScene(9);
                        Scene.sendSignal(1, true);
                        break;
                    case 11:
                        GameState.labels = null;
                        MainMenu.currentScreen = 0;
                        GameState.menuCursor = 0;
                        releaseScene(GameState.scene);
                        Scene.sendSignal(1, true);
                        break;
                    case 12:
                        GameState.frameCount = 0;
                        connectScreen.finished = false;
                        connectScreen.worker = null;
                        GameState.paused = true;
                        MainMenu.currentScreen = 0;
                        GameState.menuCursor = 0;
                        releaseScene(4);
                        releaseScene(GameState.scene);
                        Scene.sendSignal(1, true);
                        break;
                    case 17:
                        MainMenu.currentScreen = 0;
                        GameState.menuCursor = 0;
                        releaseScene(4);
                        releaseScene(GameState.scene);
                        Scene.sendSignal(1, true);
                        break;
                    case 19: {
                        releaseScene(4);
                        // The total includes the unbanked reward of a lost round; if it beats the
                        // top score it goes to name entry.
                        long total = GameState.money + GameState.levelReward;
                        if (total > 0L && total > GameState.highScores.getTopScore()) {
                            GameState.highScores.start(total);
                            GameState.scene = 7;
                            break;
                        }
                        releaseScene(19);
                        MainMenu.currentScreen = 0;
                        GameState.menuCursor = 0;
                        Scene.sendSignal(1, true);
                        break;
                    }
                    case 21: {
                        releaseScene(GameState.scene);
                        GameState.loading = true;
                        GameState.loadStep = 0;
                        int tier;
                        // Skipping the shop picks the best owned tier: all three owned gives
                        // browsedTier 3 and selectedTier 2.
                        for (tier = 0; tier < game.ownedTiers.length && game.ownedTiers[tier]; tier++) {
                        }
                        browsedTier = (byte) tier;
                        selectedTier = (byte) (browsedTier - 1);
                        GameState.scene = 4;
                        game.updateSoftKeys();
                        break;
                    }
                    case 24:
                        if (GameMIDlet.cheatEnabled) {
                            // With cheatEnabled, key 29 on the briefing moves to the next level,
                            // wrapping at levelCount, and sets money to level times 2000: level 2
                            // of 5 becomes 3 with 6000.
                            GameState.money = (GameState.level = (byte) ((GameState.level + 1) % LevelTables.levelCount)) * 2000;
                        }
                        break;
                    default:
                        break;
                }
                game.updateSoftKeys();
                return;
            default:
                break;
        }
    }

    public final void onUpdate() {
        // All per-frame work happens in onPaint; this does nothing beyond the loading check.
        if (GameState.loading) {
            return;
        }
    }

    private void drawMessage(Graphics g, String message) {
        GameState.drawBackground(g);
        // Wraps the message to the screen width less two row gaps, sizes a box of two line heights
        // per line plus two gaps, centres it, and starts the text a quarter of the spare height
        // down.
        GameCanvas.textBlock.layoutText(GameCanvas.font, message, GameState.screenWidth - (ScrollList.rowGap << 1));
        GameCanvas.font.setFont(GameCanvas.smallFont);
        ScrollList.textBlockHeight = (GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() << 1)
                + (ScrollList.rowGap << 1);
        ScrollList.textBlockY = GameState.screenHeight - ScrollList.textBlockHeight >> 1;
        GameCanvas.textBlock.drawText(g, ScrollList.rowGap, ScrollList.textBlockY
                + (ScrollList.textBlockHeight - GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() >> 2), Graphics.TOP | Graphics.HCENTER);
        game.drawSoftKeys(2, 3, g);
    }

    private void drawResults(Graphics g) {
        GameCanvas.font.setFont(GameCanvas.smallFont);
        GameState.drawBackground(g);
        // Panel height is eight and a half text heights: with height 12 it is 120 - 18 = 102,
        // centred vertically.
        int panelH = (GameCanvas.font.textHeight("A") * 5 << 1)
                - (GameCanvas.font.textHeight("A") + (GameCanvas.font.textHeight("A") >> 1));
        int y = GameState.screenHeight - panelH >> 1;
        int lineH = GameCanvas.font.textHeight("Ay");
        // When the heading line above the rows would cross the top margin, the rows move down one
        // and a half lines.
        if (y - lineH < GameState.margin) {
            y += lineH + (lineH >> 1);
        }
        short panelW = GameState.screenWidth;
        int panelX = GameState.screenWidth - panelW >> 1;
        int colX = panelX + 8;
        // Values are right-aligned at colX + valX, eight pixels from the right edge since the
        // panel spans the screen.
        int valX = panelW - 16;
        y += 8;
        // Headline for final victory, win or loss; a loss also shows text 47 near the bottom.
        if (allLevelsDone) {
            GameCanvas.font.drawString(g, textCanvas.getText(92),
                    GameState.screenWidth - GameCanvas.font.stringWidth(textCanvas.getText(92)) >> 1,
                    GameState.margin, Graphics.TOP | Graphics.LEFT);
        } else if (playerWon) {
            GameCanvas.font.drawString(g, textCanvas.getText(90),
                    GameState.screenWidth - GameCanvas.font.stringWidth(textCanvas.getText(90)) >> 1,
                    GameState.margin, Graphics.TOP | Graphics.LEFT);
        } else {
            GameCanvas.font.drawString(g, textCanvas.getText(91),
                    GameState.screenWidth - GameCanvas.font.stringWidth(textCanvas.getText(91)) >> 1,
                    GameState.margin, Graphics.TOP | Graphics.LEFT);
            GameCanvas.font.drawString(g, textCanvas.getText(47),
                    GameState.screenWidth - GameCanvas.font.stringWidth(textCanvas.getText(47)) >> 1,
                    GameState.screenHeight - (20 + GameState.smallFontHeight), Graphics.TOP | Graphics.LEFT);
        }
        GameCanvas.font.drawString(g, GameCanvas.texts.getString(49),
                GameState.screenWidth - GameCanvas.font.stringWidth(GameCanvas.texts.getString(49)) >> 1, y - lineH, Graphics.TOP | Graphics.LEFT);

        GameCanvas.font.drawString(g, GameCanvas.texts.getString(71), colX, y, Graphics.TOP | Graphics.LEFT);
        // Each row uses the same formula as computeReward: 100 per bonus hit, 200 per streak, and
        // on a win the level bonus and 4000 / (turns + 1).
        String valBonusHits = Integer.toString(playerTanks.bonusHits * 100);
        GameCanvas.font.drawString(g, valBonusHits, colX + valX, y, Graphics.TOP | Graphics.RIGHT);
        y += lineH;

        GameCanvas.font.drawString(g, GameCanvas.texts.getString(73), colX, y, Graphics.TOP | Graphics.LEFT);
        String valStreaks = Integer.toString(playerTanks.streaks * 200);
        GameCanvas.font.drawString(g, valStreaks, colX + valX, y, Graphics.TOP | Graphics.RIGHT);
        y += lineH;

        GameCanvas.font.drawString(g, GameCanvas.texts.getString(72), colX, y, Graphics.TOP | Graphics.LEFT);
        String valLevelBonus;
        if (playerWon) {
            valLevelBonus = Integer.toString(levelBonus);
        } else {
            valLevelBonus = Integer.toString(0);
        }
        GameCanvas.font.drawString(g, valLevelBonus, colX + valX, y, Graphics.TOP | Graphics.RIGHT);
        y += lineH;

        GameCanvas.font.drawString(g, GameCanvas.texts.getString(42), colX, y, Graphics.TOP | Graphics.LEFT);
        String valShots;
        if (playerWon) {
            // Fewer turns score more: 3 turns give 4000 / 4 = 1000.
            valShots = Integer.toString(4000 / (playerTanks.turns + 1));
        } else {
            valShots = Integer.toString(0);
        }
        GameCanvas.font.drawString(g, valShots, colX + valX, y, Graphics.TOP | Graphics.RIGHT);
        y += lineH;

        g.setColor(7817493);
        g.drawLine(colX - 8 + 4, y - 1, GameState.screenWidth - 4, y - 1);
        GameCanvas.font.drawString(g, GameCanvas.texts.getString(56), colX, y, Graphics.TOP | Graphics.LEFT);
        String valReward = Long.toString(GameState.levelReward);
        GameCanvas.font.drawString(g, valReward, colX + valX, y, Graphics.TOP | Graphics.RIGHT);
        y += lineH;

        g.setColor(7817493);
        g.drawLine(colX - 8 + 4, y - 1, GameState.screenWidth - 4, y - 1);
        GameCanvas.font.drawString(g, GameCanvas.texts.getString(58), colX, y, Graphics.TOP | Graphics.LEFT);
        String valTotal;
        // After a win the reward is already in money, so money alone is the total; otherwise the
        // reward is added here only for display.
        if (roundOver && playerWon) {
            valTotal = Long.toString(GameState.money);
        } else {
            valTotal = Long.toString(GameState.levelReward + GameState.money);
        }
        GameCanvas.font.drawString(g, valTotal, colX + valX, y, Graphics.TOP | Graphics.RIGHT);
    }

    private void drawShop(Graphics g) {
        GameCanvas.font.setFont(GameCanvas.smallFont);
        GameState.drawBackground(g);
        short lineH = (short) GameCanvas.font.getHeight();
        short titleY = GameState.margin;
        // Rows stack from the margin: line height 16 and margin 10 put the title at 10, price at
        // 34, money at 50 and the frame at 60; the button sits below the frame and stars.
        short priceY = (short) (titleY + lineH + (lineH >> 1));
        short moneyY = (short) (priceY + lineH);
        short frameY = (short) (moneyY + GameState.margin);
        short buttonY = (short) (frameY + shopFrame.getHeight() + starImage.getHeight() + (lineH >> 2));
        // tankIcons is a strip of three icons; the browsed tier picks its slice.
        short iconW = (short) (tankIcons.width / 3);
        short frameX = (short) (GameState.screenWidth - shopFrame.getWidth() >> 1);
        short leftArrowX = (short) (frameX - (arrowSprite.width << 1));
        short arrowY = (short) (frameY + (shopFrame.getHeight() - arrowSprite.height >> 1));
        short rightArrowX = (short) (frameX + shopFrame.getWidth() + arrowSprite.width);
        String moneyText = textCanvas.getText(80) + " - " + GameState.money;
        String priceText = textCanvas.getText(81) + " - " + LevelTables.prices[browsedTier];
        String titleText = textCanvas.getText(82);
        BaseCanvas.drawImage(g, shopFrame, frameX, frameY, Graphics.TOP | Graphics.LEFT);
        GameCanvas.font.drawString(g, titleText, GameState.screenWidth - GameCanvas.font.stringWidth(titleText) >> 1, titleY, Graphics.TOP | Graphics.LEFT);
        GameCanvas.font.drawString(g, priceText, GameState.screenWidth - GameCanvas.font.stringWidth(priceText) >> 1, priceY, Graphics.TOP | Graphics.LEFT);
        GameCanvas.font.drawString(g, moneyText, GameState.screenWidth - GameCanvas.font.stringWidth(moneyText) >> 1, moneyY, Graphics.TOP | Graphics.LEFT);
        SpriteDrawer.drawSprite(g, tankIcons, GameState.screenWidth - iconW >> 1,
                frameY + (shopFrame.getHeight() - tankIcons.height >> 1), iconW * browsedTier, 0, iconW, tankIcons.height, 0);
        // Locked tier that cannot be bought yet: shade it and show the lock
        if (!game.ownedTiers[browsedTier] && LevelTables.prices[browsedTier] > GameState.money) {
            // A tier neither owned nor affordable is covered in shade rows, frame height over
            // shade height of them, with the lock centred on top.
            for (int k = 0; k < shopFrame.getHeight() / shadeSprite.height; k++) {
                SpriteDrawer.drawSprite(g, shadeSprite, frameX, frameY + k * shadeSprite.height, 0, 0,
                        shopFrame.getWidth(), shadeSprite.height, 0);
            }
            BaseCanvas.drawImage(g, lockImage, GameState.screenWidth >> 1,
                    frameY + (shopFrame.getHeight() - lockImage.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
        }
        // Tier n shows n + 1 stars centred under the frame.
        int starX = frameX + (shopFrame.getWidth() - starImage.getWidth() * (browsedTier + 1) >> 1);
        for (int k = 0; k <= browsedTier; k++) {
            BaseCanvas.drawImage(g, starImage, starX + starImage.getWidth() * k,
                    frameY + shopFrame.getHeight() + starImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        }
        // Arrows appear only where browsing can move: left above tier 0, right below tier 2.
        if (browsedTier > 0) {
            SpriteDrawer.drawSprite(g, arrowSprite, leftArrowX, arrowY, 0, 0, arrowSprite.width, arrowSprite.height, 2);
        }
        if (browsedTier < 2) {
            SpriteDrawer.drawSprite(g, arrowSprite, rightArrowX, arrowY, 0, 0, arrowSprite.width, arrowSprite.height, 0);
        }
        // Scene 22 adds the buy button and its soft key; the menu's shop page in scene 2 only
        // views.
        if (GameState.scene != 2) {
            BaseCanvas.drawImage(g, buttonImage, GameState.screenWidth >> 1, buttonY, Graphics.TOP | Graphics.HCENTER);
            String text;
            // Label for owned, affordable (price strictly below money) or neither.
            if (game.ownedTiers[browsedTier]) {
                text = GameCanvas.texts.getString(77);
            } else if (LevelTables.prices[browsedTier] < GameState.money) {
                text = GameCanvas.texts.getString(76);
            } else {
                text = GameCanvas.texts.getString(79);
            }
            GameCanvas.font.drawString(g, text, GameState.screenWidth - GameCanvas.font.stringWidth(text) >> 1,
                    buttonY + (buttonImage.getHeight() - GameCanvas.font.textHeight(text) >> 1), Graphics.TOP | Graphics.LEFT);
            game.drawSoftKeys(38, -1, g);
            return;
        }
        game.drawSoftKeys(-1, 1, g);
    }

    private void computeReward() {
        // Worked: level 2 gives a bonus of 600; one bonus hit, two streaks and a win in 3 turns
        // give 100 + 400 + 1000 + 600 = 2100, added to money. A loss keeps only hits and streaks
        // and adds nothing to money.
        levelBonus = 200 * (GameState.level + 1);
        GameState.levelReward = 0L;
        GameState.levelReward = playerTanks.bonusHits * 100 + playerTanks.streaks * 200;
        if (playerWon) {
            GameState.levelReward = (GameState.levelReward += 4000 / (playerTanks.turns + 1)) + levelBonus;
            GameState.money += GameState.levelReward;
        }
    }

    private void drawHealthBars(Graphics g) {
        int yPlayer = 1;
        for (int i = 0; i < playerTanks.count; i++) {
            // Health per pixel over a 34-pixel bar, plus one: max 100 gives 3, so health 40 marks
            // 60 / 3 = 20 pixels lost, drawn from x 16 to 35 at the bar's right end.
            int healthPerPixel = LevelTables.playerHealth[i] / 34 + 1;
            g.setColor(0);
            g.fillRect(1, yPlayer, 36, 4);
            g.setColor(11403055);
            g.fillRect(2, yPlayer + 1, 34, 2);
            int lost = (LevelTables.playerHealth[i] - playerTanks.health[i]) / healthPerPixel;
            int lostX = 35 - lost + 1;
            // At zero or below the whole bar is marked lost, since the division can leave a few
            // pixels unmarked.
            if (playerTanks.health[i] <= 0) {
                lostX = 2;
                lost = 34;
            }
            g.setColor(16711680);
            g.fillRect(lostX, yPlayer + 1, lost, 2);
            yPlayer += 5;
        }
        // Enemy bars mirror the player's at the right edge; each side's bars stack five pixels
        // apart.
        int xEnemy = GameState.screenWidth - 37;
        int yEnemy = 1;
        for (int i = 0; i < enemyTanks.count; i++) {
            int healthPerPixel = LevelTables.enemyHealth[i] / 34 + 1;
            g.setColor(0);
            g.fillRect(xEnemy, yEnemy, 36, 4);
            g.setColor(11403055);
            g.fillRect(xEnemy + 1, yEnemy + 1, 34, 2);
            int lost = (LevelTables.enemyHealth[i] - enemyTanks.health[i]) / healthPerPixel;
            int lostX = xEnemy + 34 - lost + 1;
            if (enemyTanks.health[i] <= 0) {
                lostX = xEnemy + 1;
                lost = 34;
            }
            g.setColor(16711680);
            g.fillRect(lostX, yEnemy + 1, lost, 2);
            yEnemy += 5;
        }
    }

    private void drawWorld(Graphics g) {
        g.setColor(LevelTables.skyColors[0]);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);

        //Set background Image
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Java's remainder keeps the sign of camera.left, so tiling starts at or left of x 0:
        // camera.left -250 and width 100 start at -50.
        int tileX = camera.left % groundImage.getWidth();
        while (tileX < GameState.screenWidth) {
            BaseCanvas.drawImage(g, groundImage, tileX, Layout.groundTop + camera.top, Graphics.TOP | Graphics.LEFT);
            tileX = tileX + groundImage.getWidth();
        }

        // The shell strip holds five frames; clipping to one frame width and shifting the image
        // left by frameWidth * type shows frame number type.
        if (shell.flying && !exploding) {
            shell.drawY = shell.position.y + camera.top;
            shell.drawX = shell.position.x + camera.left;
            g.setClip(shell.drawX, shell.drawY, shell.frameWidth, shell.playerImage.getHeight());
            // Player shells use playerImage and enemy shells enemyImage.
            if (turn == 0) {
                BaseCanvas.drawImage(g, shell.playerImage, shell.drawX - shell.frameWidth * shell.type, shell.drawY, Graphics.TOP | Graphics.LEFT);
            } else {
                BaseCanvas.drawImage(g, shell.enemyImage, shell.drawX - shell.frameWidth * shell.type, shell.drawY, Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }

        //Draw enemy side
        if (-camera.left + GameState.screenWidth >= worldWidth - enemyBase.getGroupWidth(0)) {
            // Same visibility test as onPaint's enemy update; only the current enemy tank's barrel
            // is drawn.
            enemyBase.draw(g, GameState.viewport, false, enemyTanks.tier, 0,
                    camera.left + enemyBasePos.x, camera.top + enemyBasePos.y, 0);
            enemyTanks.drawSprites(g, camera.left, camera.top);
            barrels.sprite.drawAligned(g, barrels.frames[enemyTanks.current],
                    camera.left + enemyBarrelPos[enemyTanks.current].x,
                    camera.top + enemyBarrelPos[enemyTanks.current].y, 0);
        }

        //Draw player side
        if (-camera.left <= enemyBase.getGroupWidth(0)) {
            // Only the current player tank's barrel is drawn, shifted by the barrel sprite's
            // middle origin.
            playerBase.draw(g, GameState.viewport, false, playerTanks.tier, 0,
                    camera.left + playerBasePos.x - 2, camera.top + playerBasePos.y, 0);
            if (playerTanks.shotType != 3) {
                barrels.sprite.drawAligned(g, barrels.frames[playerTanks.current],
                        camera.left + playerBarrelPos[playerTanks.current].x + (barrels.middleOrigin.x - barrels.frameRect.x),
                        camera.top + playerBarrelPos[playerTanks.current].y, 2);
            } else if (playerTanks.sprites[playerTanks.current].sequenceIndex != 1 && !shell.flying && turn == 0) {
                // Aiming line for the throwing unit
                int[] points = new int[4];
                Rect barrelBounds = barrels.sprite.getBounds();
                // For shot type 3 the line starts at the tank's right edge and mid-height, offset
                // by cos and sin of angle times the barrel bounds, and follows computeOffset(aim,
                // 30, angle); the shell is moved to that launch point every frame.
                int startY = playerTanks.rects[playerTanks.current].y + (playerTanks.rects[playerTanks.current].height >> 1)
                        + (int) (Math.sin(Math.toRadians(angle)) * barrelBounds.height);
                int startX = playerTanks.rects[playerTanks.current].x + playerTanks.rects[playerTanks.current].width
                        + (int) (Math.cos(Math.toRadians(angle)) * barrelBounds.width);
                shell.launchPoint.set(startX, startY);
                shell.setPosition(shell.launchPoint, turn);
                aim = shell.computeOffset(aim, 30, angle);
                // Drawn twice one pixel apart for a two-pixel line; aim.y is subtracted because
                // screen y grows downward.
                for (int j = 0; j < 2; j++) {
                    points[0] = startX + camera.left + 1 * j;
                    points[1] = startY + camera.top + 1 * j;
                    points[2] = points[0] + aim.x * shell.direction;
                    points[3] = points[1] - aim.y;
                    g.setColor(16711680);
                    g.drawLine(points[0], points[1], points[2], points[3]);
                }
            }
            playerTanks.drawSprites(g, camera.left, camera.top);
            // The power meter shows only while the player can aim.
            if (turn == 0 && !panning && !shell.flying) {
                drawPower(g);
            }
        }

        // Each target shows during its own side's turn or a pan, as frame 4 of that side's shell
        // strip.
        if (!playerBonusTaken && (turn == 0 || panning)) {
            g.setClip(playerBonusX + camera.left, playerBonusY + camera.top, shell.frameWidth,
                    shell.playerImage.getHeight());
            BaseCanvas.drawImage(g, shell.playerImage, playerBonusX + camera.left - (shell.frameWidth << 2),
                    playerBonusY + camera.top, Graphics.TOP | Graphics.LEFT);
        }
        if (!enemyBonusTaken && (turn == 1 || panning)) {
            g.setClip(enemyBonusX + camera.left, enemyBonusY + camera.top, shell.frameWidth,
                    shell.enemyImage.getHeight());
            BaseCanvas.drawImage(g, shell.enemyImage, enemyBonusX + camera.left - (shell.frameWidth << 2),
                    enemyBonusY + camera.top, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

        // Health bars are hidden during pans.
        if (!panning) {
            drawHealthBars(g);
        }

        /*Display debugging message*/
        if (GameMIDlet.cheatEnabled) {
            g.setColor(0, 0, 255);
            g.fillRect(0, GameState.screenHeight - 15, GameState.screenWidth, 20);
            String debugText = "V-" + power + " A-" + angle + " R-" + shell.getRange() + " H-"
                    + FixedMath.roundToInt(shell.peakHeight) + " T-" + FixedMath.roundToInt(shell.flightTime) + " Vx-"
                    + FixedMath.toInt(shell.velocity.x) + " Vy-" + FixedMath.toInt(shell.velocity.y) + " main ";
            g.setColor(16113331);
            g.drawString(debugText, 20, GameState.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

        if (flashing) {
            // The shade covers the screen while flashTimer is 10 to 19, so it blinks every ten
            // frames.
            if (flashTimer / 10 > 0) {
                for (int row = 0; row < GameState.screenHeight / shadeSprite.getHeight() + 1; row++) {
                    SpriteDrawer.drawSprite(g, shadeSprite, 0, row * shadeSprite.getHeight(), 0, 0,
                            shadeSprite.getWidth(), shadeSprite.getHeight(), 0);
                }
            }
            if (exploding) {
                // The explosion is drawn on the target of the side that fired.
                if (shell.direction == 1) {
                    explosion.drawCentered(g, playerBonusX + camera.left, playerBonusY + camera.top);
                } else {
                    explosion.drawCentered(g, enemyBonusX + camera.left, enemyBonusY + camera.top);
                }
            }
        }

        if (showMessage) {
            // The banner is centred horizontally, framed four pixels left of the text and two text
            // heights tall.
            int strX = GameState.screenWidth - GameCanvas.font.stringWidth(GameCanvas.texts.getString(messageId)) >> 1;
            int stringWidth = GameCanvas.font.stringWidth(GameCanvas.texts.getString(messageId));
            int stringHeight = GameCanvas.font.textHeight(GameCanvas.texts.getString(messageId)) << 1;
            int strY = GameState.margin + GameCanvas.font.textHeight(GameCanvas.texts.getString(messageId));
            GameState.drawFrame(g, strX - 4, strY - (GameCanvas.font.textHeight(GameCanvas.texts.getString(messageId)) >> 1),
                    stringWidth + 10, stringHeight + 5);
            stringHeight -= 8;
            messageTimer++;
            GameCanvas.font.drawString(g, GameCanvas.texts.getString(messageId), GameState.screenWidth >> 1,
                    strY + (stringHeight - GameCanvas.font.getHeight() >> 1) + 3, Graphics.TOP | Graphics.HCENTER);
            // After 20 painted frames the banner closes.
            if (messageTimer == 20) {
                showMessage = false;
            }
        }
    }

    /*
     * Follows the flying shell. Bits of cameraMode: 1, 2, 4 horizontal state,
     * 8, 16, 32, 64 vertical state.
     */
    private void updateCamera() {
        // Modes are recomputed each call from the shell's current and next positions.
        cameraMode = 0;
        PixelPoint offsets = new PixelPoint();
        // offsets.x is the step along the firing direction, and offsets.y is positive while the
        // shell rises, since screen y grows downward.
        offsets.x = shell.direction * (shell.nextPosition.x - shell.position.x);
        offsets.y = shell.position.y - shell.nextPosition.y;
        int bulletX = shell.nextPosition.x;
        int bulletY = shell.nextPosition.y;
        if (shell.direction == 1) {
            // Player shot: the view holds until the shell passes camera.right, half a screen in,
            // and holds again past the landing x predicted from shell.range; between, it scrolls
            // by the step, clamped at the world's right end.
            if (bulletX <= camera.right) {
                cameraMode = 1;
            } else if (bulletX >= FixedMath.roundToInt(shell.range) + shell.launchPoint.x - camera.left) {
                cameraMode = 4;
            } else if (-camera.left + offsets.x <= worldWidth - GameState.screenWidth) {
                cameraMode = 2;
            } else {
                camera.left = -(worldWidth - GameState.screenWidth);
                cameraMode = 4;
            }
        } else if (bulletX >= -camera.left + camera.right) {
            cameraMode = 1;
        } else if (-camera.left <= bulletX - camera.right) {
            cameraMode = 4;
        } else if (-camera.left + offsets.x * shell.direction >= 0) {
            cameraMode = 2;
        } else {
            camera.left = 0;
            cameraMode = 4;
        }

        // Rising: the view climbs with the shell only when the shell is above the screen middle
        // and camera.top stays at or below 0.
        if (offsets.y >= 0) {
            if (bulletY + camera.top >= camera.bottom) {
                cameraMode |= 8;
            } else if (camera.top + offsets.y <= 0) {
                cameraMode |= 0x10;
            } else {
                cameraMode |= 8;
            }
        } else if (camera.top + offsets.y >= GameState.screenHeight - groundY && bulletY >= GameState.screenHeight - camera.bottom) {
            cameraMode |= 0x20;
        } else {
            cameraMode |= 0x40;
        }

        // Shell left the world
        if (bulletY >= groundY + 100 || bulletY <= -100 || bulletX >= worldWidth + 100 || bulletX <= -100) {
            // Only the player's misses raise a banner: 74 past the ground margin, 75 above the top
            // or past the right edge; the hit streak resets.
            if (turn == 0 && !flashing) {
                if (bulletY >= groundY + 100) {
                    showMessage = true;
                    messageId = 74;
                }
                if (bulletY <= -100 || bulletX >= worldWidth + 100) {
                    showMessage = true;
                    messageId = 75;
                }
                messageTimer = 0;
                playerTanks.hitStreak = 0;
            }
            // Without a bonus flash the turn passes; during one, the camera jumps to the end whose
            // tanks the flash will strike and the turn is kept.
            if (!flashing) {
                nextTurn();
            } else if (turn == 0) {
                camera.left = -(worldWidth - GameState.screenWidth);
                camera.top = -(groundY - GameState.screenHeight);
            } else {
                camera.left = 0;
                camera.top = -(groundY - GameState.screenHeight);
            }
            if (!flashing) {
                autoScroll = true;
            }
            shell.flying = false;
        }

        // Scrolling is applied only if the shell is still flying.
        if (shell.flying && cameraMode != 0) {
            if ((cameraMode & 2) == 2) {
                camera.left -= offsets.x * shell.direction;
            }
            if ((cameraMode & 0x10) == 16 || (cameraMode & 0x20) == 32) {
                camera.top += offsets.y;
            }
        }
    }

    private void drawPower(Graphics g) {
        int frameY;
        // The meter sits two frame heights down in battle and three in the intro, three frame
        // widths in from the right edge.
        if (GameState.scene == 4) {
            frameY = powerFrame.getHeight() << 1;
        } else {
            frameY = (powerFrame.getHeight() << 1) + powerFrame.getHeight();
        }
        int frameX = GameState.screenWidth - ((powerFrame.getWidth() << 1) + powerFrame.getWidth());
        // Power 160 fills the whole image: fill height 32 gives 5 power per pixel, so power 40
        // shows 8 pixels.
        int powerPerPixel = 160 / powerFill.getHeight();
        int fillHeight = power / powerPerPixel;

        //Clip the filled part
        g.setClip(frameX + 3, frameY + 5 + (powerFill.getHeight() - fillHeight), powerFill.getWidth(), fillHeight);
        // The full fill is drawn through a clip that leaves only its bottom fillHeight rows, then
        // the frame is drawn over it.
        BaseCanvas.drawImage(g, powerFill, frameX + 3, frameY + 5, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        BaseCanvas.drawImage(g, powerFrame, frameX, frameY, Graphics.TOP | Graphics.LEFT);
    }

    private void scrollMap() {
        // Moves ten pixels per call along shell.direction: 1 scrolls toward the enemy end
        // (camera.left decreasing), -1 back toward the start.
        int step = 10 * shell.direction;
        switch (shell.direction) {
            case -1:
                // Reaching the start turns the pan around, marks it returned and snaps camera.left
                // to 0.
                if (camera.left - step >= 0) {
                    shell.direction = -shell.direction;
                    panReturned = true;
                    camera.left = 0;
                }
                break;
            case 1:
                // Reaching the enemy end turns the pan around and marks that end reached: world
                // 960 and screen 240 turn at -720. A full pan flips direction twice, so it ends
                // facing as it began.
                if (camera.left - step <= GameState.screenWidth - worldWidth) {
                    shell.direction = -shell.direction;
                    panReachedEnd = true;
                }
                break;
            default:
                break;
        }
        // Once both ends are reached the view stops, except while auto-scrolling.
        if (!panReachedEnd || !panReturned || autoScroll) {
            camera.left -= step;
        }
        // Turn-start glide: on the player's turn tank 0 glides right until camera.left reaches
        // -screenWidth/4 and other tanks snap back to 0; on the enemy's turn tank 0 glides left a
        // quarter screen, e.g. -720 to -660, and other tanks snap to the right end.
        if (!panning && autoScroll) {
            if (turn == 0) {
                if (playerTanks.current != 0) {
                    autoScroll = false;
                    camera.left = 0;
                    return;
                }
                if (camera.left <= -(GameState.screenWidth >> 2)) {
                    autoScroll = false;
                    return;
                }
            } else if (turn == 1) {
                if (enemyTanks.current == 0) {
                    if (camera.left >= GameState.screenWidth + (GameState.screenWidth >> 2) - worldWidth) {
                        autoScroll = false;
                        return;
                    }
                } else {
                    autoScroll = false;
                    camera.left = GameState.screenWidth - worldWidth;
                }
            }
        }
    }

    private void nextTurn() {
        resetShot();
        // Flipping direction hands the shot to the other side; 1 means the player fires next.
        shell.direction = -shell.direction;
        if (shell.direction == 1) {
            playerTanks.countTurn();
            playerTanks.selectNextVisible();
            shell.type = playerTanks.pickNext((byte) 0);
            barrels.selectTank(playerTanks.current, true);
            camera.left = 0;
            camera.top = GameState.screenHeight - groundY;
            turn = 0;
        } else {
            // The enemy's shot type is picked before its turn is counted.
            shell.type = enemyTanks.pickNext((byte) 1);
            enemyTanks.countTurn();
            enemyTanks.aiStep = 0;
            // On the enemy's first turn tank 0 keeps the shot; later turns move to the next
            // visible tank.
            if (enemyTanks.turns != 1) {
                enemyTanks.selectNextVisible();
            }
            barrels.selectTank(enemyTanks.current, false);
            camera.left = GameState.screenWidth - worldWidth;
            camera.top = GameState.screenHeight - groundY;
            turn = 1;
        }
        // No glide starts while a bonus flash is running.
        if (!flashing) {
            autoScroll = true;
        }
    }

    private void resetShot() {
        // Defaults for a new shot: angle 45 and power 40; the aim vector is refreshed for a length
        // input of 20 and the shell is stopped.
        angle = 45;
        power = 40;
        shell.computeOffset(aim, 20, angle);
        shell.flying = false;
        shell.velocity.y = 0;
        shell.velocity.x = 0;
    }

    private void checkBonusHit() {
        Rect bonusRect = new Rect();
        Rect shellRect = new Rect();
        // Only the firing side's own target is tested, each rectangle grown five pixels up and
        // left.
        if (shell.direction == 1 && !playerBonusTaken) {
            bonusRect.set(playerBonusX - 5, playerBonusY - 5, shell.frameWidth + 10,
                    shell.playerImage.getHeight());
            shellRect.set(shell.position.x - 5, shell.position.y - 5,
                    shell.playerImage.getWidth() / 5 + 10, shell.playerImage.getHeight() + 10);
            if (GameState.intersects(bonusRect, shellRect)) {
                // Type 4 lets the shell fly on past the tanks while the target explodes and the
                // flash sequence starts.
                shell.type = 4;
                playerBonusTaken = true;
                flashing = true;
                flashCount = 0;
                flashTimer = 0;
                playerTanks.countBonusHit();
                exploding = true;
                explosion.resetSequence(0, 0, 2);
                return;
            }
        } else if (shell.direction == -1 && !enemyBonusTaken) {
            bonusRect.set(enemyBonusX - 5, enemyBonusY - 5, shell.frameWidth + 10,
                    shell.enemyImage.getHeight() + 10);
            shellRect.set(shell.position.x - 5, shell.position.y - 5,
                    shell.enemyImage.getWidth() / 5 + 10, shell.enemyImage.getHeight() + 10);
            if (GameState.intersects(bonusRect, shellRect)) {
                shell.type = 4;
                flashing = true;
                enemyBonusTaken = true;
                flashCount = 0;
                flashTimer = 0;
                enemyTanks.countBonusHit();
                exploding = true;
                explosion.resetSequence(0, 0, 2);
            }
        }
    }

    /**
     * Sets bonusStrike and sends action 2, the same action a direct hit uses, to every enemy tank.
     */
    private void markEnemyTanksHit() {
        enemyTanks.bonusStrike = true;
        for (int i = 0; i < enemyTanks.count; i++) {
            enemyTanks.dispatchAction((byte) 2, i);
        }
    }

    /**
     * Mirror of markEnemyTanksHit for the player side, run when the flash came from the enemy's
     * shot.
     */
    private void markPlayerTanksHit() {
        playerTanks.bonusStrike = true;
        for (int i = 0; i < playerTanks.count; i++) {
            playerTanks.dispatchAction((byte) 2, i);
        }
    }

    private void checkCollisions() {
        hitResult = 0;
        // Player shells test enemy tanks and enemy shells test player tanks; hidden tanks are
        // skipped.
        if (shell.direction == 1) {
            for (int i = 0; i < enemyTanks.count; i++) {
                // Checking flying inside the loop stops the shell at its first hit, so one shot
                // damages one tank.
                if (enemyTanks.visible[i] && shell.flying) {
                    hitResult = shell.collide(enemyTanks.rects[i]);
                    if (hitResult == 1) {
                        enemyTanks.dispatchAction((byte) 2, i);
                        shell.flying = false;
                        playerTanks.countHit();
                    }
                }
            }
            return;
        }
        for (int i = 0; i < playerTanks.count; i++) {
            if (playerTanks.visible[i] && shell.flying) {
                hitResult = shell.collide(playerTanks.rects[i]);
                if (hitResult == 1 && playerTanks.visible[i]) {
                    playerTanks.dispatchAction((byte) 2, i);
                    shell.flying = false;
                    enemyTanks.countHit();
                }
            }
        }
    }

    /*
     * Enemy turn: choose angle and power, turn the barrel, charge and fire.
     */
    private void updateEnemyAi() {
        // Steps: 0 picks angle and power, 1 turns the barrel a degree per frame, 2 ramps power and
        // sends the fire action, 3 waits, 4 launches the shell and moves on to an idle step.
        switch (enemyTanks.aiStep) {
            case 0: {
                enemyTanks.bonusStrike = false;
                byte[][] accuracy = null;
                switch (GameState.difficulty) {
                    case 0:
                        accuracy = LevelTables.easyAccuracy;
                        break;
                    case 1:
                        accuracy = LevelTables.normalAccuracy;
                        break;
                    case 2:
                        accuracy = LevelTables.hardAccuracy;
                        break;
                    default:
                        break;
                }
                // The level's accuracy row is read by the enemy's turn count; past its end the
                // last value grows by 10 per extra turn: length 4, last value 5 and 6 turns give
                // 50 + 30 = 80.
                int length = accuracy[GameState.level].length;
                int chance;
                if (enemyTanks.turns >= length) {
                    chance = accuracy[GameState.level][length - 1] * 10 + (enemyTanks.turns - (length - 1)) * 10;
                } else {
                    chance = accuracy[GameState.level][enemyTanks.turns] * 10;
                }
                // The chance becomes a die size where a roll of 1 aims: 30 gives 10 - 3 + 1 = 8,
                // 100 or more gives 1, 10 stays 10, and 0 never aims.
                if (chance > 10) {
                    if (chance >= 100) {
                        chance = 1;
                    } else {
                        chance = 10 - chance / 10 + 1;
                    }
                }
                int roll;
                if (chance == 0) {
                    roll = 0;
                } else {
                    roll = GameState.random(1, chance);
                }
                if (roll == 1) {
                    // Aimed shot at a living player tank
                    int groundOffset = groundY - GameState.screenHeight;
                    enemyTanks.aimAngle = (short) GameState.random(30, 55);
                    // A random player tank is chosen; if it is dead, the index walks forward with
                    // wrap-around until a living one is found or every slot was tried.
                    int index = GameState.random(0, playerTanks.health.length - 1);
                    if (playerTanks.health[index] <= 0) {
                        int i = 0;
                        while (i < playerTanks.health.length && playerTanks.health[index] <= 0) {
                            index++;
                            index %= playerTanks.health.length;
                            i++;
                        }
                    }
                    short distance = Layout.distances[enemyTanks.current][index];
                    // groundOffset cancels out, leaving the height of the barrel below the
                    // target's top in screen y.
                    int distanceY = enemyBarrelPos[enemyTanks.current].y - groundOffset - (playerTanks.rects[index].y - groundOffset);
                    // Launch speed v = d·√g / (cos θ · √(2(d·tan θ − h))) with g = 10, then 9 is
                    // added and the sum doubled: d 600, h 0 and θ 45 give about 77.5, so 172. A
                    // negative root gives NaN, which the int cast turns into 0.
                    int aimPower = (int) ((distance * Math.sqrt(10.0) / (Math.cos(Math.toRadians(enemyTanks.aimAngle))
                            * Math.sqrt(2.0 * (distance * Math.tan(Math.toRadians(enemyTanks.aimAngle)) - distanceY))) + 9.0) * 2.0);
                    enemyTanks.aimPower = aimPower;
                    enemyTanks.aimSpeed = FixedMath.toFixed(aimPower);
                    // Only the stored power is made positive; aimSpeed keeps the sign of the
                    // computed value.
                    if (enemyTanks.aimPower < 0) {
                        enemyTanks.aimPower = (short) -enemyTanks.aimPower;
                    }
                } else {
                    //Random shot
                    enemyTanks.aimAngle = (short) GameState.random(15, 80);
                    // A random shot uses angle 15 to 80 and power 80 to 160.
                    enemyTanks.aimPower = (short) GameState.random(80, 160);
                    enemyTanks.aimSpeed = FixedMath.toFixed(enemyTanks.aimPower);
                }
                enemyTanks.aiStep = 1;
                return;
            }
            case 1: {
                barrels.sprite.advance(0);
                // The shared angle field moves one degree per frame toward the aim, and the barrel
                // frame follows as (angle - 15) / angleStep: angle 45 with step 5 is frame 6.
                if (angle == enemyTanks.aimAngle) {
                    enemyTanks.aiStep = 2;
                } else if (angle < enemyTanks.aimAngle) {
                    angle++;
                } else {
                    angle--;
                }
                barrels.frames[enemyTanks.current] = (byte) ((angle - 15) / LevelTables.angleStep);
                return;
            }
            case 2: {
                if (power == enemyTanks.aimPower) {
                    enemyTanks.dispatchAction((byte) 1, enemyTanks.current);
                    enemyTanks.aiStep = 3;
                } else {
                    if (power < enemyTanks.aimPower) {
                        power++;
                    } else {
                        power--;
                    }
                    // Passing 50 or 30 jumps straight to the aim: from 40 toward 120 the ramp
                    // reaches 50 after ten frames, jumps to 120 and fires on the next frame.
                    if (power == 50 || power == 30) {
                        power = enemyTanks.aimPower;
                    }
                }
                return;
            }
            case 3:
                return;
            case 4: {
                // The launch x moves right by the width difference between barrel frame 0 and the
                // current frame.
                int cellOffset = barrels.sprite.getFrameWidth(0, barrels.frames[enemyTanks.current]);
                int startY = enemyBarrelPos[enemyTanks.current].y;
                int startX = enemyBarrelPos[enemyTanks.current].x + (barrels.sprite.getFrameWidth(0, 0) - cellOffset);
                shell.launchPoint.set(startX, startY);
                shell.setPosition(shell.launchPoint, turn);
                int velocityX = FixedMath.mul(FixedMath.cos(enemyTanks.aimAngle), enemyTanks.aimSpeed);
                int velocityY = FixedMath.mul(FixedMath.sin(enemyTanks.aimAngle), enemyTanks.aimSpeed);
                // Both components are negated so the shell flies left and upward.
                shell.velocity = new Point(-velocityX, -velocityY);
                shell.justLaunched = true;
                shell.clearForce();
                shell.flying = true;
                // Advancing past 4 leaves the AI idle until nextTurn sets aiStep back to 0.
                enemyTanks.aiStep++;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies damage to unit on side (1 for the enemy, else the player) and returns takeDamage's
     * result.
     */
    public final boolean onUnitHit(byte unit, byte side, boolean bonus) {
        boolean result;
        if (side == 1) {
            // The enemy group is marked not busy before any damage is applied.
            enemyTanks.busy = false;
            // A bonus strike deals 30; the turn passes only when no tank on that side still plays
            // a sequence other than 0, so the last tank to settle hands over.
            if (bonus) {
                result = enemyTanks.takeDamage(unit, 30);
                int i = 0;
                boolean animating;
                while (true) {
                    if (i >= enemyTanks.count) {
                        animating = false;
                        break;
                    }
                    if (enemyTanks.sprites[i].sequenceIndex != 0) {
                        animating = true;
                        break;
                    }
                    i++;
                }
                if (!animating) {
                    nextTurn();
                    autoScroll = true;
                }
                return result;
            }
            // A direct hit deals the damage listed for the firing side's shot type; a surviving
            // tank passes the turn, otherwise the turn is not passed here.
            result = enemyTanks.takeDamage(unit, LevelTables.playerShotDamage[playerTanks.shotType]);
            if (!bonus && enemyTanks.health[unit] > 0) {
                nextTurn();
            }
        } else {
            if (bonus) {
                result = playerTanks.takeDamage(unit, 30);
                int i = 0;
                boolean animating;
                while (true) {
                    if (i >= playerTanks.count) {
                        animating = false;
                        break;
                    }
                    if (playerTanks.sprites[i].sequenceIndex != 0) {
                        animating = true;
                        break;
                    }
                    i++;
                }
                if (!animating) {
                    nextTurn();
                    autoScroll = true;
                }
                return result;
            }
            result = playerTanks.takeDamage(unit, LevelTables.enemyShotDamage[enemyTanks.shotType]);
            if (!bonus && playerTanks.health[unit] > 0) {
                nextTurn();
            }
        }
        return result;
    }

    public final void onUnitDestroyed(byte side) {
        // When all enemy tanks are gone the player wins; the reward is computed and the save flags
        // are reset so scene 18 saves once. Otherwise the turn passes.
        if (side == 1) {
            if (enemyTanks.allDestroyed()) {
                playerWon = true;
                roundOver = true;
                computeReward();
                progressSaved = false;
                resultShown = false;
                return;
            }
            nextTurn();
            return;
        }
        // When all player tanks are gone the round is lost and the reward from hits and streaks is
        // computed.
        if (playerTanks.allDestroyed()) {
            playerWon = false;
            roundOver = true;
            computeReward();
            return;
        }
        shell.type = playerTanks.shotType;
        nextTurn();
    }

    public final void onShotFired(byte side) {
        int startY;
        int startX;
        // Shot type 3 starts at the tank's right edge and mid-height; other types start at the
        // current barrel.
        if (playerTanks.shotType == 3) {
            startY = playerTanks.rects[playerTanks.current].y + (playerTanks.rects[playerTanks.current].height >> 1)
                    + (int) Math.sin(Math.toRadians(angle));
            startX = playerTanks.rects[playerTanks.current].x + playerTanks.rects[playerTanks.current].width
                    + (int) Math.cos(Math.toRadians(angle));
        } else {
            startY = playerBarrelPos[playerTanks.current].y;
            // Barrel shots start ahead by the barrel frame width times cos(angle): width 20 at 60
            // degrees adds 10.
            startX = playerBarrelPos[playerTanks.current].x + (int) (barrels.frameRect.width * Math.cos(Math.toRadians(angle)));
        }
        shell.launchPoint.set(startX, startY);
        shell.setPosition(shell.launchPoint, turn);
        // The aim vector from power and angle becomes a launch force three times its size, x
        // signed by direction and y negated for upward travel, in fixed point.
        aim = shell.computeOffset(aim, power, angle);
        Point velocityForces = new Point(FixedMath.toFixed(shell.direction * aim.x * 3), FixedMath.toFixed(-aim.y * 3));
        shell.clearForce();
        // Mass 820 is set before the force is accumulated.
        shell.mass = 820;
        shell.accumulate(velocityForces);
        shell.justLaunched = true;
        shell.flying = true;
        playerTanks.bonusStrike = false;
    }
}
