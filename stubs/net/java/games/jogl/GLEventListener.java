// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

import java.util.EventListener;

/**
 * Receives the GL events of a drawable, with the context current on the calling thread.
 */
public interface GLEventListener extends EventListener {

	/** Called once the context exists, before the first display. */
	void init(GLDrawable drawable);

	/** Called to draw a frame. */
	void display(GLDrawable drawable);

	/** Called when the drawable gets a new position or size. */
	void reshape(GLDrawable drawable, int x, int y, int width, int height);

	/** Called when the display mode or device changes. */
	void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
