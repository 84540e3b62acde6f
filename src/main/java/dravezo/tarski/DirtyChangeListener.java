package dravezo.tarski;

/**
 * Told when a document gains or loses unsaved changes.
 */
public interface DirtyChangeListener {

	/** src now has (dirty true) or no longer has unsaved changes. */
	void dirtyChanged(Object src, boolean dirty);
}
