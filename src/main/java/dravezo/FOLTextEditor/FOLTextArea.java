package dravezo.FOLTextEditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import dravezo.sentential.SententialEditor;

/**
 * The editor of a first-order sentence. Next to the caret, a parenthesis and its partner can be
 * marked: the partner flashes (bouncing, style 0) or both stay marked (matching, style 1). The
 * marks are highlights, so they change neither the text nor the undo history.
 */
public class FOLTextArea extends SententialEditor {
	private static final long serialVersionUID = 1L;
	private static final Highlighter.HighlightPainter MATCH_PAINTER =
			new DefaultHighlighter.DefaultHighlightPainter(new Color(0xB0D0FF));
	private static final Highlighter.HighlightPainter MISMATCH_PAINTER =
			new DefaultHighlighter.DefaultHighlightPainter(new Color(0xFFB0B0));
	private boolean _fParenHighlighting;
	private int _fParenStyle;
	private final ArrayList<Object> _fHighlights = new ArrayList<Object>();
	private final Timer _fBounceTimer;

	/**
	 * An editor over <code>doc</code> in <code>font</code>, with text of colour
	 * <code>foreground</code> (null for the default), marking parentheses if
	 * <code>parenHighlighting</code> in the style <code>parenStyle</code>.
	 */
	public FOLTextArea(FOLDocument doc, Font font, Color foreground, boolean parenHighlighting, int parenStyle) {
		super(doc);
		setFont(font);
		if (null != foreground)
			setForeground(foreground);
		_fParenHighlighting = parenHighlighting;
		_fParenStyle = parenStyle;
		// The bounce mark goes 500 ms after the last mark; restart in highlightParens pushes the
		// deadline back.
		_fBounceTimer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearParenHighlights();
			}
		});
		_fBounceTimer.setRepeats(false);
	}

	public void changeFont(Font font, FontMetrics fm, boolean relayout) {
		setFont(font);
		if (relayout)
			revalidate();
	}

	public void setParenHighlighting(boolean on) {
		_fParenHighlighting = on;
		clearParenHighlights();
	}

	public void setParenHighlightingStyle(int style) {
		_fParenStyle = style;
		clearParenHighlights();
	}

	/** Tells the selection listeners, then marks the parentheses at the caret. */
	public void caretUpdate(CaretEvent e) {
		super.caretUpdate(e);
		// Old marks go on every caret move, even with marking off or a selection present.
		clearParenHighlights();
		// Only a caret without a selection (dot equal to mark) is marked.
		if (_fParenHighlighting && e.getDot() == e.getMark())
			highlightParens(e.getDot());
	}

	private void highlightParens(int dot) {
		String text;
		try {
			text = getDocument().getText(0, getDocument().getLength());
		} catch (BadLocationException ex) {
			return;
		}
		// The parenthesis just before the caret wins, else the one just after: in "a(b)" with the
		// caret at 4, the ")" at 3 is used.
		int pos = dot - 1;
		if (pos < 0 || !isParen(text.charAt(pos)))
			pos = dot;
		if (pos >= text.length() || !isParen(text.charAt(pos)))
			return;
		int match = findMatch(text, pos);
		if (1 == _fParenStyle) {
			addHighlight(pos, match < 0 ? MISMATCH_PAINTER : MATCH_PAINTER);
			if (match >= 0)
				addHighlight(match, MATCH_PAINTER);
		} else {
			// Bouncing marks only the partner, or the unmatched parenthesis itself in the mismatch
			// colour.
			addHighlight(match < 0 ? pos : match, match < 0 ? MISMATCH_PAINTER : MATCH_PAINTER);
			_fBounceTimer.restart();
		}
	}

	private static boolean isParen(char c) {
		return '(' == c || ')' == c;
	}

	/** The offset of the partner of the parenthesis at <code>pos</code>, or -1. */
	static int findMatch(String text, int pos) {
		// Scans forward from "(" and backward from ")"; the start counts in depth, so the first
		// return to 0 is the partner. In "(a(b))" from 0 the depths are 1,1,2,2,1,0, giving 5. The
		// character at pos must be a parenthesis, or pos itself is returned.
		int step = '(' == text.charAt(pos) ? 1 : -1, depth = 0;
		for (int i = pos; i >= 0 && i < text.length(); i += step) {
			char c = text.charAt(i);
			if (isParen(c))
				depth += ('(' == c) == (step > 0) ? 1 : -1;
			if (0 == depth)
				return i;
		}
		return -1;
	}

	private void addHighlight(int offset, Highlighter.HighlightPainter painter) {
		try {
			// Tags are kept so clearing removes only these marks and no other highlights.
			_fHighlights.add(getHighlighter().addHighlight(offset, offset + 1, painter));
		} catch (BadLocationException e) {
			// the offset lies inside the text
		}
	}

	private void clearParenHighlights() {
		for (Object tag : _fHighlights)
			getHighlighter().removeHighlight(tag);
		_fHighlights.clear();
	}
}
