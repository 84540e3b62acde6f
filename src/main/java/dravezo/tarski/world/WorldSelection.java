package dravezo.tarski.world;

import java.util.Vector;

import dravezo.awt.Selection;
import dravezo.fol.eval.game.DomainElementSelection;

/**
 * Holds a selection of blocks together with the names used in assignments. The vectors passed in
 * are stored, not copied, so later changes to them show through this object.
 */
public class WorldSelection implements DomainElementSelection, Selection {
    //===========//
    // Data
    //===========//
    private Vector _fBlocks;
    private Vector _fUsedNames;
    private boolean _fEverythingSelected;

    /**
     * Creates a object which stores a selection,
     * which is a list of blocks, as well as the
     * Names that have been used in the name assignments
     * along with whether or not this selection is the
     * current selection (that is, everything in the world)
     */
    public WorldSelection(Vector blocks, Vector usedNames,
                          boolean everythingSelected) {
        _fBlocks = blocks;
        _fUsedNames = usedNames;
        _fEverythingSelected = everythingSelected;
    }

    /**
     * Same vector as getBlocks and getSelection, returned under the DomainElementSelection
     * interface.
     */
    public Vector getSelectedElements() {
        return this.getBlocks();
    }

    public int size() {
        return _fBlocks.size();
    }

    /**
     * Retrieves the objects selected.
     */
    public Object getSelection() {
        return _fBlocks;
    }

    /**
     * Retrieves the blocks selected.
     */
    public Vector getBlocks() {
        return _fBlocks;
    }

    /**
     * Retrieves the used names from selection.
     */
    public Vector getUsedNames() {
        return _fUsedNames;
    }

    /**
     * returns true if everything in the world is selected.
     */
    public boolean isEverything() {
        // Reports the flag given at construction; it is not checked against the block list.
        return _fEverythingSelected;
    }

    /**
     * Checks whether the selection retrieved is empty.
     */
    public boolean isEmpty() {
        return 0 == _fBlocks.size();
    }

    /**
     * One line for each block, each followed by a newline; an empty selection gives an empty
     * string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < _fBlocks.size(); i++) {
            sb.append(_fBlocks.elementAt(i).toString());
            sb.append("\n");
        }
        return sb.toString();
    }
}
