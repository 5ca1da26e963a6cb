/*
 * Shows the detail page of one recommended app, along with its download button. onCreate shows the
 * loading layout, registers a PackageInfoReceiver, reads the appid, tag, softstate and position
 * extras, and looks up the views. onResume then calls loadDetail, which starts
 * SoftwareDetailLoadTask until softwareInfo has been set. Screenshot results arrive in
 * onImageLoaded, which caches them as soft references and sends message 4 to DetailHandler once
 * the expected count is reached; showContent swaps the loading layout for the content.
 * refreshState and reloadState restyle the download button from DownloadStateHelper, and onDestroy
 * cancels tasks and recycles cached bitmaps.
 */
package com.quararex.sdw.woa.recommend;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.sdw.woa.recommend.receiver.PackageInfoReceiver;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.DataRefreshListener;
import unnamed.DetailHandler;
import unnamed.DetailLoadCallback;
import unnamed.DownloadStateHelper;
import unnamed.ImageLoadListener;
import unnamed.ImageLoadTask;
import unnamed.RecommendConstants;
import unnamed.SoftwareDetailLoadTask;
import unnamed.SoftwareInfo;

/**
 * 精品应用  详情
 */
public class SoftWareDetailActivity extends Activity implements View.OnClickListener, ImageLoadListener, DataRefreshListener{
    private Button backButton;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    
    private TextView titleView;
    private TextView appNameView;
    private TextView descView;
    private TextView authorView;
    private TextView createTimeView;
    private TextView versionView;
    private TextView sizeView;
    private TextView languageView;
    private TextView downloadNumView;
    private ImageView iconView;
    
    private TextView descLabelView;
    private TextView createTimeLabelView;
    private TextView versionLabelView;
    private TextView sizeLabelView;
    private TextView languageLabelView;
    
    private Gallery screenshotGallery;
    /**
     * Read by onImageLoaded, where 0 keeps the incoming image as it is and any other value rotates
     * it; only setImageIndex writes it.
     */
    private int imageIndex;
    /**
     * The cache size at which onImageLoaded sends message 4; set only through
     * setExpectedImageCount.
     */
    private int expectedImageCount;
    
    private int screenHeight;
    private int screenWidth;
    
    private String appId;
    private String tag;
    private int position;
    /**
     * Selects the download button's look in updateDownloadButton. It comes from the softstate
     * extra, defaulting to 2, and is then recomputed by refreshState and reloadState.
     */
    private int softState;
    
    private NotificationManager notificationManager;
    private PackageInfoReceiver packageReceiver;

    
    private boolean isLoaded = false;
    private String downloadCountText;
    private Button downloadButton;
    /**
     * onDestroy cancels each task in this list and then empties it.
     */
    private ArrayList<ImageLoadTask> imageTasks = new ArrayList<ImageLoadTask>();
    private SoftwareInfo softwareInfo;
    private SoftwareDetailLoadTask detailTask = null;
    /**
     * Soft references let the garbage collector reclaim cached screenshots under memory pressure,
     * so an entry's get can return null.
     */
    private ArrayList<SoftReference<Drawable>> imageCache = new ArrayList<SoftReference<Drawable>>();
    private Handler detailHandler = new DetailHandler(this);

    /**
     * These static accessors give code outside the class, which holds an instance of this
     * activity, access to its private fields and views.
     */
    public static int setImageIndex(SoftWareDetailActivity activity, int index){
        activity.imageIndex = index;
        return index;
    }

    public static SoftwareInfo getSoftwareInfo(SoftWareDetailActivity activity){
        return activity.softwareInfo;
    }

    public static SoftwareInfo setSoftwareInfo(SoftWareDetailActivity activity, SoftwareInfo info){
        activity.softwareInfo = info;
        return info;
    }

    private void setTextIfPresent(TextView textView, String data){

        // Leaves the view's current text unchanged when data is null, empty or the literal string
        // "null"; for example, a title extra of "null" is not shown.
        if((data!=null) && (data.length()!=0) && (!data.equals("")) && (!data.equals("null")))
            textView.setText(data);
    }

    /**
     * Static entry to setTextIfPresent for code outside the class, with the same null, empty and
     * "null" filtering.
     */
    public static void showText(SoftWareDetailActivity activity, TextView textView, String data){
        activity.setTextIfPresent(textView, data);
    }

    public static int setExpectedImageCount(SoftWareDetailActivity activity, int count){
        activity.expectedImageCount = count;
        return count;
    }

    public static ImageView getIconView(SoftWareDetailActivity activity){
        return activity.iconView;
    }

    public static TextView getDownloadNumView(SoftWareDetailActivity activity){
        return activity.downloadNumView;
    }

    public static String getDownloadCountText(SoftWareDetailActivity activity){
        return activity.downloadCountText;
    }

    public static TextView getAppNameView(SoftWareDetailActivity activity){
        return activity.appNameView;
    }

    public static TextView getAuthorView(SoftWareDetailActivity activity){
        return activity.authorView;
    }

    public static TextView getDescView(SoftWareDetailActivity activity){
        return activity.descView;
    }

    public static TextView getCreateTimeView(SoftWareDetailActivity activity){
        return activity.createTimeView;
    }

    public static TextView getVersionView(SoftWareDetailActivity activity){
        return activity.versionView;
    }

    public static TextView getSizeView(SoftWareDetailActivity activity){
        return activity.sizeView;
    }

    public static TextView getLanguageView(SoftWareDetailActivity activity){
        return activity.languageView;
    }

    public static ArrayList<ImageLoadTask> getImageTasks(SoftWareDetailActivity activity){
        return activity.imageTasks;
    }

    public static int getSoftState(SoftWareDetailActivity activity){
        return activity.softState;
    }

    public static String getTag(SoftWareDetailActivity activity){
        return activity.tag;
    }

    public static int getPosition(SoftWareDetailActivity activity){
        return activity.position;
    }

    public static Handler getDetailHandler(SoftWareDetailActivity activity){
        return activity.detailHandler;
    }

    public static Button getDownloadButton(SoftWareDetailActivity activity){
        return activity.downloadButton;
    }

    public static Gallery getScreenshotGallery(SoftWareDetailActivity activity){
        return activity.screenshotGallery;
    }

    public static ArrayList<SoftReference<Drawable>> getImageCache(SoftWareDetailActivity activity){
        return activity.imageCache;
    }

    public static int getScreenWidth(SoftWareDetailActivity activity){
        return activity.screenWidth;
    }

    public static int getScreenHeight(SoftWareDetailActivity activity){
        return activity.screenHeight;
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.back:
                finish();
                break;
            
        }
        
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.sdw_recommend_soft_detail);
        
        loadingLayout = (LinearLayout) this.findViewById(R.id.ssloading);
        contentLayout = (LinearLayout) this.findViewById(R.id.content);
        
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        
        packageReceiver = new PackageInfoReceiver(this);
        PackageInfoReceiver.register(this, packageReceiver);
        
        appId = this.getIntent().getStringExtra("appid");       
        tag = this.getIntent().getStringExtra("tag");
        // An intent without softstate gets 2, which updateDownloadButton shows with the gray
        // background and the installed text.
        softState = this.getIntent().getIntExtra("softstate",2);
        position = this.getIntent().getIntExtra("position",0);
        
        findViews();

        // Screen size in pixels, exposed through getScreenWidth and getScreenHeight.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        
        // Read once here from resources and passed out through getDownloadCountText.
        downloadCountText = getString(R.string.downloadedcount);
        
        String title = this.getIntent().getStringExtra("title");
        setTextIfPresent(titleView, title);
    }

    public void findViews(){

        titleView = (TextView) findViewById(R.id.titleNameView);
        appNameView = (TextView) findViewById(R.id.appNameTextView);
        downloadNumView = (TextView) findViewById(R.id.appDownNumTextView);
        descView = (TextView) findViewById(R.id.appDescTextView);
        authorView = (TextView) findViewById(R.id.appauthorTextView);
        createTimeView = (TextView) findViewById(R.id.appCreateTimeTextView);
        versionView = (TextView) findViewById(R.id.appVersionTextView);
        sizeView = (TextView) findViewById(R.id.appSizeTextView);
        languageView = (TextView) findViewById(R.id.appLanguageTextView);
        
        descLabelView = (TextView) findViewById(R.id.descTextView);
        createTimeLabelView = (TextView) findViewById(R.id.createTimeTextView);
        versionLabelView = (TextView) findViewById(R.id.versionTextView);
        sizeLabelView = (TextView) findViewById(R.id.sizeTextView);
        languageLabelView = (TextView) findViewById(R.id.languageTextView);
        
        screenshotGallery = (Gallery) findViewById(R.id.gallery);
        iconView = (ImageView) findViewById(R.id.appIconImageView);

        downloadButton = (Button) findViewById(R.id.downloadButton);

        backButton = (Button) this.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void updateDownloadButton(){
        
        // States 1, 2 and 3 select the download, installed and update styles; any other value
        // leaves the button as it was.
        if(softState == 1){
            downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_download_style);
            downloadButton.setTextColor(RecommendConstants.BUTTON_TEXT_COLOR);
            downloadButton.setText(R.string.download);
        }else if(softState == 2){          
            downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_background_gray_normal);
            downloadButton.setTextColor(RecommendConstants.INSTALLED_TEXT_COLOR);
            downloadButton.setText(R.string.installed);
        }else if(softState == 3){
            downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_update_style);
            downloadButton.setTextColor(RecommendConstants.BUTTON_TEXT_COLOR);
            downloadButton.setText(R.string.update);
        }

    }

    public void loadDetail(String appid){
        // Does nothing once softwareInfo is set, so resumes after a successful load do not fetch
        // again. Until then, each call cancels the previous task before starting a new one, so
        // only the newest task is tracked in detailTask.
        if(softwareInfo == null) {
            if(detailTask != null)
                detailTask.cancel(true);
            detailTask = new SoftwareDetailLoadTask(this, appid);
            detailTask.execute(new DetailLoadCallback(this));
        }
    }

    /**
     * Reverses the visibility onCreate set on the two layouts, and also reveals the download
     * button, count, labels and icon.
     */
    public void showContent(){
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        downloadNumView.setVisibility(View.VISIBLE);
        descLabelView.setVisibility(View.VISIBLE);
        createTimeLabelView.setVisibility(View.VISIBLE);
        versionLabelView.setVisibility(View.VISIBLE);
        sizeLabelView.setVisibility(View.VISIBLE);
        languageLabelView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        
    }
 
    @Override
    public void refreshState(){
        DownloadStateHelper helper = new DownloadStateHelper(this);
        // Requires softwareInfo, so it gives a result only after the detail load has stored it.
        // The state is computed from the package name and version code.
        softState = helper.getState(softwareInfo.getPackageName(), softwareInfo.getVersionCode());
        this.updateDownloadButton();
    }
    
    @Override
    public void onImageLoaded(Drawable drawable, String url){
        if(imageCache == null)
            return;
    	if(imageIndex == 0){
    	    imageCache.add(new SoftReference<Drawable>(drawable));
    	}else{
            // 非首张图片旋转 -90 度后缓存，内存不足时保留原图
            Drawable drawableTmp = drawable;
            Bitmap bmpTemp = null;
            try {
                if(drawable != null) {
                    // Draws the drawable into a new bitmap at its intrinsic size. Drawables that
                    // are not opaque get ARGB_8888 to keep alpha, and opaque ones get the 16-bit
                    // RGB_565.
                    bmpTemp  = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                                    drawable.getOpacity() != PixelFormat.OPAQUE ? 
                                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmpTemp);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                }
                if (bmpTemp != null) {
                    int w = bmpTemp.getWidth();
                    int h = bmpTemp.getHeight();
                    Matrix m = new Matrix();
                    m.postRotate(-90);
                    // Rotating by -90 swaps the dimensions, so a 480x320 screenshot becomes a
                    // 320x480 bitmap; filter true smooths the resampled pixels.
                    Bitmap bmpReflect = Bitmap.createBitmap(bmpTemp, 0, 0, w, h, m,true);
                    drawableTmp = new BitmapDrawable(bmpReflect);
                    // The intermediate bitmap is not needed once the rotated copy exists, so its
                    // memory is released at once.
                    bmpTemp.recycle();
                }
            } 
            catch(OutOfMemoryError e) {
                // On OutOfMemoryError, drawableTmp still holds the unrotated drawable, which is
                // cached below, and a garbage collection is requested.
                System.gc();
            }
            
    	    imageCache.add(new SoftReference<Drawable>(drawableTmp));
    	}

        // Uses equality, so message 4 goes out once, on the callback that brings the size up to
        // the expected count. With 3 expected, the third image sends it and a fourth would not.
        if(imageCache.size() == expectedImageCount ){
            Message msg = new Message();
            msg.what = 4;
            detailHandler.sendMessage(msg);
        }

    }

    protected void onDestroy() {
        if(detailTask != null)
            detailTask.cancel(true);
        
        // Running tasks are cancelled with interruption before the cached bitmaps are recycled
        // below.
        for(int i=0;i<imageTasks.size();i++){
            imageTasks.get(i).cancel(true);
        }
        
        if(imageCache != null) {
            for(int i = 0; i < imageCache.size(); i++) {
                // get returns null for entries the collector has already reclaimed; instanceof is
                // false for null, so those entries are skipped.
                Drawable image = imageCache.get(i).get();
                if(image instanceof BitmapDrawable && image != null) {
                    BitmapDrawable bdImage = (BitmapDrawable) image;
                    // Checks isRecycled first, so a bitmap that has already been released is not
                    // recycled again.
                    if(!bdImage.getBitmap().isRecycled()) {
                        bdImage.getBitmap().recycle();
                    }
                }
            }

            imageCache.clear();
        }
            
        imageTasks.clear();
        
        System.gc();
        super.onDestroy();
        
        // Undoes the registration made in onCreate through PackageInfoReceiver.register.
        unregisterReceiver(packageReceiver);
        
    }

    protected void onResume() {
        super.onResume();
        // Runs on every resume; loadDetail returns at once after softwareInfo has been set.
        loadDetail(appId);
    }
    
    @Override
    public void reloadState() {
        // Same steps as refreshState: recompute the state from softwareInfo's package name and
        // version code, then restyle the button.
        DownloadStateHelper helper = new DownloadStateHelper(this);
        softState = helper.getState(softwareInfo.getPackageName(), softwareInfo.getVersionCode());
        this.updateDownloadButton();
        
    }
}
