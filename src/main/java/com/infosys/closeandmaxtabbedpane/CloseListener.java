/*
 * Callback interface that receives the mouse event which triggered a close operation.
 */
package com.infosys.closeandmaxtabbedpane;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface CloseListener extends EventListener
{

	public void closeOperation(MouseEvent e);
	
}
