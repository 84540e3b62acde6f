/*
 * Holds a file's header, its content object and the file it belongs to, with getters and setters
 * for each. The two-argument constructor builds a fresh version-6.0 header stamped with the
 * running OS and the current time.
 */
package dravezo.tarski;

import java.io.File;
import java.util.Vector;

import dravezo.util.Version;
import dravezo.zen.OPHeader;
import dravezo.zen.Dravezo;

public class TWFileContent {

    public static final  Version OLDEST_NEW_VERSION = new Version("6.0");

    protected OPHeader pHeader;
    private   Object   _fContent;
    protected File     pFile;

    // Creates content with a fresh header and no file.
    public TWFileContent(String contentType, Object content){
	// The header's platform, type and empty timestamp vector are filled in before the lines below,
	// which rely on pHeader being set.
	this(null, new OPHeader("6.0",
				Dravezo.getThisPlatform(),
				null,
				contentType,
				new Vector<Long>(),
				false, false),
	     content);
	// os.name and os.version are joined with no separator between them.
	pHeader._fOS = System.getProperty("os.name") + System.getProperty("os.version");
	pHeader._fTimeStamps.addElement(new Long(System.currentTimeMillis()));
    }

    public TWFileContent(File f, OPHeader aHeader, Object content){
	pHeader = aHeader;
	_fContent = content;
	pFile = f;
    }

    public OPHeader getHeader(){return pHeader;}
    public File getFile(){return pFile;}
    public Object getContent(){return _fContent;}
    public boolean isPad(){return pHeader._fPad;}
    /**
     * Compares against 6.0. A header made by the two-argument constructor says "6.0", which is not
     * earlier, so the result is false.
     */
    public boolean oldVersion(){return (new Version(pHeader._fVersionNumber)).earlier(OLDEST_NEW_VERSION);}

    public void setHeader(OPHeader hdr){pHeader = hdr;}
    public void setFile(File f){pFile = f;}
    public void setContent(Object content){_fContent = content;}
}
