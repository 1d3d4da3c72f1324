/*
 * Shows a block of wrapped text in a fixed-height window that scrolls one line at a time. setText
 * must run before paint. It turns "<br>" into newlines, lays the text out 108 pixels wide, and
 * decides whether scrolling and the down arrow are needed. scroll moves scrollOffset by one line
 * height, keeping it between zero and the negative height of the hidden lines, and updates the
 * arrows. paint clips to the window, draws the text shifted by that offset and adds the arrows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingText 
{
    private int visibleLines;
    private Rect textArea;
    private TextBlock textBlock;
    private int lineHeight;
    /**
     * Zero or negative: the text is drawn this many pixels above the window top, so -20 hides the
     * first two 10-pixel lines.
     */
    private int scrollOffset;
    private GameCanvas owner;
    private boolean showUpArrow;
    private boolean showDownArrow;
    private boolean scrollable;
    private boolean dirty;

    public ScrollingText(GameCanvas owner) 
    {
        this.visibleLines = 8;
        this.lineHeight = 0;
        this.scrollOffset = 0;
        this.scrollable = false;
        this.owner = owner;
        this.textArea = new Rect();
        this.textArea.width = 108;
        this.reset();
        this.dirty = false;
    }

    private void reset() 
    {
        this.scrollOffset = 0;
        this.scrollable = false;
        this.dirty = false;
    }

    public final void paint(Graphics g, int top, boolean b) 
    {
        int windowHeight = GameState.smallFontHeight * this.visibleLines;
        // Left edge of the centered 108-pixel column. Subtraction binds tighter than the shift, so
        // a 176-pixel screen gives (176 - 108) >> 1 = 34.
        int left = GameState.screenWidth - this.textArea.width >> 1;
        
        GameCanvas.font.setFont(GameCanvas.smallFont);
        // Clips to visibleLines rows so that scrolled-out lines do not show above or below the
        // window.
        g.setClip(left, top, this.textArea.width, GameCanvas.font.getHeight() * this.visibleLines);
        
        this.textBlock.drawText(g, (GameState.screenWidth >> 1) - (this.textArea.width >> 1), top + this.scrollOffset, Graphics.LEFT);
        if (this.showUpArrow) 
        {
            System.out.println("111111111111");
            // The up arrow sits two tileset heights above the window; the down arrow sits just
            // below it at top + windowHeight.
            drawArrow(g, GameState.screenWidth - (GameState.arrowImage.getWidth() >> 1) >> 1, top - (GameState.arrowImage.getHeight() << 1), true);
        }
        if (this.showDownArrow) 
        {
            System.out.println("");
            drawArrow(g, GameState.screenWidth - (GameState.arrowImage.getWidth() >> 1) >> 1, top + windowHeight, false);
        }
    }

    public final void setText(final String text, final int visibleLines) 
    {
        this.textArea.width = 108;
        this.visibleLines = visibleLines;
        
        // The renderer is created once and reused. On later calls the scroll state and the
        // renderer are reset, so new text starts at the top.
        if (this.textBlock == null) 
        {
            this.textBlock = new TextBlock(this.owner);
        } 
        else 
        {
            this.reset();
            this.textBlock.reset();
        }
        
        StringBuffer buffer;
        GameCanvas.font.setFont(GameCanvas.smallFont);
        
        this.lineHeight = GameCanvas.font.getHeight();
        
        StringPool.replaceAll(buffer = new StringBuffer(text), "<br>", "\n");
        
        this.textBlock.layoutText(GameCanvas.font, buffer.toString(), this.textArea.width);
        
        // Both sides use the same line height, so this compares line counts. For example, 12
        // laid-out lines in an 8-line window make the text scrollable with only the down arrow
        // shown.
        if (GameCanvas.font.getHeight() * this.textBlock.getLineCount() > GameCanvas.font.getHeight() * this.visibleLines) 
        {
            this.scrollable = true;
            this.showUpArrow = false;
            this.showDownArrow = true;
        } 
        else 
        {
            this.scrollable = false;
            this.showUpArrow = false;
            this.showDownArrow = false;
        }
    }

    /**
     * A true argument scrolls toward the start and false toward the end; each direction moves only
     * while its arrow is showing.
     */
    public final void scroll(boolean up) 
    {
        if (!this.scrollable) 
        {
            return;
        }
        if (up) 
        {
            if (this.showUpArrow) 
            {
                this.scrollOffset += this.lineHeight;
                // Reaching the top clamps the offset to zero and hides the up arrow.
                if (this.scrollOffset >= 0) 
                {
                    this.scrollOffset = 0;
                    this.showDownArrow = true;
                    this.showUpArrow = false;
                } 
                else 
                {
                    this.showUpArrow = true;
                    this.showDownArrow = true;
                }
            }
        } 
        else 
        {
            if (this.showDownArrow) 
            {
                this.scrollOffset -= this.lineHeight;
                // The lowest offset is -(lineHeight * (lineCount - visibleLines)). With 10-pixel
                // lines, 12 lines and 8 visible it is -40, reached after four steps, which hides
                // the down arrow.
                if (this.scrollOffset <= -(this.lineHeight * (this.textBlock.getLineCount() - this.visibleLines))) 
                {
                    this.showDownArrow = false;
                    this.showUpArrow = true;
                } 
                else 
                {
                    this.showUpArrow = true;
                    this.showDownArrow = true;
                }
            }
        }
    }

    private static void drawArrow(Graphics g, int x, int y, boolean up) 
    {
        System.out.println("draw arr");
        // The tileset holds both arrows side by side and the clip is half its width. Drawing at x
        // shows the left half for up; drawing half a width further left shows the right half for
        // down.
        g.setClip(x, y, GameState.arrowImage.getWidth() >> 1, GameState.arrowImage.getHeight());
        if (up) 
        {            
            BaseCanvas.drawImage(g, GameState.arrowImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
        else 
        {
            BaseCanvas.drawImage(g, GameState.arrowImage, x - (GameState.arrowImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
        }                    
    }
}
