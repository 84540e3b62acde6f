/*
 * Performs a drag of ghost blocks across the board as one undoable step. Each ghost gives a start
 * square and a target square; doit removes the block when there is no usable target, and otherwise
 * either adds a clone at the target or moves the block there. Each effect is logged in one of
 * three vectors: removed blocks, new copies, and start/end pairs of moves. undo reverses those
 * logs and restores the panel's clean flag if the panel was clean when the edit was built.
 */
package dravezo.tarski.world;

import java.awt.Point;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import dravezo.tarski.Block;
import dravezo.tarski.World;

public class MoveBlocksEdit implements UndoableEdit {

	/**
	 * Shallow clone made in the constructor, so later changes to the caller's vector do not change
	 * which ghosts doit replays.
	 */
	private Vector _fGhostBlocks;
	private TarskiCanvas _fCanvas;
	private GLWorld _fWorld;
	/**
	 * When true, doit adds a clone at the target and leaves the original block where it was.
	 */
	private boolean _fIsCopy;
	/**
	 * Set only when a world call reports success; undo does nothing at all while this is false.
	 */
	private boolean _fMovedSomething = false;
	/**
	 * Read once at construction; undo sets the panel back to clean only when this is true.
	 */
	private boolean _fWasClean;
	private boolean _fNotify = false;
	private Vector _fRemovedBlocks = new Vector();
	private Vector _fNewBlocks = new Vector();
	/**
	 * Flat list of pairs, start point then end point, for each move that succeeded; undo reads it
	 * two items at a time from the end.
	 */
	private Vector _fMovedBlocks = new Vector();
	
	public MoveBlocksEdit(Vector ghosts, GLWorld w, 
				boolean copy, TarskiCanvas canvas,
				boolean notify) {
		_fCanvas = canvas;
		_fWorld = w;
		_fGhostBlocks = (Vector)ghosts.clone();
		_fIsCopy = copy;
		_fNotify = notify;
		_fWasClean = ! _fCanvas.getContainingPanel().isDirty();
}

	public String getPresentationName () {
		return _fIsCopy ? "Copy Blocks" : "Move Blocks";
	}
	
	public String getUndoPresentationName () {
		return "Undo " + getPresentationName();
	}
	
	public String getRedoPresentationName () {
		return "Redo " + getPresentationName();
	}
	
	public void doit () {
		Block b;
		Point posStart, posEnd;
		World w = _fWorld.getWorld();
		AbstractGhostBlock gb;

		for (Iterator iter = _fGhostBlocks.iterator();
			iter.hasNext(); ) {
			// A ghost whose start square holds no block is skipped and leaves no record.
			gb = (AbstractGhostBlock) iter.next();
			posStart = gb.getPosition();
			posEnd = gb.getBlockPositionOnBoard();
			b = w.getBlockByPosition(posStart.x,
						posStart.y);
			if (null == b) continue;
			// An unknown target is handled the same as no target, so the block is removed from the
			// world.
			if (TarskiCanvas.isUnknownPosition(posEnd)) posEnd = null;
			if (posEnd == null) {
				if (_fWorld.removeBlock(b)) {
					_fRemovedBlocks.addElement(b);
					_fMovedSomething = true;
				}
				continue;
			}
			// When the target is not available the ghost is silently ignored, and nothing is
			// recorded for it.
			if (_fWorld.isPositionAvailable(posStart.x,
					posStart.y, posEnd.x, posEnd.y)) {
				if (_fIsCopy) {
					Block newB;
					// The clone is placed at the target before it is added; a null GLBlock means
					// the add failed, so nothing is recorded.
					newB = _fWorld.cloneBlock(b);
					newB.setPosition(posEnd.x, 
								posEnd.y);
					GLBlock newGLB = _fWorld.addBlock(newB);
					if (null != newGLB) {
						_fNewBlocks.addElement(newGLB.getBlock());
						_fMovedSomething = true;
					}
				} else {
				   if (_fWorld.updateBlockPosition(posStart.x, 
						      posStart.y,
						      posEnd.x, 
						      posEnd.y,
						      _fNotify)) {
					// Example: a move from (1,2) to (3,4) appends (1,2) and then (3,4).
					_fMovedBlocks.addElement(posStart);
					_fMovedBlocks.addElement(posEnd);
					_fMovedSomething = true;
				    }
				}
			}
		}
	}

	public void undo() {
		if (! _fMovedSomething) return;
		// Removed blocks are put back first, then the copies are taken out, then the moves are
		// reversed.
		for (Iterator iter = _fRemovedBlocks.iterator();
			iter.hasNext(); ) {
			_fWorld.addBlock((Block)iter.next());
					}
		for (Iterator iter = _fNewBlocks.iterator();
			iter.hasNext(); ) {
			_fWorld.removeBlock((Block)iter.next());
					}	
		for (ListIterator iter = _fMovedBlocks.listIterator(_fMovedBlocks.size());
			iter.hasPrevious(); ) {
			Point end = (Point) iter.previous();
			Point start = (Point) iter.previous();
			// Replays each recorded move backwards, from end to start, the last move first: a
			// block may have moved into the square that an earlier one left.
			_fWorld.updateBlockPosition(end.x, end.y, 
							start.x, start.y, _fNotify);
		}
		if (_fWasClean)
			_fCanvas.getContainingPanel().setDirty(false);
	}
	
	public void redo() {
		// doit records the moves again; the old record would make undo replay each move twice.
		_fMovedBlocks.clear();
		doit();
	}

	/**
	 * Tells the caller whether the drag changed the world at all.
	 */
	public boolean moveSuccessful() {
		return _fMovedSomething;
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
	
	/**
	 * Returning false keeps each move a separate entry that an UndoManager never merges with a
	 * neighbouring edit.
	 */
	public boolean addEdit(UndoableEdit edit) {
		return false;
	}

	public boolean replaceEdit(UndoableEdit edit) {
		return false;
	}
	
	public void die() {
	}

}
