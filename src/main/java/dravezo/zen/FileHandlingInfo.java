package dravezo.zen;

/**
 * How an application names and types its own documents; any value may be null.
 */
public class FileHandlingInfo {

	/** Name extension of the documents. */
	public final String _fExtension;
	/** Mac file type code of the documents. */
	public final String _fMacFileType;
	/** Main document type. */
	public final String _fFileType;
	/** All document types the application opens. */
	public final String[] _fFileTypes;

	/** Keeps the given values. */
	public FileHandlingInfo(String extension, String macFileType, String fileType, String[] fileTypes) {
		_fExtension = extension;
		_fMacFileType = macFileType;
		_fFileType = fileType;
		// The array is kept as given, so later changes by the caller show through.
		_fFileTypes = fileTypes;
	}
}
