import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs MegaHammer in MicroEmulator's headless host and drives it as the handset does. */
class Handset
{
	static MegaHammer midlet;
	private static Display events;

	/** Starts a new MegaHammer, leaving the running one through its menu's soft key first. */
	static MegaHammer launch() throws Exception
	{
		if (midlet == null)
			Headless.main(new String[]{"--appclassloader", "system", "MegaHammer", "--propertiesjad", "src/main/jad/MegaHammer.jad"});
		else
		{
			if (midlet.display != null)
			{
				if (current() == midlet.splashCanvas)
					key(-5);
				show(midlet.mainCanvas);
				key(-6);
				until(() -> MIDletBridge.getCurrentMIDlet() != midlet);
			}
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		until(() -> MIDletBridge.getCurrentMIDlet() instanceof MegaHammer && ((MegaHammer) MIDletBridge.getCurrentMIDlet()).splashCanvas != null);
		midlet = (MegaHammer) MIDletBridge.getCurrentMIDlet();
		events = midlet.display;
		until(() -> current() == midlet.splashCanvas);
		return midlet;
	}

	/** A new MegaHammer with its splash dismissed: the main menu, row 1 highlighted. */
	static MegaHammer menu() throws Exception
	{
		launch();
		key(-5);
		return midlet;
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	static void show(Displayable d) throws Exception
	{
		midlet.display.setCurrent(d);
		sync();
	}

	static void key(int code) throws Exception
	{
		display().keyPressed(code);
		sync();
	}

	static void release(int code) throws Exception
	{
		display().keyReleased(code);
		sync();
	}

	/** Moves the highlight bar to a row and selects it. */
	static void select(int row) throws Exception
	{
		for (int i = 0; i < 7; i++)
			key(-1);
		for (int i = 0; i < row; i++)
			key(-2);
		key(-5);
	}

	/** Waits until the events queued so far, and those they queue in turn, have run. */
	static void sync() throws Exception
	{
		for (int i = 0; i < 2; i++)
		{
			CountDownLatch done = new CountDownLatch(1);
			events.callSerially(done::countDown);
			until(() -> done.getCount() == 0 || midlet.display == null);
		}
	}

	static void until(BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** One frame of the game, painted off screen. */
	static void frame(MegaHammerCanvas canvas)
	{
		canvas.paint(Image.createImage(176, 220).getGraphics());
	}

	/** Puts enemy or pickup slot at x, y, standing still on the scrolling road. */
	static void put(MegaHammerCanvas c, int slot, int x, int y)
	{
		((int[]) get(c, "pXa"))[slot] = x;
		((int[]) get(c, "pYa"))[slot] = y;
		((int[]) get(c, "dXa"))[slot] = 0;
		((int[]) get(c, "dYa"))[slot] = -num(c, "step");
		((boolean[]) get(c, "active"))[slot] = true;
	}

	/** Fires with a key at a slot standing 40 px ahead of the Hummer: the points it scores. */
	static int hit(MegaHammerCanvas c, int slot, int key)
	{
		int score = num(c, "score");
		put(c, slot, num(c, "pX"), num(c, "pY") - 40);
		c.keyPressed(key);
		for (int i = 0; i < 10 && num(c, "score") == score; i++)
			frame(c);
		return num(c, "score") - score;
	}

	/** The best score as the store holds it: its only record. */
	static byte[] storedBest() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("MegaHammerScores", false);
		Assert.assertEquals(1, store.getNumRecords());
		byte[] best = store.getRecord(1);
		store.closeRecordStore();
		return best;
	}

	/** A private field of the game's own classes. */
	static Object get(Object o, String name)
	{
		try
		{
			return field(o, name).get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static int num(Object o, String name)
	{
		return (Integer) get(o, name);
	}

	static boolean is(Object o, String name)
	{
		return (Boolean) get(o, name);
	}

	static void set(Object o, String name, Object value) throws Exception
	{
		field(o, name).set(o, value);
	}

	private static Field field(Object o, String name) throws ReflectiveOperationException
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
