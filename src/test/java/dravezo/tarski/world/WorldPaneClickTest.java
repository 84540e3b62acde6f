package dravezo.tarski.world;

import static dravezo.tarski.StartedApplication.find;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.AbstractButton;

import org.junit.ClassRule;
import org.junit.Test;

import dravezo.tarski.Block;
import dravezo.tarski.EventManager;
import dravezo.tarski.StartedApplication;
import dravezo.tarski.Tarski;
import dravezo.tarski.TarskiPreferencesModel;
import dravezo.tarski.World;
import dravezo.zen.ui.ApplicationSkeleton;

/** Clicks and the new-block dialog in the started application's world pane (needs a display). */
public class WorldPaneClickTest {

	/**
	 * One started application is shared by every test in the class.
	 */
	@ClassRule
	public static StartedApplication app = new StartedApplication();

	/**
	 * doClick runs on the event thread, and the test waits until it returns.
	 */
	private static void press(Container c, String text) throws Exception {
		AbstractButton b = (AbstractButton) find(c, k -> k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()));
		EventQueue.invokeAndWait(() -> b.doClick());
	}

	/**
	 * Presses the new-block button, waits for the dialog (which the canvas shows once it has done all
	 * that came before) and presses the given buttons in it.
	 */
	private static TarskiNewBlockDialog newBlockDialog(String... buttons) throws Exception {
		AbstractButton nb = (AbstractButton) find(app.window, c -> c instanceof AbstractButton
				&& "NEW_BLOCK".equals(((AbstractButton) c).getActionCommand()));
		EventQueue.invokeAndWait(() -> nb.doClick());
		// Polls every 50 ms with no limit of its own. The test's 60 s timeout bounds it.
		for (;;) {
			for (Window w : Window.getWindows())
				if (w instanceof TarskiNewBlockDialog && w.isVisible()) {
					for (String b : buttons)
						press((TarskiNewBlockDialog) w, b);
					return (TarskiNewBlockDialog) w;
				}
			Thread.sleep(50);
		}
	}

	private static Block labelled(World w, String label) {
		for (Block b : w.getBlocks())
			if (b.hasLabel(label))
				return b;
		return null;
	}

	@Test(timeout = 60000)
	public void clickAfterASentenceSelectsItsBlockAndTheCloseBoxAddsNone() throws Exception {
		EventManager em = app.window.getEventManager();
		WorldController wc = em.getWorldController();
		WorldPanel wp = wc.getSelectedWorldPanel();
		TarskiCanvas canvas = wp.getCanvas();
		World world = wp.getWorld();
		((TarskiPreferencesModel) ApplicationSkeleton.getCurrentApplication().getPreferencesManager()
				.getPreferences(Tarski.class)).worldPrefs().setNewBlock(1); // new block: ask

		// Block a first, then a tetrahedron labelled b.
		newBlockDialog("a", "OK");
		newBlockDialog("Tet", "b", "OK");
		// b is deleted; the dialog, closed then by its close box, must not bring it back.
		EventQueue.invokeAndWait(() -> wc.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CLEAR_CMD")));
		final TarskiNewBlockDialog closed = newBlockDialog();
		EventQueue.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		TarskiNewBlockDialog d = newBlockDialog();
		// Only a is left: b was cleared, and the closed dialog added nothing.
		assertEquals(1, world.size());
		press(d, "Tet");
		press(d, "b");
		press(d, "OK");
		// Selection of the new b shows that the dialog's work is done.
		while (!canvas.getSelectedElements().contains(labelled(world, "b")))
			Thread.sleep(50);

		// b, the only tetrahedron, is drawn magenta: click the middle of it once the view stands still.
		while (canvas.pAnimationState.animating())
			Thread.sleep(50);
		final Component view = (Component) wp.getGLCanvas();
		final BufferedImage im = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Paints the view into an image on the event thread, so its pixels can be searched.
		EventQueue.invokeAndWait(() -> view.paint(im.getGraphics()));
		int n = 0, sx = 0, sy = 0;
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++) {
				int rgb = im.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, bl = rgb & 255;
				// Counts pixels where red and blue each exceed green by more than 30. For example,
				// (200, 40, 200) counts and (200, 180, 200) does not.
				if (r > g + 30 && bl > g + 30) {
					n++;
					sx += x;
					sy += y;
				}
			}
		assertTrue(n > 0);
		// The integer average of those pixels gives a point inside b.
		final int x = sx / n, y = sy / n;

		final Block a = labelled(world, "a"), b = labelled(world, "b");
		EventQueue.invokeAndWait(() -> {
			// With a selected and the sentence controller active, the click has to switch to the
			// world pane and also select b.
			canvas.selectOneBlock(a);
			em.setActiveController(em.getSentenceController()); // as typing in a sentence does
			// A full press, release and click with button 1 at the found point.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		for (int i = 0; i < 100 && !canvas.getSelectedElements().contains(b); i++)
			Thread.sleep(50);
		// A label button after the click: it makes the pane current itself, so it must come once the click is done.
		EventQueue.invokeAndWait(() -> wc.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SET_LABEL_C")));
		while (null == labelled(world, "c"))
			Thread.sleep(50);
		// Label c goes to b, the clicked block, which stays the only selection.
		assertSame(b, labelled(world, "c"));
		assertEquals(Arrays.asList(b), canvas.getSelectedElements());
	}
}
