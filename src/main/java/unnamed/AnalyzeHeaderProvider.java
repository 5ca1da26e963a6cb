package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Subclasses build the payload; deviceId and userId only change through the final setters. extra
 * starts as "", the others null.
 */
public abstract class AnalyzeHeaderProvider {
  protected final int maxRetries = 8;
  
  protected final String tag = "SDOAnalyzeAgent";
  
  protected String deviceId;
  
  protected String appName;
  
  protected String channel;
  
  protected String extra = "";
  
  protected String userId;
  
  public abstract JSONObject buildPayload(Context context);
  
  public final void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }
  
  public final void setUserId(String userId) {
    this.userId = userId;
  }
}
