/*
 * Crops the image whose URI arrives as intent data and returns the crop as a file. The URI is
 * turned into a path and decoded with EXIF rotation into ClipImageLayout; confirm clips, saves
 * avatar.png in the external cache directory and sets its URI as RESULT_OK data, while cancel or
 * an unresolvable path just finishes, leaving the default cancelled result.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.support.base.ctrl.ClipImageLayout;
import android.alibaba.support.util.ImageTools;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

import unnamed.BitmapUtil;
import unnamed.ImageCacheUtils;

public class ActivityClipImage extends Activity {
    public static int MAX_CLIPPED_IMAGE_SIZE = 640;
    /**
     * Upper bound for the saved file: 200 * 1024 = 204800 bytes.
     */
    public static int MAX_IMAGE_FILE_SIZE = 200 * 1024;
    private ClipImageLayout mClipImageLayout;
    private Button mConfirmButton;
    private Button mCancelButton;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        imageUri = getIntent().getData();
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clip_image_layout);

        mConfirmButton = (Button) findViewById(R.id.id_clip_image_confirm_button);
        mCancelButton = (Button) findViewById(R.id.id_clip_image_cancel_button);

        final String imgPath = ImageTools.getPath(this, imageUri);
        if (!TextUtils.isEmpty(imgPath)) {
            // A decode failure is only logged; the buttons are still wired afterwards.
            try {
                Bitmap bmp = BitmapUtil.decodeWithExifRotation(new File(imgPath));
                mClipImageLayout.setImageBitmap(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }


            mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled first so repeated taps cannot start another clip and save.
                    mConfirmButton.setEnabled(false);
                    Bitmap bitmap = mClipImageLayout.clip();
                    File outputImageFile = new File(getExternalCacheDir(), "avatar.png");
                    // Each pass shrinks the previous result to fit 300, 240, 180, then 120 px and
                    // overwrites the same file, stopping once it is under MAX_IMAGE_FILE_SIZE;
                    // after the fourth pass the last save is used whatever its size.
                    for (int i = 0; i < 4; i++) {
                        bitmap = BitmapUtil.scaleToFit(bitmap, 300 - i * 60, 300 - i * 60);

                        //image may be over 200k
                        ImageCacheUtils.saveBitmap(bitmap, outputImageFile.getAbsolutePath());
                        if (outputImageFile.length() < MAX_IMAGE_FILE_SIZE) {
                            break;
                        }
                    }

                    Intent outputImageIntent = new Intent();
                    outputImageIntent.setData(Uri.fromFile(outputImageFile));
                    ActivityClipImage.this.setResult(RESULT_OK, outputImageIntent);
                    finish();
                }
            });
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
