/*
 * One launch-screen image entry read from the JSON keys img, starttime and endtime. name is never
 * read from JSON and stays empty unless set elsewhere.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONObject;

public final class LauncherImage {

    public String imgUrl; //启动画面的图片URL地址

    public String name; //启动画面的图名称

    public String startTime; //启动画面开始显示时间

    public String endTime; //启动画面结束显示时间

    public LauncherImage(final JSONObject obj) {
        this.imgUrl = "";
        this.name = "";
        this.startTime = "0";
        this.endTime = "0";

        if (obj != null) {
            this.imgUrl = obj.optString("img");            
            this.startTime = obj.optString("starttime");
            this.endTime = obj.optString("endtime");
        }
    }

    /**
     * Equality compares image URL and name; as parsed, name is empty, so two parsed entries match
     * on URL alone.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof LauncherImage) {
            LauncherImage item = (LauncherImage) obj;

            result = this.imgUrl.equals(item.imgUrl)
                    && this.name.equals(item.name);
        }

        return result;
    }
}
