/*
 * Keeps one frame index per tank into group 0 of the Sprite that init loads. selectTank puts the
 * chosen tank on the middle frame and stores that frame's position in middleOrigin. turnBarrel
 * steps one tank's frame and refreshes frameRect. init and allocate must both run before
 * selectTank or turnBarrel.
 */
package unnamed;

public final class Barrels implements EventListener 
{   
	Sprite sprite; 
	short barrelHeight;
	PixelPoint middleOrigin; 
	byte frames[];
	private boolean flipped;
	Rect frameRect = new Rect();
	Barrels() {}
	/**
	 * Sized to the larger count, so a tank index from either count fits.
	 */
	public final void allocate(int playerCount, int enemyCount) 
	{ 
        if(playerCount > enemyCount)
        frames = new byte[playerCount];
        else frames = new byte[enemyCount];
	}
    /**
     * With 9 frames in group 0, the chosen tank starts at frame 4 and every other tank at 0.
     */
    public final void selectTank(int tank, boolean flip) 
    { 
        flipped = flip; 
        for(int i = 0; i < frames.length; i++)
					if(tank == i)  
					     frames[i] = (byte) (sprite.groups[0].frameCount / 2);
					else frames[i] = 0;  	
        frameRect = sprite.getFrameRect(flipped, 0, (sprite.groups[0].frameCount / 2), 1, 0, 0);
        middleOrigin.x  =  frameRect.x;
        middleOrigin.y   =  frameRect.y;
    }
    
    public final void init() 
    {
        flipped = true;
        sprite = new Sprite();
        sprite.reset(28672, 28673);  
        barrelHeight = (short) sprite.getFirstFrameHeight(0, 0);
        middleOrigin = new PixelPoint(); 
        sprite.setSequence(0, 0, 6, 0);
    }  
    public final void release() 
    {
        middleOrigin = null;
        sprite.release();
        sprite = null;
        frameRect = null;
        frames = null;
    }
    
	public final void onEvent(int sequence, byte unit) 
	{ 
	}
    public final void turnBarrel(int tank, int step) 
    {
        frames[tank] += step;
        // A step that would leave 0..frameCount-1 is undone, so with steps of 1 the frame stops at
        // either end.
        if(frames[tank] < 0 || frames[tank] == sprite.groups[0].frameCount)
           frames[tank] -= step;
        frameRect = sprite.getFrameRect(flipped, 0, frames[tank], 1, 0, 0);
    }
}
