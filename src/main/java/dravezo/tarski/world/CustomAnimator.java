/*
 * Runs display() on a GL drawable repeatedly from its own thread for a TarskiCanvas. start()
 * launches the thread once. run() waits on the canvas's readiness lock until the canvas reports
 * its animator ready, claims the drawable's rendering thread, then displays in bursts while the
 * canvas has something to do, waiting on this object's monitor between bursts. wakeUp(), resume()
 * and requestStop() notify that monitor to end the wait. stop() requests a stop and blocks until
 * run() clears the thread field and calls notifyAll().
 */
package dravezo.tarski.world;

import java.awt.Component;
import java.util.Vector;

import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLException;

import dravezo.util.Gestalt;

	public
class CustomAnimator
	implements Runnable
{
	/**
	 * Each flag is read from Gestalt once, when the class loads, and turns on one kind of
	 * diagnostic output on System.err.
	 */
	private static	final	boolean	_DEBUGGING_ = Gestalt.DEBUGclass (CustomAnimator.class);
	private	int	_DEBUG_count;
	private static	final	boolean	_DEBUGGING_RENDERING_	= Gestalt.DEBUGclass (CustomAnimator.class, "rendering");
	private static	final	boolean	_DEBUGGING_DISPLAY_	= Gestalt.DEBUGclass (CustomAnimator.class, "display");
	private static	final	boolean	_DEBUGGING_RUNNING_	= Gestalt.DEBUGclass (CustomAnimator.class, "running");
	private static	final	boolean	_DEBUGGING_WAKEUP_	= Gestalt.DEBUGclass (CustomAnimator.class, "wakeup");
	private static	final	boolean	_DEBUGGING_NO_SUSPEND_	= Gestalt.DEBUGclass (CustomAnimator.class, "NO_SUSPEND");

	/**
	 * Time limits: 300000 ms (5 minutes) to keep retrying setRenderingThread, 30000 ms of
	 * back-to-back display calls before the loop pauses, and a 50 ms pause between bursts while
	 * work remains.
	 */
	private	static	long	MILLIS_MAX_TO_SET_RENDERING_THREAD	= 5 * 60 * 1000,
				MILLIS_MAX_TO_DISPLAY_UNINTERRUPTED	= 30 * 1000,
				MILLIS_BETWEEN_DISPLAY_UNINTERRUPTED	= 50;
	private GLDrawable _fGLCanvas;
	/**
	 * _fWakeUpPending records a wakeUp() that arrived while run() was busy, so the next idle wait
	 * is skipped and the request is not lost.
	 */
	private	boolean	_fThreadStartedHere,	_fRunAlreadyInvoked, _fCanvasRenderingThreadSet,
		_fStopRequested, _fSuspended, _fWakeUpPending;
	private	Thread	_fThread;
	private	TarskiCanvas	_fCanvas;
	private	WorldPanel	_fContainingPanel;
	private	String	debugCanvasName;

    public CustomAnimator(GLDrawable canvas, TarskiCanvas tarskiCanvas) {
        _fGLCanvas = canvas;
        
        
        _fCanvas = tarskiCanvas;
        _fContainingPanel = _fCanvas.getContainingPanel();
        // The thread is created but not started here; run() refuses to work on any other thread.
        _fThread = new Thread (this);
        debugCanvasName = _fContainingPanel.getName();
        
        
        if (_DEBUGGING_RUNNING_)
        {
		// In running-debug mode each instance joins a shared list, so that toString() can print
		// every animator.
		synchronized (debugAnimatorsList)
		{	debugAnimatorsList.addElement (this);
		}
		System.err.println(this + ".<init>");
        }
    }

	public synchronized boolean isStarted()
	{	return _fThreadStartedHere;
	}
	/**	Starts the animator thread; calls after the first one do nothing.
	**/
	public synchronized void start()
	{	if (_DEBUGGING_RUNNING_)
		{	new Throwable (this + ".start() " + _DEBUG_count).printStackTrace (System.err);
		}
		if (_DEBUGGING_ && _fThreadStartedHere)
		{
			new Throwable ("ALREADY started CustomAnimator" + _DEBUG_count).printStackTrace (System.err);
			System.err.flush();
		}
		if (! _fThreadStartedHere)
		{
			if (_DEBUGGING_)
			{
				if (1 < ++_DEBUG_count)
				{	new Throwable ("about to start CustomAnimator" + _DEBUG_count).printStackTrace (System.err);
				}
				else
				{	System.err.println ("about to start CustomAnimator" + _DEBUG_count);
				}
				System.err.flush();
			}
			_fThreadStartedHere = true;
			_fThread.start();
		}
	}
	public void resume()
	{	if (_DEBUGGING_RUNNING_)
		{	System.err.println(this + ".resume()");
		}
		// The lock and notify are taken only when suspended; they wake run() from its indefinite
		// wait.
		if (_fSuspended)
			synchronized (this)
			{	_fSuspended = false;
				notify();
			}
	}
	public void suspend()
	{	if (_DEBUGGING_RUNNING_)
		{	System.err.println(this + ".suspend()");
		}
		// Only the flag is set; run() sees it at its next display-loop check and then waits until
		// resume(). When the NO_SUSPEND debug flag is on, this does nothing.
		if (! _DEBUGGING_NO_SUSPEND_)	_fSuspended = true;
	}
	public void requestStop()
	{	synchronized (this)
		{	if (_DEBUGGING_RUNNING_)
			{	System.err.println (this + ".requestStop()");
			}
			_fStopRequested = true;
			// Wakes run() if it is idle on this monitor. The notify on the readiness lock below
			// wakes it if it is still waiting for readiness, so it can see the stop flag.
			notify();
		}
		Object	readinessLock	= _fCanvas.getAnimatorReadinessLock();
		synchronized (readinessLock)
		{	readinessLock.notifyAll();
		}
	}
	/**	Requests a stop and, if the thread was started, waits for run() to end.
		@see requestStop()
	**/
	public synchronized void stop()
	{	requestStop();
		// wait() releases this monitor so that run() can reach its own synchronized blocks. run()
		// then sets _fThread to null and calls notifyAll(). If start() was never called, this
		// returns without waiting.
		if (_fThreadStartedHere)
		{	while (null != _fThread)
			{	try
				{	wait();
				}
				catch (InterruptedException ie)	// wait for run() to end
				{	ie.printStackTrace (System.err);
			}	}
		}
		if (_DEBUGGING_RUNNING_)
		{	System.err.println (this + ".stop() stopped");
		}
	}


    public void run() {
        // run() is public through Runnable. It works only after start(), only once, and only on
        // _fThread.
        synchronized (this)					// only 1 run() thread
		{ if (! _fThreadStartedHere || _fRunAlreadyInvoked ||	Thread.currentThread() != _fThread)
			return;
		  _fRunAlreadyInvoked = true;
		}

	if (_DEBUGGING_RUNNING_)
	{	System.err.println (this + ".run() begin");
	}
	if (_DEBUGGING_)
	{	new Throwable ("RUNNING CustomAnimator" + _DEBUG_count).printStackTrace (System.err);
		System.err.flush();
	}

	//	wait until the canvas reports the GL Animator ready, or a stop is requested
	Object	readinessLock	= _fCanvas.getAnimatorReadinessLock();
	synchronized (readinessLock)
	{
 	 // The loop re-checks after each wake, because the readiness lock may be notified before the
 	 // canvas is ready.
 	 while (! _fStopRequested && ! _fCanvas.isAnimatorReady())
	 {
		try
		{
			if (_DEBUGGING_RUNNING_)
			{	System.err.println (this + ".run() waiting on Animator Readiness");
		    }
		    readinessLock.wait();
		}
		catch (InterruptedException eInt)
		{	eInt.printStackTrace (System.err);
		}
	 }
	}

	long	timeMillisStarted;

//	try to set the rendering thread, for a limited time
	timeMillisStarted = System.currentTimeMillis();
	// Retries until the rendering thread is set, a stop is requested or 300000 ms pass. A
	// GLException ends the attempts. If the thread is never set, the main loop below is skipped
	// entirely.
	while (! _fCanvasRenderingThreadSet && ! _fStopRequested &&
		System.currentTimeMillis() - timeMillisStarted < MILLIS_MAX_TO_SET_RENDERING_THREAD)
	{   
	try
	   {
	    	if (_DEBUGGING_RENDERING_)
		{	System.err.println ("CustomAnimator.run() ABOUT TO call setRenderingThread" + _DEBUG_count);
			System.err.flush();
		}
		if (_DEBUGGING_RUNNING_)
		{	System.err.println (this + ".run() setting RenderingThread");
		}
		
		_fGLCanvas.setRenderingThread (_fThread);
		
		_fCanvasRenderingThreadSet = true;
		if (_DEBUGGING_RENDERING_)
		{	System.err.println ("CustomAnimator.run() RETURNED from setRenderingThread" + _DEBUG_count);
			System.err.flush();
		}
	   }
	   catch (GLException eGL)
	   {	eGL.printStackTrace (System.err);
		break;	// give up
	   }
	}

	boolean	somethingToDo	= false,
		didSomething		= false;

//	loop until a stop is requested
	while (_fCanvasRenderingThreadSet && ! _fStopRequested)
	{
		didSomething = false;
		
	    timeMillisStarted = System.currentTimeMillis();
	    // display while there is something to do, not suspended, and not for too long
	    while (! _fStopRequested &&
		   (somethingToDo = _fCanvas.somethingToDo()) &&
		   ! _fSuspended &&
		   System.currentTimeMillis() - timeMillisStarted < MILLIS_MAX_TO_DISPLAY_UNINTERRUPTED
		)
	    {
	    if (_DEBUGGING_DISPLAY_)
	    {	System.err.println (this + ".run() ABOUT TO call display" + _DEBUG_count);
	    }
		
		_fGLCanvas.display();

		didSomething = true;
	    if (_DEBUGGING_DISPLAY_)
	    {	System.err.println (this + ".run() RETURNED from display" + _DEBUG_count);
	    }
   	}	// while something to render


	if (_DEBUGGING_RUNNING_)
	{	new Throwable ((this + ".run(): going to wait,"
					+ " did/todo=" + didSomething + "/" + somethingToDo
					+ "; rendering=" + _fGLCanvas.getRenderingThread()
				)).printStackTrace (System.err);
	 }
	if (_fGLCanvas instanceof Component)
		((Component) _fGLCanvas).isShowing();

//	wait for something to do, but not if stop() intervened
		synchronized (this)
		{	if (! _fStopRequested)
			{
			  try
			  {
				// wait briefly if there is more to do and not suspended...
				if (somethingToDo && ! _fSuspended)
				{	wait (MILLIS_BETWEEN_DISPLAY_UNINTERRUPTED);
				}
				//... but indefinitely otherwise, unless a wakeUp came since the loop last looked
				else if (! _fWakeUpPending)	wait();
				_fWakeUpPending = false;
			  }
		  	  catch (InterruptedException eInt)
		   	  {	eInt.printStackTrace (System.err);
			  }
			}
		}
	}	// while not stopped


		// A null _fThread ends the wait loop in stop() and makes later wakeUp() calls return
		// early.
		_fThread = null;

		// Releases the drawable's rendering thread, but only if this animator claimed it.
		if (_fCanvasRenderingThreadSet)
		{
		try
		{
	 	//	release the rendering thread
			_fGLCanvas.setRenderingThread (null);
			_fCanvasRenderingThreadSet = false;
		}
		catch (GLException eGL)
		{	eGL.printStackTrace (System.err);
		}
	}

	// notifyAll() reaches stop() even if other threads are also waiting on this monitor.
	synchronized (this)
	{	notifyAll();	// let waiting stop() know the deed is done
	}

	if (_DEBUGGING_RUNNING_)
	{	System.err.println (this + ".run() end");
		synchronized (debugAnimatorsList)
		{
		}
	}
    }


    public void wakeUp() {
        // Ignored before run() begins, after a stop is requested, or once run() has finished.
        if (!_fRunAlreadyInvoked || _fStopRequested || (null == _fThread))
	  {
	  	return;
	  }
	if (_DEBUGGING_WAKEUP_)
	{	(new Throwable (this + ".wakeUp()")).printStackTrace (System.err);
	}
	synchronized (this)
	{	_fWakeUpPending = true;
		notify();
	}
    }

	private static	Vector	debugAnimatorsList	= new java.util.Vector();

	/**
	 * Starting the backwards search just past '@' drops the package:
	 * "dravezo.tarski.world.CustomAnimator@1a2b" becomes "CustomAnimator@1a2b". This method casts
	 * the drawable to Component.
	 */
	private String	debugInstanceToString()
	{	String	def	= super.toString();
		return	(def.substring (1 + def.lastIndexOf ('.', 1 + def.indexOf ('@')))
			+ "[start/run/susp/stop="
				+ _fThreadStartedHere + "/" + _fRunAlreadyInvoked + "/" + _fSuspended + "/" + _fStopRequested
				+ "\n glCanvas=" + debugCanvasName + ".isShow/isValid=" + ((Component)_fGLCanvas).isShowing() +"/"+ ((Component)_fGLCanvas).isValid()
				+ "\n WorldPanel.isShow/isValid=" +_fContainingPanel.isShowing() + "/"+_fContainingPanel.isValid() + " [" + _fContainingPanel
				+ "]"
				+ "\n thread=" + _fThread + "/" + Thread.currentThread() + "]"
			);
	}

	/**
	 * Outside running-debug mode this returns only this instance's summary. In that mode it lists
	 * every registered animator and marks this one with "* ".
	 */
	public String toString()
	{	if (! _DEBUGGING_RUNNING_)	return debugInstanceToString();

		synchronized (debugAnimatorsList)
		{	StringBuffer	buf	= new StringBuffer();

			int                     count = debugAnimatorsList.size();
			CustomAnimator	curAnim;
		   for (int i = 0; i < count; ++i)
		   {    curAnim = (CustomAnimator) debugAnimatorsList.elementAt (i);

			buf.append (((this == curAnim)? "* " : "")
				+ curAnim.debugInstanceToString() + '\n');

	   	}

		return	buf.toString();
    }
	}
}
