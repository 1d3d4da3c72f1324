package unnamed;

public interface InputListener {
    boolean onUnitHit(byte first, byte second, boolean flag);

    void onUnitDestroyed(byte code);

    void onShotFired(byte code);
}
