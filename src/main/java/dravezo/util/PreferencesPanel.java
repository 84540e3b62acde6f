package dravezo.util;

/**
 * A panel that edits a preferences model; the Preferences dialog calls these for its buttons.
 */
public interface PreferencesPanel {

	/** OK: writes the edited values to the model. */
	void store();

	/** Applies the edited values without closing the dialog. */
	void apply();

	/** Cancel: puts the stored values back into the panel. */
	void reset();

	/** Defaults: puts the default values into the panel (stored only by OK). */
	void restoreDefaults();
}
