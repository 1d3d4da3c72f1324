package unnamed;

public interface InputListener {
    boolean onTouch(byte first, byte second, boolean flag);

    void onPress(byte code);

    void onRelease(byte code);
}
