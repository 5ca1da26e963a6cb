/*
 * Static helpers that build log tags with a fixed prefix and write to android.util.Log, printing
 * debug and verbose lines only when that level is enabled for the tag.
 */
package unnamed;

import android.util.Log;

//日志输出工具
public final class CloudaryLog {

	private static final int tagBaseLength = "cloudary_".length();
	
	// 由于android.util.Log总是对Tag字符长度有不能超过23的限制，因此这里实现了一个智能的宏输出方法，在保证Tag不超过长度限制的前提下，
	// 添加 “cloudary_” 前缀标识，并自动截断后面的名称。
	public static String buildTag(Class cls)
    {
        String simpleName = cls.getSimpleName();
        // tagBaseLength is 9, so a name longer than 14 characters is cut to its first 13; a
        // 20-character class name gives a 22-character tag, while shorter names give at most 23.
        if(simpleName.length() > 23 - tagBaseLength)
            return new String((new StringBuilder("cloudary_")).append(simpleName.substring(0, 22 - tagBaseLength)));
        else
            return new String((new StringBuilder("cloudary_")).append(simpleName));
    }

    public static void debug(String tag, String msg){
    	// Level 3 is Log.DEBUG.
    	if(Log.isLoggable(tag, 3)){
            Log.d(tag, msg);
    	}
    }
    
    public static void verbose(String tag, String msg){
        // Verbose output also needs the app-wide AppConfig flag; level 2 is Log.VERBOSE.
        if(com.quararex.cloudary.AppConfig.verboseLogEnabled && Log.isLoggable(tag, 2))
            Log.v(tag, msg);
    }

    /**
     * Errors are written unconditionally.
     */
    public static void error(String tag, String msg){
        Log.e(tag, msg);
    }
}
