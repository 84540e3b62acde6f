package dravezo.tarski.world;

import java.awt.MenuItem;
import java.util.ArrayList;
import java.util.List;

import dravezo.util.threeD.Light;

/**
 * encapsulates various bits and pieces of the different transformations
 * being applied to the world and its objects (shadow matrices, etc.).
 * In a rough sense this class is the representation of the 'object'
 * being displayed by the canvas, but it is really more of an
 * interatorator than that, given how simple the canvas itself is.
 * The canvas itself simply polls this class at each step of the
 * rendering loop, until the class says that it is no longer animating.
 * Then the canvas is free to display statically without any further
 * processing.
 */
public class AnimationState{

  /**
   * How high off the table to drop new blocks
   **/
  private static final float MAX_DROP_HEIGHT = 10.0f;
  
  
  /**
   * the preferences
   */
  private WorldPreferencesModel _fPrefs;

  /**
   * static light paramters
   */
  final float[] initialLight = new float[]{55.64f,87.27f,53.78f,1.0f};

  /**
   * the light position
   */
  final float[] _fCurrentLight = {initialLight[0],initialLight[1],initialLight[2],initialLight[3]};

  /**
   * Horizontal distance of the light from the vertical axis, used as the radius when the light is
   * rotated with the board.
   */
  final float lightRadius =
    (float)Math.sqrt(initialLight[0]*initialLight[0]+
                     initialLight[2]*initialLight[2]);

  /**
   * Starting angle of the light in the x/z plane; atan(z/x) is only correct while initialLight[0]
   * is positive.
   */
  final float initialLightRotation =
    (float)Math.toDegrees(Math.atan(initialLight[2]/initialLight[0]));

  /**
   * the distance from the 'table' at which to render 3D scenes.
   **/
  final int viewingDistance = 24;
  /**
   * the 3D eye position
   **/
  protected float[] ThreeDEye = new float[]{-4,(float)(viewingDistance*Math.sin(Math.toRadians(15))),
                                            (float)(viewingDistance*Math.cos(Math.toRadians(15)))};
  /**
   * the 2D eye position - must fall along z-axis
   **/
  public float[] TwoDEye = new float[]{0,72,1};
  /**
   * the eye position
   **/
  public float[] _fEye = {TwoDEye[0],TwoDEye[1],TwoDEye[2]};
  /**
   * Returned by reference from getCameraOffset, so callers see later setCameraOffset changes.
   */
  private float[] _fCameraOffset = { 0, 0, 0 };
  private List<Light> lights;
  
  private boolean _fIsShowing2D;
  /**
   * Frames left in a 2D or 3D eye transition; zero means no transition is running.
   */
  public int _fAnimatingTo2D = 0,
    _fAnimatingTo3D;
  private int _fDesiredRotation = 0;
  protected int _fCurrentRotation;

  /**
   * true if materialization is complete
   **/
  private boolean _fMaterializationComplete,
  /**
   * true if falling is complete
   **/
    _fDropComplete,
  /**
   * true if translucency transition is complete
   **/
    _fTranslucencyComplete;
  /**
   * true if showing a high contrast scene
   **/
  private boolean _fHighContrast = false;

  private boolean _fInitialized = false;

  private GLWorld _fGLWorld;

  /**
   * The MenuItem that changes the 2D/3D state of the world -- kept here
   * in case we need to enable or disable it during animation.
   **/
  private MenuItem _fMenuItem;
  
  public AnimationState(WorldPreferencesModel prefs, boolean openIn2D){
    _fPrefs = prefs;
    // Either the caller or the preferences can force 2D; a flythrough only happens when opening in
    // 3D.
    _fIsShowing2D = (openIn2D || _fPrefs.getOpenIn2D());
    _fAnimatingTo3D = (_fPrefs.getOpenWithFlythrough() && (! _fIsShowing2D)) ? _fPrefs.getAnimationFrames() : 0;
    // Starting the rotation at the frame count lets step() turn the board back to zero during the
    // opening flythrough.
    _fCurrentRotation = (_fPrefs.getOpenWithFlythrough() && (! _fIsShowing2D)) ? _fPrefs.getAnimationFrames() : _fDesiredRotation;
    lights = new ArrayList<Light>();
  }

  public void initialize(GLWorld world){
    if(_fInitialized)
      return;
    _fInitialized = true;
    _fGLWorld = world;
    // Without a flythrough the eye jumps straight to the 3D position; with one, step() moves it
    // from the 2D eye.
    if (! _fPrefs.getOpenWithFlythrough() && (! _fIsShowing2D))
      this._fEye= new float[]{ThreeDEye[0],ThreeDEye[1],ThreeDEye[2]};

    // Everything starts fully shown, so only the chosen effect below leaves a transition to run.
    _fGLWorld.setMaterialization(1f);
    _fMaterializationComplete = true;
    _fGLWorld.setTranslucency(1f);
    _fTranslucencyComplete = true;
    _fDropComplete = true;

    int createEffect;
    createEffect = _fPrefs.getCreateEffect();

    // Effect 1 means random; it is replaced by 2, 3 or 4 before the switch, and other values add
    // no effect.
    if (WorldPreferencesModel.RANDOM_CREATION == createEffect)
      {
        // Effects are chosen per call, so the world and each new block may get different effects.
        createEffect = _chooseRandomEffect();
      }
    switch (createEffect)
      {
      case WorldPreferencesModel.TRANSLUCENCY_CREATION:
        _fGLWorld.setTranslucency(0f);
        _fTranslucencyComplete = false;
        break;
      case WorldPreferencesModel.GROW_CREATION:
        _fGLWorld.setMaterialization(0f);
        _fMaterializationComplete = false;
        break;
      case WorldPreferencesModel.DROP_CREATION:
        _fGLWorld.setDropHeight(this);
        _fDropComplete = false;
        break;
      }
    

  }


  /**
   * initialize a new block's animation values (dropping, materialization,
   * and translucency)
   *
   */
  
  
  public void initializeBlockAnimation(GLBlock block)
  {
        System.out.println("AnimationState: initialize block animation -- " + block );
      
    int createEffect;
    createEffect = _fPrefs.getCreateEffect();

    if (WorldPreferencesModel.RANDOM_CREATION == createEffect)
      {
        createEffect = _chooseRandomEffect();
      }

    
    // Reset both values so a reused block does not keep a half-finished effect.
    block.setMaterialization(1f);
    block.setTranslucency(1f);      
    
    switch (createEffect)
      {
      case WorldPreferencesModel.TRANSLUCENCY_CREATION:
          block.setTranslucency(0f);
        _fTranslucencyComplete = false;
        break;
      case WorldPreferencesModel.GROW_CREATION:
        block.setMaterialization(0f);
        
        _fMaterializationComplete = false;
        break;
      case WorldPreferencesModel.DROP_CREATION:
            setDropHeight(block);
        _fDropComplete = false;
        break;
      }      

    
  }
  
    /**
     * Initialize lights.  Adds initialLight specification to lights vectors
     */

    public void initializeDefaultLights () {
	Light light = new Light(initialLight,
				new float[]{1.f,1.f,1.f,0.8f});
	addLight(light);
    }
  /**
   * Picks one of the new-block animation types at random:
   * 2 (fade in), 3 (materialize) or 4 (drop).
   **/
  
  private int _chooseRandomEffect(){
    // [0,1) scaled to [2,5) and floored gives 2, 3 or 4 with equal odds.
    double random = Math.random();
    random *= 3;
    random += 2;
    return (int)Math.floor(random);
  }

  public void setDropHeight(GLBlock block)
  {
    // Rounds to 10 here; the zero test below only matters if MAX_DROP_HEIGHT rounds to 0.
    int dropHeight = Math.round(MAX_DROP_HEIGHT);

   
    block.setDropHeight(dropHeight);
    if (0 != dropHeight)
      {
        _fDropComplete = false;
      }
      
  }

  public void addLight(Light light){
      lights.add(light);
  }
  
  public boolean animating(){
    // The canvas keeps rendering while any of these is true, so a transition that never finishes
    // keeps it rendering forever.
    return _fAnimatingTo2D != 0 ||
      _fAnimatingTo3D != 0 ||
      !_fMaterializationComplete ||
      !_fTranslucencyComplete ||
      !_fDropComplete ||
      _fDesiredRotation != _fCurrentRotation;
  }

  public boolean highContrast(){
    return _fHighContrast;
  }
  public void highContrast(boolean b){
    _fHighContrast = b;
  }
  public boolean showing2D(){
    return _fIsShowing2D;
  }
  public float labelRotation(){
    // Offsets the board rotation by the fixed 10-degree tilt used in rotation().
    return -(_fCurrentRotation-10);
  }
  /**
   * toggle between 2D and 3D mode
   **/
  public void toggle2D(){

    // Ignores a toggle during a transition, so the eye always finishes one path before another
    // starts.
    if (0 != _fAnimatingTo3D ||
        0 != _fAnimatingTo2D)
      {
        // still animating; ignore the request
        return;
      }

    if (_fIsShowing2D)
      {
        _fAnimatingTo3D = _fPrefs.getAnimationFrames();
        _fAnimatingTo2D = 0;
      }
    else
      {
        _fAnimatingTo2D = _fPrefs.getAnimationFrames();
        _fAnimatingTo3D = 0;
        // Saves the current eye so the return to 3D goes back to this viewpoint.
        ThreeDEye[0] = _fEye[0];
        ThreeDEye[1] = _fEye[1];
        ThreeDEye[2] = _fEye[2];
      }
    _fIsShowing2D = !_fIsShowing2D;
  }
  public void rotateQuarterTurn(boolean clockwise){
    int angle = clockwise ? -90 : 90;
    // Adds to the target with no limit; step() moves the current rotation toward it.
    _fDesiredRotation += angle;
  }
  /**
   * returns the current rotation in degrees
   */
  public float rotation(){
    float rotation = -10.0f;
    if(_fIsShowing2D){
      // With 100 frames left the result is -10+(10-10)=-10 and with 0 left it is 0, so the tilt
      // fades out toward 2D.
      rotation += (float)(10-_fAnimatingTo2D/10);
    }
    else{
      rotation += (float)(_fAnimatingTo3D/10);
    }
    return _fCurrentRotation+rotation;
  }
  /**
   * resets the desired rotation to zero
   */
  public void resetRotation(){
    _fDesiredRotation = 0;
    
  }
  private void _rotateLight(int r) {
    // Adding 360 after % and taking % again wraps a negative sum into 0..359, as a turn does.
    double rotation = ((initialLightRotation +  r)%360 + 360)%360;

    _fCurrentLight[0] = (float)(lightRadius*Math.sin(Math.toRadians(rotation)));
    _fCurrentLight[2] = (float)(lightRadius*Math.cos(Math.toRadians(rotation)));
  }
  
  public float[] getLightPosition(){
    return _fCurrentLight;
  }
  public void setCameraOffset(float x, float y, float z){
      _fCameraOffset[0] = x;
      _fCameraOffset[1] = y;
      _fCameraOffset[2] = z;
  }
  public float[] getCameraOffset(){
    return _fCameraOffset;
  }
  public float[] getEyePosition(){
    return _fEye;
  }
  public void step(){
    if (0 != _fAnimatingTo2D){
      // Moves the eye 1/n of the remaining distance each frame; on the last frame n is 1, so it
      // lands exactly on the target.
      _fEye[0] += ((TwoDEye[0]-_fEye[0])/(float)_fAnimatingTo2D);
      _fEye[1] += ((TwoDEye[1]-_fEye[1])/(float)_fAnimatingTo2D);
      _fEye[2] += ((TwoDEye[2]-_fEye[2])/(float)_fAnimatingTo2D);
      _fAnimatingTo2D--;

      // re-enable the 2d/3d menu item
      if ((_fAnimatingTo2D == 0) && (null != _fMenuItem))
        {
	      _fMenuItem.setEnabled(true);
        }
    }
    else if(0 != _fAnimatingTo3D){
      _fEye[0] += ((ThreeDEye[0]-_fEye[0])/(float)_fAnimatingTo3D);
      _fEye[1] += ((ThreeDEye[1]-_fEye[1])/(float)_fAnimatingTo3D);
      _fEye[2] += ((ThreeDEye[2]-_fEye[2])/(float)_fAnimatingTo3D);
      _fAnimatingTo3D--;

      // re-enable the 2d/3d menu item
      if ((_fAnimatingTo3D == 0) && (null != _fMenuItem))
        {
          _fMenuItem.setEnabled(true);
        }
            
    }

      if(_fDesiredRotation < _fCurrentRotation){
        // Step size is 90/frames but at least 1 degree, so large frame counts still move; snapping
        // stops it from overshooting.
        int newRotation = _fCurrentRotation - Math.max (1, 90/_fPrefs.getAnimationFrames());
        // snap to final position
        if(_fDesiredRotation > newRotation){
          newRotation = _fDesiredRotation;
        }
        _fCurrentRotation = newRotation;
        // Turns the light opposite to the board so shadows stay fixed relative to the blocks.
        _rotateLight(-_fCurrentRotation);
      }
      else if(_fDesiredRotation > _fCurrentRotation){
        int newRotation = _fCurrentRotation + Math.max (1, 90/_fPrefs.getAnimationFrames());
        // snap to final position
        if(_fDesiredRotation < newRotation)
          newRotation = _fDesiredRotation;
        _fCurrentRotation = newRotation;
        _rotateLight(-_fCurrentRotation);
      }

    if (!_fMaterializationComplete)
      {
        // The world reports when the effect is done; until then animating() stays true.
        _fMaterializationComplete =
          _fGLWorld.incrementMaterialization
          ((float)1/ (float)_fPrefs.getAnimationFrames());
      }

    if (!_fDropComplete)
      {
	_fDropComplete =
            _fGLWorld.incrementDrop(MAX_DROP_HEIGHT / (float) _fPrefs.getAnimationFrames());
      }

    if (!_fTranslucencyComplete)
      {
	_fTranslucencyComplete =
          _fGLWorld.incrementTranslucency
          ((float)1/(float)_fPrefs.getAnimationFrames());
      }
  }

  public int getNewBlockMode(){
    return _fPrefs.getNewBlockMode();
  }
  public int getNewBlockSize(){
    return _fPrefs.getNewBlockSize();
  }

  public int getNewBlockShape(){
    return _fPrefs.getNewBlockShape();
  }
    
  /**
     * Return the lights specified in the animation state
     */
  public Light[] getLights(){
      return lights.toArray(new Light[0]);
  }
  
  /**
     * Computes the shadow matrices for ecach light registered in world
     * with respect to the specified plane equation
     */
  public float[][] getShadowMatrices(PlaneEquation ground){
      // One matrix per light, in list order; with no lights the result is empty.
      float[][] shadowMatrices = new float[lights.size()][0];
      for(int i=0; i<shadowMatrices.length; i++){
          shadowMatrices[i] = lights.get(i).getShadowMatrix(ground);
      }
      return shadowMatrices;
  }
}
