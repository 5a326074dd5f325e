/*
 * Loads avatar images into ImageViews through two cache levels: a memory map, then a file in the
 * app cache directory named by the URL's hashCode, then a network download. DisplayImage shows
 * memory hits at once; otherwise it queues getBitmap on a five-thread pool and posts the result
 * back to the main looper. imageViews records the latest URL for each view, so a late result for a
 * reused row is dropped.
 */
package com.ralbelia.activity_selfdrive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.selledor.ralbelia.R;

/**
 * 头像异步加载：后台线程下载，内存和应用缓存目录各缓存一份，在主线程显示
 */
public class ImageLoader {
	/**
	 * Synchronized because pool threads write to it while the main thread reads; this class never
	 * removes entries.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// 每个ImageView最后请求的url，列表行被复用时旧的图片不再显示
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so any pending load for the view's older URL is ignored
		// when it finishes.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// Failed loads are not stored in memory, so the next display of that URL tries
				// again.
				if (bmp != null)
					memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only the URL last requested for this view may update it; a null result
						// falls back to the default avatar.
						if (url.equals(imageViews.get(imageView))) {
							if (bmp != null)
								imageView.setImageBitmap(bmp);
							else
								imageView.setImageResource(R.drawable.src_common_default_avatar);
						}
					}
				});
			}
		});
	}

	/**
	 * 先读文件缓存，没有时下载到缓存目录再解码
	 */
	private Bitmap getBitmap(String url) {
		if (url.isEmpty()) {
			return null; // 空地址即没有头像
		}
		// The cache file is named String.valueOf(url.hashCode()), so the same URL maps to the same
		// file across runs.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!f.exists()) {
				// Downloading to a temporary file and renaming it means f appears only after a
				// complete copy; the finally block removes the temporary file in every case.
				File tmp = File.createTempFile("img", null, cacheDir);
				InputStream is = null;
				OutputStream os = null;
				try {
					is = new URL(url).openStream();
					os = new FileOutputStream(tmp);
					byte[] buffer = new byte[1024];
					int count;
					while ((count = is.read(buffer)) != -1) {
						os.write(buffer, 0, count);
					}
					os.close();
					tmp.renameTo(f);
				} finally {
					if (os != null)
						os.close();
					tmp.delete();
					if (is != null)
						is.close();
				}
			}
			InputStream in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// A file that does not decode is deleted, so the next call downloads it again.
			if (bitmap == null)
				f.delete();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// 下载或解码失败时删掉缓存文件
			f.delete();
			return null;
		}
	}
}
