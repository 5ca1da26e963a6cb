/*
 * Plain holder for a file's path, source URL and timestamp.
 */
package unnamed;

public final class FileInfo {
	public String path;
	public String url;
	public long timestamp;
}
