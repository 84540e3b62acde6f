// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.swing.JPanel;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;

/**
 * A drawable component. It renders on the thread that calls display, into a JOGL 2 offscreen
 * drawable of its own size, and paints the last frame. So it holds no AWT lock while the listeners
 * run, and they may show modal dialogs. A paint renders too, when no other thread is rendering.
 */
public class GLJPanel extends JPanel implements GLDrawable {

	private final com.jogamp.opengl.GLCapabilities _fCaps;
	private final GL _fGL = new GL();
	private final GLU _fGLU = new GLU();
	private final Vector<GLEventListener> _fListeners = new Vector<GLEventListener>();
	private final Semaphore _fRendering = new Semaphore(1);
	private GLOffscreenAutoDrawable _fDrawable;
	private AWTGLReadBufferUtil _fReader;
	private volatile BufferedImage _fImage;
	private Thread _fRenderingThread;

	/**
	 * @param caps - the buffers to ask for
	 */
	GLJPanel(GLCapabilities caps) {
		_fCaps = caps.pCaps;
	}

	public GL getGL() {
		return _fGL;
	}

	public GLU getGLU() {
		return _fGLU;
	}

	public void addGLEventListener(GLEventListener listener) {
		_fListeners.add(listener);
	}

	/** Draws a frame through the listeners, once the component is displayable and not empty. */
	public void display() {
		_fRendering.acquireUninterruptibly();
		try {
			render();
		} finally {
			_fRendering.release();
		}
		repaint();
	}

	private void render() {
		int width = getWidth(), height = getHeight();
		if (!isDisplayable() || width <= 0 || height <= 0) {
			return;
		}
		if (null == _fDrawable) {
			_fDrawable = com.jogamp.opengl.GLDrawableFactory.getFactory(_fCaps.getGLProfile())
				.createOffscreenAutoDrawable(null, _fCaps, null, width, height);
			_fDrawable.addGLEventListener(new Listener());
			_fReader = new AWTGLReadBufferUtil(_fCaps.getGLProfile(), false);
		} else if (width != _fDrawable.getSurfaceWidth() || height != _fDrawable.getSurfaceHeight()) {
			_fDrawable.setSurfaceSize(width, height);
		}
		_fDrawable.display();
	}

	protected void paintComponent(Graphics g) {
		BufferedImage image = _fImage;
		if ((null == image || image.getWidth() != getWidth() || image.getHeight() != getHeight())
				&& _fRendering.tryAcquire()) {
			try {
				render();
			} finally {
				_fRendering.release();
			}
			image = _fImage;
		}
		if (null == image) {
			super.paintComponent(g);
		} else {
			g.drawImage(image, 0, 0, null);
		}
	}

	/** Destroys the offscreen drawable, unless a frame is being drawn; a later display makes one anew. */
	public void removeNotify() {
		if (_fRendering.tryAcquire()) {
			try {
				if (null != _fDrawable) {
					_fDrawable.destroy();
					_fDrawable = null;
					_fImage = null;
				}
			} finally {
				_fRendering.release();
			}
		}
		super.removeNotify();
	}

	/** Takes the focus on a mouse press, as a heavyweight canvas does. */
	protected void processMouseEvent(MouseEvent e) {
		if (MouseEvent.MOUSE_PRESSED == e.getID() && isFocusable()) {
			requestFocusInWindow();
		}
		super.processMouseEvent(e);
	}

	public void setRenderingThread(Thread thread) {
		// Only stored here: display still renders on whatever thread calls it, while JOGL 1.x
		// keeps the context current on this thread.
		_fRenderingThread = thread;
	}

	public Thread getRenderingThread() {
		return _fRenderingThread;
	}

	/** Calls the JOGL 1.x listeners with this drawable and keeps each frame drawn. */
	private class Listener implements com.jogamp.opengl.GLEventListener {

		public void init(GLAutoDrawable d) {
			_fGL.pGL = d.getGL().getGL2();
			for (GLEventListener listener : _fListeners) {
				listener.init(GLJPanel.this);
			}
		}

		public void reshape(GLAutoDrawable d, int x, int y, int width, int height) {
			_fGL.pGL = d.getGL().getGL2();
			for (GLEventListener listener : _fListeners) {
				listener.reshape(GLJPanel.this, x, y, width, height);
			}
		}

		/** Exceptions out of a listener are printed, so the thread that called display goes on. */
		public void display(GLAutoDrawable d) {
			_fGL.pGL = d.getGL().getGL2();
			for (GLEventListener listener : _fListeners) {
				try {
					listener.display(GLJPanel.this);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			d.getGL().glGetError();	// the reader would print an error that a listener left
			_fImage = _fReader.readPixelsToBufferedImage(d.getGL(), true);
		}

		public void dispose(GLAutoDrawable d) {
		}
	}
}
