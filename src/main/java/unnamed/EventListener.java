package unnamed;

public interface EventListener {
	void onEvent(int i, byte b);
}
