// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

import com.jogamp.opengl.GLProfile;

/**
 * The buffers asked of a new drawable: those of JOGL 2's GLCapabilities for the GL2 profile, with
 * JOGL 1.x's default of 24 depth bits.
 */
public class GLCapabilities {

	/** the JOGL 2 capabilities */
	protected final com.jogamp.opengl.GLCapabilities pCaps =
		new com.jogamp.opengl.GLCapabilities(GLProfile.get(GLProfile.GL2));

	/** Asks for the default buffers. */
	public GLCapabilities() {
		// JOGL 2 defaults to 16 depth bits, JOGL 1.x to 24.
		pCaps.setDepthBits(24);
	}

	/** Sets the bits of the stencil buffer. */
	public void setStencilBits(int bits) { pCaps.setStencilBits(bits); }

	/** Sets the red bits of the accumulation buffer. */
	public void setAccumRedBits(int bits) { pCaps.setAccumRedBits(bits); }

	/** Sets the green bits of the accumulation buffer. */
	public void setAccumGreenBits(int bits) { pCaps.setAccumGreenBits(bits); }

	/** Sets the blue bits of the accumulation buffer. */
	public void setAccumBlueBits(int bits) { pCaps.setAccumBlueBits(bits); }
}
