/*
 * Keeps a group of animated sprites with their rectangles, visibility and health, plus ammo and
 * hit counters. allocate creates the sprite and rect arrays. reset then sizes the per-unit arrays
 * by count and fits each rect to its sprite's first frame. placeSprite registers this manager as
 * the sprite's listener, with the slot index as its event code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class SpriteManager implements EventListener {
    public Rect[] rects;
    Sprite[] sprites;
    public boolean[] visible;
    byte current;
    byte count;
    byte turns;
    byte hitStreak;
    byte tier;
    private byte holdTicks;
    public byte shotType;
    byte streaks;
    byte bonusHits;
    private byte[] ammo;
    short[] health;
    boolean bonusStrike;
    InputListener listener;

    /**
     * drawSprites indexes visible by sprite index, so count must not be smaller than the number of
     * sprites. A holdTicks of 5 makes the first hold in updateSprites last one call.
     */
    final void reset() {
        this.health = new short[this.count];
        this.visible = new boolean[this.count];
        if (this.sprites != null) {
            for (int i = 0; i < this.sprites.length; i++) {
                this.rects[i].set(0, 0, this.sprites[i].getFrameWidth(0, 0), this.sprites[i].getFirstFrameHeight(0, 0));
            }
        }
        this.hitStreak = 0;
        this.streaks = 0;
        this.bonusHits = 0;
        this.holdTicks = 5;
    }

    final void updateSprites(int sequence) {
        for (int i = 0; i < this.sprites.length; i++) {
            // Sprites in sequence 0 wait with flag 8 set until holdTicks passes 6. The flag is
            // then cleared and the sprite advances once, which means later holds last six calls.
            // holdTicks is shared by all sprites, and the last two frames skip the wait.
            if (this.sprites[i].sequenceIndex == 0) {
                if (this.sprites[i].frameIndex < this.sprites[i].groups[0].frameCount - 2) {
                    this.sprites[i].flags |= 8;
                    this.holdTicks++;
                    // keep the flag set for a few updates before clearing it and advancing
                    if (this.holdTicks <= 6) {
                        continue;
                    }
                    this.holdTicks = 0;
                    this.sprites[i].flags &= ~8;
                }
            } else if (this.sprites[i].sequenceIndex == sequence) {
                this.sprites[i].advance(2);
                continue;
            }
            this.sprites[i].advance(0);
        }
    }

    final void placeSprite(int index, int animId, int[] imageIds, int skipIndex) {
        this.sprites[index].resetWithImages(animId, imageIds, skipIndex);
        this.sprites[index].listener = this;
        this.sprites[index].eventCode = (byte)index;
    }

    final void allocate(int length) {
        this.sprites = new Sprite[length];
        this.rects = new Rect[length];
        for (int i = 0; i < length; i++) {
            this.sprites[i] = new Sprite();
            this.rects[i] = new Rect();
        }
    }

    final void drawSprites(Graphics g, int offsetX, int offsetY) {
        for (int i = 0; i < this.sprites.length; i++) {
            if (this.visible[i]) {
                this.sprites[i].drawAt(g, this.rects[i].x + offsetX, this.rects[i].y + offsetY);
            }
        }
    }

    public final void loadAmmo() {
        int maxLevel;
        // Counts unlock levels at or below the current level and stops at the first higher one,
        // e.g. {0, 2, 5} at level 3 gives 2 types.
        for (maxLevel = 0; maxLevel < LevelTables.shotUnlockLevels.length && LevelTables.shotUnlockLevels[maxLevel] <= GameState.level; maxLevel++) {
        }
        this.ammo = new byte[maxLevel];
        for (int i = 0; i < this.ammo.length; i++) {
            this.ammo[i] = LevelTables.shotCounts[i];
        }
    }

    public final byte pickNext(byte side) {
        this.shotType = -1;
        // Takes the highest type from 1 upward that still has ammo and spends one. Side 0 may use
        // type 3 only while current is 0, 1 or 2. Type 0 is never spent and is the fallback.
        for (int i = this.ammo.length - 1; i > 0; i--) {
            if ((side != 0 || i != 3 || this.current == 2 || this.current == 1 || this.current == 0) && this.ammo[i] > 0) {
                this.ammo[i]--;
                this.shotType = (byte)i;
                break;
            }
        }
        if (this.shotType == -1) {
            this.shotType = 0;
        }
        return this.shotType;
    }

    public final boolean allDestroyed() {
        // With count 0 this returns true.
        for (int i = 0; i < this.count; i++) {
            if (this.health[i] > 0) {
                return false;
            }
        }
        return true;
    }

    public final void selectNextVisible() {
        // Wraps around to the next index and then skips hidden units. If none is visible, current
        // stays at the first index tried, e.g. count 3 and current 2 ends at 0.
        this.current++;
        if (this.current == this.count) {
            this.current = 0;
        }
        byte start = this.current;
        while (!this.visible[this.current]) {
            this.current++;
            this.current %= this.count;
            if (start == this.current) {
                return;
            }
        }
    }

    public final void countTurn() {
        this.turns++;
    }

    public final void countHit() {
        // Every third hit in a row adds a streak and restarts the count, so hitStreak stays
        // between 0 and 2.
        this.hitStreak++;
        if (this.hitStreak == 3) {
            this.streaks++;
            this.hitStreak = 0;
        }
    }

    public final void countBonusHit() {
        this.bonusHits++;
    }
}
