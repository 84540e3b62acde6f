/*
 * Plays the evaluation game through the application window, sharing one started application across
 * the class. The game helper types a sentence into the selected sentence pane, clicks the button
 * whose action command is "Game", commits True or False, and reads the label that names who hunts
 * for an instance or counterexample. The end helper clicks End and checks that the window is back
 * in sentence editing. Because of that, each game is ended before the next one starts. The test
 * adds two blocks, then checks the four quantifier-and-commitment pairings and the Show rewrites
 * toggle.
 */
package dravezo.fol.eval.game;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;

import dravezo.tarski.Block;
import dravezo.tarski.EventManager;
import dravezo.tarski.StartedApplication;
import dravezo.tarski.Tarski;
import dravezo.tarski.world.GLWorld;

/** The game as the application window plays it: Game button, ladder, End (needs a display). */
public class GameInWindowTest {

	@ClassRule
	public static StartedApplication app = new StartedApplication();

	/** Starts the game on sentence with the Game button, commits, and returns the step text of its quantifier. */
	private String game(String sentence, String commitment) throws Exception {
		// Finding components, setting the text and clicking all run inside invokeAndWait, so Swing
		// state is touched only on the event thread. The later clicks go through
		// GameStateMachineTest.click, which first polls until a thread waits in LadderUI.post.
		EventManager em = app.window.getEventManager();
		EventQueue.invokeAndWait(() -> {
			((JTextComponent) GameStateMachineTest.newest(em.getSentenceController().getSelectedTarskiSentence(),
					c -> c instanceof JTextComponent)).setText(sentence);
			((AbstractButton) GameStateMachineTest.newest(app.window,
					c -> c instanceof AbstractButton && "Game".equals(((AbstractButton) c).getActionCommand()))).doClick();
		});
		GameStateMachineTest.click(app.window, commitment, "Step");
		return GameStateMachineTest.label(app.window, "will try to find");
	}

	/**
	 * End is found by its visible text, not by action command as Game is. Afterwards the sentence
	 * pane must be showing and the world controller must be out of game mode.
	 */
	private void end() throws Exception {
		EventQueue.invokeAndWait(() -> ((AbstractButton) GameStateMachineTest.newest(app.window,
				c -> c instanceof AbstractButton && "End".equals(((AbstractButton) c).getText()))).doClick());
		assertTrue(app.window.getEventManager().getSentenceController().isShowing());
		assertFalse(app.window.getEventManager().getWorldController().inGameMode());
	}

	@Test
	public void gameFromTheWindow() throws Exception {
		// A cube a and a tet b.
		EventQueue.invokeAndWait(() -> {
			// The blocks go into the selected world panel's GLWorld, giving one cube a and one tet
			// b, which fixes every outcome below.
			GLWorld w = app.window.getEventManager().getWorldController().getSelectedWorldPanel().getCanvas().getGLWorld();
			w.addBlock(new Block(Block.SMALL, Block.CUBE, 1, 1, "a"));
			w.addBlock(new Block(Block.SMALL, Block.TET, 3, 3, "b"));
		});
		// The side follows only the commitment: committing True to ∀ or False to ∃ sets the
		// application searching, committing True to ∃ or False to ∀ sets you searching, whatever
		// the sentence's truth here.
		assertEquals("[" + Tarski.APP_NAME + " will try to find a counterexample]", game("\u2200x Cube(x)", "True"));
		// While a game runs, the showing text component is read-only.
		assertFalse(((JTextComponent) GameStateMachineTest.await(app.window,
				c -> c instanceof JTextComponent && c.isShowing())).isEditable());
		// The result comes in separate labels, e.g. "You lose:" and " is false, not true, in this
		// world." around the formula.
		GameStateMachineTest.click(app.window, "Step", "Step");
		assertEquals(Tarski.APP_NAME + " chose: ", GameStateMachineTest.label(app.window, "chose"));
		assertEquals("You lose:", GameStateMachineTest.label(app.window, "You lose"));
		assertEquals(" is false, not true, in this world.", GameStateMachineTest.label(app.window, "in this world"));
		end();
		assertEquals("[" + Tarski.APP_NAME + " will try to find an instance]", game("\u2203x Dodec(x)", "False"));
		end();
		assertEquals("[You will try to find an instance]", game("\u2203x Cube(x)", "True"));
		end();
		assertEquals("[You will try to find a counterexample]", game("\u2200x Tet(x)", "False"));
		end();
		// Unticking Show rewrites while the rewrite step waits still takes that step away after it.
		game("\u2200x (Cube(x) \u2192 Tet(x))", "True");
		// Two steps past the choice reach the implication, which the game offers to rewrite.
		GameStateMachineTest.click(app.window, "Step", "Step");
		GameStateMachineTest.label(app.window, "can be rewritten as");
		GameStateMachineTest.click(app.window, "Show rewrites", "Step", "Step");
		// A one-element array lets the lambda run by invokeAndWait hand its result out, since
		// lambdas capture only effectively final locals.
		Component[] stale = new Component[1];
		EventQueue.invokeAndWait(() -> stale[0] = GameStateMachineTest.newest(app.window,
				c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains("can be rewritten as")));
		// Null means no label still shows the rewrite text after the two further steps.
		assertNull(stale[0]);
		// Ticks Show rewrites again, so the window keeps its setting for later games.
		GameStateMachineTest.click(app.window, "Show rewrites");
		end();
	}
}
