package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays frame sequences from an AnimationSet and tracks where the last frame was drawn. Flag bits
 * steer playback: 1 switches to the saved sequence at the end of the current one, 2 switches at
 * once, 4 loops, 8 freezes, and 16 plays frames in reverse when drawing. setSequence records the
 * target and adjusts draw offsets by alignment bits, and advance steps frames each tick. The draw
 * methods store the bounds returned by getBounds.
 */
public final class Sprite extends AnimationSet {

	public int sequenceIndex, frameIndex;
	public int flags = 0;
	public EventListener listener;
	/**
	 * Passed to the listener together with the sequence index.
	 */
	public byte eventCode;

	/**
	 * offsetX and offsetY are added to every draw position and are recomputed by setSequence from
	 * the alignFlags bits.
	 */
	private int alignFlags, offsetX, offsetY;
	private Rect bounds;
	private int tickCount;
	/**
	 * The sequence and frame chosen by the last setSequence call. Flag 1 switches to them at the
	 * end of the current sequence.
	 */
	private int savedSequence, savedFrame;

	/**
	 * Must run before any draw call, since the draw methods write into bounds. It clears the
	 * visited and selected marks of every frame.
	 */
	public final void reset(int animId, int imageId) {
		load(animId);
		init(imageId);
		for (int j = 0; j < this.groupCount; j++) {
			clearVisited(j);
			clearSelected(j);
		}
		this.bounds = new Rect();
	}

	/**
	 * Builds one SpriteImage per id. The entry at skipIndex keeps a null image; an index outside
	 * the array loads them all.
	 */
	public final void resetWithImages(int animId, int[] imageIds, int skipIndex) {
		load(animId);
		this.sprites = new SpriteImage[imageIds.length];
		for (int i = 0; i < imageIds.length; i++) {
			this.sprites[i] = new SpriteImage();
			if (i != skipIndex) {
				this.sprites[i].load(imageIds[i]);
			} else {
				this.sprites[i].image = null;
			}
		}
		for (int j = 0; j < this.groupCount; j++) {
			clearVisited(j);
			clearSelected(j);
		}
		this.bounds = new Rect();
	}

	/**
	 * Out-of-range sequence or frame indexes fall back to 0 instead of throwing.
	 */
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

	/**
	 * With interval above 1, a frame step happens only when tickCount % interval == 1. For
	 * interval 3 that is ticks 1, 4, 7 and so on; tickCount wraps to 0 after passing 100. An
	 * interval of 0 or 1 steps on every call.
	 */
	public final void advance(int interval) {
		// flag 8 freezes the animation
		if ((this.flags & 8) != 8) {
			if (interval > 1) {
				this.tickCount = this.tickCount + 1;
				if (this.tickCount > 100) {
					this.tickCount = 0;
				}
				if (this.tickCount % interval != 1) {
					return;
				}
			}
			if (this.frameIndex < this.groups[this.sequenceIndex].frameCount - 1) {
				this.frameIndex++;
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

	/**
	 * Flag 16 mirrors the index: with 5 frames and frameIndex 1, frame 3 is drawn.
	 */
	public final void drawAt(Graphics graphics, int x, int y) {
		int frame = (this.flags & 0x10) == 16
				? (this.groups[this.sequenceIndex].frameCount - this.frameIndex) - 1
				: this.frameIndex;
		drawLayer(graphics, GameState.viewport, 0, this.sequenceIndex, frame, x + this.offsetX, y + this.offsetY, 0);
		updateBounds(
				x + this.groups[this.sequenceIndex].frames[frame].offsetX + this.offsetX,
				y + this.groups[this.sequenceIndex].frames[frame].offsetY + this.offsetY);
	}

	/**
	 * Draws the given frame with a transform and ignores the reverse flag 16.
	 */
	public final void drawAligned(Graphics graphics, int frame, int x, int y, int transform) {
		drawLayer(graphics, GameState.viewport, transform, this.sequenceIndex, frame, x + this.offsetX, y + this.offsetY, 0);
		updateBounds(
				x + this.groups[this.sequenceIndex].frames[frame].offsetX + this.offsetX,
				y + this.groups[this.sequenceIndex].frames[frame].offsetY + this.offsetY);
	}

	/**
	 * Subtracts the frame offset so the frame's own origin lands on x,y. The bounds start at x,y.
	 */
	public final void drawCentered(Graphics graphics, int x, int y) {
		int frame = (this.flags & 0x10) == 16
				? (this.groups[this.sequenceIndex].frameCount - this.frameIndex) - 1
				: this.frameIndex;
		draw(graphics, GameState.viewport, false, this.sequenceIndex, frame,
				x - this.groups[this.sequenceIndex].frames[frame].offsetX,
				y - this.groups[this.sequenceIndex].frames[frame].offsetY,
				0);
		updateBounds(x, y);
	}

	private void clearVisited(int group) {
		for (int i = 0; i < this.groups[group].frameCount; i++) {
			this.groups[group].frames[i].visited = false;
		}
	}

	private void clearSelected(int group) {
		for (int i = 0; i < this.groups[group].frameCount; i++) {
			this.groups[group].frames[i].selected = false;
		}
	}

	private void updateBounds(int x, int y) {
		this.bounds.x = x;
		this.bounds.y = y;
		this.bounds.width = this.groups[this.sequenceIndex].frames[this.frameIndex].width;
		this.bounds.height = this.groups[this.sequenceIndex].frames[this.frameIndex].height;
	}

	public final Rect getBounds() {
		return this.bounds;
	}

	/**
	 * Returns 0 for any out-of-range group or frame.
	 */
	public final int getFrameWidth(int group, int frame) {
		int width = 0;
		if (group < this.groupCount && group >= 0 && frame < this.groups[group].frameCount && frame >= 0) {
			width = this.groups[group].frames[frame].width;
		}
		return width;
	}

	/**
	 * The frame argument is ignored; it reads frame 0 of the group, or returns 0 if the group is
	 * empty or out of range.
	 */
	public final int getFirstFrameHeight(int group, int frame) {
		int height = 0;
		if (group < this.groupCount && group >= 0 && 0 < this.groups[group].frameCount) {
			height = this.groups[group].frames[0].height;
		}
		return height;
	}

	/**
	 * The arguments are ignored; it jumps to sequence 0, frame 0 at once and zeroes both offsets.
	 */
	public final void resetSequence(int i, int i2, int i3) {
		setSequence(0, 0, 2, 0);
	}

	/**
	 * The offsets are computed against the still-current sequenceIndex, before any switch, so the
	 * order matters. With a current width of 20 and a new width of 30: bit 4 adds 10, bit 8
	 * subtracts 10, and bit 16 adds (20-30)/2 = -5. Bit 2 without bit 1 keeps the bottom edge
	 * aligned. align 0 clears both offsets.
	 */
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
		// Without flag 2 only the target is saved, and the current sequence keeps playing.
		if ((this.flags & 2) == 2) {
			this.flags &= ~2;
			setFrame(sequence, frame, this.flags);
		}
	}
}
