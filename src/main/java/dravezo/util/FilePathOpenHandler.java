package dravezo.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Timer;

import net.roydesign.event.ApplicationEvent;

/**
 * Turns file paths (command line, or the system's open-document requests) into open-document
 * ApplicationEvents, and hands them to a listener on the event thread once the application is
 * ready.
 */
public class FilePathOpenHandler implements ActionListener {

	/** Tells whether the application can take open-document events yet. */
	public interface AppReady {
		/** True once the application has finished starting. */
		boolean isAppReady();
	}

	private final ActionListener _fListener;
	private final AppReady _fAppReady;
	/**
	 * Vector is synchronized, so requests may be added while the timer drains the queue.
	 */
	private final Vector<ApplicationEvent> _fPending = new Vector<ApplicationEvent>();
	/**
	 * Ticks every 50 ms on the event thread until the application is ready.
	 */
	private final Timer _fTimer = new Timer(50, this);

	/** Events go to listener once appReady says the application is ready. */
	public FilePathOpenHandler(ActionListener listener, AppReady appReady) {
		_fListener = listener;
		_fAppReady = appReady;
	}

	/** Asks for the file at path to be opened. */
	public void openPath(String path) {
		openFile(new File(path));
	}

	/** Asks for file to be opened; requests are delivered in the order they were made. */
	public void openFile(File file) {
		// Stored as an absolute file, so the listener always gets a full path, whether it came
		// from a relative command-line argument or from the system.
		_fPending.addElement(new ApplicationEvent(this, ApplicationEvent.OPEN_DOCUMENT, file.getAbsoluteFile()));
		_fTimer.start();
	}

	/** Timer tick: delivers the waiting events when the application is ready. */
	public void actionPerformed(ActionEvent e) {
		// Not ready yet: the timer keeps running and the events wait.
		if (!_fAppReady.isAppReady())
			return;
		_fTimer.stop();
		// Taking from the front keeps the order of the requests. Events added during delivery are
		// delivered in this same pass.
		while (!_fPending.isEmpty())
			_fListener.actionPerformed(_fPending.remove(0));
	}
}
