/*
 * Reads a world or sentence file into TWFileContent, choosing the format by the version on its
 * first non-blank line. Newer files are checked from raw bytes: a header, then an S line holding
 * the checksum of the header bytes unless the header marks a pad, a body, and a trailer "s=sum;"
 * whose checksum covers every byte before it. Older files go through the inherited header reading,
 * with old type names mapped to current ones. Both paths share rootOf and readBody.
 */
package dravezo.tarski;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import dravezo.util.Gestalt;
import dravezo.util.Version;
import dravezo.util.checksum.CircleShiftChecksum;
import dravezo.zen.OPHeader;
import dravezo.zen.exception.FileOfWrongTypeException;

/**
 * Reads a world or sentence file, as TarskiTabbable saves it (header, S line
 * unless a pad, body, CR, "s=sum;") or in the format before 6.0.
 */
public class AgnosticTWFileParser extends MinimalTarskiParser {

	private final File _fFile;

	/** A parser for file. */
	public AgnosticTWFileParser(File file) {
		_fFile = file;
	}

	/**
	 * Reads the file; expectedFileType is "Wld", "Snt" or null for either.
	 * A checksum that does not match, or a malformed file, is an IOException.
	 */
	public TWFileContent getContent(String expectedFileType) throws IOException, FileOfWrongTypeException {
		byte[] data;
		FileInputStream in = new FileInputStream(_fFile);
		try { data = in.readAllBytes(); } finally { in.close(); }
		try {
			String text = Gestalt.StringNewInstance(data);
			// The text is decoded here only to peek at the version. The old path re-reads it from
			// the start, while the new path uses the raw bytes because its checksums are taken
			// over bytes.
			if (new Version(readTrimmedLineSkippingBlanks(new BufferedReader(new StringReader(text)))).earlier(TWFileContent.OLDEST_NEW_VERSION))
				return getOldContent(new BufferedReader(new StringReader(text)), expectedFileType);
			return getNewContent(data, expectedFileType);
		} catch (RuntimeException e) {
			throw damaged();
		}
	}

	private TWFileContent getNewContent(byte[] data, String expected) throws IOException, FileOfWrongTypeException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		OPHeader header = OPHeader.readHeader(in);
		String root = rootOf(header._fFileType, expected);
		// available() counts unread bytes, so data.length minus it is the number of bytes the
		// header used; the S line must hold the checksum of exactly those.
		if (!header._fPad && !("S" + sum(data, data.length - in.available())).equals(OPHeader.readLine(in)))
			throw damaged();
		// For a 100-byte file ending "s=42;", ';' is at 99 and the scan starts at 98, stopping at
		// 95. The sum over bytes 0..94 must equal 42, read from 97..98. The body is bytes
		// start..93, which drops byte 94 just before "s=".
		int start = data.length - in.available(), end = data.length - 2;
		while ('s' != data[end] || '=' != data[end + 1])
			end--;
		if (';' != data[data.length - 1]
				|| sum(data, end) != Long.parseLong(decode(data, end + 2, data.length - 1)))
			throw damaged();
		BufferedReader r = new BufferedReader(new StringReader(decode(data, start, end - 1)));
		Properties meta = null;
		String line;
		// Lines with the property prefix are metadata, split at their first '='; the first other
		// line is the count. meta stays null when there are none.
		for (; (line = readTrimmedLineSkippingBlanks(r)).startsWith(World.propertyPrefix); ) {
			meta = null == meta ? new Properties() : meta;
			int eq = line.indexOf('=');
			meta.setProperty(line.substring(World.propertyPrefix.length(), eq), line.substring(eq + 1));
		}
		return new TWFileContent(_fFile, header, readBody(root, Integer.parseInt(line), r, meta));
	}

	private TWFileContent getOldContent(BufferedReader r, String expected) throws IOException, FileOfWrongTypeException {
		int count = getHeaderAndCount(r, expected, FILETYPE_SUFFIX_FILE);
		String type = getFileType();
		type = FILETYPE_WORLD_FILE_OLD.equals(type) ? FILETYPE_WORLD_FILE
			: FILETYPE_SENTS_FILE_OLD.equals(type) ? FILETYPE_SENTS_FILE : type;
		String root = rootOf(type, expected);
		if (0 > count)
			throw damaged();
		OPHeader header = new OPHeader(getVersion(), getPlatform(), "", type, new Vector<Long>(),
			type.endsWith(FILETYPE_SUFFIX_PAD), false);
		return new TWFileContent(_fFile, header, readBody(root, count, r, null));
	}

	/** Reads count sentences (each ended by a form feed) or count blocks. */
	private Object readBody(String root, int count, BufferedReader r, Properties meta) throws IOException {
		if (FILETYPE_ROOT_SENTS.equals(root)) {
			Vector<String> sentences = new Vector<String>();
			StringBuffer rest = new StringBuffer();
			for (int c = r.read(); 0 <= c; c = r.read())
				rest.append((char) c);
			// Takes exactly count pieces, each ended by the delimiter; text after the last one is
			// ignored.
			for (int from = 0, to; sentences.size() < count; from = to + 1) {
				to = rest.indexOf(TarskiStringConstants.FILE_SENTENCE_DELIMITER_STRING, from);
				sentences.addElement(rest.substring(from, to));
			}
			return sentences;
		}
		World world = new World();
		world.setMetaData(meta);
		for (int i = 0; i < count; i++) {
			String[] shapeSize = readTrimmedLineSkippingBlanks(r).split(" ");
			String[] xy = readTrimmedLineSkippingBlanks(r).split(" ");
			// Each block uses three non-blank lines: two numbers passed to Block second-first, the
			// coordinates, and a line whose first character is dropped.
			world.addBlock(new Block(Integer.parseInt(shapeSize[1]), Integer.parseInt(shapeSize[0]),
				Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), readTrimmedLineSkippingBlanks(r).substring(1)));
		}
		return world;
	}

	/** The root ("Wld" or "Snt") of type; a wrong type if neither or not the expected one. */
	private String rootOf(String type, String expected) throws FileOfWrongTypeException {
		// Matching by prefix lets suffixed types map to their root; a null expected accepts either
		// root.
		String root = type.startsWith(FILETYPE_ROOT_WORLD) ? FILETYPE_ROOT_WORLD
			: type.startsWith(FILETYPE_ROOT_SENTS) ? FILETYPE_ROOT_SENTS : null;
		if (null == root || (null != expected && !expected.equals(root)))
			throw new FileOfWrongTypeException(_fFile.getName() + ": file type " + type);
		return root;
	}

	private IOException damaged() {
		return new IOException("The file " + _fFile.getName() + " is damaged (its checksum or layout is wrong).");
	}

	private static long sum(byte[] data, int len) {
		CircleShiftChecksum checksum = new CircleShiftChecksum();
		checksum.update(data, 0, len);
		return checksum.getValue();
	}

	private static String decode(byte[] data, int from, int to) {
		return Gestalt.StringNewInstance(Arrays.copyOfRange(data, from, to));
	}
}
