/*
 * JNI binding to the native NSAPI library. It opens book container files by handle, applies
 * per-chapter keys, extracts internal files to disk or memory, and generates or stores RSA keys.
 * mIsInited records whether the Java wrappers started the native layer: InitWrapper sets it,
 * TerminateWrapper clears it, and a direct NSAPI_Terminate leaves it unchanged. The no-argument
 * NSAPI_Init chooses the key and config directory from the login state and a preference flag. The
 * remaining helpers read the serial.conf asset as UTF-8 text.
 */
package com.prilaria.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class NSAPI {
	static{
		// Runs on the first use of the class; a missing library fails class initialisation with
		// UnsatisfiedLinkError.
		System.loadLibrary("NSAPI");
	}
	public static boolean mIsInited = false;
	/**
	 * Returns an int handle that the other file calls take; NSAPI_CloseSnbFile releases it.
	 */
	public static native int	NSAPI_OpenSnbFile(String SnbFile);
	public static native int	NSAPI_SetExternalKey(int SnbHandle, String ChapterID, String RSAEncryptedKeyStr);
	public static native int	NSAPI_UnpackSnbInternalFileToLocal(int SnbHandle, String FileInSnb, String OutPath);
	public static native int	NSAPI_UnpackSnbInternalFilesToLocal(int SnbHandle, String OutPath);
	public static native String	NSAPI_GetSnbInternalFilePath(int SnbHandle);
	public static native String[] NSAPI_GetSnbInternalFilePathAll(int SnbHandle);	
	public static native String	NSAPI_UnpackSnbInternalFileToMemAll(int SnbHandle, String FileInSnb); 
	public static native int	NSAPI_CloseSnbFile(int Dummy);
	public static native int	NSAPI_StoreRSAKey(String PublicKey);
	public static native int	NSAPI_UnpackSnbInternalFile(int SnbHandle, String FileInSnb, String OutFile);
	public static native String	NSAPI_GenerateRSAKeyPair();
	private native static int	NSAPI_Init(String BookKey, String ConfigFilePath); 
	public native static int	NSAPI_Terminate();
	/**
	 * The flag is set before the native call and is kept whatever that call returns.
	 */
	public static int NSAPI_InitWrapper(String BookKey, String ConfigFilePath){
		Logger.getInstance();
		Logger.debug("NSAPI","init key -> " + (BookKey == null ? "null" : "***"));
		mIsInited = true;
		return NSAPI_Init(BookKey,ConfigFilePath);
	}
	public static int NSAPI_TerminateWrapper(){
		mIsInited = false;
		return NSAPI_Terminate();
	}
	/**
	 * A logged-in user with isfirstinstall unset or false gets an empty key and the config
	 * directory. Otherwise the device key and the mconfig directory are used, and isfirstinstall
	 * becomes true. Both branches commit their edits at the end.
	 */
	public static void NSAPI_Init(){
		SharedPreferences.Editor editor = CloudaryApplication.getAppPrefs().edit();
		if(UserAccount.isLoggedIn() && !CloudaryApplication.getAppPrefs().getBoolean("isfirstinstall", false)){
			NSAPI_InitWrapper("", "/data/data/com.quararex.cloudary/config/");
			editor.putBoolean("isfirstinstall", false);
			editor.putBoolean("isconfigmodify", false);
		}else{
			editor.putBoolean("isfirstinstall", true);
			Logger.getInstance();
			Logger.debug("NSAPI","NSAPI_InitWrapper called in CloudaryApplication");
			NSAPI_InitWrapper(DensityUtil.getDeviceKey(), "/data/data/com.quararex.cloudary/mconfig/");
		}
		editor.commit();
	}

		/**
		 * Returns null when the asset cannot be opened; otherwise its text with each line ending
		 * in a newline.
		 */
		public static String getSerial(Context context) {
			String serial = null;
		    try { 
				InputStream is = context.getAssets().open("serial.conf"); 
				serial = readFromInputStream(is);
			}catch(IOException e){
				e.printStackTrace();
			}
			return serial;
		}
		
		/**
		 * Every line read is followed by a newline, so "ab\ncd" comes back as "ab\ncd\n". A read
		 * error is printed and the text gathered so far is returned.
		 */
		private static String  readFromInputStream(InputStreamReader in){
			BufferedReader reader = new BufferedReader(in);
			String data = "";
			try {
				String read;
				while ((read = reader.readLine()) != null) {
					data = data + read + "\n";
				}
				in.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		/**
		 * Returns an empty string when the UTF-8 reader cannot be created.
		 */
		public static String readFromInputStream(InputStream is) {
			InputStreamReader in = null;
			String result= "";
			try {
				in = new InputStreamReader(is, "UTF-8");
				result = readFromInputStream(in);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
}
