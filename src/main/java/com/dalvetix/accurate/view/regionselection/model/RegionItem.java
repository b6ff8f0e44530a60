package com.dalvetix.accurate.view.regionselection.model;

import com.dalvetix.accurate.view.regionselection.addressselector.CityItem;

/**
 * getCityName is the only read here.
 */
public class RegionItem
  implements CityItem
{
  private String id;
  private String shortName;
  private String levelType;
  private String parentId;
  
  public void setLevelType(String paramString)
  {
    levelType = paramString;
  }
  
  public void setId(String paramString)
  {
    id = paramString;
  }
  
  public void setShortName(String paramString)
  {
    shortName = paramString;
  }
  
  public void setParentId(String paramString)
  {
    parentId = paramString;
  }
  
  /**
   * Returns null until setShortName is called.
   */
  @Override
  public String getCityName()
  {
    return shortName;
  }
}
