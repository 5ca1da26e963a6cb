/*
 * Shows a full-screen unlock page for one comic chapter: it reads the comic and chapter ids from
 * the launching intent, gets the loader for that comic, and shows the chapter name and cover. The
 * cover comes from the bitmap cache, then a local .jpg file, and otherwise a default image while a
 * load of that chapter is requested through the loader with this activity's handler. A result for
 * request 125 refreshes the loader and returns RESULT_OK, with the original intent, to the caller.
 */
package com.jaltelio.QDReader.comic.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.comic.cache.ComicBitmapCache;
import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.DefaultSortProvider;
import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class ComicUnLockActivity extends BaseActivity{
    ComicChapterLoader cl;
    private int comicId;
    private int chapterId;
    TextView name;
    ImageView cover;
    TextView unlockButton;

    /**
     * Handler passed to the loader with each cover request made in loadCover.
     */
    Handler chapterLoadHandler = new UnlockHandler(this);

    /**
     * These static accessors let same-package code read the private ids and re-run the cover
     * lookup for a given activity instance.
     */
    static int getChapterId(ComicUnLockActivity activity) {
        return activity.chapterId;
    }

    static int getComicId(ComicUnLockActivity activity) {
        return activity.comicId;
    }

    static void reloadCover(ComicUnLockActivity activity) {
        activity.loadCover();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.comic_unlock_activity);
        comicId = getIntent().getIntExtra("", 0);
        chapterId = getIntent().getIntExtra("ChapterId", 0);
        // The loader is fetched before the views are filled because both the chapter name and any
        // cover request go through it.
        cl = ComicChapterLoader.getInstance(comicId);

        cover = (ImageView)findViewById(R.id.cover);
        name = (TextView)findViewById(R.id.name);
        unlockButton = (TextView)findViewById(R.id.unlock);

        name.setText(cl.getChapter(chapterId).chapterName);
        loadCover();
        bindUnlockClick();
        bindUnlockClick();
    }

    /**
     * 封面图片加载
     */
    private void loadCover() {
        // The cache and file key is the two ids joined as text, e.g. comicId 12 and chapterId 3
        // give "123" and the file "<directory>123.jpg".
        String key = comicId+""+chapterId+"";
        ComicBitmapCache.init();
        Bitmap bitmap = ComicBitmapCache.get(key);        //从缓存中查询

        if(bitmap == null) {
            //缓存中不存在,则从本地文件查询
            bitmap = BitmapDecoder.decode(DefaultSortProvider.getInstance().getDirectory()+key+".jpg");
            if(bitmap == null) {
                //本地文件不存在,则使用默认图片,并提交请求
                bitmap = BitmapDecoder.decodeResource(getResources(), R.drawable.defaultcover);
                // The request list holds one new chapter object carrying only the id; the default
                // image stays shown until loadCover runs again, for instance through reloadCover.
                ArrayList<ComicChapter> chapterList = new ArrayList<ComicChapter>();
                ComicChapter comicChapter = new ComicChapter();
                comicChapter.chapterId = chapterId;
                chapterList.add(comicChapter);
                cl.updateChapters(chapterList,chapterLoadHandler);
            }
        }
        cover.setImageBitmap(bitmap);
    }

    /**
     * 绑定事件
     */
    private void bindUnlockClick() {
        unlockButton.setOnClickListener(new UnlockClickListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 125:
                // On RESULT_OK the loader is refreshed and the caller is told of success, but this
                // page stays open.
                if(resultCode == RESULT_OK) {
                    cl.refresh();
                    setResult(RESULT_OK,getIntent());
                }else if(resultCode == 1000) {
                    cl.clearUnlock();
                    cl.refresh();
                    setResult(RESULT_OK,getIntent());
                    finish();
                }
                break;
        }
    }
}
