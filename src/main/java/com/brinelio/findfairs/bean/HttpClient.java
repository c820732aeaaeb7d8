/*
 * Holds only the callback interface that reports image uploads to callers.
 */
package com.brinelio.findfairs.bean;

/**
 * 图片上传客户端
 */
public class HttpClient {

	/**
	 * 图片上传的回调：开始上传前，以及上传完成后带回服务器上的图片名
	 */
	public interface OnImageUploadListener {

		void onImageUploadPre();

		void onImageUploadFinished(String imageName);
	}
}
