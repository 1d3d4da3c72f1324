package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** Starts the real MIDlet in MicroEmulator, headless and in-process, and presses keys on its canvas. */
final class Emulator {
	static final int SELECT = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final List<Throwable> failures = new ArrayList<>();

	/** Starts the game with the project's .jad, each pair of arguments overriding one property. */
	static void start(String... properties) throws Exception {
		startOn("device/device.xml", properties);
	}

	/** Starts the game on the given MicroEmulator device descriptor. */
	static void startOn(String device, String... properties) throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(new File("tankduel.jad").toPath(), StandardCharsets.UTF_8)) {
			boolean overridden = false;
			for (int i = 0; i < properties.length; i += 2) {
				overridden |= line.startsWith(properties[i] + ":");
			}
			if (!overridden) {
				lines.add(line);
			}
		}
		for (int i = 0; i < properties.length; i += 2) {
			lines.add(properties[i] + ": " + properties[i + 1]);
		}
		File jad = File.createTempFile("test", ".jad");
		jad.deleteOnExit();
		Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
		Headless.main(new String[] { "--device", device, "--appclassloader", "system",
				"main.GameMIDlet", "--propertiesjad", jad.getAbsolutePath() });
		waitFor("the canvas", () -> GameCanvas.instance != null && GameCanvas.instance.isShown());
	}

	/** Starts the game and waits for the title screen (splash phase 3). */
	static void startToTitle(String... properties) throws Exception {
		start(properties);
		waitFor("the title screen", () -> ((Byte) get(SplashScreen.class, null, "phase")) == 3);
	}

	static void press(int keyCode) {
		GameCanvas.instance.keyPressed(keyCode);
		pause(250);
		GameCanvas.instance.keyReleased(keyCode);
		pause(250);
	}

	static void press(int... keyCodes) {
		for (int keyCode : keyCodes) {
			press(keyCode);
		}
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (!failures.isEmpty()) {
				throw new AssertionError("failed while waiting for " + what, failures.get(0));
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			pause(50);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The scene of the manager with this id (0 splash, 1 menu, 2 game). */
	static Scene scene(int id) {
		return ((Scene[]) get(SceneManager.class, GameCanvas.instance.manager, "scenes"))[id];
	}

	/** Reads a field that the game keeps private. */
	static Object get(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The colour (0xRRGGBB) of one pixel of the phone's screen as last painted. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void noFailures() {
		if (!failures.isEmpty()) {
			throw new AssertionError("uncaught exception in the game", failures.get(0));
		}
	}
}
