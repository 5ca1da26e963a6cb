package unnamed;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The shared HTTP client of HttpServer: one pooled, thread-safe client with a fixed user agent,
 * shut down by close. Its request interceptors refuse requests on a thread that forbids them and
 * log each request's URL while a log sink is set.
 */
public final class CloudHttpClient extends DefaultHttpClient {

    /** True on a thread that must make no HTTP request. */
    static final ThreadLocal<Boolean> forbidHttp = new ThreadLocal<Boolean>();

    /** Where request URLs are logged; null while logging is off. */
    volatile LogSink logSink;

    private CloudHttpClient(ClientConnectionManager manager, HttpParams params) {
        super(manager, params);
        addRequestInterceptor(new ForbidHttpInterceptor());
        addRequestInterceptor(new LogInterceptor(this, (byte) 0));
    }

    static String getRequestUrl(HttpUriRequest request) {
        return request.getMethod() + " " + request.getURI();
    }

    public static CloudHttpClient newInstance(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new CloudHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
