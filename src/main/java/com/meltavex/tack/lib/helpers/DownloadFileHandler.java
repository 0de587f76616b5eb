package com.meltavex.tack.lib.helpers;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

import timber.log.Timber;

/**
 * A response handler that writes the response content to a file.
 */
public class DownloadFileHandler implements ResponseHandler<File> {
	long transferred = 0;
	long total = 0;
	long mStartPos = 0;
	long mEndPos = 0;
	File tmpFile;

	/** The filename of the file with downloaded content. */
	private String filename;

	private boolean isDownloadToExternal = false;

	private Context mContext;

	/** Progress listeners for tracking downloaded bytes. */
	private ArrayList<HttpUtil.ProgressListener> progressListener = new ArrayList<>();

	/** Interval between progress updates in milliseconds. */
	private final long interval = 500;

	/** Last time when a progress update was send in milliseconds. */
	private long lastSent = 0;

	/**
	 * Constructor with an interval of half a second between progress
	 * updates.
	 * 
	 * @param filename The name of the file to write to.
	 */
	public DownloadFileHandler(Context context, String filename, HttpUtil.ProgressListener listener, boolean isDownloadToExternal) {

		this.filename = filename;
		this.isDownloadToExternal = isDownloadToExternal;
		this.mContext = context;
		if (this.isDownloadToExternal) {
			File dir = new File(System.getProperty("java.io.tmpdir"));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				tmpFile = File.createTempFile("ATA-", "", dir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (progressListener != null) {
			progressListener.add(listener);
		}
	}


	/**
	 * Reads all data from the response and writes it into a file.
	 */
	public File handleResponse(HttpResponse response) throws IOException {
		// Progress is counted from the resume offset, so for a resumed download "transferred"
		// starts at mStartPos, not at zero.
		transferred = mStartPos;
		total = 0;
		HttpEntity entity = response.getEntity();
		Timber.d("Handle response as %s, entity: %s", response.getStatusLine().getStatusCode(), entity);
		if (entity != null && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)) {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// A full response starts from the beginning of the file.
				mStartPos = 0;
				transferred = 0;
			}
			// Content length covers only the requested range, so the start offset is added back.
			// For example, 4000 bytes returned after an offset of 6000 gives a total of 10000.
			// When the length is unknown (-1), the total comes out one less than the offset.
			total = entity.getContentLength() + mStartPos;
			Timber.d("file: %s filesize: %s", this.filename, total);

			RandomAccessFile outStream;
			if (isDownloadToExternal) {
				if (mStartPos > 0) {
					FileHelper.copy(mContext, new File(filename), tmpFile);
				}
				outStream = new RandomAccessFile(tmpFile.getAbsolutePath(), "rw");
			} else {
				outStream = new RandomAccessFile(this.filename, "rw");
			}
			// Writing begins at the resume offset, so bytes already in the file before it are
			// kept. Any bytes past the newly written end are left as they were.
			outStream.seek(mStartPos);

			BufferedInputStream inStream = new BufferedInputStream(entity.getContent());
			boolean complete = false;
			try {
				byte[] buffer = new byte[10240];
				int count = 0;
				// A read of zero or less ends the loop. A stream that returns 0 without reaching
				// its end would therefore also stop it.
				while ((count = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, count);
					transferred += count;
					// send progress update
					if (isNeedProgress()) {
						onProgress(transferred, total, count);
					}
				}
				// A written value of -1 tells listeners the transfer stopped short. A value of 0
				// with transferred equal to total tells them it is complete; for an external
				// download that is told only once the temp file has been copied to the target.
				if (transferred < total) {
					onProgress(transferred, total, -1);
				} else if (isDownloadToExternal) {
					complete = true;
				} else {
					onProgress(transferred, transferred, 0);
				}
			} catch (Exception e) {
				Timber.w(e, "Exception");
				// Read and write errors are logged and reported through listeners as -1 rather
				// than thrown to the caller.
				onProgress(transferred, total, -1);
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					outStream.close();
					// For an external download, the temp file is copied to the target only after
					// both streams are closed. The copy runs even when the transfer failed
					// partway.
					if (isDownloadToExternal) {
						boolean copied = FileHelper.copy(mContext, tmpFile, new File(filename));
						tmpFile.delete();
						if (complete) {
							onProgress(transferred, transferred, copied ? 0 : -1);
						}
					}
				} catch (IOException e) {
				    e.printStackTrace();
				}
			}
		} else {
			// A missing entity or a status other than 200 or 206 is reported as a failed transfer
			// with nothing written.
			onProgress(transferred, total, -1);
		}
		// Always returns null, so callers learn the outcome through listeners, not through the
		// return value.
		return null;
	} // handleResponse

	private final void onProgress(long transferred, long total, long written) {
		for (HttpUtil.ProgressListener listener : progressListener) {
			listener.transferred(total > 0 ? (int) (transferred * 100 / total) : 0, transferred, total, written);
		}
	}

	private final boolean isNeedProgress() {
		long now = System.currentTimeMillis();
		// Updates are throttled to one per interval, but a transfer reaching its total always
		// reports.
		if (now - lastSent > interval || transferred == total) {
			lastSent = now;
			return true;
		} else {
			return false;
		}
	}

	public void addProgressListener(HttpUtil.ProgressListener progressListener) {
		this.progressListener.add(progressListener);
	}

	/**
	 * The value stored as the end position is not read anywhere in this class; only startPos
	 * affects writing and progress.
	 */
	public void updateDownloadSection(long startPos, long endPos) {
		mStartPos = startPos;
		mEndPos = endPos;
	}
} // class DownloadFileHandler
