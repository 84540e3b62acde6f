package dravezo.tarski;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.roydesign.mac.MRJAdapter;

import dravezo.awt.DialogFactory;
import dravezo.awt.OPUndoManager;
import dravezo.awt.Selection;
import dravezo.awt.SmartEditMenu;
import dravezo.util.DefaultPreferencesModel;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.checksum.ChecksumOutputStream;
import dravezo.util.checksum.CircleShiftChecksum;
import dravezo.zen.OPHeader;
import dravezo.zen.Dravezo;
import dravezo.zen.exception.FileOfWrongTypeException;
import dravezo.zen.ui.ApplicationSkeleton;

/** TarskiTabbable is the parent class of various modules.
 * It is thus the key interface between the Tarski Application and the modules that make up the application.
 */
public abstract class TarskiTabbable
    extends JPanel
    implements ActionListener, DirtyChangeListener, NameChangeListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Every line break written by _doSaveNoUi is this character, including the one after the
     * S<crc> signature and the one after the body, so files use the same line ending on every
     * platform.
     */
    public static final char CR = '\r'; // carriage return, use only this in files


    //??? BUG: ask controller for listeners? For example: in saveAs dialog, we need to call controller.updateTabName using old and new ttabbable
    private ArrayList<NameChangeListener> _fNameChangeListeners = new ArrayList<NameChangeListener>();
    /**
     * Both listener lists keep each listener at most once, because the add methods check
     * contains() first; listeners are notified in the order they were added.
     */
    private ArrayList<DirtyChangeListener> _fDirtyChangeListeners = new ArrayList<DirtyChangeListener>();

    protected TWFileContent pContent;
    protected String pName;
    // "dirty" means unsaved changes.
    private boolean _fDirty = false;
    // use getUndoManager to get undo manager
    protected OPUndoManager pUndoManager;
    // use getController() to get the controller
    protected final Controller _pController;

    // construction
    public TarskiTabbable(final Controller controller, String name, TWFileContent twfc, SmartEditMenu sem)
    {
        // The controller is final and set only here. The content, name and undo manager may be
        // replaced later through setContent, setName and subclasses.
        this._pController = controller;
        this.pContent = twfc;
        this.pUndoManager = new OPUndoManager(sem);
        this.pName = name;
        this.setFocusable(false); // why would we get keyboard input, we're just a tab. children will grab keyboard as necessary.
    }
    public Controller getController() { return this._pController; }

    public OPUndoManager getUndoManager() { return this.pUndoManager; }
    public boolean nothingSelected() { return this.getSelection().isEmpty(); }
    public boolean everythingSelected() { return this.getSelection().isEverything(); }
    abstract public Selection getSelection();
    
    // ----------------------------------------------------------------
    //  Name
    // ----------------------------------------------------------------
    /** getName() is displayed on the user interface (tab name) */
    public String getName() { return this.pName; }
    /** setName() implies nameChanged() if the name changed */
    public void setName(String name)
    {
        // A null current name always counts as a change, so the first setName notifies listeners
        // even when the new name is also null. Passing null when pName is not null calls
        // equals(null), which is false, so that also notifies.
        boolean changed = ((this.pName == null) || (! this.pName.equals(name)));
        this.pName = name;
        if (changed)
        { this.nameChanged(); }
    }
    /** The normal mode of operations for a user is that a tarskiTabbable sees its name
     * changed. Thus, it is unusual for anything to notify a tarskiTabbable.nameChanged();
     * normal usage of a tarskiTabbable is that setName() also calls nameChanged(). */
    public void nameChanged(Object src, String name) { }
    /** Notifies all name change listeners of the current name.
     * The normal use of nameChanged() is through setName().
     */
    public void nameChanged()
    {
	// Listeners are notified with getName() rather than a stored value, so a subclass that
	// overrides getName() decides what the tab title shows.
	Iterator<NameChangeListener> iter = this._fNameChangeListeners.iterator();
	while (iter.hasNext())
	{
	    NameChangeListener ncl = iter.next();
	    ncl.nameChanged(this, this.getName());
	}
    }
    /** used by Controller */
    abstract public boolean aboutToClose();
    /** return true if user decides yes to quit all unsaved work. */
    abstract protected boolean allowedToClose();
    
    // ----------------------------------------------------------------
    //  Selected/Deselected Panes
    // ----------------------------------------------------------------
    public void paneSelected()   { this.pUndoManager.reset(); }
    /**
     * The undo history is cleared on selection, not on deselection, so undo never reaches edits
     * made while another pane was current.
     */
    public void paneDeselected() { } 

    // ----------------------------------------------------------------
    //  Save/SaveAs
    // ----------------------------------------------------------------
    
    public void save(JFrame f, TarskiTabbedPane tabs) throws QuitCancelledException
    {
	// ??? needs to be changed, slightly, so that if there is some kind of pad, we go over to saving the Pad
	if ((this.pContent.isPad()) || (this.pContent.oldVersion()) || (this.getFile() == null))
	{ this.saveAs(f, tabs); }
	else
	{ this._doSave(f, this.getFile(), false); }
    }

    /** If dirty, ask the user whether to save; throws QuitCancelledException if they cancel. */
    public void querySave(JFrame f, TarskiTabbedPane tabs) throws QuitCancelledException
    {
        // A clean tab returns without any dialog, so closing or quitting with no unsaved changes
        // never blocks.
        if (! this.isDirty()) return;
        int command =
            DialogFactory.doSaveQuestionDialog(
                f,
                "Save " + this.getName() + "?",
                DialogFactory.querySaveMessage(this.getName()),
                new ImageIcon(ApplicationSkeleton.getDialogIconURL()));
        switch(command)
        {
        // YES saves and then falls through to NO's break. If save throws QuitCancelledException,
        // because the dialog was cancelled or writing failed, it propagates and the close stops.
        case JOptionPane.YES_OPTION:
            this.save(f, tabs);
            // fallthrough to close
        case JOptionPane.NO_OPTION:
            break;
        // CANCEL and CLOSED (the dialog dismissed) both stop the close, the same as a failed save.
        case JOptionPane.CANCEL_OPTION:
            throw new QuitCancelledException();
        case JOptionPane.CLOSED_OPTION:
            throw new QuitCancelledException();
        }
    }
    /** called by saveAs and related */
    public abstract String getDefaultFileName(); // called by saveAs
    /**
     * The extension is compared without regard to case. It is removed before the version tag is
     * inserted and added back afterwards, so the tag never lands after the extension.
     */
    public abstract String getDefaultFileExtension(); // called by saveAs
    public void saveAs(JFrame f, TarskiTabbedPane tabs) throws QuitCancelledException
    {
	this.saveAs(f, tabs, false);
    }
    /**
     * Save the contents of this tarski tabbable under a different name.
     * This applies either asPad == false, meaning "Save as File" operation
     * or asPad == true meaning "Save as Pad" operation.
     * asPad means we should NOT precede the body of the file
     * with the S<crc>\r signature, because it is a pad version
     * of the file.
     */
    public void saveAs(final JFrame f,
		       final TarskiTabbedPane tabs,
		       final boolean asPad
		       ) throws QuitCancelledException
    {
	String dialogTitle = asPad ? "Save as Pad" : "Save as File";

	String fname = (null == this.getFile()) ? this.getDefaultFileName() : this.getFile().getName();
        // check for & strip off the extension of the old name
        String fnameBase = fname;
        // On platforms without file extensions fnameExt is "", extLth is 0, and the name is used
        // whole with nothing stripped.
        String fnameExt = OPPlatformInfo.useFileExtensions() ? this.getDefaultFileExtension() : "";
        int extLth = fnameExt.length();
        if ((0 < extLth) && fname.toLowerCase().endsWith(fnameExt.toLowerCase()))
        {
            // The old name's own extension text is kept, so its case survives: with extension
            // ".sen", "A.SEN" becomes base "A" plus ext ".SEN".
            int extPos = fname.length() - extLth;
            fnameBase = fname.substring(0, extPos);
            fnameExt = fname.substring(extPos);
        }
	// Content from an older format gets " [<current version>]" inserted before the extension. The
	// exception is a pad being saved as a file, which gets no tag. For example, with version 2.0,
	// "A.sen" becomes "A [2.0].sen".
	fname = fnameBase
            + ((this.pContent.oldVersion() && (! this.pContent.isPad() || asPad))
               ? (" [" + this.getController().getApplicationSkeleton().getVersionNumber() + "]")
               : "" ) // if (pContent.oldVersion())
            + fnameExt;

	// get the proposed directory
	String dlgPath = DialogFactory.getDirForSaveFileDialog(Controller.sLastPath);
	// INITIAL_SAVE_DIRECTORY gets from prefs, user sets via prefs
	DefaultPreferencesModel prefs =
	    ApplicationSkeleton.getCurrentApplication().getPreferencesManager().getPreferences(ApplicationSkeleton.class);
	// A non-null initial save directory from preferences takes precedence over the directory
	// derived from sLastPath.
	if ((null != prefs)
	    && (null != prefs.initialSaveDirectory()))
	{
	    dlgPath = prefs.initialSaveDirectory();
	}

	java.io.File file;
	// This loops until the chosen file is not open in any other tab. Picking the file of another
	// open tab shows an error and reopens the dialog, so two tabs never share a file.
	while (true)
	{
	    file = new java.io.File(dlgPath, fname);
            Object dlgResp = DialogFactory.getSaveFile2(f, dialogTitle, file);
            // Any response other than a File, including null, is treated as a cancel, and that
            // aborts the whole save.
            if ((null == dlgResp) || (! (dlgResp instanceof java.io.File)))
	    {
		throw new QuitCancelledException();
	    }
            file = (java.io.File) dlgResp;
	    fname = file.getName();
	    fname = OPPlatformInfo.normalizeString(fname);
	    dlgPath = file.getParent();
	    // The chosen directory is stored in preferences on each pass, before the
	    // open-in-another-tab check, so it is kept even when that choice is then refused.
	    if (prefs != null) { prefs.setInitialSaveDirectory(dlgPath); }

            // If the file's already open somewhere else, let the dialog be
            // non-OK ("Save" isn't pressed)
            int index = tabs.getTabIndexForFile(file);
            // This compares against the selected tab's index, which assumes the tabbable being
            // saved is the selected one. Choosing the file already shown in this tab is accepted.
            if ((index == -1) || (tabs.getSelectedIndex() == index))
            { // Not already open or is open in this very tab, so it's done folks
                break; //???
            }
            else
            {
                JOptionPane.showMessageDialog(
                    f,
                    "This file is already open in another tab.\n\nIf you want"
                    + " to save as this file, you must first close that tab.",
                    "File already open",
                    JOptionPane.ERROR_MESSAGE);
            }
	}
	// this._doSave() may throw a quitCancel exception
	this._doSave(f, file, asPad);
	// The file and the name are updated only after _doSave returns. A failed write throws first
	// and leaves the old file association and name unchanged.
	this.setFile(file);
        this.setName(file.getName());
	Controller.sLastPath = OPPlatformInfo.normalizeString(file.getParent());
    }
    /** Saves to myFile, reporting problems to the user; throws QuitCancelledException if saving failed. */
    private void _doSave(JFrame f, File myFile, boolean asPad) throws QuitCancelledException
    {
	try
        {
	    // Every IOException is reported to the user and turned into a QuitCancelledException, so
	    // callers such as querySave see a failed write as a cancelled close.
	    this._doSaveNoUi(myFile, asPad);
        }
	catch (IOException e)
        {
	    if (e instanceof FileNotFoundException)
	    {
		// Opening a FileOutputStream throws FileNotFoundException when the target cannot be
		// created, for example in a folder that cannot be written to, so a dialog specific to that
		// case is shown.
		DialogFactory.doProtectedFolderDialog(f);
	    }
            else
            {
		e.printStackTrace();
		JOptionPane.showMessageDialog(
                    f,
                    "Problem saving " + myFile.getName() + "!"
                    + "\nTry a different location?"
                    + "\n\n\t" + myFile
                    + "\n\n["
                    + e.getClass().getName() + ": " + e.getMessage()
                    + "]",
                    this.getController().getApplicationSkeleton().getApplicationNameWithVersion(),
                    JOptionPane.ERROR_MESSAGE);
	    }
	    throw new QuitCancelledException("Could not save to " + myFile.getAbsolutePath());
	}
    }
    /** the actual save is done here.  Note, the subclass must implement getFileOutputString(char), so that doSave can work with generic TarskiTabbable s. */
    private void _doSaveNoUi(File target, boolean asPad) throws IOException
    {
	// This runs before the header is built, so subclasses can bring their content up to date
	// before getFileOutputString is called.
	this.prepareToSave();

	OPHeader old = this.pContent.getHeader();
	// The new timestamp is added to the old header's own vector, which the new header then shares.
	// It is stored negated, and it is added even if the write later fails, so a retry adds another
	// entry.
	Vector<Long> timestamps = old._fTimeStamps;
	timestamps.addElement(new Long(-System.currentTimeMillis()));

	// create the new header
	String osName = System.getProperty("os.name") + System.getProperty("os.version");
	OPHeader hdr =
	    new OPHeader(
		this.getController().getApplicationSkeleton().getVersionNumber(),
		Dravezo.getThisPlatform(),
		osName,
		this.getFileTypeString(),
		timestamps,
		asPad,
		false);
	// The new header is installed before anything is written, so the content holds it even when
	// the write fails.
	this.pContent.setHeader(hdr);

	CircleShiftChecksum checksum = new CircleShiftChecksum();
	FileOutputStream fileOut = null;
        ChecksumOutputStream checksumOut = null;
	long sum;

	try
	{
	    fileOut = new FileOutputStream(target);
	    checksumOut = new ChecksumOutputStream(fileOut, checksum);
            // Once the wrapper exists, only checksumOut is closed, from here or from finally.
            // fileOut is set to null so the finally block never closes the stream twice.
            fileOut = null; // now we're responsible for checksumOut, so don't in finally close; just do cos.close().
	    hdr.writeHeader(checksumOut);
	    // The signature checksum covers only the header bytes. It is read before the "S" line is
	    // written, so that line is not part of its own sum.
	    sum = checksumOut.getChecksum().getValue();
	    if (!asPad)
	    {
		// header checksum signature: S<crc><cr>
		checksumOut.write(Gestalt.StringGetBytesThrows("S" + String.valueOf(sum)));
                checksumOut.write(CR);
	    }
	    // The body is written with CR as the newline and followed by one more CR. The running
	    // checksum then covers the header, the signature if any, the body and that CR.
	    checksumOut.write(Gestalt.StringGetBytesThrows(this.getFileOutputString(CR)));
            checksumOut.write(CR);
	    // The trailing "s=<sum>;" is not included in the sum it reports, because the sum is taken
	    // before it is written.
	    sum = checksumOut.getChecksum().getValue();
	    // ";" indicates the end of the file and that the body checksum is now valid
	    checksumOut.write(Gestalt.StringGetBytesThrows("s=" + String.valueOf(sum) + ";"));
	    checksumOut.flush();
	    checksumOut.close();
            checksumOut = null;
	    // The dirty flag is cleared only after the stream closed without error. The creator/type
	    // call after it may still throw, leaving a clean tab but an IOException for the caller.
	    this.setDirty(false);
	    // must set creator and type.
	    MRJAdapter.setFileCreatorAndType(target, this.getMacCreatorCode(), this.getMacFileTypeString());
	}
        finally
        {
            // On failure after the wrapper exists, only the wrapper is closed. On failure inside
            // its constructor, the raw stream is closed. Close errors are swallowed so the
            // original exception reaches _doSave.
            if (null != checksumOut)
            {
                try { checksumOut.close(); } catch (IOException eIO) { /* ignore */ }
            }
            else if (null != fileOut)
            {
                try { fileOut.close(); } catch (IOException eIO) { /* ignore */ }
            }
        }
    }
    // subclass responsibility
    public abstract String getFileTypeString();
    /**
     * These are the Mac creator and type codes, applied through MRJAdapter after every successful
     * write.
     */
    public abstract String getMacFileTypeString();
    public abstract String getMacCreatorCode();
    public abstract String getFileOutputString(char cr); // newlines in the output string are the given char
    
    /**
     * This is a hook that runs at the start of every save, before the header is built. It does
     * nothing by default.
     */
    public void prepareToSave() { }
    
    // ----------------------------------------------------------------
    //  Dirty
    // ----------------------------------------------------------------
    public boolean isDirty() { return this._fDirty; }
    public void setDirty(boolean value)
    {
	// Setting the same value does nothing, so listeners are told only about real transitions.
	if (this._fDirty == value) return;
	this._fDirty = value;
	// This passes this instance as the source, ignoring any other source. Callers may also call
	// dirtyChanged directly to notify without changing the flag.
	this.dirtyChanged(this, this._fDirty);
    }
    public void dirtyChanged(Object src, boolean dirty)
    {
	Iterator<DirtyChangeListener> iter = this._fDirtyChangeListeners.iterator();
	while (iter.hasNext())
	{
	    DirtyChangeListener dcl = iter.next();
	    dcl.dirtyChanged(this, dirty);
	}
    }

    // ----------------------------------------------------------------
    //  Listeners
    // ----------------------------------------------------------------

    public void addDirtyChangeListener(DirtyChangeListener dcl)
    {
	if (!this._fDirtyChangeListeners.contains(dcl))
	{
	    // this is the usual case
	    this._fDirtyChangeListeners.add(dcl);
	}
    }
    public void removeDirtyChangeListener(DirtyChangeListener dcl)
    {
	// if we didn't have it, that's ok.
	this._fDirtyChangeListeners.remove(dcl);
    }
    public void addNameChangeListener(NameChangeListener ncl)
    {
	if (!this._fNameChangeListeners.contains(ncl))
	{
	    // this is the usual case
	    this._fNameChangeListeners.add(ncl);
	}
    }

    public void removeNameChangeListener(NameChangeListener ncl)
    {
	// if we didn't have it, that's ok.
	this._fNameChangeListeners.remove(ncl);
    }

    // -------------------------------------------------------
    // TarskiTabbable File Facade
    // -------------------------------------------------------
    
    // used to determine if this tabbable should be removed
    // before a new file is added...
    // if there is not an associated file, and it is not dirty
    // (so nothing in it is worth saving), then the tarskiTabbable may be removed
    public boolean isTabDiscardable() { return ((this.getFile() == null) && (! this.isDirty())); }
    /**
     * The file lives in pContent, so setContent replaces the file association along with the
     * content.
     */
    public File getFile() { return this.pContent.getFile(); }
    public void setFile(File file) { this.pContent.setFile(file); }
    
    // load/revert
    public AgnosticTWFileParser getFileParser(File file) { return new AgnosticTWFileParser(file); }
    public TWFileContent getFileContent(Frame frame, File file, String expectedFileType)
    {
	// Every failure shows a dialog and falls through to return null, so callers must handle a null
	// content.
	try { return this.getFileParser(file).getContent(expectedFileType); }
	catch (FileNotFoundException fnfe)
	{
	    JOptionPane.showMessageDialog(
		frame,
		"Could not open file " +
		"\"" + file.getName() + "\".\n" +
		"\nThis could be because:" +
		"\n- The file does not exist." +
		"\n- The file is actually a folder." +
		"\n- You don't have access to the file." +
		"\n- You have too many files open." + "\n",
		frame.getTitle() + ": Could not open file",
		JOptionPane.ERROR_MESSAGE);
	}
	catch (SecurityException se)
	{
	    JOptionPane.showMessageDialog(
		frame,
		"You do not have permission to read file \"" + file.getName() + "\".",
		frame.getTitle() + ": Access denied",
		JOptionPane.ERROR_MESSAGE);
	}
        catch (FileOfWrongTypeException eWrongType)
        {
	    JOptionPane.showMessageDialog(
		frame,
		"\"" + file.getName() + "\" is neither a valid world nor sentence file.",
		frame.getTitle() + ": Invalid file type",
		JOptionPane.ERROR_MESSAGE);
        }
	catch (IOException e)
	{
	    JOptionPane.showMessageDialog(
		frame,
		"An error occured while reading file \"" + file.getName() + "\".\n\n" + e.getMessage(),
		frame.getTitle() + ": Error",
		JOptionPane.ERROR_MESSAGE);
	}
        catch (Exception e) // other unspecified exceptions
	{
            e.printStackTrace();
	    JOptionPane.showMessageDialog(
		frame,
		"An error occured while reading file \"" + file.getName() + "\".\n\n" + e.getMessage(),
		frame.getTitle() + ": Error",
		JOptionPane.ERROR_MESSAGE);
	}
	// This is reached only after one of the catch blocks has reported an error.
	return null;
    }
    
    /** Reverts to the saved file after asking the user; returns true if the content was reloaded. */
    public boolean revert(
        JFrame frame,
        Controller controller,
        boolean reportIfOpen)
    {
        File file = this.pContent.getFile();
        JFrame parent = frame;
        ImageIcon icon = new ImageIcon(ApplicationSkeleton.getDialogIconURL());
        String title = "Revert File";
        String useUndoMessage = "Use the Undo command<br>from the"
            + "Edit menu to undo recent edits."; // ??? make platform independent (applicationSkeleton?)
        if (null == file)
        {
            // Cannot revert, there is no file
            JOptionPane.showMessageDialog(
                parent,
                "<html>Cannot revert file." +
                "<br><br><font size=\"2\">There is no file to revert to.  " + useUndoMessage + "</font>",
                title,
                JOptionPane.INFORMATION_MESSAGE,
                icon);
            // With no file on record there is nothing to reload, so only undo can restore earlier
            // state.
            return false;
        }
        else if (!this.isDirty())
        {
            // File is already open and unchanged
            if (reportIfOpen) {
                JOptionPane.showMessageDialog(
                    parent,
                    "File is already open:\n\n" + file.getName() + "\n\n",
                    title,
                    JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(
                    parent,
                    "File is unchanged.  Nothing to do.\n\n" + file.getName() + "\n\n",
                    title,
                    JOptionPane.INFORMATION_MESSAGE);
            }
            // When there are no changes, this tab is brought to the front and nothing is reloaded.
            this.setSelectedPane(controller);
            return false;
        }
        else
        {
            String message = "<html>Revert from file " + file.getName() + "?" +
                "<br><br><font size=\"2\">Reverting the file will discard all changes you have made" +
                "<br>since the last time it was saved.  " + useUndoMessage + "</font></html>";
            int ret = JOptionPane.showConfirmDialog(
                parent,
                message,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                icon);
            // The dialog offers only YES and NO, so CANCEL_OPTION does not occur in practice;
            // closing the dialog gives CLOSED_OPTION, which falls to the final else and returns
            // false.
            if (ret == JOptionPane.CANCEL_OPTION)
            {
                return false;
            }
            if (ret == JOptionPane.YES_OPTION)
            {
                // file exists & they want to revert; an unreadable file, already reported, keeps the edits
                TWFileContent content = this.getFileContent(frame, file, this.getFileTypeString());
                if (null == content) { return false; }
                this.setContent(content, false);
                return true;
            }
            else
            {
                return false;
            }
        }
    }
    /**
     * Subclasses override this to change which pane revert brings forward.
     */
    protected void setSelectedPane(Controller controller) { controller.setSelectedPane(this); } // this is so subclasses can easily override
    protected AgnosticTWFileParser newAgnosticFileParser(File file) { return new AgnosticTWFileParser(file); }
    public void setContent(TWFileContent content, boolean isDirty)
    {
	// The old content is replaced outright, and setDirty notifies listeners only if the dirty flag
	// actually changes.
	this.pContent = content;
	this.setDirty(isDirty);
    }
    
    /**
     * This is a hook that does nothing by default.
     */
    public void installContent(Controller controller) { }
    public abstract void becomeActive();
    public abstract void becomeInactive();
}
