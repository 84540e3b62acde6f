package dravezo.tarski.world;

import java.awt.Point;

/**
 * This interface defines the minimal functionality that a ghost block must
 * implement.
 */
public interface AbstractGhostBlock{
  /**
   * Places the ghost block at absolute coordinates; translateCoordinates moves it by an offset
   * instead.
   */
  public void setCoordinates(float x, float y, float z);
  public void translateCoordinates(float x, float y, float z);
  public void paint(boolean useTextures,int blocktex,boolean onScreenOnly,
		    AnimationState state,TextureManager texmgr);
	public Point getBlockPositionOnBoard();
  public Point getPosition();
}
