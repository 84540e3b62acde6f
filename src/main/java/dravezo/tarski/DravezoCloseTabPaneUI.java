/*
 * A Swing tab-pane look for Tarski's tabs that paints each tab in that tab's own background
 * colour, asks a tab's TarskiTabbable component whether it is dirty, and shows the AWT popup menu
 * passed to the constructor when the popup gesture lands on the selected tab. The constructor
 * stores the popup. installUI then adds it to the pane and attaches PopupListener to the tab
 * strip. MyContainerHandler, supplied through getContainerListener, scrolls the strip after each
 * tab is added so the selected tab stays in view.
 */
package dravezo.tarski;

import com.infosys.closeandmaxtabbedpane.CloseTabPaneEnhancedUI;
import com.infosys.closeandmaxtabbedpane.CloseTabPaneUI;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import dravezo.util.Gestalt;

public class DravezoCloseTabPaneUI extends CloseTabPaneEnhancedUI {

    // ********** STATICS **********
    static final boolean _DEBUGGING_ = Gestalt.DEBUGclass( DravezoCloseTabPaneUI.class );

    // ********** FIELDS **********
    PopupMenu _fPopup;

    // ********** METHODS **********
    public DravezoCloseTabPaneUI ( PopupMenu popup )
    {
	super();
	setMaxIcon( false );
	_fPopup = popup;
    }

    /**
     * Returns null for a null array; otherwise gives one Image per URL, in the same order. Each is
     * loaded through ImageIcon, which waits for the image data before returning.
     */
    public Image[] loadImagesCompletely( URL[] resources )
    {
	if ( null == resources )
	{
	    return null;
	}
	else
	{
	    Image[] images = new Image[ resources.length ];
	    for ( int i=0; i<resources.length; i++ )
	    {
		images[i] = new ImageIcon( resources[i] ).getImage();
	    }
	    return images;
	}
    }
    
    /**
     * Fills the full tab rectangle whether or not the tab is selected, so only the per-tab colour
     * tells tabs apart here.
     */
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        // Fill the whole tab with its own background colour.
        g.setColor(tabPane.getBackgroundAt(tabIndex));
        g.fillRect(x, y, w, h);
    }

    /**
     * Maps the point to a tab index and asks that tab's component. Every tab component must be a
     * TarskiTabbable, or the cast throws ClassCastException.
     */
    protected boolean isDirty( int x, int y )
    {
	int i = getTabAtLocation( x, y );
        return ((TarskiTabbable)tabPane.getComponentAt( i )).isDirty();
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        // tabScroller is used only after super.installUI has run. Event coordinates are therefore
        // in the tab panel's space, which is what getOverTabIndex expects.
        tabScroller.tabPanel.addMouseListener( new PopupListener() );
        c.add( _fPopup ); // PopupMenu.show needs the menu added to a component
    }

    /**
     * Refreshes the shared overTabIndex field for the point before reading it, so callers get a
     * current value.
     */
    public int getOverTabIndex( int x, int y )
    {
	updateOverTab( x, y );
	return overTabIndex;
    }

    public JTabbedPane getTabPane()
    {
	return tabPane;
    }

    /**
     * Both press and release are checked because platforms differ in which of the two is the popup
     * trigger.
     */
    public class PopupListener extends MouseAdapter
    {
	public void mouseReleased( MouseEvent e )
	{
	    _maybeShowPopup( e );
	}

	public void mousePressed( MouseEvent e )
	{
	    _maybeShowPopup( e );
	}

	private void _maybeShowPopup( MouseEvent e )
	{
	    // The popup trigger on a tab that is not selected shows nothing.
	    if ( e.isPopupTrigger() &&
		 getOverTabIndex( e.getX(), e.getY() ) == getTabPane().getSelectedIndex() )
	    {
		_fPopup.show( e.getComponent(), e.getX(), e.getY() );
	    }
	}
    }

    protected ContainerListener getContainerListener(){
        return new MyContainerHandler();
    }
    
    protected class MyContainerHandler extends CloseTabPaneUI.ContainerHandler
    {
        protected MyContainerHandler() { }
	
        /**
         * Example: five tabs 100 wide at x=0..400, tab 4 selected, viewport 250 wide. selRectRight
         * is 500, and the gaps 500, 400 and 300 exceed 250, so the loop stops at index 3 (gap
         * 200). Since 3<4 the index then moves to 4, which becomes the leading tab.
         */
        public void componentAdded( ContainerEvent e )
        {
            super.componentAdded( e );
	    // scroll the tab strip so that the selected tab is in view
	    Rectangle rects[] = getRects();
	    int selIndex = getTabPane().getSelectedIndex();
	    // With no selection (-1), the strip is not scrolled.
	    if ( selIndex < 0 ) return;
	    // the tab rectangles may not have been filled in yet for the new tab
	    if ( null != rects && rects.length > selIndex )
	    {
		// choose a leading tab from which the selected tab fits in the viewport
		int selRectRight = rects[selIndex].x + rects[selIndex].width;
		int tabScrollerViewportWidth = tabScroller.viewport.getViewRect().width;
		int index = 0;
		boolean keepGoing = true;
		do
		{
		    // The index<rects.length-1 test keeps index inside the array even if no tab satisfies
		    // the width test.
		    keepGoing = ( index<rects.length-1 &&
				  ( ( selRectRight - rects[index].x ) > tabScrollerViewportWidth ) );
		    if ( keepGoing ) ++index; else;
		} while ( keepGoing );
		// Moves one tab further along unless that would go past the selected tab.
		if ( index < selIndex ) ++index; else;
		tabScroller.setLeadingTabIndex( getTabPane().getTabPlacement(), index );
	    }
	    else
	    {
		if ( _DEBUGGING_ )
		{
		    String length = ( null == rects ) ? "null" : String.valueOf( rects.length ); // getRects() is rects
		    System.err.println( "DravezoCloseTabPaneUI.MyContainerHandler.componentAdded: " +
					selIndex + "/" + length +
					"; rects=" + length +
					"; getRects()=" + length );
		}
	    }
        }
    }
}
