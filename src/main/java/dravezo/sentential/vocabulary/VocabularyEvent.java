package dravezo.sentential.vocabulary;

import java.awt.event.ActionEvent;

/**
 * Asks the focused editor to insert a symbol's text at the caret.
 */
public class VocabularyEvent extends ActionEvent {

	private static final long serialVersionUID = 1L;

	/** The action command of every vocabulary event. */
	public static final String INSERT_CMD = "Insert Symbol";

	private final String _fText;

	/**
	 * @param text the text to insert
	 */
	public VocabularyEvent(Object source, String text) {
		// Every event has the same id and command, so receivers tell them apart by class, as
		// SententialEditor does with instanceof.
		super(source, ACTION_PERFORMED, INSERT_CMD);
		_fText = text;
	}

	/** @return the text to insert */
	public String getText() {
		return _fText;
	}
}
