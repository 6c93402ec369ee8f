/*
 * Stand-in for the handset's Nokia UI API, which no registry serves: a canvas that takes the
 * whole display, so that getWidth/getHeight are the full screen and every key reaches keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
