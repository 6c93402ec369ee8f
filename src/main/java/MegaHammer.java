/*
 * Acts as the MIDlet entry point and owns the state shared by all screens. The first startApp
 * finds display null and starts LoadingThread to fill these fields. Later calls show
 * currentDisplayable again, which pauseApp keeps up to date. The best score is kept as one
 * three-byte record in a record store and held in the static highScore. The splash canvas hands
 * over to the menu canvas after five seconds or on a key or tap. Back on the help and about forms
 * returns to the menu, and exit clears every reference.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MegaHammer extends MIDlet implements CommandListener
{
	final static boolean REAL_DEVICE = false;
    static final boolean DEBUG = true;

    Display display;
    /**
     * The screen that startApp restores when the app resumes.
     */
    Displayable currentDisplayable, previousDisplayable;

    Form loadingForm, helpForm, aboutForm, resultForm;
    SplashCanvas splashCanvas;
    MainCanvas mainCanvas;
    MegaHammerCanvas megaHammerCanvas;
    private Thread thread;
    
    /**
     * Static so LoadingThread and NewSound can raise the loading progress without a MegaHammer
     * reference.
     */
    static Gauge gauge;
    
    boolean firstTime;
    
    private Command solveCommand;
    Command exitCommand, backCommand;
    
    private byte level = 1;
    /**
     * Static so MainCanvas can read it; it is set only by loadHighScore.
     */
    public static int highScore = 0;
    
    final String APP_NAME = this.getAppProperty("MIDlet-Name");
    
    
    final String APP_SPLASH = "/MegaHammerSplash.png";
    final String APP_MENU = "/MegaHammerMenu.png";
    final String MAIN_STR = this.getAppProperty("MIDlet-Description");

    final String APP_VERSION = "version " + this.getAppProperty("MIDlet-Version");
			            
    final String ABOUT_STR = ("Mega Hummer, version "
    						   + this.getAppProperty("MIDlet-Version") + "\n"
    					       + "Copyright 2003 Example Software, Ltd. All rights reserved. Developed by "
    	                       + this.getAppProperty("MIDlet-Vendor") + " "
    	                       + this.getAppProperty("MIDlet-Info-URL")  + "\n"
    	                       + "Software is provided \"AS IS\" without warranty of any kind. In no event, shall we be liable for any claim, damages or other liability.");
    	     
   
    
    final String HELP_STR = this.getAppProperty("MIDlet-Description") + " "
     						+ "You drive a well-equipped Hummer. Your enemy has tanks, jeeps, mines and even helicopters. However, it doesn't have the Mega Hummer. "
                           + "Use the navigation keys to move your Hummer. Press '1' to shoot with your machine gun. Press '2' to shoot anti-tank missiles. Press '3' to shoot ground-air small missile. "
                           + "Press '4'/'7' to increase/decrease your speed. Don't forget to refuel your Hummer during the drive. "
                           + "For further assistance, please send us an email at support@games.example";
    
 
    public MegaHammer()
    {
    	
	}
	    /* Implementation of the CommandListener */
	public void commandAction(Command c, Displayable d)
	{
	    // Back is the only command handled. Any other command is ignored.
	    if (c == backCommand)
	    {
			currentDisplayable = mainCanvas;
	    	display.setCurrent(currentDisplayable);
	    }
    }

    public void startApp()
    {

        // Display is null on the first start, and again after destroyApp. LoadingThread sets it at
        // the start of its run.
        if (display == null)
        {
            thread = new LoadingThread(this);
            thread.start();
        }
        else
        	display.setCurrent(currentDisplayable);
    }


    public void pauseApp()
	{
		// The menu is kept as the resume screen even when an alert covers it, so resuming after a
		// paused high-score alert shows the menu. Any other screen is read back from the display.
		if (currentDisplayable != mainCanvas)
            currentDisplayable = display.getCurrent();
	}


    public void exit()
    {
    	// The app calls destroyApp itself because notifyDestroyed does not make the platform call
    	// it.
    	this.destroyApp(true);
        this.notifyDestroyed();
    }


    public void destroyApp(boolean unconditional)
	{
    	// clean up and release variables
		display = null;
		currentDisplayable = null;
		helpForm = null;
		aboutForm = null;
    	mainCanvas = null;
    	loadingForm = null;
    	gauge = null;
    	exitCommand = null;
    	backCommand = null;
    	megaHammerCanvas = null;
    	splashCanvas = null;
    	thread = null;
	}

    // high scores handling

    static byte[] calcScore(int n)
    {
    	// Splits the score into base-100 digits, for example 123456 becomes 12, 34, 56. The first
    	// byte wraps once n / 10000 passes 127, so 1280000 stores -128.
    	byte[] toBeStored = new byte[3];

	    toBeStored[0] = (byte)(n / 10000);
	    toBeStored[1] = (byte)((n % 10000) / 100);
	    toBeStored[2] = (byte)(n % 100);

	    return toBeStored;
    }

	final void loadHighScore()
	{
		System.out.println("loadHighScore");

		byte[] buf;
	    final String data = "MegaHammerScores";

	    RecordStore recordStoreDB = null;

	    try
	    {
	        // The true argument creates the store if it does not exist yet, so a first run gets an
	        // empty store.
	        recordStoreDB = RecordStore.openRecordStore(data, true);


	        // The first record added to a new store gets ID 1, which is why a single record is
	        // read by that ID.
	        if (recordStoreDB.getNumRecords() == 1)
	        {
	            // retrieve the high score
	            buf = recordStoreDB.getRecord(1);

	            // Reverses calcScore: 12 * 10000 + 34 * 100 + 56 = 123456. Bytes are signed, so a
	            // wrapped first byte comes back negative.
	            highScore = buf[0] * 10000 + buf[1] * 100 + buf[2];
	        }
	        else
	        {
	    		// With several records the store is rebuilt from scratch. An empty store just
	    		// receives the first record.
	    		if (recordStoreDB.getNumRecords() > 0 )
	    		{
	    			// The store is closed before it is deleted, because a record store that is
	    			// still open cannot be deleted.
	    			recordStoreDB.closeRecordStore();
	    			deleteScoresDatabase();
	    			recordStoreDB = RecordStore.openRecordStore(data, true);
	    		}

	            // The new store is seeded with a score of 0, so the next load finds exactly one
	            // record.
	            recordStoreDB.addRecord(calcScore(0), 0, 3);
	            highScore = 0;
	        }
	    }
	    catch (RecordStoreException r)
	    {
	    	// On a store error the store is closed and deleted so the next load rebuilds it, and
	    	// highScore keeps whatever value it already had.
	    	try
	        {
	            if (recordStoreDB != null)
	                recordStoreDB.closeRecordStore();
	        }
	        catch (RecordStoreException e)
	        {
	        }
	    	deleteScoresDatabase();
	        r.printStackTrace();
	    }
	    finally
	    {
	    	// Closes the store opened on the success path. Close errors are ignored, including a
	    	// second close after the catch block.
	    	try
	        {
	            if (recordStoreDB != null)
	                recordStoreDB.closeRecordStore();
	        }
	        catch (RecordStoreException e)
	        {
	        }
	    }
	}
	
	private void deleteScoresDatabase()
	{
		try
		{
			RecordStore.deleteRecordStore("MegaHammerScores");
		}
		catch (RecordStoreException r)
		{
			r.printStackTrace();
		}
	}
	
	//
	// MainCanvas
	//

    static class MainCanvas extends FullCanvas
    {
		private int width, height;
    	private Image menuImage, soundOnImage, soundOffImage;
    	/**
    	 * The y positions of the seven menu rows. The selected row is indexed into it to place the
    	 * 23-pixel highlight bar.
    	 */
    	private int[] points;
    	private int selected;
    	private boolean exiting;
		private final MegaHammer midlet;

		MainCanvas(MegaHammer m)
		{
			midlet = m;
			points = new int[]{45, 68, 92, 116, 140, 163, 186};
			// Row 1 starts out highlighted.
			selected = 1;
			exiting = false;


            width = getWidth();
            height = getHeight();


			try
			{
				menuImage = Image.createImage(midlet.APP_MENU);
				soundOnImage = Image.createImage("/on.png");
				soundOffImage = Image.createImage("/off.png");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

   		protected void keyPressed(int keyCode)
        {

   		    // Setting exiting makes the end of this method call exit instead of repainting.
   		    if (keyCode == -6 || keyCode == -7) // soft keys
			{
                exiting = true;
			}
			else if (keyCode == -2) // down
			{
		     	selected++;

		     	// The selection stops at the last row instead of wrapping, and the check below
		     	// does the same at row 0.
		     	if (selected > points.length - 1)
		     		selected = points.length - 1;
			}
			else if (keyCode == -1) // up
			{
		     	selected--;

		     	if (selected < 0)
		     		selected = 0;
			}
			else if (keyCode == -5)
			{

				switch (selected)
				{
					case 0 :
						// Row 0 shows the game as it stands and starts level 1 only when its level
						// is 0. Row 1 always restarts at level 1.
						if (midlet.megaHammerCanvas.level == 0)
			            {
			                //Start always from level 1
			                midlet.megaHammerCanvas.init(1);
			            }

		                midlet.currentDisplayable = midlet.megaHammerCanvas;
				        midlet.display.setCurrent(midlet.currentDisplayable);
						break;
					case 1 :
				                midlet.megaHammerCanvas.init(1);
		                        midlet.currentDisplayable = midlet.megaHammerCanvas;
				                midlet.display.setCurrent(midlet.currentDisplayable);
						break;
					case 2 :

                            //Display results to the user
                            String resString = "Best result : " + highScore;


                                Alert alert = new Alert("High Scores:",
                                         resString ,  null, AlertType.INFO);
                                alert.setTimeout(4000);
                                // The alert closes after 4000 ms, and the display then returns to
                                // this menu.
                                midlet.display.setCurrent(alert, this);
						break;
					case 3 :

                            // Toggling the flag also starts or stops the menu tune, which is sound
                            // 1 repeated 50 times.
                            midlet.megaHammerCanvas.sound=!midlet.megaHammerCanvas.sound;
                            if (midlet.megaHammerCanvas.sound)
                            {
                              // sound on
                             midlet.megaHammerCanvas.sounds.playSound(1, 50);
							}
							else
							{
							 // sound off
                             midlet.megaHammerCanvas.sounds.stopAll();
							}

						break;
					case 4 :
						exiting = true;
						break;
					case 5 :
				                midlet.currentDisplayable = midlet.helpForm;
				                midlet.display.setCurrent(midlet.currentDisplayable);
						break;
					case 6 :
				                midlet.currentDisplayable = midlet.aboutForm;
				                midlet.display.setCurrent(midlet.currentDisplayable);

						break;
				}
			}

            if (exiting)
			{
                midlet.exit();
            }
            else
            {
				repaint();
				// Forces the new highlight to be painted before the method returns.
				serviceRepaints();
			}
	    }


		protected void paint(Graphics g)
		{
			g.setColor(0x993300);
            g.fillRect(0, 0, width, height);

            g.setColor(0x000099);
            // The bar is drawn before the menu image so that the image is painted over it.
            g.fillRect(0, points[selected], width, 23);

            g.drawImage(menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            if(midlet.megaHammerCanvas.sound)
            {
            	g.drawImage(soundOnImage, 104, 115, Graphics.LEFT | Graphics.TOP);
			}
            else
            {
            	g.drawImage(soundOffImage, 104, 115, Graphics.LEFT | Graphics.TOP);
			}


		}


		protected void hideNotify()
		{
	        // After exit, destroyApp has already set megaHammerCanvas to null, so stopping the
	        // sounds here would throw.
	        if (exiting)
	            return;

            midlet.megaHammerCanvas.sounds.stopAll();
		}

        protected void showNotify()
		{
            // Returning to the menu restarts the tune that hideNotify stopped.
            if (midlet.megaHammerCanvas.sound)
            {
                  midlet.megaHammerCanvas.sounds.playSound(1, 50);
            }
		}

    }


	//
	// SplashCanvas
	//

    static class SplashCanvas extends FullCanvas
{
    /**
     * The timer is cancelled once, in dismiss, and a cancelled Timer cannot schedule further
     * tasks.
     */
    private Timer timer;
    private Image splashImg;
    private int width, height;
    private Font bigFont, smallFont;
    private int x, y;
    private final MegaHammer midlet;

    SplashCanvas(MegaHammer m)
    {
        midlet = m;
        timer = new Timer();

        width = getWidth();
		height = getHeight();

        bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        try
        {
            splashImg = Image.createImage(midlet.APP_SPLASH);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The centre point, used with the HCENTER and VCENTER anchors to centre the image.
        x = getWidth() / 2;
        y = getHeight() / 2;

        //Get going
        midlet.display.setCurrent(this);
    }

    /**
     * Runs on the timer thread and switches to the menu when the countdown ends.
     */
    private static class CountDown extends TimerTask
    {
        private final SplashCanvas canvas;

        private CountDown(SplashCanvas c)
        {
            canvas = c;
        }

        public void run()
        {
            canvas.dismiss();
        }
    }

    protected void showNotify()
    {
        // The five-second countdown starts each time the canvas becomes visible.
        timer.schedule(new CountDown(this), 5000L);
    }


	 protected void keyPressed(int keyCode)
	 {
	 	// if the user presses the select or a soft key, dismiss the screen
     	if (keyCode == -5 || keyCode == -7 || keyCode == -6)
     	{
     		dismiss();
     		return;
     	}
     }

    /**
     * A tap anywhere dismisses the splash screen.
     */
    protected void pointerPressed(int x, int y)
    {
        dismiss();
    }

    protected void paint(Graphics g)
    {
        g.drawImage(splashImg, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void dismiss()
    {
        // Cancelling drops the pending countdown, so a key press followed by the timer does not
        // dismiss twice.
        timer.cancel();

        //Display MIDlet's main canvas
        midlet.currentDisplayable = midlet.mainCanvas;
        midlet.display.setCurrent(midlet.currentDisplayable);
    }
}


}
