// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

/**
 * The GL utility library of a drawable, handed on to JOGL 2's GLU on the current GL.
 */
public class GLU {

	private final com.jogamp.opengl.glu.GLU _fGLU = new com.jogamp.opengl.glu.GLU();

	/** Multiplies the current matrix by a 2D orthographic projection. */
	public void gluOrtho2D(double left, double right, double bottom, double top) {
		_fGLU.gluOrtho2D(left, right, bottom, top);
	}

	/** Restricts drawing to a picking region of the viewport around (x, y). */
	public void gluPickMatrix(double x, double y, double width, double height, int[] viewport) {
		_fGLU.gluPickMatrix(x, y, width, height, viewport, 0);
	}

	/** Maps window coordinates to object coordinates; false if the matrices cannot be inverted. */
	public boolean gluUnProject(double winX, double winY, double winZ, double[] model, double[] proj,
			int[] viewport, double[] objX, double[] objY, double[] objZ) {
		double[] obj = new double[3];
		boolean done = _fGLU.gluUnProject(winX, winY, winZ, model, 0, proj, 0, viewport, 0, obj, 0);
		objX[0] = obj[0];
		objY[0] = obj[1];
		objZ[0] = obj[2];
		return done;
	}

	/** Multiplies the current matrix by a viewing transformation. */
	public void gluLookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY,
			double centerZ, double upX, double upY, double upZ) {
		_fGLU.gluLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}

	/** Multiplies the current matrix by a perspective projection. */
	public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
		_fGLU.gluPerspective(fovy, aspect, zNear, zFar);
	}
}
