package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.SystemClock;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

/**
 * HTTP helper that returns result maps. "errcode" is 1 on success and a code from
 * getErrorMessage's table otherwise. Most paths also set "existreason" to 2. Success adds
 * "content" or "path". Set params, headers and listener before the request.
 */
public final class RecommendHttpClient {
   public int downloadState = 0;
   /**
    * Polled once per read chunk in downloadFile. It is never reset, so once cancelled, every later
    * download on this instance stops at once.
    */
   protected AtomicBoolean cancelled = new AtomicBoolean(false);
   protected DownloadListener listener = null;
   protected HashMap queryParams = null;
   protected HashMap headers = null;
   protected String charset = "UTF-8";
   protected RequestTask cancelChecker = null;
   /**
    * Held weakly so the client does not keep the Context alive. doGet skips its network check once
    * the Context has been collected.
    */
   protected WeakReference contextRef;

   public RecommendHttpClient(Context context) {
      this.contextRef = new WeakReference(context);
   }

   public final void setListener(DownloadListener listener) {
      this.listener = listener;
   }

   public final void setCancelChecker(RequestTask cancelChecker) {
      this.cancelChecker = cancelChecker;
   }

   public final void addQueryParam(String key, String value) {
      if(this.queryParams == null) {
         this.queryParams = new HashMap();
      }

      this.queryParams.put(key, value);
   }

   public final void addHeader(String key, String value) {
      if(this.headers == null) {
         this.headers = new HashMap();
      }

      this.headers.put(key, value);
   }

   public final void setCharset(String charset) {
      boolean isEmpty;
      if(charset != null && !charset.equals("")) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if(!isEmpty) {
         this.charset = charset;
      }

   }

   public final void cancel() {
      this.cancelled.set(true);
   }

   /**
    * Joins params as key=value pairs with "&" in HashMap iteration order and URL-encodes both
    * parts. For example, {q: "a b"} gives url?q=a+b. Pairs with a null value are left out. With no
    * params the url is returned unchanged.
    */
   private String buildUrl(String url) {
      String query = "";
      if(this.queryParams != null) {
         boolean first = true;

         String next;
         for(Iterator iterator = this.queryParams.keySet().iterator(); iterator.hasNext(); query = next) {
            String key = (String)iterator.next();
            String value = (String)this.queryParams.get(key);
            if(first) {
               first = false;
               next = query;
            } else {
               StringBuilder separated = (new StringBuilder()).append(query).append("&");
               next = separated.toString();
            }

            if(value != null) {
               StringBuilder pair = (new StringBuilder()).append(next).append(URLEncoder.encode(key)).append("=");
               String encodedValue = URLEncoder.encode(value);
               next = pair.append(encodedValue).toString();
            }
         }
      }

      return query != null && !query.trim().equalsIgnoreCase("")? url + "?" + query:url;
   }

   /**
    * Connects directly on Wi-Fi. Otherwise it goes through the system default proxy when one is
    * set. Returns null if the URL is malformed or opening fails.
    */
   public static HttpURLConnection openConnection2(String urlString) {
      HttpURLConnection connection = null;

      URL url;
      failed: {
         boolean direct;
         opened: {
            try {
               url = new URL(urlString);
               direct = CurrentNetwork.isWifiConnected();
            } catch (MalformedURLException e) {
               break failed;
            } catch (IOException e) {
               break failed;
            }

            if(direct) {
               try {
                  connection = (HttpURLConnection)url.openConnection();
                  break opened;
               } catch (MalformedURLException e) {
                  break failed;
               } catch (IOException e) {
                  break failed;
               }
            }

            java.net.Proxy proxy;
            if(Proxy.getDefaultHost() != null) {
               try {
                  InetSocketAddress address = new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                  proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, address);
                  connection = (HttpURLConnection)url.openConnection(proxy);
               } catch (Exception e) {
                  // Any failure building the proxy connection returns null here.
                  return connection;
               }
            } else {
               try {
                  connection = (HttpURLConnection)url.openConnection();
               } catch (MalformedURLException e) {
                  break failed;
               } catch (IOException e) {
                  break failed;
               }
            }
         }

         if(connection != null) {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", "sndalib");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-control", "no-cache");
            // Because Accept-Encoding is set explicitly, HttpURLConnection does not decompress
            // transparently. Readers must check Content-Encoding and unwrap gzip themselves.
            connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            connection.setInstanceFollowRedirects(true);
            connection.setDoOutput(false);
            connection.setDoInput(true);
         }

         return connection;
      }

      return connection;
   }

   private HttpURLConnection openConfiguredConnection(String url) {
      HttpURLConnection connection = openConnection2(url);
      // Headers with an empty key or value are skipped. A later put of the same key replaces the
      // earlier one.
      if(connection != null && connection != null && this.headers != null) {
         Iterator iterator = this.headers.keySet().iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            String value = (String)this.headers.get(key);
            boolean keyEmpty = key == null || key.equals("");
            boolean valueEmpty = value == null || value.equals("");
            if(!keyEmpty && !valueEmpty) {
               connection.setRequestProperty(key, value);
            }
         }
      }

      return connection;
   }

   /**
    * No network gives errcode 204 and notifies the listener. An IOException gives 105 without
    * notifying it. The network check runs only while the Context is still reachable.
    */
   public final Map doGet(String url) {
      String requestUrl = this.buildUrl(url);
      Log.d("Rmd2.6h", "request url:" + requestUrl);
      HashMap result = new HashMap();

      if (this.contextRef != null && this.contextRef.get() != null) {
         result.put("existreason", Integer.valueOf(2));
         NetworkInfo networkInfo = ((ConnectivityManager) ((Context) this.contextRef.get()).getSystemService("connectivity"))
               .getActiveNetworkInfo();
         if (networkInfo == null || !networkInfo.isAvailable()) {
            this.putError(result, 204);
            return result;
         }
      }

      try {
         HttpURLConnection connection = this.openConfiguredConnection(requestUrl);
         if(connection == null) {
            this.putError(result, 204);
            return result;
         }

         connection.setRequestMethod("GET");
         InputStream input = connection.getInputStream();
         String encoding = connection.getHeaderField("Content-Encoding");
         String content;
         if(encoding != null && encoding.equalsIgnoreCase("gzip")) {
            GZIPInputStream gzipInput = new GZIPInputStream(input);
            content = StreamUtils.readString(gzipInput, this.charset);
            gzipInput.close();
         } else {
            content = StreamUtils.readString(input, this.charset);
         }

         input.close();
         result.put("errcode", Integer.valueOf(1));
         result.put("content", content);
      } catch (IOException e) {
         result.put("errcode", Integer.valueOf(105));
         result.put("existreason", Integer.valueOf(2));
      }

      return result;
   }

   private void putError(HashMap result, int errorCode) {
      result.put("existreason", Integer.valueOf(2));
      result.put("errcode", Integer.valueOf(errorCode));
      if(this.listener != null) {
         this.listener.onError(errorCode);
      }

   }

   /**
    * With resume, requests bytes from the current file length. Otherwise a Range of bytes=0- is
    * still sent. Codes: 204 no network, 109 file not opened, 2 cancelled, 110 already complete
    * (path still returned), 1 success.
    */
   public final Map downloadFile(Context context, String url, String folder, String fileName, boolean resume) {
      HashMap result = new HashMap();
      result.put("existreason", Integer.valueOf(2));
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
      if(networkInfo != null && networkInfo.isAvailable()) {
         String requestUrl = this.buildUrl(url);
         Log.d("Rmd2.6h", "request url:" + requestUrl);
         StringBuffer pathBuffer = new StringBuffer();
         FileOutputStream output = FileUtils.openOutputStream(context, folder, fileName, resume, pathBuffer);
         if(output != null) {
            try {
            String path = pathBuffer.toString();
            if(this.listener != null) {
               this.listener.onRequestUrl(requestUrl);
            }

            long downloaded = 0L;
            long remaining;
            long total;
            InputStream input;
            try {
               if(resume) {
                  downloaded = FileUtils.fileLength(path);
               }

               HttpURLConnection connection = this.openConfiguredConnection(requestUrl);
               if(connection == null) {
                  this.putError(result, 204);
                  return result;
               }

               connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
               connection.setRequestProperty("Accept-Encoding", "identity");
               Log.d("Rmd2.6h", this + " Begin to get response code:" + this);
               // This is the length of this response body. For a 206 it covers only the missing
               // part, so total = remaining + downloaded. For example, 4000 bytes on disk plus
               // 6000 returned gives 10000.
               remaining = (long)connection.getContentLength();
               int responseCode = connection.getResponseCode();
               Log.d("Rmd2.6h", this + " Response Code:" + responseCode);
               if(responseCode == -1) {
                  this.putError(result, 103);
                  return result;
               }

               // 416 means the requested offset is at or past the end of the file, which is taken
               // as already fully downloaded.
               if(responseCode == 416) {
                  if(this.listener != null) {
                     this.listener.onAlreadyComplete(downloaded, path);
                  }

                  this.putError(result, 110);
                  result.put("path", path);
                  return result;
               }

               // The two ranges share 500. This test runs first, so 500 maps to 107, not 202.
               if(responseCode >= 400 && responseCode <= 500) {
                  this.putError(result, 107);
                  return result;
               }

               if(responseCode >= 500 && responseCode <= 600) {
                  this.putError(result, 202);
                  return result;
               }

               if(responseCode == 206) {
                  total = remaining + downloaded;
               } else {
                  // Any other status, including 3xx, fails with 202.
                  if(responseCode != 200) {
                     this.putError(result, 202);
                     return result;
                  }

                  total = remaining;
               }

               // A missing Content-Length (-1) is rejected with 103, so total is always a real
               // size from here on.
               if(remaining == -1L) {
                  this.putError(result, 103);
                  return result;
               }

               if(this.listener != null) {
                  this.listener.onTotalSize(total);
               }

               input = connection.getInputStream();
               if(input == null) {
                  this.putError(result, 105);
                  return result;
               }

               if(this.listener != null) {
                  this.listener.onResumeOffset(downloaded);
               }
            } catch (IOException e) {
               this.putError(result, 105);
               return result;
            }

            int errorCode = 0;
            byte[] buffer = new byte[1024];

            while(true) {
               boolean stopRequested = false;
               if(this.cancelChecker != null) {
                  stopRequested = this.cancelChecker.isCancelled();
               }

               // Cancellation is checked once per 1 KB chunk, so it takes effect within one read.
               if(stopRequested || this.cancelled.get()) {
                  this.downloadState = 1;
                  break;
               }

               // read with up to five retries while more data is expected
               int retries = 0;
               int read = 0;
               // A non-positive read while bytes are still expected sleeps 200 ms and retries. An
               // IOException retries immediately. Five failed attempts (at most about 1 s of
               // sleeping) abort with 105. A non-positive read once remaining reaches 0 ends
               // normally with state 0.
               while(retries < 5) {
                  try {
                     read = input.read(buffer);
                     if(read <= 0) {
                        if(remaining > 0L) {
                           ++retries;
                           SystemClock.sleep(200L);
                           continue;
                        }

                        this.downloadState = 0;
                        errorCode = 1;
                     } else {
                        remaining -= (long)read;
                     }
                  } catch (IOException e) {
                     this.downloadState = 2;
                     errorCode = 105;
                     ++retries;
                     continue;
                  }

                  break;
               }

               // Reached only when every attempt failed. An IOException on the fifth attempt also
               // lands here.
               if(retries == 5) {
                  this.downloadState = 2;
                  errorCode = 105;
                  break;
               }

               // End of stream. The state was already set to 0 in the retry loop.
               if(read < 0) {
                  break;
               }

               try {
                  output.write(buffer, 0, read);
                  // downloaded starts at the resume offset, so onProgress reports the whole file
                  // so far, not just this session.
                  downloaded += (long)read;
                  if(this.listener != null) {
                     this.listener.onProgress(downloaded);
                  }
               } catch (IOException e) {
                  this.downloadState = 2;
                  errorCode = 203;
                  break;
               }
            }

            if(input != null) {
               try {
                  input.close();
               } catch (IOException e) {
                  ;
               }
            }

            // downloadState is an instance field: 0 finished, 1 cancelled, 2 failed.
            if(this.downloadState == 1) {
               this.putError(result, 2);
               return result;
            }

            if(this.downloadState != 0) {
               this.putError(result, errorCode);
               return result;
            }

            if(this.downloadState == 0) {
               // A stream that ended early or ran long against the expected total is reported as
               // 105.
               if(downloaded != total && total != -1L) {
                  this.putError(result, 105);
                  return result;
               }

               if(this.listener != null) {
                  this.listener.onComplete(path.toString());
               }
            }

            result.put("errcode", Integer.valueOf(1));
            result.put("path", path);
            return result;
            } finally {
               try {
                  output.close();
               } catch (IOException e) {
                  ;
               }
            }
         }

         // The output file could not be opened.
         this.putError(result, 109);
      } else {
         this.putError(result, 204);
      }

      return result;
   }

   /**
    * Sends queryParams as form parts in the body, not in the URL, followed by fileInput as a part
    * named "name". fileInput is closed here once fully read. Returns 1 with content on 200, a
    * toErrorCategory code for other statuses, and 105 on IOException.
    */
   public final Map postMultipart(String url, InputStream fileInput) {
      HashMap result = new HashMap();
      Context context = (Context)this.contextRef.get();
      ConnectivityManager connectivityManager = context == null ? null : (ConnectivityManager)context.getSystemService("connectivity");
      if(context != null && connectivityManager == null) {
         result.put("errcode", Integer.valueOf(204));
         result.put("existreason", Integer.valueOf(2));
         return result;
      } else {
         try {
            HttpURLConnection connection = this.openConfiguredConnection(url);
            if(connection == null) {
               this.putError(result, 204);
               return result;
            }

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A random boundary per request makes a clash with the file bytes unlikely.
            String boundary = "--BOUNDARY_" + UUID.randomUUID().toString();
            StringBuilder body = new StringBuilder();
            StringBuilder contentType = (new StringBuilder()).append("multipart/form-data;boundary=");
            contentType.append(boundary);
            connection.setRequestProperty("Content-Type", contentType.toString());
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            StringBuilder firstBoundary = (new StringBuilder()).append("--").append(boundary).append("\r\n");
            output.writeBytes(firstBoundary.toString());
            if(this.queryParams != null) {
               Iterator iterator = this.queryParams.entrySet().iterator();

               while(iterator.hasNext()) {
                  Map.Entry entry = (Map.Entry)iterator.next();
                  if(body.length() > 0) {
                     body.append("--");
                     body.append(boundary);
                     body.append("\r\n");
                  }
                  body.append("Content-Disposition: form-data; name=\"" + (String)entry.getKey() + "\"\r\n\r\n");
                  body.append((String)entry.getValue());
                  body.append("\r\n");
               }

               output.write(body.toString().getBytes());
               output.writeBytes("--" + boundary + "\r\n");
            }

            if(fileInput != null) {
               output.writeBytes("Content-Disposition:form-data;name=\"name\";filename=\"name\"\r\n");
               output.writeBytes("\r\n");
               byte[] buffer = new byte[2048];

               while(true) {
                  int read = fileInput.read(buffer);
                  if(read == -1) {
                     fileInput.close();
                     output.writeBytes("\r\n");
                     StringBuilder closingBoundary = (new StringBuilder()).append("--").append(boundary).append("--").append("\r\n");
                     output.writeBytes(closingBoundary.toString());
                     break;
                  }

                  output.write(buffer, 0, read);
               }
            }

            output.flush();
            output.close();
            // HttpURLConnection throws from getInputStream for statuses of 400 and above. Those
            // end as 105 in the catch rather than via toErrorCategory.
            InputStream input = connection.getInputStream();
            int responseCode = connection.getResponseCode();
            connection.getResponseMessage();
            if(responseCode != 200) {
               int errorCategory = toErrorCategory(responseCode);
               result.put("errcode", Integer.valueOf(errorCategory));
               result.put("content", "服务器返回失败，错误码为:" + responseCode);
            } else {
               String encoding = connection.getHeaderField("Content-Encoding");
               String content;
               if(encoding != null && encoding.equalsIgnoreCase("gzip")) {
                  GZIPInputStream gzipInput = new GZIPInputStream(input);
                  content = StreamUtils.readString(gzipInput, this.charset);
                  gzipInput.close();
               } else {
                  content = StreamUtils.readString(input, this.charset);
               }

               input.close();
               result.put("errcode", Integer.valueOf(1));
               result.put("content", content);
            }
         } catch (IOException e) {
            result.put("errcode", Integer.valueOf(105));
            result.put("existreason", Integer.valueOf(2));
         }

         return result;
      }
   }

   /**
    * Opens the connection directly, without the Wi-Fi/proxy choice, the custom headers or the 30 s
    * timeouts of openConnection2. Only a 5 s connect timeout is set. Result codes match
    * postMultipart.
    */
   public final HashMap postForm(String url, String body) {
      HashMap result = new HashMap();
      Context context = (Context)this.contextRef.get();
      ConnectivityManager connectivityManager = context == null ? null : (ConnectivityManager)context.getSystemService("connectivity");
      if(context != null && connectivityManager == null) {
         result.put("errcode", Integer.valueOf(204));
         result.put("existreason", Integer.valueOf(2));
         return result;
      } else {
         // Encoded with the platform default charset. Content-Length is taken from these bytes, so
         // multi-byte characters are counted correctly.
         byte[] bytes = body.toString().getBytes();

         try {
            URL target = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)target.openConnection();
            if(connection == null) {
               this.putError(result, 204);
               return result;
            }

            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String lengthHeader = "Content-Length";
            String length = String.valueOf(bytes.length);
            connection.setRequestProperty(lengthHeader, length);
            OutputStream output = connection.getOutputStream();
            output.write(bytes);
            output.flush();
            output.close();
            InputStream input = connection.getInputStream();
            int responseCode = connection.getResponseCode();
            connection.getResponseMessage();
            if(responseCode != 200) {
               int errorCategory = toErrorCategory(responseCode);
               result.put("errcode", Integer.valueOf(errorCategory));
               result.put("content", "服务器返回失败，错误码为:" + responseCode);
            } else {
               String encoding = connection.getHeaderField("Content-Encoding");
               String content;
               if(encoding != null && encoding.equalsIgnoreCase("gzip")) {
                  GZIPInputStream gzipInput = new GZIPInputStream(input);
                  content = StreamUtils.readString(gzipInput, this.charset);
                  gzipInput.close();
               } else {
                  content = StreamUtils.readString(input, this.charset);
               }

               input.close();
               result.put("errcode", Integer.valueOf(1));
               result.put("content", content);
            }
         } catch (IOException e) {
            result.put("errcode", Integer.valueOf(105));
            result.put("existreason", Integer.valueOf(2));
         }

         return result;
      }
   }

   /**
    * Returns the user-facing message for each result code. 103 and 105 share one message. Unlisted
    * codes such as 100, 109 and 110 get the generic unknown-error text.
    */
   public static String getErrorMessage(int errorCode) {
      String message;
      switch(errorCode) {
      case 1:
         message = "success";
         break;
      case 2:
         message = "手工取消";
         break;
      case 101:
         message = "请求的URL无效";
         break;
      case 102:
         message = "输入参数无效";
         break;
      case 103:
         message = " 检测您的网络连接异常， 请稍后重新访问";
         break;
      case 104:
         message = "文件写入失败，您的SD卡可能无法使用";
         break;
      case 105:
         message = " 检测您的网络连接异常， 请稍后重新访问";
         break;
      case 106:
         message = "服务器返回报文错误";
         break;
      case 107:
         message = "请求的文件不存在";
         break;
      case 108:
         message = "图片打开失败，可能图片路径不存在或者格式错误";
         break;
      case 200:
         message = "系统内部错误";
         break;
      case 202:
         message = "服务器返回错误";
         break;
      case 203:
         message = "SD卡可能没有足够的空间";
         break;
      case 204:
         message = "没有可用的网络";
         break;
      default:
         message = "未知的异常错误";
      }

      return message;
   }

   /**
    * Maps the listed 3xx, 4xx and 5xx statuses to 101 and anything else to 100. 101 is the same
    * code getErrorMessage describes as an invalid URL.
    */
   private static int toErrorCategory(int responseCode) {
      short category;
      switch(responseCode) {
      case 300:
      case 301:
      case 400:
      case 401:
      case 402:
      case 403:
      case 404:
      case 405:
      case 406:
      case 407:
      case 408:
      case 409:
      case 410:
      case 500:
      case 501:
      case 502:
      case 503:
         category = 101;
         break;
      default:
         category = 100;
      }

      return category;
   }
}
