/*
 * Drives the running application's window. It runs Verify on a sentence in an empty world and
 * finds and closes the explanation dialog, then checks the same sentence against two worlds that
 * differ by a half turn. It also prints the world image and a 22-sentence pane onto page images.
 * Swing work runs on the event thread through invokeAndWait, while waits for the world canvas and
 * for dialogs poll from the test thread. Both tests share the one window the class rule opens, so
 * tabs one test creates stay open for the other.
 */
package dravezo.tarski;

import static dravezo.tarski.StartedApplication.find;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;

import dravezo.tarski.sentence.EvaluationLabel;
import dravezo.tarski.sentence.TarskiSentence;
import dravezo.tarski.sentence.VerificationData;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldImageHandler;
import dravezo.tarski.world.WorldPanel;

/** The started application: Verify in the sentence pane, and the pages of Print World and Print Sentences (needs a display). */
public class VerifyAndPrintTest {

	@ClassRule
	public static StartedApplication app = new StartedApplication();

	private static TarskiSentence pane() {
		return app.window.getEventManager().getSentenceController().getSelectedTarskiSentence();
	}

	private static void type(String sentence) {
		// Takes the first text component found depth first under the pane and replaces its whole
		// text.
		JTextComponent editor = (JTextComponent) find(pane(), c -> c instanceof JTextComponent);
		editor.selectAll();
		editor.replaceSelection(sentence);
	}

	/** Verify Sentence; returns the mark it leaves. */
	private static String verify() {
		// Sends the Verify command to the window as its menu would, then reads the mark it left.
		app.window.actionPerformed(new ActionEvent(app.window, ActionEvent.ACTION_PERFORMED, EventManager.VERIFY_CMD));
		return mark();
	}

	private static String mark() {
		// An empty label text means the sentence carries no mark.
		return ((JLabel) find(pane(), c -> c instanceof EvaluationLabel)).getText();
	}

	/**
	 * Gives the selected world toolbar commands, which its canvas carries out in turn on its drawing
	 * thread, and waits for an image of the world asked for after them.
	 */
	private static WorldImageHandler world(String... commands) throws Exception {
		final WorldController wc = app.window.getEventManager().getWorldController();
		// A one-element array carries the handler out of the lambda.
		final WorldImageHandler[] done = new WorldImageHandler[1];
		EventQueue.invokeAndWait(() -> {
			for (String c : commands)
				wc.actionPerformed(new ActionEvent("toolbar", ActionEvent.ACTION_PERFORMED, c));
			done[0] = new WorldImageHandler(wc.getSelectedWorldPanel().getCanvas());
		});
		// Polls every 20 ms off the event thread; the test's timeout bounds the wait.
		while (!done[0].ready())
			Thread.sleep(20);
		return done[0];
	}

	@Test(timeout = 60000)
	public void emptyWorldAndWorldsWithTheSameBlocks() throws Exception {
		final WorldController wc = app.window.getEventManager().getWorldController();
		EventQueue.invokeAndWait(() -> {
			wc.newWorld(false);
			app.window.getEventManager().getSentenceController().newTabbableImpl();
			type("Cube(a)");
			// The mark + means the sentence got no truth value; here the empty world is the
			// reason.
			assertEquals("+", verify());
		});
		// Verify again on the mark: the explanation comes in a dialog.
		EventQueue.invokeLater(() -> verify());
		// The verify was posted with invokeLater, so the test thread is free to find and close the
		// dialog while that call is showing it.
		JOptionPane dialog = null;
		// Looks up to 100 times, 50 ms apart, for a showing window that holds a JOptionPane; the
		// sleep sits in the loop's update, so it follows each empty pass.
		for (int i = 0; i < 100 && null == dialog; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && null == dialog)
					dialog = (JOptionPane) find(w, c -> c instanceof JOptionPane);
		final Window shown = javax.swing.SwingUtilities.getWindowAncestor(dialog);
		// Closing the dialog on the event thread lets the pending verify finish.
		EventQueue.invokeAndWait(() -> shown.dispose());
		// The message must be the empty-world dialog text, not an unknown-name one, even though
		// the evaluator on its own reports Cube(a) in an empty world as an unknown name.
		assertEquals(new VerificationData(VerificationData.EMPTY_WORLD,
				TarskiStringConstants.getString(TarskiStringConstants.EMPTY_WORLD)).fDialogString, dialog.getMessage());

		// Two tabs with the same blocks in a row, the second turned half round: LeftOf differs.
		final WorldPanel first = wc.getSelectedWorldPanel();
		world("NEW_BLOCK", "SET_LABEL_A", "NEW_BLOCK", "SET_LABEL_B");
		EventQueue.invokeAndWait(() -> wc.newWorld(false));
		// Two clockwise turns make a half turn, which swaps left and right, so LeftOf(a, b) holds
		// in the first tab and fails in the second.
		world("NEW_BLOCK", "SET_LABEL_A", "NEW_BLOCK", "SET_LABEL_B", "ROTATE_CLOCKWISE", "ROTATE_CLOCKWISE");
		final WorldPanel second = wc.getSelectedWorldPanel();
		EventQueue.invokeAndWait(() -> {
			wc.setSelectedPane(first);
			type("LeftOf(a, b)");
			assertEquals("T", verify());
			wc.setSelectedPane(second);
			// Selecting the other world clears the mark made against the first one.
			assertEquals("", mark());
			assertEquals("F", verify());
		});
	}

	/** Every page of a Printable through a printer job's page format, on white paper. */
	private static List<BufferedImage> pages(Printable p, PageFormat pf) throws Exception {
		List<BufferedImage> pages = new ArrayList<BufferedImage>();
		for (;;) {
			// One pixel per point, since PageFormat sizes are given in units of 1/72 inch.
			BufferedImage im = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, im.getWidth(), im.getHeight());
			// Scaled down, one-pixel lines still show, as on paper.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			int r = p.print(g, pf, pages.size());
			g.dispose();
			// The image drawn for the page index that answers NO_SUCH_PAGE is dropped.
			if (Printable.NO_SUCH_PAGE == r)
				return pages;
			pages.add(im);
		}
	}

	/** Checks that the page has ink only inside the imageable area; returns its full-width lines. */
	private static int inkInsideAndLines(BufferedImage page, PageFormat pf) {
		int x0 = (int) pf.getImageableX(), y0 = (int) pf.getImageableY();
		// The imageable start is truncated and the end rounded up, so pixels touched by a
		// fractional edge count as inside.
		int x1 = (int) Math.ceil(x0 + pf.getImageableWidth()), y1 = (int) Math.ceil(y0 + pf.getImageableHeight());
		int lines = 0, ink = 0;
		boolean inLine = false;
		for (int y = 0; y < page.getHeight(); y++) {
			int dark = 0;
			for (int x = 0; x < page.getWidth(); x++)
				if (Color.WHITE.getRGB() != page.getRGB(x, y)) {
					assertTrue(x + "," + y, x0 <= x && x < x1 && y0 <= y && y < y1);
					ink++;
					// The low byte is blue; only values under 200 count as dark, so faint smoothed
					// pixels do not.
					if ((page.getRGB(x, y) & 0xff) < 200)
						dark++;
				}
			// A row belongs to a line when dark pixels exceed 90% of the imageable width; for a
			// width of 468 points that means at least 422. Only the first row of each run is
			// counted, so a thick line counts once.
			boolean line = dark > 0.9 * pf.getImageableWidth();
			if (line && !inLine)
				lines++;
			inLine = line;
		}
		assertTrue(ink > 0);
		return lines;
	}

	@Test(timeout = 60000)
	public void printWorldAndSentencesInsideThePage() throws Exception {
		final PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
		final EventManager em = app.window.getEventManager();
		final TarskiSentence[] sentences = new TarskiSentence[1];
		EventQueue.invokeAndWait(() -> em.getWorldController().newWorld(false));
		world("NEW_BLOCK", "SET_TET", "SET_LARGE", "SET_LABEL_A", "NEW_BLOCK", "SET_LABEL_B");
		EventQueue.invokeAndWait(() -> {
			sentences[0] = (TarskiSentence) em.getSentenceController().newTabbableImpl();
			String[] texts = { "Tet(a) & Large(a)", "Larger(b, a)", "Cube(b)" };
			// Builds 22 sentences cycling through three texts; the new pane already holds one
			// sentence, so Add After runs only from the second on.
			for (int i = 0; i < 22; i++) {
				if (0 < i)
					sentences[0].addAfter();
				((JTextComponent) find(sentences[0].getSentence(i), c -> c instanceof JTextComponent)).replaceSelection(texts[i % 3]);
			}
			app.window.actionPerformed(new ActionEvent(app.window, ActionEvent.ACTION_PERFORMED, EventManager.VERIFY_ALL_CMD));
		});
		WorldImageHandler wih;
		while ((wih = world()).getImage().getWidth(null) < 2) // drawn at its size once laid out
			Thread.sleep(100);
		// The world's image panel prints as a Printable, and the whole world must fit on one page.
		List<BufferedImage> worldPages = pages(wih.getImagePanel(), pf);
		assertEquals(1, worldPages.size());
		inkInsideAndLines(worldPages.get(0), pf);

		final List<List<BufferedImage>> printed = new ArrayList<List<BufferedImage>>();
		EventQueue.invokeAndWait(() -> {
			try {
				// Printing the sentences runs on the event thread; the checked exception is
				// wrapped because the lambda is a Runnable.
				printed.add(pages(sentences[0], pf));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		int lines = 0;
		// The count is summed over pages, so a page break may neither drop nor repeat a separator.
		for (BufferedImage page : printed.get(0))
			lines += inkInsideAndLines(page, pf);
		assertEquals(22, lines); // each sentence ends in a separator line
	}
}
