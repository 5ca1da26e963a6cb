package unnamed;

public final class StatusInfo {
  public int code;
  
  public String detail = "";
  
  public String message = "";
  
  /**
   * Message and detail both come from the code's table text.
   */
  public StatusInfo(int paramInt) {
    this.code = paramInt;
    this.message = OpenApi.getErrorMessage(this.code);
    this.detail = OpenApi.getErrorMessage(this.code);
  }
  
  /**
   * Only detail falls back to the table text; the given message is kept.
   */
  public StatusInfo(int paramInt, String paramString) {
    this.code = paramInt;
    this.message = paramString;
    this.detail = OpenApi.getErrorMessage(this.code);
  }
  
  public StatusInfo(int paramInt1, String paramString1, String paramString2) {
    this.code = paramInt1;
    this.message = paramString1;
    this.detail = paramString2;
  }
}
