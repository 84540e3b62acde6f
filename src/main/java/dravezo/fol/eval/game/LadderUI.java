/*
 * Runs the user's side of an evaluation game on a vertical Box: each shown step adds a panel of
 * labels and formulas at the bottom, and the game thread then blocks in post() until a button
 * action, restart or endGame wakes it. The announcement methods (aboutTo...) decide whether a step
 * is shown and record that in _fStepShown. The matching completion methods (chose...,
 * completedRewrite) read that flag to remove the panel the announcement posted. The ask... methods
 * post a panel whose listener is a choice object and return that object's choice once post()
 * returns. A backup command recorded by actionPerformed, or the endGame flag, turns the end of a
 * wait into a GameBackupException or GameEndException on the game thread.
 */
package dravezo.fol.eval.game;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import dravezo.eval.Evaluator;
import dravezo.fol.eval.EvalException;
import dravezo.fol.representation.NAryFormula;
import dravezo.fol.representation.OPCompound;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPFormulaList;
import dravezo.fol.representation.OPNegation;
import dravezo.fol.representation.OPTerm;
import dravezo.fol.representation.OPTermList;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.QuantifiedFormula;
import dravezo.sentential.SententialEditor;
import dravezo.zen.domain.Domain;

/**
 * A game UI that steps through the game with a sequence of ladder panels.
 */
public class LadderUI extends Box implements FOLGameUIInterface, ActionListener {
	/**
	 * A suppress flag toggled during a step takes effect at the next one: the completion call
	 * removes a panel only when its announcement posted one.
	 */
	public boolean suppressBlockChoices = false;

	/**
	 * When true, aboutToChooseFormula posts no panel and choseFormula then removes none;
	 * actionPerformed flips it on TOGGLE_SHOW_FORMULA_CHOICES.
	 */
	public boolean suppressFormulaChoices = false;

	/**
	 * When true, aboutToRewrite posts no panel and completedRewrite removes none; flipped by
	 * TOGGLE_SHOW_REWRITES.
	 */
	public boolean suppressRewrites = false;

	/**
	 * Spliced into messages where the opponent is named, e.g. "[<name> will try to find an
	 * instance]".
	 */
	public String applicationName;

	/**
	 * Must be set through setFormulaLabelFactory before any formula label is built, since
	 * newFormulaLabel calls it without a null check.
	 */
	private FormulaLabelFactory formulaLabelFactory;

	/**
	 * Must be set before a block choice is announced; both the announcement and choseDomainElement
	 * clear its selection.
	 */
	DomainElementSelector elementSelector;
  private static final long serialVersionUID = 1L; 

	/**
	 * The pending backup command, or null.
	 */
	private String backup = null;

	/**
	 * Set by endGame(); post() tests it in its wait loop, then clears it as it throws
	 * GameEndException.
	 */
	private boolean endGame;

	/**
	 * Whether the step announced last posted its panel, which its completion call then removes.
	 */
	private boolean _fStepShown;

	/**
	 * Set with each notify that ends a post()'s wait, under the lock waited on, so a notify sent
	 * before the wait begins is not lost; post() clears it before it shows its panel.
	 */
	boolean notified;

	/**
	 * Constructs a new LadderUI.
	 * 
	 * @param suppressBlockChoices
	 *            Should we suppress block choices?
	 * @param suppressFormulaChoices
	 *            Should we suppress formula choices?
	 * @param suppressRewrites
	 *            Should we suppress the display of rewrite rules?
	 */
	public LadderUI(boolean suppressBlockChoices,
			boolean suppressFormulaChoices, boolean suppressRewrites,
			String applicationName) {
		// PAGE_AXIS stacks panels top to bottom, so the newest step is always the last child,
		// which is the one removePreviousLadderPanel removes.
		super(BoxLayout.PAGE_AXIS);
		this.suppressBlockChoices = suppressBlockChoices;
		this.suppressFormulaChoices = suppressFormulaChoices;
		this.suppressRewrites = suppressRewrites;
		this.applicationName = applicationName;
	}

	protected String getApplicationName() {
		return applicationName;
	}

	/**
	 * The factory's label gets a bold version of its own current font.
	 */
	public SententialEditor newFormulaLabel(OPFormula f) {
		SententialEditor result = formulaLabelFactory.getNewFormulaLabel(f,
				null);
		result.setFont(result.getFont().deriveFont(Font.BOLD));
		return result;
	}

	/**
	 * Returns a label for the matrix in which every occurrence of the bound variable is bold,
	 * italic, underlined and two points larger.
	 */
	private Component newFormulaEditorForMatrix(QuantifiedFormula f) {
		OPFormula matrix = f.getMatrixFormula();

		SententialEditor se = newFormulaLabel(matrix);

		// Set boundVar fragment to be italicized and underlined.
		OPVariable freeVar = f.getBoundVar();
		// A new nullary function symbol is added to the formula's symbol table and substituted for
		// the bound variable; only where the two texts differ matters here.
		String assignedConstant = "fooblzzt"; //$NON-NLS-1$
		OPCompound term = new OPCompound(f.getSymbolTable().addFunction(assignedConstant),
				new OPTermList(), f.getSymbolTable());

		OPFormula g = matrix.substitute(freeVar, term);

		int vLth = freeVar.toString().length();
		int tLth = term.toString().length();
		String orig = matrix.toUnicode();
		int origLth = orig.length();
		String subbed = g.toUnicode();

		// Offsets in the original text where the bound variable occurs.
		List<Integer> listOfRuns = new Vector<Integer>(1);

		// oIdx walks the original text and sIdx the substituted one, in step while their
		// characters match.
		int oIdx = 0;
		int sIdx = 0;
		while (origLth > oIdx) {
			if (orig.charAt(oIdx) == subbed.charAt(sIdx)) {
				oIdx++;
				sIdx++;
			} else {
				// Where the texts first differ, the original offset is recorded, then the variable
				// is skipped in one text and the term in the other. For "P(x)" the texts agree
				// through index 1 and differ at 2, so 2 is recorded, oIdx becomes 3 and sIdx
				// becomes 2 plus the term's length, and both closing parentheses match.
				listOfRuns.add(new Integer(oIdx));
				oIdx += vLth;
				sIdx += tLth;
			}
		}

		// Now do the styling.
		StyledDocument doc = (StyledDocument) se.getDocument();
		// The first character's attributes supply the base font size; the new style uses that size
		// plus 2.
		Element e = doc.getCharacterElement(0);
		AttributeSet as = e.getAttributes();

		Style styl = doc.addStyle("freeVariable", doc.getStyle("plain")); //$NON-NLS-1$ //$NON-NLS-2$
		StyleConstants.CharacterConstants.setBold(styl, true);
		StyleConstants.CharacterConstants.setItalic(styl, true);
		StyleConstants.CharacterConstants.setUnderline(styl, true);
		StyleConstants.CharacterConstants.setFontSize(styl, 2
				+ StyleConstants.CharacterConstants.getFontSize(as));

		Iterator<Integer> iter = listOfRuns.iterator();
		while (iter.hasNext()) {
			int offset = iter.next().intValue();
			// Passing false merges the style into each run's existing attributes rather than
			// replacing them.
			doc.setCharacterAttributes(offset, vLth, styl, false);
		}

		return se;
	}

	protected Component newTextLabel(String text) {
		return new JLabel(text);
	}

	public void aboutToChooseDomainElement(GameState state) throws GameUIException, GameEndException, GameBackupException {
		// Recorded before the early return so that choseDomainElement knows whether a panel is on
		// screen.
		_fStepShown = !suppressBlockChoices;
		if (!_fStepShown)
			return;
		elementSelector.deselectAll();
		boolean weChoose = state.weGetToChooseDomainElement();
		QuantifiedFormula q = (QuantifiedFormula) state.formula;

		String belief = null;

		// Four wordings: committed true, the application chooses gives "every object"; committed
		// true, the user chooses gives "some object ... satisfies"; committed false, the
		// application chooses gives "no object"; committed false, the user chooses gives "some
		// object ... does not satisfy".
		if (state.commitment) {
			if (weChoose)
				belief =
					"<html>So you believe that every object [<em><u>"
						+ q.getBoundVar()
						+ "</u></em>] "
						+ //$NON-NLS-1$ //$NON-NLS-2$
						"satisifes</html>"; //$NON-NLS-1$
			else
				belief =
					"<html>So you believe that some object [<em><u>"
						+ q.getBoundVar()
						+ "</u></em>] "
						+ //$NON-NLS-1$ //$NON-NLS-2$
						"satisfies</html>"; //$NON-NLS-1$
		} else {
			if (weChoose)
				belief =
					"<html>So you believe that no object [<em><u>"
						+ q.getBoundVar()
						+ "</u></em>] "
						+ //$NON-NLS-1$ //$NON-NLS-2$
						"satisfies</html>"; //$NON-NLS-1$
			else
				belief =
					"<html>So you believe that some object [<em><u>"
						+ q.getBoundVar()
						+ "</u></em>] "
						+ //$NON-NLS-1$ //$NON-NLS-2$
						"does not satisfy</html>"; //$NON-NLS-1$
		}
		String action = null;
		// E.g. commitment true and the user choosing gives "an instance"; commitment true and the
		// application choosing gives "a counterexample".
		String tofind = (state.commitment != weChoose) ? "an instance" : "a counterexample"; //$NON-NLS-1$ //$NON-NLS-2$
		if (weChoose) {
			action = "[" + getApplicationName() + " will try to find " + tofind + "]"; //$NON-NLS-1$
		} else {
			action = "[You will try to find " + tofind + "]"; //$NON-NLS-1$
		}
		JPanel msgPanel =
			new MessagePanel(new Component[] { new JLabel(belief), newFormulaEditorForMatrix(q),
					new JLabel(action) });
		ControlledLadderPanel p = newControlledLadderPanel(this, ControlType.STEP, msgPanel, state);
		// The panel is removed after its wait only when the user chooses; when the application
		// chooses it stays, disabled.
		post(p, this, !weChoose);
	}

	public void aboutToChooseFormula(GameState state) throws GameUIException, GameEndException, GameBackupException {
		_fStepShown = !suppressFormulaChoices;
		if (!_fStepShown)
			return;
		boolean weChoose = state.weGetToChooseSubformula();
		NAryFormula n = (NAryFormula) state.formula;
		OPFormulaList juncts = n.getJuncts();
		// With three juncts, the application choosing and commitment true, this reads "So you
		// believe that all of these formulae are true"; when the user chooses it reads "at least
		// one ... is".
		String belief =
			"So you believe that " //$NON-NLS-1$
				+ ((weChoose) ? ((2 == juncts.count()) ? "both" : "all") : "at least one") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " of these formulae " //$NON-NLS-1$
				+ (weChoose && (juncts.count() > 1) ? "are " : "is ") + state.commitment; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// One slot for the belief, one per junct and one for the action line.
		Component[] components = new Component[juncts.count() + 2];
		components[0] = new JLabel(belief);
		for (int i = 0; i < juncts.count(); i++) {
			components[i + 1] = newFormulaLabel(juncts.formulaAt(i));
		}
		String action = null;
		if (weChoose) {
			// The application seeks a formula with the opposite truth value to the user's
			// commitment.
			action = "[" + getApplicationName() + " will try to choose a " + !state.commitment + " formula]"; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			action = "[You will try to choose a " + state.commitment + " formula]"; //$NON-NLS-1$ //$NON-NLS-2$
		} // NOTE: relies on the fact that state.commitment is boolean.
		components[juncts.count() + 1] = new JLabel(action);
		MessagePanel msgPanel = new MessagePanel(components);
		ControlledLadderPanel p = newControlledLadderPanel(this, ControlType.STEP, msgPanel, state);
		post(p, this, !weChoose);
	}

	public void aboutToRewrite(GameState state, OPFormula rewritten) throws GameUIException, GameEndException,
			GameBackupException {
		_fStepShown = !suppressRewrites;
		if (!_fStepShown) {
			return;
		}
		// _fStepShown is already true here, so completedRewrite repeats this test to avoid
		// removing a panel that was never posted.
		if (OPNegation.class.isInstance(state.formula))
			return; // negations are not shown as rewrites
		MessagePanel msgPanel =
			new MessagePanel(
				new Component[] {
					newFormulaLabel(state.formula),
					new JLabel(" can be rewritten as"), //$NON-NLS-1$
					newFormulaLabel(rewritten) });
		ControlledLadderPanel p = newControlledLadderPanel(this, ControlType.STEP, msgPanel, state);
		post(p, this, false);
	}

	public Domain.Element askUserForDomainElement(
		GameState state,
		Evaluator evaluator)
		throws GameUIException, GameEndException, GameBackupException {
		// The choice object is both the panel's listener and the lock post() waits on.
		DomainElementChoice choice = new DomainElementChoice(elementSelector, this);			
		String instruction =
			"Choose a block that " //$NON-NLS-1$
				+ (state.commitment ? "satisfies" : "does not satisfy"); //$NON-NLS-1$ //$NON-NLS-2$
		JPanel msgPanel =
			new MessagePanel(
				new Component[] {
					new JLabel(instruction),
					newFormulaEditorForMatrix((QuantifiedFormula) state.formula)});

		ControlledLadderPanel p = newControlledLadderPanel(choice, ControlType.CHOICE, msgPanel, state);
		choice.setEnableOnChoice(p.getForwardButton());
		post(p, choice, false);
		// Read only after post() returns, so the user has confirmed the choice by then.
		return choice.getChoice();
	}

	public OPFormula askUserForSubformula(GameState state) throws GameUIException, GameEndException, GameBackupException {
		NAryFormula n = (NAryFormula) state.formula;
		OPFormulaList juncts = n.getJuncts();
		// Keyed by the radio button text; if two juncts print the same text, the later one
		// replaces the earlier.
		HashMap<String, OPFormula> hash = new HashMap<String, OPFormula>();
		ButtonGroup bg = new ButtonGroup();
		ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
		for (int i = 0; i < juncts.count(); i++) {
			OPFormula f = juncts.formulaAt(i);
			String string = f.toUnicode();
			JRadioButton jrb = new JRadioButton(string);
			bg.add(jrb);
			hash.put(string, f);
			buttons.add(jrb);
		}

		FormulaChoice choice = new FormulaChoice(hash, this);
		// The final slot is left null; MessagePanel skips null entries.
		Component[] components = new Component[juncts.count() + 2];
		components[0] =
			new JLabel(
				"Choose a formula that you believe to be " //$NON-NLS-1$
					+ state.commitment);
		int i = 1;
		for (Iterator<JRadioButton> iter = buttons.iterator(); iter.hasNext();) {
			JRadioButton jrb = iter.next();
			jrb.addActionListener(choice);
			components[i++] = jrb;
		}
		JPanel msgPanel = new MessagePanel(components);
		ControlledLadderPanel p = newControlledLadderPanel(choice, ControlType.CHOICE, msgPanel, state);
		choice.setEnableOnChoice(p.getForwardButton());
		post(p, choice, false);
		return choice.getChoice();
	}

	/**
	 * Removes the last child, run directly on the event dispatch thread or through invokeAndWait
	 * from any other; with no children it does nothing, and interruption or a failure in the
	 * removal becomes a GameUIException.
	 */
	private void removePreviousLadderPanel() throws GameUIException {
		try {
			Component[] components = this.getComponents();
			if (components.length > 0) { // Remove the most recently added panel.
				Runnable doIt = new Runnable() {
					public void run() {
						remove(components[components.length - 1]);
						revalidate();
						repaint();
					}
				};
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeAndWait(doIt);
				} else {
					doIt.run();
				}
			}
		} catch (InterruptedException e) {
			throw new GameUIException(e);
		} catch (InvocationTargetException e) {
			throw new GameUIException(e);
		}
	}

	/**
	 * Clears the selection before the shown check, so it is cleared even when block choices are
	 * hidden.
	 */
	public void choseDomainElement(GameState state, OPTerm choice, OPFormula f) throws GameUIException {
		elementSelector.deselectAll();
		if (!_fStepShown)
			return;
		removePreviousLadderPanel();
	}

	/**
	 * Removes the panel from the matching aboutToChooseFormula only if that announcement posted
	 * one.
	 */
	public void choseFormula(GameState state, OPFormula chosen) throws GameUIException {
		if (!_fStepShown)
			return;
		removePreviousLadderPanel();
	}

	public void completedRewrite(GameState state, OPFormula formula, boolean commitment)
			throws GameUIException {
		if (!_fStepShown) {
			return;
		}
		if (OPNegation.class.isInstance(state.formula))
			return; // negations are not shown as rewrites
		removePreviousLadderPanel();
	}

	public void describe(GameState state) throws GameUIException, GameEndException, GameBackupException {
		final LadderUI ladderUI = this;
		// When the confirmation is not skipped, its panel is shown and removed once the user
		// continues; the commitment panel is then always added on the event dispatch thread.
		if (!state.skipConfirmation()) {
			state.setSkipConfirmation(false);
			MessagePanel msgPanel =
				new MessagePanel(
					new Component[] {
						new JLabel("So you believe that"), //$NON-NLS-1$
						newFormulaLabel(state.formula),
						new JLabel("is " + state.commitment) }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			post(newControlledLadderPanel(this, ControlType.STEP, msgPanel, state), this, true);
		}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					add(newCommitmentPanel(state, ladderUI));
				}
			});
		} catch (InterruptedException e) {
			throw new GameUIException(e);
		} catch (InvocationTargetException e) {
			throw new GameUIException(e);
		}
	}

	/**
	 * Overridable factory for the panel added by describe().
	 */
	public Component newCommitmentPanel(GameState state, LadderUI ui) {
		return new CommitmentPanel(state, ui);
	}

	/**
	 * Restarts the state, then removes trailing ladder panels that belong to it, stopping at the
	 * first ladder panel with a different or null state; other components are passed over.
	 */
	public void popState(GameState state, Evaluator evaluator) throws GameUIException {
		state.restartState(evaluator);
		Component[] components = this.getComponents();
		for (int i = components.length - 1; i >= 0; i--) {
			if (LadderPanel.class.isInstance(components[i])) {
				GameState panelState = ((LadderPanel) components[i]).getState();
				// Each match removes the current last child, which in a stack of ladder panels is
				// the one just examined.
				if ((null != panelState) && panelState.equals(state))
					removePreviousLadderPanel();
				else
					return;
			}
		}
	}

	public void poppedState(GameState topState) {
	}

	/**
	 * The user wins when the commitment equals the formula's value in state.context.
	 */
	public void reportResult(GameState state, boolean couldWin, Evaluator evaluator)
			throws EvalException, GameUIException, GameEndException, GameBackupException {
		boolean actual = evaluator.evalBoolean(state.formula, state.context, false);
		Component label2 = null;
		Component label1;
		if (state.commitment == actual) {
			label1 = new JLabel(" is " + actual + " in this world"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			label1 = new JLabel(" is " + actual + ", not " + state.commitment + ", in this world."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// label2 is set only when the user lost but couldWin; otherwise it stays null and
			// MessagePanel leaves it out.
			if (couldWin) {
				label2 = new JLabel("But you could have won, since your initial commitment was correct."); //$NON-NLS-1$
			}
		}
		JPanel msgPanel =
			new MessagePanel(new Component[] {
					new JLabel(state.commitment == actual ? "You win:" : "You lose:"), //$NON-NLS-1$ //$NON-NLS-2$
					newFormulaLabel(state.formula),
					label1,
					label2});
		// A DONE panel that stays on screen, disabled, after its wait.
		ControlledLadderPanel p = newControlledLadderPanel(this, ControlType.DONE, msgPanel, state);
		post(p, this, false);
	}

	public GameState restart(GameState state, Evaluator evaluator) {
		state.restartState(evaluator);
		// Sets notified under the lock so a post() waiting on this ends its wait, even if it has
		// not begun waiting yet.
		synchronized (this) {
			notified = true;
			notifyAll();
		}
		return state;
	}

	public void startBackup() {

	}

	/**
	 * Must run off the event dispatch thread, as SwingUtilities.invokeAndWait throws an Error when
	 * called on it. Adds p, blocks until notified or endGame, then removes or disables p and
	 * throws any pending end or backup.
	 */
	protected void post(Component p, Object lock, boolean removeWhenDone) throws GameUIException, GameEndException,
			GameBackupException {
		// Cleared before the panel appears so a notify from an earlier step cannot end this wait,
		// while one sent after the panel shows is kept.
		notified = false;
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					add(p);
					revalidate();
				}
			});
		} catch (InterruptedException e1) {
			throw new GameUIException(e1);
		} catch (InvocationTargetException e1) {
			throw new GameUIException(e1);
		}

		synchronized (lock) {
			try {
				// The loop rechecks the flags after each wake-up; an interrupt ends the wait
				// without an exception and the method carries on below.
				while (!notified && !endGame)
					lock.wait();
			} catch (InterruptedException e) {
			}
		}

		if (endGame) {
			endGame = false;
			throw new GameEndException();
		}

		// removeWhenDone removes the last child, which is p if nothing was added after it.
		if (removeWhenDone) {
			removePreviousLadderPanel();
		} else {
			p.setEnabled(false);
		}

		// The backup is thrown only after the panel is removed or disabled, and the field is
		// cleared first so it fires once.
		if (null != backup) {
			GameBackupException e = new GameBackupException(backup);
			backup = null;
			throw e;
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("COMMIT_CMD".equals(command)) {//$NON-NLS-1$
			synchronized (this) {
				notified = true;
				notifyAll();
			}
		} else if ("BACKUP_CMD".equals(command) || "RECONSIDER_CMD".equals(command)) {//$NON-NLS-2$ //$NON-NLS-1$
			postBackupEvent(command);
			synchronized (this) {
				notified = true;
				notifyAll();
			}
		} else if ("TOGGLE_SHOW_REWRITES".equals(command)) { //$NON-NLS-1$
			suppressRewrites = !suppressRewrites;
		} else if ("TOGGLE_BLOCK_CHOICES_REWRITES".equals(command)) { //$NON-NLS-1$
			suppressBlockChoices = !suppressBlockChoices;
		} else if ("TOGGLE_SHOW_FORMULA_CHOICES".equals(command)) { //$NON-NLS-1$
			suppressFormulaChoices = !suppressFormulaChoices;
		}
	}

	public void postBackupEvent(String command) {
		backup = command;
	}

	/**
	 * Posts a TF panel with no game state, waits on this, and returns the listener's choice after
	 * the panel is removed.
	 */
	public boolean obtainInitialCommitment(OPFormula f) throws GameUIException, GameEndException, GameBackupException {
		CommitmentChoice cc = new CommitmentChoice(this);
		JPanel msgPanel =
			new MessagePanel(new Component[] {
					newTextLabel("Choose your initial committment for:"), //$NON-NLS-1$
					newFormulaLabel(f),
					newTextLabel("<html>(In general, you should choose the truth value that you believe the sentence<br>" //$NON-NLS-1$
						+ "has, especially if you disagree with the assessment made by "  //$NON-NLS-1$
						+ getApplicationName()
						+ ")<html>") }); //$NON-NLS-1$
		post(newControlledLadderPanel(cc, ControlType.TF, msgPanel, null), this, true);
		return cc.getChoice();
	}

	public void undoCommitment() throws GameUIException {
		Component[] components = this.getComponents();
		if (0 == components.length)
			return;

		int i = components.length - 1;
		// Only a trailing ladder panel is removed, on the calling thread; with no children or
		// another kind last, nothing happens.
		if (!LadderPanel.class.isInstance(components[i])) {
			return;
		}

		this.remove(components[i]);
	}

	/**
	 * Clears every panel on the event dispatch thread; failures are rethrown as GameUIException.
	 */
	public void newGame() throws GameUIException {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					removeAll();
				}
			});
		} catch (InterruptedException e) {
			throw new GameUIException(e);
		} catch (InvocationTargetException e) {
			throw new GameUIException(e);
		}
	}

	public void setFormulaLabelFactory(FormulaLabelFactory flf) {
		formulaLabelFactory = flf;
	}

	/**
	 * Sets the flag and wakes any post() waiting on this; the woken post() clears the flag and
	 * throws GameEndException.
	 */
	public void endGame() {
		endGame = true;
		synchronized (this) {
			notifyAll();
		}
	}

	public void setDomainElementSelector(DomainElementSelector des) {
		elementSelector = des;
	}

	/**
	 * Overridable factory for every step panel built in this class.
	 */
	public ControlledLadderPanel newControlledLadderPanel(ActionListener al, ControlType type, JPanel mainPanel, GameState state) {
		return new ControlledLadderPanel(al, type, mainPanel, state);
	}
}
