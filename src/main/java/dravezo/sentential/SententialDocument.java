package dravezo.sentential;

import javax.swing.event.UndoableEditListener;
import javax.swing.text.StyledDocument;

import dravezo.fol.representation.OPFormula;

/**
 * The text of a sentence, which can be read as a formula.
 */
public interface SententialDocument extends StyledDocument {
	/**
	 * Registers <code>l</code> for the edits of this document; if <code>textOnly</code>, only for
	 * edits that insert or remove text, not for style changes.
	 */
	public void addUndoableEditListener(UndoableEditListener l, boolean textOnly);

	/** The formula the text spells; a ParseException if it is empty, only comments, or bad. */
	public OPFormula getFormula() throws ParseException;
}
