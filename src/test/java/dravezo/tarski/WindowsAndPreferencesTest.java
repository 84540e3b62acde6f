/*
 * Drives the running application through two tests that share the window the class rule opens. The
 * first adds a world tab and checks that the current world and the sentence pane's world label
 * follow tab selection. It then opens a second window and checks that a block edit in the first
 * window's world clears only that window's mark. The second test sets preferences in the
 * Preferences dialog and checks Defaults, OK, the stored model, the editor font, the Updater URL
 * field's own Ctrl+A, and the 2D or 3D view of new tabs and windows. At the end it restores the
 * user's stored preferences.
 */
package dravezo.tarski;

import static dravezo.tarski.StartedApplication.find;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;

import dravezo.tarski.sentence.SentencePreferencesPanel;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldPanel;
import dravezo.tarski.world.WorldPreferencesModel;
import dravezo.tarski.world.WorldPreferencesPanel;

/** The started application: windows and world tabs, and preferences that persist and take effect (needs a display). */
public class WindowsAndPreferencesTest {

	@ClassRule
	public static StartedApplication app = new StartedApplication();

	/**
	 * Returns the text after the world-label prefix in the selected sentence pane, which names the
	 * world its sentences are checked against; String.valueOf keeps a label with null text from
	 * failing the match.
	 */
	private static String worldLabel(EventManager em) {
		String prefix = TarskiStringConstants.getString(TarskiStringConstants.BEGINNING_OF_WORLD_LABEL_TEXT);
		Component l = find(em.getSentenceController().getSelectedTarskiSentence(),
				c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith(prefix));
		return ((JLabel) l).getText().substring(prefix.length());
	}

	/** Also: an edit in the first of two windows clears and re-verifies that window's world only. */
	@Test(timeout = 60000)
	public void worldTabsRetargetAndNewWindowOpens() throws Exception {
		final WindowManager wm = app.window.getWindowManager();
		final int windows = wm.getNumWindows();
		final EventManager em = app.window.getEventManager();
		final WorldController wc = em.getWorldController();
		// These lambdas take the window as an argument, so the same checks run on either window.
		final java.util.function.Function<TarskiWindow, Component> pane = w -> w.getEventManager().getSentenceController().getSelectedTarskiSentence();
		final java.util.function.Function<TarskiWindow, String> mark = w -> ((JLabel) find(pane.apply(w), c -> c instanceof dravezo.tarski.sentence.EvaluationLabel)).getText();
		// replaceSelection inserts at the caret when nothing is selected, so passing an empty
		// string verifies again without changing the text.
		final java.util.function.BiConsumer<TarskiWindow, String> verify = (w, sentence) -> {
			((JTextComponent) find(pane.apply(w), c -> c instanceof JTextComponent)).replaceSelection(sentence);
			w.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, EventManager.VERIFY_CMD));
		};
		// Keeps the first tab's panel, to select it again and to wait on its canvas.
		final WorldPanel first = (WorldPanel) wc.getTabbedPane().getComponentAt(0);
		EventQueue.invokeAndWait(() -> {
			int tabs = wc.getTabbedPane().getTabCount();
			WorldPanel second = (WorldPanel) wc.newWorld(false);
			assertEquals(tabs + 1, wc.getTabbedPane().getTabCount());
			// A new tab becomes current, and the sentence pane's world label names it.
			assertSame(second.getWorld(), wc.getCurrentWorld());
			assertEquals(second.getName(), worldLabel(em));
			wc.getTabbedPane().setSelectedIndex(0);
			assertSame(first.getWorld(), wc.getCurrentWorld());
			assertEquals(first.getName(), worldLabel(em));
			// The tab popup offers at least one item, even with a listener that does nothing.
			assertTrue(wc.getTabPopup(e -> { }).getItemCount() > 0);
			// Tab 0 is selected again, so the new block labelled a goes into the first world.
			wc.actionPerformed(new ActionEvent("toolbar", ActionEvent.ACTION_PERFORMED, "NEW_BLOCK"));
			wc.actionPerformed(new ActionEvent("toolbar", ActionEvent.ACTION_PERFORMED, "SET_LABEL_A"));
		});
		// The canvas carries out its commands on its drawing thread, in turn: an image asked for now comes after them.
		dravezo.tarski.world.WorldImageHandler done = new dravezo.tarski.world.WorldImageHandler(first.getCanvas());
		while (!done.ready())
			Thread.sleep(20);
		EventQueue.invokeAndWait(() -> {
			verify.accept(app.window, "Cube(a)");
			// The result T relies on a new block being a cube.
			assertEquals("T", mark.apply(app.window));
			app.window.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, TarskiWindow.NEW_WINDOW_CMD));
		});
		// An empty task sent through the queue lets the events posted by the new-window command
		// run before the windows are counted.
		EventQueue.invokeAndWait(() -> { });
		assertEquals(windows + 1, wm.getNumWindows());
		// The window just opened is now the current one.
		final TarskiWindow other = wm.currentWindow();
		assertNotSame(app.window, other);
		EventQueue.invokeAndWait(() -> {
			verify.accept(other, "Cube(a)");
			// wc belongs to the first window, so this turns block a there into a dodec.
			wc.actionPerformed(new ActionEvent("toolbar", ActionEvent.ACTION_PERFORMED, "SET_DODEC"));
		});
		done = new dravezo.tarski.world.WorldImageHandler(first.getCanvas());
		while (!done.ready())
			Thread.sleep(20);
		EventQueue.invokeAndWait(() -> {
			// The edit cleared the first window's mark; verifying again gives F, since a is now a
			// dodec.
			assertEquals("", mark.apply(app.window));
			verify.accept(app.window, "");
			assertEquals("F", mark.apply(app.window));
			// Switching to tab 1 and back keeps F, and the other window keeps the + it got from
			// its own world.
			wc.getTabbedPane().setSelectedIndex(1);
			wc.getTabbedPane().setSelectedIndex(0);
			assertEquals("F", mark.apply(app.window));
			assertEquals("+", mark.apply(other));
		});
	}

	@Test
	public void preferencesPersistAndTakeEffect() throws Exception {
		// Every key and value of the user node is saved here and written back in the finally
		// block.
		Preferences node = Preferences.userNodeForPackage(Tarski.class);
		String[] keys = node.keys();
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			values[i] = node.get(keys[i], null);
		try {
			final TarskiPreferencesModel m = (TarskiPreferencesModel) app.window.getApplicationSkeleton()
					.getPreferencesManager().getPreferences(Tarski.class);
			// Picks a size that differs from the current one: 14 becomes 16, and any other value
			// becomes 14.
			final int size = 14 == m.sentencePrefs().textSize() ? 16 : 14;
			final WindowManager wm = app.window.getWindowManager();
			// Finds the World menu by its title and returns its first item, whose label offers the
			// view that is not shown.
			Function<Frame, MenuItem> viewItem = f -> {
				for (int i = 0;; i++)
					if (WorldController.WORLD_MENU_TITLE.equals(f.getMenuBar().getMenu(i).getLabel()))
						return f.getMenuBar().getMenu(i).getItem(0);
			};
			// Takes the second-to-last item of the first menu and checks that it is
			// Preferences....
			final MenuItem item = app.window.getMenuBar().getMenu(0).getItem(app.window.getMenuBar().getMenu(0).getItemCount() - 2);
			assertEquals("Preferences...", item.getLabel());
			Callable<JDialog> open = () -> { // File > Preferences... opens a modal dialog
				// The click is posted later because the command opens a modal dialog. The test
				// thread then polls up to 100 times, 50 ms apart, for a showing dialog whose title
				// ends in Preferences.
				EventQueue.invokeLater(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
				for (int i = 0; i < 100; i++) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().endsWith("Preferences"))
							return (JDialog) w;
					Thread.sleep(50);
				}
				throw new AssertionError("no Preferences dialog");
			};
			BiFunction<JDialog, String, AbstractButton> button = (d, text) -> (AbstractButton) find(d,
					c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
			final JDialog dlg = open.call();
			EventQueue.invokeAndWait(() -> {
				// The two combo boxes are found by a toString that matches the panels' name
				// constants.
				JComboBox<?> textSize = (JComboBox<?>) find(dlg, c -> SentencePreferencesPanel.TEXT_SIZE_SELECTOR_NAME.equals(c.toString()));
				JComboBox<?> shape = (JComboBox<?>) find(dlg, c -> WorldPreferencesPanel.SHAPE_MENU_NAME.equals(c.toString()));
				textSize.setSelectedItem(20);
				shape.setSelectedItem("Dodec");
				button.apply(dlg, "Bold").setSelected(true);
				button.apply(dlg, "Match Parentheses").setSelected(true);
				button.apply(dlg, "Display Paren Matching").setSelected(false);
				// Defaults resets the controls changed just before: text size 12, shape Cube, Bold
				// off, and Display Paren Matching and Bounce Parentheses on.
				button.apply(dlg, "Defaults").doClick();
				assertEquals(12, textSize.getSelectedItem());
				assertEquals("Cube", shape.getSelectedItem());
				assertFalse(button.apply(dlg, "Bold").isSelected());
				assertTrue(button.apply(dlg, "Display Paren Matching").isSelected());
				assertTrue(button.apply(dlg, "Bounce Parentheses").isSelected());
				textSize.setSelectedItem(size);
				button.apply(dlg, "Bold").setSelected(true);
				button.apply(dlg, "Animate transitions").setSelected(false);
				button.apply(dlg, "Open in 2D").setSelected(true);
				// OK applies and stores the chosen size, Bold and Open in 2D.
				button.apply(dlg, "OK").doClick();
			});
			// A new model reads the stored values, so these checks show that they persisted.
			TarskiPreferencesModel stored = new TarskiPreferencesModel();
			assertEquals(size, stored.sentencePrefs().textSize().intValue());
			assertTrue(stored.sentencePrefs().boldStyle());
			assertTrue(stored.worldPrefs().getOpenIn2D());
			EventManager em = app.window.getEventManager();
			Component editor = find(em.getSentenceController().getSelectedTarskiSentence(), c -> c instanceof JTextComponent);
			// Polls up to 100 times, 50 ms apart, until the editor font has the new size and is
			// bold.
			for (int i = 0; i < 100 && !(editor.getFont().getSize() == size && editor.getFont().isBold()); i++)
				Thread.sleep(50);
			assertEquals(size, editor.getFont().getSize());
			assertTrue(editor.getFont().isBold());
			// Animation on again keeps its speed; Ctrl+A in the dialog's URL field stays there.
			final JDialog again = open.call();
			final JTextField url = (JTextField) find(again, c -> c instanceof JTextField);
			EventQueue.invokeAndWait(() -> {
				JTabbedPane tabs = (JTabbedPane) find(again, c -> c instanceof JTabbedPane);
				// The URL field is on the Updater tab, which is shown first so the field can take
				// focus.
				tabs.setSelectedIndex(tabs.indexOfTab("Updater"));
				url.requestFocusInWindow();
			});
			for (int i = 0; i < 100 && !url.isFocusOwner(); i++)
				Thread.sleep(50);
			EventQueue.invokeAndWait(() -> {
				String old = url.getText();
				int sentences = wm.currentWindow().getEventManager().getSentenceController().getSelectedTarskiSentence().getSentences().size();
				url.setText("file:/x");
				// Sends A with the platform's menu shortcut modifier straight to the field.
				url.dispatchEvent(new KeyEvent(url, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(), KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED));
				assertEquals("file:/x", url.getSelectedText());
				// The sentence count is unchanged, so the shortcut acted only in the field.
				assertEquals(sentences, wm.currentWindow().getEventManager().getSentenceController().getSelectedTarskiSentence().getSentences().size());
				url.setText(old);
				button.apply(again, "Animate transitions").setSelected(true);
				button.apply(again, "OK").doClick();
			});
			// Turning animation back on restores the default frame count.
			assertEquals(WorldPreferencesModel.DEFAULT_ANIMATION_FRAMES, m.worldPrefs().getAnimationFrames());
			// The World menu offers the other view: for a new 2D tab, the tab switched to, a window opening in 2D.
			final WorldController wc = em.getWorldController();
			EventQueue.invokeAndWait(() -> {
				// With Open in 2D stored, a new tab opens in 2D and the World menu offers 3D.
				WorldPanel panel = (WorldPanel) wc.newWorld(false);
				assertEquals(WorldController.VIEW_BECAME2D, panel.getCanvas().getView());
				assertEquals(WorldController.THREED_MENU_ITEM_TITLE, viewItem.apply(app.window).getLabel());
				// Tab 0 existed before the change, so it stays in 3D and the menu offers 2D.
				wc.getTabbedPane().setSelectedIndex(0);
				assertEquals(WorldController.VIEW_BECAME3D, wc.getSelectedWorldPanel().getCanvas().getView());
				assertEquals(WorldController.TWOD_MENU_ITEM_TITLE, viewItem.apply(app.window).getLabel());
				app.window.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, TarskiWindow.NEW_WINDOW_CMD));
			});
			// A window opened after the change starts in 2D as well, so its menu offers 3D.
			EventQueue.invokeAndWait(() -> assertEquals(WorldController.THREED_MENU_ITEM_TITLE,
					viewItem.apply(wm.currentWindow()).getLabel()));
		} finally {
			// The sentence controllers (listening through both sub-models) cannot take a removed text.size.
			for (Frame f : Frame.getFrames())
				if (f instanceof TarskiWindow)
					try {
						// Removes the controller repeatedly until Preferences throws because it is
						// no longer registered, which also covers more than one registration.
						for (;;)
							node.removePreferenceChangeListener(((TarskiWindow) f).getEventManager().getSentenceController());
					} catch (IllegalArgumentException noMore) {
					}
			// Clears the node, puts back the saved pairs and flushes them to the backing store.
			node.clear();
			for (int i = 0; i < keys.length; i++)
				node.put(keys[i], values[i]);
			node.flush();
		}
	}
}
