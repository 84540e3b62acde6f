/*
 * Builds and drives the panel that holds tabbed sentence panes: a toolbar on top, and a tab pane
 * below with one TarskiSentence per tab. Menu items, toolbar buttons and tab popups all send
 * action commands to actionPerformed, which hands most of them to the selected pane or to the game
 * listener. Font, paren-matching and preference changes update the controller's shared font and
 * settings first, then push them to the selected pane or to every pane. New panes, whether
 * untitled or loaded from a file, go through newTarskiSentence, so they take on the current font
 * and settings.
 */
package dravezo.tarski.sentence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import dravezo.awt.SmartEditMenu;
import dravezo.awt.WidgetFactory;
import dravezo.awt.WindowToolbar;
import dravezo.fol.eval.NullWorldException;
import dravezo.fol.representation.OPFormula;
import dravezo.sentential.SententialEditorFactory;
import dravezo.sentential.toolbar.SententialToolbar;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.sentential.vocabulary.VocabularyFactory;
import dravezo.tarski.Controller;
import dravezo.tarski.QuitCancelledException;
import dravezo.tarski.TWFileContent;
import dravezo.tarski.TarskiTabbable;
import dravezo.tarski.TarskiWindow;
import dravezo.tarski.World;
import dravezo.util.Gestalt;

/**
 * Controls Sentences windows and editors.
 */
public class SentenceController extends Controller implements ActionListener {
	private static final long serialVersionUID = 1L;

	// Constants
	public static final int MIN_FONT_SIZE       = 8;
	/**
	 * Increase and Decrease clamp to this range; for example, at size 41 Increase gives min(43,
	 * 42) = 42. The fixed size commands and preference changes are not clamped.
	 */
	public static final int MAX_FONT_SIZE       = 42;

	/**
	 * Passed to getFileName as the base name for the tab of each new untitled pane.
	 */
	public static final String UNTITLED_SENTS_STUB = "Untitled Sentences";

	public static final String SENTENCE_MENU_TITLE = "Sentence";
	public static final String ADD_SENTENCE_AFTER_MENU_TITLE = "Add Sentence After";
	public static final String ADD_SENTENCE_AFTER_BUTTON_TITLE = "Add After";
	public static final String ADD_SENTENCE_BEFORE_MENU_TITLE = "Add Sentence Before";
	public static final String ADD_SENTENCE_BEFORE_BUTTON_TITLE = "Add Before";
	public static final String DELETE_SENTENCE_MENU_TITLE = "Delete Sentence";
	public static final String DELETE_SENTENCE_BUTTON_TITLE = "Delete";
	public static final String VERIFY_ALL_MENU_TITLE = "Verify All Sentences";
	public static final String TEXT_MENU_TITLE = "Text";
	public static final String SIZE_MENU_TITLE = "Size";
	public static final String TEXT_SIZE_MENU_TITLE = "Text Size";
	public static final String SIZE_TEN_TITLE = "10";
	public static final String SIZE_TWELVE_TITLE = "12";
	public static final String SIZE_FOURTEEN_TITLE = "14";
	public static final String SIZE_SIXTEEN_TITLE = "16";
	public static final String SIZE_EIGHTEEN_TITLE = "18";
	public static final String SIZE_TWENTY_TITLE = "20";
	public static final String SIZE_BIGGER_TITLE = "Bigger";
	public static final String SIZE_SMALLER_TITLE = "Smaller";
	public static final String STYLE_MENU_TITLE = "Style";
	public static final String STYLE_PLAIN_TITLE = "Plain";
	public static final String STYLE_BOLD_TITLE = "Bold";

	public static final String NEW_SENTENCE_MENU_ITEM_TITLE = "New Sentences";
	public static final String SAVE_SENTENCE_MENU_ITEM_TITLE = "Save Sentences";
	public static final String SAVE_SENTENCE_POPUP_MENU_ITEM_TITLE = "Save";
	public static final String SAVE_SENTENCE_AS_MENU_ITEM_TITLE = "Save Sentences As...";
	public static final String SAVE_SENTENCE_AS_POPUP_MENU_ITEM_TITLE = "Save As...";
	public static final String CLOSE_SENTENCE_MENU_ITEM_TITLE = "Close Sentences";
	public static final String CLOSE_SENTENCE_POPUP_MENU_ITEM_TITLE = "Close";
	public static final String PRINT_SENTENCE_MENU_ITEM_TITLE = "Print Sentences";
	public static final String PRINT_SENTENCE_POPUP_MENU_ITEM_TITLE = "Print";
	public static final String REVERT_SENTENCE_MENU_ITEM_TITLE = "Revert Sentences";
	public static final String REVERT_SENTENCE_POPUP_MENU_ITEM_TITLE = "Revert";

	// Command Strings
	public static final String NEW_SENTENCE_CMD     	= "New Sentence";
	/**
	 * Action command strings compared in actionPerformed; menu items, popups and buttons must use
	 * these exact values to be handled.
	 */
	public static final String SAVE_SENTENCE_CMD    	= "Save Sentence";
	public static final String SAVE_SENTENCE_AS_CMD     = "SaveAs Sentence";
	public static final String CLOSE_SENTENCE_CMD   	= "Close Sentence";
	public static final String PRINT_SENTENCES_CMD    	= "Print Sentences...";
	public static final String REVERT_SENTENCE_CMD      = "REVERT_SENTENCES";

	/**
	 * The Add and Delete commands have the same text as their button titles. actionPerformed
	 * matches them by literal strings with this text.
	 */
	public static final String ADD_SENTENCE_AFTER_CMD  = "Add After";
	public static final String ADD_SENTENCE_BEFORE_CMD = "Add Before";
	public static final String DELETE_SENTENCE_CMD     = "Delete Sentence";

	public static final String TEXT_CMD             = "Text";
	/**
	 * Recognised by fontCommand and mapped to fixed point sizes in changeFont.
	 */
	public static final String TEXT_SIZE_10_CMD         = "FONT_SIZE_10";
	public static final String TEXT_SIZE_12_CMD         = "FONT_SIZE_12";
	public static final String TEXT_SIZE_14_CMD         = "FONT_SIZE_14";
	public static final String TEXT_SIZE_16_CMD         = "FONT_SIZE_16";
	public static final String TEXT_SIZE_18_CMD         = "FONT_SIZE_18";
	public static final String TEXT_SIZE_20_CMD         = "FONT_SIZE_20";

	// Fields
	private ActionListener _fGameListener;
	/**
	 * Handed to every pane made by newTarskiSentence, to be installed on its editors.
	 */
	protected FocusListener         pFocusListener;
	/**
	 * Current font shared by all new panes. Size and style changes replace it before they are
	 * pushed to panes, so panes made later start with the latest font.
	 */
	protected Font                  pFont;
	/**
	 * Kept so that panes created after a preference change start with the new paren-matching
	 * settings.
	 */
	protected boolean               pParenMatching;
	protected int                   pParenMatchingStyle;

	// Member globals
	private SentencePreferencesModel                    _fPrefs;

	/**
	 * Static, so each constructor call overwrites these for every SentenceController instance.
	 */
	public static VocabularyFactory                     sVocabularyFactory;
	public static SententialEditorFactory               sEditorFactory;

	/**
	 * Make the Sentence window.
	 * @param tarskiWin	the window this will want to command
	 * @param frame	the frame around everything
	 * @param prefs	preferences
	 * @param vocabularyFactory	the vocabulary factory to use
	 * @param editorFactory	the sentential editor factory to use
	 * @param toolbar	toolbar that goes along with the desired vocabulary
	 * @param focusListener	to install on the editors, to listen for focus gained/lost
	 * @param windowSize	not used
	 * @param toolbarCommandPanelSize	not used
	 * @param gameListener	receives the game commands
	 * @param changeListener	passed on to the Controller
	 * @param smartEditMenu	the Edit menu, passed on to the Controller
	 */ 
	public SentenceController(TarskiWindow tarskiWin, JFrame frame, SentencePreferencesModel prefs,
							  VocabularyFactory vocabularyFactory, SententialEditorFactory editorFactory,
							  SententialToolbar toolbar, FocusListener focusListener, Dimension windowSize,
							  Dimension toolbarCommandPanelSize, ActionListener gameListener,
							  ChangeListener changeListener, SmartEditMenu smartEditMenu) {
		// A BorderLayout is passed so the toolbar can sit at NORTH and the tab pane at CENTER
		// below.
		super(tarskiWin, frame, changeListener, new BorderLayout(), smartEditMenu);
		_fPrefs = prefs;

		sVocabularyFactory = vocabularyFactory;
		sEditorFactory = editorFactory;

		// A bold preference gives Font.BOLD; otherwise the style is plain. Italic is never set
		// from preferences here.
		int style = _fPrefs.boldStyle() ? Font.BOLD : Font.PLAIN;
		// The font and paren settings must be read before newSentence below, because newSentence
		// passes these fields to the first pane.
		pFont               = Gestalt.FontNewInstanceOP("Font-FOL", style, _fPrefs.textSize());
		pParenMatching      = _fPrefs.doParenMatching();
		pParenMatchingStyle = _fPrefs.parenMatchingStyle();
	
		setBackground(Color.lightGray);
		
		_fGameListener = gameListener;
		pFocusListener = focusListener;
		// Creates one untitled pane up front, so methods that cast getSelectedComponent have a
		// pane to work on.
		newSentence(false);

		// The Add Before, Add After and Delete buttons use the toolbar's font, not the sentence
		// font.
		toolbar.getCommandPanel().add(toolbarControlPanel(toolbar.getFont()));
		add(toolbar, BorderLayout.NORTH);
		add(pTabbedPane, BorderLayout.CENTER);
		}
	

	// Popup menu for the tab, such as "Save" and "Close".
	@Override
	public PopupMenu getTabPopup(ActionListener al) {
		// Each item carries a command constant that actionPerformed also handles, so the popup
		// works when al is this controller.
		PopupMenu result = new PopupMenu();
		MenuItem item;
		item = new MenuItem(SAVE_SENTENCE_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(SAVE_SENTENCE_CMD);
		item.addActionListener(al);
		result.add(item);

		item = new MenuItem(SAVE_SENTENCE_AS_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(SAVE_SENTENCE_AS_CMD);
		item.addActionListener(al);
		result.add(item);

		item = new MenuItem(CLOSE_SENTENCE_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(CLOSE_SENTENCE_CMD);
		item.addActionListener(al);
		result.add(item);
		
		item = new MenuItem(REVERT_SENTENCE_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(REVERT_SENTENCE_CMD);
		item.addActionListener(al);
		result.add(item);

		item = new MenuItem(PRINT_SENTENCE_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(PRINT_SENTENCES_CMD);
		item.addActionListener(al);
		result.add(item);

		// In AWT, a PopupMenu must be attached to a component before it can be shown, so it is
		// added to this panel.
		add(result);
		
		return result;
	}

	protected JPanel toolbarControlPanel(Font f) {

		// Three rows in one column with 1-pixel gaps, one row per button.
		JPanel result = new JPanel(new GridLayout(3, 1, 1, 1));
		// The panel and its buttons are not focusable, so clicking them leaves keyboard focus in
		// the sentence editor.
		result.setFocusable(false);
		JButton button;
		
		result.add(button = new JButton(SentenceController.ADD_SENTENCE_BEFORE_BUTTON_TITLE));
		button.setActionCommand(SentenceController.ADD_SENTENCE_BEFORE_CMD);
		button.addActionListener(this);
		button.setFocusable(false);
		button.setFont(f);
		
		result.add(button = new JButton(SentenceController.ADD_SENTENCE_AFTER_BUTTON_TITLE));
		button.setActionCommand(SentenceController.ADD_SENTENCE_AFTER_CMD);
		button.addActionListener(this);
		button.setFocusable(false);
		button.setFont(f);
		
		result.add(button = new JButton(SentenceController.DELETE_SENTENCE_BUTTON_TITLE));
		button.setActionCommand(SentenceController.DELETE_SENTENCE_CMD);
		button.addActionListener(this);
		button.setFocusable(false);
		button.setFont(f);
		
		return result;
	}
	
	//-------------------------------------
	// Getters
	//-------------------------------------
	public TarskiSentence getSelectedTarskiSentence() {
		return (TarskiSentence)pTabbedPane.getSelectedComponent();
	} 
	
	/**
	 * Returns the raw Vector that the selected pane gives back.
	 */
	public Vector getCurrentSentences() { 
		return ((TarskiSentence)pTabbedPane.getSelectedComponent()).getSentences(); }

	public OPFormula getCurrentSentence() {
		return ((TarskiSentence)pTabbedPane.getSelectedComponent()).getCurrentSentence(); }


	// Renders each sentence of the selected pane as an image
	public ArrayList<Image> getSentsAsImages() {
		ArrayList<Image> result = new ArrayList<Image>();
		
		// The loop has no upper bound. It ends only when getSentenceImage returns null, that is,
		// at the first index for which getSentence yields null. With three sentences, indices 0 to
		// 2 give images and index 3 stops the loop.
		for (int i = 0;; i++) {
			Image im = getSentenceImage(i);
			if (null == im) break;
			result.add(im);
		}
		
		return result;
	}
	
	private Image getSentenceImage(int i) {
		TarskiSentence sentence = (TarskiSentence) pTabbedPane.getSelectedComponent();
		// Works on the selected tab only.
		Component c = sentence.getSentence(i);
		if (c == null) return null;
		// Draws an offscreen image the size of the sentence component, by calling the component's
		// own paint.
		Image im = c.createImage(c.getWidth(), c.getHeight());
		Graphics imG = im.getGraphics();
		c.paint(imG);
		return im;
	}

	@Override
	public Image getImage() {
		// Same technique as getSentenceImage, applied to the pane's whole view instead of to a
		// single sentence.
		Component c = ((TarskiSentence)pTabbedPane.getSelectedComponent()).getView();
		Image i = c.createImage(c.getWidth(),
								c.getHeight());
		c.paint(i.getGraphics());
		return i;
	}

	public TarskiSentence getPaneAt(int i) {
		return (TarskiSentence)pTabbedPane.getComponentAt(i);
	}

	//-------------------------------------
	// ActionListener
	//-------------------------------------
	@Override
	public void actionPerformed(ActionEvent e) {
		// Marks this controller as current before it handles anything, so the command applies to
		// this window.
		controllerBecomesCurrent();
		String command = e.getActionCommand();
		TarskiSentence ts = getSelectedTarskiSentence();
		
		// Vocabulary events go to the pane first and then still pass through the command chain
		// below; there is no else.
		if (e instanceof VocabularyEvent) ts.actionPerformed(e);
		
		// Game commands are not handled here; they go to the listener passed to the constructor.
		if ("Game".equals(command)) 
			_fGameListener.actionPerformed(e);
		else if (NEW_SENTENCE_CMD.equals(command)) 
			newSentence(false);
		else if (CLOSE_SENTENCE_CMD.equals(command)) 
			close();
		else if (SAVE_SENTENCE_CMD.equals(command)) {
			// A QuitCancelledException from save or saveAs is caught and ignored, so the command
			// just ends with the pane unchanged.
			try { save(); } catch (QuitCancelledException qce) {};
		} else if (SAVE_SENTENCE_AS_CMD.equals(command)) {
			try { saveAs(); } catch (QuitCancelledException qce) {};
		} else if (REVERT_SENTENCE_CMD.equals(command))
			ts.revert(getJFrame(), this, false);
		else if ("Add After".equals(command))
			ts.addAfter();
		else if ("Add Before".equals(command))
			ts.addBefore(); 
		else if ("Delete Sentence".equals(command))
			ts.delete();
		else if (PRINT_SENTENCES_CMD.equals(command)) {
			ts.printSentences();
		} else if (fontCommand(command)) {
			// Font commands are checked before the edit commands, so a string that is both goes to
			// changeFont.
			changeFont(command, ts);
		} else if ("UNDO_CMD".equals(command) ||
				 "REDO_CMD".equals(command) ||
				 "CUT_CMD".equals(command) ||
				 "SELECT_ALL_CMD".equals(command) ||
				 "COPY_CMD".equals(command) ||
				 "CLEAR_CMD".equals(command) ||
				 "PASTE_CMD".equals(command)) {
			// Edit-menu commands go to the selected pane.
			ts.actionPerformed(e);
		} else if ("Verify All".equals(command)) {
			// Matches the "Verify All" command set on the menu item in setMenus, and verifies
			// through the window rather than the pane.
			_pTarskiWindow.verifyAll();
		}
	}

    /**
     * Fill a Sentence menu with menu items, making their labels & shortcuts,
     * and add it to the given menuBar.
     * @param menuBar		a menuBar you add our menu to
     * @param usedShortcuts	a list of used menu shortcuts, new items add themselves in
     */
    public void setMenus(MenuBar menuBar, ArrayList<MenuShortcut>usedShortcuts) {
    	
        // Builds a new Menu on each call, so each menu bar gets its own copy.
        final Menu myMenu = new Menu(SentenceController.SENTENCE_MENU_TITLE);
        
        // Cmd/Ctrl+A adds a sentence after the current one, which dispatchKeyEvent also does
        // directly. B, D and F are used for the next three items.
        myMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.ADD_SENTENCE_AFTER_MENU_TITLE,
        							new MenuShortcut(KeyEvent.VK_A), usedShortcuts, this,
        							SentenceController.ADD_SENTENCE_AFTER_CMD, true));
        myMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.ADD_SENTENCE_BEFORE_MENU_TITLE,
									new MenuShortcut(KeyEvent.VK_B), usedShortcuts, this,
									SentenceController.ADD_SENTENCE_BEFORE_CMD, true));
        myMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.DELETE_SENTENCE_MENU_TITLE,
									new MenuShortcut(KeyEvent.VK_D), usedShortcuts, this,
									SentenceController.DELETE_SENTENCE_CMD, true));
        myMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.VERIFY_ALL_MENU_TITLE,
									new MenuShortcut(KeyEvent.VK_F), usedShortcuts, this,
									"Verify All", true));
        
        Menu textSizeMenu = new Menu(SentenceController.TEXT_SIZE_MENU_TITLE);
        // The cast gives the null a type, so the call resolves to the MenuShortcut parameter. The
        // size items get no shortcut.
        textSizeMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.SIZE_TEN_TITLE,
									(MenuShortcut) null, usedShortcuts, this,
									SentenceController.TEXT_SIZE_10_CMD, true));
        textSizeMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.SIZE_TWELVE_TITLE,
									(MenuShortcut) null, usedShortcuts, this,
									SentenceController.TEXT_SIZE_12_CMD, true));
        textSizeMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.SIZE_FOURTEEN_TITLE,
									(MenuShortcut) null, usedShortcuts, this,
									SentenceController.TEXT_SIZE_14_CMD, true));
        textSizeMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.SIZE_SIXTEEN_TITLE,
  									(MenuShortcut) null, usedShortcuts, this,
  									SentenceController.TEXT_SIZE_16_CMD, true));
        textSizeMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.SIZE_EIGHTEEN_TITLE,
  									(MenuShortcut) null, usedShortcuts, this,
  									SentenceController.TEXT_SIZE_18_CMD, true));
        textSizeMenu.add(WidgetFactory.newAwtMenuItem(SentenceController.SIZE_TWENTY_TITLE,
  									(MenuShortcut) null, usedShortcuts, this,
  									SentenceController.TEXT_SIZE_20_CMD, true));
        myMenu.add(textSizeMenu);

        menuBar.add(myMenu);        
    }
    
	//-------------------------------------
	// Font commands
	//-------------------------------------

    private boolean fontCommand(String command) {
		// Text commands from the shared window toolbar count as font commands too; changeFont acts
		// on those it knows and ignores the rest.
		if (WindowToolbar.sToolbarTextCommand(command)) return true;
		if (TEXT_SIZE_10_CMD.equals(command))  return true;
		if (TEXT_SIZE_12_CMD.equals(command))  return true;
		if (TEXT_SIZE_14_CMD.equals(command))  return true;
		if (TEXT_SIZE_16_CMD.equals(command))  return true;
		if (TEXT_SIZE_18_CMD.equals(command))  return true;
		if (TEXT_SIZE_20_CMD.equals(command))  return true;
		return false;
	}

	public void changeFont(String command, TarskiSentence ts) {
		if (TEXT_SIZE_10_CMD.equals(command) ||
				   TEXT_SIZE_12_CMD.equals(command) ||
				   TEXT_SIZE_14_CMD.equals(command) ||
				   TEXT_SIZE_16_CMD.equals(command) ||
				   TEXT_SIZE_18_CMD.equals(command) ||
				   TEXT_SIZE_20_CMD.equals(command) ||
				   "IncreaseTextSize".equals(command) ||
				   "DecreaseTextSize".equals(command)) {
			// Starts from the current size, which only Increase and Decrease use; each fixed-size
			// command overwrites it.
			int newSize = pFont.getSize();
			if (TEXT_SIZE_10_CMD.equals(command))
				newSize = 10;    
			else if (TEXT_SIZE_12_CMD.equals(command))
				newSize = 12;
			else if (TEXT_SIZE_14_CMD.equals(command))
				newSize = 14;
			else if (TEXT_SIZE_16_CMD.equals(command))
				newSize = 16;
			else if (TEXT_SIZE_18_CMD.equals(command))
				newSize = 18;
			else if (TEXT_SIZE_20_CMD.equals(command))
				newSize = 20;
			else if ("IncreaseTextSize".equals(command)) {
				// Steps by 2 points; from 8, Decrease gives max(6, 8) = 8.
				newSize = Math.min(newSize+2, MAX_FONT_SIZE);
			} else if ("DecreaseTextSize".equals(command)) {
				newSize = Math.max(newSize-2, MIN_FONT_SIZE);
			}
			// Toolbar and menu size changes apply only to the selected pane. Other panes keep
			// their old font until they get another change.
			_changeFontSize(newSize, false);
		} else if ("PlainTextStyle".equals(command) ||
				 "BoldTextStyle".equals(command) ||
				 "ItalicTextStyle".equals(command) ||
				 "ToggleBoldTextStyle".equals(command) ||
				 "ToggleItalicTextStyle".equals(command)) {
			// Font.PLAIN is 0, BOLD is 1 and ITALIC is 2. The toggles flip a single bit with XOR;
			// for example, bold-italic (3) with the bold toggle becomes italic (2).
			int newStyle = pFont.getStyle();
			if ("PlainTextStyle".equals(command))
				newStyle = Font.PLAIN;
			else if ("BoldTextStyle".equals(command))
				newStyle = Font.BOLD;
			else if ("ItalicTextStyle".equals(command))
				newStyle = Font.ITALIC;
			else if ("ToggleBoldTextStyle".equals(command))
				newStyle ^= Font.BOLD;
			else if ("ToggleItalicTextStyle".equals(command))
				newStyle ^= Font.ITALIC;
			// The font is rebuilt and pushed to the pane only when the style really changes, and
			// only for the given pane.
			if (newStyle != pFont.getStyle()) {
				pFont = Gestalt.FontNewInstanceOP(Gestalt.FONT_STRING_NAME_LPL, newStyle, pFont.getSize());
				ts.changeFont(pFont);
			}
		}
	}

	//-------------------------------------
	// Other Methods
	//-------------------------------------
	@Override
	public TarskiTabbable newTabbableImpl() {
		// An untitled pane is added without checking for discard.
		return newSentence(false);
	}

	@Override
	public String transferableClassName() { return "dravezo.tarski.sentence.TransferableString";  }

	@Override
	public TarskiTabbable newTabbableImpl(TWFileContent twfc) {
		// The tab is named after the content's file. The pane gets the controller's current font,
		// paren settings and focus listener.
		TarskiSentence tSent = newTarskiSentence(pTabbedPane.getFileName(twfc.getFile()), twfc,
												 pEditMenu,
												 pFont, pParenMatching, pParenMatchingStyle, pFocusListener);
		pTabbedPane.addPane(tSent, true);
		return tSent;
	}

	protected TarskiTabbable newSentence(boolean checkForDiscard) {
		// Takes a tab name built from the untitled stub, since there is no file.
		String tabName = pTabbedPane.getFileName(null,UNTITLED_SENTS_STUB);
		// The content is built from the shown tag and an empty Vector, so no saved sentences are
		// loaded.
		TarskiSentence tSent = newTarskiSentence(tabName,
								new TWFileContent("SntF",
											new Vector()),	pEditMenu, pFont,
								pParenMatching, pParenMatchingStyle, pFocusListener);
		// checkForDiscard is passed on to addPane; newSentence and newTabbableImpl always pass
		// false.
		pTabbedPane.addPane(tSent, true, false, checkForDiscard);
		return tSent;
	}

	//-----------------------------------
	// KeyEvents
	//-----------------------------------
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// The platform's menu shortcut modifier, for example Ctrl on Windows and Cmd on macOS.
		int commandMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(); 
		
		switch (keyEvent.getKeyCode()) {
			case KeyEvent.VK_ENTER :
				// Shift+Enter adds a sentence after the current one and consumes the event.
				if (keyEvent.isShiftDown()) {
					((TarskiSentence)pTabbedPane.getSelectedComponent()).addAfter();
					return true;
				}
				break;
			case KeyEvent.VK_UP :
			case KeyEvent.VK_DOWN :
				break;
			case KeyEvent.VK_A :
				// The modifiers must equal the command mask exactly, so Cmd+A is handled but
				// Cmd+Shift+A is not.
				if (commandMask != keyEvent.getModifiers())
					return false;
				((TarskiSentence)pTabbedPane.getSelectedComponent()).addAfter();
				return true;
			// Any other key is left for normal dispatch.
			default :
				return false;
		}
		// Plain Enter, Up and Down move the focus between sentences
		if (0 != (commandMask & keyEvent.getModifiers()))
			return false;
		// Only the key press moves focus. Up moves to the previous sentence, while Enter and Down
		// move to the next; the Alt state is passed along. Releases return false.
		if (KeyEvent.KEY_PRESSED == keyEvent.getID()) {
			((TarskiSentence)pTabbedPane.getSelectedComponent()).sentenceFocusChanged(KeyEvent.VK_UP == keyEvent.getKeyCode(),
																						keyEvent.isAltDown());
			return true;
		}
		return false;
	}

	//-------------------------------------
	// Refresh
	//-------------------------------------
	@Override
	public void refresh() {

	}

	public void worldIsEdited(World w) {
		// Tells every pane, not just the selected one, that the world changed.
		for (int i=0; i<pTabbedPane.getTabCount(); i++) {
			((TarskiSentence)pTabbedPane.getComponentAt(i)).worldIsEdited(w);
		}
	}

	//-------------------------------------
	// PreferenceHandler
	//-------------------------------------
	public void preferenceChange(PreferenceChangeEvent pce) 
	{
		// React to changes of the text preferences
		if ("text.size".equals(pce.getKey()))
			_changeFontSize(Integer.parseInt(pce.getNewValue()), true);	
		else if ("text.style.bold".equals(pce.getKey()))
			_changeFontStyle(Boolean.valueOf(pce.getNewValue()), true);
		else if ("text.doParenmatching".equals(pce.getKey()))
			_changeParenMatching(Boolean.valueOf(pce.getNewValue()));
		else if ("text.parenmatching.style".equals(pce.getKey()))
			_changeParenMatchingStyle(Integer.valueOf(pce.getNewValue()));
	}

	//-------------------------------------
	// Change Font Size/Style
	//-------------------------------------
	private void _changeFontSize(int newSize, boolean all) {
		// Called with all = false from changeFont, for the selected pane only, and with all = true
		// from preferenceChange, for every tab. Nothing happens when the size is unchanged.
		if (newSize != pFont.getSize()) {
			// The field is updated in both branches, so new panes pick up the size.
			pFont = Gestalt.FontNewInstanceOP("Font-FOL", pFont.getStyle(), newSize);
			if (all) {
				for (int i=0; i<pTabbedPane.getTabCount(); i++)
					((TarskiSentence)pTabbedPane.getComponentAt(i)).changeFont(pFont);
			} else
				getSelectedTarskiSentence().changeFont(pFont);
		}
	}

	/**
	 * Called from preferenceChange with the parsed value; Boolean.valueOf yields false for any
	 * value other than "true" in any letter case.
	 */
	private void _changeFontStyle(boolean becomeBold, boolean all) {
		// Acts only when the bold bit differs from the request. XOR then flips bold alone, so an
		// italic font stays italic.
		if (becomeBold != ((pFont.getStyle() & Font.BOLD) != 0)) {
			 pFont = Gestalt.FontNewInstanceOP("Font-FOL", pFont.getStyle() ^ Font.BOLD, pFont.getSize());
			if (all) {
				for (int i=0; i<pTabbedPane.getTabCount(); i++)
					((TarskiSentence)pTabbedPane.getComponentAt(i)).changeFont(pFont);
			} else
				getSelectedTarskiSentence().changeFont(pFont);
		}
	}

	/**
	 * Stored for future panes and pushed to each open pane.
	 */
	private void _changeParenMatching(boolean parenMatching) {
		pParenMatching = parenMatching;
		for (int i=0; i<pTabbedPane.getTabCount(); i++)
			((TarskiSentence)pTabbedPane.getComponentAt(i)).changeParenMatching(parenMatching);
	}

	/**
	 * Like _changeParenMatching, but for the paren-matching style value, which comes from
	 * Integer.valueOf in preferenceChange.
	 */
	private void _changeParenMatchingStyle(int parenMatchingStyle) {
		pParenMatchingStyle = parenMatchingStyle;
		for (int i=0; i<pTabbedPane.getTabCount(); i++)
			((TarskiSentence)pTabbedPane.getComponentAt(i)).changeParenMatchingStyle(parenMatchingStyle);
	}

	//-------------------------------------
	// Verify Sentences
	//-------------------------------------
	public void verify(World w, boolean game, boolean multiple) throws NullWorldException {
		// Only the selected pane's sentences are checked; NullWorldException from the pane reaches
		// the caller.
		getSelectedTarskiSentence().verify(w, game, multiple);
	}

	//-------------------------------------
	// Factory Methods
	//-------------------------------------
	protected TarskiSentence newTarskiSentence(String title, TWFileContent content, SmartEditMenu editMenu,
											   Font font, boolean parenMatching, int parenMatchingStyle,
											   FocusListener focusListener) {
		// newSentence and newTabbableImpl(TWFileContent) both create panes here. Because it is
		// protected, a subclass can override it to build a different TarskiSentence.
		return new TarskiSentence(this, title, content, editMenu, font, parenMatching,
								  parenMatchingStyle, focusListener);
	}

	public void nameChanged(Object oNew, String newName) {
	}

}
