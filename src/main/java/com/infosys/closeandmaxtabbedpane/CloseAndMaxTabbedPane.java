package com.infosys.closeandmaxtabbedpane;

import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs carry a close mark (drawn by a CloseTabPaneUI); a click
 * on the mark is passed to the close listeners.
 */
public class CloseAndMaxTabbedPane extends JTabbedPane
{
	private static final long serialVersionUID = 1L;

	private CloseTabPaneUI _fCloseUI;

	/** A pane drawn by ui, which it keeps across updateUI. */
	public CloseAndMaxTabbedPane(CloseTabPaneUI ui)
	{
		_fCloseUI = ui;
		// Replaces the UI installed during the superclass constructor.
		setUI(ui);
	}

	/** Only the call from JTabbedPane's constructor installs the look and feel's UI. */
	public void updateUI()
	{
		// JTabbedPane's constructor calls updateUI before _fCloseUI is assigned, so the look and
		// feel's UI is installed once; later look-and-feel changes keep the close UI.
		if (null == _fCloseUI)
			super.updateUI();
	}

	/** l is told when a tab's close mark is clicked. */
	public void addCloseListener(CloseListener l)
	{
		listenerList.add(CloseListener.class, l);
	}

	/** The index of the tab under the mouse, -1 if none. */
	public int getOverTabIndex()
	{
		// ui given to the constructor must not be null, or this throws NullPointerException.
		return _fCloseUI.overTabIndex;
	}

	/** Tells the close listeners of the click e. */
	protected void fireCloseTabEvent(MouseEvent e)
	{
		for (CloseListener l : listenerList.getListeners(CloseListener.class))
			l.closeOperation(e);
	}
}
