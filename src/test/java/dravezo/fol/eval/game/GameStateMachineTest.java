package dravezo.fol.eval.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.tarski.Block;
import dravezo.tarski.FOWorldEvaluator;
import dravezo.tarski.World;

public class GameStateMachineTest {
	/** Plays sentence in w through a TextUI answering with the given lines; returns what it printed. */
	private String play(String sentence, World w, String answers) throws Exception {
		TextUI ui = new TextUI(false, false, false, "I");
		ui.pIn = new BufferedReader(new StringReader(answers));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ui.pOut = new PrintStream(out, true, "UTF-8");
		new GameStateMachine(ui, StringToFormulaParser.getFormula(sentence), new FOWorldEvaluator(w)).run();
		return out.toString("UTF-8");
	}

	@Test
	public void programWinsFalseSentenceCommittedTrue() throws Exception {
		// a is a tet and b a cube: the implication is false, so either disjunct loses.
		String out = play("Tet(a) % Dodec(b)", World.fromString("1;1;1;1;a:2;2;2;2;b"), "t\n1\n\n");
		assertTrue(out, out.contains("can be rewritten as"));
		assertTrue(out, out.contains("You lose: Tet(a) is true"));
		assertFalse(out, out.contains("could have won"));
	}

	@Test
	public void programPicksTheCounterexampleAndNamesIt() throws Exception {
		World w = World.fromString("2;2;1;1;a:1;1;3;3");
		String out = play("\u2200x Cube(x)", w, "t\n\n");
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
