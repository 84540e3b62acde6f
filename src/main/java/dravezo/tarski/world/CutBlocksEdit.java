/*
 * An undoable edit for cutting or clearing the blocks that are selected when the edit is built.
 * The constructor records the selection and whether the panel was clean. doit(), which redo() also
 * calls, puts the blocks on the system clipboard, removes them from the world, or both, depending
 * on the two flags. undo() re-adds the blocks and restores the clean state if there was one. The
 * edit never merges with others.
 */
package dravezo.tarski.world;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import dravezo.tarski.Block;

/**
 * The undoable edit represents the user's activity of cutting blocks.
 **/
public class CutBlocksEdit implements UndoableEdit, ClipboardOwner
{
	private Vector _fCutBlocks;
	private TarskiCanvas _fCanvas;
	private GLWorld _fWorld;
	private boolean _fPutOnClip;
	private boolean _fRemoveBlocks;
	private boolean _fWasClean;

	/**
	*	@param	putOnClip	If true, put the blocks on the clip board
	*	@param	remove	If true, remove the blocks
	**/
	public CutBlocksEdit(GLWorld world, TarskiCanvas canvas, boolean putOnClip, boolean remove)
	{
		_fCanvas = canvas;
		_fWorld = world;
		_fCutBlocks = _fWorld.getSelectedBlocks();
		_fPutOnClip = putOnClip;
		_fRemoveBlocks = remove;
		// Recorded so that undo() clears the dirty flag only if the panel was clean before the
		// cut.
		_fWasClean = ! _fCanvas.getContainingPanel().isDirty();
		
		// A null or empty selection is rejected with IllegalArgumentException.
		if ((null == _fCutBlocks) || (0 == _fCutBlocks.size()))
		{	throw new IllegalArgumentException ("0 blocks to cut: " + _fCutBlocks);
		}
	}
	
	public String getPresentationName(){
	    // For example, a cut gives "Cut Blocks" and "Undo Cut Blocks", and a clear gives "Clear
	    // Blocks".
	    return (_fPutOnClip ? "Cut" : "Clear") + " Blocks";
	}
	public String getUndoPresentationName(){
	    return "Undo " + getPresentationName();
	}
	public String getRedoPresentationName(){
	    return "Redo " + getPresentationName();
	}
	
	/**
	 * put the blocks on the clipboard and/or remove them from the world
	 **/
	public void doit()
	{	if (_fPutOnClip)
		try
		{
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(new TransferableBlocks(_fCutBlocks), this);
		}
		catch (java.lang.ClassNotFoundException eClass) { }
		
		if (_fRemoveBlocks)
		{
			Iterator i = _fCutBlocks.iterator();
			while(i.hasNext()){
				_fWorld.removeBlock( (Block)i.next() );
			}
			_fCanvas.selectionChanged();
		}
	}

	public void undo(){
		// also unselect all other blocks...
		_fCanvas.emptyTheSelection(false);
		Iterator i = _fCutBlocks.iterator();
		while(i.hasNext()){
			_fWorld.addBlock( (Block)i.next(), true );
		}
		// Tells the canvas that the selection changed after the blocks return.
		_fCanvas.selectionChanged();

		if(_fWasClean)
			_fCanvas.getContainingPanel().setDirty(false);
	}
	
	public void redo(){
		// Redo repeats both steps, so a cut puts the blocks on the clipboard again.
		doit();
	}
	public boolean isSignificant(){
		return true;
	}
	public boolean canUndo(){
		return true;
	}
	public boolean canRedo(){
		return true;
	}
	public boolean addEdit(UndoableEdit edit){
		// Returning false keeps each cut as its own step in an undo manager.
		return false;
	}
	public boolean replaceEdit(UndoableEdit edit){
		return false;
	}
	
	public void die(){}
	
	public void lostOwnership(Clipboard clipboard, Transferable contents){}
}
