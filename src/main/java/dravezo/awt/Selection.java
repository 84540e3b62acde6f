package dravezo.awt;

/**
 * A selection in an editor or a world: what an edit command would act on.
 */
public interface Selection {
	/** True if nothing is selected. */
	public boolean isEmpty();

	/** True if everything is selected. */
	public boolean isEverything();

	/** The selected objects. */
	public Object getSelection();
}
