/*
 * Region record holding an id, short name, level type and parent id set through setters; only the
 * short name can be read back, and it serves as the CityItem display name.
 */
package com.dalvetix.accurate.view.regionselection.model;

import com.dalvetix.accurate.view.regionselection.addressselector.CityItem;

public class RegionItem
  implements CityItem
{
  private String id;
  private String shortName;
  private String levelType;
  private String parentId;
  
  public void setLevelType(String levelType)
  {
    this.levelType = levelType;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setShortName(String shortName)
  {
    this.shortName = shortName;
  }
  
  public void setParentId(String parentId)
  {
    this.parentId = parentId;
  }
  
  @Override
  public String getCityName()
  {
    return shortName;
  }
}
