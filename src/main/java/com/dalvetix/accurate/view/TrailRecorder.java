/*
 * Keeps a label, an index and an insertion-ordered list of TrailPoint objects, plus a level value
 * that starts at 2.
 */
package com.dalvetix.accurate.view;

import java.util.ArrayList;

public class TrailRecorder
{
  private String label;
  private int index;
  private ArrayList points = new ArrayList();
  private int level = 2;
  private boolean flag = false;
  
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  public void addPoint(TrailPoint point)
  {
    points.add(point);
  }
  
  public String getLabel()
  {
    return label;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public int getIndex()
  {
    return index;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public TrailPoint getPoint(int index)
  {
    // Casts from the raw list and throws IndexOutOfBoundsException when index is outside 0 to
    // pointCount()-1.
    return (TrailPoint)points.get(index);
  }
  
  public int getLevel()
  {
    return level;
  }
  
  public ArrayList getPoints()
  {
    // Returns the live list, so callers' changes alter this recorder's points directly.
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
