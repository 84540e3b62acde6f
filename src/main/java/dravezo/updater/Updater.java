package dravezo.updater;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

import dravezo.util.Version;

/**
 * Finds out whether a newer version of the application exists, by reading the newest version
 * number from the first line of the update source URL.
 */
public class Updater {

	/**
	 * Both the connect and the read are bounded. A source that does not answer ends in the "could
	 * not be read" message instead of blocking the caller.
	 */
	private static final int TIMEOUT_MILLIS = 10000;

	private final String _fLongName;
	private final String _fVersion;

	/** An updater for the application with these names, running version version. */
	public Updater(String shortName, String longName, String version) {
		_fLongName = longName;
		_fVersion = version;
	}

	/** Says in a dialog over parent what getUpdateMessage(url) answers. */
	public void checkForUpdates(Component parent, String url) {
		JOptionPane.showMessageDialog(parent, getUpdateMessage(url), "Check for Updates",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Whether the version on the first line at url is newer than the running one, or why that
	 * cannot be told (no URL set, unreadable, no version number there).
	 */
	public String getUpdateMessage(String url) {
		// A null or blank URL means no source is set; it is not treated as a read failure.
		if (null == url || url.trim().isEmpty())
			return "No update source is set, so it cannot be told whether a newer version of "
					+ _fLongName + " exists.\nSet its URL in the Preferences.";
		String line;
		// A malformed URL raises MalformedURLException, which is an IOException, so it also gets
		// the "could not be read" message.
		try {
			URLConnection c = new URL(url.trim()).openConnection();
			c.setConnectTimeout(TIMEOUT_MILLIS);
			c.setReadTimeout(TIMEOUT_MILLIS);
			// Only the first line is read. The stream is closed even when readLine throws.
			try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
				line = r.readLine();
			}
		} catch (IOException | IllegalArgumentException e) {
			return "The update source " + url + " could not be read, so it cannot be told whether a newer version of "
					+ _fLongName + " exists.\n(" + e + ")";
		}
		// The line must hold at least one digit. An empty stream (null), a blank line or a line of
		// words does not count as a version.
		if (null == line || !line.trim().matches(".*\\d.*"))
			return "The update source " + url + " holds no version number, so it cannot be told whether a newer version of "
					+ _fLongName + " exists.";
		String newest = line.trim();
		// The message says "newer" only when the running version is strictly earlier. An equal or
		// later source version gives the "is the newest" message.
		if (new Version(_fVersion).earlier(new Version(newest)))
			return "A newer version of " + _fLongName + " exists: " + newest + " (this is " + _fVersion + ").";
		return "This version of " + _fLongName + " (" + _fVersion + ") is the newest.";
	}
}
