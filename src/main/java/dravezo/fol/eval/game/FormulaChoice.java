package dravezo.fol.eval.game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.AbstractButton;

import dravezo.fol.representation.OPFormula;

/**
 * Listens to the radio buttons of the juncts (whose commands are the map's keys) and to the
 * buttons of their panel; a post() waiting on this object is woken on go on or back up.
 */
public class FormulaChoice implements ActionListener {
	private final Map<String, OPFormula> _fFormulae;
	private final LadderUI _fUI;
	private AbstractButton _fEnableOnChoice;
	private OPFormula _fChoice;

	/**
	 * A choice among the formulae, keyed by the text of their buttons; backups go to ui.
	 */
	public FormulaChoice(Map<String, OPFormula> formulae, LadderUI ui) {
		_fFormulae = formulae;
		_fUI = ui;
	}

	/**
	 * The button to enable once a junct is chosen.
	 */
	public void setEnableOnChoice(AbstractButton b) {
		_fEnableOnChoice = b;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("BACKUP_CMD".equals(command) || "RECONSIDER_CMD".equals(command)) {
			_fUI.postBackupEvent(command);
		} else if (!"COMMIT_CMD".equals(command)) {
			// Any other command is a junct's radio button; a key not in the map gives a null
			// choice. setEnableOnChoice must have been called first.
			_fChoice = _fFormulae.get(command);
			_fEnableOnChoice.setEnabled(true);
			return;
		}
		// The lock is this object, the monitor the waiting post() sleeps on; notified is set
		// before the wake.
		synchronized (this) {
			_fUI.notified = true;
			notifyAll();
		}
	}

	/**
	 * The junct chosen.
	 */
	public OPFormula getChoice() {
		return _fChoice;
	}
}
