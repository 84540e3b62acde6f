package dravezo.util;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Test;

import net.roydesign.event.ApplicationEvent;

/** The logic font and the opening of files named at start-up. */
public class PlatformUtilTest {

	@Test
	public void fontsAndFileText() throws Exception {
		Assume.assumeFalse(java.awt.Font.DIALOG.equals(Gestalt.FONT_STRING_NAME_LPL));
		assertEquals(-1, Gestalt.FontNewInstanceOP("Font-FOL", 0, 12).canDisplayUpTo(Gestalt.LOGIC_SYMBOLS));
		String s = "\u2200x \u00acCube(x)\f";
		assertEquals(s, Gestalt.StringNewInstance(Gestalt.StringGetBytesThrows(s)));
	}

	@Test
	public void openRequestsWaitUntilReady() throws Exception {
		final boolean[] ready = { false };
		final List<ActionEvent> got = new Vector<ActionEvent>();
		FilePathOpenHandler h = new FilePathOpenHandler(e -> {
			assertTrue(EventQueue.isDispatchThread());
			got.add(e);
		}, () -> ready[0]);
		h.openPath("a.wld");
		h.openPath("b.sen");
		Thread.sleep(300);
		assertTrue(got.isEmpty());
		ready[0] = true;
		for (int i = 0; i < 100 && got.size() < 2; i++)
			Thread.sleep(20);
		assertEquals(2, got.size());
		ApplicationEvent first = (ApplicationEvent) got.get(0);
		assertEquals(5, first.getType());
		assertEquals(new File("a.wld").getAbsoluteFile(), first.getFile());
		assertEquals("b.sen", ((ApplicationEvent) got.get(1)).getFile().getName());
	}
}
