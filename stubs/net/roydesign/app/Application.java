// Stand-in for the Mac application-integration library (net.roydesign), which is not served:
// only the members this program calls.
package net.roydesign.app;

/**
 * The running application, a named singleton.
 */
public class Application {

	private static final Application _fInstance = new Application();

	private String _fName;

	private Application() {}

	/** The one instance. */
	public static Application getInstance() {
		return _fInstance;
	}

	/** The application's name, or null when none is set. */
	public String getName() {
		return _fName;
	}

	/** Sets the application's name. */
	public void setName(String name) {
		_fName = name;
	}
}
