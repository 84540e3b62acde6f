package dravezo.util.checksum;

import java.io.OutputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

/**
 * Output stream that feeds its checksum every byte written, once, whichever
 * write method writes it; getChecksum() gives the running sum.
 */
public class ChecksumOutputStream extends CheckedOutputStream {

	/** Writes to out, summing into checksum. */
	public ChecksumOutputStream(OutputStream out, Checksum checksum) {
		// CheckedOutputStream updates the checksum on every write, including array writes, through
		// update(byte[], int, int).
		super(out, checksum);
	}
}
