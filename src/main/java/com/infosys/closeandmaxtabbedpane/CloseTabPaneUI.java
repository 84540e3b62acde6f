package com.infosys.closeandmaxtabbedpane;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane UI with a close mark in each tab (see newCloseRect and
 * paintCloseIcon); the mark of the selected tab lights up under the mouse and a
 * click on it closes the tab, through the pane's close listeners.
 */
public class CloseTabPaneUI extends BasicTabbedPaneUI
{
	/** Side of the close mark, and the width it adds to each tab. */
	protected static final int CLOSE_SIZE = 12, CLOSE_SPACE = 20;

	/** The tab under the mouse, -1 if none. */
	protected int overTabIndex = -1;
	/** 1 while the mouse is over the selected tab's close mark, else 0. */
	protected int closeIndexStatus;
	/** The tab strip; tabs wrap in rows here, so it never scrolls. */
	protected ScrollableTabSupport tabScroller;

	/**
	 * One entry per tab, filled as tabs are painted; empty before the first paint, so hit tests
	 * check both length and null.
	 */
	private Rectangle[] _fCloseRects = new Rectangle[0];
	private final MouseAdapter _fCloseMouse = new CloseMouseHandler();
	private ContainerListener _fContainerListener;

	public void installUI(JComponent c)
	{
		super.installUI(c);
		// Made after super.installUI, because its tabPanel field copies tabPane, which installUI
		// sets.
		tabScroller = new ScrollableTabSupport();
	}

	protected void installListeners()
	{
		super.installListeners();
		tabPane.addMouseListener(_fCloseMouse);
		tabPane.addMouseMotionListener(_fCloseMouse);
		// The same instance is kept so uninstallListeners removes exactly what was added.
		tabPane.addContainerListener(_fContainerListener = getContainerListener());
	}

	protected void uninstallListeners()
	{
		tabPane.removeMouseListener(_fCloseMouse);
		tabPane.removeMouseMotionListener(_fCloseMouse);
		tabPane.removeContainerListener(_fContainerListener);
		super.uninstallListeners();
	}

	/** The listener told of tabs added and removed. */
	protected ContainerListener getContainerListener()
	{
		return new ContainerHandler();
	}

	/** The tab at (x, y), -1 if none. */
	protected int getTabAtLocation(int x, int y)
	{
		return tabForCoordinate(tabPane, x, y);
	}

	/** The tab rectangles of the last layout. */
	protected Rectangle[] getRects()
	{
		return rects;
	}

	/** Sets overTabIndex and closeIndexStatus for the mouse at (x, y). */
	protected void updateOverTab(int x, int y)
	{
		overTabIndex = getTabAtLocation(x, y);
		// Only the selected tab's mark counts; a tab with no rectangle yet, or beyond the array,
		// gives 0.
		closeIndexStatus = (0 <= overTabIndex && overTabIndex == tabPane.getSelectedIndex()
			&& overTabIndex < _fCloseRects.length && null != _fCloseRects[overTabIndex]
			&& _fCloseRects[overTabIndex].contains(x, y)) ? 1 : 0;
	}

	/** The close mark's place in the tab tabRect: at its right end. */
	protected Rectangle newCloseRect(Rectangle tabRect)
	{
		// For a tab at x 100, width 80, height 24: the mark spans x 162 to 173, 6 pixels from the
		// right edge, and sits 6 pixels below the tab's top.
		return new Rectangle(tabRect.x + tabRect.width - CLOSE_SIZE - 6,
			tabRect.y + (tabRect.height - CLOSE_SIZE) / 2, CLOSE_SIZE, CLOSE_SIZE);
	}

	/** Paints the close mark, a cross, with its top left at (x, y). */
	protected void paintCloseIcon(Graphics g, int x, int y, boolean hovered)
	{
		g.setColor(hovered ? Color.red : Color.darkGray);
		// The cross runs from 2 to CLOSE_SIZE - 3, leaving a margin: for 12, from 2 to 9.
		g.drawLine(x + 2, y + 2, x + CLOSE_SIZE - 3, y + CLOSE_SIZE - 3);
		g.drawLine(x + CLOSE_SIZE - 3, y + 2, x + 2, y + CLOSE_SIZE - 3);
	}

	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
	{
		// Each tab grows by CLOSE_SPACE (20) to make room for the mark.
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + CLOSE_SPACE;
	}

	protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title,
			Icon icon, Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected)
	{
		super.layoutLabel(tabPlacement, metrics, tabIndex, title, icon, tabRect, iconRect, textRect, isSelected);
		// The superclass centres the label in the widened tab; moving it left by half the extra
		// width (10) centres it in the part left of the mark.
		textRect.x -= CLOSE_SPACE / 2;
		iconRect.x -= CLOSE_SPACE / 2;
	}

	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
			Rectangle iconRect, Rectangle textRect)
	{
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		// Remade when the tab count changes; the new array is empty, so tabs not yet painted in
		// this pass have no rectangle.
		if (_fCloseRects.length != tabPane.getTabCount())
			_fCloseRects = new Rectangle[tabPane.getTabCount()];
		// Rebuilt on every paint, so the hit area follows the current layout.
		Rectangle r = _fCloseRects[tabIndex] = newCloseRect(rects[tabIndex]);
		paintCloseIcon(g, r.x, r.y, tabIndex == overTabIndex && 1 == closeIndexStatus);
	}

	/** Clears the mouse state when tabs are added or removed. */
	protected class ContainerHandler implements ContainerListener
	{
		public void componentAdded(ContainerEvent e)
		{
			// Tab indexes shift when tabs come or go, so the old hover state could name the wrong
			// tab.
			overTabIndex = -1;
			closeIndexStatus = 0;
		}

		public void componentRemoved(ContainerEvent e)
		{
			componentAdded(e);
		}
	}

	/** The tab strip: the tab pane itself, in rows, so there is nothing to scroll. */
	public class ScrollableTabSupport
	{
		/** The component that receives the mouse events over the tabs. */
		public final Component tabPanel = tabPane;
		/** The visible part of the strip. */
		public final JViewport viewport = new JViewport();

		/** Does nothing: every tab is always in view. */
		public void setLeadingTabIndex(int tabPlacement, int index)
		{
		}
	}

	private class CloseMouseHandler extends MouseAdapter
	{
		public void mouseMoved(MouseEvent e)
		{
			int over = overTabIndex, status = closeIndexStatus;
			updateOverTab(e.getX(), e.getY());
			// Repaints only when the hover state changes, not on every move.
			if (over != overTabIndex || status != closeIndexStatus)
				tabPane.repaint();
		}

		public void mouseExited(MouseEvent e)
		{
			overTabIndex = -1;
			closeIndexStatus = 0;
			tabPane.repaint();
		}

		public void mouseReleased(MouseEvent e)
		{
			updateOverTab(e.getX(), e.getY());
			// The hit test is redone at release, so only the left button released over the
			// selected tab's mark closes it; the pane must be a CloseAndMaxTabbedPane.
			if (1 == closeIndexStatus && MouseEvent.BUTTON1 == e.getButton() && !e.isPopupTrigger())
				((CloseAndMaxTabbedPane) tabPane).fireCloseTabEvent(e);
		}
	}
}
