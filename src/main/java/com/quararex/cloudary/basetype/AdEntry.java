/*
 * Holds one ad item read from a JSON object. Every field starts empty, with type at -1, so a null
 * object still gives non-null strings.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONObject;

public final class AdEntry {

    public String text;

    public int type;

    public String url;

    public String listId;

    public String desc;

    public String shortMsg;

    public AdEntry(final JSONObject aobj)
    {
        this.text = "";

        this.type = -1;

        this.url = "";

        this.listId = "";

        this.desc = "";

        this.shortMsg = "";

        if(aobj != null)
        {
            this.text = aobj.optString("text");

            // optInt yields 0 when "type" is absent, so -1 remains only when the object itself is
            // null.
            this.type = aobj.optInt("type");

            this.url = aobj.optString("url");

            this.listId = aobj.optString("listid");

            this.desc = aobj.optString("desc");

            this.shortMsg = aobj.optString("shortmsg");
        }
    }

    /**
     * Equality compares text, type, url, listId and desc; shortMsg plays no part in it.
     */
    @Override
    public final boolean equals(final Object obj)
    {
        boolean result = false;

        if(obj != null && obj instanceof AdEntry)
        {
            AdEntry item = (AdEntry)obj;

            result = this.text.equals(item.text)
                    && this.type == item.type
                    && this.url.equals(item.url)
                    && this.listId.equals(item.listId)
                    && this.desc.equals(item.desc);
        }

        return result;
    }
}
