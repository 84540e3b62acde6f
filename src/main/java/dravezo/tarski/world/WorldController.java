/*
 * Hosts a toolbar above a tabbed pane of WorldPanels and turns menu, popup and Observer traffic
 * into actions on the selected panel. Commands that create, save or close worlds are handled here;
 * revert, undo, redo and print go to the selected panel, and every other command goes to that
 * panel's canvas. Messages from canvases are passed to the toolbar, to an outside observer, and to
 * the World menu items, whose labels mirror the current 2-D and label-display state. A static
 * color table backs getColor, which builds RGBA arrays for drawing blocks. startGame and endGame
 * must be called in pairs: the first saves a ControllerState and locks the UI, and the second
 * unlocks it and restores that state.
 */
package dravezo.tarski.world;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.prefs.PreferenceChangeEvent;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import dravezo.awt.SmartEditMenu;
import dravezo.awt.WidgetFactory;
import dravezo.tarski.Block;
import dravezo.tarski.Controller;
import dravezo.tarski.QuitCancelledException;
import dravezo.tarski.TWFileContent;
import dravezo.tarski.TarskiTabbable;
import dravezo.tarski.TarskiWindow;
import dravezo.tarski.World;

/**
 * Acts as the ActionListener for its own menu items and as the Observer that panels notify.
 * pTabbedPane, pEditMenu and the selected-pane helpers are inherited from Controller.
 */
public class WorldController extends Controller implements ActionListener, Observer {
	private static final long serialVersionUID = 1L;

	public final static String WORLD_MENU_TITLE		= "World";

	public final static String TWOD_MENU_ITEM_TITLE		= "2-D View";
	public final static String THREED_MENU_ITEM_TITLE	= "3-D View";
    
	public final static String HIDE_LABELS_MENU_ITEM_TITLE	= "Hide Labels";
	public final static String SHOW_LABELS_MENU_ITEM_TITLE	= "Show Labels";

	public final static String ROTATE_CLOCK_MENU_ITEM_TITLE 	= "Rotate Clockwise";
	public final static String ROTATE_ANTICLOCK_MENU_ITEM_TITLE 	= "Rotate Counter Clockwise";
	
	public final static String CHANGE_COLORS_MENU_ITEM_TITLE 	= "Colors...";
	
	public final static String NEW_WORLD_MENU_ITEM_TITLE 	= "New World";
	public final static String RANDOM_WORLD_MENU_ITEM_TITLE = "New Random World";
	public final static String SAVE_WORLD_MENU_ITEM_TITLE	= "Save World";
	public final static String SAVE_WORLD_POPUP_MENU_ITEM_TITLE	= "Save";
    public final static String SAVE_WORLD_AS_MENU_ITEM_TITLE = "Save World As...";
    public final static String SAVE_WORLD_AS_POPUP_MENU_ITEM_TITLE = "Save As...";
    public final static String CLOSE_WORLD_MENU_ITEM_TITLE = "Close World";
    public final static String CLOSE_WORLD_POPUP_MENU_ITEM_TITLE = "Close";
	public final static String PRINT_WORLD_MENU_ITEM_TITLE = "Print World";
	public final static String PRINT_WORLD_POPUP_MENU_ITEM_TITLE = "Print";
	public final static String REVERT_WORLD_MENU_ITEM_TITLE = "Revert World";
	public final static String REVERT_WORLD_POPUP_MENU_ITEM_TITLE = "Revert";
	
	/**
	 * Action commands. Any command not matched in actionPerformed, such as TOGGLE_2D_CMD,
	 * ROTATE_CLOCK_CMD or SET_CUBE_CMD, is forwarded unchanged to the selected panel's canvas.
	 */
	public final static String TOGGLE_2D_CMD		= "TOGGLE_2D";
	public final static String TOGGLE_LABEL_DISPLAY_CMD	= "TOGGLE_LABEL_DISPLAY";

	public final static String ROTATE_CLOCK_CMD		= "ROTATE_CLOCKWISE";
	public final static String ROTATE_ANTICLOCK_CMD		= "ROTATE_ANTICLOCKWISE";
	
	public final static String RANDOM_WORLD_CMD	= "RANDOM_WORLD";
	public final static String NEW_BLOCK_CMD 	= "NEW_BLOCK";

	public final static String CHANGE_COLORS_CMD 	= "CHANGE_COLORS";
	public final static String VIEW_RESET_CMD 	= "VIEW_RESET";
    
	public final static String MODIFY_SHAPE_CMD	= "MODIFY_SHAPE";
	public final static String MODIFY_SIZE_CMD	= "MODIFY_SIZE";
	public final static String MODIFY_LABEL_CMD	= "MODIFY_LABELS";

    public final static String SET_SMALL_CMD       = "SET_SMALL";
    public final static String SET_MEDIUM_CMD      = "SET_MEDIUM";
    public final static String SET_LARGE_CMD       = "SET_LARGE";
	
	public final static String SET_TET_CMD        = "SET_TET";
	public final static String SET_CUBE_CMD	      = "SET_CUBE";
	public final static String SET_DODEC_CMD      = "SET_DODEC";

	public final static String SET_LABEL_A_CMD     = "SET_LABEL_A";
	public final static String SET_LABEL_B_CMD     = "SET_LABEL_B";
	public final static String SET_LABEL_C_CMD     = "SET_LABEL_C";

	public final static String SET_LABEL_D_CMD     = "SET_LABEL_D";
	public final static String SET_LABEL_E_CMD     = "SET_LABEL_E";
	public final static String SET_LABEL_F_CMD     = "SET_LABEL_F"; 
	public final static String SET_LABEL_N_CMD     = "SET_LABEL_N";
	

	public final static String NEW_WORLD_CMD = "NEW_WORLD";
	public final static String SAVE_WORLD_CMD= "SAVE_WORLD";
	public final static String SAVE_WORLD_AS_CMD = "SAVE_WORLD_AS";
	public final static String CLOSE_WORLD_CMD = "CLOSE_WORLD";
	public final static String PRINT_WORLD_CMD = "PRINT_WORLD";
	public final static String REVERT_WORLD_CMD = "REVERT_WORLD";

    public final static String MOVE_BLOCK_CMD = "MOVE_BLOCK";
	public final static String MOVE_BLOCK_COPY_CMD = "MOVE_BLOCK_COPY";
        
    /**
     * Observer arguments that update() acts on. stateChanged and setMenus also compare
     * canvas.getView() against VIEW_BECAME2D, so the canvas reports its view using these same
     * strings.
     */
    public final static String VIEW_BECAME2D = "VIEW_BECAME2D";
    public final static String VIEW_BECAME3D = "VIEW_BECAME3D";
    public final static String LABEL_DISPLAY_CHANGED = "LABEL_DISPLAY_CHANGED";

    /**
     * Stubs passed to pTabbedPane.getFileName to name a new tab for a blank or random world.
     */
    public static final String RANDOM_WORLD_STUB = "Random World";
    public static final String UNTITLED_WORLD_STUB = "Untitled World";
    

    // Indices of basic color types
    public final static int TET_COLOR_INDEX = 0;
    /**
     * Positions in sColors that getColor reads for each block type.
     */
    public final static int CUBE_COLOR_INDEX = 1;
    public final static int DODEC_COLOR_INDEX = 2;

    // Default values for the three basic color types.
    public final static Color DEFAULT_TET_COLOR = new Color(1.0f,0.0f,1.0f);
    public final static Color DEFAULT_CUBE_COLOR = new Color(0.0f,1.0f,1.0f);
    public final static Color DEFAULT_DODEC_COLOR = new Color(1.0f,1.0f,0.0f);

    // Current values for the three basic color types. These are initialized
    // to the defaults, but can be edited by setColors.
    public static Color[] sColors = {DEFAULT_TET_COLOR,DEFAULT_CUBE_COLOR,
					DEFAULT_DODEC_COLOR};

    // When set, translucent blocks are blended toward white and drawn opaque
    public static boolean enableGrayBlending = false;
    
    /*-------------------------- END DEFINITIONS -----------------------------*/
    
    protected TarskiCanvasToolBar _fToolbar;
    
    /**
     * Stay null until setMenus runs, which is why stateChanged checks them before relabeling.
     */
    protected MenuItem TwoDThreeDMenuItem;
    protected MenuItem HideShowLabelsMenuItem;
    /**
     * Copied into each new WorldPanel so a new tab opens in the current mode. _fTwoDState starts
     * from the open-in-2D preference.
     */
    protected boolean _fLabelDisplayState = true;
    protected boolean _fTwoDState = false;

    protected FocusListener _fFocusListener;
    protected Observer pObserver;				
    
    protected WorldPreferencesModel _fPrefs;
	
    /**
     * Filled by startGame and read by endGame. saveControllerState refills the existing object, so
     * later games reuse it.
     */
    protected ControllerState _preGameControllerState;
	
    /*-----------------------------CONSTRUCTOR-------------------------------*/
	
	public  WorldController(TarskiWindow tarskiWin, JFrame frame,
	    WorldPreferencesModel prefs,
	    ChangeListener cl,
	    FocusListener fl,
	    SmartEditMenu sel,
	    Dimension minSize) {
	    	
		super(tarskiWin,frame,cl,new BorderLayout(),sel);

		setBackground(Color.lightGray);
		setMinimumSize(minSize);

		_fPrefs = prefs;
        _fTwoDState = _fPrefs.getOpenIn2D();
		// newToolBar is overridable and is called from this constructor, so a subclass override
		// runs before that subclass's own fields are initialized.
		_fToolbar = newToolBar();
		_fFocusListener = fl;
        
		add(_fToolbar, BorderLayout.NORTH);
		add(pTabbedPane, BorderLayout.CENTER);
	}

	/*-------------------------- BASIC ACCESSORS -----------------------------*/

    protected TarskiCanvasToolBar newToolBar() {
        return new TarskiCanvasToolBar(this) ;
    }

    public TarskiCanvasToolBar getToolBar() { return _fToolbar; }
    
    /**
     * Receives World and WorldSelection updates forwarded by update() and tab renames from
     * nameChanged.
     */
    public void setObserver(Observer o) { pObserver = o; }
	
    /*---------------------------------------------------------------------*/

    @Override
    public PopupMenu getTabPopup(ActionListener al) {
       	// The items send the same save, close, revert and print commands that actionPerformed
       	// handles, but they go to al rather than to this controller.
       	PopupMenu result = new PopupMenu();
		MenuItem item;
		
		item = new MenuItem(SAVE_WORLD_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(SAVE_WORLD_CMD);
		item.addActionListener(al);
		result.add(item);

		item = new MenuItem(SAVE_WORLD_AS_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(SAVE_WORLD_AS_CMD);
		item.addActionListener(al);
		result.add(item);

		item = new MenuItem(CLOSE_WORLD_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(CLOSE_WORLD_CMD);
		item.addActionListener(al);
		result.add(item);

		item = new MenuItem(REVERT_WORLD_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(REVERT_WORLD_CMD);
		item.addActionListener(al);
		result.add(item);
        
		item = new MenuItem(PRINT_WORLD_POPUP_MENU_ITEM_TITLE);
		item.setActionCommand(PRINT_WORLD_CMD);
		item.addActionListener(al);
		result.add(item);

        // Adding the popup makes this component its parent, which AWT needs before show. Each call
        // builds and attaches another menu.
        add(result);
		 
		return result;
    }
    
	/*------------------------------ACTION PERFORMED-----------------------*/
		
	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs before any command is examined, whichever branch handles it.
		controllerBecomesCurrent();
        
		String command = e.getActionCommand();
		// These file-level commands need no selected panel, so they return before the pane lookup.
		if (NEW_WORLD_CMD.equals(command)){
		    newWorld(false);
            return;
		}
		if (RANDOM_WORLD_CMD.equals(command)) {
		    newWorld(true);
            return;
		}
        if (CLOSE_WORLD_CMD.equals(command)) {
            close();
            return;
        }
        if (SAVE_WORLD_CMD.equals(command)) {
			// A QuitCancelledException is thrown when the user cancels the save. It is swallowed
			// so that a cancel just ends the command.
			try {
              save();
            } catch (QuitCancelledException ex) {
              // User cancelled; don't worry about it.
            }
	        return;
        }
        if (SAVE_WORLD_AS_CMD.equals(command)) {
            try {
              saveAs();
            } catch (QuitCancelledException ex) {
              // User cancelled; don't worry about it.
            }
            return;
         }
		
        // The cast assumes that every pane in the tabbed pane is a WorldPanel. If no tab is
        // selected, the command is dropped.
        WorldPanel panel = (WorldPanel)getSelectedPane();
        if (null != panel) {
            // Revert, the literal "UNDO_CMD" and "REDO_CMD" strings, and print go to the panel.
            // Anything else, such as SET_LABEL_A_CMD, goes to the canvas.
            if (REVERT_WORLD_CMD.equals(command)) 
              panel.revert(getJFrame(), this, false);
            else if ("UNDO_CMD".equals(command) || "REDO_CMD".equals(command) || PRINT_WORLD_CMD.equals(command))
                panel.actionPerformed(e);
            else
                panel.getCanvas().actionPerformed(e);
		}
	}

    /*------------------------------SET COLORS---------------------------*/

    public void setColors(Color[] newColors)
    {
	// Stores the caller's array rather than a copy, so later edits to it also change the colors.
	// The array needs at least three entries for the index lookups in getColor.
	sColors = newColors;
    }
    
    /*------------------------------GET COLOR---------------------------*/

    // Gets the color for the specified blockType (as defined in Block) and
    // state (as defined in GLBlock). The color includes an alpha value 
    // determined by normalTranslucency (the color to be applied to normal,
    // non-dragging blocks). The shadow color is returned as is, without
    // applying the translucency.
    public static float[] getColor(int blockType, int state,
				   float normalTranslucency) {
	// Returns the shared GLWorld.SHADOW_COLOR array itself, so writing into the result would
	// change the shadow color everywhere.
	if (2 == state) return GLWorld.SHADOW_COLOR;

	float[] result = new float[4];
	Color baseColor = null;
	// A blockType other than TET, CUBE or DODEC leaves baseColor null, and the next call then
	// throws NullPointerException.
	switch (blockType){
	case Block.TET:
	    baseColor = sColors[TET_COLOR_INDEX];
	    break;
	case Block.CUBE:
	    baseColor = sColors[CUBE_COLOR_INDEX];
	    break;
	case Block.DODEC:
	    baseColor = sColors[DODEC_COLOR_INDEX];
	    break;
	}
	// Fills result[0..2] with RGB components in 0..1 and leaves the alpha to be set below.
	baseColor.getRGBColorComponents(result);

	// State 1 halves the RGB values: the default cube (0,1,1) becomes (0,0.5,0.5). State 3 fixes
	// alpha at 0.5 whatever the translucency. Every other state takes normalTranslucency.
	switch (state) {
	case 0: 
	    result[3] = normalTranslucency;
	    break;
	case 1: // darkened
	    result[0]/=2.f;
	    result[1]/=2.f;
	    result[2]/=2.f;
	    result[3] = normalTranslucency;
		break;
	case 3:
	    result[3] = .5f;
	    break;
	default:
	    result[3] = normalTranslucency;
	    break;
	}

    // Any alpha below 0.9, including state 3's 0.5, is mixed 35% color to 65% white and made
    // opaque. The tet (1,0,1) becomes (1,0.65,1) with alpha 1.
    if (enableGrayBlending) {
        if (result[3] < 0.9f) { // fade out transparent objects 
            result[0] = blend(result[0],1,0.35f);
            result[1] = blend(result[1],1,0.35f);
            result[2] = blend(result[2],1,0.35f);
            result[3] = 1;
        }
    }

	return result;
    }
    
    /**
     * Linear mix: weight blend on one and 1-blend on two. blend=1 returns one and blend=0 returns
     * two; 0.35 with one=0, two=1 gives 0.65.
     */
    protected static float blend(float one, float two, float blend) {
        return blend * one + (1.f - blend) * two;
    }

    /*---------------------------------------------------------------------*/

    // Build worlds specific menus (specific to the world representation)
    public void setMenus(MenuBar menuBar, ArrayList inUse) {
        // Needs a selected world panel, because the first item reads its canvas view. The toggle
        // is labeled with the view it would switch to, so a 2-D view shows "3-D View".
        Menu myMenu = new Menu(WORLD_MENU_TITLE);
       
        TwoDThreeDMenuItem =  
            WidgetFactory.newAwtMenuItem(
            VIEW_BECAME2D.equals(getSelectedWorldPanel().getCanvas().getView()) ? THREED_MENU_ITEM_TITLE : TWOD_MENU_ITEM_TITLE,
            new MenuShortcut('Y'),
            inUse,
            this,
            TOGGLE_2D_CMD,
            true);

        myMenu.add(TwoDThreeDMenuItem);
        
        // Built without a shortcut and always starts as "Hide Labels". stateChanged relabels it
        // when the selected canvas is not showing labels.
        HideShowLabelsMenuItem = 
        	WidgetFactory.newAwtMenuItem(
            "Hide Labels",
        	 this,
	         TOGGLE_LABEL_DISPLAY_CMD,
	         true);
	    myMenu.add(HideShowLabelsMenuItem);
        
        myMenu.add(
            WidgetFactory.newAwtMenuItem(
            "Rotate Clockwise",
            new MenuShortcut('['),
            inUse,
            this,
            ROTATE_CLOCK_CMD,
            true));

        myMenu.add(
            WidgetFactory.newAwtMenuItem(
            "Rotate Counter Clockwise",
            new MenuShortcut(']'),
            inUse,
            this, ROTATE_ANTICLOCK_CMD,
            true));
    
        menuBar.add(myMenu);
    }

    /*---------------------------------------------------------------------*/

    public TarskiTabbable newWorld(boolean random) {
        // A random world is added as dirty, so it counts as modified until saved; a blank world
        // starts clean.
        return newWorldPanel(random ? World.getRandomWorld() : new World(),
            random ? RANDOM_WORLD_STUB : UNTITLED_WORLD_STUB,
            random);
    }

    @Override
    public TarskiTabbable newTabbableImpl() { return newWorld(_fPrefs.getOpenWithRandom()); }

    @Override
    public TarskiTabbable newTabbableImpl(TWFileContent twfc) {
       // A file-backed tab is named after the file and starts clean.
       return newWorldPanel(twfc.getFile().getName(), twfc, false, true);
    }

    protected TarskiTabbable newWorldPanel(World world, String stub,
        boolean initiallyDirty) {
      String tabName = pTabbedPane.getFileName(null, stub);
      TWFileContent content = new TWFileContent("WldF",world);
      return newWorldPanel(tabName,content,initiallyDirty, false);
    }

    protected TarskiTabbable newWorldPanel(String tabName,
        TWFileContent content, boolean initiallyDirty, boolean tryToDiscard) {
        // This controller serves as both controller and observer for the panel, which starts in
        // the last known label and 2-D states.
        WorldPanel panel = new WorldPanel(this, _fPrefs, tabName, content, pEditMenu, getJFrame(),
                _fFocusListener, this, _fLabelDisplayState, _fTwoDState);
		// makeCurrent is fixed at true, so each new tab is added as current and the toolbar's
		// new-block item is enabled.
		boolean makeCurrent = true;
        pTabbedPane.addPane(panel, makeCurrent, initiallyDirty, tryToDiscard);
        
		if (makeCurrent) {
		  _fToolbar.enableNewBlockItem(true);
      }

 		return panel;
    }

    /*---------------------------------------------------------------------*/

    public void update(Observable o, Object arg) {
        // World and WorldSelection changes go to the outside observer first, if one is set, and
        // then to the toolbar.
        controllerBecomesCurrent();
        if (arg instanceof World || arg instanceof WorldSelection) {
            if (null != pObserver)
                pObserver.update(o, arg);
            _fToolbar.update(o, arg);
            
        } else if (arg instanceof String) {
            // Only the view messages set the 2-D state; the label message keeps it.
            _fTwoDState = VIEW_BECAME2D.equals(arg) || (_fTwoDState && !VIEW_BECAME3D.equals(arg));
            // The toolbar hears of a view change here only after setMenus has created the toggle
            // item.
            if ((null != TwoDThreeDMenuItem) &&
                (VIEW_BECAME2D.equals(arg) || VIEW_BECAME3D.equals(arg))) {
                TwoDThreeDMenuItem.setLabel(VIEW_BECAME2D.equals(arg) ? THREED_MENU_ITEM_TITLE : TWOD_MENU_ITEM_TITLE);
                _fToolbar.update(o, arg);
            } else if (LABEL_DISPLAY_CHANGED.equals(arg)) {
                String currentState = HideShowLabelsMenuItem.getLabel();
                _fLabelDisplayState = currentState.equals(SHOW_LABELS_MENU_ITEM_TITLE);
                HideShowLabelsMenuItem.setLabel (HIDE_LABELS_MENU_ITEM_TITLE.equals(currentState) ?
                        SHOW_LABELS_MENU_ITEM_TITLE : HIDE_LABELS_MENU_ITEM_TITLE);
                _fToolbar.setMustShowLabels(!(HIDE_LABELS_MENU_ITEM_TITLE.equals(currentState)));
            } 
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) { 
        // On a tab switch, the toolbar is brought in line with the newly selected canvas's view,
        // selection and world, just as if that canvas had sent those updates.
        super.stateChanged(e);
        WorldPanel wp = getSelectedWorldPanel();
        if (null != wp) {
          TarskiCanvas canvas = wp.getCanvas();
          _fToolbar.update(canvas, canvas.getView());
          _fToolbar.update(canvas, canvas.getSelection());
          _fToolbar.update(canvas, canvas.getWorld());
          if (null != TwoDThreeDMenuItem)
                TwoDThreeDMenuItem.setLabel(VIEW_BECAME2D.equals(canvas.getView()) ? THREED_MENU_ITEM_TITLE : TWOD_MENU_ITEM_TITLE);
          if (null != HideShowLabelsMenuItem) {
                boolean showing = canvas.getLabelsShowing();
                String currentState = HideShowLabelsMenuItem.getLabel();
                // Relabels only on a mismatch. For example, when labels are showing but the item
                // reads "Show Labels", it becomes "Hide Labels". _fLabelDisplayState is not
                // changed here.
                if (showing != HIDE_LABELS_MENU_ITEM_TITLE.equals(currentState)) {
                    HideShowLabelsMenuItem.setLabel (showing ? HIDE_LABELS_MENU_ITEM_TITLE : SHOW_LABELS_MENU_ITEM_TITLE);
                    _fToolbar.setMustShowLabels(showing);
                }
          }
        }

    }

    @Override
    public void refresh() { _fToolbar.refreshButtons(); }

    @Override
    public Image getImage() {
        WorldPanel wp = getSelectedWorldPanel();
        // Asks the canvas to render, then blocks the caller and polls every 100 ms until
        // imageUpdate has stored the image. Interrupts are swallowed, so the loop keeps waiting. A
        // selected panel is required.
        WorldImageHandler wih = new WorldImageHandler(wp.getCanvas());
        while (!wih.ready())
            try { Thread.sleep(100); } catch (InterruptedException e) { };
        return wih.getImage();
    }

    @Override
    public String transferableClassName() { return "dravezo.tarski.world.TransferableBlocks"; }

	public void startGame() {
        // Saves the selected panel and its state before disabling the toolbar. Then every tab
        // except the current one is disabled, so the game stays on one world.
        _preGameControllerState = saveControllerState(_preGameControllerState);
		_fToolbar.saveIsEnabledThenDisable();
		_fToolbar.setEditing(false);
        setInGameMode(true);
        getSelectedWorldPanel().preGame();
        pTabbedPane.setAllEnabled(false);
        pTabbedPane.setEnabledAt(pTabbedPane.getSelectedIndex(), true);
	}
    public void endGame() {
		// Undoes startGame roughly in reverse order, with the saved tab selection and world state
		// restored last.
		_fToolbar.setEditing(true);
        pTabbedPane.setAllEnabled(true);
		_fToolbar.restoreToSavedState();
        getSelectedWorldPanel().postGame(this);
        setInGameMode(false);
        restoreControllerState(_preGameControllerState);
	}

    /**
     * Records which panel was selected and its WorldPanelState. save passes the previous
     * worldState back to saveWorldState so it can be refilled; restore reselects the panel before
     * restoring its state.
     */
    public static class ControllerState {
        public WorldPanel.WorldPanelState worldState;
        protected WorldPanel selectedWorldPanel;
        public ControllerState save(WorldController wc) {
            selectedWorldPanel = wc.getSelectedWorldPanel();
            if (null != selectedWorldPanel)
                worldState = selectedWorldPanel.saveWorldState(worldState);
            return this;
        }
        public void restore(WorldController wc) {
            wc.pTabbedPane.setSelectedComponent(selectedWorldPanel);
            if (null != selectedWorldPanel)
                wc.getSelectedWorldPanel().restoreWorldState(worldState);
        }
    }
    /**
     * Public and non-final, so a subclass can return its own ControllerState subclass with more
     * saved fields.
     */
    public ControllerState newControllerState() { return new ControllerState(); }
    public ControllerState saveControllerState(ControllerState s) {
        return ((null == s) ? newControllerState() : s).save(this);
    }
    public void restoreControllerState(ControllerState s) {
        if (null != s) s.restore(this);
    }

    /**
     * Preference changes are ignored here; the open-in-2D preference is read only in the
     * constructor.
     */
    public void preferenceChange(PreferenceChangeEvent e) {
    }

    /**
     * Return the current world (the one visible in the view 
     * panel at the time this method is called)
     *
     * @return the world currently in the selected world panel. Return null if none
     *         there.
     */
    
    public World getCurrentWorld() {
        // Returns null when no tab is selected, instead of failing as repaintCanvas does.
        if (getSelectedWorldPanel() == null) return null;
        return getSelectedWorldPanel().getWorld();
    }

    public WorldPanel getSelectedWorldPanel() {
        return (WorldPanel)getSelectedPane();
    }

    /**
     * Needs a selected world panel.
     */
    public void repaintCanvas() {
        getSelectedWorldPanel().getCanvas().repaintCanvas();
    }
    
    public void nameChanged(Object src, String newName) {
       // Passes the panel's world as the Observable and the new name as the argument. src must be
       // a WorldPanel, and setObserver must have been called first.
       pObserver.update(((WorldPanel)src).getWorld(), newName);
    }
    
}
