package dravezo.tarski;

import static org.junit.Assert.*;

import java.awt.Menu;
import java.awt.MenuBar;

import org.junit.Test;

import dravezo.updater.Updater;
import dravezo.updater.UpdaterPreferencesModel;
import dravezo.util.DefaultPreferencesModel;
import dravezo.zen.FileHandlingInfo;
import dravezo.zen.ui.ApplicationSkeleton;

/** Start-up as Tarski joins ApplicationSkeleton: identity, version, preferences and shared menus. */
public class TarskiStartTest {

	private static Tarski newTarski() {
		return new Tarski(Tarski.APP_NAME, Tarski.APP_NAME_SHORT, 0, new int[] { 7, 0, 0, Tarski.APP_VERS_SVN },
				Tarski.APP_MAC_CREATOR, new FileHandlingInfo(null, "", null, new String[] { null }), "0.0.0",
				false, null, null, new Updater("Tarski", Tarski.APP_NAME, "7.0.0"));
	}

	@Test
	public void identityVersionAndPreferences() {
		Tarski t = newTarski();
		assertSame(t, ApplicationSkeleton.getCurrentApplication());
		assertEquals(13402, Tarski.APP_VERS_SVN);
		assertEquals("7.0.0", t.getVersionNumber());
		assertEquals("Tarski's World 7.0.0", t.getApplicationNameWithVersion());
		assertTrue(t.getPreferencesManager().getPreferences(Tarski.class) instanceof TarskiPreferencesModel);
		assertTrue(t.getPreferencesManager().getPreferences(Updater.class) instanceof UpdaterPreferencesModel);
		assertEquals(DefaultPreferencesModel.class,
				t.getPreferencesManager().getPreferences(ApplicationSkeleton.class).getClass());
		assertNotNull(ApplicationSkeleton.getFrameIconURL());
		assertNotNull(ApplicationSkeleton.getDialogIconURL());
		assertNotNull(Tarski.class.getResource("images/Tarski.win.splash.png"));
		assertNull(t.getSplashScreen());
	}

	@Test
	public void sharedMenus() {
		Tarski t = newTarski();
		MenuBar bar = new MenuBar();
		Menu file = t.getFileMenu(bar);
		assertSame(file, bar.getMenu(0));
		file.add("Open...");
		t.addQuitMenuItem(bar);
		t.addPreferencesMenuItem(bar);
		t.addHelpMenuItem(bar);
		t.addAboutMenuItem(bar);
		t.addUpdateMenuItem(bar);
		int n = file.getItemCount();
		assertEquals("Quit", file.getItem(n - 1).getLabel());
		assertEquals("Preferences...", file.getItem(n - 2).getLabel());
		Menu help = bar.getHelpMenu();
		assertEquals(3, help.getItemCount());
		assertEquals("Check for Updates...", help.getItem(2).getLabel());
	}
}
