package dravezo.tarski;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import dravezo.awt.SmartEditMenu;
import dravezo.awt.WidgetFactory;
import dravezo.awt.WindowToolbar;
import dravezo.fol.eval.EvalException;
import dravezo.fol.eval.NullWorldException;
import dravezo.fol.eval.game.DomainElementSelector;
import dravezo.fol.eval.game.FormulaLabelFactory;
import dravezo.fol.eval.game.GameComponent;
import dravezo.fol.eval.game.GameContainer;
import dravezo.fol.representation.OPFormula;
import dravezo.foltoolbar.FOLToolbar;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.tarski.sentence.SentenceController;
import dravezo.tarski.sentence.TarskiSentence;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldPanel;
import dravezo.util.Gestalt;

/**
   event manager
 */
public class EventManager implements ActionListener, ChangeListener, FocusListener {
    /**
       events and labels of common actions
     */
    public static final String
	VERIFY_ALL_BUTTON_TITLE = "Verify All",
	VERIFY_BUTTON_TITLE = "Verify",
	GAME_BUTTON_TITLE = "Game",
        VERIFY_ALL_CMD = "Verify All",
	VERIFY_CMD = "Verify Sentence",
	GAME_CMD = "Game";

    protected Controller pCurrentController;
    protected WorldController pWorldController;
    protected SentenceController pSentenceController;

    protected SmartEditMenu pEditMenu;
    protected ActionListener pGameListener;

    protected MenuItem pNewItem = 
	WidgetFactory.newAwtMenuItem("", new MenuShortcut(KeyEvent.VK_N), new ArrayList<MenuShortcut>(), this, "", true),
	pSaveItem = 
	WidgetFactory.newAwtMenuItem("", new MenuShortcut(KeyEvent.VK_S), new ArrayList<MenuShortcut>(), this, "", true),
	pCloseItem = 
	WidgetFactory.newAwtMenuItem("", new MenuShortcut(KeyEvent.VK_W), new ArrayList<MenuShortcut>(), this, "", true),
	pRevertItem =
	WidgetFactory.newAwtMenuItem("", this, "", true),
	pPrintItem = 
	WidgetFactory.newAwtMenuItem("", new MenuShortcut(KeyEvent.VK_P), new ArrayList<MenuShortcut>(), this, "", true);
    
    protected TarskiWindow pMainWindow;

    /**
     * The delegating constructor only wires the window and edit menu. Controllers stay null until
     * the public constructor creates them.
     */
    protected EventManager(TarskiWindow tarskiWin) {
	pMainWindow = tarskiWin;
        pGameListener = tarskiWin;
	pEditMenu = tarskiWin.makeEditMenu(this);
    }

    /**
       constructs the world and sentence controllers for a
       TarskiWindow.
     */
    public EventManager(TarskiWindow tarskiWin, TarskiPreferencesModel prefs) {
	this(tarskiWin);

	Dimension minDim = new Dimension(800, 200), toolbarDim = new Dimension(800, 80);

        pWorldController = new WorldController(
	    tarskiWin, tarskiWin, prefs.worldPrefs(),  
	    this, this, pEditMenu, minDim
	);
	pWorldController.newTabbableImpl();
	
	Font tbFont = Gestalt.FontNewInstanceOP("Font-FOL", Font.PLAIN, 12);

	FOLToolbar ftb = new FOLToolbar();
        ftb.init(
	    null, this, tbFont 
	);
	ftb.addVocabularyPanel(
	    new TarskiVocabularyFactory().getVocabularies(), 
	    this, tbFont
	);
	
	    // make sentence controller
        pSentenceController = 
	    new SentenceController(
		 tarskiWin, // ...it needs access to owner Frame.
		 tarskiWin, prefs.sentencePrefs(), 
		 new TarskiVocabularyFactory(), // vocabs.
		 new TarskiEditorFactory(),
		 ftb, this,
		 minDim, toolbarDim, this, this,
		 pEditMenu // edit menu
		 );
	
        ActionListenerDelegate al = new ActionListenerDelegate();
	    
        al.setDelegate(pSentenceController);
        setActiveController(pSentenceController);
    }

    /**
       manage state associated with the active controller.
     */
    public void setActiveController(Controller cc) {
	// Null is rejected. Re-selecting the active controller returns early, so its undo history is
	// kept and the menu items are not rewritten.
	if (null == cc) throw new IllegalArgumentException("Null controller");
	if (cc == pCurrentController) return;
	// The old controller is deactivated before the swap, so at most one controller is active at a
	// time.
	if (null != pCurrentController) pCurrentController.becomeInactive();
	pCurrentController = cc;
	// Undo history is cleared on every switch, so an undo never reaches into the other pane's
	// edits.
	pCurrentController.resetUndoManager();
	pCurrentController.becomeActive();
		
        boolean isWorld = pCurrentController == pWorldController;

	// Labels and action commands change together. The shared menu items reach the active
	// controller through actionPerformed's fallback branch.
	pNewItem.setLabel(isWorld ? "New World" : "New Sentences");
	pNewItem.setActionCommand(isWorld ? "NEW_WORLD" : "New Sentence");
	
	pSaveItem.setLabel(isWorld ? "Save World" : "Save Sentences");
	pSaveItem.setActionCommand(isWorld ? "SAVE_WORLD" : "Save Sentence");

	pCloseItem.setLabel(isWorld ? "Close World" : "Close Sentences");
	pCloseItem.setActionCommand(isWorld ? "CLOSE_WORLD" : "Close Sentence");

	pRevertItem.setLabel(isWorld ? "Revert World" : "Revert Sentences");
	pRevertItem.setActionCommand(isWorld ? "REVERT_WORLD" : "REVERT_SENTENCES");

	pPrintItem.setLabel(isWorld ? "Print World" : "Print Sentences");
	pPrintItem.setActionCommand(isWorld ? "PRINT_WORLD" : "Print Sentences...");

	// Refreshes the edit menu from the newly active controller's selection.
	selectionChanged();
    }
    
    public WorldController getWorldController() { return pWorldController; }
    public SentenceController getSentenceController() { return pSentenceController; }

    
    // handles actions generated by menu items and buttons.
    public void actionPerformed(ActionEvent e) {
	// Vocabulary events always go to the sentence controller, whichever controller is active.
	if (e instanceof VocabularyEvent) { // throw the vocab event to SControl 
	    pSentenceController .actionPerformed(e);
	    return;
	}

	String command = e.getActionCommand();

	// Printing is handled here because one job covers the world and the sentences together.
	if (TarskiWindow.PRINT_WINDOW_CMD.equals(command) ||
	    "Print".equals(command)) {
	    print ();
	} 
	else if (GAME_CMD.equals(command))
	    pGameListener.actionPerformed(e); // send GAME to the main window
	else if (VERIFY_ALL_CMD.equals(command))
	    try {
		// The third argument is true for Verify All and false for a single sentence. With no
		// current world, nothing is verified and nothing is reported.
		pSentenceController.verify(pWorldController.getCurrentWorld(), false, true);
	    }
	    catch(NullWorldException ee) {}
	else if (VERIFY_CMD.equals(command))
	    try {
		pSentenceController.verify(pWorldController.getCurrentWorld(), false, false);
	    }
	    catch(NullWorldException ee) {}
	else if (WindowToolbar.sToolbarTextCommand(command)) {
	    pSentenceController.actionPerformed(e);
	}
	else pCurrentController.actionPerformed(e);
    }

    /**
       key event notification
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
	// The shortcut modifier depends on the platform. The modifiers must match exactly, so an extra
	// Shift stops the shortcut.
	int commandMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

	// sense verify menu shortcut
	if (KeyEvent.VK_ENTER == e.getKeyCode() &&
	    commandMask == e.getModifiers()) {
	    try {
		pSentenceController.verify(pWorldController.getCurrentWorld(), false, false);
	    }
	    catch(NullWorldException ee) {
		// False leaves the key event unconsumed when there is no world to verify against.
		return false;
	    }
	    return true;
	}
	// All other keys go to the sentence controller.
	return pSentenceController.dispatchKeyEvent(e);
    }

    /**
       getters.
     */

    public MenuItem getNewItem() {
	return pNewItem;
    }
    
    public MenuItem getSaveItem() {
	return pSaveItem;
    }

    public MenuItem getCloseItem() {
	return pCloseItem;
    }

    public MenuItem getRevertItem() {
	return pRevertItem;
    }

    public MenuItem getPrintItem() {
	return pPrintItem;
    }

    public void saveAllTabs(JFrame frame, boolean ask)
	throws QuitCancelledException
    {
	// Worlds are saved before sentences. A QuitCancelledException from the world side stops the
	// sentences from being reached.
	pWorldController.saveAllTabs(frame, ask);
	pSentenceController.saveAllTabs(frame, ask);
    }

    /**
       print all entries.
    */   
    public void print() { 
	// The print dialog and the job run on a new thread, so the caller is not blocked while they
	// are open. The sentences are painted here, on the caller's event thread; the world image,
	// which the canvas delivers later, is awaited on the new thread.
	final ArrayList<Image> sentences = pSentenceController.getSentsAsImages();
	new Thread() {
	    public void run() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(new WindowPrinter(pWorldController.getImage(),
							sentences));
		
		if (printJob.printDialog()) {
		    try { // catch and dump any exception. no recovery possible.
			printJob.print();
		    }
		    catch (Exception ex) {
			ex.printStackTrace();
		    }
		}
	    }
	}.start();
    }
    
    public void doQuit(JFrame f)
	throws QuitCancelledException
    {
	// The same order applies here: cancelling on the world side skips the sentence controller.
	pWorldController.doQuit(f);
	pSentenceController.doQuit(f);
    }

    //// pane controller management.
    
    public void stateChanged(ChangeEvent e) {
	// Change events from sources that are not a Controller are ignored.
	Object o = e.getSource(); 
	if (o instanceof Controller)
	    setActiveController((Controller)o);
    }

    public void selectionChanged() {
	TarskiTabbable tt = pCurrentController.getSelectedPane();
	// With no selected pane, the edit menu keeps its previous state.
	if (null != tt) pEditMenu.selectionChanged(tt.getSelection());
    }

    public void focusGained(FocusEvent e) {
	// Focus in a text component means the sentence side. Any other source activates the world
	// controller.
	Object o = e.getSource(); 
	if (o instanceof JTextComponent)
	    setActiveController(pSentenceController);
	else
	    setActiveController(pWorldController);
    }
    public void focusLost(FocusEvent e) { }
    
    ////////////////////////////////////////
    /////======= edit menu access =========
    ////////////////////////////////////////
    
    public SmartEditMenu getEditMenu() {
	return pEditMenu;
    }

    /**
       Class: ActionListenerDelegate
       Purpose: forwards action events to a settable delegate,
       if one is set.
    */

    public class ActionListenerDelegate implements ActionListener {
	private ActionListener _fDelegate;

	public ActionListenerDelegate() { this(null); }
 
	public ActionListenerDelegate(ActionListener al) {
	    _fDelegate = al;
	}
 
	public void actionPerformed(ActionEvent e) {
	    if (null != _fDelegate) _fDelegate.actionPerformed(e);
	}
 
	public void setDelegate(ActionListener al) {
	    _fDelegate = al;
	}
    }

    public void verifyAll() {
	try {
	    pSentenceController.verify(pWorldController.getCurrentWorld(), false, true);
	}
	catch(NullWorldException e) {}

    }

    /**
       Method: doGame
       Purpose: does the work necessary to switch from construction mode
       to game mode.
                - evaluates the current sentence in the selected world.
		- tells the game the game formula, answer, and world.
		- shows the game card.
    */

    public void doGame(GameContainer gameContainer, JPanel gameSwitcher) {
        if (pWorldController.inGameMode()) return; // the Game button stays enabled during a game

        // Assumes the selected panes are a TarskiSentence and a WorldPanel. The casts fail
        // otherwise.
        TarskiSentence ts = (TarskiSentence)pSentenceController.getSelectedPane();
        WorldPanel wp = (WorldPanel)pWorldController.getSelectedPane();

        OPFormula f = ts.getCurrentSentence();

        FOWorldEvaluator fwe = new FOWorldEvaluator(wp.getWorld());

	// fix the game formula's truth value; no game if it can't be evaluated.
        boolean evaluation;
        try {
            // The formula is evaluated before any state changes. On EvalException the method
            // returns and the window stays in construction mode.
            evaluation = fwe.evalBoolean(f);
        } catch (EvalException e) {return; }

        // The game state and the world controller are switched before the container is
        // initialised. The card name "GAME" must match the card registered on gameSwitcher.
        pMainWindow.setGameState(true);
        pWorldController.startGame();
        gameContainer.init(
	    f, evaluation,
            (FormulaLabelFactory)SentenceController.sEditorFactory,
            fwe, (DomainElementSelector)wp.getBlockSelector(),
	    pWorldController
	);
        
        ((CardLayout)gameSwitcher.getLayout()).show(gameSwitcher, TarskiWindow.SENTENCES_PANE_GAME);
    }
    
    
    /**
       Method: endGame
       Purpose: does the work necessary to switch from game mode back
       to the sentence view.
    */
    
    public void endGame(final GameComponent gameContainer, final JPanel gameSwitcher) {
        ((CardLayout)gameSwitcher.getLayout()).show(gameSwitcher, TarskiWindow.SENTENCES_PANE_SENTENCES);
        // The view returns to "SENT" first. The game is then torn down in the reverse order of
        // doGame.
        gameContainer.cleanUp();
        pWorldController.endGame();
        pMainWindow.setGameState(false);
    }
}
