package dravezo.tarski.world;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Reads an image into texture data: 128 by 128 pixels, RGB or RGBA bytes, bottom row first.
 */
public class ImageLoader {

	/** the side of the square texture, in pixels */
	public static final int SIDE = 128;

	/** the texture data of the last image read, or null */
	public ByteBuffer data;

	private final JFrame _fFrame;

	/**
	 * @param frame - the frame that shows the textures, or null
	 */
	public ImageLoader(JFrame frame) {
		_fFrame = frame;
	}

	/**
	 * Reads the image at source, scales it to 128 by 128 and packs it into data.
	 * @param source - where the image is
	 * @param alphaChannel - true for 4 bytes a pixel (RGBA), false for 3 (RGB)
	 * @throws IOException if the image is missing or cannot be read
	 */
	public void generateTextureInfo(URL source, boolean alphaChannel) throws IOException {
		if (null == source) {
			throw new IOException("no image");
		}
		BufferedImage image = ImageIO.read(source);
		// ImageIO gives null when no reader decodes the image.
		if (null == image) {
			throw new IOException("unknown image format: " + source);
		}
		// An ARGB target keeps alpha, and any source is stretched to 128 by 128, whatever its
		// aspect ratio.
		BufferedImage scaled = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, SIDE, SIDE, _fFrame);
		g.dispose();
		int bytes = alphaChannel ? 4 : 3;
		// A direct buffer in native order can be handed to GL; RGBA needs 128 × 128 × 4 = 65536
		// bytes, RGB 49152.
		ByteBuffer buffer = ByteBuffer.allocateDirect(SIDE * SIDE * bytes).order(ByteOrder.nativeOrder());
		// Rows go bottom first because GL textures start from the bottom row.
		for (int y = SIDE - 1; y >= 0; y--) {
			for (int x = 0; x < SIDE; x++) {
				int argb = scaled.getRGB(x, y);
				buffer.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb);
				if (alphaChannel) {
					buffer.put((byte) (argb >>> 24));
				}
			}
		}
		// Resets the position to 0 so readers see the whole buffer.
		buffer.rewind();
		data = buffer;
	}

	/**
	 * Drops the texture data.
	 */
	public void clear() {
		data = null;
	}
}
