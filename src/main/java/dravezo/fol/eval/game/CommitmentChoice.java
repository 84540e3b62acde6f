package dravezo.fol.eval.game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes the True / False answer of a commitment panel and wakes the LadderUI waiting for it.
 */
public class CommitmentChoice implements ActionListener {
	private final LadderUI _fUI;
	private boolean _fChoice;

	/**
	 * A choice that wakes ui.
	 */
	public CommitmentChoice(LadderUI ui) {
		_fUI = ui;
	}

	public void actionPerformed(ActionEvent e) {
		// Any command other than "TRUE_CMD" counts as false.
		_fChoice = "TRUE_CMD".equals(e.getActionCommand());
		// The notify must be on the ui's monitor, the one the waiting thread sleeps on.
		synchronized (_fUI) {
			_fUI.notified = true;
			_fUI.notifyAll();
		}
	}

	/**
	 * The commitment chosen.
	 */
	public boolean getChoice() {
		return _fChoice;
	}
}
