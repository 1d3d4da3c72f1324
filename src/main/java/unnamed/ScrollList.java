/*
 * Menu list that keeps a fixed pool of eight MenuEntry items, one MenuPage record per page, and a
 * window of visible rows. setPageCount must run first, since it allocates every array and the
 * bounds rectangle. Then setPage loads a page's labels and actions into the pool, and setPageItems
 * picks the scroll window and row positions. After that, the cursor methods move the selection and
 * the paint methods draw it. visibleIndex maps each visible slot to an entry index, slots holds
 * that slot's screen position, and shownCount limits how many slots are painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class ScrollList
{
	/**
	 * Row count copied into visibleCount by the constructor and by setPageCount, and used as the
	 * window height when scrolling.
	 */
	public static int visibleRows;
	/**
	 * For each visible slot, the index of the entry shown there, or -1 when the slot is empty.
	 */
	private int[] visibleIndex;
	/**
	 * Only mode 0 lays out rows and moves the cursor; other values leave positions and selection
	 * untouched.
	 */
	public int mode;
	private int visibleCount;
	private int itemSlots;
	private int pageCount;
	/**
	 * Number of slots given positions by setPageItems; clearSlots resets it to zero.
	 */
	private int shownCount;
	/**
	 * Right shift that turns the row cell height into the gap between rows in computeBounds: half
	 * a cell on screens taller than 220, a quarter on others.
	 */
	private int shift;
	public Image background;
	/**
	 * Lets the cursor jump from the last entry to the first and back.
	 */
	private boolean wrap;
	private PixelPoint[] slots;
	private Rect bounds;
	private Rect itemRect;
	private GameState game;
	private GameCanvas canvas;
	Image lockIcon;
	public MenuEntry[] items;
	public MenuPage[] pages;
	public static int textBlockHeight;
	public static int rowGap;
	/**
	 * Counter advanced each time the selected row is painted, driving the blink of one label in
	 * paintItem.
	 */
	private byte blinkTick;
	public static int textBlockY;

	public ScrollList(GameState game)
	{
		this.canvas = GameCanvas.instance;
		this.game = game;
		items = null;
		pages = null;
		visibleIndex = null;
		slots = null;
		mode = 0;
		visibleCount = visibleRows;
		wrap = true;
		if (GameState.screenHeight > 220)
			shift = 1;
		else
			shift = 2;
		// items, pages and visibleIndex are still null here, so refresh only zeroes shownCount.
		refresh();
		rowGap = 4;
		itemRect = new Rect();
		GameCanvas.font.setFont(GameCanvas.largeFont);
	}

	/**
	 * Loops use itemSlots and pageCount, so these must match the array lengths set in
	 * setPageCount.
	 */
	private void refresh()
	{
		if (visibleIndex != null)
		{
			clearSlots();
		}
		shownCount = 0;
		if (items != null)
		{
			for (int i = itemSlots - 1; i >= 0; i--)
			{
				items[i].reset();
			}
		}

		if (pages != null)
		{
			for (int i = pageCount - 1; i >= 0; i--)
			{
				pages[i].reset();
			}
		}
	}

	/**
	 * Marks each visible slot empty, with index -1 and position (-1, -1).
	 */
	private void clearSlots()
	{
		for (int i = visibleCount - 1; i >= 0; i--)
		{
			visibleIndex[i] = -1;
			slots[i].set(-1, -1);
		}
		shownCount = 0;
	}

	/**
	 * Needs bounds, which setPageCount creates. Example with largeFontHeight 15, shift 1 and
	 * amount 3: cell 16, stepGap 8, doubled 28, height 16+48+16 = 80, capped at screenHeight-28.
	 * Then y = (screenHeight-80)>>1, because shift binds looser than minus.
	 */
	public final void computeBounds(int amount)
	{
		bounds.x = bounds.width = bounds.height = bounds.y = 0;
		if (amount > visibleCount)
			amount = visibleCount;

		// row height rounded up to an even value
		int cell = GameState.largeFontHeight;
		if (cell % 2 != 0)
			cell++;
		int stepGap = cell >> shift;

		int doubled = GameState.largeFontHeight;
		if (doubled % 2 != 0)
			doubled--;
		doubled <<= 1;
		if (doubled % 2 != 0)
			doubled--;
		bounds.x = 0;
		bounds.width = GameState.screenWidth;
		bounds.height = cell + amount * cell + (amount - 1) * stepGap;
		if (bounds.height > GameState.screenHeight - doubled)
			bounds.height = GameState.screenHeight - doubled;
		if (bounds.height % 2 != 0)
			bounds.height -= 1;
		bounds.y = GameState.screenHeight - bounds.height >> 1;
	}

	/**
	 * The first argument is ignored. A count of zero returns and leaves the old state in place.
	 * Otherwise old arrays are dropped and fresh ones are built and reset.
	 */
	public final void setPageCount(int unused, int count)
	{
		if (count == 0)
			return;
		if (visibleIndex != null)
		{
			visibleIndex = null;
		}
		int i;
		if (slots != null)
		{
			for (i = visibleCount - 1; i >= 0; i--)
			{
				slots[i] = null;
			}
			slots = null;
		}
		if (items != null)
		{
			for (i = itemSlots - 1; i >= 0; i--)
			{
				if (items[i] != null)
				{
					items[i] = null;
				}
			}
			items = null;
		}
		if (pages != null)
		{
			for (i = pageCount - 1; i >= 0; i--)
			{
				if (pages[i] != null)
				{
					pages[i] = null;
				}
			}
			pages = null;
		}
		bounds = new Rect();

		// Undoes any earlier setVisibleCount, so the window always starts at visibleRows.
		visibleCount = visibleRows;
		visibleIndex = new int[visibleCount];
		slots = new PixelPoint[visibleCount];
		for (i = visibleCount - 1; i >= 0; i--)
		{
			slots[i] = new PixelPoint();
		}
		// Fixed pool of eight entries; setPage and setPageItems never place more than this.
		itemSlots = 8;
		items = new MenuEntry[itemSlots];
		for (i = itemSlots - 1; i >= 0; i--)
		{
			items[i] = new MenuEntry(this);
		}
		pageCount = count;
		pages = new MenuPage[pageCount];
		for (i = pageCount - 1; i >= 0; i--)
		{
			pages[i] = new MenuPage(this);
		}
		refresh();
	}

	/**
	 * Counts above 8 are ignored, so the window never outgrows the entry pool.
	 */
	public final void setVisibleCount(int count)
	{
		if (count <= 8)
		{
			visibleCount = count;
		}
	}

	/**
	 * A scrollTop of zero is recomputed so the selection lands in the bottom row. For example,
	 * selected 5 with visibleRows 3 gives scrollTop 3 and visibleIndex 3,4,5. This runs before the
	 * page range check, so page must already be valid.
	 */
	public final void setPageItems(int page, int[] labels, int count)
	{
		if (pages[page].scrollTop == 0)
			pages[page].scrollTop = pages[page].selected - (visibleRows - 1);
		if (pages[page].scrollTop < 0)
			pages[page].scrollTop = 0;

		for (int i = 0; i < visibleCount && i < itemSlots; i++)
		{
			visibleIndex[i] = i + pages[page].scrollTop;
		}

		if (page >= 0
			&& page < pageCount
			&& count > 0
			&& count <= itemSlots)
		{
			int cell = GameState.smallFontHeight;
			if (cell % 2 != 0)
				cell++;

			// Labels of -1 are gaps and take no row.
			int emptyCount = 0;

			if (labels != null)
			{
				for (int i = 0; i < count; i++)
				{
					if (labels[i] == -1)
					{
						emptyCount++;
					}
				}
			}

			// Rows to lay out: labels that are not gaps, capped at the window size.
			int available = count - emptyCount;
			if (available > visibleCount)
				available = visibleCount;
			switch (mode)
			{
				case 0:
				{
					shownCount = available;

					int centerX = GameState.screenWidth >> 1;

					// vertically centre the entries
					int y = GameState.screenHeight - (available * GameState.smallFontHeight + ((cell >> 1) + (cell >> 2)) * available) >> 1;
					// A list taller than the screen starts one font height from the top instead.
					if (y <= 0)
					{
						y = GameState.smallFontHeight;
					}

					// Positions are stored per slot, not per entry, so scrolling reuses the same
					// screen rows.
					for (int i = 0; i < available; i++)
					{
						items[i].x = centerX;
						items[i].y = y;
						int spacing = (cell >> 2) + (cell >> 2);
						slots[i].x = items[i].x;
						slots[i].y = items[i].y;
						y += (cell + spacing);
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Ignores pages outside 0..pageCount-1. Entries are cleared, then labels are packed into the
	 * pool with gaps skipped. For example, labels {10,-1,12} give entries 10 and 12 and a page
	 * count of 2.
	 */
	public final void setPage(int page, int[] labels, int[] actions, int titleId, int width, int count, int defaultAction, int backTarget, int leftCommand, int rightCommand)
	{
		if (page >= 0 && page < pageCount)
		{
			clearSlots();
			for (int i = itemSlots - 1; i >= 0; i--)
				items[i].reset();
			pages[page].titleId = titleId;
			pages[page].leftCommand = leftCommand;
			pages[page].rightCommand = rightCommand;
			// Checked against the raw count, which still includes gaps.
			if (pages[page].selected < 0 || pages[page].selected >= count)
			{
				pages[page].selected = 0;
			}
			int emptyCount = 0;
			if (labels != null)
			{
				int slot = 0;
				int i = 0;
				while (i < count)
				{
					if (labels[i] != -1)
					{
						items[slot].textId = labels[i];
						// Actions are taken at the label's source index i, so they line up with
						// labels, not with packed entries.
						if (actions != null)
							if (i < actions.length)
								items[slot].action = actions[i];
						slot++;
						// Once the pool is full, later labels keep overwriting the last entry.
						if (slot >= items.length)
						{
							slot = items.length - 1;
						}
					} else
					{
						emptyCount++;
					}
					i++;
				}
			} else
			{
				// Null labels mark every entry -2, which the paint methods treat as an empty list.
				for (int i = itemSlots - 1; i >= 0; i--)
					items[i].textId = -2;
			}
			if (labels != null)
			{
				pages[page].count = (byte) (count - emptyCount);
			} else
			{
				pages[page].count = 0;
			}
			pages[page].defaultAction = (byte) defaultAction;
			pages[page].backTarget = backTarget;
		}
	}

	/**
	 * Needs shownCount above zero, since the last shown slot is read through shownCount-1.
	 */
	public final void moveCursorDown(int page)
	{
		if (mode == 0)
		{
			if (pages[page].selected < pages[page].count - 1)
			{
				pages[page].selected++;
				// Past the last shown row, the window scrolls so the selection sits in that row;
				// slots beyond the page's count become -1. Example: shownCount 3, count 5,
				// selection 3 gives top 1 and visibleIndex 1,2,3.
				if (pages[page].selected > visibleIndex[shownCount - 1])
				{
					int top = pages[page].selected - (shownCount - 1);
					pages[page].scrollTop = top;
					for (int i = 0; i < visibleCount; i++)
					{
						if (top + i < pages[page].count)
						{
							visibleIndex[i] = top + i;
						} else
						{
							visibleIndex[i] = -1;
						}
					}
				}
			} else if (wrap)
			{
				// Wraps to the first entry and resets the window to start at entry 0.
				pages[page].selected = 0;
				pages[page].scrollTop = 0;
				for (int i = 0; i < visibleCount && i < itemSlots; i++)
					visibleIndex[i] = i;
			}
		}
	}

	public final void moveCursorUp(int page)
	{
		if (mode == 0)
		{
			if (pages[page].selected > 0)
			{
				pages[page].selected--;
				// Above the first visible row, the selection becomes the new top row.
				if (pages[page].selected < visibleIndex[0])
				{
					byte top = pages[page].selected;
					pages[page].scrollTop = top;
					for (int i = 0; i < visibleCount; i++)
					{
						if (top + i < pages[page].count)
						{
							visibleIndex[i] = top + i;
						} else
						{
							visibleIndex[i] = -1;
						}
					}
				}
			} else
			{
				// Wrapping needs at least two entries; with one, the cursor stays.
				if (pages[page].count > 1 && wrap)
				{
					pages[page].selected = (byte) (pages[page].count - 1);
					// Scrolls only if the last entry lies below the shown rows; otherwise the
					// current window already shows it.
					if (pages[page].selected > shownCount - 1)
					{
						int entry = pages[page].selected;
						pages[page].scrollTop = pages[page].selected - (visibleRows - 1);
						if (pages[page].scrollTop < 0)
						{
							pages[page].scrollTop = 0;
						}
						// Fills slots backwards from the last entry, so it sits in the bottom
						// slot. With count 6 and visibleCount 3 this gives 3,4,5.
						for (int i = visibleCount - 1; i >= 0; i--)
						{
							visibleIndex[i] = entry--;
						}
					}
				}
			}
		}
	}

	/**
	 * True when the selected entry has an action or the page has a default; getSelectedAction uses
	 * the same order.
	 */
	public final boolean hasAction(int page)
	{
		if (items[pages[page].selected].action == -1 && pages[page].defaultAction == -1)
		{
			return false;
		}
		return true;
	}

	public final boolean hasBackTarget(int page)
	{
		if (pages[page].backTarget == -1)
		{
			return false;
		}
		return true;
	}

	/**
	 * The entry's own action wins over the page default; -1 means neither is set.
	 */
	public final int getSelectedAction(int page)
	{
		if (items[pages[page].selected].action != -1)
		{
			return items[pages[page].selected].action;
		}
		if (pages[page].defaultAction != -1)
		{
			return pages[page].defaultAction;
		}
		return -1;
	}

	/**
	 * -1 means the page has no back target.
	 */
	public final int getBackTarget(int page)
	{
		if (pages[page].backTarget != -1)
		{
			return pages[page].backTarget;
		}
		return -1;
	}

	/**
	 * Page 2 draws a small title and the scrolling text, page 3 draws the shared text block, and
	 * every other page draws a centred list. Soft keys for the page are drawn in every case, and
	 * page -1 draws nothing.
	 */
	public final void paintRow(Graphics graphics, int page, SpriteImage marker)
	{
		bounds.y = GameState.margin;
		if (page != -1)
		{
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			switch (page)
			{
				case 2:
					if (pages[page].titleId != -1)
					{
						GameCanvas.font.setFont(GameCanvas.smallFont);
						GameCanvas.font.drawString(graphics, GameCanvas.texts.getString(pages[page].titleId).toUpperCase(), GameState.screenWidth >> 1, GameState.margin, Graphics.HCENTER | Graphics.TOP);
						bounds.y = GameState.largeFontHeight + (GameState.screenHeight - Layout.panelHeight >> 1);
					}

					canvas.scrollingText.paint(graphics, GameState.margin + GameState.largeFontHeight + (GameState.arrowImage.getHeight() << 1), true);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					break;
				case 3:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					GameCanvas.textBlock.drawText(graphics, GameState.screenWidth - GameCanvas.textBlock.getWidth() >> 1, textBlockY + (textBlockHeight - GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() >> 2), Graphics.HCENTER | Graphics.TOP);
					break;
				default:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					int count = shownCount;
					// A -2 label from setPage with null labels hides the whole list.
					if (items[0].textId == -2)
						count = 0;
					// Painting stops at the first empty slot or the first entry whose label is -1.
					for (int slot = 0; slot < count && visibleIndex[slot] != -1 && items[visibleIndex[slot]].textId != -1; slot++)
					{
						final int i = visibleIndex[slot];
						GameCanvas.font.setFont(GameCanvas.smallFont);
						if (items[i].textId != -1 && items[i].textId != -2)
						{
							String label = GameCanvas.texts.getString(items[i].textId).toUpperCase();
							if (pages[page].selected == i)
							{
								// markers on both sides of the selected entry
								SpriteDrawer.drawSprite(graphics, marker, (GameState.screenWidth >> 1) - ((GameCanvas.font.stringWidth(label) >> 1) + (marker.width << 1)), slots[slot].y - (GameCanvas.font.textHeight("R") >> 2), 0, 0, marker.width, marker.height, 0);
								SpriteDrawer.drawSprite(graphics, marker, (GameState.screenWidth >> 1) + ((GameCanvas.font.stringWidth(label) >> 1) + marker.width), slots[slot].y - (GameCanvas.font.textHeight("R") >> 2), 0, 0, marker.width, marker.height, 0x2);
							}
							GameCanvas.font.drawString(graphics, label, GameState.screenWidth >> 1, slots[slot].y, Graphics.HCENTER | Graphics.TOP);
						}
					}
					break;
			}
			game.drawSoftKeys(pages[page].leftCommand, pages[page].rightCommand, graphics);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
	}

	public final void paintItem(Graphics graphics, int page)
	{
		// Reset on every paint, before any page-specific drawing.
		bounds.y = GameState.margin << 2;
		// Background and title are drawn only when the page has a title.
		if (page != -1 && pages[page].titleId != -1)
		{
			GameState.drawBackground(graphics);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameCanvas.font.setFont(GameCanvas.largeFont);
			GameCanvas.font.drawString(graphics, GameCanvas.texts.getString(pages[page].titleId).toUpperCase(), GameState.screenWidth >> 1, GameState.margin, Graphics.HCENTER | Graphics.TOP);
		}
		if (page != -1)
		{
			switch (page)
			{
				case 2:
				case 3:
					canvas.scrollingText.paint(graphics, GameState.margin + GameState.largeFontHeight + (GameState.arrowImage.getHeight() << 1), true);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					game.drawSoftKeys(pages[page].leftCommand, pages[page].rightCommand, graphics);
					break;
				// These pages draw the shared text block on the background instead of a list.
				case 4:
				case 9:
				case 13:
				case 14:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					GameState.drawBackground(graphics);
					GameCanvas.textBlock.drawText(graphics, rowGap << 1, textBlockY + (textBlockHeight - GameCanvas.font.textHeight("A") * GameCanvas.textBlock.getLineCount() >> 2), Graphics.HCENTER | Graphics.TOP);
					game.drawSoftKeys(pages[page].leftCommand, pages[page].rightCommand, graphics);
					break;
				default:
					// List rows start listTop below the top of a 128-high area centred on the
					// screen, in a box 86 wide and rowHeight tall.
					BaseCanvas.drawImage(graphics, background, (GameState.screenWidth - background.getWidth()) >> 1, (GameState.screenHeight - background.getHeight()) >> 1, Graphics.LEFT | Graphics.TOP);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					itemRect.x = Layout.leftMargin;
					itemRect.width = 86;
					itemRect.y = (GameState.screenHeight - 128 >> 1) + Layout.listTop;
					itemRect.height = Layout.rowHeight;
					// Publishes the selection to GameState for other code to read.
					GameState.menuCursor = pages[page].selected;
					int count = shownCount;
					if (items[0].textId == -2)
						count = 0;
					for (int slot = 0; slot < count && visibleIndex[slot] != -1 && items[visibleIndex[slot]].textId != -1; slot++)
					{
						int index = visibleIndex[slot];
						GameCanvas.font.setFont(GameCanvas.largeFont);
						if (items[index].textId != -1 && items[index].textId != -2)
						{
							String label = GameCanvas.texts.getString(items[index].textId).toUpperCase();
							int textWidth = GameCanvas.font.stringWidth(label);
							int textY = itemRect.y + (itemRect.height - GameCanvas.font.textHeight(label) >> 1);
							boolean showSoftKeys = true;
							int textX = itemRect.x;
							// blink counter of the selected entry
							if (pages[page].selected == index)
							{
								// Cycles the counter through 1..6. The label matched below is
								// drawn for ticks 1..5 and hidden at 6, so it blinks once every
								// six paints of the selected row.
								if (blinkTick % 10 > 5 || blinkTick % 10 == 0)
									blinkTick = 0;
								blinkTick++;
							}
							if (StringPool.equalsIgnoreCase(label, GameMIDlet.moreGamesName))
							{
								GameCanvas.textBlock.layoutText(GameCanvas.font, label, itemRect.width);
								if (blinkTick % 10 <= 5 && blinkTick % 10 != 0)
									GameCanvas.textBlock.drawText(graphics, textX, textY, Graphics.HCENTER | Graphics.TOP);
							} else
							{
								GameCanvas.textBlock.layoutText(GameCanvas.font, label, itemRect.width);
								GameCanvas.textBlock.drawText(graphics, textX, textY, Graphics.HCENTER | Graphics.TOP);
								// On page 5, the label matching text 64 gets a lock icon while
								// hardUnlocked is false, and the left soft key is dropped for that
								// row.
								if (page == 5 && StringPool.equalsIgnoreCase(label, GameCanvas.texts.getString(64)) && !game.hardUnlocked)
								{
									BaseCanvas.drawImage(graphics, lockIcon, Layout.leftMargin + (itemRect.width - textWidth >> 1) - (lockIcon.getWidth() + 5), itemRect.y, Graphics.LEFT | Graphics.TOP);
									showSoftKeys = false;
								}
							}
							// Soft keys are drawn once for every painted row.
							if (showSoftKeys)
								game.drawSoftKeys(pages[page].leftCommand, pages[page].rightCommand, graphics);
							else
								game.drawSoftKeys(-1, pages[page].rightCommand, graphics);
							// Each drawn row moves the box down 53 pixels.
							itemRect.y += 53;
						}
					}
					// scroll arrows above and below the list
					final int arrowX = GameState.screenWidth - GameState.arrowImage.getWidth() >> 1;
					final int listY = (GameState.screenHeight - 128 >> 1) + Layout.listTop;
					graphics.setClip(arrowX, listY - (GameState.arrowImage.getHeight() << 1), GameState.arrowImage.getWidth() >> 1, GameState.arrowImage.getHeight());
					BaseCanvas.drawImage(graphics, GameState.arrowImage, arrowX, listY - (GameState.arrowImage.getHeight() << 1), Graphics.LEFT | Graphics.TOP);
					// The lower arrow sits one arrow height below the first row's box.
					graphics.setClip(arrowX, listY + itemRect.height + GameState.arrowImage.getHeight(), GameState.arrowImage.getWidth() >> 1, GameState.arrowImage.getHeight());
					BaseCanvas.drawImage(graphics, GameState.arrowImage, arrowX - (GameState.arrowImage.getWidth() >> 1), listY + itemRect.height + GameState.arrowImage.getHeight(), Graphics.LEFT | Graphics.TOP);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					break;
			}
		}
	}
}
