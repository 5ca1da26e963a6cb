package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One app of the app store, as its list and detail replies describe it. getPackageName() is the
 * package name, getVersionCode() the version code; state is 1 download, 2 installed, 3 update.
 */
public final class SoftwareInfo {
    public String appId;
    public String name;
    public String author;
    public String description;
    public String createTime;
    public String versionName;
    public String size;
    public String language;
    public int downloadCount;
    public String iconUrl;
    public String downloadUrl;
    public boolean isNew;
    public ArrayList screenshots = new ArrayList();
    public int state = 1;
    private String packageName;
    private int versionCode;

    public final String getPackageName() {
        return packageName;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    /** Reads the app store's fields (appid, appName, appPkgName ...); screenshots are "|"-separated. */
    public static SoftwareInfo parse(JSONObject o) {
        SoftwareInfo info = new SoftwareInfo();
        info.appId = o.optString("appid");
        info.name = o.optString("appName");
        info.author = o.optString("appauthor");
        info.description = o.optString("appDesc");
        info.createTime = o.optString("appCreateTime");
        info.versionName = o.optString("appPkgVersionName");
        info.size = o.optString("appSize");
        info.language = o.optString("appLanguage");
        info.downloadCount = o.optInt("appDownNum");
        info.iconUrl = o.optString("appIconPath");
        info.downloadUrl = o.optString("appDownPath");
        info.isNew = o.optInt("appIsNew") == 1;
        info.packageName = o.optString("appPkgName");
        info.versionCode = o.optInt("appPkgVersionCode");
        String pictures = o.optString("appPicturePath");
        if (pictures.length() > 0) {
            for (String p : pictures.split("\\|")) {
                if (p.length() > 0) {
                    info.screenshots.add(p);
                }
            }
        }
        return info;
    }

    public static ArrayList parseList(JSONArray array) {
        ArrayList list = new ArrayList();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(parse(o));
            }
        }
        return list;
    }
}
