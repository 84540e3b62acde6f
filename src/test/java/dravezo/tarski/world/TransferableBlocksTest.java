/*
 * Checks that TransferableBlocks keeps a snapshot of the blocks it is given: changes made to a
 * block after construction do not show in the transferred data, and each getTransferData call
 * hands out a separate copy.
 */
package dravezo.tarski.world;

import static org.junit.Assert.*;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

import org.junit.Test;

import dravezo.tarski.Block;

public class TransferableBlocksTest {

	/** The flavor PasteBlocksEdit asks for. */
	private static DataFlavor pasteFlavor() throws ClassNotFoundException {
		// A Vector representation class with the JVM-local object-reference MIME type, so the
		// transfer yields the Vector object itself.
		return new DataFlavor(Class.forName("java.util.Vector"), "application/x-java-jvm-local-objectref");
	}

	@Test
	public void roundTripGivesFreshCopiesOfTheSnapshot() throws Exception {
		Block a = new Block(3, Block.DODEC, 2, 5, "ab");
		Vector<Block> blocks = new Vector<Block>();
		blocks.add(a);
		TransferableBlocks t = new TransferableBlocks(blocks);
		// These changes come after construction, yet the transferred block still equals a
		// dodecahedron at x 2 labelled "ab".
		a.setX(7);
		a.removeAllLabels();

		assertTrue(t.isDataFlavorSupported(pasteFlavor()));
		Vector first = (Vector) t.getTransferData(pasteFlavor());
		Vector second = (Vector) t.getTransferData(pasteFlavor());
		assertEquals(1, first.size());
		assertTrue(new Block(3, Block.DODEC, 2, 5, "ab").equals((Block) first.get(0), true));
		assertNotSame(first.get(0), second.get(0));
		((Block) first.get(0)).removeAllLabels();
		// Clearing the first copy's labels leaves the second copy's two labels in place.
		assertEquals(2, ((Block) second.get(0)).getLabels().size());
	}
}
