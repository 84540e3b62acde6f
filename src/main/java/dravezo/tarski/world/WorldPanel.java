/*
 * Hosts a 3D view of the World held in this tab's content: a JOGL drawable fills the panel, and a
 * TarskiCanvas draws to it and edits the world. The constructor wires the canvas to the undo
 * manager, the selection menu, observers and key and resize events. Canvas notifications about
 * this world mark the tab dirty through update. WorldPanelState snapshots mode, selection and
 * dirty flag. preGame/postGame and becomeInactive/becomeActive each pair a save with a restore,
 * each pair reusing its own snapshot object. Edit and print commands arrive through
 * actionPerformed and go to the canvas or the undo manager.
 */
package dravezo.tarski.world;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFrame;

import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLDrawableFactory;

import dravezo.awt.Selection;
import dravezo.awt.SmartEditMenu;
import dravezo.tarski.Controller;
import dravezo.tarski.TWFileContent;
import dravezo.tarski.TarskiTabbable;
import dravezo.tarski.World;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;

public class WorldPanel extends TarskiTabbable 
	implements Observer, FocusListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * Read once when the class loads, from the Gestalt debug setting named for this class.
	 */
	private static boolean _DEBUGGING_NOsetSize_ = Gestalt.DEBUGclass(WorldPanel.class, "NOsetSize");

	/**
	 * Static switches shared by every panel; this one and enableLinuxGLPanelWorkaround together
	 * pick the drawable type in the constructor.
	 */
	public static boolean enableGLJPanel = true;
	/**
	 * When true, allowedToClose returns false on Linux.
	 */
	public static boolean enableLinuxCloseWorkaround = false;
	public static boolean enableLinuxGLPanelWorkaround = true;
	public static int untitledNumber = 1;
    
	private TarskiCanvas _fCanvas;
	private GLDrawable _fGLCanvas;
	/**
	 * Shared by all panels; while false, becomeInactive saves no snapshot.
	 */
	private static boolean doneLoading = true;
	
	/**
	 * Two snapshots are kept so a game and tab switching never overwrite each other's state; each
	 * is created on its first save and reused after that.
	 */
	protected WorldPanelState _preGameSavedState;
    protected WorldPanelState _preInactiveSavedState;
    public WorldPanel(
    	Controller controller,
		WorldPreferencesModel prefs,
		String name, TWFileContent content,
		SmartEditMenu sem, JFrame frame,
		FocusListener fl,
		Observer o,
		boolean showLabels,
		boolean show2D)
	{
		super(controller, name, content, sem);
		setLayout(new BorderLayout());

		// Requests 8 stencil bits and 16 accumulation bits for each of red, green and blue.
		GLCapabilities glcaps = new GLCapabilities();
		glcaps.setStencilBits(8);
		glcaps.setAccumRedBits(16);
		glcaps.setAccumGreenBits(16);
		glcaps.setAccumBlueBits(16);

		// With both flags true: on Linux the condition is false and a heavyweight GLCanvas is
		// made; elsewhere a GLJPanel is made.
		if (enableGLJPanel
			&&
			(!enableLinuxGLPanelWorkaround
				|| !OPPlatformInfo.isOSLinux()
			))
		{
	        _fGLCanvas = GLDrawableFactory.getFactory().createGLJPanel(glcaps);
		}
		else
		{
	        _fGLCanvas = GLDrawableFactory.getFactory().createGLCanvas(glcaps);
		}
		
		// Built through an overridable factory; since this runs inside the constructor, a subclass
		// override runs before that subclass's own field initializers.
		_fCanvas = newTarskiCanvas((World)content.getContent(), prefs, frame,showLabels,show2D);
		// Canvas edits are recorded in pUndoManager, which the UNDO_CMD and REDO_CMD commands then
		// drive.
		_fCanvas.addUndoableEditListener(pUndoManager);
		
		if (null != sem) _fCanvas.addSelectionListener(sem);
		// Registering this panel is what lets update() mark the tab dirty.
		_fCanvas.addObserver(this);
		if (null != o)
		{
			_fCanvas.addObserver(o);
		}
		addNameChangeListener(controller);
		addComponentListener(_fCanvas);
		
		// A debugging flag can turn off setSize:
		if (!_DEBUGGING_NOsetSize_) _fGLCanvas.setSize(1,1);
		add((Component)_fGLCanvas, BorderLayout.CENTER);
		addKeyListener(_fCanvas);
		_fGLCanvas.addFocusListener(fl);
	}
	
	/**
	 * Returns false only when the close workaround is on and the OS is Linux.
	 */
	protected boolean allowedToClose()
	{
		return 
			!enableLinuxCloseWorkaround
			|| !OPPlatformInfo.isOSLinux();
	}

	/**
	 * All three size hints are zero, which leaves the panel's size wholly to the enclosing
	 * container's layout.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(0,0);
	}

	public Dimension getPreferredSize() {
		return new Dimension(0,0);
	}

	public Dimension getMaximumSize() {
		return new Dimension(0,0);
	}

	protected TarskiCanvas newTarskiCanvas(
		World content,
		WorldPreferencesModel prefs,
		JFrame frame,
		boolean showLabels,
		boolean show2D)
	{
		return new TarskiCanvas(
			content,
			prefs,
			frame,
			showLabels,
			show2D,
			this
			);
	}

	public GLDrawable getGLCanvas()
	{
		return _fGLCanvas;
	}

	public World getWorld() {
		return (World) pContent.getContent();
	}

	public TarskiCanvas getCanvas() {
		return _fCanvas;
	}
	
	/**
	 * The canvas itself serves as the Observable block selector.
	 */
	public Observable getBlockSelector()
	{
		return _fCanvas;
	}

	public void setMode(int mode) {
		_fCanvas.setMode(mode);
	}

	public int getMode() {
		return _fCanvas.getMode();
	}

	public static void setDoneLoading(boolean done) {
		doneLoading = done;
	}
	
	public static boolean getDoneLoading() {
		return doneLoading;
	}

	public static class WorldPanelState
	{
		protected boolean isDirty;
		public Vector glBlocksSelected;
		public Selection selection;
		protected int mode;
		
		/**
		 * Records the current values and returns this same object, so callers can store it back.
		 */
		public WorldPanelState save(WorldPanel wp)
		{
			isDirty = wp.isDirty();
			mode = wp.getMode();
			glBlocksSelected = wp.getCanvas().getGLWorld().getSelectedGLBlocks();
			selection = wp.getCanvas().getSelection();
			return this;
		}
		
		/**
		 * Clears the GL selection, then reselects each saved block by its underlying Block,
		 * redraws, and hands the saved Selection to the toolbar.
		 */
		public void restore(WorldPanel wp)
		{
			boolean dirtyNow = wp.isDirty();
			GLWorld glw = wp.getCanvas().getGLWorld();
			
			glw.selectAll(false);
	
			// glBlocksSelected stays null until a save sets it; then no block is reselected.
			if (null != glBlocksSelected)
			{
				for (Iterator iter = glBlocksSelected.iterator(); iter.hasNext();)
				{
					glw.selectBlock(((GLBlock)iter.next()).getBlock());
				}
			}
			wp.getCanvas().redraw();
			
			wp.getWorldController().getToolBar().update(wp.getCanvas(), selection);
	
			// The saved mode is reapplied only in game mode; otherwise the mode is forced to MODE_EDIT.
			wp.setMode((wp.getWorldController().inGameMode()) ? mode : TarskiCanvas.MODE_EDIT);
			
			// The dirty flag is set last, from its value before the earlier steps: the saved value may
			// clear it but not set it again, so a save made since stays saved.
			wp.setDirty(isDirty && dirtyNow);
		}
	}
	
	public WorldPanelState newWorldState()
	{
		return new WorldPanelState();
	}
	
	/**
	 * A null argument makes a new state; otherwise the given object is overwritten and returned.
	 */
	public WorldPanelState saveWorldState(WorldPanelState s)
	{
		if (null == s)
		{
			s = newWorldState();
		}
		return s.save(this);
	}
	
	/**
	 * A null state does nothing, e.g. becomeActive before any becomeInactive has run.
	 */
	public void restoreWorldState(WorldPanelState s)
	{
		if (null != s)
		{
			s.restore(this);
		}
	}

    // Purpose is to clear selection & set mode to 'select'
    public void preGame()
    {
        _preGameSavedState = saveWorldState(_preGameSavedState);
	    deselectAll();
        // Leaves the canvas in select-only mode for the game.
        _fCanvas.setSelectOnly();
    }
    public void postGame(WorldController wc)
    {
    	// Mode ends as MODE_EDIT whatever the restore set.
    	restoreWorldState(_preGameSavedState);
        setMode(TarskiCanvas.MODE_EDIT);
    }

	/**
	 * Marks dirty only when the sender is this panel's canvas and arg is the very same World
	 * instance (identity, not equals); all other notifications are ignored.
	 */
	public void update(Observable o, Object arg) {
		if (
				(_fCanvas == o)
				&&
				(arg == (World)pContent.getContent())
			) {
			setDirty(true);
		}
	}

	public String getFileTypeString() {
		return "Wld";
	}

	public String getMacFileTypeString() {
		return "TsW6";
	}

	public String getMacCreatorCode() {
		return "Tsk6";
	}

	public String getFileOutputString(char cr) {
		return ((World) pContent.getContent()).getFileOutputString(cr);
	}

	/**
	 * Pushes the canvas's properties into its world before the world is written out.
	 */
	public void prepareToSave() {
		System.out.println("WorldPanel.prepareToSave");
		_fCanvas.storePropertiesInWorld(_fCanvas.getWorld());
	}

  // Boolean is ready_to_close
	public boolean aboutToClose() {
		// Only asks the animation to stop, then reports ready to close every time.
		_fCanvas.requestStopAnimation();
		return true;
	}

	public Selection getSelection() {
		return _fCanvas.getSelection();
	}

	/**
	 * Dispatches on the action command string; commands not listed here are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("UNDO_CMD".equals(cmd)) {
			pUndoManager.undo();
		} else if ("REDO_CMD".equals(cmd)) {
			pUndoManager.redo();
		} else if ("CUT_CMD".equals(cmd)) {
			_fCanvas.cutSelection();
		} else if ("COPY_CMD".equals(cmd)) {
			_fCanvas.copySelection();
		} else if ("CLEAR_CMD".equals(cmd)) {
			_fCanvas.clearSelection();
		} else if ("PASTE_CMD".equals(cmd)) {
			// If the clipboard holds no supported flavor, the trace is printed and nothing is
			// pasted.
			try{
				_fCanvas.pasteClipboard();
			}catch(UnsupportedFlavorException e1)
			{
				e1.printStackTrace();
			}
		} else if ("SELECT_ALL_CMD".equals(cmd)) {
			_fCanvas.selectAll();
			} 
		  else if ("PRINT_WORLD".equals(cmd))
		 { 
			final WorldImageHandler wih = new WorldImageHandler(_fCanvas);
			// Wait in a separate thread until the image is ready, then print
			new Thread(){ public void run() {
                // Polls ready() every 100 ms off the event thread; an interrupt is swallowed and
                // polling goes on.
                while (!wih.ready())
                {
                    try{Thread.sleep(100);}catch(InterruptedException ex){}
                }
				wih.print();
				}
			}.start();
		}
	}

	public void requestFocus() {
		super.requestFocus();
	}

	public void deselectAll() {
		_fCanvas.deselectAll();
		}

	public void focusLost(FocusEvent e) {
		}

	public void focusGained(FocusEvent e) {
		}

	public String getDefaultFileName() {
		return "World ";
	}
	
	public String getDefaultFileExtension() {
        return ".wld";
	}
	
	public WorldController getWorldController() {
		return (WorldController) getController();
	}
	
	/**
	 * Restores the snapshot only outside game mode, matching becomeInactive.
	 */
	public void becomeActive() {
		if (null != getWorldController() && !getWorldController().inGameMode()) {
			restoreWorldState(_preInactiveSavedState);
		}
	}

	public void becomeInactive() {
	    // Returns before any save while loading is not done.
	    if (!doneLoading) return;
		if (null != getWorldController() && !getWorldController().inGameMode()) {
			_preInactiveSavedState = saveWorldState(_preInactiveSavedState);
		}
	}
	
    public void setContent(TWFileContent c, boolean dirty)
    {
        World w = (World) c.getContent();
        // The canvas switches to the new world before the superclass records the content and dirty
        // flag.
        _fCanvas.setWorld(w);
        super.setContent(c, dirty);
    }
}
