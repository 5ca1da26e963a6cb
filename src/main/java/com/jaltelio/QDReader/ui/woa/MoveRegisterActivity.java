/*
 * Drives account registration against a WAP site. onCreate binds the form views and starts loading
 * the registration page through submitTask. postRegister posts the collected form and reads the
 * outcome message out of the returned HTML with regexes. Package-level static accessors expose the
 * private fields and helpers: parsers that pull the captcha image and submit addresses from page
 * HTML, URL builders, input validation and form collection. saveCookies merges selected Set-Cookie
 * values into one static cookie string, which collectFormData later places in params so
 * postRegister can send it as the Cookie header.
 */
package com.jaltelio.QDReader.ui.woa;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.core.network.HttpClientHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

/**
 * All mutable state lives in instance fields, except cookie, which is static and therefore shared
 * by every instance of this activity.
 */
public class MoveRegisterActivity extends BaseActivity{
	//界面元素定义
	private EditText usernameInput;//用户名输入框
	private EditText passwordInput;//新密码输入框
	private EditText confirmPasswordInput;//确认密码输入框
	private EditText verificationCodeInput;//验证码输入框
	private ImageView verificationImage;//验证码图片
	private Button verificationButton;//获取验证码
	private Button registerButton;//注册
	private LinearLayout backLayout; //后退按钮

	//网络获取对应参数
	private String registerPageUrl;
    /**
     * Set by buildCaptchaUrl and read by fetchCaptcha, so it stays null until a path has been
     * built.
     */
    private String captchaUrl;//截取的页面验证码地址

	private String registerUrl;//截取的页面注册地址
	private String username;
	private String password;
	private String confirmPassword;
	private String verificationCode;
    /**
     * Holds the page's captcha src with its first two characters removed by parsePhotoUrl.
     */
    private String photoUrl;//截取的页面验证码图片地址

	private String wmlUrl;
	
	private int sequence;
	private Bitmap captchaBitmap;//验证码图片
	private int mode;

	Handler handler =new RegisterHandler(this);
	/**
	 * Raw map whose keys (usernameValue, passwordValue, truepasswordValue, verificationCodeValue,
	 * wenzi, cookieData) are the ones postRegister reads when building the form body.
	 */
	private Map params = new HashMap();//存放页面的数据
	/**
	 * Accumulated as "name=value;" pairs by saveCookies and sent unchanged as the Cookie header.
	 */
	private static String cookie;//cookie值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moveregister_activity);
		usernameInput = (EditText)findViewById(R.id.edit_username_moveregister);
		passwordInput = (EditText)findViewById(R.id.edit_password_moveregister);
		confirmPasswordInput = (EditText)findViewById(R.id.edit_verificationPassword_moveregister);
		verificationCodeInput =(EditText)findViewById(R.id.edit_verificationCode_moveregister);
		verificationImage = (ImageView)findViewById(R.id.imagevier_verificationCode);
		verificationButton = (Button)findViewById(R.id.button_getVerification);
		registerButton = (Button)findViewById(R.id.button_register_moveregister);
		backLayout = (LinearLayout)findViewById(R.id.linearlayout_putongRegister_back);
		//加载注册页面
		loadRegisterPage();
		//设置监听事件
		verificationButton.setOnClickListener(new ClickListener(this));
		// Each view gets its own ClickListener bound to this activity.
		registerButton.setOnClickListener(new ClickListener(this));
		backLayout.setOnClickListener(new ClickListener(this));
	}

	private void loadRegisterPage() {
	    // Each call submits a fresh RegisterPageTask, so refreshRegisterPage re-fetches the whole
	    // page.
	    submitTask(new RegisterPageTask(this));
	}

	/**
	 * Returns null on any exception or a non-200 status, an empty map when no known message
	 * matches, and otherwise a map whose "result" holds the captured message text.
	 */
	private Map postRegister(String url,Map values) {
		Map result = null;
		try {
			Log.i("print_log", "开始上传注册数据");
			HttpClient httpClient = HttpClientHelper.getHttpClient(this);
			// Forces HTTP/1.1 on the client returned by HttpClientHelper for this and any later
			// request that uses it.
			httpClient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost(url);
			// The Cookie header is skipped when no cookie has been saved yet, for example when
			// cookieData was put as null.
			if(values.get("cookieData")!=null&&!values.get("cookieData").equals("")){
				httpPost.addHeader("Cookie", (String) values.get("cookieData"));
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Map keys are translated to the server's form field names; a missing key yields a
			// pair with a null value.
			nameValuePairs.add(new BasicNameValuePair("username", (String)values.get("usernameValue")));// 输入的用户名
			nameValuePairs.add(new BasicNameValuePair("pswd", (String)values.get("passwordValue")));// 获得的密码
			nameValuePairs.add(new BasicNameValuePair("pswdAgain", (String)values.get("truepasswordValue")));// 获得的密码
			nameValuePairs.add(new BasicNameValuePair("verifyNum", (String)values.get("verificationCodeValue")));// 获得的验证码
			// The submit field carries the label of the pressed button, which collectFormData
			// fixes to a constant.
			nameValuePairs.add(new BasicNameValuePair("submit", (String)values.get("wenzi")));// 被点击的按钮值
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));	
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i("print_log", "开始连接");

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.i("print_log","连接成功");				
				InputStream inputStream =  httpResponse.getEntity().getContent();
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				// The whole body is buffered in memory in 1024-byte reads before any matching.
				byte[] buffer = new byte[1024];
				int len = -1;
				while((len = inputStream.read(buffer)) != -1){
					outstream.write(buffer,0, len);
				}
				byte[] data = outstream.toByteArray();//获取整个对应网络页面的数据
				// Decoded as UTF-8 regardless of any charset the response declares.
				String WelcomeString = new String(data, "UTF-8");
				Log.i("获得网络返回的数据===:", WelcomeString);
                result = new HashMap();
                // Lazy group captures only the text between the two markers, e.g. "恭喜您注册成功，您的用户名为"
                // gives "注册成功，".
                Pattern registerSuccess = Pattern.compile("恭喜您(.+?)您的用户名为");
                Matcher matcher = registerSuccess.matcher(WelcomeString);
                if(matcher.find()){
                    Log.i("====正则表达式《注册成功》返回数据数据:", matcher.group(1));
                    result.put("result",matcher.group(1));
                }

                // The three checks run in order and each match overwrites "result", so a
                // username-exists message wins over a captcha message, which wins over success.
                Pattern registerFail = Pattern.compile("请(.+?)验证码");
                matcher = registerFail.matcher(WelcomeString);
                if(matcher.find()){
                    Log.i("====正则表达式《验证码错误》返回数据数据:", matcher.group(1));
                     result.put("result",matcher.group(1));
                }

                Pattern userExist = Pattern.compile("此用户名(.+?)，请重新输入");
                matcher = userExist.matcher(WelcomeString);
                if(matcher.find()){
                    Log.i("====正则表达式《用户名存在》返回数据数据:", matcher.group(1));
                     result.put("result",matcher.group(1));
                }
			}
		} catch (Exception e) {

			e.printStackTrace();
			// Failures are only printed, so callers must treat null as "no answer".
			return null;
		}

		return result;
	}

    static String getPassword(MoveRegisterActivity activity){
        return activity.password;
    }

    //拼接验证码地址
    static String buildCaptchaUrl(MoveRegisterActivity activity, String path){
        // The path is appended directly to the fixed host with no separator, so it must carry its
        // own leading slash; the result is also cached in captchaUrl.
        StringBuffer buffer = new StringBuffer("http://wap.cmread.com").append(path);
        activity.captchaUrl = new String(buffer);
        return activity.captchaUrl;
    }

    static void clearVerificationCode(MoveRegisterActivity activity){
        activity.verificationCodeInput.setText("");
    }

    static void refreshRegisterPage(MoveRegisterActivity activity){
        // Reloads the page, which also yields a new captcha and submit address once parsed.
        activity.loadRegisterPage();
    }

    static void clearInputs(MoveRegisterActivity activity){
        activity.usernameInput.setText("");
        activity.passwordInput.setText("");
        activity.confirmPasswordInput.setText("");
        activity.verificationCodeInput.setText("");
    }

    static String getWmlUrl(MoveRegisterActivity activity){
        return activity.wmlUrl;
    }

    static String getUsername(MoveRegisterActivity activity){
        return activity.username;
    }

    static String setRegisterUrl(MoveRegisterActivity activity, String url){
        activity.registerUrl = url;
        return url;
    }

    static Map submitRegister(MoveRegisterActivity activity, String url, Map values){
        return activity.postRegister(url, values);
    }

    static String getRegisterPageUrl(MoveRegisterActivity activity){
        return activity.registerPageUrl;
    }

    static String getRegisterUrl(MoveRegisterActivity activity){
        return activity.registerUrl;
    }

    static void fetchCaptcha(MoveRegisterActivity activity){
        // Passes the current captchaUrl as the sole argument, so buildCaptchaUrl must run first or
        // the task receives null.
        new CaptchaLoadTask(activity).execute(new String[]{activity.captchaUrl});
    }

    static Bitmap getCaptchaBitmap(MoveRegisterActivity activity){
        return activity.captchaBitmap;
    }

    static String getCookie(){
        return cookie;
    }

    static String setRegisterPageUrl(MoveRegisterActivity activity, String url){
        activity.registerPageUrl = url;
        return url;
    }

    static void collectFormData(MoveRegisterActivity activity){
        // Inputs are trimmed before storing, matching the trimmed checks in validateInput.
        activity.username = activity.usernameInput.getText().toString().trim();
        activity.password = activity.passwordInput.getText().toString().trim();
        activity.confirmPassword = activity.confirmPasswordInput.getText().toString().trim();
        activity.verificationCode = activity.verificationCodeInput.getText().toString().trim();
        // Only logs whether a cookie exists, masking its value.
        Log.i("这里是cookie值：===========", cookie == null ? "null" : "***");
        activity.params.put("usernameValue", activity.username);// 输入的用户名
        activity.params.put("passwordValue", activity.password);// 获得的密码
        activity.params.put("truepasswordValue", activity.confirmPassword);// 获得的密码
        activity.params.put("verificationCodeValue", activity.verificationCode);
        // Fixed button label sent as the "submit" field.
        activity.params.put("wenzi", "同意协议，并提交注册");
        //登录cookie
        activity.params.put("cookieData", cookie);
    }

    static String getPhotoUrl(MoveRegisterActivity activity){
        return activity.photoUrl;
    }

    static Map getParams(MoveRegisterActivity activity){
        return activity.params;
    }

    /**
     * Checks run in a fixed order and only the first failure shows a toast, so a single call
     * reports at most one problem.
     */
    static boolean validateInput(MoveRegisterActivity activity){
        boolean bSuccess = false;
        if(activity.usernameInput.getText().toString().trim().equals("")){
            Toast.makeText(activity, "请输入全部。", Toast.LENGTH_SHORT).show();
        }
        else if(activity.passwordInput.getText().toString().trim().equals("")){
            Toast.makeText(activity, "请输入全部。", Toast.LENGTH_SHORT).show();
        }
        else if(activity.confirmPasswordInput.getText().toString().trim().equals("")){
            Toast.makeText(activity, "请输入全部。", Toast.LENGTH_SHORT).show();
        }
        else if(activity.verificationCodeInput.getText().toString().trim().equals("")){
            Toast.makeText(activity, "请输入全部。", Toast.LENGTH_SHORT).show();
        }
        //检测用户名
        else if((activity.usernameInput.getText().toString().trim().length() < 5)||(activity.usernameInput.getText().toString().trim().length() > 20)){
            Toast.makeText(activity, "您输入的用户名有误，请重新输入！", Toast.LENGTH_SHORT).show();
        }
        //检测密码
        else if((activity.passwordInput.getText().toString().trim().length() < 4)||(activity.passwordInput.getText().toString().trim().length() > 15)){
            Toast.makeText(activity, "您输入的密码有误，请重新输入！",Toast.LENGTH_SHORT).show();
        }
        else {
            if (!activity.confirmPasswordInput.getText().toString().trim().equals(activity.passwordInput.getText().toString().trim())) {
                Toast.makeText(activity, "两次密码输入不匹配。", Toast.LENGTH_SHORT).show();
                // On a mismatch both password fields are cleared so the user retypes them
                // together.
                activity.passwordInput.setText("");
                activity.confirmPasswordInput.setText("");
            }
            else{
                bSuccess = true;
            }
        }

        return bSuccess;
    }

    static int getMode(MoveRegisterActivity activity){
        return activity.mode;
    }

    static int setMode(MoveRegisterActivity activity, int value){
        activity.mode = value;
        return value;
    }

    //拼接wml页面地址
    static String buildWmlUrl(MoveRegisterActivity activity, String path){
        // Same direct concatenation as buildCaptchaUrl but under a deeper base path; the result is
        // cached in wmlUrl.
        StringBuffer buffer = new StringBuffer("http://wap.cmread.com/iread/wml").append(path);
        activity.wmlUrl = new String(buffer);
        Log.i("print_log", activity.wmlUrl);
        return activity.wmlUrl;
    }

    //从页面中截取提交注册的地址
    static Map parseRegisterUrl(MoveRegisterActivity activity, String html, Map values){
        // Takes the href of the first anchor that follows the captcha refresh link, across any
        // whitespace between tags.
        Matcher matcher = Pattern.compile("看不清楚</anchor><br/>\\s*<anchor>\\s*<go href=\"(.+?)\"").matcher(html);
        if(matcher.find()){
            Log.i("===正则获取到的“提交注册”路径：", matcher.group(1));
            // Removes every "amp;" so escaped ampersands become literal, e.g. "a?x=1&amp;y=2"
            // becomes "a?x=1&y=2".
            activity.registerUrl = matcher.group(1).replace("amp;", "");
            // When nothing matches, registerUrl keeps its previous value and values is returned
            // untouched.
            values.put("RegisterUrlAdd", activity.registerUrl);
        }
        return values;
    }

    static String getCaptchaUrl(MoveRegisterActivity activity){
        return activity.captchaUrl;
    }

    static int getSequence(MoveRegisterActivity activity){
        return activity.sequence;
    }

    static int setSequence(MoveRegisterActivity activity, int value){
        activity.sequence = value;
        return value;
    }

    static Bitmap setCaptchaBitmap(MoveRegisterActivity activity, Bitmap bitmap){
        activity.captchaBitmap = bitmap;
        return bitmap;
    }

    static String setPhotoUrl(MoveRegisterActivity activity, String url){
        activity.photoUrl = url;
        return url;
    }

    //从页面中截取验证码图片的地址
    static Map parsePhotoUrl(MoveRegisterActivity activity, String html, Map values){
        // Matches only a single-quoted src on the img whose id is vcode-img.
        Matcher matcher = Pattern.compile("<img id='vcode-img' src='(.+?)'").matcher(html);
        if(matcher.find()){
            Log.i("====正则获取到的“图片”路径：", matcher.group(1));
            String src = matcher.group(1);
            // Drops the first two characters of the src, e.g. "../vc.jsp" becomes "/vc.jsp", ready
            // for buildCaptchaUrl.
            activity.photoUrl = src.substring(2, src.length());
            values.put("photoUrlAdd", activity.photoUrl);
        }
        return values;
    }

    static ImageView getVerificationImage(MoveRegisterActivity activity){
        return activity.verificationImage;
    }

    /**
     * Keeps only five named cookies, ignoring attributes such as Path, and merges them into the
     * static cookie, replacing an existing name case-insensitively or appending a new one.
     */
    public static void saveCookies(HttpResponse response) {
		try
		{
			Header[] headers = response.getHeaders("Set-Cookie");
			if ((headers != null) && (headers.length > 0)) {
				for (int i = 0; i < headers.length; i++)
				{
					String bbb = headers[i].getValue();
					// A header value splits on ";" into the cookie pair followed by its
					// attributes; each part is tested by name.
					String[]ccc = bbb.split(";");
					for (int j = 0; j < ccc.length; j++){
						String[]ddd = ccc[j].split("=");
						if(ddd == null)continue;
						String tempName = ddd[0].trim();
						String tempValue = "";
						// A name with no "=" is kept with an empty value.
						if(ddd.length>1){
							tempValue = ddd[1].trim();
						}
						if((tempName.equalsIgnoreCase("userVistorId"))||(tempName.equalsIgnoreCase("JSESSIONID"))||(tempName.equalsIgnoreCase("userPhone"))||(tempName.equalsIgnoreCase("userPhoneToken"))||(tempName.equalsIgnoreCase("cookies_user_wap_version"))){
							String oldCookies = cookie;
							// With no stored cookie the string restarts from this single pair.
							if((oldCookies == null)||(oldCookies.equalsIgnoreCase(""))){
								cookie = tempName.trim()+"="+tempValue.trim() + ";";
							}else{

								StringBuffer tmp = new StringBuffer();
								// Otherwise the stored string is rebuilt pair by pair, e.g. stored
								// "JSESSIONID=a;" plus header "JSESSIONID=b; Path=/" gives
								// "JSESSIONID=b;".
								String[]cookieArr = oldCookies.split(";");
								boolean isExist = false;
								for (int k = 0; k < cookieArr.length; k++){
									String[]dddd = cookieArr[k].split("=");
									String tempCook = dddd[0].trim();
									String tempCookValue = dddd.length > 1 ? dddd[1].trim() : "";
									if(tempCook.equalsIgnoreCase(tempName)){
										isExist = true;
										tempCookValue = tempValue;
									}
									// Every existing pair is rewritten in the trimmed
									// "name=value;" form, preserving its order.
									tmp.append(tempCook+"=" + tempCookValue +";");
								}
								// Names not already present are appended at the end.
								if(!isExist){
									tmp.append(tempName+"=" + tempValue +";");	
								}
								cookie = tmp.toString();
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			// An exception stops processing of any remaining headers, leaving whatever cookie
			// value was assigned so far.
			e.printStackTrace();
		}
	}
}
