/*
 * Checks SentencesContainer on its own and inside a TarskiWindow. It covers marks after Verify All
 * and after edits, undo and redo of adds, typing, clearing and deletes, symbol insertion at the
 * caret, the Edit menu's enabled items, focus across undo, and the limit on sentences.
 * SentenceController's static editor factory is set once before the tests.
 */
package dravezo.tarski.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.Timer;
import javax.swing.text.Document;

import org.junit.BeforeClass;
import org.junit.Test;

import dravezo.awt.OPUndoManager;
import dravezo.awt.SmartEditMenu;
import dravezo.sentential.SententialEditor;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.tarski.Tarski;
import dravezo.tarski.TarskiEditorFactory;
import dravezo.tarski.TarskiPreferencesModel;
import dravezo.tarski.TarskiWindow;
import dravezo.tarski.World;
import dravezo.tarski.world.WorldPanel;
import dravezo.updater.Updater;
import dravezo.zen.FileHandlingInfo;

public class SentencesContainerTest {
	private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

	@BeforeClass
	public static void factory() {
		SentenceController.sEditorFactory = new TarskiEditorFactory();
	}

	private static SentencesContainer container(OPUndoManager um, SmartEditMenu sem, String... sents) {
		return new SentencesContainer(null, new Vector<String>(Arrays.asList(sents)), FONT, true, 1,
				um, sem, null);
	}

	/**
	 * Writes _ for an empty mark, so each sentence keeps its position in the string.
	 */
	private static String marks(SentencesContainer sc) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sc.getComponentCount(); i++) {
			String m = sc.getPanelAt(i)._fEvaluationLabel.getText();
			sb.append(m.isEmpty() ? "_" : m);
		}
		return sb.toString();
	}

	/** Verify All marks each sentence; editing the text or the world clears the marks. */
	@Test
	public void verifyAllMarksSentences() throws Exception {
		SentencesContainer sc = container(null, null, "Tet(a)", "Cube(a) \u2228 Dodec(b)",
				"\u2200x Tet(x)", "Tet(x)", "Tet(a) \u2227", "Tet(c)", "Owns(a, b)");
		// Read as in the evaluator test, a is a small tet and b a medium cube.
		World w = World.fromString("1;1;1;1;a:2;2;2;2;b");
		sc.verify(w, false, true);
		// The marks in order: T for Tet(a); F for Cube(a) ∨ Dodec(b); F for ∀x Tet(x), since b is
		// a cube; * for the free x and for the unfinished conjunction; + for the unknown name c
		// and for the unknown predicate Owns.
		assertEquals("TFF**++", marks(sc));
		Document doc = sc.getPanelAt(0).getTextEditor().getDocument();
		doc.insertString(doc.getLength(), " \u2227 Cube(b)", null);
		// Editing the first sentence clears only that sentence's mark.
		assertEquals("_FF**++", marks(sc));
		sc.verify(w, false, true);
		assertEquals("TFF**++", marks(sc));
		sc.worldIsEdited(w);
		// Editing the world clears every mark.
		assertEquals("_______", marks(sc));
		sc.verify(new World(), false, true);
		// Against an empty world the first sentence gets +.
		assertEquals("+", marks(sc).substring(0, 1));
	}

	/** Adding and typing are undone and redone; a symbol goes in at the caret; the Edit menu follows. */
	@Test
	public void undoRedoAndEditMenu() throws Exception {
		SmartEditMenu sem = new SmartEditMenu("Edit", (ActionListener) null,
				new ArrayList<java.awt.MenuShortcut>());
		OPUndoManager um = new OPUndoManager(sem);
		SentencesContainer sc = container(um, sem, "Tet(a)");
		um.undo();
		// Adds a sentence after the first; Undo then removes it and Redo puts it back.
		sc.addAfter(true);
		assertEquals(2, sc.getComponentCount());
		assertEquals("Undo Add Step", sem.getItem(0).getLabel());
		um.undo();
		assertEquals(1, sc.getComponentCount());
		assertTrue(sem.getItem(1).isEnabled());
		um.redo();
		assertEquals(2, sc.getComponentCount());
		Document doc = sc.getPanelAt(0).getTextEditor().getDocument();
		// Offset 6 is the end of Tet(a), so the text is appended.
		doc.insertString(6, " \u2227 Cube(b)", null);
		um.undo();
		assertEquals("Tet(a)", sc.getPanelAt(0).getText());
		um.redo();
		assertEquals("Tet(a) \u2227 Cube(b)", sc.getPanelAt(0).getText());
		sc.getPanelAt(0).getTextEditor().setCaretPosition(0);
		// The vocabulary event inserts ¬ at the caret, here offset 0.
		sc.getPanelAt(0).getTextEditor().actionPerformed(new VocabularyEvent(sc, "\u00ac"));
		assertEquals("\u00acTet(a) \u2227 Cube(b)", sc.getPanelAt(0).getText());
		sc.getPanelAt(0).getTextEditor().select(0, 3);
		// Item 3 is enabled once text is selected; after Select All, item 8 is disabled.
		assertTrue(sem.getItem(3).isEnabled());
		sc.getPanelAt(0).getTextEditor().doSelectAll();
		assertFalse(sem.getItem(8).isEnabled());
	}

	/** Undo of an Add After once the focus has moved to another sentence keeps the numbers and the focus. */
	@Test
	public void undoAddAfterWithTheFocusMoved() throws Exception {
		SmartEditMenu sem = new SmartEditMenu("Edit", (ActionListener) null,
				new ArrayList<java.awt.MenuShortcut>());
		OPUndoManager um = new OPUndoManager(sem);
		SentencesContainer sc = container(um, sem, "Tet(a)", "Cube(b)");
		// Adds a sentence after Tet(a), so Cube(b) moves to index 2.
		sc.addAfter(true);
		sc.setFocus(2); // down to Cube(b)
		um.undo();
		assertEquals(2, sc.getComponentCount());
		// Undo removes the added sentence, numbers Cube(b) as 2 again and leaves the focus on it.
		assertEquals(2, sc.getPanelAt(1).getSentenceNumber());
		assertEquals("Cube(b)", sc.getText());
		sc.addAfter(true); // after Cube(b), the last
		sc.setFocus(0); // up to Tet(a)
		um.undo();
		// Undoing the add made after the last sentence leaves the focus on Tet(a).
		assertEquals("Tet(a)", sc.getText());
	}

	private static void choose(Menu m, int i) {
		// Dispatches the item's own command, as a menu click would.
		MenuItem it = m.getItem(i);
		it.dispatchEvent(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
	}

	/**
	 * In the window: Edit > Undo after deleting the only sentence gives it back alone, with the typing
	 * and clearing done in it still undoable; a refused 100th Add After records no edit.
	 */
	@Test(timeout = 60000)
	public void undoDeletedSentenceAndRefusedAdd() throws Exception {
		Tarski t = new Tarski(Tarski.APP_NAME, Tarski.APP_NAME_SHORT, 0, new int[] { 7, 0, 0, Tarski.APP_VERS_SVN },
				Tarski.APP_MAC_CREATOR, new FileHandlingInfo(null, "", null, new String[] { null }), "0.0.0",
				false, null, null, new Updater("Tarski", Tarski.APP_NAME, "7.0.0")) { }; // the constructor is protected
		TarskiWindow w = new TarskiWindow(t, null,
				(TarskiPreferencesModel) t.getPreferencesManager().getPreferences(Tarski.class), null);
		SentenceController c = w.getEventManager().getSentenceController();
		SentencesContainer sc = c.getSelectedTarskiSentence()._fSentencesContainer;
		Menu edit = w.getMenuBar().getMenu(1), sent = w.getMenuBar().getMenu(2);
		// closes the warning about the maximum
		Timer closer = new Timer(100, e -> {
			for (Window d : Window.getWindows())
				if (d instanceof JDialog)
					d.dispose();
		});
		try {
			c.controllerBecomesCurrent();
			SententialEditor ed = sc.getPanelAt(0).getTextEditor();
			ed.replaceSelection("Small(a)");
			// Selects offsets 5 to 8, the (a) of Small(a), which Clear then removes.
			ed.select(5, 8);
			choose(edit, 6); // Clear
			choose(sent, 2); // Delete Sentence
			choose(edit, 0); // Undo
			assertEquals(1, sc.getComponentCount());
			// The first Undo brings back the deleted sentence as Small; the second Undo reverses
			// the Clear.
			assertEquals("Small", sc.getPanelAt(0).getText());
			choose(edit, 0);
			assertEquals("Small(a)", sc.getPanelAt(0).getText());
			choose(edit, 1); // Redo
			choose(edit, 1);
			assertEquals(1, sc.getComponentCount());
			// The two Redos clear again and delete again, leaving a single empty sentence.
			assertEquals("", sc.getPanelAt(0).getText());
			// Fills the container to the maximum, so the next Add After is refused with a warning.
			sc.loadSentences(new Vector<String>(Collections.nCopies(SentencesContainer.MAX_COMPONENTS, "Tet(a)")));
			// Started just before the command; the timer disposes any JDialog every 100 ms while
			// the warning is up.
			closer.start();
			choose(sent, 0); // Add After
			assertEquals(SentencesContainer.MAX_COMPONENTS, sc.getComponentCount());
			// The top undo entry is still the earlier Delete, so the refused add recorded no edit.
			assertEquals("Undo Delete Step", edit.getItem(0).getLabel());
		} finally {
			// Stops the timer and the world canvas animator and disposes the window, even after a
			// failure.
			closer.stop();
			((WorldPanel) w.getEventManager().getWorldController().getSelectedWorldPanel()).getCanvas().stopAnimator();
			w.dispose();
		}
	}
}
