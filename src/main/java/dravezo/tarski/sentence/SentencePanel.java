package dravezo.tarski.sentence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;

import dravezo.awt.SelectionListener;
import dravezo.fol.eval.CompoundTermException;
import dravezo.fol.eval.EmptyWorldException;
import dravezo.fol.eval.EvalException;
import dravezo.fol.eval.FreeVariableException;
import dravezo.fol.eval.NullWorldException;
import dravezo.fol.eval.UnknownFormTypeException;
import dravezo.fol.eval.UnknownNameException;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTermList;
import dravezo.sentential.ParseException;
import dravezo.sentential.SententialDocument;
import dravezo.sentential.SententialEditor;
import dravezo.tarski.FOWorldEvaluator;
import dravezo.tarski.TarskiStringConstants;
import dravezo.tarski.UnknownPredicateException;
import dravezo.tarski.World;
import dravezo.tarski.WrongNumArgsException;

/**
 * A SentencePanel is the main gui component for editing a sentence in the
 * program. It wraps a SententialDocument (the actual _data_ for the
 * component) in an editor, together with a label which shows how this
 * sentence verifies in a given world and a label with the sentence number.
 */
public class SentencePanel extends JPanel implements DocumentListener {

  private static final long serialVersionUID = 1L;
  /** shows how the sentence evaluates in the current world */
  protected EvaluationLabel _fEvaluationLabel;
  /** display sentence number */
  protected SentenceNumberLabel _fSentNumberLabel;
  /** editor displaying existing text */
  protected SententialEditor _fTextEditor;
  /** remember, a sentence panel is a gui component--the contents is the actual data... */
  protected SententialDocument _fFOLDoc;
  public static final Color DEFAULT_BACKGROUND_COLOR = Color.white;

  public static final Color DEFAULT_FOREGROUND_COLOR = Color.black;


  public static final Color SELECTED_BACKGROUND_COLOR = Color.black;

  public static final Color SELECTED_FOREGROUND_COLOR = Color.white;

  public static final Dimension THIS_PREFERRED_SIZE = new Dimension(100, 30);

  /**
   * Verification data created by the verify method, keyed by the world object. Entries
   * are removed when the world is edited, and the whole table is thrown away
   * when the sentence is edited.
   */
  protected Map _fVerifySymTab;

  Dimension _fCachedTEDimension;
  public static void main(String[] args) {
    SentenceController.sEditorFactory = new dravezo.tarski.TarskiEditorFactory();
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    Container c = f.getContentPane();
    Font font = new Font("Serif", Font.PLAIN, 12);
    c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
    c.add(new SentencePanel(1, font, true, 1, null, null));
    c.add(new SentencePanel(2, font, true, 1, null, null));
    f.pack();
    f.setVisible(true);
  }

  public SentencePanel(int sentNumber, Font font, boolean doParenMatching,
      int parenMatchingStyle, UndoableEditListener editListener,
      SelectionListener selList) {
    this(sentNumber, font, doParenMatching, parenMatchingStyle, editListener,
        selList, "");
  }

  /**
   * Create a SentencePanel. A SentencePanel must have a sentence number and a
   * font (all fonts should be uniform across the interface given this
   * presumption). In addition, a sentence pane should know whether it should
   * match parenthesis or whether it should use bouncing parens.
   */
  public SentencePanel(int sentNumber, Font font, boolean doParenMatching,
      int parenMatchingStyle, UndoableEditListener editListener,
      SelectionListener selList, String text) {
    setBackground(Color.white);
    // Make a separator line under the panel
    setBorder(new AbstractBorder() {
      private static final long serialVersionUID = 1L;
      public void paintBorder(Component c, Graphics g, int x, int y, int width,
          int height) {
        // Draws the separator on the bottom pixel row; the one-pixel bottom inset below keeps
        // children from painting over it.
        g.drawLine(0, height - 1, width, height - 1);
      }

      public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 1, 0);
      }
    });
    _fTextEditor = SentenceController.sEditorFactory.getNewEditor(font,
        doParenMatching, parenMatchingStyle);
    _fTextEditor.setEnabled(true);
    _fFOLDoc = (SententialDocument) _fTextEditor.getDocument();
    try {
      // The initial text goes in before this panel registers as listener, so that insert does not
      // clear the caches.
      _fFOLDoc.insertString(0, text, null);
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    // Always install a document listener; the undo listener is optional
    _fFOLDoc.addDocumentListener(this);
    if (null != editListener) {
      _fFOLDoc.addUndoableEditListener(editListener, true);
    }
    if (null != selList) {
      _fTextEditor.addSelectionListener(selList);
    }
    _fEvaluationLabel = new EvaluationLabel(font);
    _fSentNumberLabel = new SentenceNumberLabel(sentNumber, font);
    // Maintains a cache of eval information
    _fVerifySymTab = new IdentityHashMap();
    /**
     * Now put the components into place using a GridBag
     */
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(5, 2, 5, 2);
    c.anchor = GridBagConstraints.SOUTH;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = 0;
    // add the evaluation label and the sentence number label
    add(_fEvaluationLabel, c);
    add(_fSentNumberLabel, c);
    // The editor takes the rest of the row, with horizontal weight, so it alone grows when the
    // panel widens.
    c.insets = new Insets(5, 4, 5, 20);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = GridBagConstraints.REMAINDER;
    // stretch editor to fill rest of the line
    c.weightx = 1.0;
    add(_fTextEditor, c);
  }

  /**
   * Dispatches sentence number update to sentence number label's
   * setSentenceNumber method
   */
  public void setSentenceNumber(int newSentNumber) {
    _fSentNumberLabel.setSentenceNumber(newSentNumber);
  }

  /** initialize a VerificationData object for e */
  public VerificationData newVerificationData(Exception ex) {
    // Each branch sets the label and pairs an evaluation code with its message; code 2 means
    // non-sentence, and higher codes mean not evaluable.
    if (ex instanceof ParseException) {

      _fEvaluationLabel.setEvalNonSentence();
      return new VerificationData(VerificationData.NO_FORMULA,
          TarskiStringConstants.getString(TarskiStringConstants.NO_FORMULA),
          ex);
    } else if (ex instanceof FreeVariableException) {
      OPTermList freeVars = ((FreeVariableException) ex).getFreeVariables();
      // The message index picks singular or plural wording; for two free variables x and y the
      // list is printed comma-separated as "x,y".
      int stringIndex = (1 == freeVars.count()) ? TarskiStringConstants.FREE_VARIABLE : TarskiStringConstants.FREE_VARIABLES;
      _fEvaluationLabel.setEvalNonSentence();
      return new VerificationData(VerificationData.FREE_VARIABLE,
          TarskiStringConstants.getString(stringIndex)
              + freeVars.toString(false, new StringBuffer(), ","), ex);
    } else if (ex instanceof UnknownNameException) {
      _fEvaluationLabel.setEvalNotEvaluable();
      return new VerificationData(VerificationData.NAME_NOT_USED,
          TarskiStringConstants.getString(TarskiStringConstants.NAME_NOT_USED)
              + ((UnknownNameException) ex).getName(), ex);
    } else if (ex instanceof UnknownPredicateException) {
      _fEvaluationLabel.setEvalNotEvaluable();
      return new VerificationData(VerificationData.NON_BLOCKS_EXPRESSION,
          TarskiStringConstants.getString(TarskiStringConstants.NON_BLOCKS_EXPRESSION),
          ex);
    } else if (ex instanceof CompoundTermException) {
      _fEvaluationLabel.setEvalNotEvaluable();
      return new VerificationData(VerificationData.NON_BLOCKS_EXPRESSION,
          TarskiStringConstants.getString(TarskiStringConstants.NON_BLOCKS_EXPRESSION),
          ex);
    } else if (ex instanceof WrongNumArgsException) {
      _fEvaluationLabel.setEvalNotEvaluable();
      return new VerificationData(VerificationData.WRONG_NUMBER_OF_ARGUMENTS,
          TarskiStringConstants
              .getString(TarskiStringConstants.WRONG_NUMBER_OF_ARGUMENTS),
          ex);
    } else if (ex instanceof EmptyWorldException) {
      _fEvaluationLabel.setEvalNotEvaluable();
      return new VerificationData(VerificationData.EMPTY_WORLD,
          TarskiStringConstants
              .getString(TarskiStringConstants.EMPTY_WORLD),
          ex);
    } else if (ex instanceof UnknownFormTypeException) {
      _fEvaluationLabel.setEvalNotEvaluable();
      return new VerificationData(VerificationData.UNKNOWN_FORMULA_TYPE,
          TarskiStringConstants
              .getString(TarskiStringConstants.UNKNOWN_FORMULA_TYPE),
          ex);
    } else if (ex instanceof EvalException) {
      // This is an unexpected exception...
      _fEvaluationLabel.setEvalNotEvaluable();
      return new VerificationData(VerificationData.UNKNOWN_EVAL,
          TarskiStringConstants.IS_SENTENCE_BUT_CANNOT_EVAL, ex);
    } else if (ex instanceof RuntimeException) {
      throw (RuntimeException) ex;
    } else {
      throw new RuntimeException(ex);
    }
  }

  /**
   * A sentence is verified in a particular world. If the world changes, then
   * verification must be redone. I have a symbol table that associates
   * verification data with worlds. A change in the world should result in the
   * removal of verification information from the symbol table, forcing the
   * method to conduct a 'new verification'. A change in text should result in
   * the removal of all verification information for _every_ verification.<br>
   * <br>
   * You must handle an EvalException from this method if you want to be
   * notified that the word in question is broken.
   */
  public VerifyResult verify(World world, boolean forGame, boolean multiple)
      throws NullWorldException {
    VerificationData vData = (VerificationData) _fVerifySymTab.get(world);
    OPFormula formula = null;
    // A cache miss is the only case that evaluates; computeResult also decides below whether a
    // dialog may be shown.
    boolean computeResult = null == vData;
    if (computeResult) {
      try {
        formula = _fFOLDoc.getFormula();
        // A null or empty world is evaluated against a fresh empty World only so that a free
        // variable or an expression outside the blocks language surfaces as its own exception; an
        // unknown name or a quantifier fails in any empty world, so that sentence, like one that
        // gets through, is reported as not evaluable for the missing or empty world.
        if (world == null || world.isEmpty()) {
          // UnknownNameException deals with random atom terms,
          // while EmptyWorldException deals with quantifiers.
          // if neither causes an exception in the emptyWorld
          // then we just say things are not evaluable...
          try {
            World emptyWorld = new World();
            FOWorldEvaluator eval = new FOWorldEvaluator(emptyWorld);
            eval.eval(formula);
          } catch (UnknownNameException e1) {
          } catch (EmptyWorldException e2) {
          }
          vData = null == world ? new VerificationData(VerificationData.NULL_WORLD,
              TarskiStringConstants
                  .getString(TarskiStringConstants.NULL_WORLD))
              : new VerificationData(VerificationData.EMPTY_WORLD, TarskiStringConstants.getString(TarskiStringConstants.EMPTY_WORLD));
          _fEvaluationLabel.setEvalNotEvaluable();
          _fVerifySymTab.put(world, vData);
        } else {
          FOWorldEvaluator eval = new FOWorldEvaluator(world);
          boolean result = eval.evalBoolean(formula);
          // For a game the result is returned without touching the label or the cache, so a later
          // non-game verify evaluates again.
          if (!forGame) {
            vData = new VerificationData(
                (result ? VerificationData.TRUE
                    : VerificationData.FALSE), null);
            _fEvaluationLabel.setEval(result);
            _fVerifySymTab.put(world, vData);
          }
          // A successful evaluation returns here, so the code below handles only cached data or
          // data built from an exception.
          return new VerifyResult(result, formula);
        }
      } catch (Exception ex) {
        // newVerificationData rethrows anything that is not an evaluation or parse problem.
        vData = newVerificationData(ex);
      }
    }
    // Results without an EvalException are cached so that the same world is not evaluated again
    // until the text or world changes.
    if (null != vData && !vData.exceptionIs(EvalException.class)) {
      if (vData.exceptionIsInstanceOf(ParseException.class)) {
        // if the document is just comments I don't want to keep
        // notifying the user... or putting up a message. I want to be able to
        // keep this statement in my sym. tab and just do nothing if a comment
        // verification is run...
        if (!notJustWhitespaceAndComments(_fTextEditor.getText()))
          _fVerifySymTab.put(world, vData);
        // else do nothing
      } else {
        _fVerifySymTab.put(world, vData);
      }
    }
    /*
     * OK, we are on to determining the result... First see if it is TRUE or
     * FALSE. If so return.
     */
    if (vData.fEvaluation == VerificationData.TRUE
        || vData.fEvaluation == VerificationData.FALSE) {
      try {
        return new VerifyResult(
            vData.fEvaluation == VerificationData.TRUE,
            _fFOLDoc.getFormula());
      } catch (ParseException e) {
        // Can't execute this -- this Parse Exception will have been caught
        // already and it will be dispatched before the if
      }
    }
    /*
     * OK, we are here if it isn't TRUE or FALSE. A non-sentence gets no
     * notification, so simply return null.
     */
    if (vData.fEvaluation == VerificationData.NO_FORMULA) {
      return null;
    }
    /*
     * Now dispatch: the dialog is only shown for cached data of a single
     * verify, or always when playing a game. If this is a multiple verify, we
     * hold off on showing the dialog.
     */
    if ((computeResult || multiple) && !forGame) {
      // Let's do nothing on bad parses here
    } else {
      JOptionPane.showMessageDialog(null, vData.fDialogString, "Sentence #"
          + Integer.toString(_fSentNumberLabel.getSentenceNumber()),
          JOptionPane.INFORMATION_MESSAGE);
    }
    return null;
  }

  /* DocumentListener interface stuff */
  public void changedUpdate(DocumentEvent e) {}

  /**
   * reset "*" and verification data when the text is changed
   */
  public void removeUpdate(DocumentEvent e) {
    textIsEdited();
  }

  public void insertUpdate(DocumentEvent e) {
    textIsEdited();
  }

  /**
   * Clears the evaluation label and throws away all cached verification data;
   * called whenever the text changes.
   */
  public void textIsEdited() {
    _fEvaluationLabel.setText("");
    _fVerifySymTab = new IdentityHashMap();
  }

  /**
   * A world edit invalidates only that world's entry; other worlds keep their cached results.
   */
  public void worldIsEdited(World w) {
    _fEvaluationLabel.setText("");
    _fVerifySymTab.remove(w);
  }

  /**
   * A label showing "*" is left alone; otherwise it shows the cached result for the newly focused
   * world, or blank if none.
   */
  public void worldFocusChanged(World newFocusedWorld) {
    if (!EvaluationLabel.EVAL_NON_SENTENCE_STRING.equals(_fEvaluationLabel.getText())) {
      VerificationData vData = (VerificationData) _fVerifySymTab
          .get(newFocusedWorld);
      if (vData == null) {
        _fEvaluationLabel.setText("");
      } else {
        setEval(vData.fEvaluation);
      }
    }
  }

  /**
   * Any code other than 0 or 1 is shown as not evaluable.
   */
  public void setEval(int result) {
    switch (result) {
      case VerificationData.FALSE:
        _fEvaluationLabel.setEvalFalse();
        break;
      case VerificationData.TRUE:
        _fEvaluationLabel.setEvalTrue();
        break;
      default:
        _fEvaluationLabel.setEvalNotEvaluable();
        break;
    }
  }

  /*
   * Simple function to return false if the sentence is empty, or if it contains
   * only comments
   */
  protected boolean notJustWhitespaceAndComments(String text) {
    if (text == null) {
      return false;
    }
    // Lines are split on carriage returns only; a text with only '\n' separators is tested as a
    // single line.
    int CRIndex = text.indexOf('\r');
    // This is the base case, where there is only one line
    if (CRIndex == -1) {
      return lineIsNotJustWhitespaceAndComments(text);
    }
    try {
      // Recurses line by line and returns true at the first line that is not blank and not a
      // comment.
      return lineIsNotJustWhitespaceAndComments(text.substring(0, CRIndex))
          || notJustWhitespaceAndComments(text.substring(CRIndex + 1, text
              .length()));
    } catch (IndexOutOfBoundsException e) {
      return lineIsNotJustWhitespaceAndComments(text);
    }
  }

  /*
   * the test to see if a line can be read as just comments (or nothing at all.)
   */
  private boolean lineIsNotJustWhitespaceAndComments(String line) {
    if (line == null) {
      return false;
    }
    // A blank line throws from charAt(0) and counts as not content; a line whose first non-space
    // character is ';' is a comment.
    try {
      // this is a one-character test for comments
      return line.trim().charAt(0) != ';';
    } catch (IndexOutOfBoundsException e) {
      return false;
    }
  }

  public SententialEditor getTextEditor() {
    return _fTextEditor;
  }

  public OPFormula getSentence() {
    try {
      return ((SententialDocument) _fTextEditor.getDocument()).getFormula();
    } catch (ParseException e) {
      return null;
    }
  }

  public String getText() {
    return _fTextEditor.getText();
  }

  public int getSentenceNumber() {
    return _fSentNumberLabel.getSentenceNumber();
  }

  public void changeFont(Font font) {
    // Now need to propagate this call to the textarea comp.
    setFont(font);
    _fTextEditor.changeFont(font, getFontMetrics(font), true);
    _fEvaluationLabel.setFont(font);
    _fSentNumberLabel.setFont(font);
  }

  public void changeParenMatching(boolean enabled) {
    _fTextEditor.setParenHighlighting(enabled);
  }

  public void changeParenMatchingStyle(int style) {
    int matchStyle = 0;
    // Unknown style values fall back to 0, the same as bouncing.
    if (SentencePreferencesModel.PAREN_BOUNCING.intValue() == style) {
      matchStyle = 0;
    } else if (SentencePreferencesModel.PAREN_MATCHING.intValue() == style) {
      matchStyle = 1;
    }
    _fTextEditor.setParenHighlightingStyle(matchStyle);
  }
}
