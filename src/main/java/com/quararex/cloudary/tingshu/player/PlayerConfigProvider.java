/*
 * Supplies a PlayerConfig and accepts the item to play together with its source type.
 */
package com.quararex.cloudary.tingshu.player;

public abstract interface PlayerConfigProvider
{
  public abstract void setPlayItem(PlayerItem item, int sourcetype);
  
  public abstract PlayerConfig getConfig();
}
