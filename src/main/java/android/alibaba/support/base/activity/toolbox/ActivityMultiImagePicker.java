/*
 * Lets the user pick images and returns them as file paths in the result. onCreate opens the
 * system chooser only on the first creation, so a recreated screen does not open a second one.
 * onActivityResult gathers the picked uris, copies each one into the cache folder through
 * copyToCache and stops at the maximum. A cancelled pick, another request code or a missing result
 * gives RESULT_CANCELED with no paths.
 */
package android.alibaba.support.base.activity.toolbox;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks up to "_name_image_picked_max_size" images through the system's image picker, copies
 * them into the cache folder and returns their paths in "_name_image_picked".
 */
public class ActivityMultiImagePicker extends Activity implements ToolConstants {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Multiple selection is asked for only when the maximum is above 1; with no extra the
            // maximum is 1.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(_NAME_IMAGE_PICKED_MAX_SIZE, 1) > 1);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        // A multiple pick arrives as ClipData, while a single pick may only set getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra(_NAME_IMAGE_PICKED_MAX_SIZE, 1);
        ArrayList<String> paths = new ArrayList<String>();
        for (Uri uri : uris) {
            // The chooser can return more than the maximum. With a maximum of 3 and 5 picked,
            // copying stops after three succeed. A uri that fails to copy does not count, so a
            // later one takes its place.
            if (paths.size() >= max) {
                break;
            }
            // Passing the current count as the index keeps names distinct when several files are
            // made in the same millisecond.
            String path = copyToCache(uri, paths.size());
            if (path != null) {
                paths.add(path);
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(_NAME_IMAGE_PICKED, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private String copyToCache(Uri uri, int index) {
        // A file uri already points at a readable path, so it is returned without a copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The name always ends in .jpg, whatever the image's real format.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
