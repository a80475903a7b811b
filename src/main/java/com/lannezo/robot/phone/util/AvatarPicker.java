/*
 * Lets an Activity get an avatar image from the gallery or the camera, optionally cropped, and
 * reports a file path. pickImage, takePhoto and cropImage launch activities with request codes 1,
 * 2 and 3. The host must forward its onActivityResult here so the matching branch runs. Codes 1
 * and 2 report a path at once or chain into a crop; the cropped bitmap is saved as a JPEG under
 * headDir before its path goes out. Results go to the Callback if one is set, otherwise to
 * imageView. photoPath carries the camera target from takePhoto to the code 2 result.
 */
package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lannezo.huiduorg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarPicker implements View.OnClickListener {

    public interface Callback {
        void onResult(String path);
    }
    private Callback callback;

    private static String headDir = "/sdcard/myHead/";
    /**
     * Static and false, so pick and camera results report their path directly; code 3 is reached
     * only through cropImage.
     */
    private static boolean cropEnabled = false;
    private String photoPath;
    private Activity activity;
    private Bitmap bitmap;
    private ImageView imageView;
    /**
     * The two button ids onClick tells apart; clicks on any other view do nothing.
     */
    private int cameraButtonId = R.id.bn_select_pic_camera;
    private int pickButtonId = R.id.bn_select_pic_pics;


    public AvatarPicker(Activity activity, Callback callback) {
        this.activity = activity;
        setCallback(callback);
    }

    /**
     * Returns null when external storage is not mounted; otherwise the path is returned even if
     * opening or writing the file failed. quality goes to Bitmap.compress, which takes 0 to 100.
     */
    public static String saveBitmap(Bitmap bm, int quality) {
        String fileName = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(headDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // one timestamp so the returned path matches the written file
            long now = System.currentTimeMillis();
            fileName = headDir + "head" + now + ".jpg";
            File myCaptureFile = new File(headDir, "head" + now + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myCaptureFile, false);
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {

                    try {
                        // Flushed and closed in finally so the stream is released even when the
                        // write fails.
                        fos.flush();

                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return fileName;

    }

    /**
     * Saves at quality 100; the callback runs even if the saved path is null because storage was
     * unmounted.
     */
    private void onBitmapReady(Bitmap cropped) {
        if (cropped != null) {
            String path = saveBitmap(cropped, 100);
            if (callback != null) {
                callback.onResult(path);
            } else if(imageView!=null){
                imageView.setImageBitmap(cropped);
            }
        }
    }


    private void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * A null path is ignored. Without a callback, imageView gets the cached bitmap field, not an
     * image loaded from fromUri.
     */
    private void notifyPath(String fromUri) {
        if (fromUri != null) {
            if (callback != null) {
                callback.onResult(fromUri);

            } else if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Reads the MediaStore DATA column. If the resolver returns no cursor, the Uri's own path is
     * used; an empty cursor yields null.
     */
    public String getPathFromUri(Context context, Uri uriImage) {
        String strImagePath = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uriImage, proj, null, null, null);
        if (cursor == null) {
            strImagePath = uriImage.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.DATA);
                strImagePath = cursor.getString(column_index);
            }
            cursor.close();
        }
        return strImagePath;
    }

    public void pickImage(Activity activity) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // 1: select image request
        activity.startActivityForResult(photoPickerIntent, 1);
    }


    public void onActivityResult(Activity activity, int aRequestCode, int aResultCode,
                                 Intent aData) {
        // Codes match those given to startActivityForResult by pickImage (1), takePhoto (2) and
        // cropImage (3); other codes are ignored.
        switch (aRequestCode) {
            case 1:
                if (aResultCode == Activity.RESULT_OK) {
                    if (cropEnabled) {
                        cropImage(activity, aData.getData());
                    } else {
                        notifyPath(getPathFromUri(activity, aData.getData()));
                    }
                }
                break;

            case 2:
                if (aResultCode == Activity.RESULT_OK) {
                    // The camera wrote to the file chosen in takePhoto, so the path comes from
                    // photoPath, not from the result Intent.
                    File imagePath = new File(getPhotoPath());
                    if (cropEnabled) {
                        cropImage(activity, Uri.fromFile(imagePath));
                    } else {
                        notifyPath(imagePath.getPath());
                    }

                }
                break;
            case 3:
                // The crop returns its image inline because cropImage sets return-data. The result
                // code is not checked, and a null bitmap is dropped in onBitmapReady.
                if (aData != null) {
                    bitmap = aData.getExtras().getParcelable("data");
                    onBitmapReady(bitmap);
                }
                break;
        }
    }

    /**
     * Asks for a 1:1 crop scaled to 150x150 pixels, returned in the result extras rather than
     * written to a file.
     */
    public void cropImage(Activity activity, Uri fromUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fromUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // 3: crop request
        activity.startActivityForResult(intent, 3);
    }


    public void takePhoto(Activity activity, boolean front) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Target file sits in the external storage root, named with the current millisecond, and
        // is passed as a file Uri in EXTRA_OUTPUT.
        File imagePath = new File(Environment.getExternalStorageDirectory(), "/head" + System.currentTimeMillis() + ".jpg");
        Uri imageFileUri = Uri.fromFile(imagePath);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                imageFileUri);
        if (front) {
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }

        // Stored before launching so the code 2 result can locate the file.
        setPhotoPath(imagePath.getPath());
        // 2: take photo request
        activity.startActivityForResult(takePictureIntent, 2);
    }

    public void setPhotoPath(String path) {
        this.photoPath = path;
    }


    /**
     * Always asks for the front camera.
     */
    public void startCamera(Activity activity) {
        takePhoto(activity, true);

    }

    @Override
    public void onClick(View aV) {
        int id = aV.getId();
        if (id == pickButtonId) {
            pickImage(activity);
        } else if (id == cameraButtonId) {
            startCamera(activity);
        }
    }

}
