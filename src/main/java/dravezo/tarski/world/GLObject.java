package dravezo.tarski.world;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;

/**
 * Base of the objects drawn through OpenGL: holds the drawable's GL.
 */
public abstract class GLObject {

	/** the GL of the drawable; null while the object was made without a drawable */
	protected GL gl;

	/**
	 * Takes the GL from the drawable, if there is one.
	 * @param gld - a handle to the GL drawable, or null
	 */
	protected GLObject(GLDrawable gld) {
		// The GL is fetched once; drawing while it is null throws NullPointerException.
		gl = (null == gld) ? null : gld.getGL();
	}
}
