package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's shared message (not available here): title, description,
 * thumbnail bytes and the shared object.
 */
public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
