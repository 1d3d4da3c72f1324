package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.app.ui.Message;

import main.GameMIDlet;

/** Job 10: with upsell on, More games asks (text 70); SELECT hands the URL to the phone and exits. */
public class MoreGamesTest {
	@Test
	public void selectHandsTheUpsellUrlToThePhoneAndExits() throws Exception {
		final List<String> messages = new CopyOnWriteArrayList<>();
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		Emulator.startToTitle("Client-Logo-Enabled", "false", "Upsell-URL", "http://localhost:8642/more");
		Screens.toMainMenu();
		Screens.choose(18);
		assertEquals(14, MainMenu.currentScreen);
		assertEquals(GameCanvas.texts.getString(70), Screens.shownText());
		Emulator.press(Emulator.SELECT);
		// MicroEmulator's headless platformRequest reports the URL it is handed as a message
		Emulator.waitFor("platformRequest", () -> messages.contains(
				"MIDlet requests that the device handle the following URL: http://localhost:8642/more"));
		Emulator.waitFor("notifyDestroyed", () -> (Boolean) Emulator.get(MIDlet.class, GameMIDlet.instance, "destroyed"));
		Emulator.noFailures();
	}
}
