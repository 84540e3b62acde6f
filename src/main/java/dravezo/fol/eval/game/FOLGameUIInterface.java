package dravezo.fol.eval.game;

import dravezo.eval.Evaluator;
import dravezo.fol.eval.EvalException;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTerm;
import dravezo.zen.domain.Domain;

/**
 * What a GameStateMachine needs from the user interface it plays through. Calls that wait for the
 * user throw GameBackupException when the user backs up and GameEndException when the game ends.
 */
public interface FOLGameUIInterface {
	/**
	 * Asks whether the user holds f true or false.
	 */
	public boolean obtainInitialCommitment(OPFormula f)
			throws GameUIException, GameEndException, GameBackupException;

	/**
	 * Shows the state just reached.
	 */
	public void describe(GameState state) throws GameUIException, GameEndException, GameBackupException;

	/**
	 * Tells who won at the final state; couldWin says whether the initial commitment was right.
	 */
	public void reportResult(GameState state, boolean couldWin, Evaluator evaluator)
			throws EvalException, GameUIException, GameEndException, GameBackupException;

	/**
	 * Announces that the state's formula is rewritten as rewritten.
	 */
	public void aboutToRewrite(GameState state, OPFormula rewritten)
			throws GameUIException, GameEndException, GameBackupException;

	/**
	 * The rewrite announced for state is done.
	 */
	public void completedRewrite(GameState state, OPFormula formula, boolean commitment) throws GameUIException;

	/**
	 * Announces that a domain element is to be chosen for the state's quantifier.
	 */
	public void aboutToChooseDomainElement(GameState state)
			throws GameUIException, GameEndException, GameBackupException;

	/**
	 * Lets the user choose a domain element for the state's quantifier.
	 */
	public Domain.Element askUserForDomainElement(GameState state, Evaluator evaluator)
			throws GameUIException, GameEndException, GameBackupException;

	/**
	 * The element named by choice was chosen, giving f.
	 */
	public void choseDomainElement(GameState state, OPTerm choice, OPFormula f) throws GameUIException;

	/**
	 * Announces that a junct of the state's formula is to be chosen.
	 */
	public void aboutToChooseFormula(GameState state) throws GameUIException, GameEndException, GameBackupException;

	/**
	 * Lets the user choose a junct of the state's formula.
	 */
	public OPFormula askUserForSubformula(GameState state)
			throws GameUIException, GameEndException, GameBackupException;

	/**
	 * The junct chosen was picked.
	 */
	public void choseFormula(GameState state, OPFormula chosen) throws GameUIException;

	/**
	 * Backing up starts.
	 */
	public void startBackup();

	/**
	 * Undoes what state did and shows it no longer.
	 */
	public void popState(GameState state, Evaluator evaluator) throws GameUIException;

	/**
	 * The state has been taken off the stack.
	 */
	public void poppedState(GameState state);

	/**
	 * The game goes on again from state, which is returned.
	 */
	public GameState restart(GameState state, Evaluator evaluator);

	/**
	 * Makes the waiting call, if any, throw GameEndException.
	 */
	public void endGame();

	/**
	 * Takes away a pending request for the initial commitment.
	 */
	public void undoCommitment() throws GameUIException;
}
