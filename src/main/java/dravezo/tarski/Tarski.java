/*
 * Startup class for the application. It hands fixed identity and version data, a platform-specific
 * splash image and an Updater to ApplicationSkeleton, then registers preference models. The public
 * constructor also creates the WindowManager and calls init. init marks the application ready only
 * after the base init has finished, and isAppReady reports that flag to FilePathOpenHandler. main
 * passes the class and arguments to newInvocation.
 */
package dravezo.tarski;

import java.awt.event.ActionListener;

import dravezo.tarski.sentence.VerificationData;
import dravezo.util.FilePathOpenHandler;
import dravezo.util.OPPlatformInfo;
import dravezo.zen.FileHandlingInfo;
import dravezo.zen.ui.ApplicationFrameManager;
import dravezo.zen.ui.ApplicationSkeleton;

/** The main startup class for the Tarski's World application.
*/
public class Tarski extends ApplicationSkeleton
implements FilePathOpenHandler.AppReady {

    // **** static fields re: application identity ****

    public static final String APP_NAME_SHORT        = "Tarski";
    public static final String APP_NAME              = "Tarski's World";
    public static final String APP_COMPANY           = "The Dravezo(tm) Project";
    public static final String APP_LEGAL_COPYRIGHT   = "1986-2009 by Example Authors and the Board of Trustees of Example University";
    public static final String APP_MAC_CREATOR       = "Tsk6"; // 4 (four) characters exactly
    public static final String APP_MAC_FILETYPE      = "";
    public static final String APP_FILE_EXTENSION    = null ;
    public static final String APP_FILE_TYPE         = null;

    public static final int APP_VERS_MAJOR = 7;
    public static final int APP_VERS_MINOR = 0;
    public static final int APP_VERS_REV   = 0;
    /**
     * The revision number is pulled out of the keyword string by sExtractSvnRevisionNumber and
     * becomes the fourth element of the version array below.
     */
    public static final int APP_VERS_SVN = sExtractSvnRevisionNumber("$Revision: 13402 $");
    public static final int APP_VERS_BUILD_RELEASE  = 0;
    public static final boolean APP_ENCODER_FLAG = false;

    // **** fields ****

    private boolean inited = false;

    // **** constructors ****

    public Tarski() {
        // Splash example: on a Mac the resource is images/Tarski.splash.png, elsewhere
        // images/Tarski.win.splash.png. The Updater gets the version string "7.0.0" built from the
        // three version fields.
        super(APP_NAME,
              APP_NAME_SHORT,
              APP_VERS_BUILD_RELEASE,
              new int[] {APP_VERS_MAJOR,APP_VERS_MINOR,APP_VERS_REV,APP_VERS_SVN},
              APP_MAC_CREATOR,
              new FileHandlingInfo(APP_FILE_EXTENSION,
                                   APP_MAC_FILETYPE,
                                   APP_FILE_TYPE,
                                   new String[] { APP_FILE_TYPE }),
              "0.0.0",
              APP_ENCODER_FLAG,
              Tarski.class.getResource("images/"+APP_NAME_SHORT+(OPPlatformInfo.isOSMac()? "" : ".win")+".splash.png"),
              new dravezo.updater.Updater(APP_NAME_SHORT, APP_NAME, APP_VERS_MAJOR + "." + APP_VERS_MINOR + "." + APP_VERS_REV));
        // This registration must come before the WindowManager below, which fetches this model
        // back by Tarski.class and casts it to TarskiPreferencesModel.
        super.getPreferencesManager().addPreferences( Tarski.class, new TarskiPreferencesModel() );
        super.getPreferencesManager().addPreferences( dravezo.updater.Updater.class, new dravezo.updater.UpdaterPreferencesModel() );

	VerificationData.sPut( VerificationData.PATTERN_VAR_APP_NAME, getLongName() );
        WindowManager wm = new WindowManager(this,
		(TarskiPreferencesModel)getPreferencesManager().getPreferences(Tarski.class));
        // The WindowManager serves as both the frame manager and the file-open action listener,
        // and this object is passed as the AppReady.
        init(wm, wm, this);
    }

    @Override
    public boolean isAppReady() {
        // Stays false until init below has finished.
        return inited;
    }

    @Override
    protected void init(ApplicationFrameManager appFrameMgr,
			ActionListener actionListenerForFileOpenHandler,
			FilePathOpenHandler.AppReady appReady) {
	super.init(appFrameMgr, actionListenerForFileOpenHandler, appReady);
        // Set only after super.init returns, so a readiness check made during base initialisation
        // sees false.
        inited = true;
    }

    protected Tarski(String longName,
		     String shortName,
		     int buildRelease,
		     int[] vers,
		     String creator,
		     FileHandlingInfo fileHandlingInfo,
		     String versionString,
		     boolean isEncoder,
		     java.net.URL splashScreenURL,
		     dravezo.util.DefaultPreferencesModel prefsModel,
		     dravezo.updater.Updater updater
		     ) {
        // Registers the same two preference models as the public constructor, but creates no
        // WindowManager and does not call init, so isAppReady stays false until init runs.
        super(longName, shortName, buildRelease, vers, creator, fileHandlingInfo, versionString, isEncoder, splashScreenURL, updater);
        super.getPreferencesManager().addPreferences( Tarski.class, new TarskiPreferencesModel() );
        super.getPreferencesManager().addPreferences( dravezo.updater.Updater.class, new dravezo.updater.UpdaterPreferencesModel() );
    }

    // **** methods ****

    @Override
    public java.awt.Point getVersionTextLocation() {
	// Returns the same fixed point on every platform, as a new Point on each call.
	return new java.awt.Point( 671, 117 );
    }

    @Override
    public String getExerciseFileLocation() {
        // The folder name is appended straight after getContainingFolder with no separator added.
        // The path is computed again for the return value.
        System.out.println(
	    "Tarski: Exercise file location = " +
	    dravezo.util.OPPlatformInfo.getContainingFolder() + "TW Exercise Files");
	return dravezo.util.OPPlatformInfo.getContainingFolder() + "TW Exercise Files";
    }

    @Override
    public String getCopyright() {
        return APP_LEGAL_COPYRIGHT;
    }

    // **** main ****
    /** Starts a new invocation of Tarski with the given arguments.
     */
    public static void main(String[] argv) {
        newInvocation(Tarski.class, argv);
    } // main

} // Tarski
