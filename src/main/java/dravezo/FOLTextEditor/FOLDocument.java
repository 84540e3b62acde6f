package dravezo.FOLTextEditor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.sentential.ParseException;
import dravezo.sentential.SententialDocument;

/**
 * The text of a first-order sentence. It is written in the style "plain", which takes the
 * editor's font, and is read by StringToFormulaParser.
 */
public class FOLDocument extends DefaultStyledDocument implements SententialDocument {
	private static final long serialVersionUID = 1L;

	/** A document holding <code>startingText</code>. */
	public FOLDocument(String startingText) {
		// "plain" has the default style as parent, so text in it takes the editor's font until
		// given attributes of its own.
		addStyle("plain", getStyle(StyleContext.DEFAULT_STYLE));
		try {
			// Goes through the override below, so the starting text is in "plain"; offset 0 is
			// always valid, hence the unchecked rethrow.
			insertString(0, startingText, null);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** New text without attributes of its own is written in the "plain" style. */
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offs, str, null == a ? getStyle("plain") : a);
	}

	/** Registers <code>l</code>; if <code>textOnly</code>, style changes are not passed on. */
	public void addUndoableEditListener(final UndoableEditListener l, boolean textOnly) {
		if (!textOnly) {
			addUndoableEditListener(l);
			return;
		}
		addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent e) {
				// Style changes arrive as DocumentEvents of type CHANGE; inserts, removals and any
				// other edit pass through.
				if (!(e.getEdit() instanceof DocumentEvent)
						|| DocumentEvent.EventType.CHANGE != ((DocumentEvent) e.getEdit()).getType())
					l.undoableEditHappened(e);
			}
		});
	}

	/** The formula of the text. */
	public OPFormula getFormula() throws ParseException {
		try {
			// Parses the whole text, from offset 0 to getLength.
			return StringToFormulaParser.getFormula(getText(0, getLength()));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
