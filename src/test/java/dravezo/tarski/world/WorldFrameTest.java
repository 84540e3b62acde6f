package dravezo.tarski.world;

import static org.junit.Assert.*;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;

import org.junit.Test;

import dravezo.tarski.Block;
import dravezo.tarski.World;

/** The standalone world frame: a tab on its world, with the World menu driving the canvas. Needs a display. */
public class WorldFrameTest {

	@Test
	public void frameShowsItsWorldAndItsMenuRotatesIt() throws Exception {
		World world = new World();
		world.addBlock(new Block(Block.LARGE, Block.TET, 3, 5, "a"));
		Tarski frame = new Tarski(world, "frame");
		WorldPanel panel = frame._fWorldController.getSelectedWorldPanel();
		try {
			assertSame(world, panel.getWorld());
			assertTrue(panel.getCanvas().isEditable());
			Menu menu = frame.getMenuBar().getMenu(0);
			assertEquals("World", menu.getLabel());
			MenuItem rotate = menu.getItem(2);
			assertEquals("Rotate Clockwise", rotate.getLabel());
			rotate.dispatchEvent(new ActionEvent(rotate, ActionEvent.ACTION_PERFORMED, rotate.getActionCommand()));
			for (int i = 0; i < 100 && 0 == world.getRotation(); i++) {
				Thread.sleep(100);
			}
			assertEquals(1, world.getRotation());
		}
		finally {
			panel.getCanvas().stopAnimator();
			frame.dispose();
		}
	}

	@Test
	public void hidingLabelsIn2DKeepsNewWorldsIn2D() throws Exception {
		Tarski frame = new Tarski(new World(), "frame");
		WorldController wc = frame._fWorldController;
		WorldPanel panel = wc.getSelectedWorldPanel(), next = null;
		try {
			Menu menu = frame.getMenuBar().getMenu(0);
			for (int i = 0; i < 2; i++) { // 2-D View, then Hide Labels
				MenuItem item = menu.getItem(i);
				String label = item.getLabel();
				item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
				for (int j = 0; j < 100 && label.equals(item.getLabel()); j++) {
					Thread.sleep(100);
				}
			}
			assertEquals(WorldController.SHOW_LABELS_MENU_ITEM_TITLE, menu.getItem(1).getLabel());
			next = (WorldPanel) wc.newWorld(false);
			assertEquals(WorldController.VIEW_BECAME2D, next.getCanvas().getView());
		}
		finally {
			panel.getCanvas().stopAnimator();
			if (null != next) {
				next.getCanvas().stopAnimator();
			}
			frame.dispose();
		}
	}
}
