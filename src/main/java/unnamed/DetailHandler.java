package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.sdw.woa.recommend.SoftWareDetailActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The detail screen's handler: 1 fills in the details and starts the icon and screenshot
 * downloads, 2 shows that loading failed, 4 shows the screenshots once all are there.
 */
public final class DetailHandler extends Handler {
    private final SoftWareDetailActivity activity;

    public DetailHandler(SoftWareDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showDetails();
                break;
            case 2:
                Toast.makeText(activity, R.string.sdw_load_failed, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                showScreenshots();
                break;
            default:
                break;
        }
    }

    private void showDetails() {
        SoftwareInfo info = SoftWareDetailActivity.getSoftwareInfo(activity);
        SoftWareDetailActivity.showText(activity, SoftWareDetailActivity.getAppNameView(activity), info.name);
        SoftWareDetailActivity.showText(activity, SoftWareDetailActivity.getAuthorView(activity), info.author);
        SoftWareDetailActivity.showText(activity, SoftWareDetailActivity.getDescView(activity), info.description);
        SoftWareDetailActivity.showText(activity, SoftWareDetailActivity.getCreateTimeView(activity), info.createTime);
        SoftWareDetailActivity.showText(activity, SoftWareDetailActivity.getVersionView(activity), info.versionName);
        SoftWareDetailActivity.showText(activity, SoftWareDetailActivity.getSizeView(activity), info.size);
        SoftWareDetailActivity.showText(activity, SoftWareDetailActivity.getLanguageView(activity), info.language);
        SoftWareDetailActivity.getDownloadNumView(activity)
                .setText(SoftWareDetailActivity.getDownloadCountText(activity) + info.downloadCount);
        activity.showContent();
        activity.refreshState();

        final ImageView icon = SoftWareDetailActivity.getIconView(activity);
        ImageLoadTask iconTask = new ImageLoadTask(new ImageLoadListener() {
            public void onImageLoaded(Drawable drawable, String url) {
                if (drawable != null) {
                    icon.setImageDrawable(drawable);
                }
            }
        }, info.iconUrl);
        SoftWareDetailActivity.getImageTasks(activity).add(iconTask);
        iconTask.execute();

        SoftWareDetailActivity.setExpectedImageCount(activity, info.screenshots.size());
        for (int i = 0; i < info.screenshots.size(); i++) {
            final int index = i;
            ImageLoadTask task = new ImageLoadTask(new ImageLoadListener() {
                public void onImageLoaded(Drawable drawable, String url) {
                    SoftWareDetailActivity.setImageIndex(activity, index);
                    activity.onImageLoaded(drawable, url);
                }
            }, (String) info.screenshots.get(i));
            SoftWareDetailActivity.getImageTasks(activity).add(task);
            task.execute();
        }
    }

    private void showScreenshots() {
        final ArrayList<SoftReference<Drawable>> images = SoftWareDetailActivity.getImageCache(activity);
        final Context context = activity;
        final int width = SoftWareDetailActivity.getScreenWidth(activity) / 2;
        final int height = SoftWareDetailActivity.getScreenHeight(activity) / 2;
        Gallery gallery = SoftWareDetailActivity.getScreenshotGallery(activity);
        gallery.setAdapter(new BaseAdapter() {
            public int getCount() {
                return images.size();
            }

            public Object getItem(int position) {
                return images.get(position).get();
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                view.setLayoutParams(new Gallery.LayoutParams(width, height));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setImageDrawable(images.get(position).get());
                return view;
            }
        });
    }
}
