package unnamed;

/**
 * RecommendHttpClient calls these on the downloading thread. Every putError also calls onError.
 */
public interface DownloadListener {
   void onError(int errorCode);

   void onTotalSize(long totalSize);

   void onAlreadyComplete(long downloaded, String path);

   void onRequestUrl(String url);

   void onResumeOffset(long offset);

   void onComplete(String path);

   void onProgress(long downloaded);

}
