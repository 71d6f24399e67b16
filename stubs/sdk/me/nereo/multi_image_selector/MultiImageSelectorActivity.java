/*
 * Unlike the library's grid picker with folders and multiple selection, this is a plain list that
 * always returns exactly one image, and it reads no select-mode or maximum-count extra.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Replacement for the multi-image-selector library's picker activity (an outside library): lists
 * the device's images (MediaStore, newest first, then the image files in the shared Pictures and
 * DCIM folders it did not list, e.g. where no media provider answers), optionally with a camera
 * row, and returns the tapped image's path as the ArrayList&lt;String&gt; extra "select_result"
 * with RESULT_OK (the one-image mode the app asks for). Extras: "show_camera" (boolean) and
 * "default_list" (a path shown as picked).
 * Its views are built in code, so it needs no resources of the app.
 */
public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 100;

    private final ArrayList<String> images = new ArrayList<>();
    private String preset;
    private boolean showCamera;
    private Uri cameraUri;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        showCamera = in.getBooleanExtra("show_camera", true);
        // A single path string here; the library takes this extra as an ArrayList<String> of paths
        // already picked.
        preset = in.getStringExtra("default_list");

        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) images.add(c.getString(0));
            c.close();
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF333333);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(dp(16), dp(12), dp(16), dp(12));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        ListView list = new ListView(this);
        adapter = new ImageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    takePhoto();
                    return;
                }
                finishWith((String) adapter.getItem(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Adds the image files under dir, newest first, that are not listed yet. */
    private void scan(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else if (f.getName().matches("(?i).+\\.(jpe?g|png|gif|bmp|webp)") && !images.contains(f.getPath())) {
                images.add(f.getPath());
            }
        }
    }

    private void takePhoto() {
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) return;
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        Cursor c = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c != null && c.moveToFirst()) {
            String path = c.getString(0);
            c.close();
            finishWith(path);
        }
    }

    private void finishWith(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** One row per image (thumbnail and file name); the camera row first when asked for. */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(MultiImageSelectorActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(8), dp(4), dp(8), dp(4));
            ImageView thumb = new ImageView(MultiImageSelectorActivity.this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(0xFF9E9E9E);
            row.addView(thumb, new LinearLayout.LayoutParams(dp(64), dp(64)));
            TextView name = new TextView(MultiImageSelectorActivity.this);
            name.setTextColor(Color.BLACK);
            name.setTextSize(15);
            name.setPadding(dp(12), 0, 0, 0);
            row.addView(name);
            String path = (String) getItem(position);
            if (path == null) {
                name.setText("拍照");
                return row;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 8;
            thumb.setImageBitmap(BitmapFactory.decodeFile(path, o));
            boolean picked = path.equals(preset);
            name.setText((picked ? "✓ " : "") + new File(path).getName());
            row.setBackgroundColor(picked ? 0xFFBBDEFB : Color.WHITE);
            return row;
        }
    }
}
