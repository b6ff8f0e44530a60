package com.dalvetix.accurate.view;

import java.util.ArrayList;

/**
 * Holds points in insertion order. level starts at 2 until setLevel changes it.
 */
public class TrailRecorder
{
  private String label;
  private int index;
  private ArrayList points = new ArrayList();
  private int level = 2;
  private boolean flag = false;
  
  public void setIndex(int paramInt)
  {
    index = paramInt;
  }
  
  public void addPoint(TrailPoint paramTrailPoint)
  {
    points.add(paramTrailPoint);
  }
  
  public String getLabel()
  {
    return label;
  }
  
  public void setLabel(String paramString)
  {
    label = paramString;
  }
  
  public int getIndex()
  {
    return index;
  }
  
  public void setLevel(int paramInt)
  {
    level = paramInt;
  }
  
  /**
   * Throws IndexOutOfBoundsException unless 0 <= index < pointCount().
   */
  public TrailPoint getPoint(int paramInt)
  {
    return (TrailPoint)points.get(paramInt);
  }
  
  public int getLevel()
  {
    return level;
  }
  
  /**
   * Returns the live list, so changes made through it show in pointCount and getPoint.
   */
  public ArrayList getPoints()
  {
    return points;
  }
  
  public int pointCount()
  {
    return points.size();
  }
  
  public boolean isFlag()
  {
    return flag;
  }
}
