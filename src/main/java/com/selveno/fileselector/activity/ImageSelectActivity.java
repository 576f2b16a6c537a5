package com.selveno.fileselector.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The media picker: lets the user choose pictures or a video through the system picker and hands
 * them back for REQUEST_CODE. Select type 1 picks up to max pictures (result "type" 1,
 * "image_selects" the list of Uris), 2 picks one video (result "type" 2, "image_selects" its Uri),
 * 0 pictures or a video (the result is the kind of the first item chosen). Choosing nothing
 * cancels.
 */
public class ImageSelectActivity extends Activity {
    /** The request code every caller checks in onActivityResult. */
    public static final int REQUEST_CODE = 37888;
    public static final int TYPE_IMAGES_OR_VIDEO = 0;
    public static final int TYPE_IMAGES = 1;
    public static final int TYPE_VIDEO = 2;

    private static final int PICK = 1;

    private int maxCount;
    private int selectType;

    /** Picks up to maxCount items of selectType. */
    public static void startSelect(Activity activity, int maxCount, int selectType) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("max", maxCount);
        intent.putExtra("type", selectType);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Picks one item of selectType. */
    public static void startSelect(Activity activity, int selectType) {
        startSelect(activity, 1, selectType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, getIntent().getIntExtra("max", 1));
        selectType = getIntent().getIntExtra("type", TYPE_IMAGES);
        if (savedInstanceState != null) {
            // The system picker is already open.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (selectType == TYPE_IMAGES) {
            pick.setType("image/*");
        } else if (selectType == TYPE_VIDEO) {
            pick.setType("video/*");
        } else {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectType != TYPE_VIDEO && maxCount > 1);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        if (selectType == TYPE_VIDEO || (selectType == TYPE_IMAGES_OR_VIDEO && isVideo(picked.get(0)))) {
            result.putExtra("type", TYPE_VIDEO);
            result.putExtra("image_selects", picked.get(0));
        } else {
            ArrayList<Uri> images = new ArrayList<>();
            for (Uri uri : picked) {
                if (images.size() < maxCount && !isVideo(uri)) {
                    images.add(uri);
                }
            }
            result.putExtra("type", TYPE_IMAGES);
            result.putParcelableArrayListExtra("image_selects", images);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean isVideo(Uri uri) {
        String type = getContentResolver().getType(uri);
        return type != null && type.startsWith("video/");
    }
}
