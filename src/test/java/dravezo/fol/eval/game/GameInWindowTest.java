package dravezo.fol.eval.game;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dravezo.tarski.Block;
import dravezo.tarski.EventManager;
import dravezo.tarski.Tarski;
import dravezo.tarski.TarskiWindow;
import dravezo.tarski.world.GLWorld;

/** The game as the application window plays it: Game button, ladder, End (needs a display). */
public class GameInWindowTest {

	private static TarskiWindow _fWindow;

	@BeforeClass
	public static void start() {
		Tarski.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof TarskiWindow && f.isVisible())
				_fWindow = (TarskiWindow) f;
	}

	@AfterClass
	public static void stop() {
		_fWindow.getWindowManager().setIndependentMenu(true); // else closing the last window exits
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_fWindow.getWindowManager());
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/** Starts the game on sentence with the Game button, commits, and returns the step text of its quantifier. */
	private String game(String sentence, String commitment) throws Exception {
		EventManager em = _fWindow.getEventManager();
		EventQueue.invokeAndWait(() -> {
			((JTextComponent) GameStateMachineTest.newest(em.getSentenceController().getSelectedTarskiSentence(),
					c -> c instanceof JTextComponent)).setText(sentence);
			((AbstractButton) GameStateMachineTest.newest(_fWindow,
					c -> c instanceof AbstractButton && "Game".equals(((AbstractButton) c).getActionCommand()))).doClick();
		});
		GameStateMachineTest.click(_fWindow, commitment, "Step");
		return GameStateMachineTest.label(_fWindow, "will try to find");
	}

	private void end() throws Exception {
		EventQueue.invokeAndWait(() -> ((AbstractButton) GameStateMachineTest.newest(_fWindow,
				c -> c instanceof AbstractButton && "End".equals(((AbstractButton) c).getText()))).doClick());
		assertTrue(_fWindow.getEventManager().getSentenceController().isShowing());
		assertFalse(_fWindow.getEventManager().getWorldController().inGameMode());
	}

	@Test
	public void gameFromTheWindow() throws Exception {
		// A cube a and a tet b.
		EventQueue.invokeAndWait(() -> {
			GLWorld w = _fWindow.getEventManager().getWorldController().getSelectedWorldPanel().getCanvas().getGLWorld();
			w.addBlock(new Block(Block.SMALL, Block.CUBE, 1, 1, "a"));
			w.addBlock(new Block(Block.SMALL, Block.TET, 3, 3, "b"));
		});
		assertEquals("[" + Tarski.APP_NAME + " will try to find a counterexample]", game("\u2200x Cube(x)", "True"));
		assertFalse(((JTextComponent) GameStateMachineTest.await(_fWindow,
				c -> c instanceof JTextComponent && c.isShowing())).isEditable());
		GameStateMachineTest.click(_fWindow, "Step", "Step");
		assertEquals(Tarski.APP_NAME + " chose: ", GameStateMachineTest.label(_fWindow, "chose"));
		assertEquals("You lose:", GameStateMachineTest.label(_fWindow, "You lose"));
		assertEquals(" is false, not true, in this world.", GameStateMachineTest.label(_fWindow, "in this world"));
		end();
		assertEquals("[" + Tarski.APP_NAME + " will try to find an instance]", game("\u2203x Dodec(x)", "False"));
		end();
		assertEquals("[You will try to find an instance]", game("\u2203x Cube(x)", "True"));
		end();
		assertEquals("[You will try to find a counterexample]", game("\u2200x Tet(x)", "False"));
		end();
	}
}
