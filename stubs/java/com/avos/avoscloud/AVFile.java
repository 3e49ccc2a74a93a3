package com.avos.avoscloud;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for LeanCloud's AVFile: a file kept by the in-process realtime service (see AVIMFileMessage), read
 * back from its local path, with the metadata recorded when it was attached (size, duration, width, height).
 */
public class AVFile {
	private final String path;
	private final Map<String, Object> metaData;

	public AVFile(String path, Map<String, Object> metaData) {
		this.path = path;
		this.metaData = metaData;
	}

	public byte[] getData() throws AVException {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			throw new AVException(e.toString());
		}
	}

	public Object getMetaData(String key) {
		return metaData == null ? null : metaData.get(key);
	}
}
