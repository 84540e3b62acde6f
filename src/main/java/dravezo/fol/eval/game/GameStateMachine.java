/*
 * Runs one evaluation game. It asks the user for a commitment on the top formula, then keeps a
 * stack of game states and asks each state for its successor until it reaches a final state and
 * reports it. A backup request thrown from a UI call pops states off the stack and resumes from an
 * earlier one, or starts over. canWin is fixed at the start and records whether the chosen
 * commitment matches the formula's real value.
 */
package dravezo.fol.eval.game;

import java.util.Stack;

import javax.swing.JFrame;

import dravezo.eval.Evaluator;
import dravezo.fol.eval.Context;
import dravezo.fol.eval.EvalException;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.tarski.FOWorldEvaluator;
import dravezo.tarski.TarskiEditorFactory;
import dravezo.tarski.World;

public class GameStateMachine implements Runnable {
	private Stack<GameState> stateStack = new Stack<GameState>();
	/**
	 * The constructor replaces this default with the UI it is given.
	 */
	protected FOLGameUIInterface ui = new TextUI(false, false, false, "I");
	protected Evaluator evaluator;
	protected OPFormula topFormula;
	protected boolean canWin;
	private DomainElementSelector domainElementSelector;
	
	public GameStateMachine(FOLGameUIInterface ui,
                          OPFormula f, Evaluator evaluator) {
		this.ui = ui;
		this.evaluator = evaluator;
		topFormula = f;
		stateStack = new Stack<GameState>();
	}
	
	/**
	 * The game ends on a final state or when a UI call throws GameEndException, which is
	 * swallowed; evaluation and UI errors only print a trace. After a backup, the returned state
	 * is pushed again because backup leaves it off the stack.
	 */
	public void run() {
		try {
			// startGame asks again if the user backs up while choosing a commitment.
			GameState state = stateStack.push(startGame());
			while (!stateStack.isEmpty()) {
        try {
          ui.describe(state);
          if (state.isFinal()) {
            ui.reportResult(state, canWin, evaluator);
            return;
          }				
          GameState nextState = state.nextState(ui, evaluator,
                                                domainElementSelector);
          state = stateStack.push(nextState);
        } catch (GameBackupException e) {
          ui.startBackup();
          state = backup(e.command);
          if (null == state) {
            state = startGame();
          }
          stateStack.push(state);
          ui.restart(state, evaluator);
        }
			}
 		} catch (GameEndException e) {
		} catch (EvalException e) {
			e.printStackTrace();
    }  catch (GameUIException e) {
      e.printStackTrace();
    }
	}
	
	/**
	 * The first state gets a fresh context from the evaluator and starts fresh labels at 1.
	 */
	public GameState startGame() throws EvalException, GameUIException,
                                      GameEndException {
    boolean commitment = false;
    try {
      commitment = ui.obtainInitialCommitment(topFormula);
  		canWin = (commitment == evaluator.evalBoolean(topFormula));
	  	return new GameState(topFormula, null, commitment,
                           new Context(evaluator), 1);
    } catch (GameBackupException e) {
      // Nothing comes before the commitment, so backing up asks for it again.
      return startGame();
    }
	}
  
  /*
   If the command is RECONSIDER_CMD, we back up to the most recent choice.
   Otherwise we go back two levels. If only one state was on the stack,
   the game is started again.
   */
  private GameState backup(String cmd)
          throws EvalException, GameUIException, GameEndException {
    // Example: with states S1, S2 and S3 and a command other than RECONSIDER_CMD, S3 and then S2
    // are popped, each reported to the UI, and S2 is returned for run to push back, so play
    // resumes one step earlier.
    if (0 == stateStack.size()) {
      return null;
    }
		GameState topState = stateStack.pop();
    ui.popState(topState, evaluator);
    ui.poppedState(topState);
    if (stateStack.size() > 0) {
      do {
        topState = stateStack.pop();
        ui.popState(topState, evaluator);
        ui.poppedState(topState);
      } while ("RECONSIDER_CMD".equals(cmd) && !topState.isChoice() &&
               stateStack.size() > 0);
    } else {
      topState = startGame();
    }
    // The returned state is marked so the UI may skip its confirmation, although negation states
    // refuse the mark.
    topState.setSkipConfirmation(true);
    return topState;
	}
  
  /**
   * Lets the UI undo each state while popping them all, then undoes the commitment.
   */
  public void endGame() throws GameUIException {
    ui.endGame();
    while (!stateStack.isEmpty()) {
      GameState state = stateStack.pop();
      ui.popState(state, evaluator);
    }
    ui.undoCommitment();
  }
  
  /**
   * Demo that shows the ladder UI in a window and plays the parsed sentence against a world built
   * from a string, running the machine on a separate thread.
   */
  public static void main(String[] args) {
    String sentence = "Tet(a) % Dodec(b)";
    String world = "1;1;1;1;a:2;2;2;2;b";
    try {
      LadderUI ui = new LadderUI(false, false, false, "I");
      ui.setFormulaLabelFactory(new TarskiEditorFactory());
      JFrame f = new JFrame();
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.setContentPane(ui);
      f.setSize(640, 480);
      f.setVisible(true);
      World w = World.fromString(world);
      System.out.println(w);
      Evaluator evaluator = new FOWorldEvaluator(w);
      GameStateMachine gsm = new GameStateMachine(ui,
          StringToFormulaParser.getFormula(sentence), evaluator);
      new Thread(gsm).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
