/*
 * Turns phone keypad presses into characters with multi-tap entry. handleKey maps a key code to a
 * pending character: digit keys cycle through their letters while presses of the same key arrive
 * within the timeout, '#' gives a space, and '*' resets the cycle. tick must then be called once
 * per frame with the elapsed time. It counts the timeout down and moves the pending character into
 * committedChar, which callers read between ticks. Nothing happens while inactive, and setActive
 * clears all state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class TextBuffer 
{
    private static final String[] keyChars;
    /**
     * While false, handleKey returns key codes untouched and tick does nothing.
     */
    private volatile boolean active;
    private boolean multiTapPending;
    private int lastKey;
    private int tapIndex;
    private int previousKey;
    /**
     * Milliseconds left in which another press of the same digit replaces the character instead of
     * starting a new one.
     */
    public int timeout;
    /**
     * While 1, lowercase letters come out uppercase; setActive and the '*' branch both leave it at
     * 1.
     */
    private int capsState;
    private char pendingChar;
    private boolean pendingReplaces;
    private char committedChar;
    /**
     * Copied from pendingReplaces by tick: true when the published character came from another press of
     * the same digit inside the timeout.
     */
    private boolean committedReplaces;
    /**
     * Set when a digit press starts a new character; the next tick clears it.
     */
    public boolean committed;

    static {
        keyChars = new String[] { "0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    }

    public TextBuffer() 
    {
        this.active = false;
        this.committed = false;
    }

    public final void setActive(final boolean active) 
    {
        this.active = active;
        this.multiTapPending = false;
        this.committed = false;
        this.lastKey = 0;
        this.tapIndex = 0;
        this.previousKey = 0;
        this.capsState = 1;
        this.pendingChar = '\0';
        this.pendingReplaces = false;
        this.committedChar = '\0';
        this.committedReplaces = false;
    }

    public final char getCommittedChar() 
    {
        return this.committedChar;
    }

    public final boolean replacesLastChar() 
    {
        return this.committedReplaces;
    }

    public final void tick(final int elapsedMs) 
    {
        if (this.active) 
        {
            if (this.timeout > 0) 
            {
                this.timeout -= elapsedMs;
            }
            
            this.committedChar = this.pendingChar;
            this.pendingChar = '\0';
            this.committedReplaces = this.pendingReplaces;
            this.pendingReplaces = false;
            this.committed = false;
            // previousKey lets handleKey recognize a repeat of a key that was already current at
            // the previous tick.
            this.previousKey = this.lastKey;
        }
    }

    /**
     * Returns 0 when the key was consumed, including '*'. Otherwise it returns the key code
     * unchanged, as it also does for 0 or while inactive.
     */
    public final int handleKey(final int key) 
    {
        int result = key;
        if (key != 0 && this.active) 
        {
            if (key == Canvas.KEY_STAR) 
            {
                ++this.capsState;
                if (this.capsState > 0) 
                {
                    this.capsState = 1;
                }
                
                this.multiTapPending = false;
                
                this.tapIndex = 0;
                
                this.timeout = 0;
                result = 0;
            } 
            else if (key == Canvas.KEY_POUND) 
            {
                this.tapIndex = 0;
                result = 32;
                this.timeout = 0;
            } 
            else if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) 
            {
                final String letters = TextBuffer.keyChars[key - Canvas.KEY_NUM0];
                // Another press of the same key within the timeout cycles the character. With
                // capsState 1, pressing 2 repeatedly gives A, B, C, 2 and then A again.
                if (key == this.lastKey && this.timeout > 0) 
                {
                    ++this.tapIndex;
                    if (this.tapIndex >= letters.length()) 
                    {
                        this.tapIndex = 0;
                    }
                    
                    if (this.previousKey == key) 
                    {
                        this.pendingReplaces = true;
                    }
                } 
                else 
                {
                    this.lastKey = key;
                    this.tapIndex = 0;
                    this.committed = true;
                }
                
                result = letters.charAt(this.tapIndex);
                // Each digit press restarts the 750 ms window.
                this.timeout = 750;
            } 
            else 
            {
                // Any other key ends the multi-tap cycle; a printable code still becomes the
                // pending character below.
                this.tapIndex = 0;
                this.timeout = 0;
            }
            // Printable ASCII, backspace (8) and newline (10) become the pending character.
            if (result >= 32 && result <= 127 || result == 8 || result == 10) 
            {
                this.pendingChar = (char) result;
                if (this.pendingChar >= 'a' && this.pendingChar <= 'z' && this.capsState == 1) 
                {
                    // Subtracting 32 maps 'a'..'z' onto 'A'..'Z'.
                    this.pendingChar -= ' ';
                }
                
                if (this.timeout <= 0) 
                {
                    this.multiTapPending = false;
                }
                result = 0;
            }
        }
        return result;
    }
}
