/*
 * Builds a sentence-editing pane: a vertical scroll pane holding a sentences container above a
 * blank filler panel, with a world-name label along the bottom. Menu commands, focus moves, dirty
 * state, verification, fonts and printing are all passed on to that container, which does the real
 * work. The focused world and the label text are static, so every pane shares them, and a pane
 * created later starts with the last world name any pane showed. On construction, empty loaded
 * content gets one blank sentence with the dirty flag cleared; otherwise the editor gets focus.
 */
package dravezo.tarski.sentence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.event.UndoableEditListener;

import dravezo.awt.Selection;
import dravezo.awt.SelectionListener;
import dravezo.awt.SmartEditMenu;
import dravezo.fol.eval.NullWorldException;
import dravezo.fol.representation.OPFormula;
import dravezo.sentential.vocabulary.VocabularyEvent;
import dravezo.tarski.Controller;
import dravezo.tarski.TWFileContent;
import dravezo.tarski.TarskiStringConstants;
import dravezo.tarski.TarskiTabbable;
import dravezo.tarski.WindowPrinter;
import dravezo.tarski.World;

public class TarskiSentence extends TarskiTabbable implements
		ActionListener, Printable {

	private static final long serialVersionUID = 1L;
	
	// Constants
	
	public static final int VERTICAL_SCROLL_UNIT = 15;

	public static final int FRAME_WIDTH = 750;
	public static final int FRAME_HEIGHT = 400;
	public static final int TOOL_CENTER_WIDTH = 740;
	public static final int TOOL_CENTER_HEIGHT = 80;
	private static final Color BACKGROUND_COLOR = Color.white;

	/**
	 * Static, so one value is shared by all instances; only worldFocusChanged sets it.
	 */
	private static World _fWorld;

	/**
	 * Shared label text; it stays null until the first pane is built or a world focus change
	 * arrives.
	 */
	private static String _fWorldLabelText;
	protected JLabel pWorldLabel;
	public static final Color WORLD_LABEL_BACKGROUND_COLOR = Color.LIGHT_GRAY;
	public static final Font WORLD_LABEL_FONT = new Font("SansSerif", Font.BOLD,
			13);

	public static final int SCROLL_PANE_PREF_WIDTH = 225;
	/**
	 * Ten sentence-panel heights, so the pane asks for room to show about ten sentences.
	 */
	public static final int SCROLL_PANE_PREF_HEIGHT = 10*((int)SentencePanel.THIS_PREFERRED_SIZE.getHeight());
	public static final Dimension SCROLL_PANE_PREFERRED_SIZE = new Dimension(
			SCROLL_PANE_PREF_WIDTH, SCROLL_PANE_PREF_HEIGHT);

	// Instance components (MVC)

	protected SentencesContainer _fSentencesContainer;
	private FocusListener _fFocusListener;
	private JScrollPane scrollPane;

	// Constructor
	
	public TarskiSentence(Controller controller, String name, TWFileContent twfc,
			SmartEditMenu sem, Font font, boolean doParenMatching,
			int parenMatchingStyle, FocusListener fl) {
		super(controller, name, twfc, sem);
		this._fFocusListener = fl;
		// pContent is the content the superclass constructor stored; its file becomes this pane's
		// file.
		this.updateFileData(name, pContent.getFile());
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
		setLayout(new BorderLayout());

		// Built through the overridable factory so a subclass can supply its own container. Being
		// called from the constructor, an override runs before the subclass's own fields are
		// initialised.
		this._fSentencesContainer = this.newSentencesContainer(controller, (Vector) pContent.getContent(),
				font, doParenMatching, parenMatchingStyle, this.pUndoManager, sem, this._fFocusListener);
		// Dirty changes in the container are reported back to this pane through this listener.
		this._fSentencesContainer.addDirtyChangeListener(this);
		JPanel outerpanel = new myJPanel();

		final JPanel whitespace = new JPanel();
		whitespace.setBackground(BACKGROUND_COLOR);
		// A click in the blank area below the sentences puts the caret back into a sentence
		// editor.
		whitespace.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				TarskiSentence.this._fSentencesContainer.giveFocusToEditor();
			}
		});

		/*
		 * We need to use a grid bag layout to put sentence container, because:
		 * - it should vertically cover as much space as possible - but no more
		 * than its preferred size. - it should horizontally cover as much space
		 * as possible.
		 */
		GridBagLayout gridbag = new GridBagLayout();

		// Row 0 (the container) has no vertical weight, so it keeps its preferred height. Row 1
		// (the filler) has weighty 1 and takes all leftover height.
		GridBagConstraints c1 = new GridBagConstraints();
		GridBagConstraints c2 = new GridBagConstraints();

		c1.gridx = 0;
		c1.gridy = 0;
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.weightx = 1.0;
		c1.weighty = 0.0;
		c1.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(this._fSentencesContainer, c1);

		c2.gridx = 0;
		c2.gridy = 1;
		c2.fill = GridBagConstraints.BOTH;
		c2.weightx = 1.0;
		c2.weighty = 1.0;
		c2.gridwidth = GridBagConstraints.REMAINDER;
		c2.gridheight = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(whitespace, c2);

		outerpanel.setLayout(gridbag);
		outerpanel.add(this._fSentencesContainer);
		outerpanel.add(whitespace);

		// No horizontal bar is needed because the view panel always tracks the viewport width.
		this.scrollPane = new JScrollPane(outerpanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.updateUI();
		add(scrollPane, BorderLayout.CENTER);
		// An explicit unit increment makes arrow clicks scroll 15 pixels, in place of the 1 pixel
		// the view panel reports.
		scrollPane.getVerticalScrollBar().setUnitIncrement(VERTICAL_SCROLL_UNIT);
		scrollPane.setPreferredSize(SCROLL_PANE_PREFERRED_SIZE);

		/* Make the world label beneath the main panel */
		final JPanel southPanel = new JPanel();

		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
		southPanel.setBackground(WORLD_LABEL_BACKGROUND_COLOR);
		southPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		
		// Only the first pane built before any world gains focus composes the "no world" text.
		if (_fWorldLabelText == null) {
			_fWorldLabelText = TarskiStringConstants.getString(TarskiStringConstants.BEGINNING_OF_WORLD_LABEL_TEXT)
					+ TarskiStringConstants.getString(TarskiStringConstants.NO_WORLD_TEXT);
		}
		pWorldLabel = new JLabel(_fWorldLabelText);

		pWorldLabel.setFont(WORLD_LABEL_FONT);
		pWorldLabel.setBackground(WORLD_LABEL_BACKGROUND_COLOR);

		southPanel.add(pWorldLabel);

		add(southPanel, BorderLayout.SOUTH);

		this.setVisible(true);

		// Start with one sentence, if empty.
		if (((Vector) pContent.getContent()).size() == 0) {
			this._fSentencesContainer.addAfter(false);
			this._fSentencesContainer.setDirty(false);
		} else { // Give it focus
			this._fSentencesContainer.giveFocusToEditor();
		}

	}

	/**
	 * Closing is never refused by this pane.
	 */
	@Override
	public boolean allowedToClose() {
		return true;
	}
	
	/**
	 * Returns null once the index reaches the component count; print relies on this to end its
	 * loop. A negative index is not caught and makes getComponent throw.
	 */
	public Component getSentence(int i) {
		if (i >= _fSentencesContainer.getComponentCount()) {
			return null;
		}
		return _fSentencesContainer.getComponent(i);
	}

	public Component getView() {
		return scrollPane.getViewport().getView();
	}

	/*
	 * This handles the preferrable viewport behaviours and size.
	 * The panel always tracks the viewport width, and tracks the viewport
	 * height only while the viewport is taller than the sentences.
	 */
	private class myJPanel extends JPanel implements Scrollable {
		private static final long serialVersionUID = 1L;

		public myJPanel() {
		}

		/**
		 * Always true, so the panel is sized to the viewport's width and sentences wrap or shrink
		 * rather than scroll sideways.
		 */
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		/**
		 * The panel stretches to the viewport's height only while the viewport exceeds the
		 * container's preferred height by more than 20 pixels. Example: with a 300-pixel viewport,
		 * a 250-pixel container gives 300 > 270, so the panel stretches and the filler fills the
		 * gap. A 290-pixel container gives false, so the panel keeps its preferred height and the
		 * scroll bar takes over.
		 */
		public boolean getScrollableTracksViewportHeight() {
			if ((TarskiSentence.this.scrollPane).getViewport().getSize().height > (TarskiSentence.this._fSentencesContainer)
					.getPreferredSize().height + 20) {
				return true;
			} else {
				return false;
			}
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			// A block scroll moves by one full visible page in the given direction.
			return orientation == javax.swing.SwingConstants.VERTICAL ? 
					visibleRect.height : visibleRect.width;
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			return 1;
		}
	}

	@Override
	public void setContent(TWFileContent sentences, boolean force) {
		// The superclass stores the new content first; the container then rebuilds its sentence
		// panels from the same vector.
		super.setContent(sentences, force);
		_fSentencesContainer.loadSentences((Vector) sentences.getContent());
	}

	// Update the file where the sentences are stored
	public void updateFileData(String name, File file) {
		this.setName(name);
		this.setFile(file);
	}

	// /////////////////////////////////////////////////////////////
	// /////////// Menu capabilities /////////////////
	// ////////////////////////////////////////////////////////////

	@Override
	public boolean isDirty() {
		// Dirty state lives only in the container; this pane keeps no flag of its own.
		return _fSentencesContainer.isDirty();
	}

	@Override
	public void setDirty(boolean dirty) {
		_fSentencesContainer.setDirty(dirty);
	}

	public void addAfter() {
		_fSentencesContainer.addAfter(true);
	}

	public void addBefore() {
		_fSentencesContainer.addBefore();
	}

	public void delete() {
		_fSentencesContainer.delete();
	}

	// accessor methods
	public Vector<OPFormula> getSentences() {
		return _fSentencesContainer.getSentences();
	}

	public OPFormula getCurrentSentence() {
		return _fSentencesContainer.getCurrentSentence();
	}

	// World editing and focus
	public void worldIsEdited(World w) {
		_fSentencesContainer.worldIsEdited(w);
	}

	/**
	 * A null or empty world name is shown as the "no world" text. The composed label is stored
	 * statically, so panes created afterwards start with the same text.
	 */
	public void worldFocusChanged(World newFocusedWorld, String worldname) {
		_fWorld = newFocusedWorld;
		if (worldname == null || "".equals(worldname)) {
			worldname = TarskiStringConstants.getString(TarskiStringConstants.NO_WORLD_TEXT);
		}
		_fWorldLabelText = TarskiStringConstants.getString(TarskiStringConstants.BEGINNING_OF_WORLD_LABEL_TEXT) + worldname;
		pWorldLabel.setText(_fWorldLabelText);

		// The container gets the new world only after the label has been updated.
		_fSentencesContainer.worldFocusChanged(newFocusedWorld);

	}

	// ActionListener interface... for the menus
	public void actionPerformed(ActionEvent e) {
		// Vocabulary events are sent straight to the focused editor. Every other event is
		// dispatched on its action command string.
		if (e instanceof VocabularyEvent) {
			_fSentencesContainer.getFocusedTextEditor().actionPerformed(e);
			return;
		}
		// must be a string representing menu event
		String command = e.getActionCommand();

		// The undo manager is the one handed to the container at construction, so undo and redo
		// cover edits in any sentence of this pane.
		if ("UNDO_CMD".equals(command)) {
			pUndoManager.undo();
		} else if ("REDO_CMD".equals(command)) {
			pUndoManager.redo();
		} else if ("CUT_CMD".equals(command)) {
			_fSentencesContainer.getFocusedTextEditor().doCut();
		} else if ("COPY_CMD".equals(command)) {
			_fSentencesContainer.getFocusedTextEditor().doCopy();
		} else if ("CLEAR_CMD".equals(command)) {
			_fSentencesContainer.getFocusedTextEditor().doClear();
		} else if ("PASTE_CMD".equals(command)) {
			_fSentencesContainer.getFocusedTextEditor().doPaste();
		} else if ("SELECT_ALL_CMD".equals(command)) {
			_fSentencesContainer.getFocusedTextEditor().doSelectAll();
		} else { // shouldn't ever get here
			// Any command not matched above is reported to the user in a dialog instead of being
			// ignored.
			JOptionPane.showMessageDialog(this,
					"Received unrecognized command: " + command + "\n");
		}
	}

	// give initial focus to text field
	@Override
	public void requestFocus() {
		_fSentencesContainer.giveFocusToEditor();
	}

	public void relinquishFocus() {
		_fSentencesContainer.removeFocusFromEditor();
	}

	// tell edit container to change focus
	public void sentenceFocusChanged(boolean up, boolean jump) {
		// Each of the four combinations of jump and up picks exactly one container focus move.
		if (jump) // to top/bottom, if "jump" is true
		{
			if (up) // to top, if "up" is true
			{
				_fSentencesContainer.focusFirst();
			} else { // to bottom, if "up is false
				_fSentencesContainer.focusLast();
			}
		} else { // otherwise, to next sentence down/up (depending on "up")
			if (up) {
				_fSentencesContainer.decrementFocus();
			} else {
				_fSentencesContainer.incrementFocus();
			}
		}
	}

	public String getText() {
		return _fSentencesContainer.getText();
	}

	@Override
	public boolean aboutToClose() {
		return true;
	}

	@Override
	public String getFileTypeString() {
		// Type strings and the default name and extension identify sentence files when this pane
		// is saved.
		return "Snt";
	}

	@Override
	public String getMacFileTypeString() {
		return "TsS6";
	}

	@Override
	public String getMacCreatorCode() {
		return "Tsk6";
	}

	@Override
	public String getFileOutputString(char cr) {
		// The saved text is produced entirely by the container, using the line separator the
		// caller passes in.
		return _fSentencesContainer.getFileOutputString(cr);
	}

	/* ================= User Prefs Section ================== */

	// change font for sentence panels
	public void changeFont(Font font) {
		_fSentencesContainer.changeFont(font);
	}

	public void changeParenMatching(boolean doParenMatching) {
		_fSentencesContainer.changeParenMatching(doParenMatching);
	}

	public void changeParenMatchingStyle(int parenMatchingStyle) {
		_fSentencesContainer.changeParenMatchingStyle(parenMatchingStyle);
	}

	/* ================= Cut/Paste Section ==================== */

	public void clearSelection() {
		/* nothing to do here! */
	}

	public void copySelection() {
		/* nothing to do here! */
	}

	public void selectAll() {
		/* nothing to do here! */
	}

	public void cutSelection() {
		/* nothing to do here! */
	}

	public void pasteClipboard() {
		/* nothing to do here! */
	}

	@Override
	public Selection getSelection() {
		return _fSentencesContainer.getSelection();
	}

	@Override
	public String getDefaultFileName() {
		return "Sentences ";
	}

	@Override
	public String getDefaultFileExtension() {
		return ".sen";
	}

	// Print related stuff for Sentences
	public void printSentences() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		// A cancelled print dialog returns false, and nothing is printed.
		if (printJob.printDialog()) {
			try {
				// A print failure is logged and told to the user; the caller gets no sign of it.
				printJob.print();
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, "The sentences were not printed.\n" + ex.getMessage());
			}
		}
	}

	/**
	 * The printing system may call this once per page index, and possibly more than once for the
	 * same page. Each call renders all sentences again and hands them to WindowPrinter, which
	 * picks the page's content and returns whether the page exists.
	 */
	public int print(Graphics g, PageFormat pageformat, int pageIndex) throws PrinterException {
		// One image per sentence of this pane, laid out over as many pages as they need, as Print
		// Window does.
		ArrayList<Image> images = new ArrayList<Image>();
		// The next index is the current image count, so each pass fetches the following sentence
		// until getSentence returns null.
		for (Component c; null != (c = getSentence(images.size()));) {
			// Each sentence is drawn into an offscreen image of its current on-screen size.
			Image im = c.createImage(c.getWidth(), c.getHeight());
			c.paint(im.getGraphics());
			images.add(im);
		}
		return new WindowPrinter(null, images).print(g, pageformat, pageIndex);
	}

	/* ===================================End Printer Handling ============================== */

	@Override
	public void becomeActive() {
	}

	@Override
	public void becomeInactive() {
	}

	public void setEval(int evaluation) {
		// The evaluation mark is set only on the sentence panel that has focus.
		this._fSentencesContainer.getFocusedSentencePanel().setEval(evaluation);
	}

	public void verify(World w, boolean forGame, boolean doAllLines)
			throws NullWorldException {
		// Checking a world is left entirely to the container; a NullWorldException from it reaches
		// the caller unchanged.
		this._fSentencesContainer.verify(w, forGame, doAllLines);
	}
	
	
	/**
	 * The constructor calls this to create the container; subclasses override it to supply a
	 * different container type.
	 */
	protected SentencesContainer newSentencesContainer(Controller controller,
			Vector toLoad, Font font, boolean doParenMatching,
			int parenMatchingStyle, UndoableEditListener undoListener,
			SelectionListener sem, FocusListener focusListener) {
		return new SentencesContainer(controller, toLoad, font,
				doParenMatching, parenMatchingStyle, undoListener, sem,
				focusListener);
	}
	
	@Override
	public void nameChanged(Object object, String newName) {
		// A name change is only logged to standard output; this pane's name and file are not
		// updated here.
		System.out.println("TarskiSentence sees name change " + newName);

	}


}
