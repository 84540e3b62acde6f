// Stand-in for the Mac application-integration library (net.roydesign), which is not served:
// only the members this program calls.
package net.roydesign.event;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * An event sent to the application as a whole, such as a request to open a document.
 */
public class ApplicationEvent extends ActionEvent {

	private static final long serialVersionUID = 1L;

	/** Type of a request to open the document getFile(). */
	public static final int OPEN_DOCUMENT = 5;

	private final int _fType;
	private final File _fFile;

	/** An event of the given type about file (null when the type names none). */
	public ApplicationEvent(Object source, int type, File file) {
		super(source, ACTION_PERFORMED, null);
		_fType = type;
		_fFile = file;
	}

	/** The kind of event, e.g. OPEN_DOCUMENT. */
	public int getType() {
		return _fType;
	}

	/** The file the event is about, or null. */
	public File getFile() {
		return _fFile;
	}
}
