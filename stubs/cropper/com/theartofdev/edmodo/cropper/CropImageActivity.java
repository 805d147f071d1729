// Stand-in for the Android Image Cropper library (not served): forwards to ACTION_GET_CONTENT, copies the picked image into the cache and returns its file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the picker is already open.
        if (savedInstanceState != null) return;
        // Only a content picker is opened, and the picked image comes back uncropped, unlike the
        // library's activity, which also offers the camera in its chooser and then shows a crop
        // view before returning.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            finishWithError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return;
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (picked == null) {
            finishWithError();
            return;
        }
        try {
            // Callers read the result as a file path, so a content Uri is copied to a file first.
            Uri result = "file".equals(picked.getScheme()) ? picked : copyToCache(picked);
            Intent out = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
            out.setData(result);
            setResult(RESULT_OK, out);
            finish();
        } catch (IOException | SecurityException e) {
            finishWithError();
        }
    }

    private Uri copyToCache(Uri source) throws IOException {
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("Cannot open " + source);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return Uri.fromFile(file);
    }

    private void finishWithError() {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
        finish();
    }
}
