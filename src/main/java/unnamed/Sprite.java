package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite extends TileMap {

	public int sequenceIndex, frameIndex;
	public int flags = 0;
	public EventListener listener;
	public byte eventCode;

	private int alignFlags, offsetX, offsetY;
	private Rect bounds;
	private int tickCount;
	private int savedSequence, savedFrame;

	public final void reset(int animId, int imageId) {
		load(animId);
		init(imageId);
		for (int j = 0; j < this.groupCount; j++) {
			clearVisited(j);
			clearSelected(j);
		}
		this.bounds = new Rect();
	}

	public final void resetWithImages(int animId, int[] imageIds, int skipIndex) {
		load(animId);
		this.sprites = new SpriteImage[imageIds.length];
		for (int i3 = 0; i3 < imageIds.length; i3++) {
			this.sprites[i3] = new SpriteImage();
			if (i3 != skipIndex) {
				this.sprites[i3].load(imageIds[i3]);
			} else {
				this.sprites[i3].image = null;
			}
		}
		for (int i4 = 0; i4 < this.groupCount; i4++) {
			clearVisited(i4);
			clearSelected(i4);
		}
		this.bounds = new Rect();
	}

	private void setFrame(int sequence, int frame, int newFlags) {
		if (sequence >= this.groupCount || sequence < 0) {
			sequence = 0;
		}
		if (frame >= this.groups[sequence].frameCount || frame < 0) {
			frame = 0;
		}
		this.sequenceIndex = sequence;
		this.frameIndex = frame;
		this.flags = newFlags;
	}

	public final void advance(int i) {
		// flag 8 freezes the animation
		if ((this.flags & 8) != 8) {
			if (i > 1) {
				this.tickCount = this.tickCount + 1;
				if (this.tickCount > 100) {
					this.tickCount = 0;
				}
				if (this.tickCount % i != 1) {
					return;
				}
			}
			if (this.frameIndex < this.groups[this.sequenceIndex].frameCount - 1) {
				int i2 = this.frameIndex;
				this.frameIndex = i2 + 1;
			} else if (this.frameIndex >= this.groups[this.sequenceIndex].frameCount - 1) {
				if ((this.flags & 1) == 1) {
					// play once, then return to the saved sequence
					this.flags &= ~1;
					setFrame(this.savedSequence, this.savedFrame, this.flags);
				} else if ((this.flags & 4) == 4) {
					this.frameIndex = 0;
				} else if (this.listener != null) {
					this.listener.onEvent(this.sequenceIndex, this.eventCode);
				}
			}
		}
	}

	public final void drawAt(Graphics graphics, int i, int i2) {
		int length = (this.flags & 0x10) == 16
				? (this.groups[this.sequenceIndex].frameCount - this.frameIndex) - 1
				: this.frameIndex;
		drawLayer(graphics, GameState.viewport, 0, this.sequenceIndex, length, i + this.offsetX, i2 + this.offsetY, 0);
		updateBounds(
				i + this.groups[this.sequenceIndex].frames[length].offsetX + this.offsetX,
				i2 + this.groups[this.sequenceIndex].frames[length].offsetY + this.offsetY);
	}

	public final void drawAligned(Graphics graphics, int i, int i2, int i3, int i4) {
		drawLayer(graphics, GameState.viewport, i4, this.sequenceIndex, i, i2 + this.offsetX, i3 + this.offsetY, 0);
		updateBounds(
				i2 + this.groups[this.sequenceIndex].frames[i].offsetX + this.offsetX,
				i3 + this.groups[this.sequenceIndex].frames[i].offsetY + this.offsetY);
	}

	public final void drawCentered(Graphics graphics, int i, int i2) {
		int length = (this.flags & 0x10) == 16
				? (this.groups[this.sequenceIndex].frameCount - this.frameIndex) - 1
				: this.frameIndex;
		draw(graphics, GameState.viewport, false, this.sequenceIndex, length,
				i - this.groups[this.sequenceIndex].frames[length].offsetX,
				i2 - this.groups[this.sequenceIndex].frames[length].offsetY,
				0);
		updateBounds(i, i2);
	}

	private void clearVisited(int i) {
		for (int i2 = 0; i2 < this.groups[i].frameCount; i2++) {
			this.groups[i].frames[i2].visited = false;
		}
	}

	private void clearSelected(int i) {
		for (int i2 = 0; i2 < this.groups[i].frameCount; i2++) {
			this.groups[i].frames[i2].selected = false;
		}
	}

	private void updateBounds(int i, int i2) {
		this.bounds.x = i;
		this.bounds.y = i2;
		this.bounds.width = this.groups[this.sequenceIndex].frames[this.frameIndex].width;
		this.bounds.height = this.groups[this.sequenceIndex].frames[this.frameIndex].height;
	}

	public final Rect getBounds() {
		return this.bounds;
	}

	public final int getFrameWidth(int group, int frame) {
		int width = 0;
		if (group < this.groupCount && group >= 0 && frame < this.groups[group].frameCount && frame >= 0) {
			width = this.groups[group].frames[frame].width;
		}
		return width;
	}

	public final int getFirstFrameHeight(int group, int frame) {
		int height = 0;
		if (group < this.groupCount && group >= 0 && 0 < this.groups[group].frameCount) {
			height = this.groups[group].frames[0].height;
		}
		return height;
	}

	public final void resetSequence(int i, int i2, int i3) {
		setSequence(0, 0, 2, 0);
	}

	public final void setSequence(int sequence, int frame, int newFlags, int align) {
		this.flags = newFlags;
		this.savedSequence = sequence;
		this.savedFrame = frame;
		this.alignFlags = align;
		if ((this.alignFlags & 1) != 1
				&& (this.alignFlags & 2) == 2) {
			this.offsetY = (this.offsetY + getFirstFrameHeight(this.sequenceIndex, 0))
					- getFirstFrameHeight(this.savedSequence, 0);
		}
		if ((this.alignFlags & 4) == 4) {
			this.offsetX = (this.offsetX + getFrameWidth(this.savedSequence, 0))
					- getFrameWidth(this.sequenceIndex, 0);
		} else if ((this.alignFlags & 8) == 8) {
			this.offsetX = (this.offsetX + getFrameWidth(this.sequenceIndex, 0))
					- getFrameWidth(this.savedSequence, 0);
		}
		if ((this.alignFlags & 0x10) == 16) {
			this.offsetX = (this.offsetX + ((getFrameWidth(this.sequenceIndex, 0) - getFrameWidth(this.savedSequence, 0)) / 2));
		}
		if (this.alignFlags == 0) {
			this.offsetY = 0;
			this.offsetX = 0;
		}
		if ((this.flags & 2) == 2) {
			this.flags &= ~2;
			setFrame(sequence, frame, this.flags);
		}
	}
}
