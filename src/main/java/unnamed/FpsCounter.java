/*
 * Measures time between frames: tick() is meant to be called once per frame and stores the
 * milliseconds since the previous tick for getLastDelta. It also counts frames in a window of
 * interval ms (1000), which restarts once it is exceeded.
 */
package unnamed;

public final class FpsCounter 
{
    private int interval;      	
    private int framesInInterval; 
    private long windowStart;
    private long lastUpdate;
    private int defaultInterval = 1000;  
    private int lastDelta;
    private long currentDuration;
    public FpsCounter() 
    {
        interval = defaultInterval;
        reset();
    }
    public final void reset() 
    {
    	framesInInterval = 0;
        windowStart = lastUpdate = System.currentTimeMillis();
        currentDuration  = 0;
    }
    public final int getLastDelta() 
    {
        return lastDelta;
    }
    public final void tick() 
    { 
    	long now = System.currentTimeMillis();
        framesInInterval++; 
        // For example, with the window started at 0, a tick at 1001 gives 1001 > 1000, so the
        // count drops to zero and the window restarts at 1001.
        currentDuration = now - windowStart;  
        if(currentDuration > interval) 
        {
            framesInInterval = 0;  
            windowStart = now;
        } 
        lastDelta = (int) (now - lastUpdate);
        lastUpdate = now;
    }
}
