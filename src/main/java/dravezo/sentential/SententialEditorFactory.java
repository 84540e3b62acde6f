package dravezo.sentential;

import java.awt.Font;

/**
 * Makes the editors and documents of the sentences.
 */
public interface SententialEditorFactory {
	/** A new editor over an empty document. */
	public SententialEditor getNewEditor(Font font, boolean doParenMatching, int parenMatchingStyle);

	/** A new document holding <code>startingText</code>. */
	public SententialDocument getNewDocument(String startingText);
}
