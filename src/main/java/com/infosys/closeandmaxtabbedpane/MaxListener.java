/*
 * Callback interface that receives the mouse event which triggered a maximize operation.
 */
package com.infosys.closeandmaxtabbedpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface MaxListener extends EventListener
{

	public void maxOperation(MouseEvent e);
	
}
