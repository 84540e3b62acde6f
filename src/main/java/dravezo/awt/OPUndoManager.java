package dravezo.awt;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;

/**
 * The undo history of one tab. It keeps the Undo and Redo items of its Edit menu up to date.
 */
public class OPUndoManager extends UndoManager {
	private static final long serialVersionUID = 1L;
	private final SmartEditMenu _fMenu;

	/** An empty history that reports to <code>menu</code>. */
	public OPUndoManager(SmartEditMenu menu) {
		_fMenu = menu;
	}

	/** Undoes the last edit, if any. */
	public synchronized void undo() {
		// The guard avoids CannotUndoException when there is nothing to undo; the menu is
		// refreshed either way.
		if (canUndo())
			super.undo();
		updateMenu();
	}

	/** Redoes the last undone edit, if any. */
	public synchronized void redo() {
		if (canRedo())
			super.redo();
		updateMenu();
	}

	/** Forgets every edit. */
	public void reset() {
		discardAllEdits();
		updateMenu();
	}

	/** Forgets every edit and shows <code>sel</code> in the menu. */
	public void reset(Selection sel) {
		reset();
		if (null != _fMenu)
			_fMenu.selectionChanged(sel);
	}

	/** Records the edit. */
	public void undoableEditHappened(UndoableEditEvent e) {
		// The menu is refreshed after the edit is recorded, so its labels include that edit.
		super.undoableEditHappened(e);
		updateMenu();
	}

	private void updateMenu() {
		// A null menu is allowed; nothing is then updated.
		if (null != _fMenu)
			_fMenu.undoStateChanged(getUndoPresentationName(), canUndo(),
					getRedoPresentationName(), canRedo());
	}
}
