package dravezo.util;

import javax.swing.JPanel;

/**
 * Base of the Swing panels that edit a preferences model.
 */
public abstract class DefaultPreferencesPanel extends JPanel implements PreferencesPanel {

	/**
	 * JPanel is Serializable, so the id is fixed here.
	 */
	private static final long serialVersionUID = 1L;

	/** Does nothing: values take effect when stored. */
	public void apply() {
	}
}
