/*
 * Undoable edit that toggles one label on the blocks selected when it is created. doit adds the
 * label to each block lacking it and removes it from each block having it. It records block and
 * label pairs so that undo can toggle them back. It also puts back the panel's clean state if the
 * panel was not dirty before the edit.
 */
package dravezo.tarski.world;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import dravezo.tarski.Block;

public class LabelChangeEdit implements UndoableEdit {
  
  private Vector _fChangedBlocks;
  private TarskiCanvas _fCanvas;
  private GLWorld _fWorld;
  private String _fLabel;
  /**
   * Alternating entries: a Block, then the label toggled on it; undo reads them two at a time.
   */
  private Vector _fOldState;
  private boolean _fWasClean;
  private boolean _fNotify;
  
  public LabelChangeEdit(GLWorld glWorld, String label, TarskiCanvas canvas, boolean notify) {
    _fCanvas = canvas;
    _fWorld = glWorld;
    // The selection is taken once here, so redo acts on the same blocks even if the selection
    // changes later.
    _fChangedBlocks = _fWorld.getSelectedBlocks();
    _fLabel = label;
    _fWasClean = ! _fCanvas.getContainingPanel().isDirty();
    _fNotify = notify;
    _fOldState = new Vector();
    if (null == _fChangedBlocks || 0 == _fChangedBlocks.size()) {
      throw new IllegalArgumentException("0 blocks to change");
    }
  }

  public String getPresentationName() {
    return "Change Label";
  }

  public String getUndoPresentationName() {
    return "Undo " + getPresentationName();
  }

  public String getRedoPresentationName() {
    return "Redo " + getPresentationName();
  }

  public void doit() {
    _fOldState.clear();
    Iterator iter = _fChangedBlocks.iterator();
    while (iter.hasNext()) {
      Block b = (Block) iter.next();
      _fOldState.addElement(b);
      _fOldState.addElement(_fLabel);
      // The add or remove choice is made per block, so with a mixed selection, blocks lacking the
      // label gain it and those having it lose it.
      _fWorld.updateBlockLabel(b.getX(), b.getY(), !b.hasLabel(_fLabel), _fLabel, _fNotify);
    }
  }

  public void undo() {
    Iterator i = _fOldState.iterator();
    while (i.hasNext()) {
      Block b = (Block) i.next();
      String oldLabel = (String) i.next();
      // Toggling again reverses doit, because b's label set has changed since doit ran.
      _fWorld.updateBlockLabel(b.getX(), b.getY(), !b.hasLabel(oldLabel), oldLabel, _fNotify);
    }
    if (_fWasClean) {
      _fCanvas.getContainingPanel().setDirty(false);
    }
  }

  public void redo() {
    doit();
  }
  
  public void die() { }
 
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

}
