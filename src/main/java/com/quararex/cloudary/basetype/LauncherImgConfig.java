/*
 * Launch-screen image settings from the config entry with the launcher ResId. Content is a JSON
 * array in string form, and each element becomes a LauncherImage. An image is kept only if the
 * current time falls inside its date range when this constructor runs, so the list reflects parse
 * time, not display time.
 */
package com.quararex.cloudary.basetype;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LauncherImgConfig
{

  public String resId;

  public String description;

  public ArrayList<LauncherImage> images;

  public LauncherImgConfig()
  {
    super();

    this.resId = "80000536_LauncherIMG";
    this.description = "";

    this.images = new ArrayList<LauncherImage>();
  }

  public LauncherImgConfig(final JSONObject obj)
  {
    this();

    if (obj != null)
    {
      this.resId = obj.optString("ResId");
      this.description = obj.optString("Description");

      String contentStr = obj.optString("Content");

      if (!TextUtils.isEmpty(contentStr))
      {
        try
        {
          final JSONArray contentArray = new JSONArray(contentStr);

          JSONObject iobj;
          LauncherImage imgConf;

          int max = contentArray.length();

          for (int i = 0; i < max; ++i)
          {
            try
            {
              iobj = (JSONObject) contentArray.get(i);

              imgConf = new LauncherImage(iobj);

              // An image with both dates "0" never passes this check.
              if (CloudConfig.isInRange(imgConf.startTime, imgConf.endTime, System.currentTimeMillis()))
              {
                this.images.add(imgConf);
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
