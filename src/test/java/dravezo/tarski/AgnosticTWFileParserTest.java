/*
 * Saves world and sentence files and reads them back with AgnosticTWFileParser, both directly and
 * through a TarskiWindow. save writes the current layout: a header, an optional header-sum line,
 * the body and a closing sum. Other tests cover pad sentence files, files with one bit flipped or
 * the last byte cut, two older layouts, and ChecksumTW on a known string. World.writeMetaData is
 * static; only the window test sets it, and its finally block clears it.
 */
package dravezo.tarski;

import static org.junit.Assert.*;

import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dravezo.tarski.sentence.SentenceController;
import dravezo.tarski.sentence.SentencesContainer;
import dravezo.tarski.sentence.TarskiSentence;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldPanel;
import dravezo.updater.Updater;
import dravezo.util.Gestalt;
import dravezo.util.checksum.ChecksumOutputStream;
import dravezo.util.checksum.CircleShiftChecksum;
import dravezo.zen.FileHandlingInfo;
import dravezo.zen.OPHeader;
import dravezo.zen.exception.FileOfWrongTypeException;

/** Saving and opening world and sentence files, new and old format. */
public class AgnosticTWFileParserTest {
	/**
	 * The line end used both when writing bodies and in the expected file text.
	 */
	private static final char CR = TarskiTabbable.CR;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes body to f as TarskiTabbable._doSaveNoUi does, for files it cannot make without a dialog. */
	static File save(File f, String type, String body, boolean pad) throws IOException {
		// damagedFilesRefused later flips the -6 written here to break the header sum.
		OPHeader hdr = new OPHeader("7.0.0", "linux", "Linux6.1", type, new Vector<Long>(Arrays.asList(5L, -6L)), pad, false);
		ChecksumOutputStream out = new ChecksumOutputStream(new FileOutputStream(f), new CircleShiftChecksum());
		hdr.writeHeader(out);
		// At this point the sum covers just the header. A non-pad file stores it as "S<sum>" plus
		// CR before the body. Every byte written so far, that line included, feeds the final
		// "s=<sum>;".
		long sum = out.getChecksum().getValue();
		if (!pad) {
			out.write(Gestalt.StringGetBytesThrows("S" + sum));
			out.write(CR);
		}
		out.write(Gestalt.StringGetBytesThrows(body));
		out.write(CR);
		out.write(Gestalt.StringGetBytesThrows("s=" + out.getChecksum().getValue() + ";"));
		out.close();
		return f;
	}

	private static World world() {
		World w = new World();
		// The second block has an empty name, and a metadata property is set, so the round trip
		// covers unnamed blocks and metadata too.
		w.addBlock(new Block(3, 1, 2, 3, "ab"));
		w.addBlock(new Block(1, 2, 6, 6, ""));
		Properties p = new Properties();
		p.setProperty("SL", "true");
		w.setMetaData(p);
		return w;
	}

	/** A read error shows a modal dialog; the time-out turns that into a failure. */
	@Test(timeout = 30000)
	public void savedAndOpenedThroughTheWindow() throws Exception {
		Tarski t = new Tarski(Tarski.APP_NAME, Tarski.APP_NAME_SHORT, 0, new int[] { 7, 0, 0, Tarski.APP_VERS_SVN },
				Tarski.APP_MAC_CREATOR, new FileHandlingInfo(null, "", null, new String[] { null }), "0.0.0",
				false, null, null, new Updater("Tarski", Tarski.APP_NAME, "7.0.0"));
		TarskiWindow w = new TarskiWindow(t, null,
				(TarskiPreferencesModel) t.getPreferencesManager().getPreferences(Tarski.class), null);
		WorldController wc = w.getEventManager().getWorldController();
		SentenceController sc = w.getEventManager().getSentenceController();
		// Without this the SL property is not written, and the metadata assertion below would
		// fail.
		World.writeMetaData = true;
		try {
			WorldPanel wp = wc.getSelectedWorldPanel();
			wp.setContent(new TWFileContent("WldF", world()), true);
			TarskiSentence ts = (TarskiSentence) sc.getSelectedPane();
			ts.setContent(new TWFileContent("SntF", new Vector<String>(Arrays.asList("Tet(a)", "Cube(b)"))), true);
			// Each pane is saved to a fresh temp file, must then be clean, and is opened again
			// into a second tab. The checks after the loop read the selected world and sentence
			// pane.
			for (TarskiTabbable tt : new TarskiTabbable[] { wp, ts }) {
				tt.setFile(tmp.newFile());
				tt.save(w, tt.getController().getTabbedPane());
				assertFalse(tt.isDirty());
				w.installPanelForContent(w.openFile(tt.getFile(), tt.getFileTypeString()));
				assertEquals(2, tt.getController().getTabbedPane().getTabCount());
			}
			assertEquals(world(), wc.getCurrentWorld());
			assertEquals("true", wc.getCurrentWorld().getMetaData().getProperty("SL"));
			// The sentence body is the count, CR, then each sentence ended by a form feed.
			assertEquals("2\rTet(a)\fCube(b)\f", sc.getSelectedPane().getFileOutputString(CR));
		} finally {
			World.writeMetaData = false;
			// Every world tab's canvas animator is stopped before the window is disposed.
			for (int i = 0; i < wc.getTabbedPane().getTabCount(); i++)
				((WorldPanel) wc.getTabbedPane().getComponentAt(i)).getCanvas().stopAnimator();
			w.dispose();
		}
	}

	@Test
	public void sentencesRoundTripAsPad() throws Exception {
		SentenceController.sEditorFactory = new TarskiEditorFactory();
		// The second sentence holds a line break and the third is empty; both must come back
		// equal.
		Vector<String> sents = new Vector<String>(Arrays.asList("\u2200x Cube(x)", "Tet(a)\n\u2227 Small(b)", ""));
		SentencesContainer sc = new SentencesContainer(null, sents, new Font("Dialog", Font.PLAIN, 12), true, 1, null, null, null);
		// With pad set, save writes no header-sum line, and the parser reports a pad file of type
		// "SntP".
		File f = save(tmp.newFile(), "Snt", sc.getFileOutputString(CR), true);
		TWFileContent c = new AgnosticTWFileParser(f).getContent("Snt");
		assertEquals(sents, c.getContent());
		assertTrue(c.isPad());
		assertEquals("SntP", c.getHeader()._fFileType);
		try {
			new AgnosticTWFileParser(f).getContent("Wld");
			fail("a sentence file opened as a world");
		} catch (FileOfWrongTypeException e) { }
	}

	@Test
	public void damagedFilesRefused() throws Exception {
		byte[] good = Files.readAllBytes(save(tmp.newFile(), "Wld", world().getFileOutputString(CR), false).toPath());
		String text = Gestalt.StringNewInstance(good);
		// a time stamp (header sum), a block's x (body sum), the trailing ';' removed
		int[] at = { text.indexOf("-6"), text.indexOf("6 6"), good.length - 1 };
		for (int i : at) {
			byte[] bad = i == good.length - 1 ? Arrays.copyOf(good, i) : good.clone();
			if (i < bad.length)
				bad[i] ^= 1;
			File f = tmp.newFile();
			Files.write(f.toPath(), bad);
			try {
				new AgnosticTWFileParser(f).getContent(null);
				fail("damaged at " + i);
			} catch (IOException e) {
				assertTrue(e.getMessage().contains("damaged"));
			}
		}
	}

	@Test
	public void olderFormatOpens() throws Exception {
		// The older layout stores version, platform, type, a number, the checksum and then the
		// body, each ended by CR. The checksum covers version, type and number joined, without the
		// platform.
		String sum = ChecksumTW.calculateChecksum(null, "5.1SntF1234", false).toString();
		File f = tmp.newFile();
		Files.write(f.toPath(), Gestalt.StringGetBytesThrows("5.1\rmac\rSntF\r1234\r" + sum + "\r2\rTet(a)\fCube(b)\f"));
		TWFileContent c = new AgnosticTWFileParser(f).getContent(null);
		assertEquals(Arrays.asList("Tet(a)", "Cube(b)"), c.getContent());
		assertTrue(c.oldVersion());
		// A still older layout with CRLF ends and type Wrld opens as a world; its header reports
		// type "WldF".
		Files.write(f.toPath(), Gestalt.StringGetBytesThrows("4.0\r\nmac\r\nWrld\r\n1\r\n1 3\r\n4 5\r\n'c\r\n"));
		c = new AgnosticTWFileParser(f).getContent("Wld");
		assertEquals("WldF", c.getHeader()._fFileType);
		assertEquals(World.fromString("3;1;4;5;c"), c.getContent());
		// The number changes to 1235 but the old sum is kept, so the stored checksum no longer
		// matches and opening must throw.
		Files.write(f.toPath(), Gestalt.StringGetBytesThrows("5.1\rmac\rSntF\r1235\r" + sum + "\r0\r"));
		try {
			new AgnosticTWFileParser(f).getContent(null);
			fail("old checksum not checked");
		} catch (IOException e) { }
	}

	/**
	 * The three values add up to 190 + 123 + 90 = 403, printed after the prefix S.
	 */
	@Test
	public void checksumTWOfKnownString() {
		// 'A' (65) shift 0: ~65 & 255 = 190; 'B' (66) shift 1: ~132 & 255 = 123;
		// 'é' (233) shift 2: ~((932) ^ 1) & 255 = 90
		assertEquals("S403", ChecksumTW.calculateChecksum(null, "AB\u00e9", false).toString());
	}
}
