package dravezo.tarski;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;

/**
 * The application started as Tarski.main starts it, for the tests that drive its window (needs a
 * display); as a class rule it starts without files before the tests and stops after them.
 */
public class StartedApplication extends ExternalResource {

	/**
	 * Frames that existed before start; stop disposes only the others.
	 */
	private List<Frame> _fBefore;

	/** The window that the start opened. */
	public TarskiWindow window;

	/** Starts the application with these files on its command line; returns its window. */
	public TarskiWindow start(String... files) {
		_fBefore = Arrays.asList(Frame.getFrames());
		Tarski.main(files);
		// The new TarskiWindow is the one absent from the snapshot.
		for (Frame f : Frame.getFrames())
			if (f instanceof TarskiWindow && !_fBefore.contains(f))
				window = (TarskiWindow) f;
		return window;
	}

	/** Closes the frames opened since the start, without ending the process. */
	public void stop() {
		window.getWindowManager().setIndependentMenu(true); // else closing the last window exits
		// The window manager is a key dispatcher of the focus manager, and disposing the frames
		// does not remove it.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(window.getWindowManager());
		for (Frame f : Frame.getFrames())
			if (!_fBefore.contains(f))
				f.dispose();
	}

	@Override
	protected void before() {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	/** The first component under c, c included, that p accepts, or null. */
	public static Component find(Component c, Predicate<Component> p) {
		// Depth first, parent before children, in component order.
		if (p.test(c))
			return c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				Component r = find(k, p);
				if (null != r)
					return r;
			}
		return null;
	}
}
