package dravezo.fol.eval.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.tarski.Block;
import dravezo.tarski.FOWorldEvaluator;
import dravezo.tarski.World;

public class GameStateMachineTest {
	/** Plays sentence in w through a TextUI answering with the given lines; returns what it printed. */
	private String play(String sentence, World w, String answers) throws Exception {
		// The program calls itself "I" in its output, which the assertions below rely on.
		TextUI ui = new TextUI(false, false, false, "I");
		ui.pIn = new BufferedReader(new StringReader(answers));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output is written and read back as UTF-8 so symbols such as ∀ and ¬ survive.
		ui.pOut = new PrintStream(out, true, "UTF-8");
		// The game runs on this thread, so the printed transcript is complete once run returns.
		new GameStateMachine(ui, StringToFormulaParser.getFormula(sentence), new FOWorldEvaluator(w)).run();
		return out.toString("UTF-8");
	}

	/** Whether a game's thread waits in LadderUI.post for a button. */
	private static boolean gameWaits() {
		// Only the first frame of each stack outside Object is looked at. This skips Object.wait,
		// so a thread parked inside LadderUI.post is matched by the frame that called wait.
		for (StackTraceElement[] st : Thread.getAllStackTraces().values())
			for (StackTraceElement s : st)
				if (!Object.class.getName().equals(s.getClassName())) {
					if (LadderUI.class.getName().equals(s.getClassName()) && "post".equals(s.getMethodName()))
						return true;
					break;
				}
		return false;
	}

	/** The newest component under c that p accepts, looked up on the event thread; waits up to 10 s for one. */
	static Component await(Container c, Predicate<Component> p) throws Exception {
		Component[] found = new Component[1];
		// 200 tries 50 ms apart give the 10 s; the first lookup runs without a pause.
		for (int i = 0; i < 200 && null == found[0]; i++) {
			if (i > 0)
				Thread.sleep(50);
			EventQueue.invokeAndWait(() -> found[0] = newest(c, p));
		}
		assertTrue("nothing shown", null != found[0]);
		return found[0];
	}

	/**
	 * Walks depth first, and each later match replaces the earlier one, so the last match in
	 * component order wins and a match inside a container beats the container itself. Returns null
	 * when nothing matches.
	 */
	static Component newest(Component c, Predicate<Component> p) {
		Component r = p.test(c) ? c : null;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				Component n = newest(k, p);
				r = null == n ? r : n;
			}
		return r;
	}

	/** The text of the newest label under c that contains part. */
	static String label(Container c, String part) throws Exception {
		// String.valueOf turns a null label text into "null", so contains never sees null.
		return ((JLabel) await(c, k -> k instanceof JLabel && String.valueOf(((JLabel) k).getText()).contains(part))).getText();
	}

	/**
	 * Clicks in turn the newest enabled button under c with each text once the game waits for it; a
	 * JButton's panel is then left done (removed or disabled) before the next click.
	 */
	static void click(Container c, String... texts) throws Exception {
		for (String t : texts) {
			AbstractButton b = (AbstractButton) await(c, k -> k instanceof AbstractButton && k.isEnabled()
					&& t.equals(((AbstractButton) k).getText()));
			// Waits up to 10 s for a game thread to block in post, so the click comes while the
			// game waits for a button.
			for (int i = 0; i < 200 && !gameWaits(); i++)
				Thread.sleep(50);
			EventQueue.invokeAndWait(b::doClick);
			// Ends once the button is disabled or no longer under c; after 10 s it goes on without
			// failing.
			for (int i = 0; i < 200 && b instanceof JButton && b.isEnabled() && SwingUtilities.isDescendingFrom(b, c); i++)
				Thread.sleep(50);
		}
	}

	@Test
	public void mainPlaysItsGameInTheLadder() throws Exception {
		// main opens its own window; the visible JFrame whose content pane is a LadderUI is taken
		// as that game.
		GameStateMachine.main(new String[0]);
		JFrame f = null;
		for (Frame k : Frame.getFrames())
			if (k instanceof JFrame && ((JFrame) k).getContentPane() instanceof LadderUI && k.isVisible())
				f = (JFrame) k;
		try {
			click(f, "True", "Step");
			assertEquals(" can be rewritten as", label(f, "rewritten"));
			click(f, "Step", "Step");
			assertEquals("[You will try to choose a true formula]", label(f, "will try"));
			click(f, "Step", "\u00acTet(a)", "OK", "Step", "Step");
			assertEquals("You lose:", label(f, "You lose"));
			assertEquals(" is true, not false, in this world.", label(f, "in this world"));
		} finally {
			// Disposes the frame even when an assertion fails, so no game window outlives the
			// test.
			f.dispose();
		}
	}

	@Test
	public void programWinsFalseSentenceCommittedTrue() throws Exception {
		// a is a tet and b a cube: the implication is false, so either disjunct loses.
		String out = play("Tet(a) % Dodec(b)", World.fromString("1;1;1;1;a:2;2;2;2;b"), "t\n1\n\n");
		assertTrue(out, out.contains("can be rewritten as"));
		assertTrue(out, out.contains("You lose: Tet(a) is true"));
		// The player cannot win a false sentence committed true, so no "could have won" hint may
		// appear.
		assertFalse(out, out.contains("could have won"));
	}

	@Test
	public void programPicksTheCounterexampleAndNamesIt() throws Exception {
		World w = World.fromString("2;2;1;1;a:1;1;3;3");
		String out = play("\u2200x Cube(x)", w, "t\n\n");
		// The program gives its chosen unnamed block the new name n1, and the last check shows
		// that block is the tet, the counterexample.
		assertTrue(out, out.contains("I chose n1"));
		assertTrue(out, out.contains("You lose: Cube(n1) is false"));
		assertEquals(Block.TET, ((Block) w.getElementByName("n1")).getShape());
	}

	@Test
	public void playerReconsidersAndWins() throws Exception {
		// The first block is an unnamed cube, the second the tet a.
		World w = World.fromString("2;2;1;1:1;1;3;3;a");
		String out = play("\u2203x Tet(x)", w, "t\n1\nr\n2\n\n");
		assertTrue(out, out.contains("You lose: Tet(n1) is false"));
		assertTrue(out, out.contains("But you could have won"));
		assertTrue(out, out.contains("You win: Tet(a) is true"));
		// Reconsidering took back the name given to the cube.
		assertNull(w.getElementByName("n1"));
	}
}
