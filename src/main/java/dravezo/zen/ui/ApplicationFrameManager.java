package dravezo.zen.ui;

import java.awt.Frame;

/**
 * Makes and keeps the document windows of an application for its ApplicationSkeleton.
 */
public interface ApplicationFrameManager {

	/** The window last active, or null when none is open. */
	Frame getCurrentFrame(ApplicationSkeleton appSkel);

	/** Makes a new window on the event thread and returns it. */
	Frame getNewFrame(ApplicationSkeleton appSkel, boolean initiallyVisible);

	/** Makes a new window later on the event thread. */
	void spawnNewFrame(ApplicationSkeleton appSkel, boolean initiallyVisible);

	/** Lets the user choose a file and opens it, in a new window when none is open. */
	void openFileChooser(ApplicationSkeleton appSkel);

	/** Asks every window about unsaved work; false when the user cancels the quit. */
	boolean doQuit(ApplicationSkeleton appSkel);
}
