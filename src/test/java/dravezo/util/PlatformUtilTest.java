package dravezo.util;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import org.junit.Assume;
import org.junit.Test;

import net.roydesign.event.ApplicationEvent;

/** Fonts, strings, platform answers, preferences and event-thread helpers of dravezo.util. */
public class PlatformUtilTest {

	@Test
	public void fontsAndFileText() throws Exception {
		Assume.assumeFalse(java.awt.Font.DIALOG.equals(Gestalt.FONT_STRING_NAME_LPL));
		assertEquals(-1, Gestalt.FontNewInstanceOP("Font-FOL", 0, 12).canDisplayUpTo(Gestalt.LOGIC_SYMBOLS));
		String s = "\u2200x \u00acCube(x)\f";
		assertEquals(s, Gestalt.StringNewInstance(Gestalt.StringGetBytesThrows(s)));
		assertFalse(Gestalt.DEBUGclass(Gestalt.class, "never"));
		System.setProperty("DEBUG." + Gestalt.class.getName() + ".on", "true");
		assertTrue(Gestalt.DEBUGclass(Gestalt.class, "on"));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void platformAnswers() {
		assertTrue(OPPlatformInfo.extendSelection(InputEvent.SHIFT_MASK | InputEvent.BUTTON1_MASK));
		assertFalse(OPPlatformInfo.extendSelection(InputEvent.BUTTON1_MASK));
		assertEquals("\u00e9", OPPlatformInfo.normalizeString("e\u0301"));
		assertNull(OPPlatformInfo.normalizeString(null));
		assertTrue(OPPlatformInfo.getContainingFolder().endsWith(File.separator));
	}

	@Test
	public void initialSaveDirectoryPersists() {
		String old = new DefaultPreferencesModel().initialSaveDirectory();
		new DefaultPreferencesModel().setInitialSaveDirectory("/tmp/worlds");
		assertEquals("/tmp/worlds", new DefaultPreferencesModel().initialSaveDirectory());
		new DefaultPreferencesModel().setInitialSaveDirectory(null);
		assertNull(new DefaultPreferencesModel().initialSaveDirectory());
		new DefaultPreferencesModel().setInitialSaveDirectory(old);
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

	@Test
	public void invokeAndWaitOnAndOffTheEventThread() throws Exception {
		final EventQueueInvokeAndWaitWrapper w = new EventQueueInvokeAndWaitWrapper();
		w.invokeAndWait(() -> w.setReturn(EventQueue.isDispatchThread()));
		assertEquals(Boolean.TRUE, w.getReturn());
		EventQueue.invokeAndWait(() -> w.invokeAndWait(() -> w.setReturn("direct")));
		assertEquals("direct", w.getReturn());
		try {
			w.invokeAndWait(() -> { throw new IllegalStateException("x"); });
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
	}
}
