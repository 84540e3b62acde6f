/*
 * Builds a Swing tool bar whose buttons create blocks, pick a shape, size or labels, rotate the
 * view and switch between 2-D and 3-D, and sends every click to one controller as an action
 * command. It also observes the world: a WorldSelection, a World or a view string arriving through
 * update() drives setSelection(), the new-block button or the 2-D/3-D icon. refreshButtons()
 * recomputes each button's enabled and selected state from the selected blocks, the used names and
 * the world. The flags enabled and _pIsEditing, the largeEnabled flag and the saved label arrays
 * are shared across these methods. setSelection() has to run before refreshButtons(), since
 * refreshing iterates selectedBlocks, which stays null until then.
 */
package dravezo.tarski.world;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import dravezo.tarski.Block;
import dravezo.tarski.World;

/**
	Tool bar for creating blocks and editing the shape, size and labels of the selected blocks.
 */
public class TarskiCanvasToolBar extends JToolBar implements Observer
{

    private static final long serialVersionUID = 1L;
    /**
     * Maps each component to its Boolean enabled state, filled by saveIsEnabledThenDisable() and
     * put back and emptied by restoreToSavedState().
     */
    protected Map				pSavedIsEnabled = new HashMap();	
	/**
	 * Blocks of the current selection, assigned only by setSelection(); refreshButtons() reads it.
	 */
	protected Vector<Block>		selectedBlocks;
	/**
	 * Names already in use by the selection; refreshButtons() passes them with used=true so that
	 * those letters are disabled.
	 */
	protected Vector<String>	usedLabels;
	private ActionListener		_fCurrentTarget;
	/**
	 * Listener of every button built here; refreshButtons() and reinitialize() also cast it to
	 * WorldController.
	 */
	protected final ActionListener	pWorldController;
	/**
	 * largeEnabled is and-ed into the large button's state; when disableLargeNeighbors is true,
	 * refreshButtons() resets it to false and sets it again only if some selected block passes
	 * okForBlock.
	 */
	protected boolean 			largeEnabled = true, disableLargeNeighbors = true, pNewBlockButtonEnabled = true;
	/**
	 * When false, canEnable() returns false, so every control it gates is disabled whatever else
	 * holds.
	 */
	protected boolean 			enabled = true;
	/**
	 * shapeHiddenButton and sizeHiddenButton are invisible members of their button groups;
	 * selecting one clears the visible buttons, which setSelected(false) on a grouped toggle
	 * button does not do.
	 */
	protected JToggleButton		tetButton, cubeButton, dodecButton, shapeHiddenButton, 
								smallButton, mediumButton, largeButton, sizeHiddenButton, 
								aLabel, bLabel, cLabel, dLabel, eLabel, fLabel;
	/**
	 * Extra label items, where nLabels[i] stands for auxLabels[i]; every loop over them is skipped
	 * while this is null.
	 */
	protected JCheckBoxMenuItem[]	nLabels;
	protected ButtonGroup		pShapeGroup, pSizeGroup; 
	protected JButton			pNewBlockButton, rotate90CCWButton, rotate90CWButton, TwoDThreeDButton; 

	protected final static String	NEW_LABEL = "NEW";
	final private static String	TET_LABEL = "TET", CUBE_LABEL = "CUBE", DODEC_LABEL = "DODEC", 
								SMALL_LABEL = "SMALL", MEDIUM_LABEL = "MEDIUM", LARGE_LABEL = "LARGE";
	/**
	 * Names reported for nLabels by index; setLabelButtonState() walks all nine, so nLabels must
	 * have at least nine entries whenever it is set.
	 */
	protected final static String[]	auxLabels = new String[] {"n1",  "n2",  "n3",  "n4",  "n5",  "n6",  "n7",  "n8",  "n9"};
	/**
	 * Icons are loaded once, at class initialisation, from resources found relative to this class.
	 */
	final private static ImageIcon	TET_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Tet_x32.png")), CUBE_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Cube_x32.png")), DODEC_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Dodec_x32.png")), SMALL_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Small_x32.png")), MEDIUM_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Medium_x32.png")), LARGE_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Large_x32.png")), TWOD_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/2DSituation.png")), THREED_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/EmptySituation.png")), CW_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Clockwise_x32.png")), CCW_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/CounterClockwise_x32.png")), LABEL_A_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Labela.png")), LABEL_B_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Labelb.png")), LABEL_C_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Labelc.png")), LABEL_D_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Labeld.png")), LABEL_E_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Labele.png")), LABEL_F_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/Labelf.png")); 
	final private static Icon			NEW_BLOCK_ICON = new ImageIcon(TarskiCanvasToolBar.class
		.getResource("images/TWNewBlock.png"));
	
	/**
	 * Built in the constructor from shapeButtons(), sizeButtons(), nameButtons() and
	 * controlButtons(); setOrientation() swaps their layouts.
	 */
	final protected JPanel 			pNames, pSizes, pShapes, pControls;
	/**
	 * Containers registered through addActionControlContainer(); getActionControlComponents()
	 * searches them for combo boxes.
	 */
	final protected Set				_pActionControlContainers = new HashSet(4);
	protected Set					_pActionControls;
	protected JPanel pSizeShapes;
	private boolean showLabels = true;
	/**
	 * Index 0 to 5 holds the letters a to f and 6+i holds nLabels[i], so the 15 slots fit six
	 * letters plus nine extra labels.
	 */
	private boolean[] storeLabelsEnabled = new boolean[15]; // saved label settings, restored when labels are shown again
	private boolean[] storeLabelsSelected = new boolean[15];
	
	/**
	 * Checked by canEnable(), so turning editing off disables every control gated there.
	 */
	protected boolean				_pIsEditing = true;
	/**
	 * Stack of Boolean flags: FALSE at the bottom means "not refreshing", and refreshButtons()
	 * pushes TRUE and pops it so that nested refreshes unwind correctly.
	 */
	protected final Stack			_pIsUpdatingControls;
		
	/**
	 * The four panels are always built; with _initAndClear false they are neither added to the
	 * tool bar nor cleared, and that is left to a later call to initialize() and
	 * clearAllButtons().
	 */
	protected TarskiCanvasToolBar( boolean _initAndClear, ActionListener _worldController ) {
		pWorldController = _worldController;
		_pIsUpdatingControls = new Stack();
		// The bottom FALSE keeps isUpdatingControls() from peeking an empty stack outside a
		// refresh.
		_pIsUpdatingControls.push(Boolean.FALSE);
	
		setFocusable(false);
		setFloatable(false);
		pShapes = shapeButtons();
		pSizes = sizeButtons();
		pNames = nameButtons();
		pControls = controlButtons();
	
		if (_initAndClear) {
			// clearAllButtons() then disables and deselects every shape, size and label button,
			// since there is no selection yet.
			initialize();
			clearAllButtons();
		}

	}
	
	public TarskiCanvasToolBar(  ActionListener _worldController ) {
		this(true, _worldController);
	}
	/** Is editing events enabled? */
	public boolean isEditing() { return _pIsEditing; }
	/** Enable / disable editing events */
	public void setEditing(boolean _newIsEditing) {
		// Re-running refreshButtons() re-applies canEnable() to each control with the new flag.
		_pIsEditing = _newIsEditing;
		refreshButtons();
	}
	/**
		Whether a control may be enabled: the tool bar is enabled, _checkIsEnabled holds and editing is on.
	 */
	protected boolean canEnable(boolean _checkIsEnabled) {
		// For example, with the tool bar enabled and editing on, canEnable(false) is false and
		// canEnable(true) is true; with editing off, both are false.
		return enabled && _checkIsEnabled && isEditing();
	}

	/**
	 * Returns true only when the container was not registered yet, following Set.add; a container
	 * added after the first getActionControlComponents() call is not searched.
	 */
	protected boolean addActionControlContainer(JComponent _cont) {
		// :WARNING: _pActionControls is (presently) not subject to maintenace due to container mutation
		return _pActionControlContainers.add(_cont);
	}

	/**
	 * Adds the new-block button, the labels panel, the shape and size panels and the control
	 * buttons, separated by spacer panels; each call adds them again.
	 */
	public void initialize() {
		JPanel nbb = new JPanel(new BorderLayout());
		nbb.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		nbb.setOpaque(false);
		pNewBlockButton = new JButton();
		pNewBlockButton.addActionListener(pWorldController);
		pNewBlockButton.setActionCommand("NEW_BLOCK");
		pNewBlockButton.setIcon(NEW_BLOCK_ICON);
		pNewBlockButton.setToolTipText(NEW_LABEL);
		pNewBlockButton.setEnabled(canEnable(true));
		pNewBlockButton.setFocusable(false);
		pNewBlockButton.setBorder(BorderFactory.createEmptyBorder());
		nbb.add(pNewBlockButton);
		// Width is the button's preferred width plus the 5-pixel left and right borders; the extra
		// 1000 lets the panel grow in height only.
		final  Dimension d = new Dimension(pNewBlockButton.getPreferredSize());
		d.width += 10;
		d.height += 1000;
		nbb.setMaximumSize(d);
		add(nbb);
		// Spacer panels are transparent and take up the leftover room between the groups.
		JPanel spacer = new JPanel();
		spacer.setOpaque(false);
		add(spacer);
		
		JPanel container = new JPanel(new GridBagLayout());
		container.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		container.add(pNames, gbc);
		++gbc.gridx;
		pSizeShapes = makeFeaturePanels();
		container.add(pSizeShapes, gbc);

		spacer = new JPanel();
		spacer.setOpaque(false);
		add(spacer);
		
		add(container);

		spacer = new JPanel();
		spacer.setOpaque(false);
		add(spacer);
		
		add(pControls);
	}
	
	/** @return a panelling of shapes and sizes.
	 */
	protected JPanel makeFeaturePanels() {
		// One row and two columns with a 10-pixel gap: shapes on the left, sizes on the right.
		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
		
		panel.add(pShapes);
		panel.add(pSizes);
		
		return panel;
	}
	
	protected JPanel controlButtons() {
		// Uses the orientation at construction time; setOrientation() replaces this layout later.
		JPanel result = new JPanel(getControlsLayout(getOrientation()));
		
		// Starts with the 2-D icon; update() swaps the icon and tooltip when a view string
		// arrives.
		TwoDThreeDButton = new JButton(TWOD_ICON);
		TwoDThreeDButton.setToolTipText("2-D View");
		TwoDThreeDButton.setFocusable(false);
		TwoDThreeDButton.addActionListener(pWorldController);
		TwoDThreeDButton.setActionCommand("TOGGLE_2D");
		TwoDThreeDButton.setBorder(BorderFactory.createEmptyBorder());
				
		rotate90CCWButton = new JButton(CCW_ICON);
		rotate90CCWButton.setToolTipText("Rotate Counter Clockwise");
		rotate90CCWButton.setFocusable(false);
		rotate90CCWButton.addActionListener(pWorldController);
		rotate90CCWButton.setActionCommand("ROTATE_ANTICLOCKWISE");
		rotate90CCWButton.setBorder(BorderFactory.createEmptyBorder());
		
		rotate90CWButton = new JButton(CW_ICON);
		rotate90CWButton.setToolTipText("Rotate Clockwise");
		rotate90CWButton.setFocusable(false);
		rotate90CWButton.addActionListener(pWorldController);
		rotate90CWButton.setActionCommand("ROTATE_CLOCKWISE");
		rotate90CWButton.setBorder(BorderFactory.createEmptyBorder());
		
		result.add(rotate90CWButton);
		result.add(TwoDThreeDButton);
		result.add(rotate90CCWButton);

		return result;
	}
	
	protected JPanel nameButtons() {
		// Reuses the panel once it exists; during construction pNames is still null, so the
		// buttons are built.
		if (null != pNames) { return pNames; }
		JPanel result = new JPanel(getNamesLayout(getOrientation()));
		result.setOpaque(false);
		new ButtonGroup();
		
		// The letter buttons are not placed in a button group, so several of them can be selected
		// at once.
		aLabel = new JToggleButton(LABEL_A_ICON);
		aLabel.addActionListener(pWorldController);
		aLabel.setActionCommand("SET_LABEL_A");
		aLabel.setFocusable(false);
		
		bLabel = new JToggleButton(LABEL_B_ICON);
		bLabel.addActionListener(pWorldController);
		bLabel.setActionCommand("SET_LABEL_B");
		bLabel.setFocusable(false);
		
		cLabel = new JToggleButton(LABEL_C_ICON);
		cLabel.addActionListener(pWorldController);
		cLabel.setActionCommand("SET_LABEL_C");
		cLabel.setFocusable(false);
		
		dLabel = new JToggleButton(LABEL_D_ICON);
		dLabel.addActionListener(pWorldController);
		dLabel.setActionCommand("SET_LABEL_D");
		dLabel.setFocusable(false);
		
		eLabel = new JToggleButton(LABEL_E_ICON);
		eLabel.addActionListener(pWorldController);
		eLabel.setActionCommand("SET_LABEL_E");
		eLabel.setFocusable(false);
		
		fLabel = new JToggleButton(LABEL_F_ICON);
		fLabel.addActionListener(pWorldController);
		fLabel.setActionCommand("SET_LABEL_F");
		fLabel.setFocusable(false);
		
		result.add(aLabel);
		result.add(bLabel);
		result.add(cLabel);
		result.add(dLabel);
		result.add(eLabel);
		result.add(fLabel);
		
		return result;
	}

	public LayoutManager getNamesLayout(int orientation) {
		// Horizontal gives one row of six; any other orientation gives three rows of two.
		if (HORIZONTAL == orientation) { // horiz/line
			return new GridLayout(1, 6);
		}
		return new GridLayout(3, 2);
	}
	public LayoutManager getSizesLayout(int orientation) {
		if (HORIZONTAL == orientation) { // horiz/line
			return new GridLayout(1, 3);
		}
		return new GridLayout(3, 1);
	}
	public LayoutManager getControlsLayout(int orientation) {
		if (HORIZONTAL == orientation) { // horiz/line
			// With a non-zero row count GridLayout ignores the column count, so the three control
			// buttons still sit in one row of three.
			return new GridLayout(1, 2);
		}
		return new GridLayout(3, 1);
	}
	public LayoutManager getShapesLayout(int orientation) {
		if (HORIZONTAL == orientation) { // horiz/line
			return new GridLayout(1, 3);
		}
		return new GridLayout(3, 1);
	}

	protected JPanel shapeButtons() {
		final JPanel result = new JPanel(getShapesLayout(getOrientation()));
		
		tetButton = new JToggleButton(TET_ICON);
		tetButton.addActionListener(pWorldController);
		tetButton.setToolTipText("TET");
		tetButton.setFocusable(false);
		tetButton.setActionCommand("SET_TET");
		
		cubeButton = new JToggleButton(CUBE_ICON);
		cubeButton.setToolTipText("CUBE");
		cubeButton.addActionListener(pWorldController);
		cubeButton.setFocusable(false);
		cubeButton.setActionCommand("SET_CUBE");
		
		dodecButton = new JToggleButton(DODEC_ICON);
		dodecButton.addActionListener(pWorldController);
		dodecButton.setToolTipText("DODEC");
		dodecButton.setFocusable(false);
		dodecButton.setActionCommand("SET_DODEC");
		
		pShapeGroup = new ButtonGroup();
		pShapeGroup.add(tetButton);
		pShapeGroup.add(cubeButton);
		pShapeGroup.add(dodecButton);
		
		// Not added to the panel, so it is never shown; it only exists to take the group's
		// selection.
		shapeHiddenButton = new JToggleButton();
		shapeHiddenButton.setVisible(false);
		pShapeGroup.add(shapeHiddenButton);
		
		result.add(tetButton);
		result.add(cubeButton);
		result.add(dodecButton);
		
		return result;
	}
	protected JPanel sizeButtons() {
		final JPanel result = new JPanel(getSizesLayout(getOrientation()));
		smallButton = new JToggleButton(SMALL_ICON);
		smallButton.addActionListener(pWorldController);
		smallButton.setToolTipText("SMALL");
		smallButton.setActionCommand("SET_SMALL");
		smallButton.setFocusable(false);

		mediumButton = new JToggleButton(MEDIUM_ICON);
		mediumButton.addActionListener(pWorldController);
		mediumButton.setToolTipText("MEDIUM");
		mediumButton.setActionCommand("SET_MEDIUM");
		mediumButton.setFocusable(false);
		
		largeButton = new JToggleButton(LARGE_ICON);
		largeButton.addActionListener(pWorldController);
		largeButton.setToolTipText("LARGE");
		largeButton.setActionCommand("SET_LARGE");
		largeButton.setFocusable(false);

		pSizeGroup = new ButtonGroup();
		pSizeGroup.add(smallButton);
		pSizeGroup.add(mediumButton);
		pSizeGroup.add(largeButton);

		sizeHiddenButton = new JToggleButton();
		sizeHiddenButton.setVisible(false);
		pSizeGroup.add(sizeHiddenButton);
		
		result.add(smallButton);
		result.add(mediumButton);
		result.add(largeButton);

		return result;
	}

	/**
	 * The enabled flag goes through canEnable(); when _selected is false the hidden button is
	 * selected, which is what actually deselects the three visible ones.
	 */
	protected void clearShapeButtonState(boolean _enabled, boolean _selected) {
		tetButton.setSelected(_selected);
		tetButton.setEnabled(canEnable(_enabled));

		cubeButton.setSelected(_selected);
		cubeButton.setEnabled(canEnable(_enabled));

		dodecButton.setSelected(_selected);
		dodecButton.setEnabled(canEnable(_enabled));

		if (!_selected) {
			shapeHiddenButton.setSelected(true);
		}
	}
	protected void clearSizeButtonState(boolean _enabled, boolean _selected) {
		smallButton.setSelected(_selected);
		smallButton.setEnabled(canEnable(_enabled));

		mediumButton.setSelected(_selected);
		mediumButton.setEnabled(canEnable(_enabled));

		largeButton.setSelected(_selected);
		// Large is also gated by largeEnabled, so it may stay disabled while small and medium are
		// enabled.
		largeButton.setEnabled(canEnable(_enabled) && largeEnabled);

		if (!_selected) {
			sizeHiddenButton.setSelected(true);
		}

	}
	/**
	 * Unlike the shape and size buttons, the label toggles are ungrouped, so setSelected(false)
	 * deselects them directly; nLabels is covered too when present.
	 */
	private void clearLabelButtonState(boolean enabled, boolean selected) {
		aLabel.setSelected(selected);
		aLabel.setEnabled(canEnable(enabled));
		
		bLabel.setSelected(selected);
		bLabel.setEnabled(canEnable(enabled));
		
		cLabel.setSelected(selected);
		cLabel.setEnabled(canEnable(enabled));
		
		dLabel.setSelected(selected);
		dLabel.setEnabled(canEnable(enabled));
		
		eLabel.setSelected(selected);
		eLabel.setEnabled(canEnable(enabled));
		
		fLabel.setSelected(selected);
		fLabel.setEnabled(canEnable(enabled));
		
		if (nLabels != null) {
			for (int i = 0; i < nLabels.length; i++) {
				nLabels[i].setSelected(selected);
				nLabels[i].setEnabled(canEnable(enabled));
			}
		}
	}
	
	// sets only the enabled state of the label buttons, selection is left alone
	private void setEnableLabels(boolean enable) {
		aLabel.setEnabled(canEnable(enable));
		
		bLabel.setEnabled(canEnable(enable));
		
		cLabel.setEnabled(canEnable(enable));
		
		dLabel.setEnabled(canEnable(enable));
		
		eLabel.setEnabled(canEnable(enable));
		
		fLabel.setEnabled(canEnable(enable));
		
		if (nLabels != null) {
			for (int i = 0; i < nLabels.length; i++) {
				nLabels[i].setEnabled(canEnable(enable));
			}
		}
	}
	
	/**
	 * Takes a snapshot of the current label buttons into the two arrays, using the index layout of
	 * storeLabelsEnabled.
	 */
	private void saveEnabledAndSelectedSettings() {
		storeLabelsEnabled[0] = aLabel.isEnabled();
		storeLabelsEnabled[1] =  bLabel.isEnabled();
		storeLabelsEnabled[2] =  cLabel.isEnabled();
		storeLabelsEnabled[3] =  dLabel.isEnabled();
		storeLabelsEnabled[4] =  eLabel.isEnabled();
		storeLabelsEnabled[5] =  fLabel.isEnabled();
		
		storeLabelsSelected[0] = aLabel.isSelected();
		storeLabelsSelected[1] =  bLabel.isSelected();
		storeLabelsSelected[2] =  cLabel.isSelected();
		storeLabelsSelected[3] =  dLabel.isSelected();
		storeLabelsSelected[4] =  eLabel.isSelected();
		storeLabelsSelected[5] =  fLabel.isSelected();
		
		if (nLabels != null) {
			for (int i = 0; i < nLabels.length; i++) {
				storeLabelsEnabled[6 + i] = nLabels[i].isEnabled();
				storeLabelsSelected[6 + i] = nLabels[i].isSelected();
			}
		}
	}
	
	/**
	 * Writes the snapshot back as-is, without passing through canEnable().
	 */
	private void loadEnabledAndSelectedSettings() {
		aLabel.setEnabled(storeLabelsEnabled[0]);
		bLabel.setEnabled(storeLabelsEnabled[1]);
		cLabel.setEnabled(storeLabelsEnabled[2]);
		dLabel.setEnabled(storeLabelsEnabled[3]);
		eLabel.setEnabled(storeLabelsEnabled[4]);
		fLabel.setEnabled(storeLabelsEnabled[5]);
		
		aLabel.setSelected(storeLabelsSelected[0]);
		bLabel.setSelected(storeLabelsSelected[1]);
		cLabel.setSelected(storeLabelsSelected[2]);
		dLabel.setSelected(storeLabelsSelected[3]);
		eLabel.setSelected(storeLabelsSelected[4]);
		fLabel.setSelected(storeLabelsSelected[5]);
		
		if (nLabels != null) {
			for (int i = 0; i < nLabels.length; i++) {
				nLabels[i].setEnabled(storeLabelsEnabled[6 + i]);
				nLabels[i].setSelected(storeLabelsSelected[6 + i]);
			}
		}
	}
	
	/**
	 * Does nothing when the value is unchanged. Hiding saves the label state and then disables and
	 * deselects every label; showing restores that saved state.
	 */
	public void setMustShowLabels(boolean should){
		if (showLabels != should) {
			showLabels = should;

			if (!should) {
				saveEnabledAndSelectedSettings();
				clearLabelButtonState (false, false);
			} else {
				setEnableLabels(true);
				loadEnabledAndSelectedSettings();
			}
			
		}
	}
	
	/**
	 * Disables and deselects every shape, size and label button; each size and shape group ends
	 * with its hidden button selected.
	 */
	protected void clearAllButtons() {
		clearSizeButtonState(false, false);
		clearShapeButtonState(false, false);
		clearLabelButtonState(false, false);
	}
	
	/**
	 * Stores the selection's blocks and used names, then redraws every button from them.
	 */
	public void setSelection(WorldSelection _selection) {
		selectedBlocks = _selection.getBlocks();
		usedLabels = _selection.getUsedNames();
		refreshButtons();
	}
	
	/**
	 * Built once from the registered containers and cached; containers added after the first call
	 * are not reflected. Combo boxes are collected, buttons skipped and panels searched.
	 */
	protected Set getActionControlComponents() {
		// Built on the first call and cached afterwards. The list grows while it is walked, giving
		// a breadth-first search: combo boxes are collected, JButtons are skipped, panel children
		// are queued once each, and any other component is ignored.
		if (null == _pActionControls) {
			_pActionControls = new HashSet(_pActionControlContainers.size());
			List searchList = new Vector(_pActionControlContainers);
			for (int i = 0; i < searchList.size(); ++i) {
				Component comp = (Component) searchList.get(i);
				if (comp instanceof JComboBox) {
					_pActionControls.add(comp);
				} else {
					if (comp instanceof JButton) {
						// nothing (don't add it)
					} else {
						if (comp instanceof JPanel) {
							Component[] children = ((JPanel) comp).getComponents();
							for (int j = 0; j < children.length; ++j) {
								if (!searchList.contains(children[j])) {
									searchList.add(children[j]);
								}
							}
						}
					}
				}
			}
		}
		return _pActionControls;
	}
	
	/**
	 * True only between pushUpdatingControls() and popUpdatingControls(), because the bottom of
	 * the stack is FALSE.
	 */
	public boolean isUpdatingControls() { return (Boolean) _pIsUpdatingControls.peek(); }
	/**
	 * Stack.push returns the item it pushed, so this always yields TRUE.
	 */
	protected Boolean pushUpdatingControls() { return (Boolean) _pIsUpdatingControls.push( Boolean.TRUE ); }
	protected Boolean popUpdatingControls() { return (Boolean) _pIsUpdatingControls.pop(); }
	
	/** Is ActionControl triggering this event?
	 @return true iff the controls are being updated by the program and the given ActionEvent
	 came from one of the action control components, such as a combo box.
	 */
	public boolean actionEventIsControlUpdating(ActionEvent ae) {
		// Lets the controller ignore combo-box events that are fired while refreshButtons() is
		// setting the controls, rather than by the user.
		if ( isUpdatingControls() && ae.getSource() instanceof Component) {
			return ( getActionControlComponents().contains(ae.getSource()) );
		}
		return false;
	}
	
	/**
	 * The stored flag is not read again here; refreshButtons() and update() set the button again
	 * from the world's block count.
	 */
	public void enableNewBlockItem(boolean enable) {
		pNewBlockButtonEnabled = enable;
		pNewBlockButton.setEnabled( canEnable(enable) );
	}
	public void refreshButtons() {
		// Needs the controller to be a WorldController with a selected world panel, since the
		// chain of calls is followed with no checks.
		GLWorld world = ((WorldController) pWorldController).getSelectedWorldPanel().getCanvas().getGLWorld();
		refreshButtons(world);
	}
	
	/**
	 * Marks the refresh on the updating stack, clears everything, then rebuilds size, shape and
	 * label state from selectedBlocks, usedLabels and the world.
	 */
	public void refreshButtons(GLWorld world) {
		pushUpdatingControls();

		clearAllButtons();

		Block block = null;	
		int size = 0, shape = 0;
		Iterator iter = selectedBlocks.iterator();
		boolean first = true;
		// Large is turned on again below only if world.okForBlock accepts the position of at least
		// one selected block.
		if (disableLargeNeighbors)
			largeEnabled = false;
		
		// New blocks are allowed unless the world already holds World.MAX_BLOCKS blocks.
		pNewBlockButton.setEnabled( canEnable(World.MAX_BLOCKS != world.getWorld().size()) );
				
		while (iter.hasNext()) {
			block = (Block)iter.next();

			if (world.okForBlock(block.getX(), block.getY(), true, true))
				largeEnabled = true;

			// The first block seeds the size and shape; each later block keeps them only while it
			// matches. Example: sizes SMALL, SMALL, LARGE give SMALL, then SMALL, then -1, after
			// which the hidden size button is selected, and -1 stays -1 for the rest of the loop.
			if (first) {
				size = block.getSize();
				shape = block.getShape();
				setSizeButtonState(size);
				setShapeButtonState(shape);
				first = false;
			} else {
				// refine, always set to something
				if (size != -1) {
					if (block.getSize() == size) {
						setSizeButtonState(size);
						size = block.getSize();

					} else {
						setSizeButtonState(-1);
						size = -1;
					}
				}
				if (shape != -1) {
					if (block.getShape() == shape) {
						setShapeButtonState(shape);
						shape = block.getShape();
					} else {
						setShapeButtonState(-1);
						shape = -1;
					}
				}
			}
		}
		// With a selection, the names used by it are disabled; with none, the shape and size
		// buttons are disabled.
		if (selectedBlocks.size() != 0) {
			setLabelButtonState(true, usedLabels);
		} else {
			clearShapeButtonState(false, false);
			clearSizeButtonState(false, false);
		}

		// block is the last one iterated, which here is the only one. Its own labels are enabled
		// and selected on top of the used-name pass. Example: used {a, b} and block labels {a}
		// leave a enabled and selected, b disabled, and c to f enabled.
		if (1 == selectedBlocks.size()) {
			setLabelButtonState(false, block.getLabels());
		} else {
			// With zero or several blocks, every label is disabled and deselected.
			clearLabelButtonState(false, false);
		}

		// The rotate buttons follow isEditing() alone, not the enabled flag.
		rotate90CWButton.setEnabled( isEditing() );
		rotate90CCWButton.setEnabled( isEditing() );
		
		// Snapshots the label state before any hiding, so that setMustShowLabels(true) brings back
		// this result.
		saveEnabledAndSelectedSettings();
		if (!showLabels) {
			clearLabelButtonState(false, false);
		}
	
		popUpdatingControls();
	}
	
	
	/**
	 * The current size is selected but disabled, so it cannot be picked again, while the other two
	 * sizes stay enabled; -1 or any unknown value selects the hidden button and leaves all three
	 * enabled, with large still gated by largeEnabled.
	 */
	protected void setSizeButtonState(int size) {
		clearSizeButtonState(true, false);

		switch (size) {
			case Block.SMALL :
				this.smallButton.setSelected(true);
				smallButton.setEnabled(false);
				mediumButton.setEnabled( canEnable(true) );
				largeButton.setEnabled( largeEnabled && canEnable(true) );
				break;
			case Block.MEDIUM :
				this.mediumButton.setSelected(true);
				smallButton.setEnabled( canEnable(true) );
				mediumButton.setEnabled(false);
				largeButton.setEnabled( largeEnabled && canEnable(true) );
				break;
			case Block.LARGE :
				this.largeButton.setSelected(true);
				smallButton.setEnabled( canEnable(true) );
				mediumButton.setEnabled( canEnable(true) );
				largeButton.setEnabled(false);
				break;
			default :
				this.clearSizeButtonState(true, false);
				this.sizeHiddenButton.setSelected(true);
				break;
		}
	}
	
	/**
	 * Works like setSizeButtonState() for shapes: the current shape is selected and disabled, and
	 * -1 selects the hidden shape button.
	 */
	protected void setShapeButtonState(int shape) {
		this.clearShapeButtonState(true, false);

		switch (shape) {
			case Block.TET :
				this.tetButton.setSelected(true);
				this.cubeButton.setEnabled( canEnable(true) );
				this.tetButton.setEnabled(false);
				this.dodecButton.setEnabled( canEnable(true) );
				break;
			case Block.CUBE :
				this.cubeButton.setSelected(true);
				this.cubeButton.setEnabled(false);
				this.tetButton.setEnabled( canEnable(true) );
				this.dodecButton.setEnabled( canEnable(true) );
				break;
			case Block.DODEC :
				this.dodecButton.setSelected(true);
				this.cubeButton.setEnabled( canEnable(true) );
				this.tetButton.setEnabled( canEnable(true) );
				this.dodecButton.setEnabled(false);
				break;
			default:
				this.clearShapeButtonState(true, false);
				this.shapeHiddenButton.setSelected(true);
				break;
		}
	}
 
	/**
	 * A null list changes nothing. With used=true every label is first enabled and deselected,
	 * then the listed ones are disabled; with used=false the listed ones are enabled and selected,
	 * and the others are left as they are.
	 */
	private void setLabelButtonState(boolean used, Vector labels) {
		if (labels == null) {
			return;
		}
		if (used)
			clearLabelButtonState(true, false);
		
		if (labels.contains("a")) {
			if (used)
			 aLabel.setEnabled(false);
			else {
				aLabel.setEnabled( canEnable(true) );
				aLabel.setSelected(true);
			}
		}
		
		if (labels.contains("b")) {
			if (used)
				bLabel.setEnabled(false);
			else {
				bLabel.setEnabled( canEnable(true) );
				bLabel.setSelected(true);
			}
		}
		
		if (labels.contains("c")) {
			if (used)
				cLabel.setEnabled(false);
			else {
				cLabel.setEnabled( canEnable(true) );
				cLabel.setSelected(true);
			}
		}
		
		if (labels.contains("d")) {
			if (used)
				dLabel.setEnabled(false);
			else {
				dLabel.setEnabled( canEnable(true) );
				dLabel.setSelected(true);
			}
		}
		
		if (labels.contains("e")) {
			if (used)
				eLabel.setEnabled(false);
			else {
				eLabel.setEnabled( canEnable(true) );
				eLabel.setSelected(true);
			}
		}
		
		if (labels.contains("f")) {
			if (used)
				fLabel.setEnabled(false);
			else {
				fLabel.setEnabled( canEnable(true) );
				fLabel.setSelected(true);
			}
		}

		if (nLabels != null) {
			// Loops over all nine auxLabels and indexes nLabels with the same i.
			for (int i = 0; i < auxLabels.length; i++) {
				if (labels.contains(auxLabels[i])) {
					if (used)
						nLabels[i].setEnabled(false);
					else {
						nLabels[i].setEnabled( canEnable(true) );
						nLabels[i].setSelected(true);
					}
				}
			}
		}
	}

	public Vector<Block> getSelection() {
		return selectedBlocks;			// Vector containing Block objs
	}
	/**
	 * Counts a button only if it is both enabled and selected. After a refresh the current shape
	 * is disabled, so this returns -1 until the user clicks another shape; clicking CUBE while TET
	 * is current returns Block.CUBE.
	 */
	public int getSelectedShape() {
		int shape = -1;
		if (tetButton.isEnabled() && tetButton.isSelected()) {
			shape = Block.TET;
		}
		if (cubeButton.isEnabled() && cubeButton.isSelected()) {
			shape = Block.CUBE;
		}
		if (dodecButton.isEnabled() && dodecButton.isSelected()) {
			shape = Block.DODEC;
		}
		return shape;
	}
	/**
	 * Same rule as getSelectedShape() for sizes: the current size reads as -1 until a different,
	 * enabled size is chosen.
	 */
	public int getSelectedSize() {
		int size = -1;
		if (smallButton.isEnabled() && smallButton.isSelected()) {
			size = Block.SMALL;
		}
		if (mediumButton.isEnabled() && mediumButton.isSelected()) {
			size = Block.MEDIUM;
		}
		if (largeButton.isEnabled() && largeButton.isSelected()) {
			size = Block.LARGE;
		}
		return size;
	}

	/**
	 * Collects each enabled, selected letter, then each enabled, selected extra label by its
	 * auxLabels name; for a single block, its own labels are enabled and selected, so they are
	 * reported.
	 */
	public Vector getSelectedLabels() {
		Vector v = new Vector();
		
		if (aLabel.isEnabled() && aLabel.isSelected()) {
			v.add("a");
		}
		if (bLabel.isEnabled() && bLabel.isSelected()) {
			v.add("b");
		}
		if (cLabel.isEnabled() && cLabel.isSelected()) {
			v.add("c");
		}
		if (dLabel.isEnabled() && dLabel.isSelected()) {
			v.add("d");
		}
		if (eLabel.isEnabled() && eLabel.isSelected()) {
			v.add("e");
		}
		if (fLabel.isEnabled() && fLabel.isSelected()) {
			v.add("f");
		}
		
		if (nLabels != null) {
			for (int i = 0; i < nLabels.length; i++) {
				if (nLabels[i].isEnabled() && nLabels[i].isSelected()) {
					v.add(auxLabels[i]);
				}
			}
		}
		return v;
	}
	
	/**
	 * Calls selectionChanged() and then viewChanged() on the canvas of the selected world panel.
	 */
	public void reinitialize() {
		// The canvas of the selected world panel, as in refreshButtons.
		TarskiCanvas tc = ((WorldController) pWorldController).getSelectedWorldPanel().getCanvas();
		tc.selectionChanged();
		tc.viewChanged();
	}
	
	/**
	 * Dispatches on the argument's type; arguments of any other type are ignored.
	 */
	public void update(Observable observable, Object arg) {
		if (arg instanceof WorldSelection) {
			setSelection((WorldSelection) arg);
		} else if (arg instanceof World) {
			pNewBlockButton.setEnabled( canEnable(World.MAX_BLOCKS != ((World) arg).size()) );
		} else if (arg instanceof String) {
			if ("VIEW_BECAME2D".equals(arg)
				|| "VIEW_BECAME3D".equals(arg)) {
				// Once the view is 2-D the button shows the 3-D icon and tooltip, and the reverse,
				// so that it offers the other view.
				TwoDThreeDButton.setIcon("VIEW_BECAME2D".equals(arg) ? THREED_ICON : TWOD_ICON);
				TwoDThreeDButton.setToolTipText("VIEW_BECAME2D".equals(arg) ? "3-D View" : "2-D View");
			}
		}
		
	}
	
	@Override
	public void setOrientation(int orientation) {
		// Does nothing for an unchanged orientation; otherwise each built panel gets the layout
		// for the new orientation before the superclass applies it.
		if (orientation == getOrientation()) {
			return;
		}
		if (null != pNames) { pNames.setLayout(getNamesLayout(orientation)); }
		if (null != pSizes) { pSizes.setLayout(getSizesLayout(orientation)); }
		if (null != pShapes) { pShapes.setLayout(getShapesLayout(orientation)); }
		if (null != pControls) { pControls.setLayout(getControlsLayout(orientation)); }

		super.setOrientation(orientation);
		
		
	}
 
	public Map getSavedState() {
		return pSavedIsEnabled;
	}

	/**
	 * Saves only the direct children of the names, sizes and shapes panels, which are their
	 * visible buttons; the hidden group buttons are never added to the panels.
	 */
	private Map saveIsEnabledThenDisable(Map storedState) {
		if (null == storedState) {
			storedState = new HashMap();
		}

		storedState = sSaveIsEnabledThenDisable(pNames.getComponents(), storedState);

		storedState = sSaveIsEnabledThenDisable(pSizes.getComponents(), storedState);

		storedState = sSaveIsEnabledThenDisable(pShapes.getComponents(), storedState);

		return storedState;
	}
		
	/** Saves the enabled state of the name, size, shape and rotate controls, then disables them.
		restoreToSavedState() puts the saved state back.
	*/

	public void saveIsEnabledThenDisable() {
		// Adds the two rotate buttons to what saveIsEnabledThenDisable(Map) saves; the new-block
		// button and the 2-D/3-D button are left untouched. Each save has to be followed by a
		// restore, because a second save would record false for controls the first save had
		// already disabled.
		pSavedIsEnabled = saveIsEnabledThenDisable(pSavedIsEnabled);
		
		pSavedIsEnabled = sSaveIsEnabledThenDisable(rotate90CCWButton, pSavedIsEnabled);
		pSavedIsEnabled = sSaveIsEnabledThenDisable(rotate90CWButton, pSavedIsEnabled);
	}
	
	/**
	 * Each component is saved and disabled in turn; a null map is replaced with one sized to the
	 * array.
	 */
	public static Map sSaveIsEnabledThenDisable(Component[] compList, Map storedStates) {
		if (null == storedStates) {
			storedStates = new HashMap(compList.length);
		}

		for (int i = 0; i < compList.length; ++i) { 
			storedStates = sSaveIsEnabledThenDisable(compList[i], storedStates);
		}
		return storedStates;

	}
	
	/**
	 * Keyed by the component itself, so saving the same component twice keeps only the later
	 * state.
	 */
	public static Map sSaveIsEnabledThenDisable(Component comp, Map storedStates) {
		if (null == storedStates) { storedStates = new HashMap(); }
		storedStates.put(comp, Boolean.valueOf(comp.isEnabled()));
		comp.setEnabled(false);
		return storedStates;
	}

	public void restoreToSavedState() { restoreToSavedState(pSavedIsEnabled); }

	/**
	 * Sets each saved state directly, bypassing canEnable(), then clears the map so that the next
	 * save starts empty; a null map is ignored.
	 */
	public void restoreToSavedState(Map savedState) {
		if (null != savedState) {
			Iterator iter = savedState.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				((Component) entry.getKey()).setEnabled(((Boolean) entry.getValue()).booleanValue());
			}

			savedState.clear();
		}
	}

}
