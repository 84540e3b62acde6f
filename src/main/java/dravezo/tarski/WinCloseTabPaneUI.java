package dravezo.tarski;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.PopupMenu;
import java.net.URL;

/**
 * Tab pane UI in which the close button shows a dirty or clean state.
 */
public class WinCloseTabPaneUI extends DravezoCloseTabPaneUI {

	/**
	 * These indexes refer to _fImageResources and the parallel _fImages array; the clean image
	 * must stay at 0 and the dirty image at 1.
	 */
	private final static int CLEAN_INDEX = 0;
	private final static int DIRTY_INDEX = 1;

	Image[] _fImages;
	URL[] _fImageResources = new URL[] {
			WinCloseTabPaneUI.class.getResource("images/WinCloseClean.gif"),
			WinCloseTabPaneUI.class.getResource("images/WinCloseDirty.gif") };

	public WinCloseTabPaneUI(PopupMenu popup) {
		super(popup);
		// All images are loaded fully up front, so painting never draws a partly loaded image.
		_fImages = loadImagesCompletely(_fImageResources);
	}

	/**
	 * Paint the close icon.
	 * 
	 * @param g
	 *            the graphics object to paint onto.
	 * @param dx
	 *            the screen x coord for the icon.
	 * @param dy
	 *            the screen y coord for the icon.
	 * @param isOver
	 *            true iff the mouse pointer is over the close button.
	 */
	protected void paintCloseIcon(Graphics g, int dx, int dy, boolean isOver) {
		// Only the selected tab shows the close button.
		if (getTabAtLocation(dx, dy) != tabPane.getSelectedIndex())
			return;

		paintActionButton(g, dx, dy, closeIndexStatus, isOver, closeB,
				closeImgB);
		// The dirty or clean image is drawn over the button one pixel lower, showing whether the
		// tab has unsaved changes.
		g.drawImage(isDirty(dx, dy) ? _fImages[DIRTY_INDEX]
				: _fImages[CLEAN_INDEX], dx, dy + 1, null);
	}
}
