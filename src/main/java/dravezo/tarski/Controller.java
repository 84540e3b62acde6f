/*
 * Abstract base panel that owns one tabbed pane of TarskiTabbable views and routes actions, undo,
 * save and close requests to whichever tab is selected. Subclasses supply the tab contents, the
 * tab popup menu, the image and the transferable class name. stateChanged handles tab switches by
 * redrawing every tab's border as active or inactive and then passing a generic event to the outer
 * ChangeListener. New tabs are built on the event dispatch thread, and closing the last tab spawns
 * a fresh one so the pane does not stay empty.
 */
package dravezo.tarski;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dravezo.awt.DialogFactory;
import dravezo.awt.OPUndoManager;
import dravezo.awt.SmartEditMenu;
import dravezo.util.EventQueueInvokeAndWaitWrapper;
import dravezo.zen.ui.ApplicationSkeleton;

public abstract class Controller 			extends 		JPanel
						                    implements  	ActionListener,
															ChangeListener,
															PreferenceChangeListener,
															NameChangeListener
{

	private static final 	long 		serialVersionUID 		= 1L;
	
	/**
	 * The platform's menu shortcut modifier, alone and combined with Shift, for building key
	 * accelerators.
	 */
	protected static final 	int 		CMD = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), 
									    SHIFT_CMD = (InputEvent.SHIFT_MASK | CMD);
	
	private static final 	Color		ACTIVE_BORDER_COLOR	= Color.darkGray, INACTIVE_BORDER_COLOR = Color.white;
	
	private static final 	int			BORDER_WIDTH = 2;
	
	/**
	 * Both borders have the same width, so switching between them does not shift tab content.
	 */
	private static final 	Border		sActiveBorder	= BorderFactory.createLineBorder(ACTIVE_BORDER_COLOR, BORDER_WIDTH);
	
	private static final 	Border		sInactiveBorder	= BorderFactory.createLineBorder(INACTIVE_BORDER_COLOR, BORDER_WIDTH);

	protected final TarskiWindow	_pTarskiWindow;

	protected TarskiTabbedPane 		pTabbedPane;

	protected JFrame 				pMainFrame;

	protected ChangeListener 		pChangeListener;

	protected SmartEditMenu 		pEditMenu;
	
	/**
	 * While set, close returns without closing anything.
	 */
	protected boolean				pInGameMode;

	public static String 			sLastPath;
	
	public Controller(TarskiWindow tarskiWin, JFrame frame, ChangeListener cl, LayoutManager lm, SmartEditMenu editMenu)
	{
		super(lm);
		_pTarskiWindow = tarskiWin;
		pChangeListener = cl;
		pEditMenu	= editMenu;
		// newTabbedPane calls the abstract getTabPopup during construction, before subclass fields
		// are initialized and while pMainFrame is still null.
		pTabbedPane = newTabbedPane();
		pMainFrame	= frame;
	}

	public TarskiWindow getTarskiWindow()		{	return (_pTarskiWindow); }

	public ApplicationSkeleton getApplicationSkeleton()	{ return (getTarskiWindow().getApplicationSkeleton()); }
	
	public JFrame getJFrame()
	{
		return pMainFrame;
	}

	/**
	 * This is here so that each controller can decide what stuff to offer
	 * in the popup-menu.
	 */
	public abstract PopupMenu getTabPopup(ActionListener listener);

	// ChangeListener to monitor tab changes //
	public void stateChanged(ChangeEvent e)
	{
		// Every tab is visited, so the old selection is deactivated and the new one activated in
		// one pass.
		for (int i = 0; i < pTabbedPane.getTabCount(); i++)
		{
			TarskiTabbable tt = (TarskiTabbable)pTabbedPane.getComponentAt(i);
			becomeActive(tt, i == pTabbedPane.getSelectedIndex());
		}
		if (null != pChangeListener)
		{
			pChangeListener.stateChanged(new ChangeEvent(this)); // passes out
																	// a
																	// generic
																	// ChangeEvent
		}
	}
	
	/**
	 * This is called when the controller is the selected one when the tab changes.
	 * This can be the case if only one tab is open and it's selected anyway.
	 */
	public void controllerBecomesCurrent()
	{
		ChangeEvent e = new ChangeEvent(this);
		// Forwards directly, without touching any tab borders.
		pChangeListener.stateChanged(e);
	}

	public void becomeActive()
	{
		becomeActive((TarskiTabbable)pTabbedPane.getSelectedComponent(), true);
	}

	public void becomeInactive()
	{
		becomeActive((TarskiTabbable)pTabbedPane.getSelectedComponent(), false);
	}

	private void becomeActive(TarskiTabbable tt, boolean active)
	{
		if (null != tt)
		{
			// The border swap and the tab's own activation call always happen together; a null
			// tab, as when nothing is selected, is ignored.
			tt.setBorder((active) ? sActiveBorder : sInactiveBorder);
			if (active)	{ tt.becomeActive(); }
			else	{ tt.becomeInactive(); }
		}
	}
	
	public abstract void refresh();

	public void resetUndoManager()
	{
		TarskiTabbable tt = (TarskiTabbable) pTabbedPane.getSelectedComponent();
		// Resets the selected tab's undo history around its current selection; without a selected
		// tab nothing happens.
		if (null != tt)	{ tt.getUndoManager().reset(tt.getSelection()); }		
	}

	public OPUndoManager getUndoManager()
	{
		TarskiTabbable tt = (TarskiTabbable) pTabbedPane.getSelectedComponent();
		if (null == tt)	{ return (null); }
		return (tt.getUndoManager());
	}

	public void actionPerformed(ActionEvent e)
	{
		TarskiTabbable tt = (TarskiTabbable) pTabbedPane.getSelectedComponent();
		if (null != tt)	{ tt.actionPerformed(e); }
	}
	
	public abstract String transferableClassName();
	
	public abstract TarskiTabbable newTabbableImpl();

	public abstract TarskiTabbable newTabbableImpl(TWFileContent twfc);

	public void spawnNewTabbable()
	{
		// Runs later on the event queue, and the returned tabbable is not used here.
		EventQueue.invokeLater(new Runnable() { public void run() { newTabbableImpl(); } });
	}
	
	public TarskiTabbable getNewTabbable(final TWFileContent twfc)
	{
		final EventQueueInvokeAndWaitWrapper eqw = new EventQueueInvokeAndWaitWrapper();
		// Runs newTabbableImpl on the event dispatch thread and blocks the caller until it
		// finishes, passing the result back through the wrapper.
		eqw.invokeAndWait(new Runnable() { public void run() { eqw.setReturn(newTabbableImpl(twfc)); } });
		return ((TarskiTabbable)eqw.getReturn());
	}
	
	public abstract Image getImage();
	
	public void doQuit(JFrame f) throws QuitCancelledException
	{
		// A QuitCancelledException from any tab's querySave ends the loop and propagates, so later
		// tabs are not asked.
		for (int i = 0; i < pTabbedPane.getTabCount(); i++)
		{
			((TarskiTabbable)pTabbedPane.getComponentAt(i)).querySave(f, pTabbedPane);
		}
	}

	public void saveAllTabs(JFrame f, boolean ask) throws QuitCancelledException
	{
		for (int i = 0; i < pTabbedPane.getTabCount(); i++)
		{
			TarskiTabbable tt = (TarskiTabbable)pTabbedPane.getComponentAt(i);
			// ask chooses between querySave and a direct save; either may throw
			// QuitCancelledException, which leaves the remaining tabs unsaved.
			if (ask)	{ tt.querySave(f, pTabbedPane); }
			else	{ tt.save(f, pTabbedPane); }
		}
	}
	
	public boolean inGameMode()	{ return (pInGameMode); }
	
	public void setInGameMode(boolean inGameMode)	{ pInGameMode = inGameMode; }
	
	public void close() { close((TarskiTabbable)pTabbedPane.getSelectedComponent()); }
   
	public void	close(final TarskiTabbable sp) 
	{
		if (null != sp && sp.allowedToClose())
		{
			if ((sp == null) || pInGameMode)	{ return; }
			// For a dirty tab, No closes it without saving, while Cancel or dismissing the dialog
			// keeps it open.
			if (sp.isDirty()) 
			{
				int command = DialogFactory.doSaveQuestionDialog(getJFrame(), "Save File " + sp.pName, DialogFactory.querySaveMessage(sp.pName), new ImageIcon(ApplicationSkeleton.getDialogIconURL()));
				switch (command)	
				{
					case JOptionPane.NO_OPTION: break;											
					case JOptionPane.CANCEL_OPTION: 
					case JOptionPane.CLOSED_OPTION: return;
					// Choosing Yes saves, then closes the tab; a failed or cancelled save keeps it open.
					case JOptionPane.YES_OPTION:	try	{ sp.save(getJFrame(), pTabbedPane); }
										            catch(QuitCancelledException qce)	{ return; }
				}
			}
			// Removal is deferred to the event queue in this order: aboutToClose, the
			// removeTabbable hook, removal from the pane, and finally a new tab if none remain.
			EventQueue.invokeLater(new Runnable() { public void run() { sp.aboutToClose(); removeTabbable(sp); pTabbedPane.remove(sp); if (0 == pTabbedPane.getTabCount()) { spawnNewTabbable(); } } });
		}
	}
	
	/**
	 * Hook for subclasses, called just before a closing tab leaves the pane; empty here.
	 */
	public void	removeTabbable(TarskiTabbable tab) {}

	/**
	 * Blocks until the new tab is built on the event dispatch thread, then adds it to the pane.
	 */
	public void	newPanel(TWFileContent twfc)	{ pTabbedPane.addPane(getNewTabbable(twfc), true); }

	public void save() throws QuitCancelledException
	{
		TarskiTabbable tt = (TarskiTabbable) pTabbedPane.getSelectedComponent();
		if (tt == null)
			JOptionPane.showMessageDialog(getJFrame(), "No tab is selected.");
		else
			tt.save(getJFrame(), pTabbedPane);
	}

	public void saveAsPad() 
	{
		TarskiTabbable tt = (TarskiTabbable) pTabbedPane.getSelectedComponent();
		if (tt == null)
			JOptionPane.showMessageDialog(getJFrame(), "No tab is selected.");
		else	
		{			
			// Calls saveAs with the extra true flag; a cancellation is swallowed, so unlike saveAs
			// this method does not throw.
			try	{ tt.saveAs(getJFrame(), pTabbedPane, true); }
			catch (QuitCancelledException qce)	{}
			
		}
	}
	

	public void	 saveAs() throws QuitCancelledException 
	{
		TarskiTabbable tt = (TarskiTabbable) pTabbedPane.getSelectedComponent();
		if (tt == null)
			JOptionPane.showMessageDialog(getJFrame(), "No tab is selected.");
		else
			tt.saveAs(getJFrame(), pTabbedPane);
	}

	public TarskiTabbedPane getTabbedPane() {  return pTabbedPane; }
	
	public TarskiTabbable getSelectedPane()	{	return (TarskiTabbable)pTabbedPane.getSelectedComponent(); }

	public void setSelectedPane(TarskiTabbable tt)	{ pTabbedPane.setSelectedComponent(tt); }

	public int getTabIndexForFile(File file)	{ return pTabbedPane.getTabIndexForFile(file); }

	public TarskiTabbable getTabForFile(File file)	{ return pTabbedPane.getTabForFile(file); }
	
	///////////////////////////////////////////////////////////////
	//// Utilities
	///////////////////////////////////////////////////////////////


	protected TarskiTabbedPane newTabbedPane()
	{
		// getTabPopup receives this controller as its listener, so popup commands arrive in
		// actionPerformed and from there reach the selected tab.
		return new TarskiTabbedPane(this, this, getTabPopup(this));
	}
	
}
