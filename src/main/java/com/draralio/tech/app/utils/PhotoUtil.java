/*
 * Gets a square avatar image in two steps. takePhoto writes a camera shot into a file from
 * getRandomFile, or openAlbum lets the user pick one. The activity then passes that file to
 * startPhotoZoom, or the album result to handleImage, and both start a crop that writes into the
 * out file. Each step reports to onActivityResult with its own request code, so the caller drives
 * the sequence.
 */
package com.draralio.tech.app.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.draralio.tech.common.BaseApp;

import java.io.File;
import java.util.UUID;

/**
 * Avatar pictures: take a photo or pick one from the album, then crop it. Results come back to
 * the activity as request 1000 (camera), 1001 (album) and 1002 (crop).
 */
public class PhotoUtil {

    /**
     * The caller's onActivityResult must compare against these same numbers to tell the steps
     * apart.
     */
    private static final int REQUEST_CAMERA = 1000;
    private static final int REQUEST_ALBUM = 1001;
    private static final int REQUEST_CROP = 1002;

    /**
     * 缓存目录下一个随机命名的图片文件(尚未创建)
     */
    public static File getRandomFile() {
        // Falls back to internal cache when external storage is not available.
        File dir = BaseApp.get().getExternalCacheDir();
        if (dir == null) {
            dir = BaseApp.get().getCacheDir();
        }
        // A random UUID name keeps each capture or crop from overwriting an earlier one.
        return new File(dir, UUID.randomUUID().toString() + ".jpg");
    }

    /**
     * 拍照, 照片写入 file
     */
    public static void takePhoto(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, file));
        // The grant flags let the camera app write into the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选图
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 裁剪拍好的照片 src, 结果为 size x size 的方图, 写入 out
     */
    public static void startPhotoZoom(Activity activity, File src, File out, int size) {
        startCrop(activity, getUri(activity, src), out, size);
    }

    /**
     * 裁剪相册返回的图片, 结果写入 out
     */
    public static void handleImage(Activity activity, Intent data, File out, int size) {
        // A cancelled or empty pick returns without starting a crop.
        if (data == null || data.getData() == null) {
            return;
        }
        startCrop(activity, data.getData(), out, size);
    }

    private static void startCrop(Activity activity, Uri uri, File out, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Square aspect plus equal outputX and outputY give an exact result, e.g. size 200 yields
        // 200x200; return-data false keeps the bitmap out of the result intent, so the file is the
        // only output.
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The cropped picture is written to the file the caller uploads afterwards.
        Uri outUri = getUri(activity, out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // Putting the output URI in the clip data makes the grant flags above cover it too, so the
        // crop app may write there.
        intent.setClipData(ClipData.newRawUri("", outUri));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 7.0 起经 FileProvider(包名 + ".fileprovider") 授权
     */
    private static Uri getUri(Activity activity, File file) {
        // From Android 7.0 file URIs may not be handed to other apps, so a content URI from the
        // FileProvider with this authority is used; the manifest must declare a provider with the
        // same authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
