package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageField;
import com.avos.avoscloud.im.v2.annotation.AVIMMessageType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LeanCloud's AVIMTypedMessage: a message whose class carries @AVIMMessageType and whose
 * @AVIMMessageField fields make up its content, a JSON object {"_lctype": type, name: value, ...}. The receiving
 * side gets a new instance of the class registered for that type, filled from the content.
 */
public class AVIMTypedMessage extends AVIMMessage {

	public int getMessageType() {
		AVIMMessageType type = getClass().getAnnotation(AVIMMessageType.class);
		return type == null ? 0 : type.type();
	}

	public String getContent() {
		JSONObject content = new JSONObject();
		content.put("_lctype", getMessageType());
		try {
			for (Field field : contentFields()) {
				content.put(field.getAnnotation(AVIMMessageField.class).name(), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return content.toJSONString();
	}

	void setContent(String json) {
		JSONObject content = JSON.parseObject(json);
		try {
			for (Field field : contentFields()) {
				String name = field.getAnnotation(AVIMMessageField.class).name();
				field.set(this, content.getObject(name, field.getGenericType()));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Called when the message is sent, before its content is taken: file messages store their file here.
	 */
	protected void upload() throws IOException {
	}

	private List<Field> contentFields() {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = getClass(); c != AVIMTypedMessage.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(AVIMMessageField.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
