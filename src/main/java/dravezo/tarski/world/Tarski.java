/*
 * A JFrame that shows a WorldController for a given World, with no owning window, a fresh
 * preferences model, a listener that does nothing, and a fixed preferred size. The constructor
 * installs the controller as the content pane, opens the world in a new untitled panel, fills an
 * AWT MenuBar through setMenus, then packs and shows the frame. main opens an empty world and ends
 * the JVM when the frame is closed.
 */
package dravezo.tarski.world;

import java.awt.Dimension;
import java.awt.MenuBar;
import java.util.ArrayList;

import javax.swing.JFrame;

import dravezo.tarski.TarskiWindow;
import dravezo.tarski.World;

public class Tarski extends JFrame {

   private static final long serialVersionUID = 1L;
   /**
    * Also returned by getPreferredSize, so pack sizes the frame to 1200 by 610.
    */
   public static final Dimension PREFERRED_FRAME_SIZE = new Dimension(1200, 610); 

   protected World      world;
   protected TarskiCanvasToolBar pCanvasToolBar = null;
   
   WorldController _fWorldController;
	
   public Tarski(World world, String title)
   {
	   super(title);
           this.world = world;
	   _fWorldController =
		   new WorldController((TarskiWindow) null, this,
		   	new WorldPreferencesModel(), e -> { }, // the controller needs a change listener
			null, null, PREFERRED_FRAME_SIZE);
	   setContentPane(_fWorldController);
	   _fWorldController.newWorldPanel(world, WorldController.UNTITLED_WORLD_STUB, false);
	   MenuBar menuBar = new MenuBar();

	   _fWorldController.setMenus(menuBar, new ArrayList());
	   setMenuBar(menuBar);
	   
	   pack();
	   setVisible(true);

   }
   
   /**
    * Test the widgets.
    */
   public static void main(String[] args)
   {
      // The close operation is set after the constructor has already made the frame visible.
      new Tarski(new World(), "Tarski's 3D World!").setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   }
   
   public Dimension getPreferredSize() {return PREFERRED_FRAME_SIZE;}
}
