/*
 * Exposes a raw list of TrailPoint objects, both whole as the live list and by position with a
 * cast.
 */
package com.dalvetix.accurate.view;

import java.util.ArrayList;

public class TrailStore
{
  private ArrayList points = new ArrayList();
  private int level = 2;
  private boolean flag = false;
  
  public TrailPoint getPoint(int index)
  {
    return (TrailPoint)points.get(index);
  }
  
  public ArrayList getPoints()
  {
    return points;
  }
}
