/*
 * Wraps one shared HTTP client behind a lazily created singleton and turns requests into byte
 * arrays, UTF-8 strings or thrown ServerExceptions. The string and byte helpers all go through
 * requestBytes, which calls executeRequest to run the request on the current shared client and
 * then maps the status code to either the decoded body or an exception. executeRequest swaps in a
 * fresh client from createClient after an execution failure, and resetClient does the same on
 * demand; both do the swap under the instance lock. The GET helpers ask for gzip, and
 * getDecodedContent unwraps it. Checked exceptions escape undeclared through sneakyThrow.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.download.DownloadService;
import com.quararex.cloudary.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class HttpServer {
  /**
   * Created on the first getInstance call; the class-level lock on getInstance keeps it to one
   * instance.
   */
  private static HttpServer instance = null;

  /**
   * Shared by all requests and replaced as a whole, never changed in place, by resetClient and by
   * executeRequest after a failure.
   */
  private static CloudHttpClient client = createClient();
  /**
   * Only createClient sets this to true. executeRequest clears it before each call.
   */
  private static boolean clientReady = false;

  public static synchronized HttpServer getInstance() {
    if (instance == null) {
      instance = new HttpServer();
    }

    return instance;
  }

  /**
   * If close or createClient throws, the error is only logged and the field keeps the value it had
   * before the failing step.
   */
  public final void resetClient() {
    synchronized (this) {
      try {
        this.client.close();
        this.client = createClient();
      } catch (Exception e) {
        com.quararex.cloudary.util.Logger.getInstance().errorException(
            "Server", e);
      }
    }
  }

  /**
   * Returns the raw response whatever its status, or null when execution throws, so callers must
   * check for null before reading it.
   */
  public final HttpResponse executeRequest(HttpRequestBase httpRequest) {

    HttpResponse response = null;

    com.quararex.cloudary.util.Logger.getInstance().debug(
        "Server",
        "executing HttpRequest for: " + httpRequest.getURI().toString());

    CloudHttpClient usedClient;
    synchronized (this) {
      // Only the field read is locked, so a slow request never holds the lock; the local copy also
      // lets the catch block tell whether another thread has already replaced the client.
      usedClient = client;
    }

    try {
      // Drops pooled connections whose keep-alive has run out, so the request does not start on a
      // stale socket.
      usedClient.getConnectionManager().closeExpiredConnections();
      clientReady = false;

      response = usedClient.execute(httpRequest);

    } catch (Exception e) {
      com.quararex.cloudary.util.Logger.getInstance().errorException(
          "Server", e);

      // Aborting releases the connection this request held before the client may be closed below.
      httpRequest.abort();

      // Rebuild only if the shared client is still the one this request used, so several
      // threads failing together replace the client once.
      synchronized (this) {
        if (client == usedClient) {
          client.close();
          client = createClient();
        }
      }
    }

    return response;
  }

  /**
   * Wraps the content in a GZIPInputStream when the Content-Encoding value contains "gzip", so
   * "x-gzip" matches too; null content is returned before the header is looked at. An IOException,
   * including a bad gzip header found by the GZIPInputStream constructor, is rethrown undeclared.
   */
  public static InputStream getDecodedContent(HttpEntity entity) {
    try {
      InputStream content = entity.getContent();
      if (content == null) {
        return content;
      }
      Header contentEncoding = entity.getContentEncoding();
      if ((contentEncoding != null) && contentEncoding.getValue() != null) {
        String contentEncodingValue = contentEncoding.getValue();
        if (contentEncodingValue != null) {
          if (contentEncodingValue.contains("gzip")) {
            content = new GZIPInputStream(content);
          }
        }
      }
      return content;
    } catch (IOException e) {
      throw HttpServer.<RuntimeException>sneakyThrow(e);
    }
  }

  /**
   * Returns the full body for 200 and null when execution failed; every other status is logged and
   * ends in a ServerException. The catch at the end passes every exception on unchanged through
   * sneakyThrow, so callers still receive ServerException or IOException as their own types.
   */
  public final byte[] requestBytes(HttpRequestBase httpRequest) throws ServerException, IOException {

    byte[] dataBuffer = null;
    HttpEntity entity = null;

    try {

      HttpResponse response = executeRequest(httpRequest);

      // Execution already failed and executeRequest handled the shared client, so null is returned.
      if (response == null) {
        return null;
      }

      final int statusCode = response.getStatusLine().getStatusCode();

      // Every non-200 status, including those handled below, is recorded with the code as a
      // string, the request URI and an empty username; a failure while recording is only printed
      // so the status handling still runs.
      if (HttpStatus.SC_OK != statusCode) {

        try {
          String error_code = String.valueOf(statusCode);
          String uri = httpRequest.getURI().toString();
          String username = "";
          StatPreference pref = StatPreference.getInstance();
          pref.recordCodeUri(error_code, uri, username);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      switch (statusCode) {
      case HttpStatus.SC_OK:
        entity = response.getEntity();
        InputStream is = getDecodedContent(entity);

        // The body is copied in 4096-byte reads into a growing buffer; a 10000-byte body takes
        // reads of 4096, 4096 and 1808 bytes before -1 ends the loop.
        int bufferSize = 4096;
        byte[] readBytes = new byte[bufferSize];
        int readSize = 0;

        // Both branches copy the same way; in this one the bytes read are already decompressed.
        if (is instanceof GZIPInputStream) {
          GZIPInputStream gzis = (GZIPInputStream) is;
          ByteArrayOutputStream bs = new ByteArrayOutputStream();
          while ((readSize = gzis.read(readBytes, 0, bufferSize)) != -1) {
            bs.write(readBytes, 0, readSize);
          }

          dataBuffer = bs.toByteArray();
          bs.close();
          gzis.close();
        } else {

          DataInputStream dis = new DataInputStream(is);

          ByteArrayOutputStream bs = new ByteArrayOutputStream();
          int count = 0;
          while ((count = dis.read(readBytes)) != -1) {
            bs.write(readBytes, 0, count);
          }
          dataBuffer = bs.toByteArray();
          bs.close();
          dis.close();
        }

        break;

      case HttpStatus.SC_UNAUTHORIZED: // 401
        entity = response.getEntity();
        // Draining the body lets the connection be reused before the exception is thrown.
        entity.consumeContent();
        com.quararex.cloudary.util.Logger.getInstance().error(
            "Server",
            "HTTP Code: 401, response="
                + response.getStatusLine().toString());
        throw new ServerException(response.getStatusLine().toString());

      case HttpStatus.SC_BAD_REQUEST: // 400
        // Only 400 reads the body as text and passes it to the exception as a second argument.
        String badRequestBody = EntityUtils.toString(response.getEntity());
        com.quararex.cloudary.util.Logger.getInstance().error(
            "Server",
            "HTTP Code: 400, response="
                + response.getStatusLine().toString()
                + "entity=" + badRequestBody);
        throw new ServerException(response.getStatusLine().toString(),
            badRequestBody);

      case HttpStatus.SC_NOT_FOUND: // 404
        entity = response.getEntity();
        entity.consumeContent();
        com.quararex.cloudary.util.Logger.getInstance().error(
            "Server",
            "HTTP Code: 404, response="
                + response.getStatusLine().toString());

        throw new ServerException(response.getStatusLine().toString());

      case HttpStatus.SC_INTERNAL_SERVER_ERROR:
        entity = response.getEntity();
        entity.consumeContent();
        com.quararex.cloudary.util.Logger.getInstance().error(
            "Server",
            "HTTP Code: 500, response="
                + response.getStatusLine().toString());
        // A 500 carries a localized retry message instead of the status line.
        throw new ServerException(CloudaryApplication.getAppContext()
            .getString(R.string.server_error_please_retry_later));

      case HttpStatus.SC_MOVED_TEMPORARILY: // 302
        // Sets DownloadService.running and marks the exception with setRedirectCode so callers can
        // tell a 302 apart from the localized network error message it carries.
        DownloadService.running = true;
        response.getEntity().consumeContent();
        ServerException exption = new ServerException(
            CloudaryApplication.getAppContext().getString(
                R.string.network_connection_error_please_check_settings));
        exption.setRedirectCode();
        throw exption;

      default:
        com.quararex.cloudary.util.Logger.getInstance().error(
            "Server",
            "Default case for status code reached: HTTP Code: "
                + statusCode
                + ", response="
                + response.getStatusLine().toString());

        entity = response.getEntity();
        entity.consumeContent();
        // For 503 the message is the localized "cannot connect" text, then ":503,", then the
        // localized retry text.
        throw new ServerException(CloudaryApplication
            .getAppContext().getString(
                R.string.canot_connect_to_server_error_code)
            + ":"
            + statusCode
            + ","
            + CloudaryApplication.getAppContext().getString(
                R.string.please_retry_later));

      }
    } catch (Exception e) {
      throw HttpServer.<RuntimeException>sneakyThrow(e);
    }

    return dataBuffer;
  }
  
  /**
   * Asking for gzip lets the server compress the body, which getDecodedContent then unwraps.
   */
  public static HttpGet createGetRequest(String requestURL)
  {
    HttpGet get = new HttpGet(requestURL);
    get.addHeader("Accept-Encoding", "gzip");
    return get;
  }

  /**
   * Null from requestBytes, meaning execution failed, is logged and returned; a ServerException
   * passes through unchanged.
   */
  private byte[] sendHttpRequestToServer(String requestURL) throws ServerException, IOException {
    Logger.getInstance().debug("Server", "request HTTP begin, url="+requestURL);

    HttpGet get = new HttpGet(requestURL);
    get.addHeader("Accept-Encoding", "gzip");
    byte[] result = null;

    result = requestBytes(get);

    if (result != null) {
      Logger.getInstance().debug("Server",
    		  "returned length="+result.length+", url="+requestURL);
    } else {
      Logger.getInstance().debug("Server", "returned null, url="+requestURL);
    }
    Logger.getInstance().debug("Server", "request HTTP end");

    return result;
  }

  /**
   * A null or empty URL returns null without sending anything; a null or zero-length body also
   * gives null, otherwise the body is decoded as UTF-8.
   */
  public final String requestJson(String requestURL)
      throws IOException, ServerException {
    String returnJson = null;

    if (TextUtils.isEmpty(requestURL)) {
      return null;
    }


    // These timestamps feed buildStatsString only when stats logging is enabled.
    long begin = System.currentTimeMillis();
    byte[] result = sendHttpRequestToServer(requestURL);
    long end = System.currentTimeMillis();

    if (result != null && result.length != 0) {
      returnJson = new String(result, "UTF-8");
      if (AppConfig.statsLogEnabled) {
    	  String msg = Logger.getInstance().buildStatsString(begin, requestURL, result.length, begin, end);
    	  Logger.getInstance().writeLog(msg, 5);
    	  
      }
      Logger.getInstance().info("Server",
    		  "URL="+requestURL+", Returned JSON="+returnJson);

    } else {
      Logger.getInstance().error("Server", "sendHttpRequestToServer return null. requestURL=" 
    		  + requestURL);
    }

    return returnJson;
  }

  /**
   * Synchronized on the instance, so bitmap fetches run one at a time. Every exception, including
   * ServerException for an error status, is logged and turned into null, as are a failed execution
   * and an empty body.
   */
  public final synchronized byte[] fetchBitmapBytes(String requestURL) {
    byte[] binBuffer = null;

    try {
      binBuffer = sendHttpRequestToServer(requestURL);
      if (binBuffer == null || binBuffer.length == 0) {
        String msg = String.format(
            "sendHttpRequestToServer return null. requestURL=%s",
            requestURL);
        Logger.getInstance().error(
            "Server", msg);


        return null;
      }
    } catch (Exception e) {
      String msg = "request bitmap failed, exception = "
          + e.toString() + " requestURL=" + requestURL;
      Logger.getInstance().error(
          "Server", msg);

      return null;
    }
    return binBuffer;
  }

  /**
   * A null or empty value returns "" and sends nothing. The single field is UTF-8 form-encoded, so
   * name "q" with value "a b" sends "q=a+b"; an empty response is logged and gives "".
   */
  public final String postFormValue(String targetURL, String name,
      String value) throws ServerException, IOException {
    String returnJson = "";

    if (value == null || value.equals("")) {
      return returnJson;
    }

    // Set value for form
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair(name, value));

    HttpPost httpPost = new HttpPost(targetURL);

    try {
      HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
      httpPost.setEntity(entity);

      byte[] byteArray = requestBytes(httpPost);

      if (byteArray != null && byteArray.length > 0) {
        returnJson = new String(byteArray, "UTF-8");

        Logger.getInstance()
            .debug("Server", "return json=" + returnJson);

      } else {
        // log error.
        String msg = String.format(
            "requestPostData return null. requestURL=%s", targetURL);
        Logger.getInstance().error("Server", msg);


      }
    } catch (Exception exception) {
      throw HttpServer.<RuntimeException>sneakyThrow(exception);
    }

    return returnJson;
  }

  /**
   * A null list returns "" without a request; an empty list still posts an empty form body.
   */
  public final String postForm(String url,
      ArrayList<NameValuePair> intentData) {
    String returnJson = "";

    if (intentData != null) {
      HttpPost httpPost = new HttpPost(url);

      try {
        HttpEntity entity = new UrlEncodedFormEntity(intentData,
            "UTF-8");
        httpPost.setEntity(entity);

        byte[] byteArray = requestBytes(httpPost);

        if (byteArray != null && byteArray.length > 0) {
          returnJson = new String(byteArray, "UTF-8");
          Logger.getInstance().debug("Server",
              "return json=" + returnJson);
        } else {
          String msg = String.format(
              "requestPostData return null. requestURL=%s", url);
          Logger.getInstance().error("Server", msg);

        }
      } catch (Exception e) {
        throw HttpServer.<RuntimeException>sneakyThrow(e);

      }
    }

    return returnJson;
  }

  /**
   * Marks the client as ready.
   */
  private static final CloudHttpClient createClient() {
    final CloudHttpClient origClient = CloudHttpClient
        .newInstance("Mozilla/5.0 AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17");

    clientReady = true;

    // The proxy is read only when a client is built, so a changed proxy takes effect after
    // resetClient or a failed request rebuilds the client.
    HttpHost proxy = CloudaryApplication.getProxyHost();
    if (proxy != null) {
      origClient.getParams().setParameter(
          ConnRoutePNames.DEFAULT_PROXY, proxy);
    }
    return origClient;
  }

  // Rethrows any exception unchanged, including checked ones, without declaring it.
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    // Call sites fix E as RuntimeException, so no throws clause is needed; the RuntimeException
    // return type lets them write "throw sneakyThrow(e)", which marks the path as ending even
    // though the method never returns.
    throw (E) thrown;
  }

}
