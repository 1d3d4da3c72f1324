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
	private int rowCount;
	private int shownCount;
	private int shift;
	public Image background;
	private boolean wrap;
	private PixelPoint[] slots;
	private Rect bounds;
	private Rect scratch;
	private GameState listener;
	private GameCanvas style;
	Image icon;
	public Selection[] items;
	public PlayerState[] rows;
	public static int rowTop;
	public static int rowGap;
	private byte blinkTick;
	public static int titleY;

	public ScrollList(GameState viewport)
	{
		this.style = GameCanvas.instance;
		this.listener = viewport;
		items = null;
		rows = null;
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
		scratch = new Rect();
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

		if (rows != null)
		{
			for (int i = rowCount - 1; i >= 0; i--)
			{
				rows[i].reset();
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

	public final void setRowCount(int id, int count)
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
		if (rows != null)
		{
			for (i = rowCount - 1; i >= 0; i--)
			{
				if (rows[i] != null)
				{
					rows[i] = null;
				}
			}
			rows = null;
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
		items = new Selection[itemSlots];
		for (i = itemSlots - 1; i >= 0; i--)
		{
			items[i] = new Selection(this);
		}
		rowCount = count;
		rows = new PlayerState[rowCount];
		for (i = rowCount - 1; i >= 0; i--)
		{
			rows[i] = new PlayerState(this);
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

	public final void setRowItems(int index, int[] values, int count)
	{
		if (rows[index].mode == 0)
			rows[index].mode = rows[index].facing - (visibleRows - 1);
		if (rows[index].mode < 0)
			rows[index].mode = 0;

		for (int i = 0; i < visibleCount && i < itemSlots; i++)
		{
			visibleIndex[i] = i + rows[index].mode;
		}

		if (index >= 0
			&& index < rowCount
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
						items[x].scrollX = shown;
						items[x].scrollY = gap;
						int delta = (cell >> 2) + (cell >> 2);
						slots[x].x = items[x].scrollX;
						slots[x].y = items[x].scrollY;
						gap += (cell + delta);
					}
					break;
				}
				default:
					break;
			}
		}
	}

	public final void setRow(int row, int[] values, int[] values2, int y, int width, int count, int closeValue, int x, int targetY, int targetX)
	{
		if (row >= 0 && row < rowCount)
		{
			clearSlots();
			for (int i = itemSlots - 1; i >= 0; i--)
				items[i].reset();
			rows[row].y = y;
			rows[row].targetY = targetY;
			rows[row].targetX = targetX;
			if (rows[row].facing < 0 || rows[row].facing >= count)
			{
				rows[row].facing = 0;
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
						items[idx].row = values[i];
						if (values2 != null)
							if (i < values2.length)
								items[idx].col = values2[i];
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
					items[i].row = -2;
			}
			if (values != null)
			{
				rows[row].state = (byte) (count - emptyCount);
			} else
			{
				rows[row].state = 0;
			}
			rows[row].direction = (byte) closeValue;
			rows[row].x = x;
		}
	}

	public final void moveCursorDown(int index)
	{
		if (mode == 0)
		{
			if (rows[index].facing < rows[index].state - 1)
			{
				rows[index].facing++;
				if (rows[index].facing > visibleIndex[shownCount - 1])
				{
					int p = rows[index].facing - (shownCount - 1);
					rows[index].mode = p;
					for (int i = 0; i < visibleCount; i++)
					{
						if (p + i < rows[index].state)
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
				rows[index].facing = 0;
				rows[index].mode = 0;
				for (int i = 0; i < visibleCount && i < itemSlots; i++)
					visibleIndex[i] = i;
			}
		}
	}

	public final void moveCursorUp(int index)
	{
		if (mode == 0)
		{
			if (rows[index].facing > 0)
			{
				rows[index].facing--;
				if (rows[index].facing < visibleIndex[0])
				{
					byte p = rows[index].facing;
					rows[index].mode = p;
					for (int i = 0; i < visibleCount; i++)
					{
						if (p + i < rows[index].state)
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
				if (rows[index].state > 1 && wrap)
				{
					rows[index].facing = (byte) (rows[index].state - 1);
					if (rows[index].facing > shownCount - 1)
					{
						int p = rows[index].facing;
						rows[index].mode = rows[index].facing - (visibleRows - 1);
						if (rows[index].mode < 0)
						{
							rows[index].mode = 0;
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
		if (items[rows[index].facing].col == -1 && rows[index].direction == -1)
		{
			return false;
		}
		return true;
	}

	public final boolean hasIcon(int index)
	{
		if (rows[index].x == -1)
		{
			return false;
		}
		return true;
	}

	public final int getValue(int index)
	{
		if (items[rows[index].facing].col != -1)
		{
			return items[rows[index].facing].col;
		}
		if (rows[index].direction != -1)
		{
			return rows[index].direction;
		}
		return -1;
	}

	public final int getIconId(int index)
	{
		if (rows[index].x != -1)
		{
			return rows[index].x;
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
					if (rows[row].y != -1)
					{
						GameCanvas.font.setFont(GameCanvas.smallFont);
						GameCanvas.font.drawString(graphics, GameCanvas.texts.getString(rows[row].y).toUpperCase(), GameState.screenWidth >> 1, GameState.margin, 1 | 16);
						bounds.y = GameState.largeFontHeight + (GameState.screenHeight - Layout.panelHeight >> 1);
					}

					style.menu.paint(graphics, GameState.margin + GameState.largeFontHeight + (GameState.arrowImage.getHeight() << 1), true);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					break;
				case 3:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					GameCanvas.renderer.drawText(graphics, GameState.screenWidth - GameCanvas.renderer.getWidth() >> 1, titleY + (rowTop - GameCanvas.font.textHeight("A") * GameCanvas.renderer.getLineCount() >> 2), 1 | 16);
					break;
				default:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					int count = shownCount;
					if (items[0].row == -2)
						count = 0;
					for (int foundIndex = 0; foundIndex < count && visibleIndex[foundIndex] != -1 && items[visibleIndex[foundIndex]].row != -1; foundIndex++)
					{
						final int i = visibleIndex[foundIndex];
						GameCanvas.font.setFont(GameCanvas.smallFont);
						if (items[i].row != -1 && items[i].row != -2)
						{
							String string = GameCanvas.texts.getString(items[i].row).toUpperCase();
							if (rows[row].facing == i)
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
			listener.drawSoftKeys(rows[row].targetY, rows[row].targetX, graphics);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		}
	}

	public final void paintItem(Graphics graphics, int row)
	{
		bounds.y = GameState.margin << 2;
		if (row != -1 && rows[row].y != -1)
		{
			GameState.drawBackground(graphics);
			graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameCanvas.font.setFont(GameCanvas.largeFont);
			GameCanvas.font.drawString(graphics, GameCanvas.texts.getString(rows[row].y).toUpperCase(), GameState.screenWidth >> 1, GameState.margin, 1 | 16);
		}
		if (row != -1)
		{
			switch (row)
			{
				case 2:
				case 3:
					style.menu.paint(graphics, GameState.margin + GameState.largeFontHeight + (GameState.arrowImage.getHeight() << 1), true);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					listener.drawSoftKeys(rows[row].targetY, rows[row].targetX, graphics);
					break;
				case 4:
				case 9:
				case 13:
				case 14:
					GameCanvas.font.setFont(GameCanvas.smallFont);
					GameState.drawBackground(graphics);
					GameCanvas.renderer.drawText(graphics, rowGap << 1, titleY + (rowTop - GameCanvas.font.textHeight("A") * GameCanvas.renderer.getLineCount() >> 2), 1 | 16);
					listener.drawSoftKeys(rows[row].targetY, rows[row].targetX, graphics);
					break;
				default:
					BaseCanvas.drawImage(graphics, background, (GameState.screenWidth - background.getWidth()) >> 1, (GameState.screenHeight - background.getHeight()) >> 1, 4 | 16);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					scratch.x = Layout.leftMargin;
					scratch.width = 86;
					scratch.y = (GameState.screenHeight - 128 >> 1) + Layout.listTop;
					scratch.height = Layout.rowHeight;
					GameState.menuCursor = rows[row].facing;
					int count = shownCount;
					if (items[0].row == -2)
						count = 0;
					for (int slot = 0; slot < count && visibleIndex[slot] != -1 && items[visibleIndex[slot]].row != -1; slot++)
					{
						int index = visibleIndex[slot];
						GameCanvas.font.setFont(GameCanvas.largeFont);
						if (items[index].row != -1 && items[index].row != -2)
						{
							String string = GameCanvas.texts.getString(items[index].row).toUpperCase();
							int textWidth = GameCanvas.font.stringWidth(string);
							int textY = scratch.y + (scratch.height - GameCanvas.font.textHeight(string) >> 1);
							boolean showSoftKeys = true;
							int textX = scratch.x;
							// blink counter of the selected entry
							if (rows[row].facing == index)
							{
								if (blinkTick % 10 > 5 || blinkTick % 10 == 0)
									blinkTick = 0;
								blinkTick++;
							}
							if (StringPool.equalsIgnoreCase(string, GameMIDlet.moreGamesName))
							{
								GameCanvas.renderer.layoutText(GameCanvas.font, string, scratch.width);
								if (blinkTick % 10 <= 5 && blinkTick % 10 != 0)
									GameCanvas.renderer.drawText(graphics, textX, textY, 1 | 16);
							} else
							{
								GameCanvas.renderer.layoutText(GameCanvas.font, string, scratch.width);
								GameCanvas.renderer.drawText(graphics, textX, textY, 1 | 16);
								if (row == 5 && StringPool.equalsIgnoreCase(string, GameCanvas.texts.getString(64)) && !listener.hardUnlocked)
								{
									BaseCanvas.drawImage(graphics, icon, Layout.leftMargin + (scratch.width - textWidth >> 1) - (icon.getWidth() + 5), scratch.y, 4 | 16);
									showSoftKeys = false;
								}
							}
							if (showSoftKeys)
								listener.drawSoftKeys(rows[row].targetY, rows[row].targetX, graphics);
							else
								listener.drawSoftKeys(-1, rows[row].targetX, graphics);
							scratch.y += 53;
						}
					}
					// scroll arrows above and below the list
					final int arrowX = GameState.screenWidth - GameState.arrowImage.getWidth() >> 1;
					final int listY = (GameState.screenHeight - 128 >> 1) + Layout.listTop;
					graphics.setClip(arrowX, listY - (GameState.arrowImage.getHeight() << 1), GameState.arrowImage.getWidth() >> 1, GameState.arrowImage.getHeight());
					BaseCanvas.drawImage(graphics, GameState.arrowImage, arrowX, listY - (GameState.arrowImage.getHeight() << 1), 4 | 16);
					graphics.setClip(arrowX, listY + scratch.height + GameState.arrowImage.getHeight(), GameState.arrowImage.getWidth() >> 1, GameState.arrowImage.getHeight());
					BaseCanvas.drawImage(graphics, GameState.arrowImage, arrowX - (GameState.arrowImage.getWidth() >> 1), listY + scratch.height + GameState.arrowImage.getHeight(), 4 | 16);
					graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
					break;
			}
		}
	}
}
