/*
 * A process-wide singleton that downloads an update file through the system download manager. It
 * keeps the current download id in shared preferences so a download still running later is
 * recognised. Requests run one at a time on a single-thread executor, and mIsDownloading drops new
 * requests while one is active. The target file name is the CRC32 of the URL plus ".apk". If that
 * file exists and the stored id is not running, success is reported without downloading.
 */
package com.veltevio.sdk.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.veltevio.sdk.util.CRC32Helper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GPUpdateCenter {

	protected String TAG = "GPUpdateCenter";
	/**
	 * sharedPreferences name; the key just one
	 */
	private SharedPreferences mSp;

	private Context mContext;

	private static GPUpdateCenter mInstance;

	/**
	 * Static, and filled by the constructor with the parent of the cache directory; it stays null
	 * until getSingleton is first called.
	 */
	public static String saveRoot;

	public static String DIR_DOWNLOAD;

	private ExecutorService mThreadPool;

	private volatile boolean mIsDownloading;

	private GPUpdateCenter(Context context) {
		mContext = context;
		// 单线程依次处理下载请求，判断和设置mIsDownloading不会交错
		mThreadPool = Executors.newSingleThreadExecutor();
		mSp = context.getSharedPreferences("SP_UPDATE", Context.MODE_PRIVATE);
		saveRoot = context.getCacheDir().getParent();
		DIR_DOWNLOAD = "guopan/sdk/" + context.getPackageName() + "/download";
	}

	/**
	 * The first context passed is kept for the life of the process; contexts passed later are
	 * ignored.
	 */
	public static GPUpdateCenter getSingleton(Context context) {
		synchronized (GPUpdateCenter.class) {
			if (mInstance == null) {
				mInstance = new GPUpdateCenter(context);
			}
			return mInstance;
		}
	}

	public void doDownloadFileAsync(final DownloadMode downloadMode, final String fileURL,
			final IGPDownloadObsv igpDownloadObsv) {
		mThreadPool.execute(new Runnable() {
			public void run() {
				// A request arriving while another is active is dropped with no callback to its
				// observer.
				if (mIsDownloading)
					return;

				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if (igpDownloadObsv != null) {
						igpDownloadObsv.onFail();
					}
					return;
				}
				File file = new File(saveRoot, DIR_DOWNLOAD);
				if (!file.exists()) {
					// A plain file occupying the path is deleted so the directory can be created.
					file.mkdirs();
				} else if (!file.isDirectory()) {
					file.delete();
					file.mkdirs();
				}

				// 判断文件是否下载完成，如已完成并且没有在下载中则直接返回下载完成
				File temp = null;
				try {
					temp = new File(saveRoot + "/" + GPUpdateCenter.DIR_DOWNLOAD, ""
							+ CRC32Helper.translate(fileURL) + ".apk");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// getDownloadId gives 0 when nothing is stored, and isDownloadingById treats 0 as
				// not downloading, so an existing file alone counts as done.
				if (temp != null && temp.exists() && !SystemDownloader.isDownloadingById(mContext, getDownloadId())) {
					if (igpDownloadObsv != null) {
						igpDownloadObsv.onSuccess(Uri.fromFile(temp));
					}
					return;
				}

				// Only the single executor thread reads and sets this flag before starting, so two
				// requests cannot both pass the check above.
				mIsDownloading = true;
				switch (downloadMode) {
					case DOWNLOAD_MODE_SYSTEM:
						doDownloadFileBySystem(fileURL, igpDownloadObsv);
						break;
	
					default:
						break;
				}
			}
		});
	}

	/**
	 * Wraps the caller's observer so the stored id is cleared and the flag reset before the result
	 * is forwarded.
	 */
	private void doDownloadFileBySystem(String fileURL, final IGPDownloadObsv igpDownloadObsv) {
		String fileName = null;
		try {
			fileName = "" + CRC32Helper.translate(fileURL) + ".apk";
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		SystemDownloader downloader = new SystemDownloader(mContext, fileURL, DIR_DOWNLOAD, fileName,
				new IGPDownloadObsv() {
					public void onSuccess(Uri uri) {
						removeDownloadId();
						mIsDownloading = false;
						if (igpDownloadObsv != null) {
							igpDownloadObsv.onSuccess(uri);
						}
					}

					public void onProgress(int max, int progress) {
						if (igpDownloadObsv != null) {
							igpDownloadObsv.onProgress(max, progress);
						}
					}

					public void onFail() {
						mIsDownloading = false;
						removeDownloadId();
						if (igpDownloadObsv != null) {
							igpDownloadObsv.onFail();
						}
					}
				});

		// Passing the stored id lets a download that is still running be reused instead of
		// enqueued again; the returned id is 0 if starting failed.
		Long downloadId = downloader.doStartDownload(getDownloadId());
		setDownloadId(downloadId);
	}

	public enum DownloadMode {
		DOWNLOAD_MODE_SYSTEM,
		DOWNLOAD_MODE_USER
	}

	/**
	 * commit writes synchronously, so the id is on disk before the executor task ends.
	 */
	public void setDownloadId(Long downloadId) {
		mSp.edit().putLong("SP_UPDATE_DOWNLOAD_ID", downloadId).commit();
	}

	public long getDownloadId() {
		return mSp.getLong("SP_UPDATE_DOWNLOAD_ID", 0);
	}

	public boolean hasDownloadId() {
		return mSp.contains("SP_UPDATE_DOWNLOAD_ID");
	}

	/**
	 * Resets the flag even when no id is stored.
	 */
	public void removeDownloadId() {
		if (hasDownloadId()) {
			mSp.edit().remove("SP_UPDATE_DOWNLOAD_ID").commit();
		}
		mIsDownloading = false;
	}

}
