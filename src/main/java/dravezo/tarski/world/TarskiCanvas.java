package dravezo.tarski.world;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLEventListener;
import net.java.games.jogl.GLU;
import net.java.games.jogl.util.BufferUtils;
import net.java.games.jogl.util.GLUT;

import dravezo.awt.Selection;
import dravezo.awt.SelectionListener;
import dravezo.fol.eval.game.DomainElementSelector;
import dravezo.tarski.Block;
import dravezo.tarski.World;
import dravezo.util.Gestalt;
import dravezo.util.OPPlatformInfo;
import dravezo.util.threeD.Light;

public class TarskiCanvas extends DomainElementSelector implements
		Observer,
		GLEventListener,
		MouseListener,
		MouseMotionListener,
		KeyListener,
		ActionListener,
		ClipboardOwner,
		ComponentListener
		{

	/**
	 * Per-class debug flag; when on, lifecycle callbacks print stack traces to stderr.
	 */
	private static boolean _DEBUGGING_ = Gestalt.DEBUGclass(TarskiCanvas.class);

	public static final int MODE_MASK_EDIT					= 1 << 0;
	public static final int MODE_MASK_SELECT				= 1 << 1;
	public static final int MODE_MASK_TILT					= 1 << 2;
	public static final int MODE_MASK_REORIENT				= 1 << 3;
	/**
	 * Same bit as REORIENT; marks the highest mode bit in use.
	 */
	public static final int MODE_MASK_LAST					= 1 << 3;

	public static final int MODE_TILT_ONLY					= MODE_MASK_TILT;
	public static final int MODE_REORIENT_ONLY				= MODE_MASK_REORIENT;
	public static final int MODE_SELECT_ONLY				= MODE_MASK_SELECT
															| MODE_MASK_TILT
															| MODE_MASK_REORIENT
															;
	public static final int MODE_EDIT						= MODE_SELECT_ONLY
															| MODE_MASK_EDIT;

	//////////  Constants  ////////////////////////////////////////////////////////

	public static final String PREPARE_IMAGE_CMD			= "PREP_IMAGE";

	//////////  Properties  ///////////////////////////////////////////////////////

	public static final boolean ENABLE_ROTATION				= true;

	public static final String showLabelsProperty			= "SL";

	//////////  Statics  //////////////////////////////////////////////////////////

	public static boolean displayFramerate = false;

	//////////  Instances  ///////////////////////////////////////////////////////

	public Vector<AWTEvent>							_fPendingEvents
			= new Vector<AWTEvent>();

	//////////  Private Instances  ///////////////////////////////////////////////
	
	private PlaneEquation							floorPlane;

	// an instance of open gl is the primary thing a canvas has
	protected GL										gl					= null;
	protected GLDrawable									gld					= null;
	private GLU										glu					= null;
	private GLUT									glut 				= null;
	private GLDrawable										_fGLCanvas;

	//
	protected Vector<AbstractGhostBlock>						ghostBlocks;

	//
	protected JFrame								frame;
	private final WorldPanel			_fContainingPanel;

	private float									_fAspectRatio		= 2;
	
	// the textures for the blocks and floor
	protected TextureManager									pTextureManager;
	
	private Vector<UndoableEditListener>						_fEditListeners;
	private Vector<SelectionListener>						_fSelectionListeners;
	
	//
	float[]	lm_ambient = { 0.2f, 0.2f, 0.2f, 1.0f};
	float[]	hc_ambient  =	{ 1.0f, 1.0f, 1.0f, 1.0f};

	float[] ambient = { 0.0f, 0.0f, 0.0f, 1.0f }; // ambient = black
	float[] diffuse = { 1.0f, 1.0f, 1.0f, 1.0f }; // diffuse = white
	float[] specular =  { 1.0f, 1.0f, 1.0f, 1.0f }; // specular = white
	

	// type of rotation being evaluated at any given point
	protected boolean									rotating_viewpoint					= false;
	protected int										cur_x, cur_y;
	protected int										prev_x, prev_y;
	protected int										prevClick_x, prevClick_y;

	float pan		= 0.0f;
	float tilt		= 0.0f;

	double ROTATE_SENSITIVITY	= 0.35;
	double DISTANCE	= 100.0;

	// Where all the blocks live, the sky, etc.
	protected GLWorld												pGLWorld;
	// only one board is necessary
	protected GLBoard													glBoard;
	//
	private Integer														mouseHit;
	protected boolean mouseDragged;
	protected boolean mouseHasBeenDragged;
	protected Point mouse;
	protected Point mousePrev;
	protected Point3D worldPoint;
	protected Point3D worldPointPrev;

	private boolean														initd;
	private boolean													canReceiveFocus		= true;
	private long frameStartTime		= 0;
	private long frameEndTime		= 0;
	public static final int X						= 0;
	public static final int Y						= 1;
	public static final int Z						= 2;
	public static final int W						= 3;

	protected AnimationState									pAnimationState;

	protected float[]										center				= { 0, 0, 0 };
	protected float[]										up						= { 0, 1, 0 };

	// the height in the 3D view that corresponds to the 2D view we have when transitioning
	protected float											pTopViewZoomFactor		= 13; 
	protected boolean										pLabelsShowing		= true;

	private boolean													_fWorldChanged		= false;
	private boolean													_fSelectionChanged	= false;
	private boolean													_fBlurry			= false;
	private boolean													_fCloudy			= false;
	private boolean 												_fHighContrast		= false;
	/**
	 * Drives display and is paused while the component is hidden.
	 */
	CustomAnimator													_fAnimator;

	/**
	 * A bitmask of the MODE_MASK bits. The default allows edit, select, tilt and reorient.
	 */
	protected int														pMode			= MODE_EDIT;

	// rays in 3D coordinates from the eye to the board
	protected Point3D														eyeBoardRay = new Point3D();
	protected Point3D														prevEyeBoardRay = new Point3D();


	//////////  *** Threading Stop/Start System ***  /////////////////////////////
	// The animator readiness flag is guarded by its own lock object rather than
	// by this canvas, so that no events are missed.
	static class Readiness {
		boolean _isReady;
	}
	final Readiness _animatorReadiness = new Readiness();
	private Point3D objectHit;
	
	/**
	 * Returns the Readiness object itself, which callers must synchronize on before waiting.
	 */
	public Object getAnimatorReadinessLock() {
		return _animatorReadiness;
	}
	
	public boolean isAnimatorReady() {
		return _animatorReadiness._isReady;
	}
	
	/**
	 * Waiters on this lock are woken only when readiness becomes true. Setting false just records
	 * the state.
	 */
	public void setAnimatorReady(boolean v) {
		Readiness r = (Readiness) getAnimatorReadinessLock();
		synchronized(r) {
			r._isReady = v;
			if (v) {
				r.notifyAll();
			}
		}		
	}


    //////////  Constructors  /////////////////////////////////////////////////////

	public void setLabelDisplayState(boolean displayed) { // toggled in processAction
		boolean changed	= false;
		// check if we changed the state of labels of blocks
		if (pLabelsShowing != displayed) changed = true;
		// toggle the state since we need to keep track of it
		pLabelsShowing	= displayed;
		// if we changed the state, we should update things
		if (changed) _labelDisplayChanged();
	}

	public void setCanReceiveFocus(boolean can) {
		canReceiveFocus	= can;
		if (_fGLCanvas instanceof Component) ((Component)_fGLCanvas).setFocusable(can);
	}

	public WorldPanel getContainingPanel() {
		return _fContainingPanel;
	}

	public TarskiCanvas(World w, WorldPreferencesModel prefs, JFrame f, boolean showLabels, boolean show2D,
			WorldPanel panel) {

		_fContainingPanel	= panel;
		_fGLCanvas			= _fContainingPanel.getGLCanvas();
		// set default state of showing the labels
		pLabelsShowing	= showLabels;
		// set the frame we are contained in
		frame = f;

		pGLWorld = newGLWorld(w);

		pAnimationState = getNewAnimationState(prefs, show2D);

		_fAnimator	= new CustomAnimator(_fGLCanvas, this);
		// Listens for GL callbacks. Input listeners are attached in init, once the drawable
		// exists.
		_fGLCanvas.addGLEventListener(this);

		w.addObserver(this);

		loadPropertiesFromWorld(w);
		
		// mark the animator ready before starting it
		setAnimatorReady(true);
		
		_fAnimator.start();

	} // constructor

	protected void loadPropertiesFromWorld(World w) {
		Properties p = w.getMetaData();
		if(p == null) return;
		String show = p.getProperty(showLabelsProperty);
		if(show != null)
			pLabelsShowing = show.equalsIgnoreCase("true");
	}
	/**
	 * Writes the label setting into the world's metadata, creating the properties if absent.
	 */
	protected void storePropertiesInWorld(World w) {
		Properties p = w.getMetaData();
		if(p == null) {
		 	p = new Properties();
		}
		p.setProperty(showLabelsProperty, String.valueOf(pLabelsShowing));
		w.setMetaData(p);
	}

	// Protected so subclasses can override this.
	protected AnimationState getNewAnimationState(WorldPreferencesModel prefs, boolean show2D) {
		AnimationState s = new AnimationState(prefs, show2D);
		s.initializeDefaultLights();
		return s;
	}

	protected GLWorld newGLWorld(World w) {
		return new GLWorld(w);
	}

	//////////  Protocols  ///////////////////////////////////////////////////////

	public boolean somethingToDo() {
		// Each change flag is cleared as it is read, so one change triggers exactly one extra
		// redraw. Otherwise the canvas keeps running while animating or while events wait.
		if (_fWorldChanged) {
			_fWorldChanged = false;
			return true;
		} else {
			if (_fSelectionChanged) {
				_fSelectionChanged = false;
				return true;
			} else {
				return pAnimationState.animating() || (_fPendingEvents.size() != 0);
			}
		}
	}
	
	// clients need this for dismantling the canvas
	public void stopAnimator() {
		_fAnimator.stop();
	}

	public void setFrame(JFrame frame) {
		this.frame	= frame;
	}

	public JFrame getJFrame() {
		return frame;
	}

	public void setBlurry(boolean blur) {
		_fBlurry	= blur;
	}

	public boolean isBlurry() {
		return _fBlurry;
	}

	public void setCloudy(boolean cloud) {
		_fCloudy	= cloud;
	}

	public boolean isCloudy() {
		return _fCloudy;
	}

	public void setHighContrast(boolean b) {
		_fHighContrast = b;
	}

	//////////  The work  ////////////////////////////////////////////////////////
	public GLDrawable getGLDrawable() { return gld;}

	public static boolean isUnknownPosition(Point pos) {
		if (pos == null) return true;
		// x beyond 7 means off the 8×8 board grid, as does a null position.
		return (pos.x > 7);
	}
	
	///////////////////////////////////////////////////////////////////////////
	public void componentHidden(ComponentEvent e) {
		_fAnimator.suspend();
		if (_DEBUGGING_) {
			new Throwable(String.valueOf(e.getSource())).printStackTrace(System.err);
		}
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
		_fAnimator.resume();
		if (_DEBUGGING_) {
			new Throwable(String.valueOf(e.getSource())).printStackTrace(System.err);
		}
	}

	//////////  GLEventListeners  ////////////////////////////////////////////////
	public boolean isInitialized() {
		return initd;
	}
	/**
	 * All GL objects, the board and input listeners are created here on the GL thread. Until initd
	 * is set, gl, glu and glBoard are null, and drawing is skipped while glBoard is null.
	 */
	public void init(GLDrawable drawable) {		
		gl		= drawable.getGL();
		glu		= drawable.getGLU();
		gld = drawable;
		glut = new GLUT(); // GLUT = OpenGL utilities library
		glBoard = new GLBoard(gld);
		pGLWorld.setGLBoard(glBoard);
		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClearDepth(1.0);
		gl.glClearStencil(0x0);
		// Depth function and shading are set more than once. The last call wins, so the effective
		// depth test is GL_LEQUAL.
		gl.glDepthFunc(GL.GL_LEQUAL);
		gl.glHint(GL.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);
		gl.glLightModelfv(GL.GL_LIGHT_MODEL_AMBIENT, lm_ambient);
		gl.glEnable(GL.GL_LIGHTING);
		gl.glColorMaterial ( GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE ) ;
		gl.glEnable(GL.GL_COLOR_MATERIAL);
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glEnable(GL.GL_NORMALIZE);
		gl.glDepthFunc(GL.GL_LESS);
		gl.glDepthFunc(GL.GL_LEQUAL);
		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glEnable(GL.GL_CULL_FACE);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClearAccum(0.0f, 0.0f, 0.0f, 0.0f);
		
		initTextures();

		floorPlane = pGLWorld.getFloorPlaneEquation();

		ghostBlocks = new Vector<AbstractGhostBlock>();

		drawable.addMouseListener(this);
		drawable.addMouseMotionListener(this);
		drawable.addKeyListener(this);

		pAnimationState.initialize(pGLWorld);

		if (_DEBUGGING_) {
			new Throwable(String.valueOf(getContainingPanel()) + ":" + this).printStackTrace(System.err);
		}
		initd = true;

	} // init
 
	protected void initTextures() {
		pTextureManager	= getTextureManager();		
		pTextureManager.LoadTextures(this);
		pGLWorld.initialize(gld); // take care of blocks
		pGLWorld.initializeGLLabels(pTextureManager.getLabelTextures());
	}
	
	protected TextureManager getTextureManager() {
		return new TextureManager();	
	}
		
	// happens every time the window is resized
	public void reshape(GLDrawable drawable, int x, int y, int width, int height) {
		if (_DEBUGGING_) {
			new Throwable(String.valueOf(getContainingPanel()) + "/show?" + getContainingPanel().isShowing() + ":"
					+ this + "reshape(" + drawable + ", w=" + width + ",h=" + height + ")").printStackTrace(System.err);
		}
		// A zero height would make the aspect ratio infinite, so the ratio below uses the clamped
		// height.
		if (height == 0) height = 1; // prevent divide by zero
		gl.glViewport(0, 0, width, height);
		// get the new aspect ratio
		_fAspectRatio	= (float)width/(float)height;
		gl.glMatrixMode(GL.GL_PROJECTION); // Select The Projection Matrix
		gl.glLoadIdentity(); // Reset The Projection Matrix
		gl.glMatrixMode(GL.GL_MODELVIEW); // Select The Modelview Matrix
		gl.glLoadIdentity(); // Reset the modelview matrix
	}

	//////////  ActionListener  //////////////////////////////////////////////////
	// we interpret these actions for a bunch of different stuff, including block size, shape, etc.
	public void actionPerformed(ActionEvent event) {
		if (queueActionEvent(event)) _queueEvent(event);
	}
	protected boolean queueActionEvent(ActionEvent event) {
		// Events from a disabled or hidden component are dropped. The unbraced if only guards that
		// check, and the toolbar and mode checks always run.
		if(event.getSource() instanceof Component )
 		if (!((Component) event.getSource()).isEnabled() || !((Component) event.getSource()).isVisible()) {
 			return false;
 		}
 		WorldPanel wp = getContainingPanel();
 		if (null != wp && null != wp.getWorldController()) {
 			TarskiCanvasToolBar tb = wp.getWorldController().getToolBar();
 			// Drops events fired while the toolbar is syncing its controls to the selection, so a
 			// programmatic radio update does not re-apply an edit.
 			if (null != tb && tb.actionEventIsControlUpdating(event)) return false;
 		}
 		// In tilt-only mode only TOGGLE_2D gets through.
 		return isEditable() || isSelectable() || (isTiltable() && "TOGGLE_2D".equals(event.getActionCommand())); 
 	}
 	public void mouseEntered(MouseEvent e) { } // ignore

 	public void mouseExited(MouseEvent e) { } // ignore
 	
	///////////////////////////////////////////////////////////////////////////
 	/**
 	 * Since the canvas isn't always a Component, focus is handled from this
 	 * Thread:
 	 * @param e
 	 */
	public void mousePressed(final MouseEvent e) {		
			// Waits 300 ms on a separate thread, then takes focus only if nothing in the frame
			// owns focus. This avoids stealing focus from a field the click moved into. The canvas
			// is cast to Component here, so it must be one.
			new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// checking if some subcomponent of the frame that contains the
				//canvas has focus yet -- if not, we take focus.
				//Call the frame's getFocusOwner() method. If it returns
				//something non-null, then we shouldn't be taking focus. Or, we
				//run up the parents of the source of the event looking for the
				//frame.
				Component fo=null;
				if (null!=frame) {
					fo=frame.getFocusOwner();
				} else {
					Component c=(Component)e.getSource();
					// Without a frame, the event source's parent chain is walked up to its Frame.
					// If there is none, fo stays null and focus is taken.
					while(c!=null && !(c instanceof Frame)){
						c=c.getParent();
					}
					if (null!=c) fo=((Frame)c).getFocusOwner();
				}
				if ((null==fo)&&canReceiveFocus && null!=gld) ((Component)gld).requestFocus(); // take care of focus
			}
		}.start();

		// The pane becomes current first, so the restore of its saved selection comes before the click.
		getContainingPanel().getController().controllerBecomesCurrent();
		if (queueMousePressed(e)) _queueEvent(e);
	}
 	protected boolean queueMousePressed(MouseEvent e) {
 		return isTiltable() || isEditable() || isSelectable();
 	}
 	public void mouseReleased(MouseEvent e){
 		if (queueMouseReleased(e)) _queueEvent(e);
 	}
 	protected boolean queueMouseReleased(MouseEvent e) {
 		return queueMousePressed(e);
 	}
 	public void mouseClicked(MouseEvent e){
 		if (queueMouseClicked(e)) _queueEvent(e);
 	}
 	protected boolean queueMouseClicked(MouseEvent e) {
 		return queueMouseReleased(e);
 	}
 	public void mouseDragged(MouseEvent e) {
 		if (queueMouseDragged(e)) _queueEvent(e);
 	}
 	protected boolean queueMouseDragged(MouseEvent e) {
 		// Dragging is queued only when editing, or when tilting with nothing selected (which
 		// rotates the view).
 		return isEditable() || (isTiltable() && nothingSelected());
 	}

	///////////////////////////////////////////////////////////////////////////
 	public void mouseMoved(MouseEvent e) { } // ignore

	///////////////////////////////////////////////////////////////////////////
 	public void keyTyped(KeyEvent e) {
 		if (queueKeyTyped(e)) _queueEvent(e);
 	}
 	protected boolean queueKeyTyped(KeyEvent e) {
 		return isEditable();
 	}

 	public void keyPressed(KeyEvent e) {
		// Every key press is printed to stdout, even when not editable.
		System.out.println("TarskiCanvas: " + e);
	 	if (!isEditable()) return;
		_queueEvent(e);
	}

	public void keyReleased(KeyEvent e) {
	 	if (!isEditable()) return;
		_queueEvent(e);
	}

	///////////////////////////////////////////////////////////////////////////
	private synchronized void _queueEvent(AWTEvent event) {
		_fPendingEvents.addElement(event);
		wakeUp();
	}

	/**
	 * The pending vector is swapped for a fresh one before processing, so handlers that queue
	 * events never modify the list being iterated. The outer loop drains anything they queued.
	 * Because this and _queueEvent are synchronized on the canvas, event threads block while a
	 * batch runs.
	 */
	protected synchronized void processPendingEvents() {
		while (1 <= _fPendingEvents.size()) {
			Vector<AWTEvent> eventsToProcess	= _fPendingEvents;
			_fPendingEvents	= new Vector<AWTEvent>();
			Iterator<AWTEvent>	iter	= eventsToProcess.iterator();
			while (iter.hasNext()) {
				AWTEvent ae	= iter.next();
				_processEvent(ae);
			} // while
			// Reports any events queued during processing. They are still handled by the next
			// pass.
			if (1 <= _fPendingEvents.size()) {
				// events added as side-effect of the events we were processing
				// are handled by the next pass of the outer loop
				new Throwable(_fPendingEvents.size() + "" + " " + _fPendingEvents.firstElement()).printStackTrace(System.err);
			}
		} // while
	} // processPendingEvents

	private void _processEvent(AWTEvent e) {
		if (e instanceof ActionEvent) {
			processAction((ActionEvent)e);
		} else if (e instanceof MouseEvent) {
			_processMouse((MouseEvent)e);
		} else if (e instanceof KeyEvent) {
			_processKey((KeyEvent)e);
		}
	} // processEvent

	protected void processAction(ActionEvent event) {
		String command = event.getActionCommand();
		if ("TOGGLE_LABEL_DISPLAY".equals(command)) {
			setLabelDisplayState(!pLabelsShowing);
		} else if ("TOGGLE_2D".equals(command)) {
			pAnimationState.toggle2D();
			viewChanged();
		} else if ("COPY_CMD".equals(command)) {
			copySelection();
		} else if ("SELECT_ALL_CMD".equals(command)) {
			selectAll();
		} else if (PREPARE_IMAGE_CMD.equals(command)) {
			// The event source must be an ImageObserver. It receives the finished image
			// synchronously on the GL thread with width and height set.
			ImageObserver io = (ImageObserver)event.getSource();
			BufferedImage i = getImage();
			io.imageUpdate(i, 0, 0, 0, i.getWidth(), i.getHeight());
		}
		else if (isEditable()) {
			if ("ROTATE_CLOCKWISE".equals(command)) { // rotate90
				rotateWorld(true);
			}
			else if ("ROTATE_ANTICLOCKWISE".equals(command)) { // rotate90
				rotateWorld(false);
			}
			// since sizes and shapes and letters all come from the same radiobox group, we don't have to worry
			// about any of them toggling off when another is on.
			else if ("SET_LABEL_A".equals(command)) { setSelectionLabel("a"); }
			else if ("SET_LABEL_B".equals(command)) { setSelectionLabel("b"); }
			else if ("SET_LABEL_C".equals(command)) { setSelectionLabel("c"); }
			else if ("SET_LABEL_D".equals(command)) { setSelectionLabel("d"); }
			else if ("SET_LABEL_E".equals(command)) { setSelectionLabel("e"); }
			else if ("SET_LABEL_F".equals(command)) { setSelectionLabel("f"); }
			else if ("SET_TET".equals(command))		{ setSelectionShape(Block.TET); }
			else if ("SET_CUBE".equals(command))	{ setSelectionShape(Block.CUBE); }
			else if ("SET_DODEC".equals(command))	{ setSelectionShape(Block.DODEC); }
			else if ("SET_SMALL".equals(command)) 	{ setSelectionSize(Block.SMALL); }
			else if ("SET_MEDIUM".equals(command)) 	{ setSelectionSize(Block.MEDIUM); }
			else if ("SET_LARGE".equals(command)) 	{ setSelectionSize(Block.LARGE); }
			else if ("NEW_BLOCK".equals(command)) 	{
				newBlock();
				// guard-rails to keep the user from making too many blocks:
				// the new block item stays enabled only while there are fewer than 12.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Runs later on the Swing thread because toolbar widgets are Swing
						// components. New blocks stay enabled only while the world has fewer than
						// 12 blocks.
						TarskiCanvasToolBar t = ((WorldController)getContainingPanel().getController()).getToolBar();				
						t.enableNewBlockItem(pGLWorld.getWorld().getBlocks().size()<(World.MAX_BLOCKS));
						((WorldController)getContainingPanel().getController()).getToolBar().refreshButtons();													
					}			
				});
			}
			else if ("CUT_CMD".equals(command)) {
				cutSelection();
			} else if ("CLEAR_CMD".equals(command)) {
				clearSelection();
			} else if ("PASTE_CMD".equals(command)) {
				try {
					pasteClipboard();
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				}
			}
			// Refreshes the controller only for commands that need editing.
			_fContainingPanel.getController().refresh();
		}
	} // processAction

	public void repaintCanvas() {
		if (_fGLCanvas instanceof Component) {
			((Component)_fGLCanvas).repaint();
		}
	}


	public boolean nothingSelected() {
		Vector<Block> v = pGLWorld.getSelectedBlocks();
		return 0 == v.size();
	}

	public boolean everythingSelected() {
		Vector<Block> v = pGLWorld.getSelectedBlocks();
		Vector<GLBlock> w = pGLWorld.getGLBlocks();
		return w.size()	== v.size();
	}

	protected boolean _processMouse(MouseEvent e) {

		prev_x = cur_x;
		prev_y = cur_y;
		cur_x = e.getX();
		cur_y = e.getY();

		// worldPoint is cleared on release, so after a release the previous point stays as before
		// and is not overwritten with null.
		if (worldPoint != null) {
			try {
				worldPointPrev = (Point3D) worldPoint.clone();
			} catch (CloneNotSupportedException ex) {
			}
		}
		// figure out where, in world coordinates, the mouse is.
		worldPoint = this.UnProjectPoint(e.getX(), e.getY());

		try {
			prevEyeBoardRay =(Point3D) eyeBoardRay.clone();
		} catch (CloneNotSupportedException ex) {
		}
		if (worldPoint != null) eyeBoardRay = this.getRayIntersectionWithBoard(UnProjectPoint(e.getX(),
				e.getY()));

		// If unprojection fails, the event is dropped after the cursor fields and the previous ray
		// have already been updated; the ray itself is kept.
		if (worldPoint == null) {
			return false;
		}


		switch (e.getID()) {
			case MouseEvent.MOUSE_CLICKED :
				processMouseClicked(e);
				break;
			case MouseEvent.MOUSE_PRESSED :
				processMousePressed(e);
				break;
			case MouseEvent.MOUSE_RELEASED :
				processMouseReleased(e);
				break;
			case MouseEvent.MOUSE_DRAGGED :
				processMouseDragged(e);
				break;
		}
		return true;
	}

	protected boolean processMouseReleased(MouseEvent e) {
			
		// Gotta figure out whether this was a copy or a move.
		boolean copyDrag = e.isShiftDown();
		
		rotating_viewpoint = false;
		worldPoint = null;
		worldPointPrev = null;
		mousePrev = null;
		mouse = null;
		
		boolean triedMove = false;
		boolean didMove = false;
		
		// Ghosts become real blocks only when editing and selectable. Any other release just
		// discards them. Shift on release makes the move a copy.
		if (isEditable()
				&& isSelectable()
				&& 1<=ghostBlocks.size()) {
		
			// swap ghost blocks out with real blocks
			MoveBlocksEdit edit
					= new MoveBlocksEdit(ghostBlocks, pGLWorld, copyDrag, this, true);
			edit.doit();
			ghostBlocks.clear();
			
			// Only a successful move is reported to undo listeners, so a failed move leaves no
			// undo entry.
			if (edit.moveSuccessful()) _edited(edit);
			
			triedMove = true;
			didMove = edit.moveSuccessful();
		} else {
			// clean up
			ghostBlocks.clear();
			triedMove = false;
		}
		
		if (didMove) {
			_fContainingPanel.getController().refresh();
		}

		if (triedMove) {
			return didMove;
		} else {
			return didMove;
		}		
	}


	private boolean processMouseClicked(MouseEvent e) {
		prevClick_x = cur_x;
		prevClick_y = cur_y;
		// here's how we deselect a block, click on nothing.
		if (   !mouseDragged		// don't want to deselect if we dragged, that's something else
				&& null == mouseHit		// null, then nothing below us - so you clicked
				&& getMode() != MODE_TILT_ONLY) {
			emptyTheSelection(true);
			selectionChanged();
		}
		return true;
	}

	/**
	 * deal with the mouse pressing down - could happen as first step in
	 * selection or dragging
	 */

	protected Object processMousePressed(MouseEvent e) {
			
			prevClick_x = cur_x;
			prevClick_y = cur_y;

			// deal with the state of the mouse dragging so that we know what
			// mode we're in
			mouseDragged = this.mouseHasBeenDragged = false;

			GLBlock gb = null;

			// when you're not allowed to select you can still turn
			if (isSelectable()) {
				// pick something in 3D; *may* be nothing.
				mouseHit = this.processSelection(e.getX(), e.getY(), 1.0F);

				objectHit		= this.UnProjectPoint(e.getX(), e.getY());
				eyeBoardRay		= this.getRayIntersectionWithBoard(objectHit);
				// Seeds the previous ray with the current one so the first drag delta starts at
				// zero.
				prevEyeBoardRay.copyFrom(eyeBoardRay);

				if (mouseHit != null) {
					gb = pGLWorld.getGLBlockByKey(mouseHit);
					// gb will be null when you pick the board or sky… that's fine
					if (gb != null && processBlockSelection(mouseHit, e.getModifiers())) {
						selectionChanged();
					}
				}
			} else {
				mouseHit = null;
				// leave gb null
			}
			// only do this if you're *not* on a block
			//                tilt = 90.0f - perspective angle
			if (null==mouseHit) {
				// 90 is above you, 0 is eye-level
				Point3D eye	= getGlEyePosition();
				// Derives the tilt that matches the current eye so the first drag continues from
				// the present view. An eye straight overhead (x=z=0) makes the atan argument
				// infinite, giving tilt 0.
				tilt		= (float)(90 - 180.0/Math.PI * Math.atan(eye.y/Math.sqrt(eye.x*eye.x + eye.z*eye.z)));

				// pan 90 puts the eye on the +y side in doLookAt's formula (cos 90 = 0, sin 90 =
				// 1).
				pan = 90.0f;
			}
			return mouseHit;
	} // mouse pressed

	protected boolean processMouseDragged(MouseEvent e) {
		if (!mouseDragged) {
			mouseDragged = mouseHasBeenDragged = true;
			if (null==mouseHit) {
				rotating_viewpoint = true;
			} else {
				// get all the GLBlocks which are selected in the GLWorld
				Vector<GLBlock> v = pGLWorld.getSelectedGLBlocks();
				// Nothing selected under the hit means no ghosts, and the drag stops here.
				// mouseDragged stays true, so later drags skip setup and rotate nothing.
				if (v.isEmpty()) return false;
				initGhostBlocks(v);
			}
		}
		//cur_x, cur_y, etc. are updated for every mouse event, so they
		//always hold the current position.
		pan	 += ((cur_x - prev_x) * ROTATE_SENSITIVITY);
		tilt += -1 * ((cur_y - prev_y) * ROTATE_SENSITIVITY);
		if (pan < 40) {
			pan = 40;
		}
		if (pan > 140) {
			pan = 140;
		}
		if (tilt < -15) {
			tilt = -15;
		}
		if (tilt > 75) {
			tilt = 75;
		}
		//If blocks are being dragged, move their ghosts.
		if (!ghostBlocks.isEmpty()) {
			Iterator<AbstractGhostBlock> iter = ghostBlocks.iterator();
			//calculations used to move a ghost.  We calculate where we
			//click, assuming that all blocks move as far as where
			//they're clicked.
			Point3D eye	= getGlEyePosition();
			//we have the ray from eye to board.  The percent of that line
			//traversed by the object should be approximately the percent of
			//the block traversed as well.
			float ratio = Math.abs((eye.y - objectHit.y)/ eye.y);
			Point3D diff = new Point3D();
			//we subtract the ray from the previous point to get
			//how far the block needs to slide.
			diff.copyFrom(eyeBoardRay);
			// The drag delta is the difference between this event's board intersection and the
			// previous one. Only x and z are applied below, so ghosts stay on the board.
			diff.sub(prevEyeBoardRay);
			diff.mul(ratio);
			while (iter.hasNext()) {
				iter.next().translateCoordinates(diff.x, 0, diff.z);
			}
		}
		return true;
	}
	/**
	 * Uses vector math to tell where, in 3D coordinates, the eye ray through
	 * the given point hits the board.
	 * 
	 * @param blockHit - a Point3D found through UnProjectPoint method call.
	 * @return a Point3D from the eye to the point on the board, 3d coordinates.
	 */
	protected Point3D getRayIntersectionWithBoard(Point3D blockHit) {
		Point3D toReturn = new Point3D();
		Point3D eye = this.getGlEyePosition();
		// A hit within 0.01 of y=0 is taken to be on the board already, so no ray extension is
		// done.
		if(Math.abs(blockHit.y) <= 0.01){
			//if we hit the board, the Vector from the eye to the click point hits
			//the board at the click point.
			toReturn.copyFrom(blockHit);

		} else {
			// start by setting toReturn = blockHit
			// toReturn is a Point3D representing the intersection of the click with the board
			// Find the ray through the Eye Position and the Point.  Extend this ray to 
			// the y=0 plane, then return that point of intersection.
			//
			toReturn.add(blockHit);
			toReturn.sub(eye);
			// now toReturn = a Vector!
			//mutliplying by eye.y/(eye.y-blockHit.y) does three things:
			// 1.  Sets the ratio of total eye-block coordinates to hit
			// 2.  Produces a vector that goes in the same direction.
			// 3.  Makes the y component eye.y-blockHit.y, so we can 
			//     add the eye to get the correct place.
			toReturn.mul(eye.y/(eye.y - blockHit.y));
			toReturn.add(eye);
		}

		return toReturn;
	}
	
	public void _processKey(KeyEvent e){
	
		int code =e.getKeyCode();
		//if delete is hit, then activate clearSelection
		switch(code) {
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE: {
			if( 0 != pGLWorld.getSelectedBlocks().size() ){
				clearSelection();
				e.consume();
			} // if something was selected
		}
		} // switch
	} // processKey

	public boolean selectAll() {
		if (!pGLWorld.selectAll(true)) {
		}
		selectionChanged(); //tell board to re-select
		this.wakeUp();
		return true;
	}
	@Override
	public void deselectAll(){
		if (!pGLWorld.selectAll(false)) {
		}
		selectionChanged(); //tell board to re-select
		this.wakeUp();
	}

	public boolean selectOneBlock(Block b){
		//check to see if the block (and only the block) is already selected
		//by getting a list of all selected blocks from pGLWorld and checking if
		//b is the only block in it.
		Vector<Block> blocksList = pGLWorld.getSelectedBlocks();
		// Returns false with no notification when b is already the sole selection.
		if (1 == blocksList.size() && b.equals(blocksList.firstElement(),false) ) return false; 
		Vector<GLBlock> glblocksList = pGLWorld.getGLBlocks();
		Iterator<GLBlock> iter = glblocksList.iterator();
		Block glWorldBlock = null; //using until the block is found
		while(iter.hasNext()){
			GLBlock glb = iter.next();
			if (b.equals(glb.getBlock(),false)){
				glWorldBlock = glb.getBlock();
				break;
			} //if
		}// while
		// If no GL block matches b, glWorldBlock is null and selectBlock receives null after
		// everything has been deselected.
		pGLWorld.selectAll(false); //deselect everything
		pGLWorld.selectBlock(glWorldBlock);
		//tell the board to reselect blocks
		selectionChanged(); 
		//animate 
		this.wakeUp();
		return true;
	}

	//////////  Painting  ////////////////////////////////////////////////////////

	public void display(GLDrawable drawable) {
	 	if(displayFramerate) {
			frameStart();
		}
		processPendingEvents();
		drawFromDataStructures(drawable);
		if(displayFramerate) {
			frameEnd(6, 1, 1, 1, 0.05f, 0.95f, drawable);
		}
	}

	protected void frameStart() {
		frameStartTime = System.currentTimeMillis();
	}

	protected void frameEnd(int font, float r, float g, float b, float x, float y, GLDrawable drawable) {
		GL		gl		= drawable.getGL();
		GLU		glu		= drawable.getGLU();
		int[]	matrixMode = new int[1];
		frameEndTime = System.currentTimeMillis();
		// measured in seconds
		float elapsedTime = (float)((frameEndTime - frameStartTime) / 1000.0);
		// Frames per second is taken from this frame's render time. A frame under 1 ms divides by
		// zero, giving an infinite float that the cast turns into Integer.MAX_VALUE.
		String fpsDesc = "Frames per second: " + (int)(1 / elapsedTime);

		boolean lightingOn = gl.glIsEnabled(GL.GL_LIGHTING);
		if (lightingOn) {
			gl.glDisable(GL.GL_LIGHTING);
		}
		// store the old matrix mode
		gl.glGetIntegerv(GL.GL_MATRIX_MODE, matrixMode);
		// change to the projection matrix mode so that we can safely modify
		// the view without actually affecting the world
		gl.glMatrixMode(GL.GL_PROJECTION);
		// push the current projection matrix to the stack
		gl.glPushMatrix();
		// reset the projection matrix
		gl.glLoadIdentity();
		// set up to display in a normalized dimension
		glu.gluOrtho2D(0, 1, 0, 1);
		// change to model view matrix model to actually
		// display the scene
		gl.glMatrixMode(GL.GL_MODELVIEW);
		// put the current modelview matrix onto the stack
		gl.glPushMatrix();
		// reset the modelview matrix
		gl.glLoadIdentity();
		// save the color state so we can muck with it safely
		gl.glPushAttrib(GL.GL_COLOR_BUFFER_BIT);
		// set the text color
		gl.glColor3f(r, g, b);
		// position the text in the normalized viewport
		gl.glRasterPos3f(x, y, 0.0f);
		char[] ch = fpsDesc.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			glut.glutBitmapCharacter(gl, font, ch[i]);
		}
		// return to the state we were in before we started
		// displaying the framerate.
		gl.glPopAttrib();
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(matrixMode[0]);
		if (lightingOn) {
			gl.glEnable(GL.GL_LIGHTING);
		}
	}
 
	public void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged) {
	}

	//This gets called from the display routine to paint the Ghost Blocks.
	protected void paintGhostBlocks() {
		Iterator<AbstractGhostBlock> iter = ghostBlocks.iterator();
		while (iter.hasNext()) {
			AbstractGhostBlock gb = iter.next();
			gb.paint(false, 0, true, pAnimationState, pTextureManager);
		}
	}
	//////////  Mutation  ///////////////////////////////////////////////////////////

	public void setSelectionSize(int size) {
		SizeChangeEdit result	= getSizeChangeEdit(size);
		result.doit();
		_edited(result);
	}

	public SizeChangeEdit getSizeChangeEdit(int newSize) {
		return new SizeChangeEdit(pGLWorld, newSize, this, true);
	}


	// change the shape of the selected blocks
	public void setSelectionShape(int shape) {
		ShapeChangeEdit edit	= getShapeChangeEdit(shape);
		edit.doit();
		_edited(edit);
	}

	public ShapeChangeEdit getShapeChangeEdit(int newShape) {
		return new ShapeChangeEdit(pGLWorld, newShape, this, true);
	}

	// change the label of the selected blocks
	public void setSelectionLabel(String label) {
		LabelChangeEdit edit = new LabelChangeEdit(pGLWorld, label, this, true);
		edit.doit();
		_edited(edit);
	}

	// creates a new block and tell the viewer that there has been a block added
	public void newBlock() {
		// allow new block if there is room
		Point p = pGLWorld.getNextAvailablePosition();
		// Both coordinates negative means the board is full.
		if (p.x < 0 && p.y < 0) {
			System.out.println("TarskiCanvas: new block point: (" + p.x + "," + p.y + ")");
			return; // no more room
		}
		int size, shape;
		Block b;
		// get parameters from the GUI; user clicked on one
		switch (pAnimationState.getNewBlockMode()) {
			// GUI choices 0..2 map to sizes and shapes 1..3. Any other value throws.
			case WorldPreferencesModel.SPECIFIC_SIZE_AND_SHAPE : // size and shape from the current settings
				switch (pAnimationState.getNewBlockSize()) {
					case WorldPreferencesModel.SMALL_PROP :
						size = Block.SMALL;
						break;
					case WorldPreferencesModel.MEDIUM_PROP :
						size = Block.MEDIUM;
						break;
					case WorldPreferencesModel.LARGE_PROP :
						size = Block.LARGE;
						break;
					default :
						throw new IllegalArgumentException();
				}
				switch (pAnimationState.getNewBlockShape()) {
					case WorldPreferencesModel.TET_PROP :
						shape = Block.TET;
						break;
					case WorldPreferencesModel.CUBE_PROP :
						shape = Block.CUBE;
						break;
					case WorldPreferencesModel.DODEC_PROP :
						shape = Block.DODEC;
						break;
					default :
						throw new IllegalArgumentException();
				}
				b = newBlock(size, shape, p.x, p.y, "");
				break;
			case WorldPreferencesModel.DIALOG : // ask the user
				b = newBlockFromDialog(p);
				break;
			case WorldPreferencesModel.RANDOM : // random block
				b = newRandomBlock();
				// A random block gets the free position here, since its own position is not chosen
				// for this board.
				b.setPosition(p.x, p.y); // need new point, if random it won't have it set up
				break;
			default :
				throw new IllegalArgumentException();
		}

		// A cancelled dialog returns null and nothing is added.
		if (null == b) {
			return;
		}

		NewBlockEdit edit	= new NewBlockEdit(b, pGLWorld, pAnimationState, this);

		// Do it!
		edit.doIt();
		// Deal with undo
		_edited(edit);

	} // newBlock


	protected Block newBlockFromDialog(Point p) {
		return TarskiNewBlockDialog.showDialog(frame, frame.getContentPane(), "Add New Block", p,
				pGLWorld.getAllBlockLabels());
	}

	protected Block newBlock(int size, int shape, int x, int y, String labels) {
		return new Block(size, shape, x, y, labels);
	}

	protected Block newRandomBlock() {
		return Block.getRandomBlock(new Vector<String>());
	}

    public void emptyTheSelection(boolean noNotify){
    	clearSelectedBlocks(noNotify);
    }
    
	public void clearSelectedBlocks() {
		clearSelectedBlocks(false);
	}
	public void clearSelectedBlocks(boolean noNotify) {
		_clearSelectedBlocks(noNotify);
	}
	public final void _clearSelectedBlocks(boolean noNotify) {
		// make sure you don't leave ghosts hanging round
		if (ghostBlocks != null) {
			ghostBlocks.clear();
		}

		// Non-destructive: doesn't nuke everything.  Just goes through blocks
		// and unselects them.

		Vector<GLBlock> blocks = pGLWorld.getSelectedGLBlocks();
		// this means that if there are no selected blocks, you don't do anything.  At all.
		if (1 <= blocks.size()) {
			Iterator<GLBlock> iter = blocks.iterator();
			while (iter.hasNext()) {
				iter.next().setState(0); // unselected
			}
			if (!noNotify) {
				selectionChanged();
				notifyObservers();
			}
		}
	}

	protected boolean processBlockSelection(Integer hit, int modifiers) {
		// ignore landing pads, just deselect everything and get out
		if (hit.intValue() < GLWorld.BLOCK_INIT_KEY) {
			emptyTheSelection(true);
			return false;
		}

		GLBlock gb = pGLWorld.getGLBlockByKey(hit);
		if (gb != null) {
			// if this block is already selected
			if (1 == gb.getState()) {
				// if we hit a selected block and the shift/control buttons are down
				if (OPPlatformInfo.extendSelection(modifiers)) {
					// remove single block from selection list
					gb.setState(0);
					return true;

				} else {
					return false;
				}

			} else {
				// start a new selection unless extending it while editing
				if (!isEditable() || !OPPlatformInfo.extendSelection(modifiers)) {
					emptyTheSelection(true);
				}

				gb.setState(1); // selected
				return true;

			}
		}
		return false;
	}
 	public void cutSelection() {
		CutBlocksEdit edit	= new CutBlocksEdit(pGLWorld, this, true, true);
		edit.doit();
		_edited(edit);
	}
	public void copySelection() {
	 	// A copy changes nothing in the world, so it is not reported as an undoable edit.
	 	CutBlocksEdit edit	= new CutBlocksEdit(pGLWorld, this, true, false);
		edit.doit();
	}
	public void clearSelection() {
	 	CutBlocksEdit edit	= new CutBlocksEdit(pGLWorld, this, false, true);
		edit.doit();
		_edited(edit);
	}
	public void pasteClipboard() throws UnsupportedFlavorException {
		PasteBlocksEdit edit	= new PasteBlocksEdit(pGLWorld, this);
		// Paste is recorded only when doit reports success.
		if(edit.doit())
			_edited(edit);
	}
	public void lostOwnership(Clipboard clipboard, Transferable data) {
	}

	protected void initGhostBlocks(Vector<GLBlock>blocks) {
		// clear old ghost blocks
		ghostBlocks.clear();
		AbstractGhostBlock gsb;
		Iterator<GLBlock> iter = blocks.iterator();
		while (iter.hasNext()) {
			GLBlock gb = iter.next();

			// construct proper dummy block type
			gsb = gb.getGhost(gld);

			// Ghosts start at the board's world position of each block's grid square.
			Point3D wp = glBoard.getBlockWorldCoordinate(gb.getX(), gb.getY());

			gsb.setCoordinates(wp.x, wp.y, wp.z);
			ghostBlocks.add(gsb);
		}
	}

	//////////  Animation  ///////////////////////////////////////////////////////////

	//
	public void wakeUp() {
		_fAnimator.wakeUp();
	} // wakeUp

	/**
	 * Draws the world once more, for a selection set straight in the GLWorld, as a restored state
	 * does; wakeUp alone draws only when a change is flagged.
	 */
	public void redraw() {
		_fSelectionChanged = true;
		wakeUp();
	}

	public void requestStopAnimation() {
		_fAnimator.requestStop();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	//   This section of code deals almost totally with the "selection" problem
	//////////////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 * Renders the blocks in OpenGL selection mode around the given screen
	 * position and returns the name of the nearest object hit.
	 * 
	 * @param x the x coordinate of the pixel on the screen
	 * @param y the y coordinate of the pixel on the screen
	 * @return the name of the object hit, or null if nothing was hit
	 */
	protected Integer processSelection(int x, int y, float pixelWindow) {

		int BUFSIZE = 512;
		IntBuffer selectBuf	= BufferUtils.newIntBuffer(BUFSIZE);
		int[] viewport =  new int[4];
		int hits;

		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);

		gl.glSelectBuffer(BUFSIZE, selectBuf);

		// Starts a SELECT mode until we call glRenderMode(GL.GL_RENDER)
		gl.glRenderMode(GL.GL_SELECT);

		gl.glInitNames();
		gl.glPushName(0);
		
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();

		// AWT y grows downward and GL window y grows upward, so y is flipped against the viewport
		// height. On a 600-pixel-high viewport, a click at y=100 picks at GL row 500.
		glu.gluPickMatrix(x, viewport[3] - y, pixelWindow, pixelWindow, viewport);
		_setViewTransformation();
		_setModelTransformation();
		gl.glMatrixMode(GL.GL_MODELVIEW);

		pGLWorld.paintBlocks(GLWorld.MODE_SELECT, false, 0, false, pAnimationState, pTextureManager);  
	
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);


		// Leaving select mode returns the number of hit records. A negative value means the
		// 512-int buffer overflowed, and it is then treated like no hit.
		hits = gl.glRenderMode(GL.GL_RENDER);


		if (hits > 0) {
			// Each select record here is assumed to be four ints (name count, min depth, max
			// depth, one name), which holds because glPushName(0) leaves exactly one name on the
			// stack. Record i starts at i*4, so its min depth is at i*4+1 and its name at i*4+3.
			int choose	= selectBuf.get(3); // This is from the OpenGL red book
			//            - essentially this is depth testing - yellow block over white line needs to be yellow

			int depth	= selectBuf.get(1);
			// iterate through the possible names and dig out a depth adjusted one
			for (int loop = 1; loop < hits; loop++) {
				// Keeps the record with the smallest min depth, so the hit nearest the eye wins.
				// With two hits at depths 900 and 400, the second record's name is returned.
				if (selectBuf.get(loop * 4 + 1) < depth) {
					choose = selectBuf.get(loop * 4 + 3);
					depth = selectBuf.get(loop * 4 + 1);
				}
			}
			return new Integer(choose);
		}

		return null;
	}

	protected Point3D UnProjectPoint(int x, int y) {

		float winZ[] = new float[1];

		int viewport[] =  new int[4];
		double modelview[] =  new double[16];
		double projection[] =  new double[16];
		double worldposX[] =  new double[1];
		double worldposY[] =  new double[1];
		double worldposZ[] =  new double[1];

		boolean success;


		// Rebuilds projection and modelview without picking so that the matrices read below match
		// what display drew. The rebuilt projection is read before the pop, and the pop, made on
		// the projection stack, leaves that stack as it was.
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		this._setViewTransformation(true);
		this._setModelTransformation(false);

		// 2. get matrix and viewport:
		gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);
		gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelview);
		gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projection);
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);

		// 3. Get correct opengl coords for window coords:
		// correct screen height coords from awt coords
		//  (winX,winY double values representing the x and y coordinate of a window point,
		// such as from a mouse cursor or mouse click).
		//
		double winX = (double)x;
		// The same AWT-to-GL flip as in picking. The depth read and the unproject must use the
		// flipped row, or they sample the mirrored pixel.
		double winY = viewport[3] - (double)y;


		//OpenGl gives the z-coordinate.
		gl.glReadPixels( x, (int)winY, 1, 1, GL.GL_DEPTH_COMPONENT, GL.GL_FLOAT, winZ);
		// 4. call glu.gluUnProject to get desired position
		success = glu.gluUnProject(winX, winY, winZ[0], modelview, projection, viewport,
				worldposX, worldposY, worldposZ);

		if (success){
			return new Point3D((float)worldposX[0], (float)worldposY[0], (float)worldposZ[0]);
		} else return null;
	}

	/**
	 * On a world where you have rotated the entire scene to look at it from another
	 * angle, you do not know where the eye is, in GL coordinates.  This method will
	 * solve that problem.
	 */
	protected Point3D getGlEyePosition() {
		float toReturn[] = new float[4];
		float temp[] = new float[4];
		temp[2] = 0f;
		temp[1] = 0f;
		temp[0] = 0f;
		temp[3] = 1f;
		float[] eye = pAnimationState.getEyePosition();
		//copy x, y, z; the homogeneous coordinate stays 1
		for (int i = 0; i < 3; i++) {
			// Only x, y and z are copied, so temp[3] stays 1 and the point is treated as a
			// position, not a direction.
			temp[i] = eye[i];
		}
		double modelview[] =  new double[16];
		gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelview);
		this.matVectMul(modelview, temp, toReturn);
		//neglect the fourth element, it is uniform.
		return new Point3D(toReturn);
	}

	/**
	 * A general 4x4 matrix vector multiplier for double matrices and float vectors
	 */
	private void matVectMul(double m[], float v[], float result[]) {
		for (int row = 0; row < 4; ++row) {
			result[row] = 0;
			for (int col = 0; col < 4; ++col) {
				// Indexes m as m[col + row*4], which treats the GL column-major array as
				// row-major. The product is therefore the transpose times v, and the translation
				// lands in result[3] rather than in x, y, z.
				result[row] += (m[col + row * 4] * v[col]);
			}
		}
	}


	protected void _setModelTransformation() {
		this._setModelTransformation(true);
	}
	protected void _setModelTransformation(boolean doLookAt) {
		gl.glMatrixMode(GL.GL_MODELVIEW);
		// Load The Model Matrix
		gl.glLoadIdentity(); // Reset The Model Matrix

		if (doLookAt) {
			// set the eye, center, up vectors
			doLookAt();
		}

		gl.glRotatef(pAnimationState.rotation(), 0.0f, 1.0f, 0.0f); // handle the rotation through the animation state
	}

	protected void doLookAt() {

		float rad_pan = (float) (pan * Math.PI / 180.0);
		float rad_tilt = (float) (tilt * Math.PI / 180.0);

		float[] eye = pAnimationState.getEyePosition();

		float[] offset = pAnimationState.getCameraOffset();

		DISTANCE = Math.sqrt( (eye[0] * eye[0]) + (eye[1] * eye[1]) + (eye[2] * eye[2]));

		// Spherical coordinates around the offset point at the current eye distance. For example,
		// DISTANCE 100 with pan 90 and tilt 0 gives (0, 100, 0).
		float leyeX = (float) (DISTANCE * Math.cos(rad_pan) * Math.cos(rad_tilt));
		float leyeY = (float) (DISTANCE * Math.sin(rad_pan) * Math.cos(rad_tilt));
		float leyeZ = (float) (DISTANCE * Math.sin(rad_tilt));

		// The computed orbit position is used only while dragging empty space. Otherwise the
		// animation state's eye is used as it is.
		if (!rotating_viewpoint) {
			leyeX = eye[0];
			leyeY = eye[1];
			leyeZ = eye[2];
		}

		glu.gluLookAt(     leyeX + offset[0], leyeY + offset[1], leyeZ + offset[2], offset[0], offset[1], offset[2],
				/* up vector */0f, 1f, 0f);
	}
	/**
	 * The idea here is to have the world appear the same size, no matter what
	 * aspect ratio we have. The way it works is to keep the height of the
	 * "visible" area of the board always the same, and then scale the width
	 * appropriately for the current aspect ratio.
	 */	
	protected void _setViewTransformation() {
		this._setViewTransformation(false);
	}

	protected void _setViewTransformation(boolean doLookAt) {

		// Board centre offset is half of the 8 squares.
		float center = glBoard.getSquareSize()*(GLBoard.BOARD_SIZE/2f);
		float rotCorrection = 10f;

		// the height * factor
		float idealRatio=2.9621623f;
		float ratioMultiplier=1f;
		// Beyond the aspect ratio 2.9621623, the vertical field of view is widened in proportion
		// so the board still fits horizontally. At aspect 2 the fov is 50/2 = 25 degrees.
		if (_fAspectRatio>idealRatio) ratioMultiplier=_fAspectRatio/idealRatio;

		// The near plane 30-(center+10) can fall to zero or below with large squares, and
		// gluPerspective then gives a degenerate projection.
		glu.gluPerspective(ratioMultiplier*50.0/_fAspectRatio, _fAspectRatio, 30f-(center+rotCorrection), 30f+10f*(center+rotCorrection));
		
		if(pAnimationState.showing2D()){

			// y = factor / tan(theta * PI / 180)
			pAnimationState.TwoDEye[1] = pTopViewZoomFactor / (float)Math.tan((ratioMultiplier*25f / _fAspectRatio)*(float)Math.PI/180f);
			// The eye is snapped to the top-down position only when no 2D/3D transition is
			// running, so an animation is not overridden mid-flight.
			if (0==pAnimationState._fAnimatingTo2D && 0==pAnimationState._fAnimatingTo3D) {
				pAnimationState._fEye[0] = pAnimationState.TwoDEye[0];
				pAnimationState._fEye[1] = pAnimationState.TwoDEye[1];
				pAnimationState._fEye[2] = pAnimationState.TwoDEye[2];
			}
		}
		if (doLookAt) {
			// set the eye, center, up vectors
			this.doLookAt();
		}

	}

	public World getWorld() {
		return pGLWorld.getWorld();
	}

	public GLWorld getGLWorld() {
		return pGLWorld;
	}
	public void addUndoableEditListener(UndoableEditListener el) {
		if (null == _fEditListeners) {
			_fEditListeners	= new Vector<UndoableEditListener>();
		}
		_fEditListeners.addElement(el);
	}
	public void removeUndoableEditListener(UndoableEditListener el) {
		if (null != _fEditListeners) {
			_fEditListeners.removeElement(el);
		}
	}

	public void _edited(UndoableEdit result) {
		if (null == _fEditListeners) {
			return;
		}
		UndoableEditEvent event	= new UndoableEditEvent(this, result);
		for (int i	= 0; i < _fEditListeners.size(); ++i) {
			UndoableEditListener eli	= _fEditListeners.elementAt(i);
			eli.undoableEditHappened(event);
		}

	}


	/**
	 * Called when the world this canvas shows has changed; marks the canvas
	 * for redrawing and passes the change on to this canvas's observers.
	 * If the data is a Selection, the selection listeners are told as well.
	 */
	public void worldChanged(Object data) {
		// only do work that is actually necessary to get image refreshed
		_fWorldChanged	= true;
		setChanged();
		notifyObservers(pGLWorld.getWorld());
		// A Selection payload also notifies selection listeners, which lets setWorld restore a
		// selection.
		if (data instanceof Selection) {
			selectionChanged();
		}
	}

	public void viewChanged() {
		setChanged();
		notifyObservers(getView());
	}

	public void addSelectionListener(SelectionListener sel) {
		if (null == _fSelectionListeners) {
			_fSelectionListeners	= new Vector<SelectionListener>();
		}
		_fSelectionListeners.addElement(sel);
	}

	public void removeSelectionListener(SelectionListener sel) {
		if (null != _fSelectionListeners) {
			_fSelectionListeners.removeElement(sel);
		}
	}

	//******************************************************************************

	// return the string associated with the current view (2D or 3D)
	public String getView() {
		return pAnimationState.showing2D() ? "VIEW_BECAME2D" : "VIEW_BECAME3D";
	}

	/**
	 * Builds the Selection object from the Vector of selected blocks inside GLWorld.
	 */
	public Selection getSelection() {
		// the selected blocks, the labels of all blocks,
		// and whether the selection covers every block in the world
		return new WorldSelection(pGLWorld.getSelectedBlocks(), pGLWorld.getAllBlockLabels(),
				pGLWorld.getSelectedBlocks().size() == pGLWorld.getWorld().size());
	}

	public Vector getSelectedElements() {
		return pGLWorld.getSelectedBlocks();
	}

	/**
	 * Sends an object with all Selection information in one clump to the
	 * selection listeners and observers.
	 */

	public void selectionChanged() {
		_fSelectionChanged	= true;

		Selection sel	= getSelection();
		if (null != _fSelectionListeners) {
			for (int i	= 0; i < _fSelectionListeners.size(); ++i) {
				SelectionListener seli	= _fSelectionListeners.elementAt(i);
				seli.selectionChanged(sel);
			}
		}
		setChanged();
		notifyObservers(sel);
	}


	// tell observer that label display state has changed
	private void _labelDisplayChanged() {
		setChanged();
		notifyObservers("LABEL_DISPLAY_CHANGED");
	}

	public boolean getLabelsShowing() {
		return pLabelsShowing;
	}

	//////////  Control  ////////////////////////////////////////////////////////////

	public void rotateWorld(boolean clockwise) {
		pAnimationState.rotateQuarterTurn(clockwise);
		pGLWorld.rotate90(clockwise);
		worldChanged(clockwise ? "ROTATE_CLOCKWISE" : "ROTATE_ANTICLOCKWISE");
	}

	public void sendImage(ImageObserver io) {	
		actionPerformed(new ActionEvent(io, ActionEvent.ACTION_PERFORMED, PREPARE_IMAGE_CMD));
	}


	public GLDrawable getCanvas() {
		return _fGLCanvas;
	}

	public GL getCanvasGL() {
		return gl;
	}
	public GLDrawable getCanvasGLDrawable() {
		return gld;
	}

	public GLU getCanvasGLU() {
		return glu;
	}

	//This method will return the image of the scene in the gl viewport region.
	//
	public BufferedImage getImage() {
		// get current viewport
		int[] screenSize = new int[4];
		gl.glGetIntegerv(GL.GL_VIEWPORT, screenSize);
		int w = screenSize[2];
		int h = screenSize[3];
		// allocate easy byte buffer to read from GL
		ByteBuffer pixelsRGB = BufferUtils.newByteBuffer(w * h * 3);
		// make sure reading from right byte boundary
		gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
		// read the pixels from GL
		gl.glReadPixels(0, 0, w, h, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, pixelsRGB);
		// declare array to hold translated pixel values
		int[] flip = new int[w*h];
		// read into flip from pixelsRGB, index into flip is row major order
		int bi = 0;
		for (int row = 0; row < h; ++row) {
			for (int col = 0; col < w; ++col) {
				// GL rows run bottom-up and image rows top-down, so row r is written to h-1-r.
				// Each RGB triple is packed as 0xFFRRGGBB. Pack alignment 1 keeps rows tightly
				// packed at w*3 bytes.
				flip[(h-(row+1))*w+col] = 0xFF000000
				| (((int) (pixelsRGB.get(bi++)) & 0xFF) << 16)
				| (((int)(pixelsRGB.get(bi++)) & 0xFF) << 8)
				| (((int)(pixelsRGB.get(bi++)) & 0xFF));
			}
		}
		// make an image of the same dimensions
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// set the pixels
		image.setRGB(0, 0, w, h, flip, 0, w);
		return image;
	}

	public void setMode(int mode) {
		pMode = mode;
	}

	public int getMode() {
		return pMode;
	}

	public boolean isEditable() {
		return 0 != (getMode() & MODE_MASK_EDIT);
	}

	public boolean isReorientable() {
		return 0 != (getMode() & MODE_MASK_REORIENT);
	}
	
	public boolean isSelectable() {
		return 0 != (getMode() & MODE_MASK_SELECT);
	}
	
	public boolean isTiltable() {
		return 0 != (getMode() & MODE_MASK_TILT);
	}

	@Override
	public void setSelectOnly() {
		setMode(MODE_SELECT_ONLY);
	}
	
	@Override
	public void setNoSelectOrEdit() {
		setMode(MODE_TILT_ONLY);
	}

	@Override
	public Iterator getIteratorOverAllPossible() {
		return getWorld().getBlocks().iterator();
	}

	public void update(Observable o, Object data) {
		this.worldChanged(data);
		this.wakeUp();
	}

	public void setWorld(World w) {
		setWorld(w, new WorldSelection(new Vector(), new Vector(), true), true);
	}

	public void setWorld(World w, Selection selected, boolean resetRotation) {
		// resetRotation is ignored; rotation is always reset. The canvas leaves the old world and
		// registers itself on the new one.
		pGLWorld.getWorld().deleteObserver(this);
		pGLWorld.setWorld(w, (Vector)selected.getSelection());
		pAnimationState.resetRotation();
		w.addObserver(this);
		worldChanged(selected);
		this.wakeUp();
	}

	/**
	 * The method that controls the calls to OpenGL under the hood.
	 * 
	 * 
	 * @param drawable
	 */
	protected void drawFromDataStructures(GLDrawable drawable) {

		// Motion blur is done by drawing eight views jittered by ±a on each axis and accumulating
		// each at 1/8. The 0.125 weights must sum to 1, or the result brightens or darkens. The
		// animation also steps eight times per frame here, once before each pass, so each pass
		// draws the next state.
		if (_fBlurry) {
			float a	= 0.025f;


			gl.glClear(gl.GL_ACCUM_BUFFER_BIT);
			pAnimationState.step();
			drawFromDataStructures(drawable, a, a, a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			pAnimationState.step();
			drawFromDataStructures(drawable, a, a, -a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			pAnimationState.step();
			drawFromDataStructures(drawable, -a, a, a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			pAnimationState.step();
			drawFromDataStructures(drawable, -a, a, -a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			pAnimationState.step();
			drawFromDataStructures(drawable, a, -a, a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			pAnimationState.step();
			drawFromDataStructures(drawable, a, -a, -a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			pAnimationState.step();
			drawFromDataStructures(drawable, -a, -a, a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			pAnimationState.step();
			drawFromDataStructures(drawable, -a, -a, -a);
			gl.glAccum(gl.GL_ACCUM, 0.125f);
			gl.glAccum(gl.GL_RETURN, 1.0f);
			gl.glFlush();


		} else {
			pAnimationState.step(); 
			drawFromDataStructures(drawable, 0, 0, 0);
		}

	} // drawFromDataStructures


	protected void drawFromDataStructures(GLDrawable drawable, float dx, float dy, float dz) {
		if (glBoard == null) {
			return;
		}
		final boolean renderReflection	= true;
		final boolean stencilReflection	= true;
		final boolean renderShadow		= true;
		final boolean stencilShadow		= true;
		final boolean renderBlocks		= true;

		final boolean PAINT_GHOST_BLOCKS = true;

		// initialize the view
		gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT | gl.GL_STENCIL_BUFFER_BIT);
		// Shadow matrices are taken once per frame, before the push, from the floor plane captured
		// in init.
		float[][] shadows = pAnimationState.getShadowMatrices(floorPlane);
		gl.glPushMatrix();
		{
			gl.glMatrixMode(GL.GL_PROJECTION);
			gl.glLoadIdentity();
			this._setViewTransformation();

			// Sets the model matrix, which is going to handle the position and
			// orientation of each block
			this._setModelTransformation();
			
			if (_fBlurry) {
				float fogColor[] = new float[] { 0.6f, 0.6f, 0.6f, 1 };
				gl.glFogi(gl.GL_FOG_MODE, gl.GL_EXP);
				// fog color
				gl.glFogfv(gl.GL_FOG_COLOR, fogColor);
				// fog density
				gl.glFogf(gl.GL_FOG_DENSITY, 0.04f);
				// how near or far the fog starts
				gl.glFogf(gl.GL_FOG_START, 0);
				// how far or near the fog finishes
				gl.glFogf(gl.GL_FOG_END, 50);
				gl.glEnable(gl.GL_FOG);
			}
			
			setupLighting();

			//	  map tiles dark and light (texture indices)
			int tileLight	= TextureManager.BOARD_TILE_LIGHT;
			int tileDark	= TextureManager.BOARD_TILE_DARK;

			if (_fHighContrast) {
				tileLight	= TextureManager.WHITE;
				tileDark	= TextureManager.BLACK;

				gl.glLightModelfv(gl.GL_LIGHT_MODEL_AMBIENT, hc_ambient);
			}
			// paint the reflection of the blocks in the board
			if (!_fHighContrast && renderReflection) {

				gl.glDisable(gl.GL_FOG);

				// First pass: with colour and depth writes off, the board writes 1 into the
				// stencil buffer. The reflection is then drawn only where the stencil is 1, so it
				// cannot spill past the board edge.
				if (stencilReflection) {
					// stencil the on-floor reflection
					gl.glDisable(gl.GL_DEPTH_TEST);
					gl.glColorMask(false, false, false, false);
					gl.glEnable(gl.GL_STENCIL_TEST);
					// stencil on, draw nothing, just mark the board in the stencil buffer
					gl.glStencilOp(gl.GL_REPLACE, gl.GL_REPLACE, gl.GL_REPLACE);
					gl.glStencilFunc(gl.GL_ALWAYS, 1, 0xFFFFFFFF);
					glBoard.paint(0, false, pTextureManager.getTexture(tileLight), pTextureManager
							.getTexture(tileDark), false);
					gl.glColorMask(true, true, true, true);
					gl.glEnable(gl.GL_DEPTH_TEST);
					// actually draw only where you encountered stencil
					gl.glStencilFunc(gl.GL_EQUAL, 1, 0xFFFFFFFF);
					gl.glStencilOp(gl.GL_KEEP, gl.GL_KEEP, gl.GL_KEEP);
				}

				// Put a mirror in the world below the floor.
				gl.glPushMatrix();
				// flip
				gl.glScalef(1, -1, 1);
				// Lights are set again after the flip so they are mirrored too. They are set once
				// more after the pop to put them back in world position.
				setupLighting();
				gl.glEnable(gl.GL_NORMALIZE);

				// turn around faces pointing "down" - appear to be inside-out

				gl.glCullFace(gl.GL_FRONT);
				paintBlocks(true);

				gl.glDisable(gl.GL_NORMALIZE);
				gl.glCullFace(gl.GL_BACK);

				gl.glPopMatrix();

				// restore lights to the correct position with regard to blocks
				setupLighting();
				// turn off stencil buffer if you turned it on
				if (stencilReflection) {
					gl.glDisable(gl.GL_STENCIL_TEST);
				}

				if (_fBlurry) {
					// put fog back on if you turned it off above
					gl.glEnable(gl.GL_FOG);
				}
			}

			// look like we're facing forward, please
			gl.glFrontFace(GL.GL_CCW);

			if (!_fHighContrast && renderShadow) {

				gl.glDisable(gl.GL_FOG);

				if (stencilShadow) {
					// mark the board in the stencil buffer while it is painted
					gl.glEnable(gl.GL_STENCIL_TEST);
					// The board is drawn with stencil 3 while the shadow test later passes only
					// where 2 < stencil. Each shadow pixel writes 2 through GL_REPLACE, so
					// overlapping shadows are not blended twice.
					gl.glStencilFunc(gl.GL_ALWAYS, 3, 0xFFFFFFFF);
					gl.glStencilOp(gl.GL_KEEP, gl.GL_KEEP, gl.GL_REPLACE);
				}

				if (_fBlurry)
					gl.glEnable(gl.GL_FOG);
 			}
	
			// Blending is off for the board, ground and sky. drawShadows turns it on and back off
			// itself.
			gl.glDisable(gl.GL_BLEND);
			
			// paints the surface of the board, this includes the landing pads.
			glBoard.paint(0, pGLWorld.isTextureEnabled(), pTextureManager
					.getTexture(tileLight), pTextureManager.getTexture(tileDark), false);
			pGLWorld.paintGround(0, pGLWorld.isTextureEnabled(), glBoard.getTileDimensions(),
					pTextureManager.getTexture(tileLight), pTextureManager.getTexture(tileDark));

			gl.glDisable(gl.GL_BLEND);
			// don't fog the sky
			gl.glDisable(gl.GL_FOG);
			if (_fHighContrast) {
				pGLWorld.paintSky(0, pGLWorld.isTextureEnabled(), pTextureManager
						.getTexture(TextureManager.WHITE), 0f);
			} else if (_fCloudy) {
				pGLWorld.paintSky(0, pGLWorld.isTextureEnabled(), pTextureManager
						.getTexture(TextureManager.CLOUDS), 0f);
			} else {
				pGLWorld.paintSky(0, pGLWorld.isTextureEnabled(), pTextureManager
						.getTexture(TextureManager.SKY), 0f);
			}

			if (_fBlurry) {
				gl.glEnable(gl.GL_FOG);
			}

			// paints blocks
			if (renderBlocks) {

				// turn off the backface removal in order to render the blocks
				gl.glDisable(gl.GL_CULL_FACE);

				paintBlocks(false);

				gl.glEnable(gl.GL_CULL_FACE);
 			}

			if (!_fHighContrast && renderShadow) {
				// shadow color
				gl.glColor4fv(new float[] { 0.2f, 0.2f, 0.2f, 1.0f });
				for (int i = 0; i < shadows.length; i++) {
					this.drawShadows(shadows[i], stencilShadow);
				}
			}

			if (_fBlurry) {
				gl.glEnable(gl.GL_FOG);
			}

			if (PAINT_GHOST_BLOCKS && ghostBlocks.size() > 0) {
				// Ghost blocks are drawn with culling off so their faces show regardless of
				// winding.
				gl.glDisable(gl.GL_CULL_FACE); // fix backwards surfaces on dragged ghost blocks
				paintGhostBlocks();
				gl.glEnable(gl.GL_CULL_FACE);
			}
			// restore the normal ambient light (high contrast mode changes it)
			gl.glLightModelfv(GL.GL_LIGHT_MODEL_AMBIENT, lm_ambient);
		}
		gl.glPopMatrix();
		gl.glDisable(gl.GL_FOG);
	}


	protected void paintBlocks(boolean reflection) {
		pAnimationState.highContrast(_fHighContrast);
		if (reflection) {
			pGLWorld.paintBlocks(GLWorld.MODE_NONE, pGLWorld.isTextureEnabled(), pTextureManager
					.getTexture(TextureManager.BLOCK), pLabelsShowing, pAnimationState, pTextureManager);
		} else {
			pGLWorld.paintBlocks(GLWorld.MODE_NONE, false, 0, pLabelsShowing, pAnimationState, pTextureManager);
		}
	}

	// Set up the lights from the animation state and disable the unused ones.
	protected void setupLighting()
	{
		Light[] lights	= pAnimationState.getLights();
		// light 0 is not used here, so the lights are offset by one
		int i;
		// Light slot 0 is skipped, so at most seven lights (slots 1..7) are supported. An eighth
		// light makes lightIndex throw.
		for (i	= 0;  i < lights.length; ++i) {
			int light	= lightIndex(i + 1);
			gl.glEnable(light);
			float[] posit	= lights[i].getPosition();
			float[] color	= lights[i].getColor();
			gl.glLightfv(light, GL.GL_POSITION, posit);
			gl.glLightfv(light, GL.GL_DIFFUSE, color);
		}
		// Disables the remaining slots up to GL_LIGHT7 so lights from a previous frame with more
		// lights do not stay on.
		for ( ; i <= 6; ++i) {
			int light	= lightIndex(i + 1);
			gl.glDisable(light);
		}
	}

	// map a light number to the OpenGL light constant
	private int lightIndex(int index) {
		switch (index) {
			case 0: return GL.GL_LIGHT0;
			case 1: return GL.GL_LIGHT1;
			case 2: return GL.GL_LIGHT2;
			case 3: return GL.GL_LIGHT3;
			case 4: return GL.GL_LIGHT4;
			case 5: return GL.GL_LIGHT5;
			case 6: return GL.GL_LIGHT6;
			case 7: return GL.GL_LIGHT7;
			default: throw new IllegalArgumentException("Open GL does not support light index " + index);
		}
	}

	protected void drawShadows(float[] floorShadow, boolean stencilShadow) {
		gl.glDisable(gl.GL_FOG);
		if (stencilShadow) {
			gl.glStencilFunc(gl.GL_LESS, 2, 0xFFFFFFFF);
			gl.glStencilOp(gl.GL_REPLACE, gl.GL_REPLACE, gl.GL_REPLACE);
		}
		gl.glEnable(gl.GL_POLYGON_OFFSET_FILL);
		gl.glEnable(gl.GL_BLEND);
		gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(gl.GL_LIGHTING);
		// Four clip planes keep shadows within |x| ≤ 8 and |z| ≤ 8, which are assumed to be the
		// board's bounds.
		double eqn1[] =  { 0, 0, 1, 8 };
		gl.glClipPlane(gl.GL_CLIP_PLANE0, eqn1);
		gl.glEnable(gl.GL_CLIP_PLANE0);
		double eqn2[] =  { 1, 0, 0, 8 };
		gl.glClipPlane(gl.GL_CLIP_PLANE1, eqn2);
		gl.glEnable(gl.GL_CLIP_PLANE1);
		double eqn3[] =  { -1, 0, 0, 8 };
		gl.glClipPlane(gl.GL_CLIP_PLANE2, eqn3);
		gl.glEnable(gl.GL_CLIP_PLANE2);
		double eqn4[] =  { 0, 0, -1, 8 };
		gl.glClipPlane(gl.GL_CLIP_PLANE3, eqn4);
		gl.glEnable(gl.GL_CLIP_PLANE3);
		//Used to clip shadows to the area of the board.

		gl.glPushMatrix();
		// move the shadow up slightly to clear the tile
		gl.glTranslatef(0, 0.01f, 0);
		// project the blocks (stencilled) down onto the floor
		gl.glMultMatrixf(floorShadow);
		pGLWorld.paintBlocks(GLWorld.MODE_SHADOW, false, 0, false, pAnimationState, pTextureManager); 

		gl.glPopMatrix();
		gl.glDisable(gl.GL_CLIP_PLANE0);
		gl.glDisable(gl.GL_CLIP_PLANE1);
		gl.glDisable(gl.GL_CLIP_PLANE2);
		gl.glDisable(gl.GL_CLIP_PLANE3);
		gl.glDisable(gl.GL_BLEND);
		gl.glEnable(gl.GL_LIGHTING);
		gl.glDisable(gl.GL_POLYGON_OFFSET_FILL);
		// Disables stencil test unconditionally, so any stencil state set by the caller ends here.
		gl.glDisable(gl.GL_STENCIL_TEST);
	}


	//////////  Cleanup  //////////////////////////////////////////////////////////

	@Override
	public void finalize() {
		// Stops the animator thread if the canvas is collected while it runs. Clients should call
		// stopAnimator explicitly.
		if (null!=_fAnimator && _fAnimator.isStarted()) {
			_fAnimator.stop();
		}
	}

}
