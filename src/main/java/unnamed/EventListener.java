/*
 * Callback that Sprite invokes with its sequence index and event code when a non-looping,
 * non-returning animation sits on its last frame.
 */
package unnamed;

public interface EventListener {
	void onEvent(int sequence, byte index);
}
