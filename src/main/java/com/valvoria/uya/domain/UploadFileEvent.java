/*
 * Carries one url string as the entire payload of the event.
 */
package com.valvoria.uya.domain;

/**
 *	EventBus事件,用于上传头像成功后 
 */
public class UploadFileEvent {
	public String url;
}
