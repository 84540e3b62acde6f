/*
 * Callback interface that receives the mouse event for a click outside a popup.
 */
package com.infosys.closeandmaxtabbedpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface PopupOutsideListener extends EventListener
{

	public void popupOutsideOperation (MouseEvent e);
}
