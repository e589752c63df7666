package com.pellarel.freeipfunction.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pellarel.freeipfunction.context.Constant;
import com.pellarel.freeipfunction.net.HttpInferaceFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
	/**
	 * Posts the params in the same envelope and with the same headers as
	 * HttpInferaceFactory.getPostResponse, on the calling thread, and decodes the answer as an image;
	 * returns null on a non-200 status, an undecodable body or any exception.
	 */
	public static Bitmap getNetWorkBitmap(String url, Map params) {
		System.out.println("post Url ==" + url);
		Bitmap bitmap = null;
		try {
			URL urlPath = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlPath.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// The session travels only in this cookie, read from the "cookie" preference; without
			// it the server sees no session.
			conn.setRequestProperty("Cookie", "language=" + HttpInferaceFactory.getSystemLanguage() + ";PHPSESSID=" + Constant.application.getPreference("cookie"));
			String postParma = HttpInferaceFactory.getPostNameParma(params);
			// The body has to be written before getResponseCode, which sends the request; writing
			// afterwards would throw.
			conn.getOutputStream().write(postParma.getBytes());

			// This blocks until the server answers. On Android's main thread it throws
			// NetworkOnMainThreadException, which the catch below turns into a null result.
			int resultCode = conn.getResponseCode();
			System.out.println("result code :::::::::" + resultCode);
			if (HttpURLConnection.HTTP_OK == resultCode) {
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			System.out.println("httpResponse =======url=response ==Exception error:::" + e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}
}
