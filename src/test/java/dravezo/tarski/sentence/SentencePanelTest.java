/*
 * Runs SentencePanel.main and checks the first frame it adds: its content pane holds two
 * components, the second a SentencePanel whose editor text comes back from getText.
 */
package dravezo.tarski.sentence;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SentencePanelTest {
	/** SentencePanel's own start shows a frame with two editors that take text. */
	@Test
	public void mainShowsTwoEditors() throws Exception {
		Set<Frame> before = new HashSet<Frame>(Arrays.asList(Frame.getFrames()));
		// Clears the static factory that another test class may have left set.
		SentenceController.sEditorFactory = null;
		SentencePanel.main(new String[0]);
		// An empty task sent through the event queue lets the work queued by main finish before
		// the frames are read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
		for (Frame f : Frame.getFrames()) {
			if (before.contains(f))
				continue;
			Container c = ((JFrame) f).getContentPane();
			assertEquals(2, c.getComponentCount());
			SentencePanel p = (SentencePanel) c.getComponent(1);
			p.getTextEditor().replaceSelection("Tet(a)");
			assertEquals("Tet(a)", p.getText());
			f.dispose();
			return;
		}
		throw new AssertionError("no frame");
	}
}
