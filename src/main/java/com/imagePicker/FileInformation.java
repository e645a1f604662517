package com.imagePicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An image file in the app's storage (files/images/...), and the scaled copies made from it for
 * upload.
 */
public class FileInformation {

    private final String filePath;

    public FileInformation(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The path of {@code relName} in the app's image folder, with the extension of
     * {@code srcPath} (".jpg" when it has none); its folders are created. E.g. "large/doc_1" and
     * "/x/picked.png" give ".../files/images/large/doc_1.png".
     */
    public static String generateFilePath(Context context, String relName, String srcPath) {
        File file = new File(new File(context.getFilesDir(), "images"), relName + getExtension(srcPath));
        file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    static String getExtension(String path) {
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : ".jpg";
    }

    public static String getFileNameWithOutExtenstion(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Writes a copy of this image scaled down to fit width x height (never up) under
     * {@code relName} and returns its path; null when the image can't be read or written.
     */
    public String getBitmapPathForUpload(Context context, int width, int height, String relName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        String path = generateFilePath(context, relName, filePath);
        boolean png = path.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    private Bitmap decode(BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(filePath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
