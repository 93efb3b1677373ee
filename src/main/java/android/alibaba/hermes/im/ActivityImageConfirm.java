/*
 * Previews one image passed in as a CacheFile and, when the right nav text is tapped, returns its
 * path and pixel size to the caller. The file comes from the local path, or from the uri when that
 * is empty. With a positive pixel limit, a copy in the temp cache is shrunk and decoded; otherwise
 * the original is decoded as it is. The result path and the width and height are shared between
 * the background tasks and the send handler, and send does nothing until a path exists.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.support.util.ImageTools;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ActivityImageConfirm extends ActivityAtmBase {

    private LoadableGalleryImageView loadableGalleryImageView;

    /**
     * Read from "_name_prev_max_pixel"; the default 0 means no compression.
     */
    private int maxPixels;

    private String result;

    /**
     * w and h are taken from the decoded bitmap and stay 0 if decoding fails or has not finished.
     */
    private int w;

    private int h;

    private CacheFile cacheFile;

    @Override
    protected void initRuntimeEnv() {
        this.cacheFile = (CacheFile) getIntent().getSerializableExtra("_name_prev_image");

        // Without a CacheFile, or with neither a local path nor a uri, there is nothing to
        // preview, so the activity finishes.
        if (this.cacheFile == null
                || (TextUtils.isEmpty(this.cacheFile.getLocalPath()) && TextUtils.isEmpty(this.cacheFile.getUri()))) {
            finishActivity();
        } else {
            maxPixels = getIntent().getIntExtra("_name_prev_max_pixel", 0);
        }
    }

    @Override
    protected void initBodyControl() {
        loadableGalleryImageView = (LoadableGalleryImageView) findViewById(R.id.id_image_activity_image_view);

        File file;
        if (TextUtils.isEmpty(cacheFile.getLocalPath())) {
            file = new File(cacheFile.getUri());
        } else {
            file = new File(cacheFile.getLocalPath());
        }
        // result is set by CompressImageTask, or to the original file's path without
        // compression.
        if (maxPixels > 0) {
            compressImage(file);
        } else {
            // Set before decoding starts, so send can return the original path even before the
            // preview appears, with w and h still 0.
            result = file.getPath();
            new DecodeImageTask().execute(1, file);
        }
    }

    protected void compressImage(File file) {
        new CompressImageTask().execute(1, file);
    }

    protected void onCompressImageCompleted(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        loadableGalleryImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void onNavIconRightClickAction() {
        // No path yet (compression still running or failed) means the tap is ignored.
        if (result == null) {
            return;
        }
        final Intent i = new Intent();
        i.putExtra("_name_image_result", result);
        i.putExtra("_name_image_w", w);
        i.putExtra("_name_image_h", h);

        // The caller gets the path under "_name_image_result" and the size under "_name_image_w"
        // and "_name_image_h".
        setResult(RESULT_OK, i);
        finishActivity();
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.str_send);
    }

    @Override
    public String getActivityNavTitle() {
        return super.getActivityNavTitle();
    }

    class CompressImageTask extends AsyncTask<File, Void, File> {
        @Override
        protected File doInBackground(File... file) {
            File file1 = file[0];
            File result = null;
            try {
                // copy into the temp cache and shrink the copy to the pixel limit
                result = DiskManager.getInstance().createFile("app_temp",
                        file1.getName(),
                        new FileInputStream(file1));
                // If the copy or the resize throws, the error is logged and the path field is not
                // updated. Null is then passed on to decoding.
                ImageTools.zoomAndSaveImg(result, maxPixels);
                // Written from the background thread, and only after the resize succeeds.
                ActivityImageConfirm.this.result = result.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = null;
            } catch (Throwable e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(File file) {
            // On failure the null file is passed on, DecodeImageTask returns null and
            // onCompressImageCompleted leaves the view empty.
            new DecodeImageTask().execute(1, file);
        }
    }

    class DecodeImageTask extends AsyncTask<File, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(File... files) {
            if (files[0] == null) {
                return null;
            }
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which
            // onCompressImageCompleted treats as no image.
            return BitmapFactory.decodeFile(files[0].getAbsolutePath());
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onCompressImageCompleted(bitmap);
        }
    }

}
