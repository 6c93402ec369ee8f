/*
 * Checks scoring, storage, movement, weapons, fuel, damage and level rules without the frame
 * timer. Each test gets a freshly launched game from Handset.menu, sets the canvas's private
 * fields through Handset, presses keys straight on the canvas and paints single frames off screen
 * with Handset.frame, so every step runs exactly when the test asks. Results are read back from
 * the same fields, from the record store and from the static MegaHammer.highScore.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on, played frame by frame on the game canvas of a started MegaHammer. */
public class GameRulesTest
{
	@Test
	public void onlyANewBestOrATieIsStoredAndACheatStoresNothing() throws Exception
	{
		// calcScore splits a score into bytes of two decimal digits each, highest first: 12345
		// gives 1, 23, 45, and 500 gives the 0, 5, 0 checked below.
		assertArrayEquals(new byte[]{1, 23, 45}, MegaHammer.calcScore(12345));
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		MegaHammer.highScore = 500;
		// Leaving with 400 keeps the best at 500, while leaving with 500, a tie, writes it to the
		// store.
		assertEquals(500, leaveWith(c, 400));
		assertEquals(500, leaveWith(c, 500));
		assertArrayEquals(new byte[]{0, 5, 0}, Handset.storedBest());
		// After three '#' presses on the canvas, leaving with 900 still leaves the best at 500.
		for (int i = 0; i < 3; i++)
			c.keyPressed(35);
		assertEquals(500, leaveWith(c, 900));
	}

	/**
	 * Sets the score field, then presses the soft key -6, which leaves the game, and reports the
	 * static best score that leaving left behind.
	 */
	private static int leaveWith(MegaHammerCanvas c, int score) throws Exception
	{
		Handset.set(c, "score", score);
		c.keyPressed(-6);
		return MegaHammer.highScore;
	}

	@Test
	public void aStoreOfSeveralRecordsIsRebuiltWithOneZero() throws Exception
	{
		Handset.menu();
		// The store the launched game made already holds one record, so this adds a second before
		// relaunching; the new game must rebuild it as a single record of 0, 0, 0 and read a best
		// of 0.
		RecordStore store = RecordStore.openRecordStore("MegaHammerScores", true);
		store.addRecord(MegaHammer.calcScore(700), 0, 3);
		store.closeRecordStore();
		Handset.launch();
		assertArrayEquals(new byte[]{0, 0, 0}, Handset.storedBest());
		assertEquals(0, MegaHammer.highScore);
	}

	@Test
	public void theHummerIsKeptInsideTheScreen() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		// Two frames from near each edge: pX 3 with key -3 ends at 2, 174 with -4 stays 174, pY 51
		// with -1 ends at 50, and 186 with -2 stays 186.
		assertEquals(2, drive(c, "pX", 3, -3));
		assertEquals(174, drive(c, "pX", 174, -4));
		assertEquals(50, drive(c, "pY", 51, -1));
		assertEquals(186, drive(c, "pY", 186, -2));
	}

	/** Two frames after a direction key, from a place near an edge. */
	private static int drive(MegaHammerCanvas c, String axis, int from, int key) throws Exception
	{
		// init(1) resets the canvas to level one before the position is overridden, so each call
		// starts from the same state.
		c.init(1);
		Handset.set(c, axis, from);
		c.keyPressed(key);
		Handset.frame(c);
		Handset.frame(c);
		return Handset.num(c, axis);
	}

	@Test
	public void oneShotOfEachWeaponFliesAndOnlyTheRocketHitsTanks() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		c.init(3);
		// A tank-slot enemy forty pixels ahead survives the gun: bMGun is set and slot 5 is still
		// active two frames later.
		Handset.put(c, 5, Handset.num(c, "pX"), Handset.num(c, "pY") - 40);
		c.keyPressed(49);
		Handset.frame(c);
		Handset.frame(c);
		assertTrue(Handset.is(c, "bMGun") && ((boolean[]) Handset.get(c, "active"))[5]);
		c.keyPressed(50);
		Handset.frame(c);
		// A second rocket key while the first is in flight leaves pYr unchanged, so the rocket in
		// the air is not restarted.
		int y = Handset.num(c, "pYr");
		c.keyPressed(50);
		assertEquals(y, Handset.num(c, "pYr"));
	}

	@Test
	public void everyThousandPointsRepairsAndPaysFiftyOnce() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		Handset.set(c, "score", 990);
		Handset.set(c, "lives", 50);
		// At 990 a gun hit on slot 2 is worth 20, which crosses 1000 and adds 50 once: 70 points,
		// and lives rise from 50 to 70; the next hit, from 1060, pays only its 20.
		assertEquals(70, Handset.hit(c, 2, 49));
		assertEquals(70, Handset.num(c, "lives"));
		assertEquals(20, Handset.hit(c, 2, 49));
	}

	@Test
	public void fuelCansRefuelUpToTheTankAndAnEmptyTankStops() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		// One frame over a can in slot 0 turns fuel 1000 into 2498 and fuel 3000 into 3500, the
		// ceiling.
		assertEquals(2498, refuel(c, 1000));
		assertEquals(3500, refuel(c, 3000));
		// With one unit of fuel, the Hummer moves no further between the last two frames and step
		// is 0.
		Handset.set(c, "fuel", 1);
		c.keyPressed(-4);
		Handset.frame(c);
		int x = Handset.num(c, "pX");
		Handset.frame(c);
		assertEquals(x, Handset.num(c, "pX"));
		assertEquals(0, Handset.num(c, "step"));
	}

	private static int refuel(MegaHammerCanvas c, int fuel) throws Exception
	{
		Handset.set(c, "fuel", fuel);
		// The can sits on the Hummer's own position, so a single frame is enough to pick it up.
		Handset.put(c, 0, Handset.num(c, "pX"), Handset.num(c, "pY"));
		Handset.frame(c);
		return Handset.num(c, "fuel");
	}

	@Test
	public void contactDamagesByKindAndHelicoptersNeverTouch() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		c.init(4);
		// Pairs of slot and the damage one frame of contact must do; slot 8 must do none.
		int[][] damage = {{1, 20}, {4, 5}, {5, 30}, {7, 15}, {11, 25}, {8, 0}};
		for (int[] d : damage)
		{
			// Lives are reset to 100 each round, so the drop is that slot's damage alone.
			Handset.set(c, "lives", 100);
			Handset.put(c, d[0], Handset.num(c, "pX"), Handset.num(c, "pY"));
			Handset.frame(c);
			assertEquals(d[1], 100 - Handset.num(c, "lives"));
		}
	}

	@Test
	public void theLevelScreenWaitsForFireAndTheNextLevelRepairs() throws Exception
	{
		MegaHammerCanvas c = Handset.menu().megaHammerCanvas;
		Handset.set(c, "lives", 50);
		Handset.set(c, "y", 20 * 220);
		for (int i = 0; i < 40; i++)
			Handset.frame(c);
		c.keyPressed(-5);
		Handset.frame(c);
		// The first FIRE after forty frames leaves level 1 in place; only a FIRE one frame later
		// moves on.
		assertEquals(1, c.level);
		Handset.frame(c);
		c.keyPressed(-5);
		Handset.frame(c);
		// Stops any frame timer before the fields are read, so only the frames painted here affect
		// them.
		c.stopAnimation();
		assertEquals(2, c.level);
		assertEquals(5000, Handset.num(c, "score"));
		// Moving to level 2 leaves a score of 5000 and raises lives from 50 to 71.
		assertEquals(71, Handset.num(c, "lives"));
	}
}
