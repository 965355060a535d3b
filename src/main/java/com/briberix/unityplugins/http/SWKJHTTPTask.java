/*
 * Fetches a URL's body as text without blocking the caller. doGet starts a fresh thread that calls
 * the blocking Get, then posts the outcome through a Handler bound to the context's main looper to
 * the listener fixed at construction. Get reports every failure as null, and that null is what
 * selects OnHttpCancel over OnHttpResponse.
 */
package com.briberix.unityplugins.http;

import android.content.Context;
import android.os.Handler;

import com.briberix.unityplugins.SWKJLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP GET off the main thread and hands the body to the listener on the main thread. A
 * failed request, or a status other than 200, ends in OnHttpCancel.
 */
public class SWKJHTTPTask
{
	private SWKJHTTPListener m_Listener;

	public SWKJHTTPTask(SWKJHTTPListener listener)
	{
		m_Listener = listener;
	}

	public void doGet(Context context, final String url)
	{
		// The Handler is tied to the main looper, not the calling thread's, so callbacks land on
		// the main thread whichever thread calls doGet.
		final Handler handler = new Handler(context.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each doGet gets its own thread and exactly one listener callback. Nothing
				// cancels or serialises overlapping calls here.
				final String body = Get(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (body != null) m_Listener.OnHttpResponse(body);
						else m_Listener.OnHttpCancel();
					}
				});
			}
		}).start();
	}

	private static String Get(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are 10 s. The read limit applies to each blocking read, not to the whole
			// body.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A 404, for example, is logged and returns null before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				SWKJLog.LogError("HTTP " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			SWKJLog.LogError("HTTP " + e + " " + url);
			return null;
		}
		finally
		{
			// Runs on success and on failure alike, so each connection is released once Get
			// returns.
			if (conn != null) conn.disconnect();
		}
	}
}
