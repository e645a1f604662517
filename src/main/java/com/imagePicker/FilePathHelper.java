package com.imagePicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri handed back by a picker into a file the app can read by path: a file Uri is used as
 * it is, a content Uri is copied into the app's storage.
 */
public class FilePathHelper {

    /**
     * Null when the content can't be read.
     */
    public FileInformation getUriInformation(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new FileInformation(uri.getPath());
        }
        String path = FileInformation.generateFilePath(context, "picked/picked_" + System.currentTimeMillis(),
                getDisplayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        return new FileInformation(path);
    }

    /**
     * The name the provider gives, else "image." plus the extension of its MIME type.
     */
    private String getDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        return "image." + (extension == null ? "jpg" : extension);
    }
}
