package dravezo.updater;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import dravezo.util.DefaultPreferencesModel;
import dravezo.util.DefaultPreferencesPanel;
import dravezo.util.PreferencesPanel;

/**
 * The update settings: the URL of the update source, a file whose first line is the newest
 * version number (setting "updater.url", empty by default).
 */
public class UpdaterPreferencesModel extends DefaultPreferencesModel {

	/** Key of the update source URL. */
	public static final String URL_KEY = "updater.url";
	/** The update source URL when none is set. */
	public static final String DEFAULT_URL = "";

	/** The update source URL; empty when none is set. */
	public String getURL() {
		// With the empty default, Updater answers that no update source is set.
		return get(URL_KEY, DEFAULT_URL);
	}

	/** Sets the update source URL. */
	public void setURL(String url) {
		put(URL_KEY, url);
	}

	/** A panel with a text field for the URL. */
	@Override
	public PreferencesPanel getPanel() {
		return new UpdaterPreferencesPanel();
	}

	/** Edits the URL in a text field; the model changes only on store. */
	private class UpdaterPreferencesPanel extends DefaultPreferencesPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * The field is filled once, when the panel is made. getPanel makes a new panel each time,
		 * so each dialog starts from the stored URL.
		 */
		private final JTextField _fField = new JTextField(getURL(), 40);

		UpdaterPreferencesPanel() {
			super();
			setLayout(new BorderLayout());
			JPanel box = new JPanel(new BorderLayout(6, 6));
			box.setBorder(BorderFactory.createTitledBorder("Check for Updates"));
			box.add(new JLabel("Update source URL (its first line is the newest version number):"), BorderLayout.NORTH);
			box.add(_fField, BorderLayout.CENTER);
			add(box, BorderLayout.NORTH);
		}

		public void store() {
			// The text is stored trimmed. An empty field stores the empty string, because put
			// removes the key only for null.
			setURL(_fField.getText().trim());
		}

		public void reset() {
			_fField.setText(getURL());
		}

		public void restoreDefaults() {
			// Only the field changes here; the stored URL changes only when store runs.
			_fField.setText(DEFAULT_URL);
		}
	}
}
