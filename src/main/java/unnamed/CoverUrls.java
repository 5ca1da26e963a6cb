/*
 * Builds a cover image link from a domain and a numeric code, and returns null when the code is
 * null.
 */
package unnamed;

public final class CoverUrls {
    public static final String buildCoverUrl(String coverDomain, String coverUrlCode) {
        if (coverUrlCode == null) {
            return null;
        }
        final String format = "http://img1.covers.example/%s/%s/%s/cover.jpg";
        StringBuilder sb=new StringBuilder("");
        // Codes under 7 characters are left-padded with zeros and then split after the fourth
        // character; for example, "12345" becomes "0012" and "345".
        if(coverUrlCode!=null&&coverUrlCode.length()<7){
            for(int i=0;i<7-coverUrlCode.length();i++){
                sb.append("0");
            }
            coverUrlCode=sb.append(coverUrlCode).toString();
        }
        return String.format(format, coverDomain, coverUrlCode.substring(0, 4), coverUrlCode.substring(4, coverUrlCode.length()));
    }
}
