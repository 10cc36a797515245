package com.valrezo.fetratgram.serverupload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked or shared Uri into a file path that the callers can open with new File(path)
 * and upload.
 */
public class FilePath {
    private static final String TAG = "ft-FilePath";
    private static final String COPY_FOLDER = "shared";

    /**
     * file: URIs give their own path. content: URIs give the MediaStore "_data" path when the
     * provider has that column and the file there can be read; otherwise the content is copied
     * into the app's cache and the copy's path is returned. Null when nothing can be resolved.
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare path, the same as file:, and its path is
        // returned as it is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }

        String dataPath = getDataColumn(context, uri);
        // A _data path the app cannot read would fail once the caller opens it, so such Uris fall
        // through to the copy.
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        return copyToCache(context, uri);
    }

    /** The MediaStore "_data" column of the Uri, or null when the provider has none. */
    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // A null projection asks for every column, so a provider without _data gives index -1
            // below instead of failing the query.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && !cursor.isNull(index)) {
                    String path = cursor.getString(index);
                    if (path != null && !path.isEmpty()) return path;
                }
            }
        } catch (Exception e) {
            // Any provider failure, such as a missing permission, counts as no path, and the
            // caller then copies the content.
            Log.w(TAG, "getDataColumn: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /** The provider's display name of the Uri, or null. */
    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && !cursor.isNull(index)) return cursor.getString(index);
            }
        } catch (Exception e) {
            Log.w(TAG, "getDisplayName: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Copies the content into <cache>/shared/<display name> and returns the copy's path. The
     * external cache is preferred: receive refuses paths inside the app's private data folder,
     * so a copy there would be rejected; the internal cache is used only when there is no
     * external one.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = safeName(getDisplayName(context, uri));
        if (name == null) name = safeName(uri.getLastPathSegment());
        if (name == null) name = "file_" + System.currentTimeMillis();

        File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot == null) cacheRoot = context.getCacheDir();
        File dir = new File(cacheRoot, COPY_FOLDER);
        // mkdirs also returns false when the folder appeared in the meantime; the second exists()
        // keeps that case from failing.
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) return null;
        File target = new File(dir, name);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            // Opened only after the input, so a provider that gives no stream leaves no empty
            // file. An existing file of the same name is truncated and overwritten.
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            out.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "copyToCache: " + e.getMessage());
            // A partial copy is removed so no truncated file stays in the cache.
            target.delete();
            return null;
        } finally {
            // Both streams close on every path; on success out is closed after the flush.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The last part of a name with no folder parts, or null when nothing usable is left. */
    private static String safeName(String name) {
        if (name == null) return null;
        String n = name.replace('\\', '/');
        // Backslashes count as separators too, so "a\\b/../c.txt" gives "c.txt". NULs are dropped,
        // and "." or ".." is rejected, so the name cannot leave the shared folder.
        n = n.substring(n.lastIndexOf('/') + 1).replace("\0", "").trim();
        if (n.isEmpty() || n.equals(".") || n.equals("..")) return null;
        return n;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
