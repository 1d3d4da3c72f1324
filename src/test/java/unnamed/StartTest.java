package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the MIDlet starts, loads, shows the splash and the title screen; FIRE opens the main menu. */
public class StartTest {
	@Test
	public void startsToTheTitleAndFireOpensTheMainMenu() throws Exception {
		Emulator.startToTitle();
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
		assertEquals(0, MainMenu.currentScreen);
		Emulator.noFailures();
	}
}
