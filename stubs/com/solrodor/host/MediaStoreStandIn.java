// Stand-in for the phone's media store, which belongs to the host, not the app; Robolectric has
// none. Tests and the start command register it under the authority "media" with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
package com.solrodor.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers {@code MediaStore.Images.Media.EXTERNAL_CONTENT_URI} and
 * {@code MediaStore.Files.getContentUri("external")} from the image files (jpg, jpeg, png, gif,
 * webp) under {@link Environment#getExternalStorageDirectory()}, read anew on every call. A row
 * is one file: _id, _data (absolute path), bucket_display_name (parent folder name, null at the
 * storage root), mime_type and title (file name without extension).
 *
 * <p>A selection may be null or test one column: {@code col=?} or {@code col IN(?,?...)}. A sort
 * order may be null or {@code col [ASC|DESC]}. Delete removes the matching files.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String[] COLUMNS = {
            BaseColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.TITLE};

    private static final Pattern SELECTION = Pattern.compile(
            "\\s*(\\w+)\\s*(?:=\\s*\\?|IN\\s*\\(\\s*\\?(?:\\s*,\\s*\\?)*\\s*\\))\\s*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern SORT_ORDER = Pattern.compile(
            "\\s*(\\w+)(?:\\s+(ASC|DESC))?\\s*", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        int[] indexes = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            indexes[i] = columnIndex(columns[i]);
        }
        List<String[]> rows = select(uri, selection, selectionArgs);
        if (sortOrder != null) {
            Matcher m = SORT_ORDER.matcher(sortOrder);
            if (!m.matches()) {
                throw new IllegalArgumentException("Unsupported sort order: " + sortOrder);
            }
            int index = columnIndex(m.group(1));
            Comparator<String[]> order = Comparator.comparing(row -> row[index]);
            if ("DESC".equalsIgnoreCase(m.group(2))) {
                order = order.reversed();
            }
            rows.sort(order);
        }
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (String[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[indexes[i]];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (String[] row : select(uri, selection, selectionArgs)) {
            if (new File(row[1]).delete()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert is not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not supported");
    }

    /** The rows of all image files that match the selection, in path order. */
    private List<String[]> select(Uri uri, String selection, String[] selectionArgs) {
        String path = uri.getPath();
        if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath().equals(path)
                && !MediaStore.Files.getContentUri("external").getPath().equals(path)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        int column = -1;
        List<String> wanted = null;
        if (selection != null && !selection.trim().isEmpty()) {
            Matcher m = SELECTION.matcher(selection);
            if (!m.matches()) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            column = columnIndex(m.group(1));
            wanted = selectionArgs == null ? new ArrayList<>() : Arrays.asList(selectionArgs);
        }
        List<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStorageDirectory(), files);
        files.sort(Comparator.comparing(File::getAbsolutePath));
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String[] row = row(i + 1, files.get(i));
            if (column < 0 || wanted.contains(row[column])) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void collectImages(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, out);
            } else if (mimeType(child.getName()) != null) {
                out.add(child);
            }
        }
    }

    /** One row, in the order of COLUMNS. */
    private static String[] row(int id, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File parent = file.getParentFile();
        return new String[] {
                String.valueOf(id),
                file.getAbsolutePath(),
                parent == null || parent.equals(Environment.getExternalStorageDirectory())
                        ? null : parent.getName(),
                mimeType(name),
                dot > 0 ? name.substring(0, dot) : name};
    }

    /** The image MIME type for the file name's extension, or null if it is not an image. */
    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            default:
                return null;
        }
    }

    private static int columnIndex(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equalsIgnoreCase(column)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown column: " + column);
    }
}
