/*
 * Fixed-size label that shows a one-character truth mark for a sentence, in the colours from
 * CommitmentDisplayPanel. changeFont computes its size from the bold font. That size is returned
 * as the preferred, minimum and maximum size, so layouts that honour these sizes keep it fixed.
 * The setEval methods set the mark and its colour together.
 */
package dravezo.tarski.sentence;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import dravezo.fol.eval.game.CommitmentDisplayPanel;

public class EvaluationLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	public static final String EVAL_TRUE_STRING = "T";
	public static final String EVAL_FALSE_STRING = "F";
	public static final String EVAL_NON_SENTENCE_STRING = "*";
	public static final String EVAL_NOT_EVALUABLE_STRING = "+";
	/**
	 * Shared by the three size getters and updated in place by changeFont, so a font change
	 * resizes the label; it starts at 10 by 18.
	 */
	Dimension _fSize = new Dimension(10, 18);
	
	public EvaluationLabel(Font f) {
		changeFont(f);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		setForeground(CommitmentDisplayPanel.EVAL_DEFAULT_COLOR);
		setBorder(BorderFactory.createLineBorder(Color.white));
	}
	public void changeFont(Font f) {
		setFont(f = f.deriveFont(Font.BOLD));
		FontMetrics fm = getFontMetrics(f);
		// The metrics come from the bold font. Height covers the tallest glyph plus leading and
		// width covers the widest advance, so every mark fits.
		_fSize.height = fm.getLeading() + fm.getMaxAscent() + fm.getMaxDescent();
		_fSize.width = fm.getMaxAdvance();
	}
	public Dimension getPreferredSize() {
		return _fSize;
	}
	public Dimension getMinimumSize() {
		return _fSize;
	}
	public Dimension getMaximumSize() {
		return _fSize;
	}
	public void setEval(boolean value) {
		if(value)
			setEvalTrue();
		else
			setEvalFalse();
	}
	public void setEvalTrue() {
		setForeground(CommitmentDisplayPanel.EVAL_TRUE_COLOR);
		setText(EVAL_TRUE_STRING);
	}
	public void setEvalFalse() {
		setForeground(CommitmentDisplayPanel.EVAL_FALSE_COLOR);
		setText(EVAL_FALSE_STRING);
	}
	public void setEvalNonSentence() {
		setForeground(CommitmentDisplayPanel.EVAL_NON_SENTENCE_COLOR);
		setText(EVAL_NON_SENTENCE_STRING);
	}
	public void setEvalNotEvaluable() {
		setForeground(CommitmentDisplayPanel.EVAL_NOT_EVALUABLE_COLOR);
		setText(EVAL_NOT_EVALUABLE_STRING);
	}
}
