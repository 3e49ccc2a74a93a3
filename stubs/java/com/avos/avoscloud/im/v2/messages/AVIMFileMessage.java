package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageField;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for LeanCloud's AVIMFileMessage (type -6) and the base of the image, audio and video messages: a
 * message made from a local file. Sending it stores a copy of the file with the in-process service (a folder
 * under java.io.tmpdir); the copy's absolute path is the file URL that the receivers get, and getAVFile reads
 * it (before sending, the local file).
 */
@AVIMMessageType(type = -6)
public class AVIMFileMessage extends AVIMTypedMessage {
	private static final File STORE = new File(System.getProperty("java.io.tmpdir"), "avoscloud-files");

	@AVIMMessageField(name = "_lctext")
	private String text;
	@AVIMMessageField(name = "_lcattrs")
	private Map<String, Object> attrs;
	/** "url" once stored, "metaData": size and what the subclasses add */
	@AVIMMessageField(name = "_lcfile")
	private Map<String, Object> file;
	private String localPath;

	public AVIMFileMessage() {
	}

	protected AVIMFileMessage(String localPath) throws FileNotFoundException, IOException {
		File local = new File(localPath);
		if (!local.isFile()) {
			throw new FileNotFoundException(localPath);
		}
		this.localPath = localPath;
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("size", local.length());
		file = new HashMap<String, Object>();
		file.put("metaData", metaData);
	}

	@Override
	protected void upload() throws IOException {
		if (localPath == null || file.get("url") != null) {
			return;
		}
		String name = new File(localPath).getName();
		int dot = name.lastIndexOf('.');
		File stored = new File(STORE, UUID.randomUUID() + (dot < 0 ? "" : name.substring(dot)));
		STORE.mkdirs();
		Files.copy(new File(localPath).toPath(), stored.toPath());
		file.put("url", stored.getAbsolutePath());
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}

	public String getFileUrl() {
		return file == null ? null : (String) file.get("url");
	}

	public int getSize() {
		return intMetaData("size");
	}

	public AVFile getAVFile() {
		if (file == null) {
			return null;
		}
		String url = getFileUrl();
		return new AVFile(url != null ? url : localPath, getMetaData());
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> getMetaData() {
		return (Map<String, Object>) file.get("metaData");
	}

	protected int intMetaData(String key) {
		Object value = file == null ? null : getMetaData().get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
