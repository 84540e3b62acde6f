package dravezo.tarski;

import static dravezo.tarski.StartedApplication.find;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dravezo.tarski.sentence.SentenceController;
import dravezo.tarski.sentence.TarskiSentence;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldPanel;

/** Saving in the started application: Save All, the game, Save in the close question, and Revert (needs a display). */
public class SaveAndCloseTest {

	/**
	 * One application for every test of the class; what one test leaves open, the other sees.
	 */
	@ClassRule
	public static StartedApplication app = new StartedApplication();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Adds a block through the new-block button and waits for it and for the panel's dirty mark. */
	private static void addBlock(WorldPanel wp) throws Exception {
		// Found by its action command, not by its label.
		AbstractButton nb = (AbstractButton) find(app.window, c -> c instanceof AbstractButton
				&& "NEW_BLOCK".equals(((AbstractButton) c).getActionCommand()));
		int n = wp.getWorld().size();
		EventQueue.invokeAndWait(() -> nb.doClick());
		while (wp.getWorld().size() == n || !wp.isDirty()) // the canvas marks the panel after the world changes
			Thread.sleep(50);
	}

	/** Waits for a shown dialog that holds what p accepts. */
	private static Component inDialog(Predicate<Component> p) throws Exception {
		// No limit here: the test's timeout ends the wait if no dialog comes.
		for (;;) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && null != find(w, p))
					return find(w, p);
			Thread.sleep(50);
		}
	}

	/**
	 * Closes the world tab through the World menu's command, answers Save in the question, and then
	 * either cancels the file dialog or not; returns once the close is done.
	 */
	private static void closeAndSave(WorldController wc, boolean cancelFileName) throws Exception {
		// The close runs by invokeLater because its question is a modal dialog: the call returns
		// only once it is answered, and this thread clicks the answers. The latch tells when the
		// call has returned.
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() -> {
			wc.actionPerformed(new ActionEvent(wc, ActionEvent.ACTION_PERFORMED, WorldController.CLOSE_WORLD_CMD));
			done.countDown();
		});
		AbstractButton save = (AbstractButton) inDialog(c -> c instanceof AbstractButton && "Save".equals(((AbstractButton) c).getText()));
		// Clicked on the event thread, not from this one.
		EventQueue.invokeLater(() -> save.doClick());
		if (cancelFileName) {
			JFileChooser fc = (JFileChooser) inDialog(c -> c instanceof JFileChooser);
			EventQueue.invokeLater(() -> fc.cancelSelection());
		}
		done.await();
		EventQueue.invokeAndWait(() -> { }); // the tab is removed later on the event thread
	}

	@Test(timeout = 60000)
	public void savedWorldStaysSavedAndSaveInTheCloseQuestionCloses() throws Exception {
		final EventManager em = app.window.getEventManager();
		final WorldController wc = em.getWorldController();
		final SentenceController sc = em.getSentenceController();
		final WorldPanel wp = wc.getSelectedWorldPanel();
		// Both files exist and are empty; Save All writes them through the names set below.
		final File w1 = tmp.newFile("w1.wld"), s1 = tmp.newFile("s1.sen");
		addBlock(wp);
		EventQueue.invokeAndWait(() -> {
			assertTrue(wp.isDirty());
			wp.setFile(w1);
			sc.getSelectedPane().setContent(new TWFileContent("SntF", new Vector<String>(Arrays.asList("\u2203x Cube(x)"))), false);
			sc.getSelectedPane().setFile(s1);
			em.setActiveController(sc); // a click into a sentence
			app.window.getWindowManager().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, TarskiWindow.SAVE_ALL_CMD));
			// Save All cleans the world too, though the sentence controller is the active one.
			assertFalse(wp.isDirty());
			em.setActiveController(wc); // back in the world
			assertFalse(wp.isDirty());
			// A game on the clean world gives it back clean.
			app.window.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, TarskiWindow.GAME_CMD));
			assertTrue(wc.inGameMode());
			app.window.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "END_CMD"));
			assertFalse(wp.isDirty());
		});

		// Save in the close question: cancelling the file name keeps an untitled tab open...
		EventQueue.invokeAndWait(() -> wc.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, WorldController.NEW_WORLD_CMD)));
		final WorldPanel untitled = wc.getSelectedWorldPanel();
		addBlock(untitled);
		closeAndSave(wc, true);
		// The cancelled file dialog stops the close.
		assertNotEquals(-1, wc.getTabbedPane().indexOfComponent(untitled));
		// ... and a world with a file is written and its tab closed.
		EventQueue.invokeAndWait(() -> wc.setSelectedPane(wp));
		addBlock(wp);
		closeAndSave(wc, false);
		assertEquals(-1, wc.getTabbedPane().indexOfComponent(wp));
		// Two blocks: the one added before Save All and the one added before this close.
		assertEquals(2, ((World) new AgnosticTWFileParser(w1).getContent("Wld").getContent()).size());
	}

	@Test(timeout = 60000)
	public void revertFromAnUnreadableFileKeepsTheEdits() throws Exception {
		final SentenceController sc = app.window.getEventManager().getSentenceController();
		final File s2 = tmp.newFile("s2.sen"); // empty, so unreadable
		final TarskiSentence[] ts = new TarskiSentence[1];
		EventQueue.invokeAndWait(() -> {
			ts[0] = (TarskiSentence) sc.newTabbableImpl();
			ts[0].setFile(s2);
			((JTextComponent) find(ts[0], c -> c instanceof JTextComponent)).replaceSelection("Cube(b)");
			assertTrue(ts[0].isDirty());
		});
		// Starts true, so a revert that throws or returns true fails the assertion below.
		final boolean[] reverted = { true };
		CountDownLatch done = new CountDownLatch(1);
		// Revert asks in modal dialogs, so it runs by invokeLater while this thread answers: Yes
		// to go on, then OK to the next dialog.
		EventQueue.invokeLater(() -> {
			try {
				reverted[0] = ts[0].revert(app.window, sc, false);
			} finally {
				done.countDown();
			}
		});
		AbstractButton yes = (AbstractButton) inDialog(c -> c instanceof AbstractButton && "Yes".equals(((AbstractButton) c).getText()));
		EventQueue.invokeLater(() -> yes.doClick());
		AbstractButton ok = (AbstractButton) inDialog(c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()));
		EventQueue.invokeLater(() -> ok.doClick());
		done.await();
		assertFalse(reverted[0]);
		EventQueue.invokeAndWait(() -> {
			assertEquals(s2, ts[0].getFile());
			assertTrue(ts[0].isDirty());
			sc.getTabbedPane().remove(ts[0]); // the other test saves every tab
		});
	}
}
