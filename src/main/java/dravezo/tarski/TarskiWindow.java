package dravezo.tarski;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.roydesign.app.Application;

import dravezo.awt.DialogFactory;
import dravezo.awt.SmartEditMenu;
import dravezo.awt.WidgetFactory;
import dravezo.fol.eval.game.GameContainer;
import dravezo.tarski.sentence.SentenceController;
import dravezo.tarski.sentence.TarskiSentence;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldPanel;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.ui.ApplicationSkeleton;

/**
 * Main container pane for all of the stuff that's in a Tarski window, or
 * window.
 */
public class TarskiWindow extends JFrame implements ActionListener,
        ComponentListener {

    private static final long serialVersionUID = 1L;

    protected Container pPane;
    protected Box.Filler pFiller;
    protected JPanel pSentencePanel;
    protected MenuItem pItemSaveSentence;
    protected MenuItem pItemCloseSentence;
    protected MenuItem pItemSaveWorld;
    protected MenuItem pItemCloseWorld;

    /**
     * Platform menu-shortcut modifier, so CMD is the Command key on macOS and Control elsewhere;
     * the combined masks below build on it.
     */
    public static final int CMD = Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask();
    public static final int CMD_ALT = CMD | ActionEvent.ALT_MASK;
    public static final int CMD_SHIFT = CMD | ActionEvent.SHIFT_MASK;
    public static final int CMD_ALT_SHIFT = CMD_ALT | ActionEvent.SHIFT_MASK;

    public static final String SENTENCES_PANE_SENTENCES = "SENT";
    public static final String SENTENCES_PANE_GAME = "GAME";

    public static final String OPEN_CMD = "Open";
    public static final String GAME_CMD = "Game";
    public static final String NEW_WINDOW_CMD = "NEW_WINDOW";
    public static final String SAVE_ALL_CMD = "SAVE_ALL";
    public static final String PRINT_WINDOW_CMD = "PRINT_WINDOW";

    public static final String FILE_MENU_TITLE = "File";
    public static final String EDIT_MENU_TITLE = "Edit";
    public static final String HELP_MENU_TITLE = "Help";

    public static final String NEW_WINDOW_MENU_ITEM_TITLE = "New Window";
    public static final String PRINT_WINDOW_MENU_ITEM_TITLE = "Print Window";

    public static final String OPEN_MENU_ITEM_TITLE = "Open...";
    public static final String SAVE_ALL_MENU_ITEM_TITLE = "Save All";
    public static final String QUIT_MENU_ITEM_TITLE = "Quit";
    public static final String NEW_MENU_ITEM_TITLE = "New";
    public static final String SAVE_MENU_ITEM_TITLE = "Save";
    public static final String CLOSE_MENU_ITEM_TITLE = "Close";
    public static final String REVERT_MENU_ITEM_TITLE = "Revert";
    public static final String PRINT_MENU_ITEM_TITLE = "Print";

    public static final int FRAME_WIDTH = 800;
    public static final int FRAME_HEIGHT = 800;

    public static final int TOOLBAR_HEIGHT = 80;
    public static final int TOOL_CENTER_WIDTH = 790;
    public static final int TOOL_CENTER_HEIGHT = 160;

    /**
     * The user's preference settings.
     */
    protected final TarskiPreferencesModel pPreferences;

    /** The console of the game display **/
    protected GameContainer pGameContainer;
    protected JPanel pGameSwitcher;
    protected EventManager pEventManager;

    protected ArrayList<MenuShortcut> pInUse = new ArrayList<MenuShortcut>();

    protected final ApplicationSkeleton _pAppSkel;

    protected final Application pApp;
    protected final WindowManager pWinMan;
    protected Dimension pPreferredSize;

    // holds the bounding rectangle of the TarskiWindow
    private Rectangle windowBounds = getBounds();

    protected String _fLastPath;

    protected TarskiWindow(final ApplicationSkeleton appSkel,
            final WindowManager winMan, final TarskiPreferencesModel preferences) {
        // The application's long name becomes the frame title.
        super(appSkel.getLongName());
        _pAppSkel = appSkel;
        pApp = _pAppSkel.getApplicationSingleton();
        pWinMan = winMan;
        pPreferences = preferences;
        // This listener is registered here and again by the public constructor, so
        // componentResized runs twice per resize event on windows built that way.
        addComponentListener(this);
        setIconImage(new ImageIcon(ApplicationSkeleton.getFrameIconURL())
                .getImage());
    }

    public TarskiWindow(final ApplicationSkeleton appSkel,
            final WindowManager winMan,
            final TarskiPreferencesModel preferences, final EventManager evtMgr) {
        this(appSkel, winMan, preferences);

        // A null event manager means this window builds and owns a fresh one; otherwise the given
        // manager is shared.
        pEventManager = null == evtMgr ? new EventManager(this, pPreferences)
                : evtMgr;
        final WorldController wc = pEventManager.getWorldController();
        final SentenceController sc = pEventManager.getSentenceController();

        // Both controllers listen for preference changes so that they follow later edits to the
        // settings.
        pPreferences.addPreferenceChangeListener(wc);
        pPreferences.addPreferenceChangeListener(sc);

        pGameContainer = new GameContainer(preferences, this, appSkel
                .getLongName());
        pGameSwitcher = new JPanel(new CardLayout());
        pGameSwitcher.setBackground(Color.lightGray);
        // Card names must match SENTENCES_PANE_SENTENCES and SENTENCES_PANE_GAME, the keys used
        // when switching between the sentence pane and the game pane.
        pGameSwitcher.add(sc, SENTENCES_PANE_SENTENCES);
        pGameSwitcher.add(pGameContainer.newGamePane(), SENTENCES_PANE_GAME);
        ((CardLayout) pGameSwitcher.getLayout()).first(pGameSwitcher);

        // Must run before the pane listeners below, since they enable and disable the save and
        // close items that setupMenuBar creates.
        setupMenuBar(sc, wc, pInUse, pEventManager.getEditMenu(), pApp);

        // Bring menus and sentence/world focus in line with the current selection.
        (new SentencePaneListener(sc, wc)).stateChanged(null);
        (new WorldPaneListener(sc, wc)).stateChanged(null);
        // Closing is left to TarskiWindowListener, so the user can cancel when unsaved tabs
        // remain.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new TarskiWindowListener());
        addComponentListener(this);

        wc.setBorder(
                BorderFactory.createLoweredBevelBorder());
        pGameSwitcher.setBorder(
                BorderFactory.createLoweredBevelBorder());

        final JSplitPane spPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                wc, pGameSwitcher);

        final Container main = getContentPane();
        main.setLayout(new BorderLayout());
        main.add(new TarskiToolbar(this, null), BorderLayout.NORTH);
        main.add(spPane, BorderLayout.CENTER);

        // Must run before the frame is packed or asked for its size, because getPreferredSize
        // reads pPreferredSize, which is first set here.
        _setLocationAndSize();

        // Centre the divider once the split pane has been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                spPane.setDividerLocation(0.5);
            }
        });
    }

    // Place the frame at the screen's top-left inset and compute its preferred size
    protected void _setLocationAndSize() {
		/*
		 * For a GraphicsDevice "gd", Toolkit.getScreenInsets() on its
		 * GraphicsConfiguration gives the insets for that screen.
         */

        final GraphicsEnvironment env = GraphicsEnvironment
                .getLocalGraphicsEnvironment();
        final GraphicsDevice defaultDevice = env.getDefaultScreenDevice();

        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The insets exclude screen areas such as taskbars or menu bars, so the frame is not
        // placed beneath them.
        final Insets insets = toolkit.getScreenInsets(defaultDevice
                .getDefaultConfiguration());

        setLocation(new Point(insets.left, insets.top));

        final Dimension screenSize = toolkit.getScreenSize();
        // Each dimension is capped at 800 and at the usable screen size. Example: a 1280x720
        // screen with 40 px top and bottom insets gives a height of min(800, 640) = 640.
        pPreferredSize = new Dimension(Math.min(FRAME_WIDTH, screenSize.width
                - (insets.left + insets.right)), Math.min(FRAME_HEIGHT,
                screenSize.height - (insets.top + insets.bottom)));
    }

    /**
     * Get the application skeleton.
     * 
     * @return The application skeleton.
     */
    public ApplicationSkeleton getApplicationSkeleton() {
        return _pAppSkel;
    }

    /**
     * Return the Event Manager for this Window
     * 
     * @return pEventManager
     */
    public EventManager getEventManager() {
        return pEventManager;
    }

    /**
     * Return the Window Manager for this Window
     */
    public WindowManager getWindowManager() {
        return pWinMan;
    }

    /**
     * Tell Java what the preferred size of the frame is. The height is the one
     * computed in _setLocationAndSize, so this must not be called before it.
     * 
     * @return Tell Java how big we'd like to be!
     */
    @Override
    public Dimension getPreferredSize() {
        // Grab the width that Java gives us, for possible adaptation.
        pPreferredSize.width = super.getPreferredSize().width;
        return pPreferredSize;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public Dimension getMinimumSize() {
        // Matches FRAME_WIDTH. componentResized enforces this floor manually in case the platform
        // lets the window shrink below it.
        return new Dimension(FRAME_WIDTH, 470);
    }

    public void componentResized(final ComponentEvent e) {
        final int oldX = windowBounds.x;
        final int oldY = windowBounds.y;
        int newX = getX();
        int newY = getY();
        int newWidth = getWidth();
        int newHeight = getHeight();
        // Example: after a drag-resize to 700 px wide from the left edge, x has changed, so x
        // moves left by 100 and the width becomes 800. The right edge stays where the user left
        // it.
        if (newWidth < getMinimumSize().width
                || newHeight < getMinimumSize().height) {
            // If width less than min, move left, as appropriate
            int diff = getMinimumSize().width - newWidth;
            // x changes only when the user resized from the left edge; from the right edge the
            // window just grows back.
            if (diff > 0 && newX != oldX) {
                newX -= diff;
            }

            // Ensure resized width is not less than minimum
            newWidth += Math.max(0, diff);

            // If height less than min, move up, as appropriate
            diff = getMinimumSize().height - newHeight;
            if (diff > 0 && newY != oldY) {
                newY -= diff;
            }

            // Ensure resized height is not less than minimum
            newHeight += Math.max(0, diff);
            // Uses newY, so a window shrunk from the top edge moves up and keeps its bottom edge; the
            // height is still restored.
            setBounds(newX, newY, newWidth, newHeight);
        }

        // Stores the corrected bounds so that the next resize compares against this position.
        windowBounds.setBounds(newX, newY, newWidth, newHeight);
        refresh();
    }

    public void componentMoved(final ComponentEvent e) {
        // A move alone keeps the stored position current; a resize from the left or top edge,
        // which also moves, leaves it for componentResized to compare against.
        if (getSize().equals(windowBounds.getSize())) { windowBounds.setLocation(getLocation()); }
    }

    public void componentHidden(final ComponentEvent e) {
    }

    public void componentShown(final ComponentEvent e) {
    }

    /**
     * Re-display the window so that it is "nice". Does nothing here.
     */
    public void refresh() {
    }

    protected void setupMenuBar(final SentenceController sent,
            final WorldController world, final ArrayList<MenuShortcut> inUse,
            final SmartEditMenu sem, final Application app) {
        final MenuBar menuBar = new MenuBar();
        // The order of the calls here sets the order of the menus in the bar: File, then Edit,
        // then the controllers' menus, then the skeleton's menus.
        getFileMenu(menuBar, app, inUse, sent, world);
        menuBar.add(sem);
        sent.setMenus(menuBar, inUse);
        world.setMenus(menuBar, inUse);
        getApplicationSkeleton().addPreferencesMenuItem(menuBar);
        getApplicationSkeleton().addHelpMenuItem(menuBar);
        getApplicationSkeleton().addAboutMenuItem(menuBar);
        getApplicationSkeleton().addUpdateMenuItem(menuBar);
        setMenuBar(menuBar);
    }

    protected Menu getFileMenu(final MenuBar menuBar, final Application app,
            final ArrayList<MenuShortcut> inUse, final SentenceController sent,
            final WorldController world) {
        // File
        final Menu fileMenu = getApplicationSkeleton().getFileMenu(menuBar);
        // The event manager's generic New item comes first, followed by a submenu with one entry
        // for each document kind.
        fileMenu.add(pEventManager.getNewItem());
        // New
        Menu subMenu = new Menu("New");
        MenuItem itemNewSentence = WidgetFactory.newAwtMenuItem(
                "New Sentences", sent, "New Sentence", true);
        subMenu.add(itemNewSentence);
        subMenu.addSeparator();
        MenuItem itemWorld = WidgetFactory.newAwtMenuItem("New World", world,
                "NEW_WORLD", true);
        subMenu.add(itemWorld);
        itemWorld = WidgetFactory.newAwtMenuItem("New Random World", world,
                "RANDOM_WORLD", true);
        subMenu.add(itemWorld);
        subMenu.addSeparator();
        itemWorld = WidgetFactory.newAwtMenuItem(NEW_WINDOW_MENU_ITEM_TITLE,
                this, NEW_WINDOW_CMD, true);
        subMenu.add(itemWorld);
        fileMenu.add(subMenu);

        fileMenu.addSeparator();

        // Only Open registers a shortcut in inUse, the shared list of taken shortcuts that later
        // menus check to avoid collisions.
        MenuItem itemOpen = WidgetFactory.newAwtMenuItem(OPEN_MENU_ITEM_TITLE,
                new MenuShortcut(KeyEvent.VK_O), inUse, this, OPEN_CMD, true);
        fileMenu.add(itemOpen);

        fileMenu.addSeparator();

        fileMenu.add(pEventManager.getSaveItem());
        // Save
        subMenu = new Menu("Save");
        pItemSaveSentence = WidgetFactory.newAwtMenuItem("Save Sentences",
                sent, "Save Sentence", true);
        subMenu.add(pItemSaveSentence);
        final MenuItem itemSaveSentenceAs = WidgetFactory.newAwtMenuItem(
                "Save Sentences As...", sent,
                "SaveAs Sentence", true);
        subMenu.add(itemSaveSentenceAs);
        subMenu.addSeparator();
        pItemSaveWorld = WidgetFactory.newAwtMenuItem("Save World", world,
                "SAVE_WORLD", true);
        subMenu.add(pItemSaveWorld);
        final MenuItem itemSaveWorldAs = WidgetFactory.newAwtMenuItem(
                "Save World As...", world, "SAVE_WORLD_AS",
                true);
        subMenu.add(itemSaveWorldAs);
        subMenu.addSeparator();
        // Save All is routed to the window manager, not this window, because it covers every
        // window.
        final MenuItem itemSaveWindow = WidgetFactory.newAwtMenuItem(
                SAVE_ALL_MENU_ITEM_TITLE, pWinMan, SAVE_ALL_CMD, true);
        subMenu.add(itemSaveWindow);
        fileMenu.add(subMenu);

        fileMenu.addSeparator();

        fileMenu.add(pEventManager.getCloseItem());
        // Close
        subMenu = new Menu("Close");
        pItemCloseSentence = WidgetFactory.newAwtMenuItem("Close Sentences",
                sent, "Close Sentence", true);
        subMenu.add(pItemCloseSentence);
        pItemCloseWorld = WidgetFactory.newAwtMenuItem("Close World", world,
                "CLOSE_WORLD", true);
        subMenu.add(pItemCloseWorld);
        fileMenu.add(subMenu);

        fileMenu.addSeparator();

        fileMenu.add(pEventManager.getRevertItem());
        // Revert
        subMenu = new Menu("Revert");
        final MenuItem revertSentenceItem = WidgetFactory.newAwtMenuItem(
                "Revert Sentences", sent,
                "REVERT_SENTENCES", true);
        subMenu.add(revertSentenceItem);
        final MenuItem revertWorldItem = WidgetFactory.newAwtMenuItem(
                "Revert World", world, "REVERT_WORLD", true);
        subMenu.add(revertWorldItem);
        fileMenu.add(subMenu);

        fileMenu.addSeparator();

        fileMenu.add(pEventManager.getPrintItem());
        subMenu = new Menu("Print");
        final MenuItem itemPrintSentences = WidgetFactory.newAwtMenuItem(
                "Print Sentences", sent, "Print Sentences...", true);
        subMenu.add(itemPrintSentences);
        final MenuItem itemPrintWorld = WidgetFactory.newAwtMenuItem(
                "Print World", world, "PRINT_WORLD", true);
        subMenu.add(itemPrintWorld);
        // Print Window is routed to the event manager, not to this window's actionPerformed.
        final MenuItem itemPrintWindow = WidgetFactory.newAwtMenuItem(
                "Print Window", pEventManager, PRINT_WINDOW_CMD, true);
        subMenu.add(itemPrintWindow);
        fileMenu.add(subMenu);
        getApplicationSkeleton().addQuitMenuItem(menuBar);
        return fileMenu;
    }

    public boolean doQuit() {
        try {
            // A QuitCancelledException means the user cancelled, so the quit is vetoed by
            // returning false.
            pEventManager.doQuit(this);
            return true;
        } catch (final QuitCancelledException e) {
            return false;
        }
    }

    /**
     * Saves the files, or in the case of unsaved tabs, ask them if they want to
     * kill them.
     * 
     * @throws QuitCancelledException
     */
    public void saveAllTabs(boolean ask) throws QuitCancelledException {
        pEventManager.saveAllTabs(this, ask);
    }

    public SmartEditMenu makeEditMenu(final ActionListener em) {
        return new SmartEditMenu(EDIT_MENU_TITLE, em,
                pInUse);
    }

    /**
     * Commands this window does not handle itself are passed on to the event manager.
     */
    public void actionPerformed(final ActionEvent e) {
        final String command = e.getActionCommand();

        if (NEW_WINDOW_CMD.equals(command)) {
            pWinMan.spawnNewWindow(true);
        } else if (OPEN_CMD.equals(command)) {
            open();
        } else if (GAME_CMD.equals(command)) {
            // The frame is repacked after switching to the game pane so the layout adapts to it.
            pEventManager.doGame(pGameContainer, pGameSwitcher);
            pack();
        } else if ("END_CMD".equals(command)) {
            pEventManager.endGame(pGameContainer, pGameSwitcher);
        } else {
            pEventManager.actionPerformed(e);
        }
    }

    public boolean dispatchKeyEvent(final KeyEvent e) {
		/*
		 * Ctrl-Alt-Shift-W and Ctrl-Alt-Shift-S are handled here directly,
		 * since they don't get through the normal menu shortcut handling.
         */
        if (e.isShiftDown() && e.isControlDown() && e.isAltDown()
                && (e.getKeyCode() == KeyEvent.VK_W || e.getKeyCode() == KeyEvent.VK_S)) {
            if (e.getKeyCode() == KeyEvent.VK_W)
                pEventManager.getWorldController().saveAsPad();
            else
                // the key is S
                pEventManager.getSentenceController().saveAsPad();

            return true;
        } else
            return pEventManager.dispatchKeyEvent(e);
    }

    /**
     * Choose a file to open, and call openOrRevertFile()
     */
    public void open() {
        File file = null;
        final Object dlgResp = DialogFactory.getFileToOpen2(this, "Open File",
                file);
        // Covers a cancelled dialog and any other non-file response.
        if (!(dlgResp instanceof File)){
            return;
        }
        file = (File) dlgResp;
        String fname = file.getName();
        fname = OPPlatformInfo.normalizeString(fname);
        String dname = file.getParent();
        dname = OPPlatformInfo.normalizeString(dname);

        // Remembers the normalized parent directory of the last file opened.
        _fLastPath = dname;

        openOrRevertFile(file, null);
    }

    /**
     * If the file is already open somewhere, then revert it there. Otherwise
     * install it into the pane.
     */
    public void openOrRevertFile(final File file, final String type) {
        final WorldController wc = pEventManager.getWorldController();
        final SentenceController sc = pEventManager.getSentenceController();

        // Check for the tab that this document is open in
        TarskiTabbable tab = sc.getTabForFile(file);
        // A file already open in some tab is reloaded there instead of being opened a second time;
        // sentence tabs are checked before world tabs.
        if (null != tab) {
            tab.revert(this, sc, true);
            return;
        }

        // check world panes
        tab = wc.getTabForFile(file);
        if (null != tab) {
            tab.revert(this, wc, true);
            return;
        }

        // Nope, it's not already open. Install the new pane.
        installPanelForContent(openFile(file, type));
    }

    /**
     * Install a panel for content retrieved from an open file
     * 
     * @param content
     */
    public void installPanelForContent(final TWFileContent content) {
        if (null == content){
            return;
        }

        // The first three characters of the file-type header select the controller. A header
        // shorter than three characters would throw here, and unknown types are silently ignored.
        final String fileType = content.getHeader()._fFileType.substring(0, 3);
        if ("Wld".equals(fileType) || "Snt".equals(fileType)) {
            Controller controller = null;
            if ("Wld".equals(fileType))
                controller = pEventManager.getWorldController();
            else if ("Snt".equals(fileType))
                controller = pEventManager.getSentenceController();

            controller.getNewTabbable(content);

            // Set this active controller to be the new one
            pEventManager.setActiveController(controller);
        }
    }

    /**
     * Open the given file.
     * 
     * @param file
     *            The file to open
     * @param expectedFileType
     *            the expected file type
     * @return the content of the opened file
     */
    public TWFileContent openFile(final File file, final String expectedFileType) {
        // Reading goes through the selected world panel, so one must be selected when this is
        // called.
        return pEventManager.getWorldController().getSelectedWorldPanel()
                .getFileContent(this, file, expectedFileType);
    }

    protected void SetSentenceMenusEnabled(final boolean enabled) {
        pItemSaveSentence.setEnabled(enabled);
        pItemCloseSentence.setEnabled(enabled);
    }

    protected void SetWorldMenusEnabled(final boolean enabled) {
        pItemSaveWorld.setEnabled(enabled);
        pItemCloseWorld.setEnabled(enabled);
    }

    protected class WorldPaneListener implements ChangeListener, Observer {

        protected WorldPaneListener(final SentenceController sc,
                final WorldController wc) {
            _fSentenceController = sc;
            _fWorldController = wc;
            _fWorldController.getTabbedPane().addChangeListener(this);
            _fWorldController.setObserver(this);
        }

        /**
         * The user has selected a new world-panel. Enable/disable menus in the
         * World menu, and mark the tarski-sentence that there is a new world.
         */
        public void stateChanged(final ChangeEvent e) {
            // Casts assume that both controllers' tabbed panes hold only WorldPanel and
            // TarskiSentence panes.
            final WorldPanel worldPanel = (WorldPanel) _fWorldController
                    .getSelectedPane();
            final TarskiSentence ts = (TarskiSentence) _fSentenceController
                    .getSelectedPane();

            SetWorldMenusEnabled(worldPanel != null);
            if (ts != null) {
                if (worldPanel != null)
                    ts.worldFocusChanged(worldPanel.getWorld(), worldPanel
                            .getName());
                else
                    ts.worldFocusChanged(null, null);
            }
        }

        /**
         * The world associated with the current world panel has changed.
         */
        public void update(final Observable o, final Object arg) {
            // A World argument signals an edit to the world. A String argument signals a rename or
            // refocus, with the observable itself being the world.
            if (arg instanceof World) {
                _fSentenceController.worldIsEdited((World) arg);
            } else if (arg instanceof String)
                _fSentenceController.getSelectedTarskiSentence()
                        .worldFocusChanged((World) o, (String) arg);
        }

        protected SentenceController _fSentenceController;
        protected WorldController _fWorldController;
    }

    protected class SentencePaneListener implements ChangeListener {

        public SentencePaneListener(SentenceController sc, WorldController wc) {
            _fSentenceController = sc;
            _fWorldController = wc;
            _fSentenceController.getTabbedPane().addChangeListener(this);
            oldSelection = _fSentenceController.getSelectedTarskiSentence();
        }

        /**
         * A new sentence pane has been selected. The previous selection gives
         * up focus, and the new one gets focus and the selected world.
         */
        public void stateChanged(final ChangeEvent e) {
            final WorldPanel worldPanel = (WorldPanel) _fWorldController
                    .getSelectedPane();
            final TarskiSentence ts = (TarskiSentence) _fSentenceController
                    .getSelectedPane();
            // The previously selected sentence gives up focus before the new selection takes it,
            // so at most one sentence holds focus.
            if (oldSelection != null) {
                oldSelection.relinquishFocus();
            }
            oldSelection = ts;

            SetSentenceMenusEnabled(ts != null);
            if (ts != null) {
                ts.requestFocus();
                if (worldPanel != null)
                    ts.worldFocusChanged(worldPanel.getWorld(), worldPanel
                            .getName());
                else
                    ts.worldFocusChanged(null, null);
            }
        }

        private TarskiSentence oldSelection;
        private SentenceController _fSentenceController;
        private WorldController _fWorldController;
    }

    public class TarskiWindowListener extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            try {
                // If the user cancels, the exception skips hiding, deregistering and disposing,
                // and the window stays open.
                saveAllTabs(true); // Save all of the tabs, or cancel
                setVisible(false);
                // The window is deregistered before being disposed, so the window manager never
                // keeps a reference to a disposed frame.
                pWinMan.remove(e.getWindow());
                TarskiWindow.this.dispose();
            } catch (QuitCancelledException ex) {
                // Do nothing
            }
        }
    }

    /**
     * @param inGame
     *            Whether or not we are currently playing a game
     * 
     * Disable the top menu bar while a game is being played
     */
    public void setGameState(boolean inGame) {
        // During a game every top-level menu is disabled; passing false re-enables all of them.
        MenuBar menuBar = getMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            Menu menu = menuBar.getMenu(i);
            menu.setEnabled(!inGame);
        }
    }

    /**
     * if there is anything in the window that is comparing lines, and we may
     * want to refresh because of some change from outside the panel, do so
     */
    public void verifyAll() {
        pEventManager.verifyAll();
    }
}
