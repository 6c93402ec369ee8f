/*
 * Builds every screen of the game on a background thread while a "Loading..." form shows a gauge
 * that runs from 0 to 10. Each finished step raises the gauge. The results are written into the
 * MegaHammer fields, so the display, commands, canvases and forms are usable only after this run
 * reaches them. The splash canvas is built last, and its constructor makes itself the current
 * screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

class LoadingThread extends Thread
{
	private final MegaHammer midlet;


	LoadingThread(MegaHammer m)
	{

		midlet = m;
	}


	public void run()
	{
	    try
	    {
	    	midlet.display = Display.getDisplay(midlet);
    		midlet.loadingForm = new Form("Loading...");

			// Recording the loading form lets a startApp call during loading, which already finds
			// display set, show this form again.
			midlet.currentDisplayable = midlet.loadingForm;

			MegaHammer.gauge = new Gauge("Please wait.", false, 10, 0);

			midlet.loadingForm.append(MegaHammer.gauge);
			MegaHammer.gauge.setValue(0);

			midlet.display.setCurrent(midlet.loadingForm);
			midlet.exitCommand = new Command("Exit", Command.EXIT, 2);
    		midlet.backCommand = new Command("Back", Command.BACK, 2);

			midlet.firstTime = true;

			// load the high scores
            midlet.loadHighScore();

			// update the gauge
			MegaHammer.gauge.setValue(1);

			// Create the game canvas
			midlet.megaHammerCanvas = new MegaHammerCanvas(midlet);

			// update the gauge
			MegaHammer.gauge.setValue(4);
    		midlet.megaHammerCanvas.init(1);

    		// update the gauge
			MegaHammer.gauge.setValue(7);

    		// Create the main menu canvas
    		midlet.mainCanvas = new MegaHammer.MainCanvas(midlet);

			MegaHammer.gauge.setValue(8);

			midlet.aboutForm = new Form("About");

			midlet.aboutForm.append(midlet.ABOUT_STR);

			midlet.aboutForm.addCommand(midlet.backCommand);
			midlet.aboutForm.setCommandListener(midlet);

			// update the gauge
			MegaHammer.gauge.setValue(9);

			// initialize the help form
			midlet.helpForm = new Form("Help");

			midlet.helpForm.append(midlet.HELP_STR);

			midlet.helpForm.addCommand(midlet.backCommand);
			midlet.helpForm.setCommandListener(midlet);

			// update the gauge
			MegaHammer.gauge.setValue(10);

			// Initialize the splash canvas
			midlet.splashCanvas = new MegaHammer.SplashCanvas(midlet);
	    }
	    catch(Exception e)
	    {
	    	// An exception leaves every later field null, and the splash canvas that moves the
	    	// user on is never created.
	    	e.printStackTrace();
		}
	}
}
