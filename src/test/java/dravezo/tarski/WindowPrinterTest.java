package dravezo.tarski;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Print Window: the world image and the sentence images laid out on pages. */
public class WindowPrinterTest {

	private static BufferedImage filled(int w, int h, Color c) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return im;
	}

	/** Renders one page on white paper; null when the printer answers NO_SUCH_PAGE. */
	private static BufferedImage page(WindowPrinter p, int i) throws Exception {
		// The default PageFormat is Letter portrait with one-inch margins: 612 x 792 points, 468 x
		// 648 imageable.
		PageFormat pf = new PageFormat();
		BufferedImage im = filled((int) pf.getWidth(), (int) pf.getHeight(), Color.WHITE);
		Graphics2D g = im.createGraphics();
		int r = p.print(g, pf, i);
		g.dispose();
		return Printable.PAGE_EXISTS == r ? im : null;
	}

	private static boolean shows(BufferedImage im, Color c) {
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				if (im.getRGB(x, y) == c.getRGB()) return true;
		return false;
	}

	@Test
	public void worldAndSentencesOnPages() throws Exception {
		// Letter page: 468 x 648 points imageable, so 600-pixel-wide images scale by 0.78 and a
		// page holds under 831 image pixels: the world and the first sentence, then the second.
		WindowPrinter p = new WindowPrinter(filled(600, 400, Color.RED), new ArrayList<Image>(Arrays.asList(
				filled(600, 300, Color.GREEN), filled(600, 300, Color.BLUE))));
		// 468 / 600 = 0.78 and 648 / 0.78 ≈ 831: the world's 400 plus 300 makes 700 and fits, and
		// a further 300 makes 1000 and does not.
		BufferedImage first = page(p, 0), second = page(p, 1);
		assertTrue(shows(first, Color.RED) && shows(first, Color.GREEN));
		assertFalse(shows(first, Color.BLUE));
		assertTrue(shows(second, Color.BLUE));
		assertFalse(shows(second, Color.RED) || shows(second, Color.GREEN));
		assertNull(page(p, 2));
		// No world and no sentences print no page.
		assertNull(page(new WindowPrinter(null, new ArrayList<Image>()), 0));
	}

	@Test
	public void worldWithoutSentencesOnItsPage() throws Exception {
		WindowPrinter p = new WindowPrinter(filled(600, 400, Color.RED), new ArrayList<Image>());
		assertTrue(shows(page(p, 0), Color.RED));
		assertNull(page(p, 1));
	}

	@Test(timeout = 10000)
	public void sentenceTallerThanThePageOnAPageOfItsOwn() throws Exception {
		WindowPrinter p = new WindowPrinter(filled(600, 400, Color.RED), new ArrayList<Image>(Arrays.asList(
				filled(600, 1000, Color.GREEN), filled(600, 300, Color.BLUE))));
		// 1000 pixels scale to 780 points, over 648, yet the sentence takes page 1 alone, after
		// the world on page 0.
		assertTrue(shows(page(p, 1), Color.GREEN));
		assertTrue(shows(page(p, 2), Color.BLUE));
		assertNull(page(p, 3));
	}
}
