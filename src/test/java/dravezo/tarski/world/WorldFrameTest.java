package dravezo.tarski.world;

import static org.junit.Assert.*;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
			// Menu 0 is World, and item 2 is Rotate Clockwise.
			Menu menu = frame.getMenuBar().getMenu(0);
			assertEquals("World", menu.getLabel());
			MenuItem rotate = menu.getItem(2);
			assertEquals("Rotate Clockwise", rotate.getLabel());
			rotate.dispatchEvent(new ActionEvent(rotate, ActionEvent.ACTION_PERFORMED, rotate.getActionCommand()));
			// The rotation happens on the canvas's thread, so it is polled for up to 100 × 100 ms,
			// that is 10 s.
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
	public void blurredQuarterTurnDrawsEveryStep() throws Exception {
		Tarski frame = new Tarski(new World(), "frame");
		final TarskiCanvas canvas = frame._fWorldController.getSelectedWorldPanel().getCanvas();
		final Set<Float> drawn = ConcurrentHashMap.newKeySet();
		// Records every rotation value read while drawing. The set is concurrent because the
		// canvas thread fills it while the test reads it.
		final AnimationState turning = new AnimationState(new WorldPreferencesModel(), false) {
			public float rotation() {
				float r = super.rotation();
				drawn.add(r);
				return r;
			}
		};
		try {
			// On the canvas's thread, as its commands run: blur on, then a quarter turn in a state that notes what is drawn.
			canvas.sendImage((image, flags, x, y, w, h) -> {
				turning.initialize(canvas.getGLWorld());
				canvas.pAnimationState = turning;
				canvas.setBlurry(true);
				canvas.rotateWorld(true);
				return false;
			});
			// Waits up to 200 × 100 ms, that is 20 s, for the last step, -100.
			for (int i = 0; i < 200 && !drawn.contains(-100f); i++) {
				Thread.sleep(100);
			}
			// 100 frames a turn: each of the 90 one-degree steps, from -11 to -100 with the tilt, is drawn once.
			assertEquals(90, drawn.size());
		}
		finally {
			canvas.stopAnimator();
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
				// An item's label changes once the canvas has acted, so each click waits for that.
				for (int j = 0; j < 100 && label.equals(item.getLabel()); j++) {
					Thread.sleep(100);
				}
			}
			// After hiding, item 1 offers to show the labels again.
			assertEquals(WorldController.SHOW_LABELS_MENU_ITEM_TITLE, menu.getItem(1).getLabel());
			next = (WorldPanel) wc.newWorld(false);
			// A new world starts in the 2-D view chosen earlier.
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
