// Stand-in for the JOGL 1.x API (net.java.games.jogl.util): hands every call on to JOGL 2 (com.jogamp).
package net.java.games.jogl.util;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

/**
 * GLUT shapes and fonts, drawn by JOGL 2's GLUT on the current GL. The font numbers are the same.
 */
public class GLUT {

	private final com.jogamp.opengl.util.gl2.GLUT _fGLUT = new com.jogamp.opengl.util.gl2.GLUT();

	/** Draws a solid sphere around the origin. */
	public void glutSolidSphere(GLU glu, double radius, int slices, int stacks) {
		// glu is ignored; JOGL 2's GLUT draws on the current GL.
		_fGLUT.glutSolidSphere(radius, slices, stacks);
	}

	/** Draws one character of a bitmap font at the raster position. */
	public void glutBitmapCharacter(GL gl, int font, char c) {
		_fGLUT.glutBitmapCharacter(font, c);
	}
}
