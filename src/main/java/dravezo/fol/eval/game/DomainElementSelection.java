package dravezo.fol.eval.game;

import java.util.Vector;

/**
 * A selection of domain elements, as sent by a DomainElementSelector to its observers.
 */
public interface DomainElementSelection {
	/**
	 * The selected domain elements.
	 */
	public Vector getSelectedElements();
}
