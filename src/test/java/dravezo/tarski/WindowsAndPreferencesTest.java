package dravezo.tarski;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dravezo.tarski.sentence.SentencePreferencesPanel;
import dravezo.tarski.world.WorldController;
import dravezo.tarski.world.WorldPanel;
import dravezo.util.PreferencesPanel;
import dravezo.zen.ui.ApplicationSkeleton;

/** The started application: windows and world tabs, and preferences that persist and take effect (needs a display). */
public class WindowsAndPreferencesTest {

	private static TarskiWindow _fWindow;

	@BeforeClass
	public static void start() {
		Tarski.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof TarskiWindow && f.isVisible())
				_fWindow = (TarskiWindow) f;
	}

	@AfterClass
	public static void stop() {
		_fWindow.getWindowManager().setIndependentMenu(true); // else closing the last window exits
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_fWindow.getWindowManager());
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	private static Component find(Component c, Predicate<Component> p) {
		if (p.test(c))
			return c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				Component r = find(k, p);
				if (null != r)
					return r;
			}
		return null;
	}

	private static String worldLabel(EventManager em) {
		String prefix = TarskiStringConstants.getString(23);
		Component l = find(em.getSentenceController().getSelectedTarskiSentence(),
				c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith(prefix));
		return ((JLabel) l).getText().substring(prefix.length());
	}

	@Test
	public void worldTabsRetargetAndNewWindowOpens() throws Exception {
		final WindowManager wm = _fWindow.getWindowManager();
		final int windows = wm.getNumWindows();
		final EventManager em = _fWindow.getEventManager();
		final WorldController wc = em.getWorldController();
		EventQueue.invokeAndWait(() -> {
			WorldPanel first = (WorldPanel) wc.getTabbedPane().getComponentAt(0);
			int tabs = wc.getTabbedPane().getTabCount();
			WorldPanel second = (WorldPanel) wc.newWorld(false);
			assertEquals(tabs + 1, wc.getTabbedPane().getTabCount());
			assertSame(second.getWorld(), wc.getCurrentWorld());
			assertEquals(second.getName(), worldLabel(em));
			wc.getTabbedPane().setSelectedIndex(0);
			assertSame(first.getWorld(), wc.getCurrentWorld());
			assertEquals(first.getName(), worldLabel(em));
			assertTrue(wc.getTabPopup(e -> { }).getItemCount() > 0);
			_fWindow.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, TarskiWindow.NEW_WINDOW_CMD));
		});
		EventQueue.invokeAndWait(() -> { });
		assertEquals(windows + 1, wm.getNumWindows());
		assertNotSame(_fWindow, wm.currentWindow());
	}

	@Test
	public void preferencesPersistAndTakeEffect() throws Exception {
		Preferences node = Preferences.userNodeForPackage(Tarski.class);
		String[] keys = node.keys();
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			values[i] = node.get(keys[i], null);
		try {
			final TarskiPreferencesModel m = (TarskiPreferencesModel) ApplicationSkeleton.getCurrentApplication()
					.getPreferencesManager().getPreferences(Tarski.class);
			final int size = 20 == m.sentencePrefs().textSize() ? 10 : 20;
			EventQueue.invokeAndWait(() -> {
				PreferencesPanel p = m.getPanel();
				((JComboBox<?>) find((Component) p, c -> SentencePreferencesPanel.TEXT_SIZE_SELECTOR_NAME.equals(c.toString())))
						.setSelectedItem(size);
				((AbstractButton) find((Component) p, c -> c instanceof AbstractButton && "Open in 2D".equals(((AbstractButton) c).getText())))
						.setSelected(true);
				p.store();
				m.save();
			});
			assertEquals(size, new TarskiPreferencesModel().sentencePrefs().textSize().intValue());
			assertTrue(new TarskiPreferencesModel().worldPrefs().getOpenIn2D());
			EventManager em = _fWindow.getEventManager();
			Component editor = find(em.getSentenceController().getSelectedTarskiSentence(), c -> c instanceof JTextComponent);
			for (int i = 0; i < 100 && editor.getFont().getSize() != size; i++)
				Thread.sleep(50);
			assertEquals(size, editor.getFont().getSize());
			EventQueue.invokeAndWait(() -> assertEquals(WorldController.VIEW_BECAME2D,
					((WorldPanel) em.getWorldController().newWorld(false)).getCanvas().getView()));
		} finally {
			// The sentence controllers (listening through both sub-models) cannot take a removed text.size.
			for (Frame f : Frame.getFrames())
				if (f instanceof TarskiWindow)
					try {
						for (;;)
							node.removePreferenceChangeListener(((TarskiWindow) f).getEventManager().getSentenceController());
					} catch (IllegalArgumentException noMore) {
					}
			node.clear();
			for (int i = 0; i < keys.length; i++)
				node.put(keys[i], values[i]);
			node.flush();
		}
	}
}
