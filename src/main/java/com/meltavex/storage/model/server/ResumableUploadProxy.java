/*
 * Builds and sends one chunk of a resumable file upload. createFileSegmentUploadPost reads a byte
 * range of the local file, starting at the item's uploadedSize, into a POST body and adds the
 * range, session and file-name headers. uploadFileSegment sends such a request through a new
 * client and parses the reply into an OpusResumableUploadResponse.
 */
package com.meltavex.storage.model.server;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.http.OpusResumabelUploadResponseHandler;
import com.meltavex.storage.helpers.http.OpusResumableUploadResponse;
import com.meltavex.storage.helpers.http.impl.OpusHttpClient;
import com.meltavex.storage.model.vo.FileUploadItemVO;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class ResumableUploadProxy extends UploadProxy {

	/**
	 * The range header is inclusive at both ends, hence the minus one: offset 1000, size 500 and a
	 * 5000-byte file give "bytes 1000-1499/5000". Exactly size bytes are buffered, so size should
	 * not run past the end of the file.
	 */
	public HttpPost createFileSegmentUploadPost(FileUploadItemVO file, int size)
			throws IOException {

		File origFile = new File(file.file);
		long offset = file.uploadedSize;

		int sessionId = file.uploadSessionId;
		// The action parameter is joined with '&', so uploadUri is taken to already carry a query
		// string.
		String requestUri = file.uploadUri + "&action=2";
		HttpPost request = new HttpPost(requestUri);
		// URLEncoder turns spaces into '+' and a literal '+' into "%2B", so this replacement
		// restores only the spaces: "my file.txt" stays readable while other reserved characters
		// stay percent-encoded.
		String fileName = URLEncoder.encode(origFile.getName(), "UTF-8")
				.replaceAll("\\+", " ");
		request.addHeader("Content-Type", "application/octet-stream");
		request.addHeader("Content-Disposition",
				"attachment; name=\"file_1\"; filename=\"" + fileName + "\"");
		request.addHeader("X-Content-Range", "bytes " + offset + "-"
				+ (offset + size - 1) + "/" + origFile.length());
		request.addHeader("X-Session-ID", String.valueOf(sessionId));
		request.addHeader("User-Agent",
				Utils.getUserAgent(MeltaVexApplication.getAppContext()));

		LogHelper.d("(HttpHelper) POST headers: ");
		for (Header header : request.getAllHeaders()) {
			LogHelper.d(header.getName() + " : " + header.getValue());
		}

		// The finally block closes the file even when seek or read throws.
		RandomAccessFile raf = new RandomAccessFile(origFile, "r");
		try {
			raf.seek(offset);
			byte[] buf = new byte[size];
			raf.read(buf, 0, size);
			ByteArrayEntity requestEntity = new ByteArrayEntity(buf);
			request.setEntity(requestEntity);
		} finally {
			raf.close();
		}

		return request;
	}

	public OpusResumableUploadResponse uploadFileSegment(HttpPost request,
			CookieStore cookies) throws ClientProtocolException, IOException {
		// Each segment gets its own client, and it is closed in finally. The response handler has
		// already turned the reply into the returned object inside send, so nothing reads from the
		// closed client afterwards.
		OpusHttpClient httpClient = OpusHttpClient.newInstance();
		OpusResumableUploadResponse response;
		try {
			response = this.http.send(
					httpClient, request,
					new OpusResumabelUploadResponseHandler(), cookies);
		} finally {
			httpClient.close();
		}

		return response;
	}
}
