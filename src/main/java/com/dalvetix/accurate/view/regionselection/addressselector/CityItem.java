/*
 * Supplies the display name for one selectable entry; RegionItem implements it.
 */
package com.dalvetix.accurate.view.regionselection.addressselector;

public abstract interface CityItem
{
  public abstract String getCityName();
}
