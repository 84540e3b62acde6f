package dravezo.fol.eval.game;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A ladder panel showing a message with the buttons of its control type. Each button sends its
 * command to the listener: "COMMIT_CMD" to go on, "BACKUP_CMD" to go back a step,
 * "RECONSIDER_CMD" to go back to the last choice, and "TRUE_CMD" / "FALSE_CMD" for a commitment.
 */
public class ControlledLadderPanel extends LadderPanel {
	private static final long serialVersionUID = 1L;
	private final JPanel _fButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	/**
	 * Stays null for DONE and TF panels.
	 */
	private JButton _fForward;

	/**
	 * Shows mainPanel above the buttons of type, whose commands go to al; state is null for TF.
	 */
	public ControlledLadderPanel(ActionListener al, ControlType type, JPanel mainPanel, GameState state) {
		super(state);
		add(mainPanel, BorderLayout.CENTER);
		if (ControlType.TF == type) {
			// No backup here: there is nothing before the commitment.
			addButton("True", "TRUE_CMD", al);
			addButton("False", "FALSE_CMD", al);
		} else {
			addButton("Back", "BACKUP_CMD", al);
			addButton("Reconsider", "RECONSIDER_CMD", al);
			// DONE panels get only Back and Reconsider.
			if (ControlType.DONE != type) {
				// STEP buttons read "Step" and CHOICE buttons "OK"; both send "COMMIT_CMD".
				_fForward = addButton(ControlType.STEP == type ? "Step" : "OK", "COMMIT_CMD", al);
				// A choice must be made before going on.
				_fForward.setEnabled(ControlType.STEP == type);
			}
		}
		add(_fButtons, BorderLayout.SOUTH);
	}

	/**
	 * Buttons are added in call order, so they line up left to right in that order, right-aligned.
	 */
	private JButton addButton(String text, String command, ActionListener al) {
		JButton b = new JButton(text);
		b.setActionCommand(command);
		b.addActionListener(al);
		_fButtons.add(b);
		return b;
	}

	/**
	 * The button that goes on, or null for DONE and TF panels.
	 */
	public JButton getForwardButton() {
		return _fForward;
	}

	/**
	 * Also disables the buttons, so a panel left in the ladder no longer acts.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the buttons are walked; the components of mainPanel keep their own enabled state.
		for (Component c : _fButtons.getComponents()) {
			c.setEnabled(enabled);
		}
	}
}
