/*
 * Callback for unit hits, destroyed units and shots fired, each with a side.
 */
package unnamed;

public interface InputListener {
    boolean onUnitHit(byte unit, byte side, boolean bonus);

    void onUnitDestroyed(byte side);

    void onShotFired(byte side);
}
