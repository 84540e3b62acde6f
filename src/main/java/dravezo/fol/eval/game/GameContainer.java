package dravezo.fol.eval.game;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import dravezo.eval.Evaluator;
import dravezo.fol.representation.OPFormula;
import dravezo.tarski.TarskiPreferencesModel;
import dravezo.tarski.world.WorldController;

/**
 * The game pane of a window: a header with the sentence, the ladder of a LadderUI, whose game runs
 * on its own thread, the display toggles and the End button, which sends "END_CMD" to the window.
 */
public class GameContainer implements GameComponent, ActionListener {
	/**
	 * Receives "END_CMD" straight from the End button, not through this class.
	 */
	private final ActionListener _fWindow;
	private final String _fAppName;
	private final JPanel _fHeader = new JPanel(new BorderLayout());
	private final JScrollPane _fScroller = new JScrollPane();
	/**
	 * Each toggle starts checked, so every kind of step is shown until the user unchecks it.
	 */
	private final JCheckBox _fShowBlockChoices = newToggle("Show block choices", "TOGGLE_BLOCK_CHOICES_REWRITES");
	private final JCheckBox _fShowFormulaChoices = newToggle("Show formula choices", "TOGGLE_SHOW_FORMULA_CHOICES");
	private final JCheckBox _fShowRewrites = newToggle("Show rewrites", "TOGGLE_SHOW_REWRITES");
	private LadderUI _fLadder;
	private GameStateMachine _fMachine;
	private Thread _fThread;

	/**
	 * The window receives "END_CMD"; appName names the program in the game's messages.
	 */
	public GameContainer(TarskiPreferencesModel prefs, ActionListener window, String appName) {
		_fWindow = window;
		_fAppName = appName;
	}

	private JCheckBox newToggle(String text, String command) {
		JCheckBox b = new JCheckBox(text, true);
		b.setActionCommand(command);
		b.addActionListener(this);
		return b;
	}

	/**
	 * Builds the game pane; call once.
	 */
	public Component newGamePane() {
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(_fShowBlockChoices);
		controls.add(_fShowFormulaChoices);
		controls.add(_fShowRewrites);
		JButton end = new JButton("End");
		end.setActionCommand("END_CMD");
		end.addActionListener(_fWindow);
		controls.add(end);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(_fHeader, BorderLayout.NORTH);
		pane.add(_fScroller, BorderLayout.CENTER);
		pane.add(controls, BorderLayout.SOUTH);
		return pane;
	}

	/**
	 * Ends any game in progress and starts one on f, whose value is evaluation, choosing elements
	 * through sel. Call on the event thread.
	 */
	public void init(OPFormula f, boolean evaluation, FormulaLabelFactory flf, Evaluator ev,
			DomainElementSelector sel, WorldController wc) {
		// A running game is ended first, so its states are popped before its pane is replaced.
		cleanUp();
		// The toggles are read only here; a checked box means shown, so each is negated into a
		// suppress flag.
		final LadderUI ladder = new LadderUI(!_fShowBlockChoices.isSelected(), !_fShowFormulaChoices.isSelected(),
				!_fShowRewrites.isSelected(), _fAppName);
		ladder.setFormulaLabelFactory(flf);
		ladder.setDomainElementSelector(sel);
		// Keeps the newest panel in view.
		ladder.addContainerListener(new ContainerAdapter() {
			public void componentAdded(final ContainerEvent e) {
				// Deferred so the new child has been laid out before its bounds are scrolled to.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_fScroller.validate();
						ladder.scrollRectToVisible(e.getChild().getBounds());
					}
				});
			}
		});
		JPanel top = new JPanel(new BorderLayout());
		// NORTH keeps the ladder at its preferred height instead of stretching it over the
		// viewport.
		top.add(ladder, BorderLayout.NORTH);
		_fScroller.setViewportView(top);
		_fHeader.removeAll();
		_fHeader.add(new CommitmentDisplayPanel(f, evaluation, flf, _fAppName));
		_fHeader.revalidate();
		_fLadder = ladder;
		_fMachine = new GameStateMachine(ladder, f, ev);
		// The game blocks waiting for the user, so it must not run on the event thread.
		_fThread = new Thread(_fMachine, "Game");
		_fThread.start();
	}

	/**
	 * Passes the toggles on to the ladder in play.
	 */
	public void actionPerformed(ActionEvent e) {
		// Toggles clicked while no game is in play are ignored.
		if (null != _fLadder) {
			_fLadder.actionPerformed(e);
		}
	}

	/**
	 * Ends the game in progress: its states are popped, so names it gave are taken back.
	 */
	public void cleanUp() {
		if (null == _fMachine) {
			return;
		}
		// A failure in endGame is only printed, so cleanup still interrupts the thread and drops
		// the game.
		try {
			_fMachine.endGame();
		} catch (GameUIException e) {
			e.printStackTrace();
		}
		// Wakes a wait on a choice, which endGame does not notify.
		_fThread.interrupt();
		// Dropping both makes a second cleanUp return at once.
		_fMachine = null;
		_fLadder = null;
	}
}
