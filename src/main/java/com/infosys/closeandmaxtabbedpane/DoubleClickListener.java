/*
 * Callback interface that receives the mouse event behind a double-click operation.
 */
package com.infosys.closeandmaxtabbedpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface DoubleClickListener extends EventListener
{

	public void doubleClickOperation(MouseEvent e);
	
}
