package dravezo.fol.eval.game;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import dravezo.fol.representation.OPFormula;

/**
 * Heads the game pane with the sentence played and the program's evaluation of it; holds the
 * colours in which evaluations are shown.
 */
public class CommitmentDisplayPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	public static final Color EVAL_DEFAULT_COLOR = Color.black;
	public static final Color EVAL_TRUE_COLOR = new Color(0, 128, 0);
	public static final Color EVAL_FALSE_COLOR = new Color(192, 0, 0);
	public static final Color EVAL_NON_SENTENCE_COLOR = new Color(128, 0, 128);
	public static final Color EVAL_NOT_EVALUABLE_COLOR = new Color(224, 128, 0);

	/**
	 * Shows f, labelled by flf, and its value evaluation as given by appName.
	 */
	public CommitmentDisplayPanel(OPFormula f, boolean evaluation, FormulaLabelFactory flf, String appName) {
		super(new BorderLayout());
		add(new MsgLabel("Game on: "), BorderLayout.WEST);
		// A null colour asks for no background.
		add(flf.getNewFormulaLabel(f, null), BorderLayout.CENTER);
		// The colour follows the program's own value of f, not the user's commitment; the spaces
		// pad the label text.
		add(new TFListenerLabel(evaluation, " " + appName + " says true ", " " + appName + " says false ",
				EVAL_TRUE_COLOR, EVAL_FALSE_COLOR, JLabel.CENTER), BorderLayout.EAST);
	}
}
