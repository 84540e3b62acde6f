/*
 * Holds one TarskiTabbable panel per tab and keeps the tab strip in step with them. addPane
 * registers the pane as each panel's name and dirty listener, so renaming a panel retitles its tab
 * and a dirty change repaints the strip. addPane can first drop the selected tab if it has no
 * file, no unsaved changes and agrees to close. Close clicks on a tab go to the controller, which
 * decides what happens to the panel. setSelectedIndex logs pending TarskiCanvas events before
 * switching tabs. Both lookups by file and the unique-name search scan all tabs in order.
 */
package dravezo.tarski;

import com.infosys.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.infosys.closeandmaxtabbedpane.CloseListener;
import com.infosys.closeandmaxtabbedpane.CloseTabPaneUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import dravezo.tarski.world.TarskiCanvas;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldPanel;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;

public class TarskiTabbedPane extends CloseAndMaxTabbedPane implements CloseListener, NameChangeListener, DirtyChangeListener{

	private static final long serialVersionUID = 1L;
    
	static final boolean _DEBUGGING_ = Gestalt.DEBUGclass(TarskiTabbedPane.class);
    static final boolean _DEBUGGING_NO_REMOVE_ = Gestalt.DEBUGclass(TarskiTabbedPane.class, "NO_REMOVE");

    boolean nameChangeListen;
    
    protected Controller pController;
    
    public static final String UNTITLED_STUB = "Untitled";
    
    public TarskiTabbedPane(CloseTabPaneUI ui) {
        super(ui);
    }
    
    public TarskiTabbedPane(ChangeListener cl, Controller controller, PopupMenu popupMenu) {
        // The platform decides which close-button UI draws the tabs, and the popup menu is handed
        // to that UI.
        this(OPPlatformInfo.isOSMacOSX() ? new MacCloseTabPaneUI(popupMenu) : new WinCloseTabPaneUI(popupMenu));
		init(cl, controller);
        setBorder(BorderFactory.createLoweredBevelBorder());
    }
    
    protected void init(ChangeListener cl, Controller controller)
    {
	// every tabbable is a child of this tabbedPane
	this.pController = controller;
	this.setFocusable(false);
	this.addChangeListener(cl);
	this.addCloseListener(this);
	// Retitling starts on; setListenToNameChanged can turn it off so that name changes leave tab
	// titles alone.
	this.nameChangeListen = true;
    }
    
    // ??? remove, when the number of pending events in each TarskiCanvas is no longer a problem.
    /** Returns the WorldPanel at index i if its TarskiCanvas has pending events, otherwise null. */
    WorldPanel DEBUG_TarskiCanvasPendingEvents(int i)
    {
	// The old index is -1 when no tab is selected, so this guard keeps getComponentAt from being
	// called with it.
	if (0 <= i)
	{
	    Component c = this.getComponentAt(i);
	    if (c instanceof WorldPanel)
	    {
		WorldPanel wp = (WorldPanel) c;
		TarskiCanvas canvas = wp.getCanvas();
		if (1 <= canvas._fPendingEvents.size())
		{
		    return wp;
		}
	    }
	}
	return null;
    }
    /** Reports the pending events of wp's TarskiCanvas to System.err, if wp is not null. */
    void DEBUG_TarskiCanvasPendingEventsPrint(int i, WorldPanel wp)
    {
	if (null != wp)
	{
	    System.err.println("TarskiTabbedPane: " + i + ": " + wp.getWorld() + "'s TarskiCanvas has pending events: " + wp.getCanvas()._fPendingEvents.size());
	}
    }
    /** This will search for and report pending events in TarskiCanvas; if found, it might be a problem. */
    public void setSelectedIndex(int i)
    {
	int old = this.getSelectedIndex();
	if (old != i)
	{
	    WorldPanel wpOld = this.DEBUG_TarskiCanvasPendingEvents(old);
	    WorldPanel wpNew = this.DEBUG_TarskiCanvasPendingEvents(i);
	    if (null != wpOld || null != wpNew)
	    {
		// The controller is read as a WorldController here only to report whether a game is
		// running.
		System.err.println("TarskiTabbedPane.setSelectedIndex: inGame? " + ((WorldController) this.pController).inGameMode() + "; switching from " + old + " to " + i);
		this.DEBUG_TarskiCanvasPendingEventsPrint(old, wpOld);
		this.DEBUG_TarskiCanvasPendingEventsPrint(i, wpNew);
	    }
	}
	// The pending-event check only prints; the switch happens in every case.
	super.setSelectedIndex(i);
    }

    // ----------------------------------------------------------------
    /**
       The selected pane must be "active".
       The selected tab is light grey with black text, the others dark grey with light grey text.
    **/
    public Color getBackgroundColor(boolean active) { return active ? Color.lightGray : Color.darkGray; }
    public Color getForegroundColor(boolean active) { return active ? Color.black : Color.lightGray;    }
    /**
     * Colours follow the selection: with tab 2 selected, tab 2 is light grey with black text and
     * every other tab is dark grey.
     */
    public Color getBackgroundAt(int i) { return this.getBackgroundColor(i == this.getSelectedIndex()); }
    public Color getForegroundAt(int i) { return this.getForegroundColor(i == this.getSelectedIndex()); }
    
    // addPane
    public void addPane(TarskiTabbable panel) { this.addPane(panel, true); }
    public void addPane(TarskiTabbable panel, boolean makeCurrent) { this.addPane(panel, makeCurrent, false); }
    public void addPane(TarskiTabbable panel, boolean makeCurrent, boolean initiallyDirty) { this.addPane(panel, makeCurrent, initiallyDirty, true); }
    /**
     * The shorter overloads default to makeCurrent true, initiallyDirty false and
     * tryToDiscardCurrent true.
     */
    public void addPane(TarskiTabbable panel, boolean makeCurrent, boolean initiallyDirty, boolean tryToDiscardCurrent)
    {
	TarskiTabbable tt = (TarskiTabbable) this.getSelectedComponent();
	if (_DEBUGGING_) { new Throwable(Thread.currentThread() + "; TarskiTabbedPane.addPane(panel=" + panel + " ;;; makeCurrent=" + makeCurrent + " ;;; tryToDiscardCurrent=" + tryToDiscardCurrent + ") ;;; tt=" + tt).printStackTrace(System.err); }
        // Because of short-circuiting, allowedToClose is asked only of a selected tab that has no
        // file and no unsaved changes, such as an empty untitled tab about to be replaced.
        if (tryToDiscardCurrent && (null != tt) && tt.isTabDiscardable() && tt.allowedToClose())
	{
	    if (_DEBUGGING_NO_REMOVE_)
	    {
		System.err.println("TarskiTabbedPane.addPane() will NOT remove " + tt);
	    }
	    else
	    {
		tt.aboutToClose();
		this.remove(tt);
	    }
	}
	// The new panel is added even when the old tab stays, including under the no-remove debug
	// flag.
	this.add(panel); // add them regardless...
	// Listeners are registered before setDirty so the pane hears the change.
	panel.addNameChangeListener(this);
	panel.addDirtyChangeListener(this);
	panel.setDirty(initiallyDirty);
	// setDirty notifies only when the value changes, so this call makes sure listeners hear the
	// initial state even when it was already false.
	panel.dirtyChanged(panel, initiallyDirty);
        if (makeCurrent)
        {
            this.setSelectedComponent(panel);
            // paneSelected resets the panel's undo manager.
            panel.paneSelected();
        }
    }
    
    /**
     * Firing a state change lets the change listener given to init hear about removals too.
     */
    public void remove(Component c) { super.remove(c); this.fireStateChanged(); }

    /** Return the index of the tab with the passed file or -1 if not found */
    public int getTabIndexForFile(File file)
    {
        // Matching uses File.equals, which compares abstract pathnames. Tabs without a file never
        // match, and saveAs treats -1 as "not open".
        for (int i = 0; i < this.getTabCount(); i++)
        {
            File f = ((TarskiTabbable) this.getComponentAt(i)).getFile();
            if ((f != null) && f.equals(file))
            {
                return i;
            }
        }
        return -1;
    }
    
    public TarskiTabbable getTabForFile(File file)
    {
	for (int i = 0; i < this.getTabCount(); i++)
	{
	    TarskiTabbable tt = ((TarskiTabbable) this.getComponentAt(i));
	    File f = tt.getFile();
	    if ((f != null) && f.equals(file))
	    {
		return tt;
	    }
	}
	return null;
    }
    
	// NameChangeListener
	public void nameChanged(Object src, String name)
	{
	    if (! this.nameChangeListen) return;
	    Component comp = (Component)src; //???
	    int index = this.indexOfComponent(comp);
	    // A source that is not one of this pane's tabs is ignored.
	    if (index == -1) return; //???
	    this.setTitleAt(index, name);
	}
	
	public void setListenToNameChanged(boolean listen) { this.nameChangeListen = listen; }
	
	// DirtyChangeListener
	public void dirtyChanged(Object src, boolean dirty) {
		//??? find side effect
	    this.repaint();
	}
	
	//??? where is this used?
	public String getFileName(File file) { return this.getFileName(file, UNTITLED_STUB); }
	public String getFileName(File file, String stub)
	{
            // Without a file the result is the stub if no tab uses it, otherwise the first free
            // "stub N" from 2 up. With "Untitled" and "Untitled 2" taken, it returns "Untitled 3".
            if (file != null)
            {
                return file.getName();
            }
            if (! this.isNameInUse(stub))
            {
                return stub;
            }
            for (int i = 2; i < Integer.MAX_VALUE - 1; i++)
            {
                StringBuffer buf = new StringBuffer(stub.length() + 3);
                buf.append(stub);
                buf.append(" ");
                buf.append(String.valueOf(i));
                String candidate = buf.toString();
                if (! this.isNameInUse(candidate))
                {
                    return candidate;
                }
            }
            // Null comes back only when every numbered candidate is already in use.
            return null; // could not create a unique Untitled
	}
        
        /** Return true if some tab is already named the given name */
        public boolean isNameInUse(String name)
        {
            for (int i = 0; i < this.getTabCount(); i++)
            {
                TarskiTabbable tab = (TarskiTabbable)this.getComponentAt(i);
                // The comparison is exact and case-sensitive against each tab's display name.
                if (tab.getName().equals(name))
                {
                    return true;
                }
            }
            return false; // The name is free
        }
	
	public void closeOperation(MouseEvent e)
	{
	    // The index is that of the tab under the mouse, and its panel is passed to the
	    // controller's close.
	    int i = this.getOverTabIndex();
	    TarskiTabbable ttabbable = (TarskiTabbable) this.getComponentAt(i);
	    this.pController.close(ttabbable);
	}

    public void setAllEnabled(boolean newState) {
        for (int i = 0; i < this.getTabCount(); i++) {
            this.setEnabledAt(i, newState);
        }
    }

}
