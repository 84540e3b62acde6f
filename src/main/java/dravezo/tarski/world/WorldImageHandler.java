package dravezo.tarski.world;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

// Receives the image rendered by a TarskiCanvas; once it is available
// (see ready()), it can be saved to a file or sent to the printer.

public class WorldImageHandler implements ImageObserver {

    // Written on the rendering thread and polled through ready() on another.
    volatile BufferedImage _fImage;

    public WorldImageHandler(TarskiCanvas canvas) {
        this(canvas, null);
	}
    public WorldImageHandler(TarskiCanvas canvas, ImageObserver io) {
        // The canvas is asked to deliver its image to the given observer, or to this handler when
        // none is given; with another observer _fImage is never set and ready() stays false.
        canvas.sendImage(null==io ? this : io);
	}
    /** @return false if no file was written: no writer for the format, or the write failed. */
    public boolean saveAs(File file, String format) {
        try {
            // With no image yet, ImageIO rejects the null image.
            return ImageIO.write(_fImage, format, file);
        } catch(IOException e) { return false; }
    }
    public boolean ready() { return null != _fImage; }
    public void print() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(getImagePanel());
        if (printJob.printDialog())
        try {
            printJob.print();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public boolean imageUpdate(Image i, int flags, int x, int y, int width, int height) {
        // Assumes the canvas delivers a BufferedImage; returning true keeps the handler registered
        // for later updates.
        _fImage = (BufferedImage)i;
        return true;
    }

    public ImagePanel getImagePanel(){
        return new ImagePanel(_fImage);
    }

    public Image getImage() { return _fImage; }
}
