/*
 * Stand-in for the handset's sound device of the Nokia UI API, which no registry serves. It
 * plays no audio; it only keeps the state that its callers read: 0 while playing, 1 when stopped.
 */
package com.nokia.mid.sound;

public class Sound
{
	private int state = 1;

	public Sound(byte[] data, int type)
	{
	}

	public Sound(int freq, long duration)
	{
	}

	public void play(int loop)
	{
		state = 0;
	}

	public void stop()
	{
		state = 1;
	}

	public int getState()
	{
		return state;
	}
}
