/*
 * Glide model loader that fetches a GlideUrl over a plain HttpURLConnection. It wraps the response
 * so every chunk read reports the bytes so far and the Content-Length to VideoProgressTarget,
 * keyed by the URL string. cleanup closes the stream and then disconnects, and the fetch is cached
 * under the GlideUrl's cache key.
 */
package com.yk.zph.widget.video;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.yk.zph.widget.video.target.VideoProgressTarget;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 视频下载的Glide加载器：边下载边把进度报给VideoProgressTarget
 */
public class VideoListGlideModule {

	public static ModelLoader<GlideUrl, InputStream> getOkHttpUrlLoader() {
		return new ModelLoader<GlideUrl, InputStream>() {
			@Override
			public DataFetcher<InputStream> getResourceFetcher(final GlideUrl model, int width, int height) {
				return new DataFetcher<InputStream>() {
					private HttpURLConnection conn;
					private InputStream in;

					@Override
					public InputStream loadData(Priority priority) throws Exception {
						conn = (HttpURLConnection) model.toURL().openConnection();
						// This is -1 when the server sends no length, and VideoProgressTarget then
						// skips the report.
						final long total = conn.getContentLength();
						in = new FilterInputStream(conn.getInputStream()) {
							private long read;

							@Override
							public int read(byte[] b, int off, int len) throws IOException {
								int n = super.read(b, off, len);
								// End of stream (-1) and empty reads add nothing and send no
								// report.
								if (n > 0) {
									read += n;
									VideoProgressTarget.onProgress(model.toStringUrl(), read, total);
								}
								return n;
							}
						};
						return in;
					}

					@Override
					public void cleanup() {
						try {
							if (in != null) in.close();
						} catch (IOException ignored) {
						}
						if (conn != null) conn.disconnect();
					}

					@Override
					public String getId() {
						return model.getCacheKey();
					}

					@Override
					public void cancel() {
					}
				};
			}
		};
	}
}
