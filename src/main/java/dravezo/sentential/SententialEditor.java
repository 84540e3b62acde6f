package dravezo.sentential;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;

import dravezo.awt.Selection;
import dravezo.awt.SelectionListener;
import dravezo.sentential.vocabulary.VocabularyEvent;

/**
 * An editor for the text of one sentence. Its selection is reported to SelectionListeners, and the
 * symbols of VocabularyEvents go in at the caret.
 */
public abstract class SententialEditor extends JTextPane implements ActionListener, CaretListener {
	private static final long serialVersionUID = 1L;
	private final ArrayList<SelectionListener> _fSelListeners = new ArrayList<SelectionListener>();

	/** An editor over <code>doc</code>. */
	protected SententialEditor(SententialDocument doc) {
		super(doc);
		// The editor listens to its own caret, so every caret move or selection change reaches the
		// selection listeners through caretUpdate.
		addCaretListener(this);
	}

	/** An empty editor is still about 20 characters wide, so that it can be clicked into. */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Only an empty document is widened; once it holds text, the editor keeps the size of its
		// text.
		if (0 == getDocument().getLength())
			d.width = Math.max(d.width, 20 * getFontMetrics(getFont()).charWidth('m'));
		return d;
	}

	/** Listens to the document. */
	public void addDocumentListener(DocumentListener l) {
		// The listener goes on the document held now; a document set later does not get it.
		getDocument().addDocumentListener(l);
	}

	/** Tells <code>l</code> of every change of the selection. */
	public void addSelectionListener(SelectionListener l) {
		_fSelListeners.add(l);
	}

	/** The selected text and its place. */
	public Selection getSelection() {
		// The values are taken now, so the Selection stays a snapshot and later edits do not
		// change it.
		final int start = getSelectionStart(), end = getSelectionEnd();
		final int length = getDocument().getLength();
		final String text = getSelectedText();
		return new Selection() {
			public boolean isEmpty() {
				return start == end;
			}

			public boolean isEverything() {
				return 0 == start && length == end;
			}

			public Object getSelection() {
				// Swing gives null for an empty selection; listeners get "" instead.
				return null == text ? "" : text;
			}
		};
	}

	/** The caret moved or the selection changed. */
	public void caretUpdate(CaretEvent e) {
		Selection sel = getSelection();
		// Listeners are told in the order they were added, and one added twice is told twice.
		for (SelectionListener l : _fSelListeners)
			l.selectionChanged(sel);
	}

	/** Gives up the keyboard focus without passing it to another editor. */
	public void relinquishFocus() {
		// Focus held by any other component is left alone.
		if (isFocusOwner())
			KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
	}

	/** A VocabularyEvent puts its text in place of the selection. */
	public void actionPerformed(ActionEvent e) {
		// Other ActionEvents are ignored.
		if (e instanceof VocabularyEvent)
			replaceSelection(((VocabularyEvent) e).getText());
	}

	/** Cuts the selection to the clipboard. */
	public void doCut() {
		cut();
	}

	/** Copies the selection to the clipboard. */
	public void doCopy() {
		copy();
	}

	/** Deletes the selection. */
	public void doClear() {
		// Deletes without touching the clipboard, unlike doCut.
		replaceSelection("");
	}

	/** Puts the clipboard text in place of the selection. */
	public void doPaste() {
		paste();
	}

	/** Selects all text. */
	public void doSelectAll() {
		selectAll();
	}

	/** Shows the text in <code>font</code>; if <code>relayout</code>, the editor is laid out anew. */
	public abstract void changeFont(Font font, FontMetrics fm, boolean relayout);

	/** Turns the highlighting of matching parentheses on or off. */
	public abstract void setParenHighlighting(boolean on);

	/** 0: the matching parenthesis flashes (bouncing); 1: both stay marked (matching). */
	public abstract void setParenHighlightingStyle(int style);
}
