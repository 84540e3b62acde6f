/*
 * Builds a CloseAndMaxTabbedPane with DravezoCloseTabPaneUI and checks that the pop-up gets the
 * pane as its parent. Two tabs are laid out and painted offscreen, then mouse releases are sent
 * near each tab's left edge and near its right edge. Only the selected tab's close mark must
 * report a close.
 */
package dravezo.tarski;

import static org.junit.Assert.*;

import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

import com.infosys.closeandmaxtabbedpane.CloseAndMaxTabbedPane;

/** Tabs with a close mark and a pop-up menu (needs a display). */
public class CloseTabPaneTest {

	@Test
	public void closeMarkOfSelectedTabClosesAndPopupIsAdded() {
		PopupMenu popup = new PopupMenu();
		final CloseAndMaxTabbedPane pane = new CloseAndMaxTabbedPane(new DravezoCloseTabPaneUI(popup));
		assertSame(pane, popup.getParent());
		pane.addTab("one", new JPanel());
		pane.addTab("two", new JPanel());
		pane.setSelectedIndex(1);
		pane.setSize(400, 200);
		pane.doLayout();
		// Painting onto an image gives the UI its tab geometry, though the pane is never shown.
		pane.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
		final List<Integer> closed = new ArrayList<Integer>();
		pane.addCloseListener(e -> closed.add(pane.getOverTabIndex()));
		for (int i = 0; i < 2; i++) {
			Rectangle r = pane.getBoundsAt(i);
			// x lies 12 pixels inside the right edge, where the close mark is sought; r.x + 8 is
			// near the left edge, where no close mark is sought.
			int x = r.x + r.width - 12, y = r.y + r.height / 2;
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 8, y, 1, false, MouseEvent.BUTTON1));
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		}
		// Exactly one close, for tab 1: the left-edge releases and unselected tab 0 report none.
		assertEquals(List.of(1), closed);
	}
}
