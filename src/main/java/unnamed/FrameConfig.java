/*
 * Holds mutable settings for one scene's frame loop with defaults; GameCanvas overrides looping,
 * paused and the interval (70 ms) for the splash scene.
 */
package unnamed;

public final class FrameConfig 
{
	public long  intervalMs = 10;  
	public boolean looping = false;  
	public boolean visible = true; 
	public boolean active = true;
	public boolean  paused  = false; 
	public boolean  enabled = true;
	public FrameConfig(){}
}
