// Stand-in for the Mac application-integration library (net.roydesign), which is not served:
// only the members this program calls.
package net.roydesign.app;

/**
 * The Quit item of the application menu.
 */
public class QuitMenuItem {

	private QuitMenuItem() {}

	/** True where the system supplies Quit in the application menu: only on macOS. */
	public static boolean isAutomaticallyPresent() {
		return System.getProperty("os.name", "").startsWith("Mac");
	}
}
