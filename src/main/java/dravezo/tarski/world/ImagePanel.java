package dravezo.tarski.world;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

/**
 * Shows one fixed image at its natural size and prints it as a single page.
 */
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
   * Only page 0 exists, and it is drawn in the same way as on screen.
   */
  public int print(Graphics g, PageFormat ignored, int pageNo) {
    switch (pageNo) {
      case 0:
        paint(g);
        return Printable.PAGE_EXISTS;
      default:
        return Printable.NO_SUCH_PAGE;
    }
  }

}
