import com.nokia.mid.sound.Sound;

import java.io.InputStream;

///////////////////////////////////////////////////////////////////

	/**
	* NewSound class, methods for handling the sound.
	*
	* @see           MegaHammer
	* @see           MegaHammerCanvas
	*/

class NewSound
{
    private Sound[] sound;
	private byte[] soundBytes;
	private InputStream tune;
	int num = 1;

	NewSound(int n)
	{
		sound = new Sound[n];

		for (int i = 0; i < n; i++)
		{
			soundBytes = new byte[50000];

			try
			{
				// Loads /s0.wav up to /s(n-1).wav. A missing file gives a null stream, and the
				// resulting exception leaves that slot null.
				tune = this.getClass().getResourceAsStream("/s" + i + ".wav");
				// A single read call, so at most 50000 bytes of each file are used.
				tune.read(soundBytes, 0, soundBytes.length);
				tune.close();
				// 5: WAV format
				sound[i] = new Sound(soundBytes, 5);
			}
			catch (OutOfMemoryError el)
			{
				el.printStackTrace();
				// Null slots are skipped by playSound and stopAll.
				sound[i] = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				sound[i] = null;
			}

			// Requires MegaHammer.gauge to be set before construction.
			MegaHammer.gauge.setValue(MegaHammer.gauge.getValue() + 1);
		}
	}
	
	NewSound()
	{		
          this(4);
	}
	
	
	/**
     * Play a sound and stop all the other sounds
     *
     * @param index the sound id.
     * @param repeat played repeat times.
     */
	void playSound(int index, int repeat) 
	{
		// index must be within 0 to n-1.
		stopAll();
		if (sound[index] != null)
	        sound[index].play(repeat);
	}

	/**
     * Play a sound
     *
     * @param index the sound id.
     */
	void playSound(int index) 
	{
	    playSound(index,1);
	}

	/**
     * Stop all sounds
     */
	void stopAll()
	{
		for (int i = 0; i < sound.length; i++)
		{ 
		   // state 0: playing
		   if (sound[i] != null && sound[i].getState() == 0)
		   {
		     sound[i].stop();
		   }	
		}
	}

}
