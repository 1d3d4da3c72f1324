/*
 * Callback interface for byte-coded state changes, messages and events.
 */
package unnamed;

public interface StateListener 
{
	public void onStateChanged(byte toNewState);

	public void onMessage(byte message);

	public boolean handleEvent(byte identifier, byte value, boolean data);
}
