package unnamed;

/**
 * One row of t_chapter as the legacy reader and the one-chapter download page use it. downloaded
 * is true for status 200.
 */
public final class ChapterInfo {
	public int chapId;
	public int wordCount;
	public String cryptkey;
	public String name;
	public boolean downloaded;
	public String etag;
	public boolean isFree;
	public String price = "";
	public int vip;
}
