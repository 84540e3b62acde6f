/*
 * Shows one fixed image on a Swing panel sized to the image, and prints that same image as a
 * single page.
 */
package dravezo.tarski.world;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

public class ImagePanel
    extends JPanel
    implements Printable {

  private static final long serialVersionUID = 1L;

  Image _fImage;
  
  public ImagePanel(Image image) {
    _fImage = image;
    setSize(_fImage.getWidth(null), _fImage.getHeight(null));
  }
  
  public void paint(Graphics g) {
    g.drawImage(_fImage, 0, 0, _fImage.getWidth(null), _fImage.getHeight(null), null);
  }

  /**
   * Only page 0 exists; the image is drawn in the page's imageable area,
   * scaled down to its width when it is wider.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageNo) {
    switch (pageNo) {
      case 0:
        ((Graphics2D) g).translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        // Scale is never above 1. For example, an imageable width of 468 and an image 936 wide
        // give 0.5; a narrower image prints at full size.
        double scale = Math.min(1, pageFormat.getImageableWidth() / _fImage.getWidth(null));
        ((Graphics2D) g).scale(scale, scale);
        paint(g);
        return Printable.PAGE_EXISTS;
      default:
        return Printable.NO_SUCH_PAGE;
    }
  }

}
