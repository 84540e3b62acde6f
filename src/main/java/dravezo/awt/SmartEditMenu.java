package dravezo.awt;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * The Edit menu. Its items follow the current selection and the undo state.
 */
public class SmartEditMenu extends Menu implements SelectionListener {
	private static final long serialVersionUID = 1L;
	private MenuItem _fUndo, _fRedo, _fCut, _fCopy, _fPaste, _fClear, _fSelectAll;

	/**
	 * Makes the menu; its items send their commands to <code>listener</code> and take their
	 * shortcuts from those not yet in <code>usedShortcuts</code>.
	 */
	public SmartEditMenu(String title, ActionListener listener, ArrayList<MenuShortcut> usedShortcuts) {
		super(title);
		// Shortcuts are claimed in order; one already held by another menu leaves its item without
		// a shortcut.
		add(_fUndo = WidgetFactory.newAwtMenuItem("Undo", new MenuShortcut(KeyEvent.VK_Z),
				usedShortcuts, listener, "UNDO_CMD", false));
		// true adds Shift, so Redo's shortcut differs from Undo's.
		add(_fRedo = WidgetFactory.newAwtMenuItem("Redo", new MenuShortcut(KeyEvent.VK_Z, true),
				usedShortcuts, listener, "REDO_CMD", false));
		addSeparator();
		add(_fCut = WidgetFactory.newAwtMenuItem("Cut", new MenuShortcut(KeyEvent.VK_X),
				usedShortcuts, listener, "CUT_CMD", false));
		add(_fCopy = WidgetFactory.newAwtMenuItem("Copy", new MenuShortcut(KeyEvent.VK_C),
				usedShortcuts, listener, "COPY_CMD", false));
		add(_fPaste = WidgetFactory.newAwtMenuItem("Paste", new MenuShortcut(KeyEvent.VK_V),
				usedShortcuts, listener, "PASTE_CMD", true));
		// Clear and Select All take no shortcut.
		add(_fClear = WidgetFactory.newAwtMenuItem("Clear", listener, "CLEAR_CMD", false));
		addSeparator();
		add(_fSelectAll = WidgetFactory.newAwtMenuItem("Select All", listener, "SELECT_ALL_CMD", true));
	}

	/** Cut, Copy and Clear need a selection; Select All needs something unselected. */
	public void selectionChanged(Selection sel) {
		// A null selection counts as empty and not everything: Cut, Copy and Clear off, Select All
		// on.
		boolean some = null != sel && !sel.isEmpty();
		_fCut.setEnabled(some);
		_fCopy.setEnabled(some);
		_fClear.setEnabled(some);
		_fSelectAll.setEnabled(null == sel || !sel.isEverything());
	}

	/** Called by OPUndoManager: labels and enables Undo and Redo. */
	void undoStateChanged(String undoLabel, boolean canUndo, String redoLabel, boolean canRedo) {
		_fUndo.setLabel(undoLabel);
		_fUndo.setEnabled(canUndo);
		_fRedo.setLabel(redoLabel);
		_fRedo.setEnabled(canRedo);
	}
}
