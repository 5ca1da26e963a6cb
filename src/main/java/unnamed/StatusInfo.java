/*
 * Carries a status code with a message and a detail text, and fills whichever of the two the
 * caller omits with the code's error message from OpenApi.
 */
package unnamed;

public final class StatusInfo {
  public int code;
  
  public String detail = "";
  
  public String message = "";
  
  public StatusInfo(int code) {
    this.code = code;
    this.message = OpenApi.getErrorMessage(this.code);
    this.detail = OpenApi.getErrorMessage(this.code);
  }
  
  public StatusInfo(int code, String message) {
    this.code = code;
    this.message = message;
    this.detail = OpenApi.getErrorMessage(this.code);
  }
  
  public StatusInfo(int code, String message, String detail) {
    this.code = code;
    this.message = message;
    this.detail = detail;
  }
}
