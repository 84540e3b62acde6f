/*
 * Reads the common header of sentence and world files, which is made of non-blank trimmed lines:
 * version, platform and file type, then a timestamp line and, for newer versions, a checksum line,
 * and finally an integer count. getHeaderAndCount fills the fields that the getters report, so
 * those getters are meaningful only after it has been called.
 */
package dravezo.tarski;

import java.io.BufferedReader;
import java.io.IOException;

import dravezo.util.DravezoStringConstants;
import dravezo.util.Version;

public class MinimalTarskiParser implements DravezoStringConstants {
    
    protected static final int LOCAL_ERR_UNEXPECTED = -1;
    protected static final int LOCAL_ERR_CHECKSUM = -2;
    /**
     * The -1 returned for an unparsable count has the same value as LOCAL_ERR_UNEXPECTED.
     */
    protected static final int LOCAL_ERR_INTEXPECTED = -3;

    
    private String _fVersion, _fPlatform, _fFileType, _fTimestampLine;
    private boolean _fHasTimestamps;
    private boolean _fFileIsWellformed = false;

    /**
       common functionality for
       Sentence and World parse.

       @return the count read after the header, -1 if it can't be
       parsed, or LOCAL_ERR_CHECKSUM if the checksum doesn't match
    */
    protected int getHeaderAndCount(BufferedReader bufReader, String expected, String suffix)
	throws IOException {
	
	_fVersion = readTrimmedLineSkippingBlanks(bufReader);
	_fPlatform = readTrimmedLineSkippingBlanks(bufReader);
	_fFileType = readTrimmedLineSkippingBlanks(bufReader);

	// Only a file type ending in the given suffix carries a timestamp line and a possible
	// checksum.
	_fHasTimestamps = _fFileType.endsWith(suffix);
	if (_fHasTimestamps) {
	    _fTimestampLine = readTrimmedLineSkippingBlanks(bufReader);
	    
	    // if newer, then there's a checksum
	    if (ChecksumTW.hasChecksum(new Version(_fVersion))) {
		ChecksumTW checksum = new ChecksumTW();
		
		// The checksum covers the version, file type and timestamp line, in that order; the
		// platform line is left out.
		checksum.updateChecksum(_fVersion + _fFileType + _fTimestampLine);
		// When the checksum does not match, the method returns before the count is read, so
		// _fFileIsWellformed keeps its previous value.
		if (!checksum.equals(readTrimmedLineSkippingBlanks(bufReader)))
		    return LOCAL_ERR_CHECKSUM;
	    }
	}
	int count = -1;
	try { count = Integer.parseInt(readTrimmedLineSkippingBlanks(bufReader)); }
	catch (Exception e) {} // an unparsable count stays -1
	// A count of zero counts as well-formed, while a negative or unparsable count does not.
	_fFileIsWellformed = 0 <= count;
	return count;
    }

    public static String readTrimmedLineSkippingBlanks(BufferedReader bufReader) throws IOException {
	String line;
	// Lines made only of whitespace are skipped like empty lines, and the first line with visible
	// text is returned in trimmed form.
	for (line = bufReader.readLine().trim(); 0 >= line.length(); line = bufReader.readLine().trim());
	return line;
    }

    // getters.
    
    public String getVersion() { return this._fVersion; }
    public String getPlatform() { return this._fPlatform; }
    public String getFileType() { return this._fFileType; }
    public String getTimestampLine() { return this._fTimestampLine; }
    public boolean getHasTimestamps() { return this._fHasTimestamps; }
    public boolean getFileIsWellformed() { return this._fFileIsWellformed; }
}
