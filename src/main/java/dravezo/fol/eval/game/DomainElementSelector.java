package dravezo.fol.eval.game;

import java.util.Iterator;
import java.util.Observable;

/**
 * A view in which the user picks domain elements. Observers are sent a DomainElementSelection
 * whenever the selection changes.
 */
public abstract class DomainElementSelector extends Observable {
	/**
	 * Empties the selection.
	 */
	public abstract void deselectAll();

	/**
	 * Lets the user select elements but not change them.
	 */
	public abstract void setSelectOnly();

	/**
	 * Lets the user neither select nor change elements.
	 */
	public abstract void setNoSelectOrEdit();

	/**
	 * Iterates over every element that could be selected.
	 */
	public abstract Iterator getIteratorOverAllPossible();
}
