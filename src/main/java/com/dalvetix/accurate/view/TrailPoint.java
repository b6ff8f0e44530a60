/*
 * Holds one recorded point: its x and y coordinates, the time it was created and an optional Path
 * and Region attached later through setters.
 */
package com.dalvetix.accurate.view;

import android.graphics.Path;
import android.graphics.Region;

public class TrailPoint
{
  public long timestamp;
  public float x = 0.0F;
  public float y = 0.0F;
  private Path path;
  private Region region;
  
  public TrailPoint(float x, float y)
  {
    this.x = x;
    this.y = y;
    // The stamp is wall-clock milliseconds at construction, so both constructors set it; the
    // no-argument one leaves x and y at zero.
    timestamp = System.currentTimeMillis();
  }
  
  public TrailPoint()
  {
    timestamp = System.currentTimeMillis();
  }
  
  public void setPath(Path path)
  {
    this.path = path;
  }
  
  public void setRegion(Region region)
  {
    this.region = region;
  }
  
  public Region getRegion()
  {
    return region;
  }
  
  public Path getPath()
  {
    return path;
  }
}
