package dravezo.zen;

import dravezo.util.DravezoStringConstants;
import dravezo.util.OPPlatformInfo;

/**
 * Facts about the running program that go into its files.
 */
public class Dravezo {

	private Dravezo() {}

	/** The platform id written into file headers: "mac" on the Mac, "windows" on all others. */
	public static String getThisPlatform() {
		// Every system that is not a Mac, Linux included, is written as "windows".
		return OPPlatformInfo.isOSMac() ? DravezoStringConstants.PROGRAM_PLATFORM_MAC
				: DravezoStringConstants.PROGRAM_PLATFORM_WINDOWS;
	}
}
