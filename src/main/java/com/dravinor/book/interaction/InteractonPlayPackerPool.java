package com.dravinor.book.interaction;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class InteractonPlayPackerPool
{
  private List<InteractionPlayPacker> packersPool;
  
  public InteractonPlayPackerPool()
  {
    this.packersPool = new ArrayList<InteractionPlayPacker>();
  }
  
  public InteractionPlayPacker getFreePacker(Context context , InteractionPlayBean item , View vview , int lineType)
  {
    InteractionPlayPacker player = null;
    // There is no break, so the last free packer in the list is taken, not the first.
    for (int i = 0; i < packersPool.size(); i++)
    {
      if (!packersPool.get(i).isInUse())
        player = packersPool.get(i);
    }
    // The pool only grows; packers are never removed.
    if (player == null)
    {
      player = new InteractionPlayPacker(context, item, vview , lineType);
      packersPool.add(player);
    }else
    {
    	// reset restarts the timer but keeps the previous listeners and owner flag.
    	player.reset(context, item, vview , lineType);
    }
    return player;
  }
}
