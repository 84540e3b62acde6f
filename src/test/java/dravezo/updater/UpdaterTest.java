package dravezo.updater;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dravezo.util.PreferencesPanel;

/** The updater's answers and the persisted update URL. */
public class UpdaterTest {

	private final Updater _fUpdater = new Updater("Tarski", "Tarski's World", "7.0.0");
	private String _fSavedURL;

	@Before
	public void keepURL() {
		_fSavedURL = java.util.prefs.Preferences.userNodeForPackage(Updater.class).get(UpdaterPreferencesModel.URL_KEY, null);
	}

	@After
	public void restoreURL() {
		new UpdaterPreferencesModel().setURL(_fSavedURL);
	}

	private String answerFor(String content) throws Exception {
		File f = File.createTempFile("version", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return _fUpdater.getUpdateMessage(f.toURI().toString());
	}

	@Test
	public void comparesWithRunningVersion() throws Exception {
		assertTrue(answerFor("7.1.0\n").startsWith("A newer version of Tarski's World exists: 7.1.0"));
		assertTrue(answerFor("6.9\n").contains("is the newest"));
		assertTrue(_fUpdater.getUpdateMessage(new File("stubs/updates/version.txt").toURI().toString())
				.contains("(7.0.0) is the newest"));
	}

	@Test
	public void saysWhyItCannotTell() throws Exception {
		assertTrue(_fUpdater.getUpdateMessage("").startsWith("No update source is set"));
		assertTrue(_fUpdater.getUpdateMessage(new File("no/such/file").toURI().toString()).contains("could not be read"));
		assertTrue(answerFor("<html>\n").contains("holds no version number"));
	}

	@Test
	public void panelStoresResetsAndRestoresDefaults() {
		UpdaterPreferencesModel m = new UpdaterPreferencesModel();
		m.setURL("file:/old");
		PreferencesPanel p = m.getPanel();
		javax.swing.JTextField field = (javax.swing.JTextField) ((java.awt.Container) ((java.awt.Container) p).getComponent(0)).getComponent(1);
		field.setText(" file:/new ");
		p.reset();
		assertEquals("file:/old", field.getText());
		field.setText(" file:/new ");
		p.store();
		assertEquals("file:/new", new UpdaterPreferencesModel().getURL());
		p.restoreDefaults();
		assertEquals("file:/new", m.getURL());
		p.store();
		assertEquals("", new UpdaterPreferencesModel().getURL());
	}
}
