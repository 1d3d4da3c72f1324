/*
 * Loads groups of animation frames from a resource stream and draws one frame at a time from a
 * sprite sheet, with optional mirroring. load fills groups and init fills sprites, and both must
 * run before drawLayer can draw. getGroupWidth and drawLayer check indices against groupCount, but
 * getFrameRect does not. release drops all of it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class AnimationSet {
	public Group[] groups;
	public int groupCount;
	public SpriteImage[] sprites;

	public static final class Group {
		public int frameCount;
		public Frame[] frames;
		public int width, height;
	}

	public static final class Frame {
		public int offsetX, offsetY, width, height;
		public boolean visited, selected;
		public int sheet, srcX, srcY;
	}

	/**
	 * The stream holds an unsigned group count, then for each group an unsigned frame count. Each
	 * frame is an unsigned sheet index and six signed shorts: source x and y, width and height,
	 * and offset x and y. If any read throws, groups is left as it was and groupCount stays 0, so
	 * drawLayer draws nothing.
	 */
	public final void load(int animId) {
		this.groupCount = 0;
		try {
			DataInputStream in = ResourceLoader.openStream(animId);
			Group[] list = new Group[in.readUnsignedByte()];
			for (int i = 0; i < list.length; i++) {
				Group group = list[i] = new Group();
				group.frameCount = in.readUnsignedByte();
				group.frames = new Frame[group.frameCount];
				for (int j = 0; j < group.frameCount; j++) {
					Frame frame = group.frames[j] = new Frame();
					frame.sheet = in.readUnsignedByte();
					frame.srcX = in.readShort();
					frame.srcY = in.readShort();
					frame.width = in.readShort();
					frame.height = in.readShort();
					frame.offsetX = in.readShort();
					frame.offsetY = in.readShort();
					// The group size is the largest frame size in each axis, starting from 0. For
					// example, frames of 10x20 and 16x8 give a group of 16x20.
					group.width = Math.max(group.width, frame.width);
					group.height = Math.max(group.height, frame.height);
				}
			}
			// Published only after every frame has been read.
			this.groups = list;
			this.groupCount = list.length;
		} catch (Exception e) {
		}
	}

	public final void init(int imageId) {
		this.sprites = new SpriteImage[] { new SpriteImage() };
		this.sprites[0].load(imageId);
	}

	public final int getGroupWidth(int group) {
		return group >= 0 && group < this.groupCount ? this.groups[group].width : 0;
	}

	public final void draw(Graphics graphics, SpriteDrawer drawer, boolean flip, int group, int frame, int x, int y,
			int unused) {
		// flip becomes transform bit 2, the bit drawLayer uses to mirror the x placement.
		drawLayer(graphics, drawer, flip ? 2 : 0, group, frame, x, y, unused);
	}

	public final void drawLayer(Graphics graphics, SpriteDrawer drawer, int transform, int group, int frame, int x,
			int y, int unused) {
		// A group or frame out of range draws nothing.
		if (group < 0 || group >= this.groupCount || frame < 0 || frame >= this.groups[group].frameCount) {
			return;
		}
		Frame f = this.groups[group].frames[frame];
		SpriteImage sheet = this.sprites[f.sheet];
		if (sheet == null || sheet.image == null) {
			return;
		}
		// With bit 2 set, the frame is placed mirrored about x. For example, offset 5 and width 20
		// at x 100 put the left edge at 75 instead of 105. Bit 1 does the same for y.
		SpriteDrawer.drawSprite(graphics, sheet, (transform & 2) != 0 ? x - f.offsetX - f.width : x + f.offsetX,
				(transform & 1) != 0 ? y - f.offsetY - f.height : y + f.offsetY, f.srcX, f.srcY, f.width, f.height,
				transform);
	}

	/**
	 * Only x is mirrored here; y always adds offsetY.
	 */
	public final Rect getFrameRect(boolean flip, int group, int frame, int type, int x, int y) {
		Frame f = this.groups[group].frames[frame];
		Rect rect = new Rect();
		rect.set(flip ? x - f.offsetX - f.width : x + f.offsetX, y + f.offsetY, f.width, f.height);
		return rect;
	}

	public final void release() {
		this.groups = null;
		this.groupCount = 0;
		this.sprites = null;
	}
}
