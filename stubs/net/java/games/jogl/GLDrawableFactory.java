// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

/**
 * Makes the drawables: both kinds are a GLJPanel, which renders offscreen through JOGL 2.
 */
public class GLDrawableFactory {

	private static final GLDrawableFactory _fFactory = new GLDrawableFactory();

	/** Returns the factory. */
	public static GLDrawableFactory getFactory() {
		return _fFactory;
	}

	/** Returns a drawable component. */
	public GLDrawable createGLCanvas(GLCapabilities caps) {
		// Here a GLJPanel, unlike JOGL's GLCanvas.
		return new GLJPanel(caps);
	}

	/** Returns a drawable component. */
	public GLDrawable createGLJPanel(GLCapabilities caps) {
		return new GLJPanel(caps);
	}
}
