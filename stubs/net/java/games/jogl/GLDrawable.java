// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A surface that OpenGL draws on; the factory's drawables are AWT components.
 */
public interface GLDrawable {

	/** Returns the GL, usable while a listener is called. */
	GL getGL();

	/** Returns the GLU, usable while a listener is called. */
	GLU getGLU();

	/** Adds a listener for the GL events. */
	void addGLEventListener(GLEventListener listener);

	/** Adds a mouse listener to the drawing surface. */
	void addMouseListener(MouseListener listener);

	/** Adds a mouse motion listener to the drawing surface. */
	void addMouseMotionListener(MouseMotionListener listener);

	/** Adds a key listener to the drawing surface. */
	void addKeyListener(KeyListener listener);

	/** Adds a focus listener to the drawing surface. */
	void addFocusListener(FocusListener listener);

	/** Sets the size. */
	void setSize(int width, int height);

	/** Returns the size. */
	Dimension getSize();

	/** Draws a frame on the calling thread through the listeners. */
	void display();

	/** Names the thread that renders; null releases it. */
	void setRenderingThread(Thread thread) throws GLException;

	/** Returns the thread named by setRenderingThread, or null. */
	Thread getRenderingThread();
}
