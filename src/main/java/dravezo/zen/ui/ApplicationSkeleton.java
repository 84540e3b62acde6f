package dravezo.zen.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import net.roydesign.app.Application;
import net.roydesign.app.QuitMenuItem;

import dravezo.awt.OPSplashScreen;
import dravezo.updater.Updater;
import dravezo.updater.UpdaterPreferencesModel;
import dravezo.util.DefaultPreferencesModel;
import dravezo.util.EventQueueInvokeAndWaitWrapper;
import dravezo.util.FilePathOpenHandler;
import dravezo.util.OPPlatformInfo;
import dravezo.util.PreferencesPanel;
import dravezo.util.Version;
import dravezo.zen.FileHandlingInfo;

/**
 * Base of an application: its identity and version, its preferences, the splash screen, start-up
 * with the file arguments, and the items every window's menus share (Quit, Preferences, Help,
 * About, Check for Updates).
 */
public abstract class ApplicationSkeleton {

	/** Title of the File menu. */
	public static final String FILE_MENU_TITLE = "File";
	/** Title of the Help menu. */
	public static final String HELP_MENU_TITLE = "Help";
	/** Label of the Quit item. */
	public static final String QUIT_MENU_ITEM_TITLE = "Quit";
	/** How long the splash stays after the first window has appeared. */
	public static final int SPLASH_MILLIS = 2500;

	/**
	 * The last application constructed; it is set in the constructor before the splash appears.
	 */
	private static ApplicationSkeleton _fCurrentApplication;
	/**
	 * Filled by newInvocation before the constructor runs, so init sees the arguments.
	 */
	private static String[] _fArgv = new String[0];

	private final String _fLongName;
	private final int[] _fVers;
	private final URL _fSplashURL;
	private final Updater _fUpdater;
	private final PreferencesManager _fPreferencesManager = new PreferencesManager();
	private OPSplashScreen _fSplashScreen;
	private ApplicationFrameManager _fFrameManager;
	private FilePathOpenHandler _fFileOpenHandler;

	/**
	 * Becomes the current application, registers its own preferences under ApplicationSkeleton.class
	 * and shows the splash (when splashURL is given). The version number is vers {major, minor,
	 * revision, build}; shortName, buildRelease, creator, fhi, versionString and isEncoder are not
	 * needed here.
	 */
	protected ApplicationSkeleton(String longName, String shortName, int buildRelease, int[] vers,
			String creator, FileHandlingInfo fhi, String versionString, boolean isEncoder,
			URL splashURL, Updater updater) {
		_fLongName = longName;
		// Copied, so later changes to the caller's array do not alter the version shown.
		_fVers = vers.clone();
		_fSplashURL = splashURL;
		_fUpdater = updater;
		_fCurrentApplication = this;
		// Registered first, so it leads the dialog's order. Its getPanel returns null, so it adds
		// no tab.
		_fPreferencesManager.addPreferences(ApplicationSkeleton.class, new DefaultPreferencesModel());
		// No splash in a headless environment.
		if (null != splashURL && !GraphicsEnvironment.isHeadless()) {
			// Called during construction, so getVersionTextLocation must not depend on subclass
			// fields, which are not yet set.
			final Point textLocation = getVersionTextLocation();
			// Waits so _fSplashScreen is set before the constructor returns and init can dispose
			// of it.
			new EventQueueInvokeAndWaitWrapper().invokeAndWait(new Runnable() {
				public void run() {
					_fSplashScreen = new OPSplashScreen(_fSplashURL, "Version " + getVersionNumber(), textLocation);
					_fSplashScreen.setVisible(true);
				}
			});
		}
	}

	/** Starts the application appClass, whose public no-argument constructor builds it; argv are files to open. */
	public static void newInvocation(Class<? extends ApplicationSkeleton> appClass, String[] argv) {
		// Null becomes no files. The copy keeps later changes to argv out.
		_fArgv = null == argv ? new String[0] : argv.clone();
		try {
			// Needs a public no-argument constructor. Any failure prints and exits with status 1.
			appClass.getConstructor().newInstance();
		} catch (InvocationTargetException e) {
			// Prints the exception the constructor threw, not its reflective wrapper.
			e.getCause().printStackTrace();
			System.exit(1);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/** The number in a version-control keyword such as "$Revision: 13402 $", or 0 when it has none. */
	protected static int sExtractSvnRevisionNumber(String keyword) {
		// Every non-digit is dropped: "$Revision: 13402 $" gives 13402. No digits, or more than an
		// int holds, gives 0.
		String digits = null == keyword ? "" : keyword.replaceAll("\\D", "");
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The application last built. */
	public static ApplicationSkeleton getCurrentApplication() {
		return _fCurrentApplication;
	}

	/** Icon of the program's dialogs. */
	public static URL getDialogIconURL() {
		return ApplicationSkeleton.class.getResource("images/DialogIcon.png");
	}

	/** Icon of the program's windows. */
	public static URL getFrameIconURL() {
		return ApplicationSkeleton.class.getResource("images/FrameIcon.png");
	}

	/**
	 * Sets up start-up: keeps frameMgr, makes the first window, and hands the file arguments
	 * (and, on macOS, the system's open requests) to fileOpenListener once appReady says so.
	 */
	protected void init(ApplicationFrameManager frameMgr, ActionListener fileOpenListener,
			FilePathOpenHandler.AppReady appReady) {
		_fFrameManager = frameMgr;
		_fFileOpenHandler = new FilePathOpenHandler(fileOpenListener, appReady);
		// Handlers are installed before the first window, so system open requests made during
		// start-up are queued too.
		if (OPPlatformInfo.isOSMac() && Desktop.isDesktopSupported())
			_installMacHandlers(Desktop.getDesktop());
		// The first window is made before the arguments are queued. Paths reach the listener only
		// once appReady says so.
		frameMgr.getNewFrame(this, true);
		for (String path : _fArgv)
			_fFileOpenHandler.openPath(path);
		if (null != _fSplashScreen)
			_fSplashScreen.disposeAfter(SPLASH_MILLIS);
	}

	private void _installMacHandlers(Desktop d) {
		// System open requests take the same queue as command-line paths and are kept in order
		// with them.
		d.setOpenFileHandler(e -> { for (File f : e.getFiles()) _fFileOpenHandler.openFile(f); });
		d.setAboutHandler(e -> doAbout());
		d.setPreferencesHandler(e -> doPreferences());
		// The system quit waits for one answer: performQuit or cancelQuit must be called on every
		// path.
		d.setQuitHandler((e, response) -> {
			if (_fFrameManager.doQuit(this))
				response.performQuit();
			else
				response.cancelQuit();
		});
	}

	/** Where the version text is drawn on the splash image. */
	public abstract Point getVersionTextLocation();

	/** The folder of the exercise files, shown by Help. */
	public abstract String getExerciseFileLocation();

	/** The copyright line shown by About, or null for none. */
	public String getCopyright() {
		return null;
	}

	/** The preferences models of the application, by key class. */
	public PreferencesManager getPreferencesManager() {
		return _fPreferencesManager;
	}

	/** The application's full name. */
	public String getLongName() {
		return _fLongName;
	}

	/** "major.minor.revision", e.g. "7.0.0". */
	public String getVersionNumber() {
		// The build number is left out. vers must reach INDEX_REV, or this throws.
		return _fVers[Version.INDEX_MAJOR] + "." + _fVers[Version.INDEX_MINOR] + "." + _fVers[Version.INDEX_REV];
	}

	/** The long name followed by the version number. */
	public String getApplicationNameWithVersion() {
		return _fLongName + " " + getVersionNumber();
	}

	/** The application singleton of the platform integration. */
	public Application getApplicationSingleton() {
		return Application.getInstance();
	}

	/** The splash screen, or null when there is none. */
	public OPSplashScreen getSplashScreen() {
		return _fSplashScreen;
	}

	// **** menus ****

	/** Makes the File menu, adds it to menuBar and returns it. */
	public Menu getFileMenu(MenuBar menuBar) {
		return menuBar.add(new Menu(FILE_MENU_TITLE));
	}

	/** Ends the File menu with Quit, except on macOS, where the system supplies it. */
	public void addQuitMenuItem(MenuBar menuBar) {
		if (QuitMenuItem.isAutomaticallyPresent())
			return;
		// Makes the File menu when the bar has none.
		Menu file = _findMenu(menuBar, FILE_MENU_TITLE);
		file.addSeparator();
		file.add(_newItem(QUIT_MENU_ITEM_TITLE, KeyEvent.VK_Q, e -> doQuit()));
	}

	/** Adds Preferences... to the File menu, just before Quit. */
	public void addPreferencesMenuItem(MenuBar menuBar) {
		Menu file = _findMenu(menuBar, FILE_MENU_TITLE);
		// Without a Quit item the new item goes at the end. With more than one, the last wins.
		int at = file.getItemCount();
		for (int i = 0; i < file.getItemCount(); i++) {
			if (QUIT_MENU_ITEM_TITLE.equals(file.getItem(i).getLabel()))
				at = i;
		}
		file.insert(_newItem("Preferences...", 0, e -> doPreferences()), at);
	}

	/** Adds the Help item to the Help menu. */
	public void addHelpMenuItem(MenuBar menuBar) {
		_helpMenu(menuBar).add(_newItem(_fLongName + " Help...", 0, e -> doHelp()));
	}

	/** Adds the About item to the Help menu. */
	public void addAboutMenuItem(MenuBar menuBar) {
		_helpMenu(menuBar).add(_newItem("About " + _fLongName + "...", 0, e -> doAbout()));
	}

	/** Adds Check for Updates... to the Help menu. */
	public void addUpdateMenuItem(MenuBar menuBar) {
		_helpMenu(menuBar).add(_newItem("Check for Updates...", 0, e -> doUpdate()));
	}

	private static Menu _findMenu(MenuBar menuBar, String title) {
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			if (title.equals(menuBar.getMenu(i).getLabel()))
				return menuBar.getMenu(i);
		}
		return menuBar.add(new Menu(title));
	}

	private static Menu _helpMenu(MenuBar menuBar) {
		if (null == menuBar.getHelpMenu())
			menuBar.setHelpMenu(new Menu(HELP_MENU_TITLE));
		return menuBar.getHelpMenu();
	}

	/** A menu item running al, with the shortcut key (0 for none). */
	private static MenuItem _newItem(String label, int key, ActionListener al) {
		// A MenuShortcut uses the platform's menu key, Command on the Mac and Control elsewhere.
		MenuItem item = 0 == key ? new MenuItem(label) : new MenuItem(label, new MenuShortcut(key));
		item.addActionListener(al);
		return item;
	}

	// **** the items' actions ****

	/** Asks every window about unsaved work, then exits unless the user cancelled. */
	public void doQuit() {
		// Before init there is no frame manager, so the program exits without asking.
		if (null == _fFrameManager || _fFrameManager.doQuit(this))
			System.exit(0);
	}

	/**
	 * Shows a dialog with the panel of every registered model that has one.
	 * OK stores the panels and saves the models, Cancel resets the panels, Defaults restores the
	 * defaults in the panels.
	 */
	public void doPreferences() {
		// Modal, so setVisible below blocks until a button closes it. With no current frame the
		// dialog has no owner.
		final JDialog dlg = new JDialog(_currentFrame(), _fLongName + " Preferences", true);
		final List<PreferencesPanel> panels = new ArrayList<PreferencesPanel>();
		final List<DefaultPreferencesModel> models = new ArrayList<DefaultPreferencesModel>();
		JTabbedPane tabs = new JTabbedPane();
		for (Map.Entry<Class<?>, DefaultPreferencesModel> e : _fPreferencesManager.getAllPreferences().entrySet()) {
			PreferencesPanel p = e.getValue().getPanel();
			// Models without a panel are skipped. panels and models grow together, so index i of
			// each belongs to the same entry.
			if (null == p)
				continue;
			panels.add(p);
			models.add(e.getValue());
			// The tab title is the key class's simple name. Every panel must be a Component.
			tabs.addTab(e.getKey().getSimpleName(), (Component) p);
		}
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String cmd = ae.getActionCommand();
				for (PreferencesPanel p : panels) {
					// The action command is the button's label.
					if ("OK".equals(cmd))
						p.store();
					else if ("Cancel".equals(cmd))
						p.reset();
					else
						p.restoreDefaults();
				}
				// Saved only after every panel has stored its values.
				if ("OK".equals(cmd))
					_save(models);
				// Defaults keeps the dialog open, so the defaults are kept by OK or dropped by
				// Cancel.
				if (!"Defaults".equals(cmd))
					dlg.dispose();
			}
		};
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (String label : new String[] { "Defaults", "Cancel", "OK" }) {
			JButton b = new JButton(label);
			b.addActionListener(al);
			buttons.add(b);
			// Each pass replaces the default button, so the last one, OK, answers Enter.
			dlg.getRootPane().setDefaultButton(b);
		}
		dlg.getContentPane().add(tabs, BorderLayout.CENTER);
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		dlg.pack();
		dlg.setLocationRelativeTo(_currentFrame());
		dlg.setVisible(true);
	}

	private static void _save(List<DefaultPreferencesModel> models) {
		for (DefaultPreferencesModel m : models)
			m.save();
		try {
			// Flushing the root as well writes every node, including those of models not in the
			// dialog.
			Preferences.userRoot().flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	/** Shows the name, the version and the folder of the exercise files. */
	public void doHelp() {
		JOptionPane.showMessageDialog(_currentFrame(),
				getApplicationNameWithVersion() + "\n\nExercise files: " + getExerciseFileLocation(),
				_fLongName + " Help", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getDialogIconURL()));
	}

	/** Shows the splash image with the name, version and copyright. */
	public void doAbout() {
		// The build appears only when vers has an element at INDEX_BUILD.
		String build = _fVers.length > Version.INDEX_BUILD ? " (build " + _fVers[Version.INDEX_BUILD] + ")" : "";
		String copyright = null == getCopyright() ? "" : "<br>Copyright \u00a9 " + getCopyright();
		JLabel text = new JLabel("<html><center><b>" + _fLongName + "</b><br>Version " + getVersionNumber()
				+ build + copyright + "</center></html>", SwingConstants.CENTER);
		if (null != _fSplashURL) {
			text.setIcon(new ImageIcon(_fSplashURL));
			text.setVerticalTextPosition(SwingConstants.BOTTOM);
			text.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		JOptionPane.showMessageDialog(_currentFrame(), text, "About " + _fLongName, JOptionPane.PLAIN_MESSAGE);
	}

	/** Asks the updater, with the URL of the UpdaterPreferencesModel registered under Updater.class. */
	public void doUpdate() {
		// With nothing registered, or a model of another type, the URL is null and the updater
		// reports that no source is set.
		DefaultPreferencesModel m = _fPreferencesManager.getPreferences(Updater.class);
		_fUpdater.checkForUpdates(_currentFrame(),
				m instanceof UpdaterPreferencesModel ? ((UpdaterPreferencesModel) m).getURL() : null);
	}

	private Frame _currentFrame() {
		return null == _fFrameManager ? null : _fFrameManager.getCurrentFrame(this);
	}

	/**
	 * The preferences models of an application, each under a key class, in the order added.
	 */
	public static class PreferencesManager {

		/**
		 * LinkedHashMap keeps the order of first insertion, which is the tab order. Replacing a
		 * model keeps its key's place.
		 */
		private final Map<Class<?>, DefaultPreferencesModel> _fModels = new LinkedHashMap<Class<?>, DefaultPreferencesModel>();

		/** Registers model under key, replacing any model there. */
		public void addPreferences(Class<?> key, DefaultPreferencesModel model) {
			_fModels.put(key, model);
		}

		/** The model registered under key, or null. */
		public DefaultPreferencesModel getPreferences(Class<?> key) {
			return _fModels.get(key);
		}

		/** All models by key, in the order added. */
		public Map<Class<?>, DefaultPreferencesModel> getAllPreferences() {
			// A read-only view; later registrations show through it.
			return Collections.unmodifiableMap(_fModels);
		}
	}
}
