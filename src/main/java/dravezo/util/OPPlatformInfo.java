package dravezo.util;

import java.awt.event.InputEvent;
import java.io.File;
import java.text.Normalizer;

/**
 * Static answers about the platform the program runs on.
 */
public class OPPlatformInfo {

	/**
	 * Read once. The empty default makes every startsWith test false when the property is missing.
	 */
	private static final String _fOSName = System.getProperty("os.name", "");

	private OPPlatformInfo() {}

	/** True on any Macintosh system. */
	public static boolean isOSMac() {
		return _fOSName.startsWith("Mac");
	}

	/** True on Mac OS X and its successors. */
	public static boolean isOSMacOSX() {
		return _fOSName.startsWith("Mac OS X") || _fOSName.startsWith("macOS");
	}

	/** True on Linux. */
	public static boolean isOSLinux() {
		return _fOSName.startsWith("Linux");
	}

	/**
	 * True when the (old-style) event modifiers hold Shift or the platform's menu-shortcut key
	 * (Command on the Mac, Control elsewhere), which extend a selection.
	 */
	@SuppressWarnings("deprecation")
	public static boolean extendSelection(int modifiers) {
		// Checks the Meta bit on the Mac, where Command sets it, and the Control bit elsewhere.
		// Shift counts everywhere.
		return 0 != (modifiers & (InputEvent.SHIFT_MASK | (isOSMac() ? InputEvent.META_MASK : InputEvent.CTRL_MASK)));
	}

	/**
	 * The folder holding the program (the folder of its jar, or its class folder), ending in a
	 * separator; the working folder when that cannot be found.
	 */
	public static String getContainingFolder() {
		File f;
		try {
			// toURI decodes escapes such as %20, so paths with spaces work. A jar is a file, so
			// its folder is taken; a class folder is kept as it is.
			f = new File(OPPlatformInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (f.isFile())
				f = f.getParentFile();
		} catch (Exception e) {
			f = new File(System.getProperty("user.dir"));
		}
		return f.getAbsolutePath() + File.separator;
	}

	/** The Unicode composed form (NFC) of s, so names typed and names read from disk compare equal; null stays null. */
	public static String normalizeString(String s) {
		// Example: "e" followed by a combining acute accent (two chars) becomes the single char
		// "é".
		return null == s ? null : Normalizer.normalize(s, Normalizer.Form.NFC);
	}

	/** True where file types are told by name extensions (".wld", ".sen"): on every current system. */
	public static boolean useFileExtensions() {
		return true;
	}
}
