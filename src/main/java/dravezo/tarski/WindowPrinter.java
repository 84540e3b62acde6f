package dravezo.tarski;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class WindowPrinter extends JPanel implements Printable {

    private static final long serialVersionUID = 1L;
    
    Image _fWorldImage; // Printed at the top of the first page, may be null.
    
    ArrayList<Image> _fSentencesImages;
    
    /**
     * The offset is in unscaled image pixels, because the page scale is applied to the Graphics
     * before painting.
     */
    int curVerticalPaintOffset ; // The print routine needs sizes that cannot be derived from the Graphics,
                                 // so we internally keep the current Y-point we've painted to.
    
    private class PageData {  // A small structure holding data for a single page
        public int firstSent;
        public int lastSent;
        public PageData() {}
    }
    
    /**
     * Filled once on the first print call and reused for every later pageIndex.
     */
    private ArrayList<PageData> pages; // Calculating which elements should be on which page is expensive.
                                       // We always hold on to the list if we've computed them.
    
    // Have we already went through the list of images and assigned them to pages.
    boolean firstPageWasRequested;
    
    public WindowPrinter(Image im, ArrayList<Image> sentenceImages) {
        _fWorldImage = im;
        _fSentencesImages = sentenceImages;
        
        curVerticalPaintOffset = 0;
        pages = new ArrayList<PageData>();
        firstPageWasRequested = false;
    }
    
    // paintWorld & paintSentence correctly handle the updating of curVerticalPaintOffset

    public void paintWorld(Graphics g) {
        if ( null == _fWorldImage ) {
            return;
        }
        g.drawImage(_fWorldImage, 0, 0, _fWorldImage.getWidth(null), _fWorldImage.getHeight(null), null);
        curVerticalPaintOffset = _fWorldImage.getHeight(null);
    }
    
    public void paintSentence(Graphics g, int i) {
        Image curSentIm = _fSentencesImages.get(i);

        g.drawImage(curSentIm, 0, curVerticalPaintOffset, curSentIm.getWidth(null), curSentIm.getHeight(null), null);
        curVerticalPaintOffset = curVerticalPaintOffset + curSentIm.getHeight(null);
    }
    
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        
        double scaleMultiplier;
        
        // Scale everything to fit the page width
        if ( null != _fWorldImage ) {
            // Scales to the page width. For example, a 468-point imageable width and a 936-pixel
            // image give 0.5; the first sentence image sets the scale when there is no world
            // image.
            scaleMultiplier = pageFormat.getImageableWidth() / _fWorldImage.getWidth(null);
        } else if ( 0 < _fSentencesImages.size() ) {
            scaleMultiplier = pageFormat.getImageableWidth() / _fSentencesImages.get(0).getWidth(null);
        } else {
            return NO_SUCH_PAGE; // If both the world and sentences are empty, there is nothing to print!
        }
        
        
        // Pagination runs only once, so images changed after the first print call are not
        // paginated again.
        if ( ! firstPageWasRequested ) {
            firstPageWasRequested = true;
            // Assign pages
            
            if ( null != _fWorldImage ) {
                // The first page starts below the world image.
                curVerticalPaintOffset = _fWorldImage.getHeight(null);
            } else {
                curVerticalPaintOffset = 0;
            }
            
            // A world image with no sentences still gets its page.
            for (int i = 0; i < _fSentencesImages.size() || pages.isEmpty(); ) {
                PageData pd = new PageData();
                pd.firstSent = i;
                
                // The page height is converted to image pixels: 648 points at scale 0.5 allow
                // under 1296 pixels. The comparison is strict, so an exact fit moves to the next
                // page; a page that holds nothing yet takes the next image even if it is taller.
                while ( i < _fSentencesImages.size() && ( 0 == curVerticalPaintOffset ||
                ( curVerticalPaintOffset + 
                _fSentencesImages.get(i).getHeight(null) < pageFormat.getImageableHeight() / scaleMultiplier ) ) )
                {
                    curVerticalPaintOffset += _fSentencesImages.get(i).getHeight(null);
                    i++;
                } 
                
                pd.lastSent = i - 1;
                pages.add(pd);
                // Every page after the first starts at the top.
                curVerticalPaintOffset = 0;
            }
        }
        
        if( pageIndex >= pages.size() ) {
            return NO_SUCH_PAGE;
        }
        
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pageFormat.getImageableX(),
                     pageFormat.getImageableY());
        
        // Scale everything up or down to fit the page
        g2.scale(scaleMultiplier, scaleMultiplier);
        
        // The world image appears only on page 0; other pages reset the offset so sentences start
        // at the top.
        if ( 0 == pageIndex  && null != _fWorldImage ) {
            paintWorld(g2);
        } else {
            curVerticalPaintOffset = 0;
        }
                
        int sent = pages.get(pageIndex).firstSent;
        // An empty range, where lastSent is below firstSent, paints nothing.
        while ( sent <= pages.get(pageIndex).lastSent ) {
            paintSentence(g2, sent);
            sent++;
        }
        return Printable.PAGE_EXISTS;
        
    }
    
}
