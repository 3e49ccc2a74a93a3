package com.lyg.asynchttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for com.lyg.asynchttp.RequestParams: the fields of a POST. Strings alone are sent as
 * application/x-www-form-urlencoded, with any file or stream as multipart/form-data.
 */
public class RequestParams {
	private static final String CRLF = "\r\n";

	private final Map<String, String> strings = new LinkedHashMap<>();
	private final Map<String, FilePart> files = new LinkedHashMap<>();
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

	public void put(String key, String value) {
		strings.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.put(key, new FilePart(file, null, file.getName(), "application/octet-stream"));
	}

	public void put(String key, InputStream stream, String fileName, String contentType) {
		files.put(key, new FilePart(null, stream, fileName, contentType));
	}

	String getContentType() {
		if (files.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	void writeTo(OutputStream out) throws IOException {
		if (files.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : strings.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			out.write(sb.toString().getBytes("UTF-8"));
			return;
		}
		for (Map.Entry<String, String> e : strings.entrySet()) {
			write(out, "--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF
					+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
					+ (e.getValue() == null ? "" : e.getValue()) + CRLF);
		}
		for (Map.Entry<String, FilePart> e : files.entrySet()) {
			FilePart part = e.getValue();
			String fileName = part.fileName == null ? e.getKey() : part.fileName;
			String type = part.contentType == null ? "application/octet-stream" : part.contentType;
			write(out, "--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + fileName + "\"" + CRLF
					+ "Content-Type: " + type + CRLF + CRLF);
			InputStream in = part.file != null ? new FileInputStream(part.file) : part.stream;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, CRLF);
		}
		write(out, "--" + boundary + "--" + CRLF);
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static class FilePart {
		final File file;
		final InputStream stream;
		final String fileName;
		final String contentType;

		FilePart(File file, InputStream stream, String fileName, String contentType) {
			this.file = file;
			this.stream = stream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
