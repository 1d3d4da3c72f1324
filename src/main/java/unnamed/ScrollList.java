package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class ScrollList
{
	public static int visibleRows;
	private int[] visibleIndex;
	public int mode;
	private int visibleCount;
	private int itemSlots;
	private int pageCount;
	private int shownCount;
	private int shift;
	public Image background;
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
		refresh();
		rowGap = 4;
		itemRect = new Rect();
		GameCanvas.font.setFont(GameCanvas.largeFont);
	}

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

	private void clearSlots()
	{
		for (int i = visibleCount - 1; i >= 0; i--)
		{
			visibleIndex[i] = -1;
			slots[i].set(-1, -1);
		}
		shownCount = 0;
	}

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

	public final void setPageCount(int id, int count)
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

		visibleCount = visibleRows;
		visibleIndex = new int[visibleCount];
		slots = new PixelPoint[visibleCount];
		for (i = visibleCount - 1; i >= 0; i--)
		{
			slots[i] = new PixelPoint();
		}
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

	public final void setVisibleCount(int amount)
	{
		if (amount <= 8)
		{
			visibleCount = amount;
		}
	}

	public final void setPageItems(int index, int[] values, int count)
	{
		if (pages[index].scrollTop == 0)
			pages[index].scrollTop = pages[index].selected - (visibleRows - 1);
		if (pages[index].scrollTop < 0)
			pages[index].scrollTop = 0;

		for (int i = 0; i < visibleCount && i < itemSlots; i++)
		{
			visibleIndex[i] = i + pages[index].scrollTop;
		}

		if (index >= 0
			&& index < pageCount
			&& count > 0
			&& count <= itemSlots)
		{
			int cell = GameState.smallFontHeight;
			if (cell % 2 != 0)
				cell++;

			int emptyCount = 0;

			if (values != null)
			{
				for (int x = 0; x < count; x++)
				{
					if (values[x] == -1)
					{
						emptyCount++;
					}
				}
			}

			int available = count - emptyCount;
			if (available > visibleCount)
				available = visibleCount;
			switch (mode)
			{
				case 0:
				{
					shownCount = available;

					int shown = GameState.screenWidth >> 1;

					// vertically centre the entries
					int gap = GameState.screenHeight - (available * GameState.smallFontHeight + ((cell >> 1) + (cell >> 2)) * available) >> 1;
					if (gap <= 0)
					{
						gap = GameState.smallFontHeight;
					}

					for (int x = 0; x < available; x++)
					{
						items[x].x = shown;
						items[x].y = gap;
						int delta = (cell >> 2) + (cell >> 2);
						slots[x].x = items[x].x;
						slots[x].y = items[x].y;
						gap += (cell + delta);
					}
					break;
				}
				default:
					break;
			}
		}
	}

	public final void setPage(int row, int[] values, int[] values2, int y, int width, int count, int closeValue, int x, int targetY, int targetX)
	{
		if (row >= 0 && row < pageCount)
		{
			clearSlots();
			for (int i = itemSlots - 1; i >= 0; i--)
				items[i].reset();
			pages[row].titleId = y;
			pages[row].leftCommand = targetY;
			pages[row].rightCommand = targetX;
			if (pages[row].selected < 0 || pages[row].selected >= count)
			{
				pages[row].selected = 0;
			}
			int emptyCount = 0;
			if (values != null)
			{
				int idx = 0;
				int i = 0;
				int countLimit = count;
				while (i < countLimit)
				{
					if (values[i] != -1)
					{
						items[idx].textId = values[i];
						if (values2 != null)
							if (i < values2.length)
								items[idx].action = values2[i];
						idx++;
						if (idx >= items.length)
						{
							idx = items.length - 1;
						}
					} else
					{
						emptyCount++;
					}
					i++;
				}
			} else
			{
				for (int i = itemSlots - 1; i >= 0; i--)
					items[i].textId = -2;
			}
			if (values != null)
			{
				pages[row].count = (byte) (count - emptyCount);
			} else
			{
				pages[row].count = 0;
			}
			pages[row].defaultAction = (byte) closeValue;
			pages[row].backTarget = x;
		}
	}

	public final void moveCursorDown(int index)
	{
		if (mode == 0)
		{
			if (pages[index].selected < pages[index].count - 1)
			{
				pages[index].selected++;
				if (pages[index].selected > visibleIndex[shownCount - 1])
				{
					int p = pages[index].selected - (shownCount - 1);
					pages[index].scrollTop = p;
					for (int i = 0; i < visibleCount; i++)
					{
						if (p + i < pages[index].count)
						{
							visibleIndex[i] = p + i;
						} else
						{
							visibleIndex[i] = -1;
						}
					}
				}
			} else if (wrap)
			{
				pages[index].selected = 0;
				pages[index].scrollTop = 0;
				for (int i = 0; i < visibleCount && i < itemSlots; i++)
					visibleIndex[i] = i;
			}
		}
	}

	public final void moveCursorUp(int index)
	{
		if (mode == 0)
		{
			if (pages[index].selected > 0)
			{
				pages[index].selected--;
				if (pages[index].selected < visibleIndex[0])
				{
					byte p = pages[index].selected;
					pages[index].scrollTop = p;
					for (int i = 0; i < visibleCount; i++)
					{
						if (p + i < pages[index].count)
						{
							visibleIndex[i] = p + i;
						} else
						{
							visibleIndex[i] = -1;
						}
					}
				}
			} else
			{
				if (pages[index].count > 1 && wrap)
				{
					pages[index].selected = (byte) (pages[index].count - 1);
					if (pages[index].selected > shownCount - 1)
					{
						int p = pages[index].selected;
						pages[index].scrollTop = pages[index].selected - (visibleRows - 1);
						if (pages[index].scrollTop < 0)
						{
							pages[index].scrollTop = 0;
						}
						for (int i = visibleCount - 1; i >= 0; i--)
						{
							visibleIndex[i] = p--;
						}
					}
				}
			}
		}
	}

	public final boolean isSelectable(int index)
	{
		if (items[pages[index].selected].action == -1 && pages[index].defaultAction == -1)
		{
			return false;
		}
		return true;
	}

	public final boolean hasBackTarget(int index)
	{
		if (pages[index].backTarget == -1)
		{
			return false;
		}
		return true;
	}

	public final int getValue(int index)
	{
		if (items[pages[index].selected].action != -1)
		{
			return items[pages[index].selected].action;
		}
		if (pages[index].defaultAction != -1)
		{
			return pages[index].defaultAction;
		}
		return -1;
	}

	public final int getBackTarget(int index)
	{
		if (pages[index].backTarget != -1)
		{
			return pages[index].backTarget;
		}
		return -1;
	}

	public final void paintRow(Graphics graphics, int row, SpriteImage image)
	{
		bounds.y = GameState.margin;
		if (row != -1)
		{
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			switch (row)
			{
				case 2:
					if (pages[row].titleId != -1)
					{
						GameCanvas.font.setFont(GameCanvas.smallFont);
						GameCanvas.font.drawString(graphics, GameCanvas.texts.getString(pages[row].titleId).toUpperCase(), GameState.screenWidth >> 1, GameState.margin, 1 | 16);
						bounds.y = GameState.largeFontHeight + (GameState.screenHeight - Layout.panelHeight >> 1);
					}

					canvas.scrollingText.paint(graphics, GameState.margin + GameState.largeFontHeight + (GameState.arrowImage.getHeight() << 1), true);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					break;
				case 3:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					GameCanvas.renderer.drawText(graphics, GameState.screenWidth - GameCanvas.renderer.getWidth() >> 1, textBlockY + (textBlockHeight - GameCanvas.font.textHeight("A") * GameCanvas.renderer.getLineCount() >> 2), 1 | 16);
					break;
				default:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					int count = shownCount;
					if (items[0].textId == -2)
						count = 0;
					for (int foundIndex = 0; foundIndex < count && visibleIndex[foundIndex] != -1 && items[visibleIndex[foundIndex]].textId != -1; foundIndex++)
					{
						final int i = visibleIndex[foundIndex];
						GameCanvas.font.setFont(GameCanvas.smallFont);
						if (items[i].textId != -1 && items[i].textId != -2)
						{
							String string = GameCanvas.texts.getString(items[i].textId).toUpperCase();
							if (pages[row].selected == i)
							{
								// markers on both sides of the selected entry
								GameState.viewport.drawSprite(graphics, image, (GameState.screenWidth >> 1) - ((GameCanvas.font.stringWidth(string) >> 1) + (image.width << 1)), slots[foundIndex].y - (GameCanvas.font.textHeight("R") >> 2), 0, 0, image.width, image.height, 0);
								GameState.viewport.drawSprite(graphics, image, (GameState.screenWidth >> 1) + ((GameCanvas.font.stringWidth(string) >> 1) + image.width), slots[foundIndex].y - (GameCanvas.font.textHeight("R") >> 2), 0, 0, image.width, image.height, 0x2);
							}
							GameCanvas.font.drawString(graphics, string, GameState.screenWidth >> 1, slots[foundIndex].y, 1 | 16);
						}
					}
					break;
			}
			game.drawSoftKeys(pages[row].leftCommand, pages[row].rightCommand, graphics);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
	}

	public final void paintItem(Graphics graphics, int row)
	{
		bounds.y = GameState.margin << 2;
		if (row != -1 && pages[row].titleId != -1)
		{
			GameState.drawBackground(graphics);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameCanvas.font.setFont(GameCanvas.largeFont);
			GameCanvas.font.drawString(graphics, GameCanvas.texts.getString(pages[row].titleId).toUpperCase(), GameState.screenWidth >> 1, GameState.margin, 1 | 16);
		}
		if (row != -1)
		{
			switch (row)
			{
				case 2:
				case 3:
					canvas.scrollingText.paint(graphics, GameState.margin + GameState.largeFontHeight + (GameState.arrowImage.getHeight() << 1), true);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					game.drawSoftKeys(pages[row].leftCommand, pages[row].rightCommand, graphics);
					break;
				case 4:
				case 9:
				case 13:
				case 14:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					GameState.drawBackground(graphics);
					GameCanvas.renderer.drawText(graphics, rowGap << 1, textBlockY + (textBlockHeight - GameCanvas.font.textHeight("A") * GameCanvas.renderer.getLineCount() >> 2), 1 | 16);
					game.drawSoftKeys(pages[row].leftCommand, pages[row].rightCommand, graphics);
					break;
				default:
					BaseCanvas.drawImage(graphics, background, (GameState.screenWidth - background.getWidth()) >> 1, (GameState.screenHeight - background.getHeight()) >> 1, 4 | 16);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					itemRect.x = Layout.leftMargin;
					itemRect.width = 86;
					itemRect.y = (GameState.screenHeight - 128 >> 1) + Layout.listTop;
					itemRect.height = Layout.rowHeight;
					GameState.menuCursor = pages[row].selected;
					int count = shownCount;
					if (items[0].textId == -2)
						count = 0;
					for (int slot = 0; slot < count && visibleIndex[slot] != -1 && items[visibleIndex[slot]].textId != -1; slot++)
					{
						int index = visibleIndex[slot];
						GameCanvas.font.setFont(GameCanvas.largeFont);
						if (items[index].textId != -1 && items[index].textId != -2)
						{
							String string = GameCanvas.texts.getString(items[index].textId).toUpperCase();
							int textWidth = GameCanvas.font.stringWidth(string);
							int textY = itemRect.y + (itemRect.height - GameCanvas.font.textHeight(string) >> 1);
							boolean showSoftKeys = true;
							int textX = itemRect.x;
							// blink counter of the selected entry
							if (pages[row].selected == index)
							{
								if (blinkTick % 10 > 5 || blinkTick % 10 == 0)
									blinkTick = 0;
								blinkTick++;
							}
							if (StringPool.equalsIgnoreCase(string, GameMIDlet.moreGamesName))
							{
								GameCanvas.renderer.layoutText(GameCanvas.font, string, itemRect.width);
								if (blinkTick % 10 <= 5 && blinkTick % 10 != 0)
									GameCanvas.renderer.drawText(graphics, textX, textY, 1 | 16);
							} else
							{
								GameCanvas.renderer.layoutText(GameCanvas.font, string, itemRect.width);
								GameCanvas.renderer.drawText(graphics, textX, textY, 1 | 16);
								if (row == 5 && StringPool.equalsIgnoreCase(string, GameCanvas.texts.getString(64)) && !game.hardUnlocked)
								{
									BaseCanvas.drawImage(graphics, lockIcon, Layout.leftMargin + (itemRect.width - textWidth >> 1) - (lockIcon.getWidth() + 5), itemRect.y, 4 | 16);
									showSoftKeys = false;
								}
							}
							if (showSoftKeys)
								game.drawSoftKeys(pages[row].leftCommand, pages[row].rightCommand, graphics);
							else
								game.drawSoftKeys(-1, pages[row].rightCommand, graphics);
							itemRect.y += 53;
						}
					}
					// scroll arrows above and below the list
					final int arrowX = GameState.screenWidth - GameState.arrowImage.getWidth() >> 1;
					final int listY = (GameState.screenHeight - 128 >> 1) + Layout.listTop;
					graphics.setClip(arrowX, listY - (GameState.arrowImage.getHeight() << 1), GameState.arrowImage.getWidth() >> 1, GameState.arrowImage.getHeight());
					BaseCanvas.drawImage(graphics, GameState.arrowImage, arrowX, listY - (GameState.arrowImage.getHeight() << 1), 4 | 16);
					graphics.setClip(arrowX, listY + itemRect.height + GameState.arrowImage.getHeight(), GameState.arrowImage.getWidth() >> 1, GameState.arrowImage.getHeight());
					BaseCanvas.drawImage(graphics, GameState.arrowImage, arrowX - (GameState.arrowImage.getWidth() >> 1), listY + itemRect.height + GameState.arrowImage.getHeight(), 4 | 16);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					break;
			}
		}
	}
}
