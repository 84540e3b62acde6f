// Stand-in for the JOGL 1.x API (net.java.games.jogl.util): hands every call on to JOGL 2 (com.jogamp).
package net.java.games.jogl.util;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import com.jogamp.common.nio.Buffers;

/**
 * Makes direct buffers in the native byte order.
 */
public class BufferUtils {

	/** Returns a direct buffer of the given number of ints. */
	public static IntBuffer newIntBuffer(int count) {
		return Buffers.newDirectIntBuffer(count);
	}

	/** Returns a direct buffer of the given number of bytes. */
	public static ByteBuffer newByteBuffer(int count) {
		return Buffers.newDirectByteBuffer(count);
	}
}
