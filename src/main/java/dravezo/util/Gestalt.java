package dravezo.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Static knowledge about the running system: debug flags, the fonts for logic text, and the
 * charset of text written to files.
 */
public class Gestalt {

	/** Logical font name of sentence text; FontNewInstanceOP maps it to FONT_STRING_NAME_LPL. */
	public static final String FONT_NAME_FOL = "Font-FOL";
	/** The logic symbols that the sentence font must display: ¬ ∧ ∨ → ↔ ∀ ∃ ⊥ ⊤. */
	public static final String LOGIC_SYMBOLS = "\u00ac\u2227\u2228\u2192\u2194\u2200\u2203\u22a5\u22a4";
	/**
	 * Must stay declared above FONT_STRING_NAME_LPL. Static fields start in textual order, and
	 * sFindLogicFamily reads this array.
	 */
	private static final String[] _fPreferredFamilies = { "DejaVu Sans", "FreeSans", "Lucida Grande",
		"Arial Unicode MS", "Segoe UI Symbol" };

	/** An installed family that displays LOGIC_SYMBOLS, else "Dialog". */
	public static final String FONT_STRING_NAME_LPL = sFindLogicFamily();

	private Gestalt() {}

	/**
	 * True when the system property "DEBUG." + the class name is "true". Never throws.
	 */
	public static boolean DEBUGclass(Class<?> c) {
		return DEBUGclass(c, null);
	}

	/**
	 * True when the system property "DEBUG." + the class name + "." + flag is "true".
	 * A null flag means the class's own switch. Never throws.
	 */
	public static boolean DEBUGclass(Class<?> c, String flag) {
		try {
			// A null c fails in getName, and a property denied by a security manager fails here;
			// both are caught and give false. Example: Gestalt with flag "x" reads
			// "DEBUG.dravezo.util.Gestalt.x".
			return Boolean.getBoolean("DEBUG." + c.getName() + (null == flag ? "" : "." + flag));
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * A font of the given style and size; "Font-FOL" names the family of FONT_STRING_NAME_LPL.
	 */
	public static Font FontNewInstanceOP(String name, int style, int size) {
		// Any name other than "Font-FOL" is passed through unchanged.
		return new Font(FONT_NAME_FOL.equals(name) ? FONT_STRING_NAME_LPL : name, style, size);
	}

	/** Decodes bytes written by StringGetBytesThrows. */
	public static String StringNewInstance(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** The bytes of s as they are written to files (UTF-8). */
	public static byte[] StringGetBytesThrows(String s) throws UnsupportedEncodingException {
		// The charset is named as a string, so the checked exception must be declared. UTF-8 is
		// present on every Java platform.
		return s.getBytes("UTF-8");
	}

	/** The first preferred family, else the first installed one, that displays LOGIC_SYMBOLS. */
	private static String sFindLogicFamily() {
		try {
			String[] installed = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			for (String name : _fPreferredFamilies) {
				// The family must be installed. new Font with an unknown family falls back to a
				// default font, which might display the symbols and be accepted under a name it
				// does not have.
				if (java.util.Arrays.asList(installed).contains(name) && sDisplaysLogic(name))
					return name;
			}
			for (String name : installed) {
				if (sDisplaysLogic(name))
					return name;
			}
		} catch (RuntimeException e) {
			// no font system: fall back below
		}
		return Font.DIALOG;
	}

	private static boolean sDisplaysLogic(String family) {
		// canDisplayUpTo returns -1 only when every symbol can be shown.
		return -1 == new Font(family, Font.PLAIN, 12).canDisplayUpTo(LOGIC_SYMBOLS);
	}
}
