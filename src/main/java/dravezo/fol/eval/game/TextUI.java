/*
 * Plays a game over text streams: each announcement is printed to pOut, and each question reads
 * one trimmed line from pIn through answer(). answer() turns end of input or an ended game into
 * GameEndException, and "b" or "r" into GameBackupException. Numbered choices go through choose(),
 * which asks again until the number is in range. endGame only sets a volatile flag, so a blocked
 * read is not woken; the end is noticed once the next line arrives.
 */
package dravezo.fol.eval.game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

import dravezo.eval.Evaluator;
import dravezo.fol.eval.EvalException;
import dravezo.fol.representation.NAryFormula;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.QuantifiedFormula;
import dravezo.zen.domain.Domain;

/**
 * A game UI on text streams: it prints each step and reads the user's answers one a line. Choices
 * are answered by number; "b" backs up a step and "r" back to the last choice.
 */
public class TextUI implements FOLGameUIInterface {
	/**
	 * Hides only the announcements of element choices; askUserForDomainElement still lists the
	 * elements and asks.
	 */
	protected boolean pSuppressBlockChoices;
	protected boolean pSuppressFormulaChoices;
	protected boolean pSuppressRewrites;
	/** How the program is named in messages, e.g. "I". */
	protected String pApplicationName;
	/** The answers; System.in is opened at the first question when null. */
	protected BufferedReader pIn;
	protected PrintStream pOut = System.out;
	/**
	 * Written by endGame, possibly from another thread; volatile so the reading thread sees it
	 * once readLine returns.
	 */
	private volatile boolean _fEnded = false;

	/**
	 * The flags hide the steps of block choices, formula choices and rewrites.
	 */
	public TextUI(boolean suppressBlockChoices, boolean suppressFormulaChoices, boolean suppressRewrites,
			String applicationName) {
		pSuppressBlockChoices = suppressBlockChoices;
		pSuppressFormulaChoices = suppressFormulaChoices;
		pSuppressRewrites = suppressRewrites;
		pApplicationName = applicationName;
	}

	/**
	 * Prints the prompt and reads a line; "b" and "r" throw GameBackupException when mayBackUp.
	 */
	private String answer(String prompt, boolean mayBackUp)
			throws GameUIException, GameEndException, GameBackupException {
		pOut.print(prompt + " ");
		pOut.flush();
		String line;
		try {
			// Opened lazily, so System.in is wrapped only when a question is first asked.
			if (null == pIn) {
				pIn = new BufferedReader(new InputStreamReader(System.in));
			}
			line = pIn.readLine();
		} catch (IOException e) {
			throw new GameUIException(e);
		}
		// A null line means the input has ended; once the game has ended, any line that was read
		// is dropped.
		if (null == line || _fEnded) {
			throw new GameEndException();
		}
		line = line.trim();
		// When mayBackUp is false, "b" and "r" are returned as plain answers.
		if (mayBackUp && ("b".equals(line) || "r".equals(line))) {
			throw new GameBackupException("b".equals(line) ? "BACKUP_CMD" : "RECONSIDER_CMD");
		}
		return line;
	}

	/**
	 * Asks until a number from 1 to n is given; returns it less one.
	 */
	private int choose(String prompt, int n) throws GameUIException, GameEndException, GameBackupException {
		while (true) {
			try {
				// With n = 3, "2" returns 1; "0", "4" or "x" make it ask again, and "b" or "r"
				// leave through answer's exception.
				int i = Integer.parseInt(answer(prompt + " (1-" + n + ", b: back, r: reconsider)", true));
				if (i >= 1 && i <= n) {
					return i - 1;
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	private String who(boolean program) {
		return program ? pApplicationName : "You";
	}

	public boolean obtainInitialCommitment(OPFormula f)
			throws GameUIException, GameEndException, GameBackupException {
		while (true) {
			// Backing up is not offered here; "b" or "r" is simply asked again.
			String a = answer("Is " + f.toUnicode() + " true or false? (t/f)", false);
			if ("t".equals(a) || "f".equals(a)) {
				return "t".equals(a);
			}
		}
	}

	public void describe(GameState state) {
		pOut.println("So you believe that " + state.formula.toUnicode() + " is " + state.commitment);
	}

	public void reportResult(GameState state, boolean couldWin, Evaluator evaluator)
			throws EvalException, GameUIException, GameEndException, GameBackupException {
		// The winner is found by evaluating the final formula in the state's context.
		boolean actual = evaluator.evalBoolean(state.formula, state.context, false);
		pOut.println((state.commitment == actual ? "You win: " : "You lose: ") + state.formula.toUnicode() + " is "
				+ actual + " in this world.");
		// Printed only on a loss, when the initial commitment was right.
		if (state.commitment != actual && couldWin) {
			pOut.println("But you could have won, since your initial commitment was correct.");
		}
		// Waits so the user can still back up from the final state; any other line, even an empty
		// one, returns.
		answer("(b: back, r: reconsider, Enter: end)", true);
	}

	public void aboutToRewrite(GameState state, OPFormula rewritten) {
		// Rewrites of negations are not announced.
		if (!pSuppressRewrites && !(state.formula instanceof OPNegation)) {
			pOut.println(state.formula.toUnicode() + " can be rewritten as " + rewritten.toUnicode());
		}
	}

	public void completedRewrite(GameState state, OPFormula formula, boolean commitment) {
	}

	public void aboutToChooseDomainElement(GameState state) {
		if (pSuppressBlockChoices) {
			return;
		}
		// Assumes the state's formula is quantified.
		QuantifiedFormula q = (QuantifiedFormula) state.formula;
		pOut.println(who(state.weGetToChooseDomainElement()) + " will try to find "
				+ (state.commitment ? "an instance " : "a counterexample ") + q.getBoundVar() + " for "
				+ q.getMatrixFormula().toUnicode());
	}

	public Domain.Element askUserForDomainElement(GameState state, Evaluator evaluator)
			throws GameUIException, GameEndException, GameBackupException {
		ArrayList<Domain.Element> elements = new ArrayList<Domain.Element>();
		// Elements are numbered from 1 in iteration order, and choose's result, one less than the
		// number typed, indexes back into this list.
		for (Iterator<Domain.Element> i = state.getDomainElements(evaluator); i.hasNext();) {
			elements.add(i.next());
			pOut.println(elements.size() + ": " + elements.get(elements.size() - 1));
		}
		return elements.get(choose("Choose an object that " + (state.commitment ? "satisfies " : "does not satisfy ")
				+ ((QuantifiedFormula) state.formula).getMatrixFormula().toUnicode(), elements.size()));
	}

	public void choseDomainElement(GameState state, OPTerm choice, OPFormula f) {
		if (!pSuppressBlockChoices) {
			pOut.println(who(state.weGetToChooseDomainElement()) + " chose " + choice + ", giving " + f.toUnicode());
		}
	}

	public void aboutToChooseFormula(GameState state) {
		if (!pSuppressFormulaChoices) {
			boolean weChoose = state.weGetToChooseSubformula();
			// The chooser aims for a true formula exactly when it is not on the side of the
			// commitment: for example, the program choosing against a commitment of true prints
			// "false".
			pOut.println(who(weChoose) + " will try to choose a " + (weChoose != state.commitment) + " formula");
		}
	}

	public OPFormula askUserForSubformula(GameState state)
			throws GameUIException, GameEndException, GameBackupException {
		// Assumes the state's formula is a conjunction or disjunction.
		OPFormulaList juncts = ((NAryFormula) state.formula).getJuncts();
		for (int i = 0; i < juncts.count(); i++) {
			pOut.println((i + 1) + ": " + juncts.formulaAt(i).toUnicode());
		}
		return juncts.formulaAt(choose("Choose a formula that you believe to be " + state.commitment, juncts.count()));
	}

	public void choseFormula(GameState state, OPFormula chosen) {
		if (!pSuppressFormulaChoices) {
			pOut.println(who(state.weGetToChooseSubformula()) + " chose " + chosen.toUnicode());
		}
	}

	public void startBackup() {
		pOut.println("Backing up.");
	}

	public void popState(GameState state, Evaluator evaluator) {
		// Popping a state only resets it through restartState; nothing is printed.
		state.restartState(evaluator);
	}

	public void poppedState(GameState state) {
	}

	public GameState restart(GameState state, Evaluator evaluator) {
		// Resets the same state object and hands it back unchanged in identity.
		state.restartState(evaluator);
		return state;
	}

	public void endGame() {
		_fEnded = true;
	}

	public void undoCommitment() {
	}
}
