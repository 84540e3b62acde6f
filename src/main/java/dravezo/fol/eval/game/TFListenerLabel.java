/*
 * A label whose text and color are chosen once, by the initial value, from a true pair and a false
 * pair.
 */
package dravezo.fol.eval.game;

import java.awt.Color;

import javax.swing.JLabel;

public class TFListenerLabel extends JLabel {
  private static final long serialVersionUID = 1L; 

	public TFListenerLabel(
		boolean initial,
		String trueLabel,
		String falseLabel,
		Color trueColor,
		Color falseColor,
		int alignment) {
		super(initial ? trueLabel : falseLabel, alignment);
		setForeground(initial ? trueColor : falseColor);
	}

}
