// Stand-in for the Mac application-integration library (net.roydesign), which is not served:
// only the members this program calls.
package net.roydesign.mac;

import java.io.File;
import java.io.IOException;

/**
 * Access to Mac file attributes.
 */
public class MRJAdapter {

	private MRJAdapter() {}

	/** Sets the Mac creator and type codes of file; does nothing in this stand-in. */
	public static void setFileCreatorAndType(File file, String creator, String type) throws IOException {
	}
}
