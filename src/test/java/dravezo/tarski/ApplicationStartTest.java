/*
 * Starts the application once for the class, passing a saved world file, a saved sentence file and
 * a path to a file that does not exist. The tests then check the opened tabs and the resulting
 * error dialog. They also choose Help menu items by posting ActionEvents and read the title and
 * labels of each dialog that appears. closeDialog polls without limit, so each test's timeout ends
 * a wait for a dialog that never comes.
 */
package dravezo.tarski;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dravezo.tarski.sentence.SentenceController;
import dravezo.tarski.world.WorldController;
import dravezo.updater.Updater;
import dravezo.updater.UpdaterPreferencesModel;
import dravezo.zen.ui.ApplicationSkeleton;

/** The application started as Tarski.main with files, and its Help menu (needs a display). */
public class ApplicationStartTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same text writes the world file and is compared with what opened.
	 */
	private static final String WORLD = "1;1;1;1;a:2;2;2;2;b";
	private static File _fWld, _fSen;
	private static final StartedApplication _fApp = new StartedApplication();
	private static TarskiWindow _fWindow;

	@BeforeClass
	public static void start() throws Exception {
		_fWld = AgnosticTWFileParserTest.save(tmp.newFile("w.wld"), "Wld", World.fromString(WORLD).getFileOutputString(TarskiTabbable.CR), false);
		_fSen = AgnosticTWFileParserTest.save(tmp.newFile("s.sen"), "Snt", "2\rTet(a)\fCube(b)\f", false);
		// The third path is never created, so opening it fails and shows a "Could not open file"
		// dialog.
		_fWindow = _fApp.start(_fWld.getPath(), _fSen.getPath(), new File(tmp.getRoot(), "missing.wld").getPath());
	}

	@AfterClass
	public static void stop() {
		_fApp.stop();
	}

	/**
	 * Collects every non-null label text depth-first, each on a new line after the title.
	 */
	private static void labels(Component c, StringBuilder s) {
		if (c instanceof JLabel && null != ((JLabel) c).getText())
			s.append('\n').append(((JLabel) c).getText());
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				labels(k, s);
	}

	/** Waits for a dialog whose title holds title, closes it and returns its title and labels. */
	private static String closeDialog(String title) throws Exception {
		for (;;) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains(title)) {
					StringBuilder s = new StringBuilder(((JDialog) w).getTitle());
					labels(w, s);
					// The text is gathered before the dialog is disposed on the event thread.
					EventQueue.invokeAndWait(w::dispose);
					return s.toString();
				}
			Thread.sleep(50);
		}
	}

	/** Chooses label in the window's Help menu as a click does, and answers what its dialog shows. */
	private static String choose(String label, String title) throws Exception {
		// The event is posted to the system event queue as a menu click would post it. If no item
		// has that label, nothing is posted and closeDialog waits until the timeout.
		Menu help = _fWindow.getMenuBar().getHelpMenu();
		for (int i = 0; i < help.getItemCount(); i++)
			if (label.equals(help.getItem(i).getLabel()))
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
						new ActionEvent(help.getItem(i), ActionEvent.ACTION_PERFORMED, label));
		return closeDialog(title);
	}

	@Test(timeout = 60000)
	public void filesOnTheCommandLineOpenInTabs() throws Exception {
		// the files open in order, so the missing one's message comes after the others are in
		assertTrue(closeDialog("Could not open file").contains("Could not open file \"missing.wld\""));
		// If an assertion fails inside invokeAndWait, it still fails the test, wrapped in an
		// InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			WorldController wc = _fWindow.getEventManager().getWorldController();
			SentenceController sc = _fWindow.getEventManager().getSentenceController();
			assertEquals(_fWld, wc.getSelectedWorldPanel().getFile());
			assertEquals(World.fromString(WORLD), wc.getCurrentWorld());
			assertEquals(_fSen, sc.getSelectedPane().getFile());
			assertEquals("2\rTet(a)\fCube(b)\f", sc.getSelectedPane().getFileOutputString(TarskiTabbable.CR));
		});
		assertTrue(_fWindow.isVisible());
		assertTrue(_fWindow.getWindowManager().getNumWindows() > 0);
	}

	@Test(timeout = 60000)
	public void helpAboutAndUpdatesAnswer() throws Exception {
		// The Help dialog's labels give the name and version 7.0.0, followed on the next label by
		// "Exercise files: ".
		assertTrue(choose(Tarski.APP_NAME + " Help...", Tarski.APP_NAME + " Help").contains(Tarski.APP_NAME + " 7.0.0\nExercise files: "));
		assertTrue(choose("About " + Tarski.APP_NAME + "...", "About").contains(Tarski.APP_NAME + "</b><br>Version 7.0.0"));
		UpdaterPreferencesModel m = (UpdaterPreferencesModel) ApplicationSkeleton.getCurrentApplication()
				.getPreferencesManager().getPreferences(Updater.class);
		String saved = m.getURL();
		File newer = tmp.newFile(), html = tmp.newFile();
		Files.write(newer.toPath(), "7.1.0\n".getBytes("UTF-8"));
		Files.write(html.toPath(), "<html>\n".getBytes("UTF-8"));
		// Five update sources and the message each must show: a file naming 7.1.0, the stub file
		// under the working directory, an empty URL, a missing file, and a file holding HTML
		// instead of a version.
		String[][] cases = {
				{ newer.toURI().toString(), "A newer version of " + Tarski.APP_NAME + " exists: 7.1.0" },
				{ new File("stubs/updates/version.txt").toURI().toString(), "(7.0.0) is the newest" },
				{ "", "No update source is set" },
				{ new File(tmp.getRoot(), "none").toURI().toString(), "could not be read" },
				{ html.toURI().toString(), "holds no version number" } };
		try {
			for (String[] c : cases) {
				m.setURL(c[0]);
				assertTrue(c[0], choose("Check for Updates...", "Check for Updates").contains(c[1]));
			}
		} finally {
			// Puts the saved URL back even when a case fails.
			m.setURL(saved);
		}
	}
}
