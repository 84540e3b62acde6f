/*
 * Adds one block to the world as an undoable edit. doIt adds the block, starts its animation, and
 * makes it the only selected block; redo simply calls doIt again. undo removes the same Block
 * object and restores the panel's clean flag if the panel was clean when the edit was built.
 */
package dravezo.tarski.world;

import javax.swing.undo.UndoableEdit;

import dravezo.tarski.Block;

public class NewBlockEdit implements UndoableEdit {

	private Block _fBlock;
	private GLWorld _fWorld;
	private TarskiCanvas _fCanvas;
	private AnimationState _fAnimationState;
	private boolean _fWasClean;
	
 	public NewBlockEdit(Block b, GLWorld w, AnimationState as, TarskiCanvas canvas) {
		_fCanvas = canvas;
		_fBlock = b;
		_fWorld  = w;
		_fAnimationState = as;
		// Read once at construction; undo resets the panel to clean only when it was clean here.
		_fWasClean = ! _fCanvas.getContainingPanel().isDirty();
	}
	
	public String getPresentationName () {
		return "New Block";
	}
	
	public String getUndoPresentationName () {
		return "Undo " + getPresentationName();
	}

	public String getRedoPresentationName () {
		return "Redo " + getPresentationName();
	}

	public void doIt () {
		GLBlock gb = _fWorld.addBlock(_fBlock);
		_fAnimationState.initializeBlockAnimation(gb);
		// The selection is emptied first, so the new block ends up as the only one selected.
		_fCanvas.emptyTheSelection(true);
		// select the newly added block
		gb.setState(1);
		_fCanvas.selectionChanged();
	}

	public void undo() {
		// Removes by the Block object given at construction, which redo then adds again.
		_fWorld.removeBlock(_fBlock);
		if (_fWasClean)
			_fCanvas.getContainingPanel().setDirty(false);
	}

	public void redo() {
		doIt();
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
