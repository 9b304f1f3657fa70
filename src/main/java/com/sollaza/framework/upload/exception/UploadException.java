package com.sollaza.framework.upload.exception;

/**
 * Thrown when an upload request names no usable upload button or handler.
 */
public class UploadException extends Exception {
	private static final long serialVersionUID = 1L;

	public UploadException(String message) {
		super(message);
	}
}
