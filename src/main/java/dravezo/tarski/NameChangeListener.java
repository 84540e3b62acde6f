package dravezo.tarski;

/**
 * Told when a document's name changes.
 */
public interface NameChangeListener {

	/** src is now called name. */
	void nameChanged(Object src, String name);
}
