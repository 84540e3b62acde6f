package dravezo.tarski;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import net.roydesign.app.Application;
import net.roydesign.app.QuitMenuItem;
import net.roydesign.event.ApplicationEvent;

import dravezo.awt.OPSplashScreen;
import dravezo.util.EventQueueInvokeAndWaitWrapper;
import dravezo.util.Gestalt;
import dravezo.zen.ui.ApplicationFrameManager;
import dravezo.zen.ui.ApplicationSkeleton;

/**
 * Manages the tarski windows of the application.
 * Also keeps track of what the current window is in terms of
 * processing events via
 * {@link #dispatchKeyEvent(KeyEvent)}.
 */
public class WindowManager
    extends WindowAdapter
    implements ApplicationFrameManager, ActionListener
          ,KeyEventDispatcher
{
	static final boolean _DEBUGGING_ = Gestalt.DEBUGclass(WindowManager.class);

    protected TarskiPreferencesModel pPreferences;
    /** All Windows; the last one is the current window.  Reordered in
        {@link #toFront(Window)}. */
    protected Vector<Window> pWindows = new Vector<Window>();

    /** Files to be opened as soon as one of our Windows is created. */
    protected Vector<File> pPendingFiles = new Vector<File>();

    /**
     * When true, closing the last window does not exit the application.
     */
   	private boolean pIndependentMenuExists = QuitMenuItem.isAutomaticallyPresent();

   	protected final Application pApp;
   	protected final ApplicationSkeleton _pAppSkel;
    //
    //
    //  Construction
    //
    //

    public WindowManager(ApplicationSkeleton appSkel, TarskiPreferencesModel prefs) {
		_pAppSkel = appSkel;
        pApp = _pAppSkel.getApplicationSingleton();

        String nm = pApp.getName();
        if ( ( null == nm ) || "".equals(nm.trim()) )
	        pApp.setName(_pAppSkel.getLongName());

        pPreferences = prefs;

        // Subscribe to key events no matter which is the focused frame.
        KeyboardFocusManager kbdfm =  KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Registers with the global focus manager so dispatchKeyEvent sees key presses whichever
        // window has focus; this constructor never unregisters it.
        kbdfm.addKeyEventDispatcher(this);
    }


    //
    //
    //  ApplicationFrameManager interface
    //
    //

    public Frame getCurrentFrame(ApplicationSkeleton appSkel) {
        // The current frame is the last entry of pWindows, so this returns null when no window is
        // open.
        return currentWindow();
    }

    public Frame getNewFrame(ApplicationSkeleton appSkel, boolean initiallyVisible) {
        return getNewWindow (initiallyVisible);
    }

    public void spawnNewFrame(ApplicationSkeleton appSkel, boolean initiallyVisible) {
        spawnNewWindow(initiallyVisible);
    }

    /** Default windows is the current one.  */
    public void openFileChooser(ApplicationSkeleton appSkel) {
        // Files are opened in the current window, and a visible window is created only when none
        // exists.
        TarskiWindow tw = currentWindow();
        if(null == tw) {
            tw = getNewWindow(true);
        }
        tw.open();
    }

	public ApplicationSkeleton getApplicationSkeleton() {
		return _pAppSkel;
	}
    //
    //
    //  ActionListener interface
    //
    //

    public void actionPerformed(ActionEvent e) {
        if (e instanceof ApplicationEvent) {
            switch ( ( (ApplicationEvent) e).getType()) {
                // Type 5 is handled as an open-document request; all other application event types
                // are ignored.
                case ApplicationEvent.OPEN_DOCUMENT:
                    TarskiWindow win = currentWindow();
                    if (win == null) {
                        // This calls newTarskiWindow directly on the thread that delivered the
                        // event, not through getNewWindow.
                        win = newTarskiWindow(true);
                    }

				   	final TarskiWindow w = win;
                    synchronized(pPendingFiles) {
                        // The file opens at once only when nothing is pending, so it is never
                        // opened ahead of files already queued; otherwise it joins the queue,
                        // which newTarskiWindow drains.
                        boolean doOpenOrRevertFile = null != w;
                        doOpenOrRevertFile &= ( 0 >= pPendingFiles.size() );
                        final File fileToOpen = ((ApplicationEvent) e).getFile();
                        if(!doOpenOrRevertFile) {
                            pPendingFiles.addElement(fileToOpen);
                        }
                        if(doOpenOrRevertFile) {
                            EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    w.openOrRevertFile(fileToOpen, null);
                                }
                            });
                        }
                    }
                    // Showing the window is deferred to the event thread, so it runs after the
                    // open queued above.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if(null != w && !w.isVisible()) {
                                w.setVisible(true);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // SAVE_ALL is checked for every action event, whether or not it is an ApplicationEvent.
        if(TarskiWindow.SAVE_ALL_CMD.equals(e.getActionCommand())) {
            saveAll();
        }
    }

	//
    //
    //  Creating
    //
    //
    /**
     * Creates a new window on the event thread and waits for it.
     * @param initiallyVisible whether we desire the window to be visible once
     * returned
     * @return a new tarski window
     */
    public TarskiWindow getNewWindow (final boolean initiallyVisible) {
    	// Blocks the caller until the event thread has built the window, then hands back the
    	// stored result.
    	final EventQueueInvokeAndWaitWrapper eqw = new EventQueueInvokeAndWaitWrapper();
    	eqw.invokeAndWait(new Runnable() { public void run() {
    		eqw.setReturn( newTarskiWindow(initiallyVisible) ); } } );

    	return (TarskiWindow) eqw.getReturn();
    	}

    public void spawnNewWindow(final boolean initiallyVisible) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                newTarskiWindow(initiallyVisible);
            }
        });
    }

    //
    //
    //  Operations
    //
    //

    /**
     * Create a new TarskiWindow and open any pending files in it.
     * @param initiallyVisible whether we desire the window to be visible once returned
	 * @return a new window, never null.
     */
    protected TarskiWindow newTarskiWindow ( final boolean initiallyVisible ) {
        // The window is appended to pWindows before it is shown, so it is already the current
        // window when activation events arrive.
        TarskiWindow newWindow = new TarskiWindow(_pAppSkel, this, pPreferences, null);
        pWindows.addElement(newWindow);
        // Packing before setVisible gives the window its preferred size before it appears.
        newWindow.pack();

        newWindow.addWindowListener(this);

        newWindow.setVisible(initiallyVisible);

		OPSplashScreen splashScreen = _pAppSkel.getSplashScreen();
		if ( initiallyVisible && ( null != splashScreen ) )
			splashScreen.ifIsShowingToFront();

        File[] filesToOpen;
        // Copies and clears the queue under the lock, then opens the files outside it, so opening
        // never holds the lock and each pending file is taken by exactly one window.
        synchronized(pPendingFiles) {
            filesToOpen = new File[pPendingFiles.size()];
            for ( int i = 0; i < filesToOpen.length; ++i ) {
                filesToOpen[i] = pPendingFiles.elementAt(i);
            	}
            pPendingFiles.removeAllElements();
        }
        for(int i = 0; i < filesToOpen.length; ++i) {
            newWindow.installPanelForContent(newWindow.openFile(filesToOpen[i], null));
        	}

        return newWindow;
    	}


    public boolean doQuit(ApplicationSkeleton appSkel) {

        // Asks the most recent window first; the first window that refuses stops the loop, and the
        // windows after it are not asked.
        for(int i = pWindows.size() - 1; i >= 0; --i) {
            final TarskiWindow w = (TarskiWindow) pWindows.elementAt(i);
            if(!w.doQuit()) { return false; }
        }
        return true;
    }


    public void saveAll() {
        try {
            // A QuitCancelledException ends the loop quietly; windows handled before it stay
            // saved.
            for(int i = pWindows.size() - 1; i >= 0; --i) {
                ((TarskiWindow) pWindows.elementAt(i)).saveAllTabs(false);
            }
        } catch(QuitCancelledException ex) {}
    }

    //
    //
    //  Events
    //
    //

    /**
     * @see java.awt.KeyEventDispatcher
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Only KEY_PRESSED is examined; typed and released events always pass through.
        if(KeyEvent.KEY_PRESSED != e.getID()) { return false; } // ignore key typed, key released
        if(!pWindows.contains(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow())) { return false; } // keys typed in other windows (dialogs) stay there

        // each of these rules eats the event (by returning true), except fallthrough

        //
        // pass some key events onto the current window
        //
        if ( KeyEvent.VK_DOWN == e.getKeyCode() ||
             KeyEvent.VK_UP == e.getKeyCode() )
		{
            currentWindow().dispatchKeyEvent(e);
            return true;
        	}
        // Select All via the menu shortcut
        else if ( KeyEvent.VK_A == e.getKeyCode() &&
                  Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() == e.getModifiers() ) {
            currentWindow().dispatchKeyEvent(e);
            return true;
        	}
        else if ( KeyEvent.VK_ENTER == e.getKeyCode() &&
                ( e.isShiftDown() ||
                 Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() == e.getModifiers() ) )
	    {
            currentWindow().dispatchKeyEvent(e);
            return true;
        	}

		else if ( e.isShiftDown() && e.isControlDown() && e.isAltDown()
				&& ( KeyEvent.VK_W == e.getKeyCode() || KeyEvent.VK_S == e.getKeyCode() ) ) {
					currentWindow().dispatchKeyEvent(e);
					return true;
					}
        return false;
    	}

	public TarskiWindow currentWindow(){
		if ( 0 == pWindows.size() ) return null;
		else return (TarskiWindow) pWindows.elementAt ( pWindows.size() - 1 );
	}
    //
    //
    //  Frame set housekeeping
    //
    //

    /** Puts W at the end of pWindows. */
    public void toFront ( Window w ) {
        // Uses equals, and does nothing for a window not in the list, so activating an unmanaged
        // window never adds it.
        for ( int i = 0; i < pWindows.size(); ++i ) {
            if(w.equals(pWindows.elementAt(i))) {
                pWindows.removeElementAt(i);
                pWindows.addElement(w);
                break;
            }
        }
    }

    /** Removes W from pWindows.
     *  Exits the application when no window is left, unless an independent menu exists.
     */
    public void remove ( Window w ) {
        for ( int i = 0; i < pWindows.size(); ++i ) {
            // Compares by identity, unlike toFront.
            if ( w == pWindows.elementAt(i) )
			{
                pWindows.removeElementAt(i);
                break;
            	}
        	}
        // The exit check runs even when w was not in the list, so closing any window while the
        // list is empty also exits.
        if(!pIndependentMenuExists && (pWindows.size() <= 0)) { System.exit(0); }
	}

public void setIndependentMenu(boolean value) {
	pIndependentMenuExists = value;
	}

    //
    //
    //  WindowAdaptor
    //
    //

    /**
     * @see java.awt.event.WindowListener
     */
    @Override
    public void windowActivated(WindowEvent e) {
        // Activation moves the window to the end of the list, which makes it the current window.
        toFront( e.getWindow() );
    	}
    /**
     * @see java.awt.event.WindowListener
     */
    @Override
    public void windowClosing(WindowEvent e) {
    	}
    /**
     * @see java.awt.event.WindowListener
     */
    @Override
    public void windowClosed(WindowEvent e) {
        // Closing a managed window can end the application through remove.
        remove( e.getWindow() );
    	}

    public int getNumWindows() {
   		 if ( pWindows == null ) return 0;
   	 	 return pWindows.size();
    	}

	}
