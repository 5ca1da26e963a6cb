/*
 * Audio entry record that converts to a PlayerItem for playback.
 */
package com.quararex.cloudary.basetype;

import android.text.TextUtils;

import com.quararex.cloudary.tingshu.player.PlayerItem;

public final class TingshuEntry extends BaseResponse
{
	public String id = null;

	public String title = null;

	public String url = null;

	public String cover = null;

	public Object extra = null;

	public PlayerItem toPlayerItem()
	{
		PlayerItem item = new PlayerItem();

		// A null or non-numeric id falls back to 0 instead of failing the conversion.
		try
		{
			item.setId(Integer.valueOf(this.id).intValue());
		}
		catch (Exception e)
		{
			e.printStackTrace();

			item.setId(0);
		}

		item.setUrl(this.url);

		// A non-empty URL marks the item as not local; otherwise the local flag stays as
		// PlayerItem sets it.
		if (!TextUtils.isEmpty(this.url))
		{
			item.setLocal(false);
		}

		return item;
	}
}
