package unnamed;

import android.text.TextUtils;

/**
 * Records success or failure results by type, and book-view events, through StatPreference.
 */
public final class StatReporter {
	public static void reportFailure(String fileInfo, String type, String errInfo) {
		// Type matching ignores case; any type other than fast or pwd is recorded as default.
		if ("fast".equalsIgnoreCase(type)) {
			StatPreference.getInstance().recordResultDetail("fail", "fast", fileInfo, errInfo);
		} else if ("pwd".equalsIgnoreCase(type)) {
			StatPreference.getInstance().recordResultDetail("fail", "pwd", fileInfo, errInfo);
		} else {
			StatPreference.getInstance().recordResultDetail("fail", "default", fileInfo, errInfo);
		}
	}

	public static void reportSuccess(String fileInfo, String type) {
		if ("fast".equalsIgnoreCase(type)) {
			StatPreference.getInstance().recordResultDetail("success", "fast", fileInfo, "");
		} else if ("pwd".equalsIgnoreCase(type)) {
			StatPreference.getInstance().recordResultDetail("success", "pwd", fileInfo, "");
		} else {
			StatPreference.getInstance().recordResultDetail("success", "default", fileInfo, "");
		}
	}

	public static void reportBookView(String filePath, String action, String attach) {
		if (!TextUtils.isEmpty(filePath)) {
			String resId = "";
			String resContentID = "";
			// The ids come from the segment after the first "book"; for example,
			// "/sd/book/123_456.txt" gives resId "123" and resContentID "456.txt".
			filePath = filePath.replace("//", "/");
			if (filePath.contains("book")) {
				try {
					String fileNameTemp = filePath.split("book")[1];
					String fileNameTmp2 = fileNameTemp.split("/")[1];
					resId = fileNameTmp2.split("_")[0];
					resContentID = fileNameTmp2.split("_")[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			StatPreference.getInstance().recordChapterEvent(resId, resContentID, "", "single", action, attach);
			StatsUploader.uploadDefaultStats();
		}
	}
}
