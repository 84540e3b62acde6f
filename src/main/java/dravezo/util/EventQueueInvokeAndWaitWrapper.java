package dravezo.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Runs a Runnable on the event thread and waits for it, keeping a value the Runnable hands back.
 */
public class EventQueueInvokeAndWaitWrapper {

	/**
	 * volatile because the value may be set on the event thread and read on the thread that
	 * waited.
	 */
	private volatile Object _fReturn;

	/**
	 * Runs r on the event thread and waits; runs it at once when called on the event thread.
	 * An exception thrown by r is thrown again here, wrapped in a RuntimeException.
	 */
	public void invokeAndWait(Runnable r) {
		// EventQueue.invokeAndWait throws an Error when called on the event thread, so r runs
		// directly here.
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(r);
		} catch (InterruptedException e) {
			// The interrupt flag is kept. r may not have finished, and no exception reaches the
			// caller.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/** Keeps the value for getReturn. */
	public void setReturn(Object value) {
		_fReturn = value;
	}

	/** The value last passed to setReturn. */
	public Object getReturn() {
		return _fReturn;
	}
}
