package dravezo.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * Settings kept in the user preferences node of the model's package; subclasses add their own
 * settings and the panel that edits them.
 */
public class DefaultPreferencesModel {

	/** Key of the folder that the Save As dialog proposes. */
	public static final String INITIAL_SAVE_DIRECTORY_KEY = "initialSaveDirectory";

	private Preferences _fNode;

	/** Uses the user node of this object's package; without access to it nothing is kept. */
	public DefaultPreferencesModel() {
		try {
			// The node follows getClass(), not this class. A subclass in another package, such as
			// dravezo.updater, uses that package's node, and models of one package share keys.
			_fNode = Preferences.userNodeForPackage(getClass());
		} catch (SecurityException e) {
			// Without a node, get returns the defaults and put, save and listener registration do
			// nothing.
			_fNode = null;
		}
	}

	/** The panel that edits these settings, or null when there is nothing to edit. */
	public PreferencesPanel getPanel() {
		return null;
	}

	/** Writes the settings to the backing store. */
	public void save() {
		try {
			if (null != _fNode)
				_fNode.flush();
		} catch (BackingStoreException e) {
			// A failed flush is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/** Tells l about every change of these settings. */
	public void addPreferenceChangeListener(PreferenceChangeListener l) {
		if (null != _fNode)
			_fNode.addPreferenceChangeListener(l);
	}

	/** The folder the Save As dialog starts in, or null when none is set. */
	public String initialSaveDirectory() {
		return get(INITIAL_SAVE_DIRECTORY_KEY, null);
	}

	/** Sets the folder the Save As dialog starts in; null clears it. */
	public void setInitialSaveDirectory(String dir) {
		put(INITIAL_SAVE_DIRECTORY_KEY, dir);
	}

	/** The stored value of key, or def. */
	protected String get(String key, String def) {
		return null == _fNode ? def : _fNode.get(key, def);
	}

	/** Stores value under key; null removes the key. */
	protected void put(String key, String value) {
		if (null == _fNode)
			return;
		// Preferences.put rejects a null value, so null is turned into a removal.
		if (null == value)
			_fNode.remove(key);
		else
			_fNode.put(key, value);
	}
}
