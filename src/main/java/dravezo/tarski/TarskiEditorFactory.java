/*
 * Creates the FOL text editors and read-only formula labels used for sentences. Both go through
 * getNewDocument to get a FOLDocument and wrap it in a FOLTextArea. Editors get a white
 * background. Labels use the LPL font, the caller's colour and no editing.
 */
package dravezo.tarski;

import java.awt.Color;
import java.awt.Font;

import dravezo.FOLTextEditor.FOLDocument;
import dravezo.FOLTextEditor.FOLTextArea;
import dravezo.fol.eval.game.FormulaLabelFactory;
import dravezo.fol.representation.OPFormula;
import dravezo.sentential.SententialDocument;
import dravezo.sentential.SententialEditor;
import dravezo.sentential.SententialEditorFactory;
import dravezo.util.Gestalt;

public class TarskiEditorFactory implements SententialEditorFactory, FormulaLabelFactory {

    public static final Font LPL_FONT = new Font(Gestalt.FONT_STRING_NAME_LPL, Font.PLAIN,12);

    public SententialEditor getNewEditor(Font editorFont, boolean onlyShowSentenceParens, int sentenceParensMaxNesting){
        // The cast holds because getNewDocument always returns a FOLDocument.
        FOLDocument document = (FOLDocument) getNewDocument("");
        FOLTextArea editor = new FOLTextArea(document, editorFont, null,
					     onlyShowSentenceParens, sentenceParensMaxNesting);
        editor.setBackground(Color.white);
        return editor;
    }

    public SententialDocument getNewDocument(String startingText){
        return new FOLDocument(startingText);
    }

    public SententialEditor getNewFormulaLabel(OPFormula f, Color backgroundColor) {
	// A null formula gives an empty label; otherwise the label shows the formula's Unicode text.
	FOLDocument formulaWriterDocument = (FOLDocument)getNewDocument((null == f)?"":f.toUnicode());
        FOLTextArea formulaWriter = 
	    new FOLTextArea(formulaWriterDocument, LPL_FONT, null, false, 0);
        formulaWriter.setBackground(backgroundColor);
        // Labels are display-only, unlike the editors from getNewEditor.
        formulaWriter.setEditable(false);
	return formulaWriter;
    }
}
