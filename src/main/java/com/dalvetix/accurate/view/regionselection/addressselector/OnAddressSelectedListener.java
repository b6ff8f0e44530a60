/*
 * Callback reporting the chosen item together with its tab and position indices.
 */
package com.dalvetix.accurate.view.regionselection.addressselector;

public abstract interface OnAddressSelectedListener
{
  public abstract void onAddressSelected(AddressSelector selector, CityItem item, int tab, int position);
}
