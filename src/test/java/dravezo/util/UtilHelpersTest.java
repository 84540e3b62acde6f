/*
 * Exercises helpers of dravezo.util. It runs the console mains of Version and JavaUtilities with
 * captured output and scripted input. It also covers Version parsing and ordering, byteArray
 * adding and inserting, PropertiesExtended's case-insensitive keys kept in insertion order, and
 * JavaUtilities' string, command-line, properties and path helpers.
 */
package dravezo.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

/** Version, JavaUtilities, byteArray and PropertiesExtended. */
public class UtilHelpersTest {

	@Test
	public void mainsAnswer() throws Exception {
		// The real streams are saved here and restored in finally, so a failing main cannot leave
		// later tests writing into buf.
		PrintStream out = System.out, err = System.err;
		InputStream in = System.in;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			// Errors go to the same buffer, so anything either main prints is in s.
			System.setErr(System.out);
			Version.main(new String[] { "5.1", "6.0b2" });
			// The test expects reading to stop at the "." line, since "not" must not appear in the
			// output.
			System.setIn(new ByteArrayInputStream("abcabc,b,XY\n.\nnot,read\n".getBytes("UTF-8")));
			JavaUtilities.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
			System.setIn(in);
		}
		// Line ends are normalized so the checks hold on Windows too.
		String s = buf.toString("UTF-8").replace("\r\n", "\n");
		assertTrue(s, s.contains("beta\n2\n6.0b2\n6.0b2.earlier(5.1) ? false\n"));
		assertTrue(s, s.contains("compare(6.0b2, 5.1) = 1"));
		assertTrue(s, s.contains("StringReplace(\"abcabc\", \"b\", \"XY\"): \"aXYcaXYc\""));
		assertFalse(s, s.contains("\"not\""));
	}

	@Test
	public void versionOrder() {
		Version v = new Version("6.0b2");
		assertEquals(6, v.getMajor());
		assertEquals("beta", v.getStageString());
		assertEquals(2, v.getNonRel());
		String[] rising = { "5.1", "6.0a2", "6.0b1", "6.0b2", "6.0", "6.0.1", "6.1" };
		for (int i = 1; i < rising.length; i++)
			assertTrue(rising[i], new Version(rising[i - 1]).earlier(new Version(rising[i])));
		assertTrue(new Version(null).earlier(new Version("6.0")));
	}

	@Test
	public void byteArrayAddInsertAndRanges() throws Exception {
		byteArray ba = new byteArray(true);
		// With byteArray(true), adding "abcab" returns 3 and adding 'b' returns 1, and after 'z'
		// is inserted at 0 the contents read "zabc"; a plain byteArray built from "abcab" has
		// length 5.
		assertEquals(3, ba.add("abcab".getBytes()));
		assertEquals(1, ba.add((byte) 'b'));
		assertEquals(0, ba.insert((byte) 'z', 0));
		assertEquals("zabc", ba.toString());
		assertEquals(5, new byteArray("abcab".getBytes()).length());
		// An empty byteArray gives null for getBytes(0, 0) and writes nothing.
		assertNull(new byteArray().getBytes(0, 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new byteArray().write(out);
		assertEquals(0, out.size());
	}

	@Test
	public void propertiesIgnoreCaseAndKeepOrder() {
		PropertiesExtended p = new PropertiesExtended();
		p.put("Alpha", "1");
		p.put("beta", "2");
		// Putting "ALPHA" replaces "Alpha" and returns the old "1"; the key then lists in its new
		// spelling but keeps the first key's place.
		assertEquals("1", p.put("ALPHA", "3"));
		assertEquals("3", p.getProperty("alpha"));
		assertEquals(java.util.Arrays.asList("ALPHA", "beta"), Collections.list(p.propertyNames()));
		Properties defaults = new Properties();
		defaults.setProperty("Key", "v");
		Properties src = new Properties(defaults);
		src.setProperty("BETA", "x");
		src.setProperty("gamma", "g");
		// add(src, false) keeps the existing beta value "2" over src's BETA, adds gamma, and also
		// takes Key from src's defaults.
		p.add(src, false);
		assertEquals("2", p.getProperty("Beta"));
		assertEquals("g", p.getProperty("GAMMA"));
		assertEquals("v", p.getProperty("key"));
		assertEquals("v", JavaUtilities.PropertiesAddFrom(new Properties(), src, true).get("Key"));
		assertEquals("v", new PropertiesExtended(defaults).getProperty("KEY"));
		Properties same = new Properties();
		same.setProperty("gamma", "g");
		// With false, src and same count as equal even though same lacks src's BETA, but not once
		// same gives BETA a different value.
		assertTrue(JavaUtilities.PropertiesAreEqualOrNull(src, same, false));
		same.setProperty("BETA", "y");
		assertFalse(JavaUtilities.PropertiesAreEqualOrNull(src, same, false));
		p.put("e1", "");
		p.put("e2", "");
		// Both empty values are dropped; e2 is the one checked.
		assertNull(JavaUtilities.PropertiesRemoveEmptyStrings(p).get("e2"));
	}

	@Test
	public void javaUtilitiesStringsAndFiles() {
		// Day/month/year text becomes yyyymmdd.
		assertEquals("19991231", JavaUtilities.StringGetDate("31/12/1999"));
		assertTrue(JavaUtilities.StringEmailIsValid("ab@c.de"));
		assertFalse(JavaUtilities.StringEmailIsValid("a(b@c.de"));
		Properties spec = new Properties(), opts = new Properties();
		spec.setProperty("v", "");
		spec.setProperty("o", "file");
		spec.setProperty("n", "number");
		// -vox sets flag v and, since o takes a file, gives o the rest of the word, "x"; -n=3 sets
		// n; the call returns 2, with "rest" as the third argument.
		assertEquals(2, JavaUtilities.StringArrayCommandLine(opts, new String[] { "-vox", "-n=3", "rest" }, spec));
		assertEquals("", opts.getProperty("v"));
		assertEquals("x", opts.getProperty("o"));
		assertEquals("3", opts.getProperty("n"));
		// "." and ".." are resolved before the parent is taken: /a/b/./c gives /a/b/, and each
		// ".." drops one folder.
		assertEquals("/a/b/", JavaUtilities.FileGetAbsoluteParent("/a/b/./c"));
		assertEquals("/a/", JavaUtilities.FileGetAbsoluteParent("/a/b/../c"));
		assertEquals("/", JavaUtilities.FileGetAbsoluteParent("/a/b/../../c"));
		// A path that does not exist does not count as a link to nowhere.
		assertFalse(JavaUtilities.FileIsLinkToNowhere(new java.io.File("no-such-file")));
	}
}
