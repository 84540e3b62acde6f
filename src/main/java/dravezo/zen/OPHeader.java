package dravezo.zen;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import dravezo.util.DravezoStringConstants;
import dravezo.util.Gestalt;

/**
 * File header: five lines, each ended by CR: version, platform, OS, file type
 * (root plus "F" for a file or "P" for a pad, e.g. "WldF") and the time stamps
 * (separated by spaces; saves are negative).
 */
public class OPHeader implements DravezoStringConstants {

	/**
	 * Lines end in a bare CR, not CRLF. readLine stops only at CR.
	 */
	private static final char CR = '\r';

	/** Version of the program that wrote the file. */
	public String _fVersionNumber;
	/** Platform id of the program that wrote the file. */
	public String _fPlatform;
	/** OS name and version. */
	public String _fOS;
	/** File type; its first 3 characters are the root ("Wld", "Snt"). */
	public String _fFileType;
	/** Creation and save times; the next save appends to this vector. */
	public Vector<Long> _fTimeStamps;
	/** True for a pad. */
	public boolean _fPad;

	/** Makes a header; the last flag is reserved and not stored. */
	public OPHeader(String versionNumber, String platform, String os, String fileType,
			Vector<Long> timeStamps, boolean pad, boolean reserved) {
		_fVersionNumber = versionNumber;
		_fPlatform = platform;
		_fOS = os;
		_fFileType = fileType;
		_fTimeStamps = timeStamps;
		_fPad = pad;
	}

	/** Writes the five header lines. */
	public void writeHeader(OutputStream out) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append(_fVersionNumber).append(CR).append(_fPlatform).append(CR).append(_fOS).append(CR);
		// Only the first three characters of the type are written; the suffix comes from _fPad. A
		// type shorter than three characters throws here.
		sb.append(_fFileType.substring(0, 3)).append(_fPad ? FILETYPE_SUFFIX_PAD : FILETYPE_SUFFIX_FILE).append(CR);
		for (int i = 0; i < _fTimeStamps.size(); i++)
			sb.append(0 == i ? "" : " ").append(_fTimeStamps.elementAt(i));
		sb.append(CR);
		out.write(Gestalt.StringGetBytesThrows(sb.toString()));
	}

	/** Reads the header that writeHeader wrote, leaving in just after it. */
	public static OPHeader readHeader(InputStream in) throws IOException {
		// Read in the same order writeHeader writes.
		String version = readLine(in), platform = readLine(in), os = readLine(in), type = readLine(in);
		Vector<Long> stamps = new Vector<Long>();
		// Empty pieces are skipped, so an empty stamps line gives no stamps. A non-numeric piece
		// throws NumberFormatException, not IOException.
		for (String s : readLine(in).split(" "))
			if (0 < s.length())
				stamps.addElement(Long.valueOf(s));
		// The type is kept whole with its suffix (e.g. "WldP"). Writing it again takes its first
		// three characters, so the header survives read and write.
		return new OPHeader(version, platform, os, type, stamps, type.endsWith(FILETYPE_SUFFIX_PAD), false);
	}

	/** Reads the bytes up to the next CR, which is consumed, as a string. */
	public static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// Bytes are gathered before decoding, so multi-byte UTF-8 characters stay whole. The CR
		// byte never occurs inside them.
		for (int c = in.read(); CR != c; c = in.read()) {
			// End of stream before a CR is an error, not a short last line.
			if (0 > c)
				throw new EOFException("unexpected end of file");
			line.write(c);
		}
		return Gestalt.StringNewInstance(line.toByteArray());
	}
}
