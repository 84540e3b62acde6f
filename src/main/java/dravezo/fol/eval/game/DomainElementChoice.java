package dravezo.fol.eval.game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractButton;

import dravezo.zen.domain.Domain;

/**
 * Watches the selector for a single selected element and listens to the buttons of its panel; a
 * post() waiting on this object is woken on go on or back up.
 */
public class DomainElementChoice implements ActionListener, Observer {
	private final DomainElementSelector _fSelector;
	private final LadderUI _fUI;
	private AbstractButton _fEnableOnChoice;
	/**
	 * Written in update and read through getChoice, possibly by another thread.
	 */
	private volatile Domain.Element _fChoice;

	/**
	 * A choice of an element selected in selector; backups go to ui.
	 */
	public DomainElementChoice(DomainElementSelector selector, LadderUI ui) {
		_fSelector = selector;
		_fUI = ui;
		// A selection made before this choice would not be reported again.
		selector.deselectAll();
		selector.addObserver(this);
	}

	/**
	 * The button to enable while exactly one element is selected.
	 */
	public void setEnableOnChoice(AbstractButton b) {
		_fEnableOnChoice = b;
	}

	public void update(Observable o, Object arg) {
		if (!(arg instanceof DomainElementSelection)) {
			return;
		}
		Vector selected = ((DomainElementSelection) arg).getSelectedElements();
		// Zero or several selected elements clear the choice, so the forward button is enabled
		// only for exactly one.
		_fChoice = 1 == selected.size() ? (Domain.Element) selected.get(0) : null;
		if (null != _fEnableOnChoice) {
			_fEnableOnChoice.setEnabled(null != _fChoice);
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if ("BACKUP_CMD".equals(command) || "RECONSIDER_CMD".equals(command)) {
			_fUI.postBackupEvent(command);
		} else if (!"COMMIT_CMD".equals(command)) {
			return;
		}
		// Going on and backing up both stop watching the selector, so later selections no longer
		// change the choice.
		_fSelector.deleteObserver(this);
		// The lock is this object, the monitor the waiting post() sleeps on; notified is set
		// before the wake.
		synchronized (this) {
			_fUI.notified = true;
			notifyAll();
		}
	}

	/**
	 * The element chosen.
	 */
	public Domain.Element getChoice() {
		return _fChoice;
	}
}
