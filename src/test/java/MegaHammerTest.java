/*
 * Drives a newly launched game through the emulated display, one test per job. Key presses and
 * releases go through Handset.key and Handset.release, which wait on the event queue before
 * returning. Screens are compared against the display's current Displayable, and menu rows are
 * chosen by index with Handset.select. Timed behaviour is awaited with Handset.until, which polls
 * for up to ten seconds, and private fields are read and set by reflection.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import com.nokia.mid.sound.Sound;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job of ../shared/JOBS.md, each on a new MegaHammer started by the handset. */
public class MegaHammerTest
{
	@Test
	public void startBuildsEveryScreenThenShowsTheSplash() throws Exception
	{
		// launch returns only once the splash is current, by which point every screen must be
		// built and the loading gauge must stand at 10.
		MegaHammer m = Handset.launch();
		assertEquals("Loading...", m.loadingForm.getTitle());
		assertEquals(10, MegaHammer.gauge.getValue());
		assertNotNull(m.megaHammerCanvas);
		assertNotNull(m.mainCanvas);
		assertNotNull(m.helpForm);
		assertNotNull(m.aboutForm);
		assertSame(m.splashCanvas, Handset.current());
	}

	@Test
	public void splashGoesToTheMenuOnSelectOrAfterFiveSeconds() throws Exception
	{
		MegaHammer m = Handset.launch();
		Handset.key(-5);
		assertSame(m.mainCanvas, Handset.current());
		// No key is pressed this time, so the splash has to give way to the menu by itself within
		// the wait of until.
		MegaHammer n = Handset.launch();
		Handset.until(() -> Handset.current() == n.mainCanvas);
	}

	@Test
	public void menuBarStaysOnItsSevenRowsAndASoftKeyExits() throws Exception
	{
		MegaHammer m = Handset.menu();
		// Seven Down presses from row 0 stop at row 6, and seven Up presses stop at row 0.
		for (int i = 0; i < 7; i++)
			Handset.key(-2);
		assertEquals(6, Handset.num(m.mainCanvas, "selected"));
		for (int i = 0; i < 7; i++)
			Handset.key(-1);
		assertEquals(0, Handset.num(m.mainCanvas, "selected"));
		Handset.key(-7);
		assertExited(m);
	}

	@Test
	public void continueShowsTheGameAsItWas() throws Exception
	{
		MegaHammer m = Handset.menu();
		Handset.select(0);
		assertSame(m.megaHammerCanvas, Handset.current());
		assertEquals(1, m.megaHammerCanvas.level);
		// The soft key leaves to the menu; the level and score are changed while the game is
		// hidden. The score is checked with >= because the game may add points once it runs again.
		Handset.key(-6);
		m.megaHammerCanvas.init(2);
		Handset.set(m.megaHammerCanvas, "score", 120);
		Handset.select(0);
		assertEquals(2, m.megaHammerCanvas.level);
		assertTrue(Handset.num(m.megaHammerCanvas, "score") >= 120);
	}

	@Test
	public void newGameStartsAtLevelOne() throws Exception
	{
		MegaHammer m = Handset.menu();
		// Starting a new game resets level 3 and a score of 120 to level 1 and 0.
		m.megaHammerCanvas.init(3);
		Handset.set(m.megaHammerCanvas, "score", 120);
		Handset.select(1);
		assertSame(m.megaHammerCanvas, Handset.current());
		assertEquals(1, m.megaHammerCanvas.level);
		assertEquals(0, Handset.num(m.megaHammerCanvas, "score"));
	}

	@Test
	public void highScoresAlertShowsTheBestForFourSeconds() throws Exception
	{
		MegaHammer m = Handset.menu();
		MegaHammer.highScore = 4321;
		Handset.select(2);
		Alert alert = (Alert) Handset.current();
		assertEquals("Best result : 4321", alert.getString());
		assertEquals(4000, alert.getTimeout());
		// The alert's four-second timeout must bring the menu back on its own.
		Handset.until(() -> Handset.current() == m.mainCanvas);
	}

	@Test
	public void soundRowTogglesTheSoundAndItsIcon() throws Exception
	{
		MegaHammer m = Handset.menu();
		// The icon pixel is sampled before the sound row is toggled, so both later samples compare
		// against the sound-on colour.
		int on = iconColour(m);
		Handset.select(3);
		assertFalse(m.megaHammerCanvas.sound);
		for (Sound s : (Sound[]) Handset.get(m.megaHammerCanvas.sounds, "sound"))
			assertEquals(1, s.getState());
		assertNotEquals(on, iconColour(m));
		// FIRE again on the still-highlighted sound row turns the sound back on and restores the
		// icon.
		Handset.key(-5);
		assertTrue(m.megaHammerCanvas.sound);
		assertEquals(0, ((Sound[]) Handset.get(m.megaHammerCanvas.sounds, "sound"))[1].getState());
		assertEquals(on, iconColour(m));
	}

	private static int iconColour(MegaHammer m)
	{
		// Paints the menu off screen at 176 by 220 and reads the pixel at 110, 120, where this
		// test expects the sound icon.
		Image screen = Image.createImage(176, 220);
		m.mainCanvas.paint(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 110, 120, 1, 1);
		return pixel[0];
	}

	@Test
	public void exitRowDestroysTheMidlet() throws Exception
	{
		MegaHammer m = Handset.menu();
		Handset.select(4);
		assertExited(m);
	}

	private static void assertExited(MegaHammer m) throws Exception
	{
		// The display field is null once the game has exited; the emulator then has to drop it as
		// its current MIDlet.
		assertNull(m.display);
		Handset.until(() -> MIDletBridge.getCurrentMIDlet() != m);
	}

	@Test
	public void helpShowsTheDescriptionAndBackReturns() throws Exception
	{
		MegaHammer m = Handset.menu();
		String text = formText(m, 5, m.helpForm);
		assertTrue(text.startsWith(m.getAppProperty("MIDlet-Description") + " You drive"));
		assertBackReturns(m, m.helpForm);
	}

	@Test
	public void aboutShowsVersionVendorAndUrlAndBackReturns() throws Exception
	{
		MegaHammer m = Handset.menu();
		String text = formText(m, 6, m.aboutForm);
		assertTrue(text.startsWith("Mega Hummer, version 1.0\n"));
		assertTrue(text.contains("Developed by Example Software, Ltd. http://games.example\n"));
		assertBackReturns(m, m.aboutForm);
	}

	/** Opens the form of a menu row: its text. */
	private static String formText(MegaHammer m, int row, Form form) throws Exception
	{
		Handset.select(row);
		assertSame(form, Handset.current());
		return ((StringItem) form.get(0)).getText();
	}

	private static void assertBackReturns(MegaHammer m, Form form) throws Exception
	{
		// Fires the back command straight through the display access, then waits for the screen
		// change to run.
		Handset.display().commandAction(m.backCommand, form);
		Handset.sync();
		assertSame(m.mainCanvas, Handset.current());
	}

	@Test
	public void drivingKeysMoveSpeedUpKeepMovingAndStop() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		// Holding key -4 in a new game raises pX frame by frame, and releasing it zeroes dX.
		Handset.select(1);
		int x = Handset.num(c, "pX");
		Handset.key(-4);
		Handset.until(() -> Handset.num(c, "pX") > x);
		Handset.release(-4);
		assertEquals(0, Handset.num(c, "dX"));
		// Five presses of key 52 leave step at 6, and five of key 55 leave it at 2.
		for (int i = 0; i < 5; i++)
			Handset.key(52);
		assertEquals(6, Handset.num(c, "step"));
		for (int i = 0; i < 5; i++)
			Handset.key(55);
		assertEquals(2, Handset.num(c, "step"));
		// After '*', pressing and releasing Up leaves dY at -4, so the Hummer keeps moving until
		// FIRE sets dY to 0.
		Handset.key(42);
		Handset.key(-1);
		Handset.release(-1);
		assertEquals(-4, Handset.num(c, "dY"));
		Handset.key(-5);
		assertEquals(0, Handset.num(c, "dY"));
	}

	@Test
	public void weaponsHitTheirTargetsAndScore() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		c.init(3);
		// Points per target: gun on slot 2 is 20, gun on slot 4 is 10, rocket on slot 5 is 40, and
		// key 51 on slot 8 is 30.
		assertEquals(20, Handset.hit(c, 2, 49));
		assertEquals(10, Handset.hit(c, 4, 49));
		assertEquals(40, Handset.hit(c, 5, 50));
		assertEquals(30, Handset.hit(c, 8, 51));
	}

	@Test
	public void enemiesComeOnTheirLevelsAndJeepsInTheirLanes() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		boolean[] active = (boolean[]) Handset.get(c, "active");
		int[] x = (int[]) Handset.get(c, "pXa");
		// The first frame of level 1 activates slots 0 to 3 but not 5, 8 or 11. Jeep k must lie in
		// the kth third of the 176-pixel width: k 1 in 0 to 57, k 2 in 58 to 116, k 3 in 117 to
		// 175.
		Handset.frame(c);
		assertTrue(active[0] && active[1] && active[2] && active[3]);
		assertFalse(active[5] || active[8] || active[11]);
		for (int k = 1; k <= 3; k++)
			assertTrue(x[k] >= (k - 1) * 176 / 3 && x[k] < k * 176 / 3);
		c.init(4);
		Handset.frame(c);
		assertTrue(active[5] && active[6] && active[8] && active[9] && active[11] && active[12]);
		// A slot 11 enemy placed 30 right of the Hummer and 20 ahead is at pX minus 20 after one
		// frame.
		Handset.put(c, 11, Handset.num(c, "pX") + 30, Handset.num(c, "pY") - 20);
		Handset.frame(c);
		assertEquals(Handset.num(c, "pX") - 20, x[11]);
	}

	@Test
	public void levelEndPaysTheBonusAndFireGoesOnUntilLevelFourIsWon() throws Exception
	{
		MegaHammer m = Handset.menu();
		MegaHammerCanvas c = m.megaHammerCanvas;
		Handset.select(1);
		finishLevel(c, 5);
		assertTrue(Handset.num(c, "score") >= 5000);
		Handset.until(() -> c.level == 2);
		Handset.key(-6);
		c.init(4);
		Handset.select(0);
		// poundCount is not reset by init or Continue, so the second round of five '#' reaches 10;
		// winning level 4 returns to the menu with level 1.
		finishLevel(c, 10);
		Handset.until(() -> Handset.current() == m.mainCanvas && c.level == 1);
	}

	/** Every fifth '#' jumps to the level end; FIRE once the level screen has shown a while. */
	private static void finishLevel(MegaHammerCanvas c, int presses) throws Exception
	{
		for (int i = 0; i < 5; i++)
			Handset.key(35);
		assertEquals(presses, Handset.num(c, "poundCount"));
		// FIRE counts only once the level screen's lastCounter passes 40.
		Handset.until(() -> Handset.num(c, "lastCounter") > 40);
		Handset.key(-5);
	}

	@Test
	public void gameOverAtFullDamageThenFireReturnsToTheMenu() throws Exception
	{
		MegaHammer m = Handset.menu();
		MegaHammerCanvas c = m.megaHammerCanvas;
		Handset.select(1);
		Handset.set(c, "lives", 1);
		// One point of lives and an enemy on the Hummer end the game; FIRE is pressed after
		// gameOverTimer passes 80, returning to the menu with lives back at 100.
		Handset.put(c, 2, Handset.num(c, "pX"), Handset.num(c, "pY"));
		Handset.until(() -> Handset.is(c, "bGameOver"));
		Handset.until(() -> Handset.num(c, "gameOverTimer") > 80);
		Handset.key(-5);
		assertSame(m.mainCanvas, Handset.current());
		assertEquals(100, Handset.num(c, "lives"));
	}

	@Test
	public void softKeyInTheGameStoresANewBestAndShowsTheMenu() throws Exception
	{
		MegaHammer m = Handset.menu();
		Handset.select(1);
		MegaHammer.highScore = 600;
		Handset.set(m.megaHammerCanvas, "score", 700);
		Handset.key(-6);
		assertSame(m.mainCanvas, Handset.current());
		assertEquals(700, MegaHammer.highScore);
		// A score of 700 beats the best of 600 and is stored as 0, 7, 0.
		assertArrayEquals(new byte[]{0, 7, 0}, Handset.storedBest());
	}

	@Test
	public void highScoreStoreIsMadeWithZeroAndSurvivesARestart() throws Exception
	{
		Handset.menu();
		// Deleting the store makes the next launch create it with a single zero record.
		RecordStore.deleteRecordStore("MegaHammerScores");
		MegaHammer m = Handset.menu();
		assertArrayEquals(new byte[]{0, 0, 0}, Handset.storedBest());
		assertEquals(0, MegaHammer.highScore);
		Handset.set(m.megaHammerCanvas, "score", 12345);
		m.megaHammerCanvas.keyPressed(-6);
		// The best is zeroed in memory so that the relaunch must read 12345 back from the store.
		MegaHammer.highScore = 0;
		Handset.launch();
		assertEquals(12345, MegaHammer.highScore);
	}

	@Test
	public void pauseKeepsTheScreenAndHidingTheGameStopsIt() throws Exception
	{
		MegaHammer m = Handset.menu();
		Handset.select(5);
		// Pausing and resuming while another form is shown brings the help form back.
		MIDletBridge.getMIDletAccess().pauseApp();
		Handset.show(new Form("Call"));
		MIDletBridge.getMIDletAccess().startApp();
		Handset.sync();
		assertSame(m.helpForm, Handset.current());
		Handset.show(m.mainCanvas);
		Handset.select(1);
		// Game field t is set while the game is shown, cleared once another screen replaces it,
		// and the menu is then current.
		assertNotNull(Handset.get(m.megaHammerCanvas, "t"));
		Handset.show(new Form("Call"));
		assertNull(Handset.get(m.megaHammerCanvas, "t"));
		assertSame(m.mainCanvas, Handset.current());
	}

	@Test
	public void gunAndRocketPlayTheirSounds() throws Exception
	{
		Sound[] sounds = (Sound[]) Handset.get(Handset.menu().megaHammerCanvas.sounds, "sound");
		for (Sound s : sounds)
			assertNotNull(s);
		Handset.select(1);
		Handset.key(49);
		// The gun key starts sound 2; the rocket key starts sound 4, and sound 2 is stopped by
		// then.
		Handset.until(() -> sounds[2].getState() == 0);
		Handset.key(50);
		Handset.until(() -> sounds[4].getState() == 0 && sounds[2].getState() == 1);
	}
}
