package com.meltavex.tack.lib.helpers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.meltavex.tack.lib.helpers.DeviceHelper;
import com.meltavex.tack.lib.utils.IoUtils;
import com.meltavex.tack.lib.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class FileHelper {

    public static final int FILE_TYPE_FILE = 0;
    public static final int FILE_TYPE_DIRECTORY = 1;

    private static final String URI_TYPE_EXTERNAL_STORAGE = "com.android.externalstorage.documents";
    private static final String URI_TYPE_DOWNLOAD_DOCUMENTS = "com.android.providers.downloads.documents";
    private static final String URI_TYPE_MEDIA_DOCUMENTS = "com.android.providers.media.documents";
    private static final String URI_TYPE_GOOGLE_PHOTOS1 = "com.google.android.apps.photos.content";
    private static final String URI_TYPE_GOOGLE_PHOTOS2 = "com.google.android.apps.photos.contentprovider";

    private static final String TAG = "FileHelper";
    
    public static FileInputStream getInputStream(String path){
        File file = new File(path);
        if(!file.exists() || file.isDirectory())
            return null;
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static void saveBitmapToFile(Bitmap bitmap, String path){
        File destinationFile = new File(path);
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream); //yes, we are saving as PNG
            bufferedOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedOutputStream);
        }
    }
    
    public static InputStream saveBitmapToInputStream(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

	public static String getPathFromDatabaseURI(Context context, Uri uri) {
		String path = null;

        if (uri == null) {
        	Timber.w("Null Content");
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME};
            Cursor cursor = context.getContentResolver().query(uri, proj,
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                	int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                	Timber.d("Get index for uri is %s", index);
                    if (index > -1) {
                        cursor.moveToFirst();
                        path = cursor.getString(index);
                        if(path == null) {
                        	String fileName = cursor.getString(1);
        					String data = uri.getEncodedPath();
	                    	// Falls back to the file path embedded, percent-encoded, in the
	                    	// encoded uri path: from the first "file%3A" through the end of the
	                    	// display name. The path stays null if either marker is absent.
	                    	int start = data.indexOf("file%3A");
	                    	int end = fileName == null ? -1 : data.indexOf(fileName, start);
	                    	if (start >= 0 && end >= 0) {
	                    		path = data.substring(start, end + fileName.length());
	                    	}
	                    	if(path != null){
		                    	try {
									path = URLDecoder.decode(path, "UTF-8");
									path = path.replace("file://", "");
									Timber.d("Alternative path is %s", path);
									cursor.close();
									return path;
								} catch (Exception e) {
								}
	                    	}
                        }
                    }
                }
                cursor.close();
            }
        }
        Timber.d("Path is %s", path);
        // A DATA value that is itself a file: uri is answered with the encoded uri path instead of
        // the column value.
        return (path != null && path.startsWith("file:")) ? uri.getEncodedPath() : path;
        
	}

	public static boolean exists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static boolean copy(Context context, File sourceLocation , File targetLocation) {
		boolean result = true;
		FileInputStream in = null;
		OutputStream out = null;
		FileChannel src = null;
		FileChannel dst = null;
		try {
			in = new FileInputStream(sourceLocation);

			// isWritable opens the target in append mode and deletes it again if it did not exist,
			// so this check leaves no empty file behind.
			if (isWritable(targetLocation)) {
				out = new FileOutputStream(targetLocation);
				src = in.getChannel();
				dst = ((FileOutputStream) out).getChannel();
				// transferTo may copy fewer bytes than requested, so it is repeated until done.
				long size = src.size();
				long position = 0;
				while (position < size) {
					position += src.transferTo(position, size - position, dst);
				}
			}
			else if (Utils.hasLollipop()) {
				// Creates any missing parent folders and the file itself inside the stored SD card
				// tree.
				DocumentFile document = getDocumentFile(context, targetLocation, false);

				if (document == null) {
					return false;
				}

				out = context.getContentResolver().openOutputStream(document.getUri());

				// the document stream is not a file stream, so copy it chunk by chunk
				if (out != null) {
					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				}
			}
			else {
				return false;
			}
		} catch (Exception e) {
			Timber.e("Error when copying file from " + sourceLocation.getAbsolutePath() +
					" to " + targetLocation.getAbsolutePath(), e);
			result = false;
		} finally {
			// A failing close of out marks the copy as failed; on the positive-chunked path src and
			// dst stay null, so only in and out get closed.
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				result = false;
			}
			try {
				src.close();
				dst.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static boolean copy(Context context, String inputFile, String outputPath) {
		File in = new File(inputFile);
		File out = new File(outputPath);
		return copy(context, in, out);
	}

	public static boolean copyFolder(Context context, String sourceFolder, String destinationFolder) {
		try {
			File sourcefile = new File(sourceFolder);
			File destinationfile = new File(destinationFolder);
			// delete() only succeeds on an empty directory or a file; a non-empty destination
			// stays and its contents are merged or overwritten.
			if (destinationfile.exists()) {
				destinationfile.delete();
			}
			// Proceeds when the folder was made, when the device is below Lollipop, or when the SD
			// card tree could supply it, or when the folder already exists.
			if (destinationfile.mkdirs() || destinationfile.isDirectory() || !Utils.hasLollipop() || getDocumentFile(context, destinationfile, true) != null) {
				boolean res = true;
				// listFiles returns null for a missing or unreadable source; the resulting
				// exception is caught and reported as false.
				for (File f : sourcefile.listFiles()) {
					if (f.isFile()) {
						String pathfiledestination = destinationfile.getAbsolutePath() + File.separator + f.getName();
						res = copy(context, f, new File(pathfiledestination));
						if (!res) return res;
					} else if (f.isDirectory()) {
						res = copyFolder(context, sourceFolder + "/" + f.getName(), destinationFolder + "/" + f.getName());
						if (!res) return res;
					}
				}
				return res;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	public static long getSize(String path) {
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}

	private static boolean deleteFile(Context context, String targetLocation) {
		if (TextUtils.isEmpty(targetLocation)) return false;

		File file = new File(targetLocation);

		// Plain deletion first; the SD card tree is tried only if this fails.
		if (file.isFile() && file.exists() && file.delete()) {
			return true;
		}

		// Try with Storage Access Framework.
		if (Utils.hasLollipop() && isOnExtSdCard(file)) {
			DocumentFile document = getDocumentFile(context, file, false);

			return document != null ? document.delete() : false;
		}

		// Reports success when the file is gone, including when it never existed.
		return !file.exists();
	}

	private static boolean deleteDirectory(Context context, File targetLocation) {
		boolean result;

		// Stops at the first failing child, but still attempts to delete the directory itself,
		// which fails while it is not empty.
		for (File file : targetLocation.listFiles()) {
			if (file.isFile()) {
				result = deleteFile(context, file.getAbsolutePath());
			}
			else {
				result = deleteDirectory(context, file);
			}

			if (!result) {
				break;
			}
		}

		if (targetLocation.delete()) {
			return true;
		}

		// Try with Storage Access Framework.
		if (Utils.hasLollipop() && isOnExtSdCard(targetLocation)) {
			DocumentFile document = getDocumentFile(context, targetLocation, true);

			return document != null ? document.delete() : false;
		}

		return !targetLocation.exists();
	}

	/**
	 * Makes the folder and any missing parents, through the stored SD card tree when plain mkdirs
	 * fails on the SD card. The media scanner is told about the new folder.
	 */
	public static boolean makeDir(Context context, String path, @Nullable MediaScannerConnection.OnScanCompletedListener listener) {
		if (TextUtils.isEmpty(path)) return false;
		File dir = new File(path);
		boolean result;
		if (dir.exists()) {
			result = dir.isDirectory();
		} else if (dir.mkdirs()) {
			result = true;
		} else if (Utils.hasLollipop() && isOnExtSdCard(dir)) {
			result = getDocumentFile(context, dir, true) != null;
		} else {
			result = false;
		}
		if (result) {
			scan(context, listener, path);
		}
		return result;
	}

	/**
	 * Deletes the file, or the folder with all its content, and tells the media scanner.
	 */
	public static boolean remove(Context context, String path, @Nullable MediaScannerConnection.OnScanCompletedListener listener) {
		if (TextUtils.isEmpty(path)) return false;
		File file = new File(path);
		boolean result = file.isDirectory() ? deleteDirectory(context, file) : deleteFile(context, path);
		if (result) {
			scan(context, listener, path);
		}
		return result;
	}

	/**
	 * Renames or moves the file or folder. On the SD card a rename within the same folder falls back
	 * to the stored SD card tree. The media scanner is told about both paths.
	 */
	public static boolean rename(Context context, String oldPath, String newPath, @Nullable MediaScannerConnection.OnScanCompletedListener listener) {
		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) return false;
		File source = new File(oldPath);
		File target = new File(newPath);
		boolean result = source.renameTo(target);
		if (!result && Utils.hasLollipop() && isOnExtSdCard(source)
				&& source.getParentFile() != null && source.getParentFile().equals(target.getParentFile())) {
			DocumentFile document = getDocumentFile(context, source, source.isDirectory());
			result = document != null && document.renameTo(target.getName());
		}
		if (result) {
			scan(context, listener, oldPath, newPath);
		}
		return result;
	}

	/**
	 * Opens an output stream for a file on the SD card through the stored SD card tree, or returns
	 * null when that is not possible.
	 */
	@Nullable
	public static OutputStream getOutStreamFromExtSdardFile(Context context, File file) {
		DocumentFile document = getDocumentFile(context, file, false);
		if (document == null) {
			return null;
		}
		try {
			return context.getContentResolver().openOutputStream(document.getUri());
		} catch (FileNotFoundException e) {
			Timber.e(e, "Failed to open %s", file);
			return null;
		}
	}

	private static void scan(Context context, @Nullable MediaScannerConnection.OnScanCompletedListener listener, String... paths) {
		if (context != null) {
			MediaScannerConnection.scanFile(context, paths, null, listener);
		}
	}

	/**
	 * Returns the path unchanged if nothing exists there; otherwise returns a sibling named "name
	 * (n)" with n one above the highest existing suffix, e.g. "a.txt" beside "a (2).txt" gives "a
	 * (3).txt".
	 */
	public static String createKeepBothPath(String destinationFolder, boolean isDirectory) {
		if (!exists(destinationFolder)) return destinationFolder;
		String directoryName = "";
		String fileName = "";
		String destinationName = "";
		String extensionFormat = "";
		if (isDirectory) {
			String pathTmp = (destinationFolder.endsWith("/")) ?
					destinationFolder.substring(0, destinationFolder.length() - 1)
					: destinationFolder;
			directoryName = pathTmp.substring(pathTmp.lastIndexOf("/") + 1);
			// lastIndexOf(name) - 1 drops the name and the slash before it to leave the parent
			// folder.
			destinationName = destinationFolder.substring(0, destinationFolder.lastIndexOf(directoryName) - 1);
		} else {
			String fileNameFull = destinationFolder.substring(destinationFolder.lastIndexOf("/") + 1);
			int extensionPos = fileNameFull.lastIndexOf(".");
			// A leading dot, as in ".nomedia", is treated as part of the name, not an extension.
			if (extensionPos > 0) {
				extensionFormat = fileNameFull.substring(extensionPos + 1);
				fileName = fileNameFull.substring(0, extensionPos);
			} else {
				fileName = fileNameFull;
			}
			destinationName = destinationFolder.substring(0, destinationFolder.lastIndexOf(fileName) - 1);
		}
		File parent = new File(destinationName);
		if (parent != null) {
			// listFiles returns null if the parent cannot be listed.
			File[] fileList = parent.listFiles();
			int i = 0;
			for (File f : fileList) {
				int numer;
				if (isDirectory && f.isDirectory()) {
					numer = retrieveNum(f.getName(), directoryName);
				} else if (!isDirectory && f.isFile()) {
					String fullFileName = f.getName();
					String folderFileName2 = "";
					String fileExtenssion2 = "";
					int extensionPos = fullFileName.lastIndexOf(".");
					if (extensionPos > 0) {
						fileExtenssion2 = fullFileName.substring(extensionPos+1);
						folderFileName2 = fullFileName.substring(0, extensionPos);
					} else {
						folderFileName2 = fullFileName;
					}
					// Only files with exactly the same extension count toward the suffix number.
					if (!fileExtenssion2.equals(extensionFormat)){
						continue;
					}
					numer = retrieveNum(folderFileName2, fileName);
				} else {
					continue;
				}
				// The plain name with no suffix yields 0, so the first copy becomes "(1)".
				if (i < numer) {
					i = numer;
				}
			}
			i = i + 1;
			String result = "";
			if (isDirectory) {
				result = destinationName + "/"
						+ directoryName
						+ " (" + i + ")";
			} else {
				if (extensionFormat.length() > 0) {
					result = destinationName + "/"
							+ fileName
							+ " (" + i + ")"
							+ "." + extensionFormat;
				} else {
					result = destinationName + "/"
							+ fileName
							+ " (" + i + ")";
				}
			}
			return result;
		}
		return "no parent";
	}

	private static int retrieveNum(String input, String name) {
		// Matches only the exact name followed by " (digits)"; the name is quoted so regex
		// characters in it match literally.
		Pattern p = Pattern.compile("^" + Pattern.quote(name) + " \\((\\d+)\\)$");
		Matcher m = p.matcher(input);
		int result = 0;
		while (m.find()) {
			String  value  = m.group(1);
			try {
				// Digits beyond int range fail to parse and leave the result at 0.
				result = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	public static int getType(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			return FILE_TYPE_DIRECTORY;
		}
		return FILE_TYPE_FILE;
	}

	/**
	 * Despite the names, returns true when the second argument lies strictly inside the first,
	 * e.g. child "/a" and parent "/a/b/c".
	 */
	public static boolean isParentChildFolders(String child, String parent) {
		if (parent == null || child == null) return false;

		String[] parentPath = trimSeparator(parent).split("/");
		String[] childPath = trimSeparator(child).split("/");

		// parent path must be longer than child path
		if (parentPath.length <= childPath.length) {
			return false;
		}

		int i = 0;
		for (String item : parentPath) {
			if (childPath.length < (i + 1)) {
				// every item of the child path matches the start of the parent path
				return true;
			}

			if (!childPath[i].equals(item)) {
				// items in path are different and it means that they are other paths
				return false;
			}

			i++;
		}

		return false;
	}

	/**
	 * Removes at most one leading and one trailing slash.
	 */
	public static String trimSeparator(String string) {
		String result = string;
		if (result.startsWith("/")) {
			result = result.substring(1, result.length());
		}
		if (result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static String getPathBeforeKitkat(Context context, Uri uri) {
		String path = null;

		if (uri == null) {
			Timber.w("Null Content");
			return null;
		}

		String scheme = uri.getScheme();
		if (scheme == null) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, proj,
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					Timber.d("Get index for uri is %s", index);
					if (index > -1) {
						cursor.moveToFirst();
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		Timber.d("Path is %s", path);
		return (path != null && path.startsWith("file:")) ? uri.getEncodedPath() : path;

	}

	public static String getPathFromURI(final Context context, final Uri uri) {
		Timber.d("getPathFromURI: %s", uri);
		// Below KitKat there are no document uris, so only the DATA column lookup applies.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Timber.d("SDK Before Kitkat");
			return getPathBeforeKitkat(context, uri);
		}
		// DocumentProvider
		if (DocumentsContract.isDocumentUri(context, uri)) {

			Timber.d("it's document uri");

			// ExternalStorageProvider
			if (isExternalStorageDocument(uri)) {
				Timber.d("it's uri on external storage");

				final String docId = DocumentsContract.getDocumentId(uri);
				// Document ids have the form "type:relative path"; only the "primary" volume maps
				// to the external storage directory, other volumes fall through and return null.
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			// DownloadsProvider
			else if (isDownloadsDocument(uri)) {

				Timber.d("it's download uri");

				final String id = DocumentsContract.getDocumentId(uri);
				// The downloads document id is parsed as a number; a non-numeric id gives null.
				final long numericId;
				try {
					numericId = Long.valueOf(id);
				} catch (NumberFormatException e) {
					Timber.e("Non-numeric download document id: " + id);
					return null;
				}
				final Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), numericId);

				return getDataColumn(context, contentUri, null, null);
			}
			// MediaProvider
			else if (isMediaDocument(uri)) {

				Timber.d("it's media document uri");

				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];

				Uri contentUri = null;

				if ("image".equals(type)) {
					Timber.d("it's image document");
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					Timber.d("it's video document");
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					Timber.d("it's audio document");
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				// For an unknown media type contentUri stays null and no path is returned.
				if (contentUri == null) {
					return null;
				}
				final String selection = "_id=?";
				final String[] selectionArgs = new String[]{
						split[1]
				};
				return getDataColumn(context, contentUri, selection, selectionArgs);
			}
		}
		// MediaStore (and general)
		else if ("content".equalsIgnoreCase(uri.getScheme())) {

			if (isGooglePhotosUri(uri)) {

				Timber.d("it's google photo uri");

				// The third path segment of a Google Photos uri carries the underlying uri; get(2)
				// throws if fewer segments exist.
				String newUriString = uri.getPathSegments().get(2);
				Timber.d("Get real uri for Google Photo Uri as: " + newUriString);
				if (newUriString == null) {
					Timber.e("Invalid Google Photo URI: " + uri);
					return null;
				}
				else if (newUriString.startsWith("file:"))
				{
					return Uri.parse(newUriString).getPath();
				}
				else {
					return getDataColumn(context, Uri.parse(newUriString), null, null);
				}
			}
			else {
				Timber.d("it's general media uri");
				return getDataColumn(context, uri, null, null);
			}
		}
		// File
		else if ("file".equalsIgnoreCase(uri.getScheme())) {

			Timber.d("it's file uri");

			return uri.getPath();
		}

		Timber.e("unknown uri type");
		return null;
	}

	/**
	 * Returns the "_data" column of the first row, or null when the query yields no cursor or no
	 * rows.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				// Throws IllegalArgumentException if the provider lacks the column; the cursor is
				// still closed by finally.
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is ExternalStorageProvider.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return URI_TYPE_EXTERNAL_STORAGE.equals(uri.getAuthority());
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return URI_TYPE_DOWNLOAD_DOCUMENTS.equals(uri.getAuthority());
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return URI_TYPE_MEDIA_DOCUMENTS.equals(uri.getAuthority());
	}

	/**
	 * @param uri The Uri to check.
	 * @return Whether the Uri authority is Google Photos.
	 */
	public static boolean isGooglePhotosUri(Uri uri) {
		return URI_TYPE_GOOGLE_PHOTOS1.equals(uri.getAuthority())
				|| URI_TYPE_GOOGLE_PHOTOS2.equals(uri.getAuthority());
	}

	/**
	 * @return True if the given file is on SD card.
	 */
	public static boolean isOnExtSdCard(@NonNull final File file) {
		// Kept despite @NonNull, since the annotation is not enforced at runtime.
		if (file == null) return false;
		try {
			// A file counts as on the SD card exactly when DeviceHelper resolves a root for its
			// canonical path.
			return DeviceHelper.getInstance().getRealRoot(file.getCanonicalPath()) != null;
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Get a DocumentFile corresponding to the given file on the SD card, creating missing
	 * folders and the file itself in the stored SD card tree. Returns null if the file is not
	 * located on an SD card or no SD card tree uri is stored.
	 *
	 * @param file The file.
	 * @param isDirectory Flag indicating if the file is a directory.
	 *
	 * @return a DocumentFile corresponding to the file.
	 */
	@Nullable
	public static DocumentFile getDocumentFile(@NonNull final Context context, @NonNull final File file, final boolean isDirectory) {
		if (file == null || context == null) return null;

		String fullPath = null;
		String root = null;
		boolean isDrivesRoot = false;
		String relativePath = null;

		try {
			fullPath = file.getCanonicalPath();
			root = DeviceHelper.getInstance().getRealRoot(fullPath);
		}
		catch (IOException e) {
			Timber.e("getDocumentFile", e);
			return null;
		}
		catch (Exception e) {
			// Any other failure from getRealRoot is treated as the drive root, though root then
			// stays null and the method returns null.
			isDrivesRoot = true;
		}

		if (root == null) {
			return null;
		}

		if (!root.equals(fullPath)){
			// The + 1 skips the separator after the root, e.g. root "/storage/X" and
			// "/storage/X/a/b" give "a/b".
			relativePath = fullPath.substring(root.length() + 1);
		}
		else {
			isDrivesRoot = true;
		}

		Uri treeUri = SharedPreferencesHelper.getInstance().getRootSdCardUri();

		if (treeUri == null) {
			return null;
		}

		try {
			// start with root of SD card and then parse through document tree.
			DocumentFile rootFolder = DocumentFile.fromTreeUri(context, treeUri);

			if (isDrivesRoot) {
				return rootFolder;
			}

			String[] parts = relativePath.split("\\/");

			for (int i = 0; i < parts.length; i++) {
				DocumentFile nextDocument = rootFolder.findFile(parts[i]);

				if (nextDocument == null) {
					// Every missing part but the last, or the last too when a directory is wanted,
					// is created as a folder.
					if ((i < parts.length - 1) || isDirectory) {
						nextDocument = rootFolder.createDirectory(parts[i]);
					} else {
						// The extension is stripped because createFile derives it from the MIME
						// type.
						String partFileName = parts[i].replaceFirst("[.][^.]+$", "");
						nextDocument = rootFolder.createFile(MIMETypeHelper.getMimeType(file), partFileName);
					}
				}
				rootFolder = nextDocument;
			}
			return rootFolder;
		}
		catch (SecurityException e) {
			Timber.d("no permission for getDocumentFile()");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Determine if a file is writable.
	 * Detects write issues on external SD card.
	 *
	 * @param file The file.
	 *
	 * @return True if the file is writable.
	 */
	public static final boolean isWritable(@NonNull final File file) {
		if (file == null) {
			return false;
		}

		boolean isExisting = file.exists();

		try {
			FileOutputStream output = new FileOutputStream(file, true);

			try {
				output.close();
			}
			catch (IOException e) {
				Timber.e("isWritable", e);
			}
		}
		catch (FileNotFoundException e) {
			return false;
		}

		// Checked after the append-mode open so that a file created by the open can be tested and
		// then removed.
		boolean result = file.canWrite();

		// Ensure that file is not created during this process.
		if (!isExisting) {
			file.delete();
		}

		return result;
	}
}
