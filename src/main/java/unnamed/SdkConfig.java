/*
 * Static constants for the SDK: per-app names, context paths, host and server lists, database and
 * data-file names, the special and retry codes, and the message text for each result code.
 * envIndex picks one entry from the two-entry per-app arrays, and the derived fields are computed
 * from it once, when the class initializes. The retry set and the message map are filled in the
 * static block, so lookups by Integer code work as soon as the class is loaded.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SdkConfig {

	public static final String[] appNames = {"WO", "YO"};

	public static final String[] contextPaths = { "/woa", "/woa" };

	public static final String[] hostNames = { "api.example", "api.example", "api2.example", "api2.example" };
	
	public static final String[] testHosts = { "test.api.example", "test.api.example", "test.api.example", "test.api.example" };
	
	public static final String[] prepHosts = { "prep.api.example", "prep.api.example", "prep.api.example", "prep.api.example" };
	
	public static final String[] prodServers = { "203.0.113.10:10090", "203.0.113.10:10090", "203.0.113.10:10090", "203.0.113.10:10090" };

	public static final String[] devServers = { "192.168.90.22:10090", "192.168.90.22:10090", "192.168.90.22:10090", "192.168.90.22:10090" };
	
	public static final String[] databaseNames = { "/sdk-wpayandroid-data.db", "/sdk-yoa-android-data.db"};
	
	public static final String[] dataFileNames = { "woa2_sdk_data", "yoa2_sdk_data"};
	
	/**
	 * Checked one by one by LoginStatus.isSpecialCode.
	 */
	public static final int[] specialCodes = { -10256309, -10256310 };
	
	/**
	 * Raw Set of Integer codes. MobileLoginTask keeps polling while a query returns one of them,
	 * and discards a stored uuid when its query returns one.
	 */
	public static final Set retryCodes = new HashSet(0);
	
	/**
	 * Raw Map from Integer code to message text. Keys are autoboxed int values, so a lookup must
	 * pass an Integer, not a Long.
	 */
	public static final Map messages = new HashMap(0);
	
	/**
	 * Starts as hostNames; it is not final, so it can be reassigned.
	 */
	public static String[] hosts = hostNames;

	/**
	 * Index into the two-entry per-app arrays, so only 0 or 1 is in range.
	 */
	public static int envIndex = 0;

	/**
	 * Computed once at class load, so a later change to envIndex does not update this or the
	 * fields below. For example, envIndex 1 gives woaTypeId 2 and yoaTypeId 3.
	 */
	public static int woaTypeId = envIndex * 2 + 0;

	public static int yoaTypeId = envIndex * 2 + 1;

	public static String contextPath = contextPaths[envIndex];

	public static String appName = appNames[envIndex];

	public static String databaseName = databaseNames[envIndex];

	public static String dataFileName = dataFileNames[envIndex];
	
	static {
		// The only retry code, so polling continues only while the status query returns -10256304.
		retryCodes.add(-10256304);
		// Several codes share one text, such as -10801304 through -10801307.
		messages.put(0, "成功");
		messages.put(-10801001, "未知错误");
		messages.put(-10801002, "处理失败");
		messages.put(-10801003, "网络异常");
		messages.put(-10801011, "等待安全校验");
		messages.put(-10801021, "示例通行证登录中");
		messages.put(-10801004, "没有SIM卡");
		messages.put(-10801010, "需要密宝验证");
		messages.put(-10801020, "需要A8密宝验证");
		messages.put(-10801030, "需要安全卡验证");
		messages.put(-10801040, "需要验证码验证");
		messages.put(-10801005, "没有自动登录标识");
		messages.put(-10801006, "发送短信失败");
		messages.put(-10801101, "需要输入手机号码");
		messages.put(-10801102, "需要输入验证码");
		messages.put(-10801103, "请先使用通行证登录");
		messages.put(-10801099, "SDK没有初始化");
		messages.put(-10801007, "请先使用本机号码登录");
		messages.put(-10801008, "其他服务正在运行,请稍候重试");
		messages.put(-10801104, "需要输入通行证");
		messages.put(-10801009, "SIM卡所属运营商不是国内的");
		messages.put(-10801012, "超时");
		messages.put(-10801013, "SIM卡无效");
		messages.put(-10801014, "网络运营商不是国内的");
		messages.put(-10801015, "SIM卡不是国内的");
		messages.put(-10801016, "无法上行短信");
		messages.put(-10801017, "被取消");
		messages.put(-10801603, "应用程序禁止发送短信");
		messages.put(-10801303, "手机没有联网");
		messages.put(-10801304, "网络连接异常，请检测您的网络是否连接正常");
		messages.put(-10801305, "网络连接异常，请检测您的网络是否连接正常");
		messages.put(-10801306, "网络连接异常，请检测您的网络是否连接正常");
		messages.put(-10801307, "网络连接异常，请检测您的网络是否连接正常");
		messages.put(-10801308, "wifi连接异常,请检测您的网络");
		messages.put(-10801309, "您设置了飞行模式");
		messages.put(-10801019, "已经有其他服务在运行,请稍候再试");
		messages.put(-10801022, "已经存在自动登录标识");
		messages.put(-10801023, "参数无效");
		messages.put(-10801024, "无法读取短信内容");
		messages.put(-10801025, "自动登录标识被清除");
		messages.put(-10801026, "快速登录执行sessionid回调当前type未知");
		messages.put(-10801027, "快速登录执行ekey回调当前type未知");
		messages.put(-10801028, "快速登录执行ecard回调当前type未知");
		messages.put(-10801029, "sessionid生成失败");
		messages.put(-10801031, "应用不符合体验账号的要求");
		messages.put(-10801032, "没有用体验账号登录");
		messages.put(-10801018, "没有获取到配置信息，请检测您的网络是否连接正常");
		messages.put(-10801201, "密码长度小于6位，请重新输入");
		messages.put(-10801202, "密码长度大于30位，请重新输入");
		messages.put(-10801203, "密码字符只能包含字母、数字，请重新输入");
		messages.put(-10242221, "对不起，你的密码使用过，请使用其他密码");
		messages.put(-10801205, "您输入的号码长度不对，请重新输入");
		messages.put(-10801204, "首位含0为无效号码，请去掉后重新输入");
		messages.put(-10801207, "输入号码中，不要包含+号和国家码");
		messages.put(-10801206, "申请手机号码注册，请使用本手机号码登录注册");
	}

}
