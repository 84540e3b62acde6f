package dravezo.awt;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The standard dialogs of the program: asking to save, choosing files, reporting a protected folder.
 */
public class DialogFactory {

	private DialogFactory() {}

	/**
	 * Asks whether to save changes, with the buttons Save, Don't Save and Cancel.
	 * @return JOptionPane.YES_OPTION (save), NO_OPTION, CANCEL_OPTION or CLOSED_OPTION
	 */
	public static int doSaveQuestionDialog(JFrame parent, String title, String message, ImageIcon icon) {
		String[] options = { "Save", "Don't Save", "Cancel" };
		// showOptionDialog returns the index of the chosen button, and indexes 0, 1, 2 equal
		// YES_OPTION, NO_OPTION and CANCEL_OPTION; options[0], Save, is the default.
		return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
	}

	/** The question asked before closing the unsaved document docName. */
	public static String querySaveMessage(String docName) {
		return "Do you want to save the changes you made to \"" + docName + "\"?\n"
				+ "Your changes will be lost if you don't save them.";
	}

	/** The folder a Save dialog starts in: lastPath when it is a folder, else the home folder. */
	public static String getDirForSaveFileDialog(String lastPath) {
		// A null path, a missing path or a file falls back to the user.home property.
		return (null != lastPath && new File(lastPath).isDirectory()) ? lastPath : System.getProperty("user.home");
	}

	/**
	 * Lets the user choose where to save, proposing the file proposed.
	 * @return the chosen File, or null when cancelled
	 */
	public static Object getSaveFile2(JFrame parent, String title, File proposed) {
		// proposed must not be null; a proposed file with no parent gives a null folder, and the
		// chooser then starts in its default folder.
		JFileChooser fc = new JFileChooser(proposed.getParentFile());
		fc.setDialogTitle(title);
		fc.setSelectedFile(proposed);
		return JFileChooser.APPROVE_OPTION == fc.showSaveDialog(parent) ? fc.getSelectedFile() : null;
	}

	/** Tells the user that the chosen folder cannot be written to. */
	public static void doProtectedFolderDialog(JFrame parent) {
		JOptionPane.showMessageDialog(parent,
				"The file could not be saved there: the folder is protected or cannot be written to.\n"
				+ "Please choose another folder.",
				"Protected Folder", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Lets the user choose a file to open, starting at initial when it is given.
	 * @return the chosen File, or null when cancelled
	 */
	public static Object getFileToOpen2(JFrame parent, String title, File initial) {
		// A null initial starts the chooser in its default folder.
		JFileChooser fc = new JFileChooser(initial);
		fc.setDialogTitle(title);
		return JFileChooser.APPROVE_OPTION == fc.showOpenDialog(parent) ? fc.getSelectedFile() : null;
	}
}
