/*
 * Keeps a menu of pages whose entries share one array of eight slots. It tracks which slot indices
 * fall in a scrolling window, lays those rows out and paints them in several page-specific styles.
 * reset must run first: it allocates the cursor bounds, the window and cell arrays sized from the
 * static visibleRows, the slots and the pages, and then clears them all. setItemOptions fills the
 * slots for one page, updateWindow builds the window and row positions, moveUp and moveDown step
 * the selection and slide the window, and paintSelection or paintItem draw the result. Because the
 * slots are shared, each setItemOptions call replaces the entries left by the previous one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class SelectionMenu
{
	
	/**
	 * The constructor and reset both read this as the window capacity, so it must be set before
	 * either runs; updateWindow and moveDown also use it to derive a page's first visible row.
	 */
	public static int visibleRows;
	
	/**
	 * titleY and areaHeight place text-block pages: the block sits a quarter of the leftover
	 * height below titleY.
	 */
	public static int titleY;

	public static int areaHeight;

	
	// These are the rows that the slots are seperated into
	private int[] visibleIndices; 
	
	// The grouped menu mode
	private static final byte GROUPED_MODE = 0;
	
	// The collection of cells in which each row of items will be placed
	private Cell[] cells;
	
	
	// The collection of information for navigation
	public Slot[] slots;
	/**
	 * One entry per page, indexed by the page index most methods take; each page keeps its own
	 * selection, scroll top, entry count, title and softkey commands while the slots are shared.
	 */
	public Item[] items;
	public int mode;

    /**
     * Driven by animate: frame steps through sequence 0 of animation, state picks the branch, and
     * finished turns true once the last frame is reached.
     */
    public byte frame; 
    public byte state;
    public MenuForm animation;
    public boolean finished;
    
	public Image background;
	public Image overlay;
	
    // The number of available slots
    private int slotCount;
    
    // The number of items the menu holds
    private int pageCount;
    
    // Shift applied to the row spacing of the cursor
    private int rowShift;
    
    // The number of visible slots/cells
    private int visibleCount;
    
	// The capacity of the cells which is the maximum number of visible slots/cells 
	private int capacity;
	
	// The menu images
    private Image cursorImage;
    private Image scrollImage;
    private Image arrowImage;
	
	// The offset/start Y of the scroll graphic
    private short scrollY;
	
	/**
	 * Only its panel is used, to draw the framed background of pages 2 and 3.
	 */
	private Fonts theme; 
	
	// The state of the cursor animation
	private byte blinkTick;
	
	// The cursor bounds/position
    private Rect titleBounds;
    private Rect cursorBounds;
	
	// If set, the selection will wrap around
	private boolean wrap;
	
	private GameCanvas canvas;  

	public SelectionMenu(GameCanvas canvas) 
	{
		theme = Fonts.current;
		this.canvas= canvas;
		slots = null;
		items = null;
	 	visibleIndices = null;
	  	cells = null;
	   	mode = GROUPED_MODE;
	    capacity = visibleRows;
	 
	    wrap = true;

	    // Taller screens use the smaller shift, so the gap layoutCursor puts between rows is half
	    // the margin instead of a quarter, e.g. 8 rather than 4 for a 16-pixel margin.
	    if (GameCanvas.screenHeight > 220) 
	    {
	      rowShift = 1;
	    } 
	    
	    else 
	    {
	      rowShift = 2;
	    }
		
		
	    // Every array is still null here, so refresh only zeroes visibleCount; the arrays come
	    // from reset.
	    refresh();
	    itemHeight = 4;
	
	    titleBounds = new Rect();
		
		Fonts.font.setStyle(Fonts.primaryStyle);
	    }
		
	/**
	 * Loops run over slotCount and pageCount rather than array lengths, so those counts must match
	 * the arrays reset allocated.
	 */
	private void refresh()
	{	
		if (visibleIndices != null)
	    	clearVisible();
		
	    visibleCount = 0;
	    
	    if (slots != null) 
	    	for (int a = this.slotCount - 1; a >= 0; a--) 
	    		slots[a].reset();
	  
	    if (items != null) 
	    	for (int a = this.pageCount - 1; a >= 0; a--) 
	        	items[a].reset();
	}
	
	// Clear out the visible indices
	private void clearVisible() 
	{
	    // A -1 row is read by the paint loops as the end of the list; both arrays must hold at
	    // least capacity entries.
	    for (int a = capacity - 1; a >= 0; a--) 
	    {
	      visibleIndices[a] = -1;
	      cells[a].setPosition(-1, -1);
	    }
	    visibleCount = 0;
	}
	
	// Set up the cursor and use a fixed width
	public final void layoutCursor(int i) 
	{
		
	    // Builds a full-width box for i rows, centred vertically. With lineSpacing 15, rowShift 2,
	    // i 3 and a 208-pixel screen: margin 16, gap 4, spacing 28, height 16+48+8=72 (cap 180),
	    // so y=(208-72)/2=68. cursorBounds exists only after reset.
	    cursorBounds.x = 0; 
	    cursorBounds.y = 0; 
	    cursorBounds.width = 0; 
	    cursorBounds.height = 0; 
	
	    if (i > capacity) 
	    	i = capacity;

	    int margin = GameCanvas.lineSpacing;
	    if (margin % 2 != 0) margin++;

	    int gap = margin >> rowShift;

	    int spacing = GameCanvas.lineSpacing;
	    if (spacing % 2 != 0) spacing--;
	    
	    spacing <<= 1;
	    if (spacing % 2 != 0) spacing--;

	    cursorBounds.x = 0;
	    cursorBounds.width = GameCanvas.screenWidth;

	    cursorBounds.height = margin + (i * margin) + ((i - 1) * gap);
	    
	    if (cursorBounds.height > (GameCanvas.screenHeight - spacing)) 
	    	cursorBounds.height = GameCanvas.screenHeight - spacing;
	    
	    if (cursorBounds.height % 2 != 0) 
	    	cursorBounds.height--;
	
	    cursorBounds.y = (GameCanvas.screenHeight - cursorBounds.height) >> 1;
	}
	
	// Updates the scroll window based on the current item and the pointer location
	public final void updateWindow(int index, int[] iPtr, int itemCount) 
	{
	    // A zero scroll top is recomputed on each call so the selection lands on the last row;
	    // with visibleRows 4 and selection 6 the top becomes 3, and selections below 3 clamp to 0.
	    if (items[index].scrollTop == 0) 
	    	items[index].scrollTop = items[index].selected - (SelectionMenu.visibleRows - 1);
	  
	    if (items[index].scrollTop < 0) 
	    	items[index].scrollTop = 0;

	    // Circular mode keeps the selection on row 1 and its predecessor on row 0, wrapping at
	    // both ends; with 5 entries and selection 4 the window reads 3, 4, 0, 1.
	    if (GameCanvas.scrollMode == 1) 
	    {
	      visibleIndices[1] = items[index].selected;
	      for (int a = 2; a < capacity && a < slotCount; a++) 
	      {
	        visibleIndices[a] = visibleIndices[a - 1] + 1;
	        if (visibleIndices[a] == items[index].count) 
	        	visibleIndices[a] = 0;
	      }
	      
	      if (items[index].selected == 0)
	    	  visibleIndices[0] = items[index].count - 1;
	      else
	    	  visibleIndices[0] = visibleIndices[1] - 1;

	      if (items[index].count < SelectionMenu.visibleRows)
	    	  visibleIndices[visibleCount] = visibleIndices[0];	 
	    } 
	    
	    else 
	    {
	    	for (int a = 0; a < capacity && a < slotCount; a++) 
	    		visibleIndices[a] = a + items[index].scrollTop;
	    }

		// The window above is rebuilt even when these checks fail; only the row layout is skipped.
		if (index < 0 || index >= pageCount || itemCount <= 0 || itemCount > slotCount) 
			return;

		int itemSpacing = GameCanvas.rowHeight;
		if (itemSpacing % 2 != 0) 
			itemSpacing++;
		int negativeCount = 0;
		   
		// Count the number of negative values to prevent
		// the appearance of unspecified items
		if (iPtr != null) 
		{
		    for (int a = 0; a < itemCount; a++) 
		    {
		    	if (iPtr[a] == -1) 
		          negativeCount++;
		    }
		}
		    		    
		// Only ids other than -1 become rows, matching the packing done by setItemOptions.
		int simpleCount = itemCount - negativeCount;

		//  If the capacity cannot fill the slots
		if (simpleCount > capacity) 
			simpleCount = capacity;
		    
		switch (mode) 
		{
			case GROUPED_MODE:
				visibleCount = simpleCount;
				int startX = GameCanvas.screenWidth >> 1;
			    // Centres the rows using rowHeight plus three quarters of the spacing per row, and
			    // falls back to one row height down if the block overfills the screen. With
			    // rowHeight 15 (spacing 16), 3 rows and 208 pixels: block 45+36=81, startY 63.
			    int startY = (GameCanvas.screenHeight - ((simpleCount * GameCanvas.rowHeight) + (((itemSpacing >> 1) + (itemSpacing >> 2)) * simpleCount))) >> 1;
				
			    if (startY <= 0) 
			    {
			    	startY = GameCanvas.rowHeight;
			    }
				   
				for (int a = 0; a < simpleCount; a++) 
				{
					slots[a].x = startX;
					slots[a].y = startY;
					// Each row moves down by the spacing plus half of it, 24 for spacing 16,
					// giving rows at 63, 87 and 111; cells copy the slot positions for
					// paintSelection.
					int gap = (itemSpacing >> 2) + (itemSpacing >> 2);
					
					cells[a].x = slots[a].x;
					cells[a].y = slots[a].y;
					
					startY += itemSpacing + gap;
				}
			break;
		}
	}

	/**
	 * Records one page's title, commands, default and detail and packs its ids into consecutive
	 * slots, each taking the value at the same position in values. ids 5, -1, 7 give slots 5 and 7
	 * and a count of 2. A null ids marks every slot -2 and leaves the page empty.
	 */
	public final void setItemOptions(int index, int[] ids, int[] values, int titleId, int flags, int count, int defaultValue, int detail, int leftCommand, int rightCommand) 
	{
		if (index < 0 || index >= pageCount)
			return;

		// Clearing the window means updateWindow must run again before painting.
		clearVisible();
		for (int a = 0; a < slotCount; a++)
			slots[a].reset();

		items[index].titleId = titleId; 
		items[index].leftCommand = leftCommand;
		items[index].rightCommand = rightCommand; 

		// should never be out of range
		if (items[index].selected < 0 || items[index].selected >= count) items[index].selected = 0;
		 
		int negativeCount = 0;
		// exists a mapping or not
		if (ids != null) 
		{         
		    for (int a = 0, index2 = 0; a < count; a++) 
		    {
		      if (ids[a] != -1) 
		      {
		        // giving the slot the indices as supplied
		        slots[index2].textId = ids[a];
		          
		        // values for indices are specified as well
		        if (values != null && a < values.length) 
		        	slots[index2].value = values[a];
		        
		        // not allowing to somehow get beyond the bounds of the slots
		        index2++;
		        // Once the slots are full, further ids keep overwriting the last slot instead of
		        // running past the array.
		        if (index2 >= slots.length) index2 = slots.length - 1;
		      } 
		      // increase the negative count
		      else 
		    	  negativeCount++;
		    }
		  } 
		  // make the indices negative
		  else 
        	for (int a = slotCount - 1; a >= 0; a--)
        		slots[a].textId = -2;
		  // assign the total size of the indices
		  if (ids != null) 
		  {
		    // Stored as a byte, so counts must stay below 128; the selection is checked again
		    // against the packed count.
		    items[index].count = (byte)(count - negativeCount);
		    if (items[index].selected >= items[index].count) items[index].selected = 0;
		  }
		  // nothing
		  else 
		  {
		    items[index].count = 0;
		  }
		  // The cast wraps values outside -128 to 127; -1 means no default for hasValue and
		  // getValue.
		  items[index].defaultValue = (byte) defaultValue;
		  items[index].detail = detail;
	}	
	
	/**
	 * Advances the selection to the next higher index. In circular mode the window slides one row
	 * toward position 0, the new last row takes the successor of the row before it (wrapping to 0
	 * at the count), and the selection follows row 1.
	 */
	public final void moveUp(int index) 
	{
		if (GameCanvas.scrollMode == 1) 
		{
			int row = 0;
	      
			for (row = 0; row < capacity - 1; row++) 
				visibleIndices[row] = visibleIndices[row + 1];
	      
			visibleIndices[row] = visibleIndices[row - 1] + 1;
			if (visibleIndices[capacity - 1] >= items[index].count) 
				visibleIndices[capacity - 1] = 0;
	      
			items[index].selected = (byte) visibleIndices[1];
		} 
	    // Default behaviour
		else 
		{
			if (mode == GROUPED_MODE) 
			{
				// When the selection passes the last visible row, the window is rebuilt so it
				// becomes that row: with 4 rows, 10 entries and selection 3 to 4, the window goes
				// from 0..3 to 1..4. Rows past the count become -1. visibleCount must already be
				// positive from updateWindow.
				if (items[index].selected < ((items[index].count) - 1)) 
				{
					items[index].selected++;
					if (items[index].selected > visibleIndices[(visibleCount - 1)]) 
					{ 
						int row = items[index].selected - ((visibleCount - 1)); 
						items[index].scrollTop = row; 
	          
						for (int a = 0; a < capacity; a++) 
						{
							if(row + a < items[index].count) 
								visibleIndices[a] = row + a; 
							else 
								visibleIndices[a] = -1;
						}
					}
				} 
				else 
				{
					// At the last entry, wrap returns to entry 0 with the window at the top;
					// without wrap the selection stays.
					if (wrap) 
					{
						items[index].selected = 0;
						items[index].scrollTop = 0;
						for (int a = 0; a < capacity && a < slotCount; a++) 
							visibleIndices[a] = a;
					}
				}
			}
		}
	}

	// It moves the highlightable item down, else it does that little
	// bit of scrolling if nothing else.
	public final void moveDown(int index) 
	{
		// Circular mode slides the window one row toward later positions, fills row 0 with the
		// predecessor of row 1 (0 wraps to count minus 1), and takes row 1 as the selection.
		if (GameCanvas.scrollMode == 1) 
		{
      
		    for (int row = capacity - 1; row > 0; row--)
		    	visibleIndices[row] = visibleIndices[row - 1];
		    
		    if (visibleIndices[1] == 0)
		    	visibleIndices[0] = items[index].count - 1;
		    else
		    	visibleIndices[0] = visibleIndices[1] - 1;

		    items[index].selected = (byte) visibleIndices[1];
		} 
		
		else 
		{
		    if (mode == GROUPED_MODE) 
		    {								
				// When the selection rises above the first visible row the window restarts at it,
				// e.g. selection 5 to 4 with window 5..8 gives 4..7.
				if (items[index].selected > 0) 
				{
					items[index].selected--;
						
					if (items[index].selected < visibleIndices[0]) 
					{
						byte startRow = items[index].selected;
						items[index].scrollTop = startRow;	
						for (int a = 0; a < capacity; a++) 
						{
							if (startRow + a < items[index].count) 
								visibleIndices[a] = startRow + a;
							else
								visibleIndices[a] = -1;
						}
					}
				} 
				else 
				{
					// From entry 0 with wrap and two or more entries, the selection jumps to the
					// last entry and the window is filled backward so it sits on the bottom row;
					// 10 entries and 4 rows give 6..9.
					if (items[index].count > 1 && wrap) 
					{
						items[index].selected = (byte)(items[index].count - 1);
						if (items[index].selected > visibleCount - 1) 
						{
							int startRow = items[index].selected;
							items[index].scrollTop = items[index].selected - (SelectionMenu.visibleRows - 1);
							if (items[index].scrollTop < 0) 
								items[index].scrollTop = 0;
							for (int a = capacity - 1; a >= 0; a--) 
								visibleIndices[a] = startRow--;
						}
					}
				}
			}
		}
	}
	
	
	
	  // Returns true if the selected slot or the item has a value
	public final boolean hasValue(int itemIndex) 
	{
		if (slots[items[itemIndex].selected].value == -1 && items[itemIndex].defaultValue == -1) 
			return false;
			  
		return true;
	}
	
	  // Returns true if a detail id is specified for the item
	public final boolean hasDetail(int itemIndex) 
	{
		if (items[itemIndex].detail == -1) 
			return false;
		    
		return true;
	}
	
	public final int getValue(int itemIndex) 
	{
		
		// The selected slot's value wins over the page default; slot -1 and default 3 give 3, and
		// both absent give -1.
		if (slots[items[itemIndex].selected].value != -1) 
			return slots[items[itemIndex].selected].value;
		  
		if (items[itemIndex].defaultValue != -1) 
			return items[itemIndex].defaultValue;
	  
		return -1;
	}
	  
	public final int getDetail(int itemIndex) 
	{
		if (items[itemIndex].detail != -1) 
			return items[itemIndex].detail;
	  
		return -1;
	}

	public static int itemHeight;
	
	public final void loadImages()
	{
		// Cursor and scroll images reload on every call, while arrow, background and primary style
		// load only while null.
		cursorImage = ImageLoader.loadImage(8197);
		
		if (Fonts.primaryStyle == null)
			Fonts.primaryStyle = ImageLoader.loadData(2048);

		if (arrowImage == null) 
			arrowImage = ImageLoader.loadImage(8194);

	    scrollImage = ImageLoader.loadImage(8198);
	    
	    if (background == null)
	    	background = ImageLoader.loadImage(29696);
	}
	
	  
	/**
	 * Chooses one of three layouts by page index: page 2 as a panel with an optional title, page 3
	 * as the text block, any other as visible rows with arrows around the selected one. An index
	 * of -1 draws nothing. cursorBounds.y moves below the title when page 2 has one.
	 */
	public final void paintSelection(final Graphics graphics, final int index, Point point) 
	{		

		cursorBounds.y = GameCanvas.headerY;
		
		if (index != -1) 
		{
			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			
			// Panel layout with an optional title
			if (index == 2) 
			{
				// The string is to be drawn above the item frame
				if (items[index].titleId != -1) 
				{
					Fonts.font.setStyle(Fonts.secondaryStyle);
				    Fonts.font.drawString(graphics, Fonts.strings.get(items[index].titleId).toUpperCase(), (GameCanvas.screenWidth >> 1), GameCanvas.headerY, Graphics.TOP | Graphics.HCENTER);
				    cursorBounds.y = GameCanvas.lineSpacing + ((GameCanvas.screenHeight - 190) >> 1);
				}
			    theme.panel.draw(graphics, GameCanvas.lineSpacing + ((GameCanvas.screenHeight - 190) >> 1), true);
			    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		    }
		    else if (index == 3)
		    {
		    	Fonts.font.setStyle(Fonts.secondaryStyle);
		    	Fonts.textBlock.draw(graphics, (GameCanvas.screenWidth - Fonts.textBlock.getWidth()) >> 1, titleY + ((areaHeight - (Fonts.font.stringHeight("A") * Fonts.textBlock.getLineCount())) >> 2), Graphics.TOP | Graphics.HCENTER);
		    }
		    else
		    {
		    	Fonts.font.setStyle(Fonts.secondaryStyle);
		    	// A -2 in the first slot is the mark setItemOptions leaves for a page without ids,
		    	// so no rows are drawn.
		    	int slotMax = visibleCount;
		    	
		    	// If the slots are not initialized
		    	if (slots[0].textId == -2)
		    		slotMax = 0;

		    	// Create the line segments for rows
		    	for (int a = 0; a < slotMax; a++) 
		    	{
		    		// The window fills from the top, so the first empty entry or textless slot
		    		// ends the rows.
		    		if (visibleIndices[a] == -1 || slots[visibleIndices[a]].textId == -1) 
		    			break;
        
		    		int slotIndex = visibleIndices[a];
		    		String line;
		    		
		    		Fonts.font.setStyle(Fonts.secondaryStyle);
		    		if (slots[slotIndex].textId == -2)
		    			continue;
		    		else
		    			if (slots[slotIndex].textId == -1)
		    				continue;
		    			else
		    				line = Fonts.strings.get(slots[slotIndex].textId).toUpperCase();
        
		    		// See if it's needed to draw an arrow
		    		if (items[index].selected == slotIndex)
		    		{
			       		// The arrows flank the centred text; for a 176-pixel screen, 60-pixel text
			       		// and 8-pixel arrows they land at x 42 and 126, raised a quarter of the
			       		// letter height.
			       		TextBox.drawRegion(graphics, point, (GameCanvas.screenWidth >> 1) - ((Fonts.font.stringWidth(line) >> 1) + (point.width << 1)), cells[a].y - (Fonts.font.stringHeight("R") >> 2), 0, 0, point.width, point.height, 0);
			       		TextBox.drawRegion(graphics, point, (GameCanvas.screenWidth >> 1) + (Fonts.font.stringWidth(line) >> 1) + point.width, cells[a].y - (Fonts.font.stringHeight("R") >> 2), 0, 0, point.width, point.height, 2);
		    		}
		    		// Draw the line segment
		    		Fonts.font.drawString(graphics, line, GameCanvas.screenWidth >> 1, cells[a].y, Graphics.TOP | Graphics.HCENTER);
		    	}
		    } 
		    canvas.drawCommands(items[index].leftCommand, items[index].rightCommand, graphics);
		    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}
	}
	
	/**
	 * States 0 and 1 behave alike: each call advances frame, and on reaching the frame count of
	 * sequence 0 it holds the last frame and sets finished, e.g. frames 0 to 5 for a count of 6.
	 * Other states change nothing.
	 */
	public final void animate(int index) 
	{
			switch (state) 
			{
				case 0:
					frame++;
					if (frame == animation.sequences[0].frameCount) 
					{
						frame = (byte)(animation.sequences[0].frameCount - 1);
						state = 0;
						byte currentSlot = items[index].selected;
						finished = true;
					}            
				break;
         
				case 1:
					frame++;
					
					if (frame == animation.sequences[0].frameCount) 
					{
						frame = (byte) (animation.sequences[0].frameCount - 1);
						state = 1;
						byte currentSlot = items[index].selected;
						finished = true;
					}   
            
				break;
			}  
	}
	
	/**
	 * Titled pages get the centred background and title first; pages 2 and 3 then add the panel,
	 * pages 4, 9, 12, 13 and 14 the text block, and all others the animated frame with up to four
	 * rows.
	 */
	public final void paintItem(Graphics g, int itemIndex) 
	{   
		cursorBounds.y = GameCanvas.headerY << 2;

		// draw the background of the string
		if (itemIndex != -1 && items[itemIndex].titleId != -1) 
		{
		    Painter.drawImage(g, background, (GameCanvas.screenWidth - background.getWidth()) >> 1, (GameCanvas.screenHeight - background.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		    
		    Fonts.font.setStyle(Fonts.primaryStyle);
		    
		    Fonts.font.drawString(g, Fonts.strings.get(items[itemIndex].titleId).toUpperCase(), (GameCanvas.screenWidth >> 1), GameCanvas.headerY, Graphics.TOP | Graphics.HCENTER);
		}
		
		if (itemIndex != -1) 
		{
			if (itemIndex == (3) || itemIndex == (2)) 
			{
				
		        theme.panel.draw(g, GameCanvas.lineSpacing + ((GameCanvas.screenHeight - 190) >> 1), true);
		        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		        canvas.drawCommands(items[itemIndex].leftCommand, items[itemIndex].rightCommand, g);
			}
			else if (itemIndex == 4 || itemIndex == 9 || itemIndex == 13 || itemIndex == 14 || itemIndex == 12)
			{
				Fonts.font.setStyle(Fonts.secondaryStyle);
				Painter.drawImage(g, background, (GameCanvas.screenWidth - background.getWidth()) >> 1, (GameCanvas.screenHeight - background.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
				Fonts.textBlock.draw(g, (GameCanvas.screenWidth - Fonts.textBlock.getWidth()) >> 1, titleY + ((areaHeight - (Fonts.font.stringHeight("A") * Fonts.textBlock.getLineCount())) >> 2), Graphics.TOP | Graphics.HCENTER);
				canvas.drawCommands(items[itemIndex].leftCommand, items[itemIndex].rightCommand, g);
			}
			else
			{
				// Find the vertical offset of the last base part of the first frame
				int partOffset = 0;
				// The last type-0 part of the first frame sets the offset; with none it stays 0.
				for (int part = animation.sequences[0].frames[0].partCount - 1; part >= 0; part--) 
				{
					if (animation.sequences[0].frames[0].parts[part].type == 0) 
					{
						partOffset = animation.sequences[0].frames[0].offsetY + animation.sequences[0].frames[0].parts[part].offsetY;
						break;
					}
				}

				int clipHeight = animation.getHeight(0);
				// The clip is the first sequence's height centred on screen, and the frame is
				// drawn partOffset higher; height 120 on 208 pixels with offset 10 puts the clip
				// at 44 and the frame at 34.
				scrollY = (short) ((GameCanvas.screenHeight - clipHeight) >> 1);
				g.setClip(0, scrollY, GameCanvas.screenWidth, clipHeight);
				scrollY -= partOffset;
				animation.paint(g, GameCanvas.textBox, false, state, frame, (GameCanvas.screenWidth - animation.getWidth(state)) >> 1, scrollY, 0);
				titleBounds = animation.getTextArea(false, state, frame, 10, (GameCanvas.screenWidth - animation.getWidth(state)) >> 1, scrollY);
				titleBounds.y -= 75;
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				// The text area's own x is kept for the cursor image, while rows use lineLimit and
				// a fixed 102-pixel width.
				int cursorX = titleBounds.x;
				titleBounds.x = MenuMetrics.lineLimit;
				titleBounds.width = 102;
				// With the earlier shift, the first row sits 150 pixels above the text area when
				// the animation rests or state is 0, and 225 while a non-zero state still
				// animates; each row then moves down 75.
				if (state != 0 && frame < animation.sequences[0].frameCount - 1)
					titleBounds.y -= 150;
				else
					titleBounds.y -= 75;

				GameCanvas.selectedIndex = items[itemIndex].selected;

				g.setClip(0, scrollY, GameCanvas.screenWidth, animation.getHeight(0));
				for (int a = 0; a < 4; a++) 
				{
					if (visibleIndices[a] == -1 || slots[visibleIndices[a]].textId == -1) 
						break;

					int slotIndex = visibleIndices[a];
					Fonts.font.setStyle(Fonts.primaryStyle);
					if (slots[slotIndex].textId == -1 || slots[slotIndex].textId == -2)
						continue;

					String line = Fonts.strings.get(slots[slotIndex].textId).toUpperCase();
					int lineWidth = Fonts.font.stringWidth(line);
					int lineY = titleBounds.y + ((titleBounds.height - Fonts.font.stringHeight(line)) >> 1);
					boolean showCommand = true;
					int lineX = titleBounds.x;

					// Blink the scroll image behind the second row
					if (a == 1) 
					{
						// The tick cycles 1 to 6: the scroll image is drawn when it reaches 6, or
						// 0 at the start, then restarts at 1. The marked label below shows text
						// for ticks 1 to 5 and the cursor image otherwise.
						if (blinkTick % 10 > 5 || blinkTick % 10 == 0) 
						{
							g.setClip(0, scrollY, GameCanvas.screenWidth, animation.getHeight(0));
							Painter.drawImage(g, scrollImage, titleBounds.x + ((titleBounds.width - scrollImage.getWidth()) >> 1), titleBounds.y + ((titleBounds.height - scrollImage.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
							blinkTick = 0;
						}
						blinkTick++;
					}

					if (TextUtil.matches(line, GameMIDlet.markedLabel)) 
					{
						Fonts.textBlock.setText(Fonts.font, line, titleBounds.width);
						if (blinkTick % 10 <= 5 && blinkTick % 10 != 0)
						{
							Fonts.textBlock.draw(g, lineX, lineY, Graphics.TOP | Graphics.HCENTER);
						}
						else 
						{
							g.setClip(0, scrollY, GameCanvas.screenWidth, animation.getHeight(0));
							Painter.drawImage(g, cursorImage, cursorX, titleBounds.y, Graphics.TOP | Graphics.LEFT);
						}
					}
					else 
					{
						Fonts.textBlock.setText(Fonts.font, line, titleBounds.width);
						Fonts.textBlock.draw(g, lineX, lineY, Graphics.TOP | Graphics.HCENTER);
						// On page 5, the row matching string 64 while the canvas is not activated
						// gets an arrow left of its centred text and hides the left softkey.
						if (itemIndex == 5 && TextUtil.matches(line, Fonts.strings.get(64)) && !canvas.activated) 
						{
							g.setClip(0, scrollY, GameCanvas.screenWidth, animation.getHeight(0));
							Painter.drawImage(g, arrowImage, MenuMetrics.lineLimit + ((titleBounds.width - lineWidth) >> 1) - (arrowImage.getWidth() + 5), titleBounds.y, Graphics.TOP | Graphics.LEFT);
							showCommand = false;
						}
					}

					if (showCommand)
						canvas.drawCommands(items[itemIndex].leftCommand, items[itemIndex].rightCommand, g);
					else
						canvas.drawCommands(-1, items[itemIndex].rightCommand, g);

					titleBounds.y += 75;
				}
			}
		}
	}
	    
	public final void setCapacity(int newCapacity) 
	{
		// capacity indexes the window and cell arrays reset sized from visibleRows, so it must not
		// exceed that value; requests above 8 are ignored.
		if (newCapacity <= 8) 
			capacity = newCapacity;
	}
	
	public final void resetMode(int index) 
	{
		mode = GROUPED_MODE;
	}

	public final void reset(int slotSize, int pageSize) 
	{		
		// A zero page count leaves the menu unchanged.
		if (pageSize == 0) 
			return;
		
		if (visibleIndices != null) 
			visibleIndices = null;
		  
		if (cells != null) 
		{
			for (int a = capacity - 1; a >= 0; a--) 
				cells[a] = null;
		  
			cells = null;
		}
	  
		if (slots != null) 
		{
			for (int a = slotCount - 1; a >= 0; a--) 
			{
				if (slots[a] != null) 
					slots[a] = null;
			}
			slots = null;
		}
	    
		if (items != null) 
		{
			for (int a = pageCount - 1; a >= 0; a--) 
			{
				if (items[a] != null) 
					items[a] = null;
			}
			items = null;
		}
	  
		// Rebuilds in order: bounds, window and cells sized by visibleRows, eight slots, the
		// requested pages, then refresh clears the window to -1 and resets each slot and page.
		cursorBounds = new Rect();
		
		capacity = visibleRows;
		visibleIndices = new int[capacity];
		cells = new Cell[capacity];
		for (int a = capacity - 1; a >= 0; a--) 
			cells[a] = new Cell();
		
		slotCount = 8;
		slots = new Slot[slotCount];
		for (int a = slots.length - 1; a >= 0; a--) 
			slots[a] = new Slot(this);
		
		pageCount = pageSize;
		items = new Item[pageCount];
		for (int a = pageCount - 1; a >= 0; a--) 
			items[a] = new Item(this);
	 
		refresh();
	}

}
