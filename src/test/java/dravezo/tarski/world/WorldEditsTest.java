/*
 * Drives a world pane's edits through its canvas or its action commands, then checks the world and
 * the GL view and steps back and forth with UNDO_CMD and REDO_CMD. The edits are new blocks, size,
 * shape and label changes, cut, copy and paste, and drag moves. Each test gets a fresh pane from a
 * WorldController built on a frame that is never shown. tearDown stops the canvas animator before
 * disposing that frame.
 */
package dravezo.tarski.world;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dravezo.tarski.Block;
import dravezo.tarski.World;

/**
 * The undoable edits of a world pane, done through its canvas and undone through its undo manager.
 * Needs a display (the pane makes a GL drawable); it is never shown, so the GL never runs.
 */
public class WorldEditsTest {

	private JFrame frame;
	private WorldPanel panel;
	private TarskiCanvas canvas;
	private World world;

	@Before
	public void setUp() {
		frame = new JFrame();
		WorldController wc = new WorldController(null, frame, new WorldPreferencesModel(), e -> { }, null, null,
				new Dimension(400, 300));
		// The canvas and world that every test uses both come from this pane.
		panel = (WorldPanel) wc.newWorld(false);
		canvas = panel.getCanvas();
		world = canvas.getWorld();
	}

	@After
	public void tearDown() {
		// The animator is stopped while its canvas still belongs to the frame, before the frame is
		// disposed.
		canvas.stopAnimator();
		frame.dispose();
	}

	/**
	 * Runs a pane command such as UNDO_CMD by handing the pane an ActionEvent carrying that
	 * command string.
	 */
	private void command(String cmd) {
		panel.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd));
	}

	@Test
	public void newBlocksGoToFreeSquaresAndUndo() {
		canvas.newBlock();
		canvas.newBlock();
		// After two newBlock calls the test expects blocks at (0, 0) and (2, 0), the second a
		// small cube and the only one selected.
		Block second = world.getBlockByPosition(2, 0);
		assertEquals(2, world.size());
		assertNotNull(world.getBlockByPosition(0, 0));
		assertEquals(Block.SMALL, second.getSize());
		assertEquals(Block.CUBE, second.getShape());
		assertEquals(1, canvas.getSelectedElements().size());
		assertSame(second, canvas.getSelectedElements().get(0));
		// One undo removes only the second block, and redo puts back the same Block object, not a
		// copy.
		command("UNDO_CMD");
		assertEquals(1, world.size());
		assertNull(world.getBlockByPosition(2, 0));
		command("REDO_CMD");
		assertSame(second, world.getBlockByPosition(2, 0));
	}

	@Test
	public void sizeShapeAndLabelChangesUndoInTurn() {
		canvas.newBlock();
		Block b = world.getBlockByPosition(0, 0);
		canvas.setSelectionSize(Block.LARGE);
		canvas.setSelectionShape(Block.DODEC);
		canvas.setSelectionLabel("a");
		assertEquals(Block.LARGE, b.getSize());
		assertEquals(Block.DODEC, b.getShape());
		assertEquals("[a]", b.getLabels().toString());
		// The GL view holds its own Block, equal to b in every compared field but a different
		// object, so the test checks that this copy followed all three changes.
		Block shown = canvas.getGLWorld().getGLBlocks().get(0).getBlock();
		assertTrue(b.equals(shown, true));
		assertNotSame(b, shown);

		// Undos come back in reverse order: label, then shape, then size; the three redos restore
		// a large dodecahedron labelled a.
		command("UNDO_CMD");
		assertFalse(b.hasLabel("a"));
		command("UNDO_CMD");
		assertEquals(Block.CUBE, b.getShape());
		command("UNDO_CMD");
		assertEquals(Block.SMALL, b.getSize());
		command("REDO_CMD");
		command("REDO_CMD");
		command("REDO_CMD");
		assertTrue(new Block(Block.LARGE, Block.DODEC, 0, 0, "a").equals(b, true));
	}

	@Test
	public void aBlockWithoutAGLBlockChangesAloneAndAWorldBlockIsSelected() {
		canvas.newBlock();
		Block b = new Block(Block.SMALL, Block.CUBE, 3, 3, "");
		assertTrue(world.addBlock(b)); // straight into the world, so no GLBlock shows it yet
		// The shape change still reaches the world block at (3, 3), while the GL view keeps its
		// single GLBlock at (0, 0).
		assertTrue(canvas.getGLWorld().updateBlockShape(3, 3, Block.TET, false));
		assertEquals(Block.TET, b.getShape());
		assertEquals(1, canvas.getGLWorld().getGLBlocks().size());
		assertEquals(new Point(0, 0), canvas.getGLWorld().getGLBlocks().get(0).getPosition());
		// A GLWorld that is not yet initialized also reports success for a size change.
		assertTrue(new GLWorld(world).updateBlockSize(3, 3, Block.MEDIUM, false)); // before initialize

		canvas.deselectAll();
		Block first = world.getBlockByPosition(0, 0);
		// After deselectAll, selectBlock on a world block leaves exactly that block selected.
		assertTrue(canvas.getGLWorld().selectBlock(first));
		assertEquals(Arrays.asList(first), canvas.getSelectedElements());
	}

	@Test
	public void largeIsRefusedBesideABlockAndAnEmptySelectionIsAnError() {
		canvas.newBlock();
		// A small tetrahedron at (1, 1), diagonal to the block at (0, 0); making that block large
		// is then refused, and it stays small.
		assertNotNull(canvas.getGLWorld().addBlock(new Block(Block.SMALL, Block.TET, 1, 1, "")));
		canvas.setSelectionSize(Block.LARGE);
		assertEquals(Block.SMALL, world.getBlockByPosition(0, 0).getSize());
		canvas.deselectAll();
		// With nothing selected, setSelectionSize throws IllegalArgumentException instead of doing
		// nothing.
		try {
			canvas.setSelectionSize(Block.MEDIUM);
			fail("nothing selected");
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void cutUndoesAndPasteStripsLabelsInUse() throws Exception {
		canvas.newBlock();
		canvas.setSelectionLabel("a");
		Block b = world.getBlockByPosition(0, 0);
		// CUT_CMD empties the world, and UNDO_CMD brings back the same object at (0, 0).
		command("CUT_CMD");
		assertTrue(world.isEmpty());
		command("UNDO_CMD");
		assertSame(b, world.getBlockByPosition(0, 0));

		// The pasted cube lands at (0, 1) without label a, which b still carries; undo then
		// removes only the pasted block.
		command("COPY_CMD");
		command("PASTE_CMD");
		assertEquals(2, world.size());
		Block pasted = world.getBlockByPosition(0, 1);
		assertTrue(pasted.getLabels().isEmpty());
		assertEquals(Block.CUBE, pasted.getShape());
		command("UNDO_CMD");
		assertEquals(1, world.size());
		assertTrue(b.hasLabel("a"));
	}

	/** Stands for a dragged block: from where it sits to where it is dropped. */
	private static class Drop implements AbstractGhostBlock {
		private final Point _fFrom, _fTo;

		Drop(Point from, Point to) {
			_fFrom = from;
			_fTo = to;
		}
		/**
		 * getPosition is the square the block sits on, getBlockPositionOnBoard the square it is
		 * dropped on; the coordinate and paint methods do nothing.
		 */
		public Point getPosition() { return _fFrom; }
		public Point getBlockPositionOnBoard() { return _fTo; }
		public void setCoordinates(float x, float y, float z) { }
		public void translateCoordinates(float x, float y, float z) { }
		public void paint(boolean b, int i, boolean s, AnimationState as, TextureManager tm) { }
	}

	/**
	 * Builds a MoveBlocksEdit for one block dragged from (0, 0) to the given square, copying when
	 * copy is true, runs it, and fails the test unless the move succeeded.
	 */
	private MoveBlocksEdit drop(Point to, boolean copy) {
		Vector<AbstractGhostBlock> ghosts = new Vector<AbstractGhostBlock>();
		ghosts.add(new Drop(new Point(0, 0), to));
		MoveBlocksEdit edit = new MoveBlocksEdit(ghosts, canvas.getGLWorld(), copy, canvas, true);
		edit.doit();
		assertTrue(edit.moveSuccessful());
		return edit;
	}

	@Test
	public void movesCopiesAndDropsOffTheBoardUndo() {
		canvas.newBlock();
		Block b = world.getBlockByPosition(0, 0);
		// A move updates both the world and the GLBlock's position, and undo puts the same block
		// back at (0, 0).
		MoveBlocksEdit move = drop(new Point(5, 4), false);
		assertSame(b, world.getBlockByPosition(5, 4));
		assertEquals(new Point(5, 4), canvas.getGLWorld().getGLBlocks().get(0).getPosition());
		move.undo();
		assertSame(b, world.getBlockByPosition(0, 0));

		// A copy leaves the original at (0, 0) and adds a second cube at (3, 3).
		MoveBlocksEdit copy = drop(new Point(3, 3), true);
		assertEquals(2, world.size());
		assertEquals(Block.CUBE, world.getBlockByPosition(3, 3).getShape());
		assertSame(b, world.getBlockByPosition(0, 0));
		copy.undo();
		assertEquals(1, world.size());

		// Dropping on (8, 2) removes the block from the world; undo restores the same block.
		MoveBlocksEdit off = drop(new Point(8, 2), false);
		assertTrue(world.isEmpty());
		off.undo();
		assertSame(b, world.getBlockByPosition(0, 0));
	}

	@Test
	public void aMoveIntoTheSquareAnEarlierMoveLeftUndoesAlsoAfterRedo() {
		Block b = new Block(Block.SMALL, Block.TET, 1, 0, "b"), a = new Block(Block.SMALL, Block.CUBE, 0, 0, "a");
		canvas.getGLWorld().addBlock(b);
		canvas.getGLWorld().addBlock(a);
		Vector<AbstractGhostBlock> ghosts = new Vector<AbstractGhostBlock>();
		// b moves from (1, 0) to (2, 0) while a moves into the square b leaves, all in one edit.
		ghosts.add(new Drop(new Point(1, 0), new Point(2, 0)));
		ghosts.add(new Drop(new Point(0, 0), new Point(1, 0)));
		MoveBlocksEdit move = new MoveBlocksEdit(ghosts, canvas.getGLWorld(), false, canvas, true);
		move.doit();
		assertSame(a, world.getBlockByPosition(1, 0));
		assertSame(b, world.getBlockByPosition(2, 0));
		for (int i = 0; i < 2; i++) { // undo, then redo and undo
			// Undo must restore both squares, and must still do so after a redo.
			move.undo();
			assertSame(a, world.getBlockByPosition(0, 0));
			assertSame(b, world.getBlockByPosition(1, 0));
			move.redo();
		}
	}

	@Test
	public void toolBarFindsTheCombosOfItsPanelsAndReinitializes() {
		// A JPanel holding a combo box is registered as a control container; the bar then lists
		// the box, and reinitialize must run without throwing.
		TarskiCanvasToolBar bar = panel.getWorldController().getToolBar();
		JPanel combos = new JPanel();
		JComboBox<String> box = new JComboBox<String>();
		combos.add(box);
		bar.addActionControlContainer(combos);
		assertTrue(bar.getActionControlComponents().contains(box));
		bar.reinitialize();
	}
}
