/*
 * Draws a close-button image on the selected tab and moves that tab's label text to the right to
 * make room for it. layoutLabel records the button's x position in pButtonX, and newCloseRect and
 * paintCloseIcon both read that value, so a tab's layout must run before its button is hit-tested
 * or painted. The painted image shows whether the tab is dirty, whether the close button is being
 * hovered, or otherwise the clean state.
 */
package dravezo.tarski;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.Icon;

/**
   close tab pane UI. displays an OS X specific
   image. 
*/
public class MacCloseTabPaneUI extends DravezoCloseTabPaneUI {
    /**
     * These indices select from _fImages, whose order follows _fImageResources.
     */
    private final static int CLOSE_INDEX = 0, CLEAN_INDEX = 1, DIRTY_INDEX = 2;
    
    Image[] _fImages;

    URL[] _fImageResources = {
      MacCloseTabPaneUI.class.getResource("images/MacClose.gif"),
      MacCloseTabPaneUI.class.getResource("images/MacClean.gif"),
      MacCloseTabPaneUI.class.getResource("images/MacDirty.gif"),
    };
    
    public MacCloseTabPaneUI(PopupMenu popup) { 
        super(popup); 
        // load the images.
        _fImages = loadImagesCompletely(_fImageResources); 
    }
    
    protected int pButtonX;

    protected void layoutLabel(int tabPlacement,
			       FontMetrics metrics, int tabIndex,
			       String title, Icon icon, Rectangle tabRect,
			       Rectangle iconRect, Rectangle textRect,
			       boolean isSelected ) {
	super.layoutLabel(tabPlacement, metrics, tabIndex,
			  title, icon, tabRect, iconRect, textRect,
			  isSelected);
	
	// put the close button where the text started and shift the text right
	pButtonX = textRect.x;
	// The button takes over the text's original start, and the text moves right by the
	// superclass's CLOSE_SPACE.
	textRect.x += CLOSE_SPACE;
    }

    protected Rectangle newCloseRect(Rectangle r) {
	super.newCloseRect(r);
	// The button rectangle is 15 pixels wide at the recorded x and is inset 2 pixels from the top
	// and bottom of r.
	return new Rectangle(pButtonX, r.y+2, 15, r.height - 4);
    }
    
    protected void paintCloseIcon(Graphics g, int x, int y, boolean hovered) {
	// return, if not in selected tab rect.
	if (getTabAtLocation(x, y) != tabPane.getSelectedIndex()) return;
	int i;
	// The dirty image takes precedence over the hover state. A closeIndexStatus of 1 selects the
	// close image, and anything else selects the clean image.
	if (isDirty(x,y)) i = DIRTY_INDEX;
	else if (closeIndexStatus == 1) i = CLOSE_INDEX;
	else i = CLEAN_INDEX;

	g.drawImage(_fImages[i], pButtonX, y + 1, null);
    }
}
