package dravezo.awt;

/**
 * Told when a selection changes.
 */
public interface SelectionListener {
	/** The selection is now <code>sel</code>. */
	public void selectionChanged(Selection sel);
}
