/*
 * Carries what the write helpers return for a download: a stream of the file's bytes, the mime
 * type (application/vnd.ms-excel for .xls files), and the file name in its percent-encoded form.
 */
package com.sf.module.frameworkimpl.domain;

import java.io.InputStream;

/**
 * A file ready to download: its content, mime type and (URL-encoded) name.
 */
public class DownloadResult {
	private InputStream stream;
	private String downloadMimeType;
	private String downloadFileName;

	public InputStream getStream() {
		return stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	public String getDownloadMimeType() {
		return downloadMimeType;
	}

	public void setDownloadMimeType(String downloadMimeType) {
		this.downloadMimeType = downloadMimeType;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}
}
