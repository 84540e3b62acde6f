/*
 * Holds the world window's settings as nine int and boolean fields, each starting at a default:
 * the animation toggle and frame count, creation effect, three options for opening new worlds, and
 * the new block's mode, shape and size. Values load from and store to a java.util.prefs node under
 * fixed keys; setFromPreferences also remembers that node so commit can later write back to it.
 * setFromModel and setToModel copy all nine fields between two models, so one model can be edited
 * as a copy and then committed. Swing controls change fields through listener methods that tell
 * sources apart by their toString() text or by action command.
 */
package dravezo.tarski.world;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WorldPreferencesModel implements 
	ItemListener,
	ChangeListener,
	ActionListener
{
	
	/**
	 * Codes for the creation effect stored in _fCreateEffect.
	 */
	public static final int NORMAL_CREATION = 0;
	public static final int RANDOM_CREATION = 1;
	public static final int TRANSLUCENCY_CREATION = 2;
	public static final int GROW_CREATION = 3;
	public static final int DROP_CREATION = 4;
	
	/**
	 * The animated effects span codes 2 to 4: translucency, grow and drop.
	 */
	public static final int FIRST_ANIMATION_EFFECT = TRANSLUCENCY_CREATION;
	public static final int LAST_ANIMATION_EFFECT = DROP_CREATION;
	
	/**
	 * Codes for _fNewBlockMode.
	 */
	public static final int SPECIFIC_SIZE_AND_SHAPE = 0;
	public static final int DIALOG = 1;
	public static final int RANDOM = 2;
	
	/**
	 * Shape codes and size codes both run 0 to 2, so a value means nothing without knowing which
	 * field holds it.
	 */
	public static final int TET_PROP = 0;
	public static final int CUBE_PROP = 1;
	public static final int DODEC_PROP = 2;
	public static final int SMALL_PROP = 0;
	public static final int MEDIUM_PROP = 1;
	public static final int LARGE_PROP = 2;

	// Animate flythroughs:
	private static final String DO_ANIMATION_PROPERTY = "animation.toggle";
	private static final boolean DEFAULT_DO_ANIMATION = true;
	private boolean _fDoAnimation = DEFAULT_DO_ANIMATION;

	// Setting animation frames:
	private static final String ANIMATION_FRAMES_PROPERTY = "animation.frames";
	/**
	 * Bounds only as constants; setAnimationFrames stores whatever value it is given.
	 */
	public static final int MAX_ANIMATION_FRAMES = 360;
	public static final int MIN_ANIMATION_FRAMES = 1;
	public static final int DEFAULT_ANIMATION_FRAMES = 100;
	private int _fAnimationFrames = DEFAULT_ANIMATION_FRAMES;

	// Animation/creation effect
	private static final String CREATION_MODE_PROPERTY = "object.creation";
	private static final int DEFAULT_CREATION_MODE = RANDOM_CREATION;
	private int _fCreateEffect = DEFAULT_CREATION_MODE;

	// New world preferences
	private static final String OPEN_RANDOM_PROPERTY = "world.openWithRandom";
	private static final boolean DEFAULT_OPEN_RANDOM_MODE = false;
	private boolean _fOpenWithRandom = DEFAULT_OPEN_RANDOM_MODE;

	private static final String OPEN_2D_PROPERTY = "world.openIn2D";
	private static final boolean DEFAULT_OPEN_2D_MODE = false;
	private boolean _fOpenIn2D = DEFAULT_OPEN_2D_MODE;

	private static final String OPEN_FLYTHROUGH_PROPERTY = "world.openWithFlythrough";
	private static final boolean DEFAULT_FLYTHROUGH_MODE = false;
	private boolean _fOpenWithFlythrough = DEFAULT_FLYTHROUGH_MODE;

	//	New block preferences	
	private static final String NEW_BLOCK_PROPERTY = "world.newBlock";
	private static final int DEFAULT_NEW_BLOCK_MODE = SPECIFIC_SIZE_AND_SHAPE;
	private int _fNewBlockMode = DEFAULT_NEW_BLOCK_MODE;

	private static final String SPECIFIC_SHAPE_PROPERTY = "world.newBlock.shape";
	private static final int DEFAULT_NEW_BLOCK_SHAPE = CUBE_PROP;
	private int _fNewBlockShape = DEFAULT_NEW_BLOCK_SHAPE;
	
	private static final String SPECIFIC_SIZE_PROPERTY = "world.newBlock.size";
	private static final int DEFAULT_NEW_BLOCK_SIZE = SMALL_PROP;
	private int _fNewBlockSize = DEFAULT_NEW_BLOCK_SIZE;
	
	/**
	 * Null until setFromPreferences runs; commit and addPreferenceChangeListener skip the node
	 * while it is null.
	 */
	private Preferences _fPrefs;
	
	public WorldPreferencesModel()
	{
	}

	/**
	 * Each key missing from the node falls back to its default constant.
	 */
	public void setFromPreferences(Preferences p)
	{
		_fPrefs = p;
		
		setDoAnimation(p.getBoolean(DO_ANIMATION_PROPERTY, DEFAULT_DO_ANIMATION));
		setAnimationFrames(p.getInt(ANIMATION_FRAMES_PROPERTY, DEFAULT_ANIMATION_FRAMES));
		setCreateEffect(p.getInt(CREATION_MODE_PROPERTY, DEFAULT_CREATION_MODE));
		setOpenWithRandom(p.getBoolean(OPEN_RANDOM_PROPERTY, DEFAULT_OPEN_RANDOM_MODE));
		setOpenIn2D(p.getBoolean(OPEN_2D_PROPERTY, DEFAULT_OPEN_2D_MODE));
		setOpenWithFlythrough(p.getBoolean(OPEN_FLYTHROUGH_PROPERTY, DEFAULT_FLYTHROUGH_MODE));
		setNewBlock(p.getInt(NEW_BLOCK_PROPERTY, DEFAULT_NEW_BLOCK_MODE));
		setNewBlockSize(p.getInt(SPECIFIC_SIZE_PROPERTY, DEFAULT_NEW_BLOCK_SIZE));
		setNewBlockShape(p.getInt(SPECIFIC_SHAPE_PROPERTY, DEFAULT_NEW_BLOCK_SHAPE));
	}
	
	/**
	 * Writes all nine values to the given node without remembering it.
	 */
	public void setToPreferences(Preferences p)
	{
		p.putBoolean(DO_ANIMATION_PROPERTY, _fDoAnimation);
		p.putInt(ANIMATION_FRAMES_PROPERTY, _fAnimationFrames);
		p.putInt(CREATION_MODE_PROPERTY, _fCreateEffect);
		p.putBoolean(OPEN_RANDOM_PROPERTY, _fOpenWithRandom);
		p.putBoolean(OPEN_2D_PROPERTY, _fOpenIn2D);
		p.putBoolean(OPEN_FLYTHROUGH_PROPERTY, _fOpenWithFlythrough);
		p.putInt(NEW_BLOCK_PROPERTY, _fNewBlockMode);
		p.putInt(SPECIFIC_SIZE_PROPERTY, _fNewBlockSize);
		p.putInt(SPECIFIC_SHAPE_PROPERTY, _fNewBlockShape);
	}
	
	/**
	 * Copies the stored frame count, not getAnimationFrames, so it is kept while animation is off.
	 */
	public void setFromModel(WorldPreferencesModel model)
	{
		setDoAnimation(model.getDoAnimation());
		setAnimationFrames(model._fAnimationFrames);
		setCreateEffect(model.getCreateEffect());
		setOpenWithRandom(model.getOpenWithRandom());
		setOpenIn2D(model.getOpenIn2D());
		setOpenWithFlythrough(model.getOpenWithFlythrough());
		setNewBlock(model.getNewBlockMode());
		setNewBlockSize(model.getNewBlockSize());
		setNewBlockShape(model.getNewBlockShape());
	}

	/**
	 * Copies every value from model, then persists to the remembered node if there is one.
	 */
	public void commit(WorldPreferencesModel model)
	{
		setFromModel(model);
		
		if (null != _fPrefs)
		{
			// Don't modify if doesn't yet know about Prefs
			setToPreferences(_fPrefs);
		}
	}

	/**
	 * Reads the fields directly, so the stored frame count passes through even when animation is
	 * off.
	 */
	public void setToModel(WorldPreferencesModel model)
	{
		model.setDoAnimation(_fDoAnimation);
		model.setAnimationFrames(_fAnimationFrames);
		model.setCreateEffect(_fCreateEffect);
		model.setOpenWithRandom(_fOpenWithRandom);
		model.setOpenIn2D(_fOpenIn2D);
		model.setOpenWithFlythrough(_fOpenWithFlythrough);
		model.setNewBlock(_fNewBlockMode);
		model.setNewBlockSize(_fNewBlockSize);
		model.setNewBlockShape(_fNewBlockShape);
	}

	public boolean getDoAnimation() {
		return _fDoAnimation;
	}
	
	public void setDoAnimation(boolean doAnimation) {
		_fDoAnimation = doAnimation;
	}
	
	public boolean getOpenWithFlythrough() {
		return _fOpenWithFlythrough;
	}
	
	public void setOpenWithFlythrough(boolean doFlythrough) {
		_fOpenWithFlythrough = doFlythrough;
	}
	
	public boolean getOpenIn2D() {
		return _fOpenIn2D;
	}
	
	public void setOpenIn2D(boolean openIn2D) {
		_fOpenIn2D = openIn2D;
	}
	
	public void setAnimationFrames(int animationFrames) {
		_fAnimationFrames = animationFrames;
	}
	
	/**
	 * Animation off with 100 frames stored returns 1; the stored 100 is kept and returns once
	 * animation is turned back on.
	 */
	public int getAnimationFrames() {
		if (_fDoAnimation) {
			return _fAnimationFrames;
			}
		return MIN_ANIMATION_FRAMES;
	}

	public void setCreateEffect(int createEffect) {
		_fCreateEffect = createEffect;
	}
	
	public int getCreateEffect() {
		return _fCreateEffect;
	}

	public boolean getOpenWithRandom()
	{
		return _fOpenWithRandom;
	}

	public void setOpenWithRandom(boolean openWithRandom) {
		_fOpenWithRandom = openWithRandom;
	}
	
	public int getNewBlockMode()
	{
		return _fNewBlockMode;
	}
		
	public void setNewBlock(int newBlockMode) {
		_fNewBlockMode = newBlockMode;
	}
		
	public int getNewBlockSize()
	{
		return _fNewBlockSize;
	}
		
	public void setNewBlockSize(int size) {
		_fNewBlockSize = size;
	}
	
	public int getNewBlockShape()
	{
		return _fNewBlockShape;
	}
			
	public void setNewBlockShape(int shape) {
		_fNewBlockShape = shape;
	}

	//
	// I/O for sub-views
	//

	public void itemStateChanged(ItemEvent e) {
		// The source's toString() must equal one of these names to be recognized; SELECTED sets
		// true, any other state change sets false, and unknown sources change nothing.
		if ("DO_ANIMATION_CHECKBOX".equals(e.getSource().toString()))
		{
			setDoAnimation(e.getStateChange() == ItemEvent.SELECTED);
		}
		else if ("OPEN_RANDOM_CHECKBOX".equals(e.getSource().toString()))
		{
			setOpenWithRandom(e.getStateChange() == ItemEvent.SELECTED);
		}
		else if ("OPEN_FLYTHROUGH_CHECKBOX".equals(e.getSource().toString()))
		{
			setOpenWithFlythrough(e.getStateChange() == ItemEvent.SELECTED);
		}
		else if ("OPEN_2D_CHECKBOX".equals(e.getSource().toString()))
		{
			setOpenIn2D(e.getStateChange() == ItemEvent.SELECTED);
		}
	}

	public void stateChanged(ChangeEvent e) {
		if ("ANIMATION_FRAMES_SLIDER".equals(e.getSource().toString()))
		{
			JSlider source = (JSlider)e.getSource();
			// Values seen while the slider is still being dragged are skipped, so only the value
			// at release is stored.
			if (!source.getValueIsAdjusting()) {
				setAnimationFrames(source.getValue());
			}
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		String s;
		// The combo-box source test and the action-command test below are separate, so one event
		// can set a shape or size and also an effect or block mode.
		if ("SHAPE_MENU".equals(e.getSource().toString()))
		{
			JComboBox shapeMenu = (JComboBox)e.getSource();
			s = (String)shapeMenu.getSelectedItem();
			// Item text other than these three leaves the shape unchanged; the size menu below
			// behaves the same.
			if ("Tet".equals(s))
			{
				setNewBlockShape(TET_PROP);
			}
			else if ("Cube".equals(s))
			{
				setNewBlockShape(CUBE_PROP);
			}
			else if ("Dodec".equals(s))
			{
				setNewBlockShape(DODEC_PROP);
			}
		}		
		else if ("SIZE_MENU".equals(e.getSource().toString()))
		{
			JComboBox sizeMenu = (JComboBox)e.getSource();
			s = (String)sizeMenu.getSelectedItem();
			if ("Small".equals(s))
			{
				setNewBlockSize(SMALL_PROP);
			}
			else if ("Medium".equals(s))
			{
				setNewBlockSize(MEDIUM_PROP);
			}
			else if ("Large".equals(s))
			{
				setNewBlockSize(LARGE_PROP);
			}
		}
		if ("NO_EFFECT".equals(command))
		{
			setCreateEffect(NORMAL_CREATION);
		} 
		else if ("RANDOM_EFFECT".equals(command))
		{
			setCreateEffect(RANDOM_CREATION);
		}
		else if ("DROP".equals(command))
		{
			setCreateEffect(DROP_CREATION);
		}
		else if ("GROW".equals(command))
		{
			setCreateEffect(GROW_CREATION);
		}
		else if ("MATERIALIZE".equals(command))
		{
			setCreateEffect(TRANSLUCENCY_CREATION);
		}
		else if ("NEWBLOCK_DIALOG".equals(command))
		{
			setNewBlock(DIALOG);
		}
		else if ("NEWBLOCK_SSS".equals(command))
		{
			setNewBlock(SPECIFIC_SIZE_AND_SHAPE);
		}
		else if ("NEWBLOCK_RANDOM".equals(command))
		{
			setNewBlock(RANDOM);
		}
	}

    //
    // Preference listening
    //
    
    public void addPreferenceChangeListener(PreferenceChangeListener pcl)
    {
        // Before a node is known the listener is dropped and not queued for later.
        if (null != _fPrefs)
            _fPrefs.addPreferenceChangeListener(pcl);
    }

}
