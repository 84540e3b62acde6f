package dravezo.util.checksum;

import java.util.zip.Checksum;

/**
 * Checksum of bytes: each byte is rotated left within its 8 bits by a shift that
 * steps through 0..7, inverted, and added to a 28-bit sum (the byte-level
 * relative of {@link dravezo.tarski.ChecksumTW}).
 */
public class CircleShiftChecksum implements Checksum {

	private static final int SUM_MASK = 0xfffffff, BYTE_BITS = 8, BYTE_MASK = 0xff;

	private long _fSum;
	private int _fShift;

	/** Adds one byte, the low 8 bits of b. */
	public void update(int b) {
		b &= BYTE_MASK;
		// Example: b = 0x81 at shift 1 rotates to 0x03 and inverts to 0xfc, which is added to the
		// sum. At shift 0, b >>> 8 is 0, so the byte is only inverted.
		_fSum = (_fSum + (~((b << _fShift) | (b >>> (BYTE_BITS - _fShift))) & BYTE_MASK)) & SUM_MASK;
		_fShift = (_fShift + 1) % BYTE_BITS;
	}

	/** Adds the bytes b[off..off+len-1]. */
	public void update(byte[] b, int off, int len) {
		// Each byte widens to a signed int; update(int) masks it back to 0..255.
		for (int i = off; i < off + len; i++)
			update(b[i]);
	}

	/** The sum so far. */
	public long getValue() {
		return _fSum;
	}

	/** Starts again from sum 0, shift 0. */
	public void reset() {
		// Both sum and shift go back to 0, so the same bytes give the same value again.
		_fSum = _fShift = 0;
	}
}
