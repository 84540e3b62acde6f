package dravezo.tarski.sentence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import dravezo.awt.Selection;
import dravezo.awt.SelectionListener;
import dravezo.fol.eval.NullWorldException;
import dravezo.fol.representation.OPFormula;
import dravezo.sentential.SententialEditor;
import dravezo.tarski.Controller;
import dravezo.tarski.DirtyChangeListener;
import dravezo.tarski.TarskiStringConstants;
import dravezo.tarski.World;

/**
  * The pane containing all the individual sentence panes.
  * It listens to the documents and focus of the sentence editors it holds.
  *
  */
public class SentencesContainer extends JPanel implements DocumentListener, FocusListener {

  private static final long serialVersionUID = 1L;

  // Color of background
  public static final Color BACKGROUND_COLOR = Color.white;

  // Maximum # sentence panels allowed on a container.
  public static final int MAX_COMPONENTS = 99;

  ///////////////////////////////////////////////////////////
  // Instance variables
  ///////////////////////////////////////////////////////////

  private int _fFocusIndex; // What panel is focused? 0 based
  private boolean _fDirty;

  // Set in constructor by the pref
  private boolean _fDoParenMatching;
  
  // Set in constructor by the pref
  private int _fParenMatchingStyle;

  // A collection of DirtyChangeListeners
  private ArrayList<DirtyChangeListener> _fDirtyChangeListeners;

  // Font
  private Font _fFont;

  // A reference to any listener that wants to know about undoabledits
  private UndoableEditListener _fEditListener;

  // Register the listener w/ the child panes 
  private SelectionListener _fSelListener;
  private FocusListener _fFocusListener;

  // The controller that gives us access to the app skeleton for global stuff
  protected final Controller _pController;

  
  /**
   * Constructor
   *
   * @param controller
   *            the controller that manages access to the components
   * @param sentencesToLoad
   *            the sentences to load when constructing the container.
   * @param font
   *            the font to use
   * @param doParenMatching
   *            true if using paren matching
   * @param parenMatchingStyle
   *            the paren matching style
   * @param uel
   *            the undoable edit listener
   * @param selList
   *            the selection listener
   * @param fl
   *            the window focus listener
   */
  public SentencesContainer(Controller controller, Vector<String> sentencesToLoad, Font font,
      boolean doParenMatching, int parenMatchingStyle,
      UndoableEditListener uel, SelectionListener selList, FocusListener fl) {
    _pController = controller;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBackground(BACKGROUND_COLOR);

    // Save a reference to the listeners
    _fEditListener = uel;
    _fSelListener = selList;
    _fFocusListener = fl;

    // Sets prior to loading
    _fDoParenMatching = doParenMatching;
    _fParenMatchingStyle = parenMatchingStyle;

    // Load sentences
    _fFocusIndex = -1;
    _fFont = font;
    try {
      // Any failure while loading is only printed, so the container can still be built, possibly
      // with no panels and the focus index left at -1.
      loadSentences(sentencesToLoad);
    }
    catch (Throwable t) {
      t.printStackTrace();
    }

    // Listeners notified when the dirty state changes
    _fDirtyChangeListeners = new ArrayList<DirtyChangeListener>(3);

    // _fDirty starts false, so this call changes nothing and fires no event; the container simply
    // starts out clean.
    setDirty(false);
  }

  /**
   * Getter
   * 
   * @return the controller
   */
  protected Controller getController()
  {
    return _pController;
  }
  
  /**
  * Inserts a sentence before the focused one
  */
  public void addBefore() {
    AddStepEdit e = new AddStepEdit(this, false, _fFocusIndex);
    if (e.doit()) {
      // The edit is reported only when doit succeeds; a failed add leaves the undo history
      // unchanged.
      _fEditListener.undoableEditHappened(new UndoableEditEvent(this, e));
    }
  }

  /**
    * Called to insert a sentence after this one
    *
    * @param notify whether or not to tell the edit listener about the change
  */  
  public void addAfter(boolean notify) {
    AddStepEdit e = new AddStepEdit(this, true, _fFocusIndex);
    // When notify is false, the edit is applied without being reported, so it cannot be undone
    // through the listener.
    if (e.doit() && notify) {
      _fEditListener.undoableEditHappened(new UndoableEditEvent(this, e));
    }    
  }

  /**
    * Deletes the sentence under focus
  */  
  public void delete() {
    DeleteStepEdit e = new DeleteStepEdit(this, _fFocusIndex);
    if (e.doit()) {
      _fEditListener.undoableEditHappened(new UndoableEditEvent(this, e));
    }
  }

  ///////////////////////////////////////////////////////////
  // Instance methods
  ///////////////////////////////////////////////////////////

  /**
    * Deletes the indexth step in this panel
    *
    * @param stepIndex the 0 based index
  */  
  public void delete(int stepIndex) {

    // Clear the focus before removing a panel and its focusable component
    if (stepIndex == _fFocusIndex) {
      removeFocusFromEditor();
    }
    
    // Handle removal
    Component[] comps = this.getComponents();
    // The array is taken before removal, so comps.length is the old count; the check below relies
    // on that.
    SentencePanel toRemove = (SentencePanel) comps[stepIndex];
    this.remove(toRemove);

    // We don't want to be empty
    if (this.getComponentCount() == 0) {
      // The container always keeps at least one panel. When the last one goes, a blank sentence
      // numbered 1 replaces it, and the focus index stays where it was, normally 0.
      add(_getNewSentencePanel(1,""));
    }
    else {
      // The last panel was removed, so there is nothing after it to renumber
      if (stepIndex + 1 == comps.length) {
        // Removing the last of n panels leaves n-1, so a focus on that last panel steps back to the
        // new last index; a focus on an earlier panel stays where it is.
        if (stepIndex == _fFocusIndex) {
          _fFocusIndex--;
        }
      }
      else {
        // Panels after the removed one have shifted down by one, and so has the focus if it was on
        // one of them. Renumbering from the removed index gives each panel the number index+1; for
        // example, deleting panel 2 of 4 makes the old panel 3 become number 2.
        if (stepIndex < _fFocusIndex) {
          _fFocusIndex--;
        }
        updateSentenceNumbers(stepIndex);
      }
    }

    revalidate();
    // Focus is restored after revalidate, so the editor it lands on reflects the new layout and
    // index.
    giveFocusToEditor();
    setDirty(true);
  }


  /**
   * Moves the focus up one spot
   */
  public void decrementFocus() {
    // Both the guard here and the one in incrementFocus keep the index within [0, count-1];
    // setFocus itself does no range check.
    if (_fFocusIndex != 0) {
      setFocus(_fFocusIndex - 1);
    }
  }

  /**
   * Moves the focus down one spot
   */
  public void incrementFocus() {
    if (_fFocusIndex != getComponentCount() - 1) {
      setFocus(_fFocusIndex + 1);
    }
  }

  /**
   * Moves the focus to the first step
   */
  public void focusFirst() {
    if (_fFocusIndex != 0) {
      setFocus(0);
    }
  }
  
  /**
   * Moves the focus to the last step
   */
  public void focusLast() {
    if (_fFocusIndex != getComponentCount() - 1) {
      setFocus(getComponentCount() - 1);
    }
  }
  
  /**
   * Sets the focus to a particular sentence panel.
   *
   * @param i the index to move to
   */
  public void setFocus(int i) {
    // The old editor must give up the focus before the index changes, because
    // removeFocusFromEditor reads the current index.
    removeFocusFromEditor();
    _fFocusIndex = i;
    giveFocusToEditor();
  }

  /**
   * Clears the focus so no one has it
   */
  public void removeFocusFromEditor() {
    getFocusedTextEditor().relinquishFocus();
  }

  /**
   * Gives the focus to the current sentence panel, scrolling it into view
   * first if its editor does not already have the focus.
   */
  public void giveFocusToEditor() {
    // An editor that already has the focus is neither scrolled nor asked for focus again.
    if (!getFocusedTextEditor().hasFocus()) {
      scrollToFocusedSentencePanel();
      getFocusedTextEditor().requestFocus();
    }
  }
  
  /**
   * Scrolls the sentence container so that the currently focused sentence panel
   * is visible
   */
  private void scrollToFocusedSentencePanel()
  {
    SentencePanel focusedSentencePanel = getFocusedSentencePanel();
    // The panel's location is relative to this container, which is the coordinate space
    // scrollRectToVisible expects.
    Rectangle rect = new Rectangle(focusedSentencePanel.getLocation(), focusedSentencePanel.getSize());
    scrollRectToVisible(rect);
  }
  
  /**
   * Getter
   * 
   * @return the text in the text pane under focus
   */
  public String getText() {
    return getFocusedSentencePanel().getText();
  }

  /**
   * Get the panel of the sentence under the focus
   * 
   * @return <code>SentencePanel</code>
   */
  public SentencePanel getFocusedSentencePanel() {
    // This throws if the focus index is -1 or past the last panel, for example on an empty
    // container.
    return (SentencePanel) getComponents()[_fFocusIndex];
  }


  /**
   * Get the text editor of the sentence under the focus
   *
   * @return the SententialEditor
   */
  public SententialEditor getFocusedTextEditor() {
    return getFocusedSentencePanel().getTextEditor();
  }
  
  /**
   * Adds a SentencePanel with the empty string at this index.
   * Sets the focus to this new sentence.
   *
   * @param index the index where we want to add the sentence
   */
  public void addAt(int index) {
    addAt(index,"");
  }

  /**
  * Adds a SentencePanel with this string to the indexth spot
  *
  * @param index the index where we want to add this sentence
  * @param text the string representing this sentence.
  */
  public void addAt(int index, String text) {
    // Panel numbers are 1-based, while index is 0-based.
    addAt(index, _getNewSentencePanel(index + 1, text));
  }

  /**
  * Adds this SentencePanel to the indexth spot
  *
  * @param index the index where we want to add this panel
  * @param toAdd the panel, numbered index + 1
  */
  public void addAt(int index, SentencePanel toAdd) {
 
    // Release the focus from the current editor first
    if (getComponentCount() != 0) {
      // Focus is released only when a panel exists, because getFocusedTextEditor indexes the
      // component array and would fail on an empty container.
      removeFocusFromEditor();
    }

    // Don't add if this would exceed the allowable maximum
    if (getComponentCount() == MAX_COMPONENTS) {
      
      // Warn user that we can't create another
      JOptionPane.showMessageDialog(
        null,
        TarskiStringConstants.getString(TarskiStringConstants.MAX_COMPONENTS1)
          + Integer.toString(MAX_COMPONENTS)
          + TarskiStringConstants.getString(TarskiStringConstants.MAX_COMPONENTS2),
        getController().getApplicationSkeleton().getLongName(),
        JOptionPane.WARNING_MESSAGE);
    
    } else {

      add(toAdd, index);    // insert new panel at index

      // Always put the focus on this "new" one
      _fFocusIndex = index;

      // Renumber the panels following the new one
      updateSentenceNumbers(_fFocusIndex + 1);
      
      revalidate();
      // A panel put back may take the very bounds of the one it replaces, which the layout alone
      // does not repaint.
      repaint();
    
    }
    
    // This also runs after the maximum was hit, which gives the focus back to the editor that was
    // released above.
    giveFocusToEditor();
    scrollToFocusedSentencePanel();
    setDirty(true);
  }

  
  /**
    * Sets the sentence numbers from this index on.
    *
    * @param index the index from which we will renumber sentences
  */  
  private void updateSentenceNumbers(int index) {
    Component[] comps = getComponents();
    for (int i = index; i < comps.length; i++) {
      SentencePanel tsPanel = (SentencePanel) comps[i];
      tsPanel.setSentenceNumber(i + 1);
    }
  }


  /**
    * Loads the sentences into the pane
    *
    * @param sentencesToLoad the vector of sentence strings to load
  */  
  public void loadSentences(Vector<String> sentencesToLoad) {

    // In case we're reloading, start with a fresh slate
    this.removeAll();

    // Don't load if this would exceed the allowable maximum
    if (sentencesToLoad.size() > MAX_COMPONENTS) {
      
      // Warn user that we can't create the sentences
      JOptionPane.showMessageDialog(
        null, 
        TarskiStringConstants.getString(TarskiStringConstants.LOAD_MAX_COMPONENTS1)
          + Integer.toString(MAX_COMPONENTS)
          + TarskiStringConstants.getString(TarskiStringConstants.LOAD_MAX_COMPONENTS2),
        getController().getApplicationSkeleton().getLongName(),
        JOptionPane.WARNING_MESSAGE);
      
    } else {
    
      int i;
      for (i = 0; i < sentencesToLoad.size(); i++) {
        // Each panel is created with its 1-based number and inserted at its 0-based index, so the
        // display order matches the vector order.
        this.add(_getNewSentencePanel(i + 1, sentencesToLoad.elementAt(i)),i);
      }
      // If the vector is empty or too large, no panel is added, and the focus index keeps its
      // previous value (-1 on first construction).
      if (i != 0) {
        _fFocusIndex = 0; // focus is first sentence
        this.revalidate();
      }
    }
  }

   /**
    * Returns the string describing the sentences of this container.
    * 
    * The output is the number of text panels followed by the given
    * character, then the form feed (\f) terminated sentences.
    * 
    * For example, with three panels:
    * 3&lt;delimiter&gt;first sentence\fsecond\fthird\f
    *
    * @param delimiter the character written after the number of panels
    * 
    * @return the string describing the sentence panels
  */  
  public String getFileOutputString(char delimiter) {
    StringBuffer sb = new StringBuffer();
    
    // Need to put the number of panels first
    Component[] comps = getComponents();
    // The panel count comes first so that a reader knows how many form-feed-terminated sentences
    // follow. Each sentence ends with '\f', including the last one.
    sb.append(comps.length);
    sb.append(delimiter);

    for (int i = 0; i < comps.length; i++) {
      SentencePanel sentpanel = (SentencePanel) comps[i];
      sb.append(sentpanel.getText());
      sb.append('\f');
    }
    return sb.toString();
  }

  /**
    * Sets the dirty bit for the application.
    *
    * @param newValue a boolean representing dirty status of this panel
    */
  public void setDirty(boolean newValue) {
    // Listeners are told only about real transitions, so repeated edits while already dirty fire
    // no further events.
    if (_fDirty != newValue) {
      _fDirty = newValue;
      fireDirtyChangedEvent();
    }
  }

  /**
    * Used for determining if we've been edited since last save
    *
    * @return a boolean being dirty status of this pane
    */
  public boolean isDirty() {
    return _fDirty;
  }

  /**
    * Notifies when something's dirty
  */  
  private void fireDirtyChangedEvent() {
    Iterator<DirtyChangeListener> iter = _fDirtyChangeListeners.iterator();
    while (iter.hasNext()) {
      DirtyChangeListener dcl = iter.next();
      dcl.dirtyChanged(this, isDirty());
    }
  }

  /**
    * Adds a new dirty change listener
    *
    * @param dcl
      *  a dirty change listener that wants to know when we're dirty
    */
  public void addDirtyChangeListener(DirtyChangeListener dcl) {
    _fDirtyChangeListeners.add(dcl);
  }
  
  /**
   * Removes a dirty change listener that is no longer interested in 
   * our changes.
   * 
   * @param dcl
   *            dirty change listener to be removed
   */
  public void removeDirtyChangeListener(DirtyChangeListener dcl) {
    _fDirtyChangeListeners.remove(dcl);
  }

  /**
   * Returns the formula in each sentence panel managed by this container.
   * 
   * @return vector of sentence formulae
   */
  public Vector<OPFormula> getSentences() {
    Vector<OPFormula> result = new Vector<OPFormula>();
    Component[] comps = this.getComponents();
    for (int i = 0; i < comps.length; i++) {
      result.addElement(((SentencePanel) comps[i]).getSentence());
    }
    return result;
  }

  /**
   * Returns sentence formula in the sentence panel under current focus.
   * 
   * @return formula of the current sentence panel
   */
  public OPFormula getCurrentSentence() {
    return getFocusedSentencePanel().getSentence();
  }

  /**
   * Give all sentence panels the option of reacting to a model world 
   * that is being edited.
   * 
   * @param w
   *            the model world being edited
   */
  public void worldIsEdited(World w) {
    // Must update all sentence panels
    Component[] comps = this.getComponents();
    for (int i = 0; i < comps.length; i++) {
      ((SentencePanel) comps[i]).worldIsEdited(w);
    }
  }

  /**
   * Give all sentence panels the option of reacting to a new model world 
   * gaining focus
   * 
   * @param w
   *            the model world with the new focus
   */
  public void worldFocusChanged(World w) {

    // We may have to set verification markers in every sentence
    Component[] comps = this.getComponents();
    for (int i = 0; i < comps.length; i++) {
      ((SentencePanel) comps[i]).worldFocusChanged(w);
    }
  }

  /**
   * Returns the panel at this index or null if no panel at this
   * position.
   * 
   * @return the <code>SentencePanel</code> or <code>null</code>
   */
  public SentencePanel getPanelAt(int i) {
        
    Component[] comps = this.getComponents();
    // Indexes out of range give null here rather than an exception, unlike
    // getFocusedSentencePanel.
    if ((i < comps.length) && (i >= 0)) {
      return (SentencePanel) comps[i];
    } else {
      return null;
    }
  }

  /**
   * Getter
   * 
   * @return the text selection range
   */
  public Selection getSelection() {
    return getFocusedTextEditor().getSelection();
  }

  /**
   * Returns a new sentence panel.
   * 
   * @param number
   *            the panel number
   * @param font
   *            the font to use
   * @param doParenMatching
   *            true if using paren matching
   * @param parenMatchingStyle
   *            the paren matching style
   * @param editListener
   *            the listener for doing edit actions
   * @param selListener
   *            the selection listener
   * @param text
   *            the text for the panel
   * 
   * @return <code>SentencePanel</code> that just created
   */
  protected SentencePanel newSentencePanel(int number,
      Font font, boolean doParenMatching, int parenMatchingStyle,
      UndoableEditListener editListener, SelectionListener selListener,
      String text) {
    
    return new SentencePanel(
        number,
        font,
        doParenMatching,
        parenMatchingStyle,
        editListener,
        selListener,
        text);
  }

  /**
   * Creates a new <code>SentencePanel</code> and also adds the
   * doc listener to this panel so we know when the sentence is changed.
   * 
   * @param number
   *            the panel number
   * @param text
   *            the text for the panel
   * 
   * @return <code>SentencePanel</code> that just created
   */
  private SentencePanel _getNewSentencePanel(int number, String text) {
    
    // Gets the actual sentence panel
    SentencePanel result = newSentencePanel(
      number, 
      _fFont, 
      _fDoParenMatching,
      _fParenMatchingStyle,
      _fEditListener,    // this guy processes the doc's undoable edits
      _fSelListener,     // handles text selection
      text);
    
    // Listen to the document so we know when text is changed
    SententialEditor editor = result.getTextEditor();
    // Three listeners are attached: the window's focus listener, this container for tracking the
    // focus index, and this container again as a document listener for the dirty state.
    editor.addFocusListener(_fFocusListener);   // for the parent window
    editor.addFocusListener(this);    // so we've got the focus index determined
    editor.addDocumentListener(this); // so we know when it's changed

    return result;
  }

  /**
   * Not used
   */
  public void firstStrike(KeyEvent ke) {
  }
  
  /**
   * Not used
   */
  public void lastDataRemoved() {  
  }
  
  /**
   * Not used
   */
  public void repSelection(int sprop) {
  }

  /**
   * Updates font for all text pane
   * 
   * @param font
   *            the new font
   */
  public void changeFont(Font font) {
    _fFont = font;
    Component[] comps = this.getComponents();
    for (int i = 0; i < comps.length; i++) {
      ((SentencePanel) comps[i]).changeFont(font);
    }
  }

  /**
   * Turn on or off parenthesis matching.  This applies to all panels.
   *
   * @param useParenMatching true if parens are matched when showing sentences
   */
  public void changeParenMatching(boolean useParenMatching) {
    // The stored setting is applied to panels created later, and existing panels are updated in
    // the loop below.
    _fDoParenMatching = useParenMatching;
    Component[] comps = getComponents();
    for (int i = 0; i < comps.length; i++) {
      ((SentencePanel) comps[i]).changeParenMatching(useParenMatching);
    }
  }
    
  /**
   * Set paren matching style.  This applies to all panels.
   *
   * @param style the new matching style
   */
  public void changeParenMatchingStyle(int style) {
    _fParenMatchingStyle = style;
    Component[] comps = this.getComponents();
    for (int i = 0; i < comps.length; i++) {
      ((SentencePanel) comps[i]).changeParenMatchingStyle(style);
    }
  }
  
  /**
   * Not used
   */
  public void focusLost(FocusEvent e) {
  }

  /**
   * Called when a sentence editor gains the focus.
   * Records the index of the panel owning that editor.
   *
   * @param e the focus event
   */
  public void focusGained(FocusEvent e) {
    Object newFocus = e.getSource();
    Component[] components = this.getComponents();
    for (int i = 0; i < components.length; i++) {
      // This match finds which panel's editor gained the focus. A source that belongs to no panel
      // leaves the index unchanged.
      if (newFocus.equals(
        ((SentencePanel) components[i]).getTextEditor())) {
        _fFocusIndex = i;
        break;
      }
    }
    
  }

  /**
   * Called when text is inserted
   */
  public void insertUpdate(DocumentEvent e) {
    // Both inserts and removals mark the container dirty. Attribute-only changes, which go through
    // changedUpdate, do not.
    setDirty(true);
  }

  /**
   * Called when text is removed
   */
  public void removeUpdate(DocumentEvent e) {
    setDirty(true);
  }

  /**
   * Not used
   */
  public void changedUpdate(DocumentEvent e) {
  }
  
  /**
   * Verifies current sentence in the context of specified
   * model world.  If multiple sentences are to be verified,
   * we respect the NullWorldException and stop when this
   * is thrown.  If we're only verifying a single sentence,
   * we let the parent catch it.
   * 
   * @param w
   *            the world we check truth against
   * @param forGame
   *            passed on to each sentence panel's verify
   * @param multiple
   *            true we're verifying multiple
   * @throws NullWorldException
   */
  public void verify(World w, boolean forGame,
                     boolean multiple)
    throws NullWorldException {

    if (multiple) {
      // any of this throw NullWorlds?  If so stop
      Component[] comps = getComponents();
      for (int i = 0; i < comps.length; i++) {
        try {
          ((SentencePanel) comps[i]).verify(w, forGame, multiple);
        } catch (NullWorldException ex) {
          // In multiple mode, the first NullWorldException quietly ends the loop, so panels after
          // it are not verified and the exception does not reach the caller.
          return;
        }
      }
    }
    else {
      // In single mode, a NullWorldException from the focused panel is passed on to the caller.
      getFocusedSentencePanel().verify(w, forGame, multiple);
    }
  }
}
