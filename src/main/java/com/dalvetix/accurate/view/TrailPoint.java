package com.dalvetix.accurate.view;

import android.graphics.Path;
import android.graphics.Region;

/**
 * Path and region stay null until set.
 */
public class TrailPoint
{
  public long timestamp;
  public float x = 0.0F;
  public float y = 0.0F;
  private Path path;
  private Region region;
  
  public TrailPoint(float paramFloat1, float paramFloat2)
  {
    x = paramFloat1;
    y = paramFloat2;
    timestamp = System.currentTimeMillis();
  }
  
  public TrailPoint()
  {
    // timestamp is wall-clock milliseconds at creation; x and y stay 0.
    timestamp = System.currentTimeMillis();
  }
  
  public void setPath(Path paramPath)
  {
    path = paramPath;
  }
  
  public void setRegion(Region paramRegion)
  {
    region = paramRegion;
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
