package dravezo.fol.eval.game;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The rung of the ladder for one state: its formula, the commitment to it and who chose it.
 */
public class CommitmentPanel extends LadderPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The rung for state, with its formula labelled by ui.
	 */
	public CommitmentPanel(GameState state, LadderUI ui) {
		super(state);
		// With no whoseChoice the west slot stays empty; true means the program chose, false the
		// user.
		if (null != state.whoseChoice) {
			add(new MsgLabel((state.whoseChoice.booleanValue() ? ui.getApplicationName() : "You") + " chose: "),
					BorderLayout.WEST);
		}
		add(ui.newFormulaLabel(state.formula), BorderLayout.CENTER);
		add(new TFListenerLabel(state.commitment, " is true ", " is false ", CommitmentDisplayPanel.EVAL_TRUE_COLOR,
				CommitmentDisplayPanel.EVAL_FALSE_COLOR, JLabel.CENTER), BorderLayout.EAST);
	}
}
