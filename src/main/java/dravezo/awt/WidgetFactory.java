package dravezo.awt;

import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Builds AWT menu items.
 */
public class WidgetFactory {
	private WidgetFactory() {
	}

	/**
	 * A menu item with a shortcut. The shortcut is given only if it is not yet in
	 * <code>usedShortcuts</code>, and is then recorded there so later menus do not reuse it.
	 */
	public static MenuItem newAwtMenuItem(String label, MenuShortcut shortcut,
			ArrayList<MenuShortcut> usedShortcuts, ActionListener listener, String actionCommand,
			boolean enabled) {
		MenuItem item = newAwtMenuItem(label, listener, actionCommand, enabled);
		// MenuShortcut equality compares the key and Shift, so the list finds the same shortcut
		// claimed by another menu; a null shortcut gives an item without one.
		if (null != shortcut && !usedShortcuts.contains(shortcut)) {
			usedShortcuts.add(shortcut);
			item.setShortcut(shortcut);
		}
		return item;
	}

	/** A menu item without a shortcut. */
	public static MenuItem newAwtMenuItem(String label, ActionListener listener,
			String actionCommand, boolean enabled) {
		MenuItem item = new MenuItem(label);
		item.setActionCommand(actionCommand);
		item.addActionListener(listener);
		item.setEnabled(enabled);
		return item;
	}
}
