// A small stand-in for the multi-image-selector library (me.nereo.multi_image_selector):
// opens the system image picker, copies the chosen images into the cache dir and returns their paths.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getCount() > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    private int getCount() {
        return getIntent().getIntExtra(MultiImageSelector.EXTRA_SELECT_COUNT, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(getCacheDir(), "multi_image_selector");
        dir.mkdirs();
        // Picks beyond the count are dropped silently here; the library's own grid stops selection
        // at the limit.
        for (int i = 0; i < uris.size() && paths.size() < getCount(); i++) {
            // The library returns the chosen images' own file paths; this stub returns copies in
            // its cache folder, each named .jpg whatever the source type.
            File file = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                copy(uris.get(i), file);
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                Log.e("MultiImageSelector", "复制图片失败: " + uris.get(i), e);
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream");
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
