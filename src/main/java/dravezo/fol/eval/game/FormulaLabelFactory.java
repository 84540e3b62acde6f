package dravezo.fol.eval.game;

import java.awt.Color;

import dravezo.fol.representation.OPFormula;
import dravezo.sentential.SententialEditor;

/**
 * Makes read-only labels that show a formula.
 */
public interface FormulaLabelFactory {
	/**
	 * A label showing f on the given background (null for none).
	 */
	public SententialEditor getNewFormulaLabel(OPFormula f, Color backgroundColor);
}
