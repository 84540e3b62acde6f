/*
 * Builds a Swing panel for editing a scratch copy of a WorldPreferencesModel, so the caller's
 * model changes only when savePrefs commits the copy. Every checkbox, radio button, slider and
 * combo box registers the scratch model as its listener, so user input flows straight into that
 * copy. The panel and its inner SliderPanel also listen, but only to enable or disable dependent
 * controls: flythrough and 2D lock each other out, the speed slider follows the animate checkbox,
 * and the size and shape menus follow the specific-size radio button. defaults and revert reload
 * the scratch copy, and _reset then pushes its values back into every widget.
 */
package dravezo.tarski.world;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for manipulating %World preferences.
 */
public class WorldPreferencesPanel extends JPanel implements ItemListener {
    //===========//
    // Data
    //===========//
    private static final long serialVersionUID = 1L;
    /**
     * The anonymous widget subclasses return these strings from toString, so a listener tells
     * event sources apart by comparing e.getSource().toString() with these constants rather than
     * by reference.
     */
    public static final String DO_ANIMATION_CHECKBOX_NAME = "DO_ANIMATION_CHECKBOX";
    public static final String OPEN_RANDOM_CHECKBOX_NAME = "OPEN_RANDOM_CHECKBOX";
    public static final String OPEN_2D_CHECKBOX_NAME = "OPEN_2D_CHECKBOX";
    public static final String OPEN_FLYTHROUGH_CHECKBOX_NAME = "OPEN_FLYTHROUGH_CHECKBOX";
    public static final String FRAMES_SLIDER_NAME = "ANIMATION_FRAMES_SLIDER";
    /**
     * Action commands set on the radio buttons; the scratch model is their ActionListener, so the
     * command string identifies which choice was clicked.
     */
    public static final String NO_EFFECT_CMD = "NO_EFFECT";
    public static final String RANDOM_EFFECT_CMD = "RANDOM_EFFECT";
    public static final String GROW_CMD = "GROW";
    public static final String DROP_CMD = "DROP";
    public static final String MATERIALIZE_CMD = "MATERIALIZE";
    public static final String NEW_BLOCK_DIALOG_CMD = "NEWBLOCK_DIALOG";
    public static final String NEW_BLOCK_SPECIFIC_SIZE_AND_SHAPE_CMD = "NEWBLOCK_SSS";
    public static final String NEW_BLOCK_RANDOM_CMD = "NEWBLOCK_RANDOM";
    public static final String SIZE_MENU_NAME = "SIZE_MENU";
    public static final String SHAPE_MENU_NAME = "SHAPE_MENU";
    /**
     * _fOriginalModel belongs to the caller and changes here only through commit in savePrefs;
     * _fTempModel is the working copy that all widgets read their initial state from and write
     * into.
     */
    WorldPreferencesModel _fOriginalModel, _fTempModel;
    JCheckBox _fDoAnimation; //do animation or not
    JCheckBox _fRandomMode;
    JCheckBox _fFlythroughMode;
    JCheckBox _fOpenIn2D;
    JSlider _fAnimationFrames;
    ChangeComboBox _fSizeMenu, _fShapeMenu;
    JRadioButton _fNoEffect, _fRandomEffect, _fDrop,
            _fGrow, _fMaterialize, _fDialog, _fSpecificSS, _fRandomSS;

    //===========//
    // Construction
    //===========//
    /**
     * The default method simply creates a new set of WorldPreferences and calls the
     * minimal constructor
     */
    public WorldPreferencesPanel() {
        this(new WorldPreferencesModel());
    }

    /**
     * Creates a panel with 'model' as the preferences model.
     */
    public WorldPreferencesPanel(WorldPreferencesModel model) {
        super(new GridBagLayout());
        // The layout of the preference panel is simply a vertical list of convenient
        // elements.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        // gridx 0 with relative gridy stacks each added sub-panel below the previous one in a
        // single column, and HORIZONTAL fill with weightx 1 stretches each one to the panel's
        // width.
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridx = 0;
        _fOriginalModel = model;
        _fTempModel = new WorldPreferencesModel();
        // The copy must be filled before the sub-panels are built below, because each widget takes
        // its starting value from _fTempModel.
        _fTempModel.setFromModel(_fOriginalModel);
        //Open Control
        this.add(_openControlPanel(), gbc);
        //Animation Control
        this.add(_animationControlPanel(), gbc);
        //Creation Effects and New Block Preferences
        this.add(_effectsControlPanels(), gbc);
    }

    //===========//
    // Interaction
    //===========//
    private JPanel _openControlPanel() {
        JPanel result = new JPanel();
        result.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.black), "Open"));
        _fRandomMode = new JCheckBox("Open with random world", _fTempModel.getOpenWithRandom()) {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return OPEN_RANDOM_CHECKBOX_NAME;
            }
        };
        _fRandomMode.addItemListener(_fTempModel);
        result.add(_fRandomMode);
        _fFlythroughMode = new JCheckBox("Open with flythrough", _fTempModel.getOpenWithFlythrough()) {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return OPEN_FLYTHROUGH_CHECKBOX_NAME;
            }
        };
        // Flythrough starts disabled when 2D is on, and 2D starts disabled when flythrough is on;
        // after construction itemStateChanged keeps this mutual exclusion up to date.
        _fFlythroughMode.setEnabled(!_fTempModel.getOpenIn2D());
        _fFlythroughMode.addItemListener(_fTempModel);
        _fFlythroughMode.addItemListener(this);
        result.add(_fFlythroughMode);
        _fOpenIn2D = new JCheckBox("Open in 2D", _fTempModel.getOpenIn2D()) {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return OPEN_2D_CHECKBOX_NAME;
            }
        };
        _fOpenIn2D.addItemListener(_fTempModel);
        _fOpenIn2D.addItemListener(this);
        _fOpenIn2D.setEnabled(!_fTempModel.getOpenWithFlythrough());
        result.add(_fOpenIn2D);
        return result;
    }
    /**
     * Selecting flythrough disables the 2D box and deselecting it enables the box again, and the
     * same holds in reverse. setSelected calls in _reset fire item events whenever the state
     * actually changes, so the enabled states also follow a reset.
     */
    public void itemStateChanged(ItemEvent e) {
        if (OPEN_FLYTHROUGH_CHECKBOX_NAME.equals(e.getSource().toString())) {
            _fOpenIn2D.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
        } else if (OPEN_2D_CHECKBOX_NAME.equals(e.getSource().toString())) {
            _fFlythroughMode.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
        }
    }

    /**
     * Creates a panel that allows the user to change animation preferences.  This includes:
     * 1. Whether the world animates
     * 2. How fast animation takes place.
     */
    private JPanel _animationControlPanel() {
        //contains animation checkbox and slider.
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.black), "Animation"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        // The checkbox spans three columns; with relative gridy, the slider panel added next goes
        // in the row below it, starting at column 2 and spanning four columns.
        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        _fDoAnimation = new JCheckBox("Animate transitions", _fTempModel.getDoAnimation()) {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return DO_ANIMATION_CHECKBOX_NAME;
            }
        };
        _fDoAnimation.addItemListener(_fTempModel);
        result.add(_fDoAnimation, gbc);
        gbc.gridx = 2;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.EAST;
        // Building SliderPanel also creates _fAnimationFrames, which _reset uses, so _reset only
        // works after the constructor has run this method.
        SliderPanel sp = new SliderPanel();
        // The slider panel hears the checkbox so that it can grey out its title and slider while
        // animation is off.
        _fDoAnimation.addItemListener(sp);
        result.add(sp, gbc);
        return result;
    }

    private JPanel _effectsControlPanels() {
        //contains creation effects panel and new block preference panel
        JPanel result = new JPanel();
        result.add(this._effectsPanel());
        result.add(this._newBlockPanel());
        return result;
    }

    private JPanel _effectsPanel() {
        // Five rows in one column, one per effect button.
        JPanel result = new JPanel(new GridLayout(5, 1));
        result.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.black), "Block Creation Effect"));
        // The ButtonGroup makes the five choices mutually exclusive. Each button starts selected
        // only if its constant equals getCreateEffect(), so an unmatched value leaves none
        // selected.
        ButtonGroup group = new ButtonGroup();
        _fNoEffect = new JRadioButton("No effect");
        _fNoEffect.setSelected(WorldPreferencesModel.NORMAL_CREATION == _fTempModel.getCreateEffect());
        _fNoEffect.setActionCommand(NO_EFFECT_CMD);
        // A button fires an ActionEvent on a user click but not on setSelected, so the selections
        // made here and in _reset send no commands to the model.
        _fNoEffect.addActionListener(_fTempModel);
        result.add(_fNoEffect);
        group.add(_fNoEffect);
        _fMaterialize = new JRadioButton("Blocks materialize");
        _fMaterialize.setSelected(WorldPreferencesModel.TRANSLUCENCY_CREATION == _fTempModel.getCreateEffect());
        _fMaterialize.setActionCommand(MATERIALIZE_CMD);
        _fMaterialize.addActionListener(_fTempModel);
        result.add(_fMaterialize);
        group.add(_fMaterialize);
        _fGrow = new JRadioButton("Blocks grow");
        _fGrow.setSelected(WorldPreferencesModel.GROW_CREATION == _fTempModel.getCreateEffect());
        _fGrow.setActionCommand(GROW_CMD);
        _fGrow.addActionListener(_fTempModel);
        result.add(_fGrow);
        group.add(_fGrow);
        _fDrop = new JRadioButton("Blocks fall from sky");
        _fDrop.setSelected(WorldPreferencesModel.DROP_CREATION == _fTempModel.getCreateEffect());
        _fDrop.setActionCommand(DROP_CMD);
        _fDrop.addActionListener(_fTempModel);
        result.add(_fDrop);
        group.add(_fDrop);
        _fRandomEffect = new JRadioButton("Pick an effect randomly");
        _fRandomEffect.setSelected(WorldPreferencesModel.RANDOM_CREATION == _fTempModel.getCreateEffect());
        _fRandomEffect.setActionCommand(RANDOM_EFFECT_CMD);
        _fRandomEffect.addActionListener(_fTempModel);
        result.add(_fRandomEffect);
        group.add(_fRandomEffect);
        return result;
    }

    private JPanel _newBlockPanel() {
        JPanel result = new JPanel(new GridLayout(5, 1));
        result.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.black), "Initial Block Choice"));
        ButtonGroup group = new ButtonGroup();
        // The mode is read once and compared with the RANDOM, DIALOG and SPECIFIC_SIZE_AND_SHAPE
        // constants to decide which of the three radio buttons starts selected.
        int chosenBlockMode = _fTempModel.getNewBlockMode();
        _fRandomSS = new JRadioButton("Random Size and Shape");
        _fRandomSS.setSelected(WorldPreferencesModel.RANDOM == chosenBlockMode);
        _fRandomSS.setActionCommand(NEW_BLOCK_RANDOM_CMD);
        _fRandomSS.addActionListener(_fTempModel);
        result.add(_fRandomSS);
        group.add(_fRandomSS);
        _fDialog = new JRadioButton("Choose Manually");
        _fDialog.setSelected(WorldPreferencesModel.DIALOG == chosenBlockMode);
        _fDialog.setActionCommand(NEW_BLOCK_DIALOG_CMD);
        _fDialog.addActionListener(_fTempModel);
        result.add(_fDialog);
        group.add(_fDialog);
        JPanel ss = new JPanel();
        DefaultComboBoxModel sizeModel = new DefaultComboBoxModel();
        _fSizeMenu = new ChangeComboBox(sizeModel) {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return SIZE_MENU_NAME;
            }
        };
        // Insertion order matters: index 0, 1 and 2 must match the size codes that getNewBlockSize
        // returns, and _reset relies on the same mapping.
        sizeModel.addElement("Small");
        sizeModel.addElement("Medium");
        sizeModel.addElement("Large");
        int index;
        // Maps size codes 0 to 2 onto the same menu index; for example, size 1 selects "Medium".
        // Any other code throws IllegalArgumentException and aborts building the panel.
        switch (_fTempModel.getNewBlockSize()) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            default:
                throw new IllegalArgumentException();
        }
        // The index is set before the model is added as a listener, so the initial selection sends
        // no event to the model.
        _fSizeMenu.setSelectedIndex(index);
        _fSizeMenu.addActionListener(_fTempModel);
        ss.add(_fSizeMenu);
        DefaultComboBoxModel shapeModel = new DefaultComboBoxModel();
        _fShapeMenu = new ChangeComboBox(shapeModel) {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return SHAPE_MENU_NAME;
            }
        };
        // The order Tet, Cube, Dodec maps shape codes 0, 1 and 2, by the same rule as the size
        // menu.
        shapeModel.addElement("Tet");
        shapeModel.addElement("Cube");
        shapeModel.addElement("Dodec");
        switch (_fTempModel.getNewBlockShape()) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            default:
                throw new IllegalArgumentException();
        }
        _fShapeMenu.setSelectedIndex(index);
        _fShapeMenu.addActionListener(_fTempModel);
        ss.add(_fShapeMenu);
        _fSpecificSS =
                new JRadioButton("Specific Size and Shape");
        _fSpecificSS.setSelected(WorldPreferencesModel.SPECIFIC_SIZE_AND_SHAPE == chosenBlockMode);
        _fSpecificSS.setActionCommand(NEW_BLOCK_SPECIFIC_SIZE_AND_SHAPE_CMD);
        _fSpecificSS.addActionListener(_fTempModel);
        // Both menus listen for ChangeEvents from this radio button and enable themselves while it
        // is selected. When another button in the group is chosen, this one is deselected and its
        // change event disables the menus.
        _fSpecificSS.addChangeListener(_fSizeMenu);
        _fSpecificSS.addChangeListener(_fShapeMenu);
        // No ChangeEvent fires during construction, so the menus' starting enabled state is set by
        // hand to match the button.
        _fSizeMenu.setEnabled(_fSpecificSS.isSelected());
        _fShapeMenu.setEnabled(_fSpecificSS.isSelected());
        result.add(_fSpecificSS);
        group.add(_fSpecificSS);
        // ss holds the two menus and fills the row below the specific-size button.
        result.add(ss);
        return result;
    }

    /**
     * Tells the model to commit all changes.
     */
    public void savePrefs() {
        // The scratch model remains the widgets' listener after the commit, so later edits build
        // on the committed values.
        _fOriginalModel.commit(_fTempModel);
    }

    /**
     * Set options to default values.
     */
    public void defaults() {
        // A freshly constructed model supplies the default values; the original model stays
        // untouched until savePrefs.
        _fTempModel.setFromModel(new WorldPreferencesModel());
        this._reset();
    }

    /**
     * Revert all settings to what they were last saved
     */
    public void revert() {
        // Copies the last committed values back into the scratch model, discarding unsaved edits
        // before the widgets are refreshed.
        _fTempModel.setFromModel(_fOriginalModel);
        this._reset();
    }

    //set the values of all the GUI elements to those stored in the model
    public void _reset() {
        // setSelected on a checkbox and setValue on the slider notify their listeners when the
        // value changes, so the scratch model hears the values it already holds, and the
        // enable-state listeners update as well.
        _fDoAnimation.setSelected(_fTempModel.getDoAnimation());
        _fAnimationFrames.setValue(_fTempModel.getAnimationFrames());
        _fNoEffect.setSelected(_fTempModel.getCreateEffect() == WorldPreferencesModel.NORMAL_CREATION);
        _fRandomEffect.setSelected(_fTempModel.getCreateEffect() == WorldPreferencesModel.RANDOM_CREATION);
        _fDrop.setSelected(_fTempModel.getCreateEffect() == WorldPreferencesModel.DROP_CREATION);
        _fGrow.setSelected(_fTempModel.getCreateEffect() == WorldPreferencesModel.GROW_CREATION);
        _fMaterialize.setSelected(_fTempModel.getCreateEffect() == WorldPreferencesModel.TRANSLUCENCY_CREATION);
        _fRandomMode.setSelected(_fTempModel.getOpenWithRandom());
        _fFlythroughMode.setSelected(_fTempModel.getOpenWithFlythrough());
        _fOpenIn2D.setSelected(_fTempModel.getOpenIn2D());
        _fRandomSS.setSelected(_fTempModel.getNewBlockMode() ==
                WorldPreferencesModel.RANDOM);
        _fSpecificSS.setSelected(_fTempModel.getNewBlockMode() ==
                WorldPreferencesModel.SPECIFIC_SIZE_AND_SHAPE);
        _fDialog.setSelected(_fTempModel.getNewBlockMode() ==
                WorldPreferencesModel.DIALOG);
        // Unlike the constructor, no switch checks the code here; JComboBox.setSelectedIndex
        // throws IllegalArgumentException for an index outside -1 to size-1. The change also fires
        // an ActionEvent to the model.
        _fSizeMenu.setSelectedIndex(_fTempModel.getNewBlockSize());
        _fShapeMenu.setSelectedIndex(_fTempModel.getNewBlockShape());
    }

    //===========//
    // Local Classes
    //===========//
    public class SliderPanel extends JPanel implements ItemListener {
        private static final long serialVersionUID = 1L;
        private JLabel _fTitle;

        /**
         * As an inner class, SliderPanel reads the outer _fTempModel and assigns the outer
         * _fAnimationFrames field.
         */
        public SliderPanel() {
            super(new BorderLayout());
            _fTitle = new JLabel("Animation Speed", JLabel.CENTER);
            // The title and the slider start enabled only if animation is on, matching the
            // checkbox state.
            _fTitle.setEnabled(_fTempModel.getDoAnimation());
            this.add(_fTitle, BorderLayout.NORTH);
            //A slider for number of frames in animation.
            _fAnimationFrames =
                    new JSlider(JSlider.HORIZONTAL, WorldPreferencesModel.MIN_ANIMATION_FRAMES, WorldPreferencesModel.MAX_ANIMATION_FRAMES, _fTempModel.getAnimationFrames()) {
                        private static final long serialVersionUID = 1L;

                        public String toString() {
                            return FRAMES_SLIDER_NAME;
                        }
                    };
            // The scratch model receives every slider value change, including intermediate values
            // while the knob is dragged.
            _fAnimationFrames.addChangeListener(_fTempModel);
            // Keys are Integer slider values. The minimum frame count is labelled Fast and the
            // maximum Smooth, so fewer frames mean quicker transitions.
            Hashtable labelTable = new Hashtable();
            labelTable.put(new Integer(WorldPreferencesModel.MIN_ANIMATION_FRAMES), new JLabel("Fast"));
            labelTable.put(new Integer(WorldPreferencesModel.DEFAULT_ANIMATION_FRAMES), new JLabel("Normal"));
            labelTable.put(new Integer(WorldPreferencesModel.MAX_ANIMATION_FRAMES), new JLabel("Smooth"));
            _fAnimationFrames.setLabelTable(labelTable);
            _fAnimationFrames.setPaintLabels(true);
            _fAnimationFrames.setEnabled(_fTempModel.getDoAnimation());
            this.add(_fAnimationFrames, BorderLayout.SOUTH);
        }

        /**
         * Title and slider are enabled exactly while the animate checkbox is selected; events from
         * any other source are ignored.
         */
        public void itemStateChanged(ItemEvent e) {
            if (DO_ANIMATION_CHECKBOX_NAME.equals(e.getSource().toString())) {
                _fTitle.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
                _fAnimationFrames.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
            }
        }
    }

    /**
     * Combo box that enables itself whenever the radio button it listens to is selected.
     */
    private class ChangeComboBox extends JComboBox implements ChangeListener {
        private static final long serialVersionUID = 1L;

        public ChangeComboBox(ComboBoxModel cbm) {
            super(cbm);
        }

        /**
         * The cast requires every registered source to be a JRadioButton; within this panel only
         * _fSpecificSS registers these menus. Enabled state simply mirrors isSelected, so extra
         * change events such as rollover leave it unchanged.
         */
        public void stateChanged(ChangeEvent e) {
            JRadioButton source = (JRadioButton)e.getSource();
            this.setEnabled(source.isSelected());
        }
    }
}
