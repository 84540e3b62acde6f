package com.infosys.closeandmaxtabbedpane;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

/**
 * Close tab UI that can paint the close mark as a button: raised under the mouse.
 */
public class CloseTabPaneEnhancedUI extends CloseTabPaneUI
{
	/** Gives the close button's colours. */
	protected JButton closeB = new JButton();
	/** The close button's image, a cross. */
	protected BufferedImage closeImgB = new BufferedImage(CLOSE_SIZE, CLOSE_SIZE, BufferedImage.TYPE_INT_ARGB);

	public CloseTabPaneEnhancedUI()
	{
		// Draws the plain cross once into the CLOSE_SIZE square image at its top left; calling
		// super keeps the image a plain cross even if a subclass overrides paintCloseIcon.
		super.paintCloseIcon(closeImgB.getGraphics(), 0, 0, false);
	}

	/** This UI draws no maximise mark; the call is accepted and changes nothing. */
	public void setMaxIcon(boolean b)
	{
	}

	/** Paints button, raised when the mouse is over it, with image at (x, y). */
	protected void paintActionButton(Graphics g, int x, int y, int status, boolean isOver,
			JButton button, BufferedImage image)
	{
		if (isOver)
		{
			g.setColor(button.getBackground());
			// With CLOSE_SIZE 12 the raised box is 14 by 14, from x - 1, so it frames the image
			// drawn one pixel down.
			g.fill3DRect(x - 1, y, CLOSE_SIZE + 2, CLOSE_SIZE + 2, true);
		}
		g.drawImage(image, x, y + 1, null);
	}
}
