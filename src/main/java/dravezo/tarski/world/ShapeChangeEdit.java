/*
 * Changes every block selected at construction to one shape, as an undoable edit. The constructor
 * rejects a null or empty selection. doit logs each block together with its prior shape, as a pair
 * in _fOldState, before updating it; undo walks those pairs in order and restores each shape.
 * Blocks are found in the world by their current x and y, and undo clears the dirty flag only if
 * the panel was clean when the edit was built.
 */
package dravezo.tarski.world;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import dravezo.tarski.Block;

public class ShapeChangeEdit implements UndoableEdit {

	private Vector _fChangedBlocks;
	private TarskiCanvas _fCanvas;
	private GLWorld _fWorld;
	private int _fShape;
	/**
	 * Flat pairs: a Block followed by an Integer holding its shape before doit.
	 */
	private Vector _fOldState;
	private boolean _fWasClean;
	private boolean _fNotify = false;
	
	public ShapeChangeEdit(GLWorld w, int shape, 
				TarskiCanvas canvas,
				boolean notify) {
		_fCanvas = canvas;
		_fWorld = w;
		// The selection is read once here; doit and redo both iterate this vector.
		_fChangedBlocks = _fWorld.getSelectedBlocks();
		_fShape = shape;
		_fNotify = notify;
		_fWasClean = ! _fCanvas.getContainingPanel().isDirty();
		_fOldState = new Vector();
		if (null == _fChangedBlocks || 0 == _fChangedBlocks.size())
			throw new IllegalArgumentException("0 blocks to change");
	}

	public String getPresentationName () {
		return "Change Shape";
	}
	
	public String getUndoPresentationName () {
		return "Undo " + getPresentationName();
	}
	
	public String getRedoPresentationName () {
		return "Redo " + getPresentationName();
	}
	
	public void doit () {
		Block b;

	    	for (Iterator iter = _fChangedBlocks.iterator();
		     iter.hasNext(); ) {
			b = (Block) iter.next();

			// The old shape is recorded before the update, so the pair holds the value from before
			// the change.
			_fOldState.addElement(b);
			_fOldState.addElement(new Integer(b.getShape()));
		    	
			_fWorld.updateBlockShape(b.getX(), b.getY(), _fShape, _fNotify);
		}
	}
	
	public void undo() {
		for (Iterator i = _fOldState.iterator(); i.hasNext();) {
			Block b = (Block) i.next();
			Integer oldShape = (Integer) i.next();
			// Each pair gets its old shape restored, in the order the pairs were recorded.
			_fWorld.updateBlockShape(b.getX(), b.getY(), oldShape.intValue(), _fNotify);
		}
		if (_fWasClean)
			_fCanvas.getContainingPanel().setDirty(false);
	}

	public void redo() {
		doit();
	}

	public boolean isSignificant() {
		return true;
	}
	
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}
	
	public boolean addEdit(UndoableEdit edit) {
		return false;
	}

	public boolean replaceEdit(UndoableEdit edit) {
		return false;
	}

	public void die() {
	}
}
