// Stand-in for the JOGL 1.x API (net.java.games.jogl): hands every call on to JOGL 2 (com.jogamp.opengl).
package net.java.games.jogl;

/**
 * A GL failure.
 */
public class GLException extends RuntimeException {
}
