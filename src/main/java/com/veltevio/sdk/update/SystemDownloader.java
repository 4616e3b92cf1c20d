/*
 * Enqueues one file with the Android DownloadManager under the public Downloads directory, or
 * reuses a given id that is still active. It then starts a thread that queries that download every
 * 500 ms. While the download runs it reports progress. On a successful or failed status, a
 * vanished row or any exception, it calls the observer once and stops. isDownloadingById is the
 * shared status check used here and by GPUpdateCenter.
 */
package com.veltevio.sdk.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.veltevio.sdk.util.LogTool;

import java.io.File;

public class SystemDownloader {
	protected String TAG = "SystemDownloader";
	private Context mContext;
	private IGPDownloadObsv mDownloadObsv;
	private String mFileUrl;
	private String mSdcardBaseDir;
	private String mFileName;

	private DownloadManager mDownloadManager;
	/**
	 * Milliseconds between status queries in the polling thread.
	 */
	private static final int DOWNLOADING_LISTEN_TIME_INTERVAL = 500;

	public SystemDownloader(Context context, String fileurl, String basedir, String filename,
			IGPDownloadObsv downloadObsv) {
		mContext = context;
		mDownloadObsv = downloadObsv;
		mFileUrl = fileurl;
		mSdcardBaseDir = basedir;
		mFileName = filename;
		mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * 启动下载，并且下载监听
	 */
	public long doStartDownload(long id) {
		// Stays 0 when enqueueing fails; 0 is then returned after onFail.
		long findlId = 0;
		try {
			if (!isDownloadingById(mContext, id)) {
				Uri resource = Uri.parse(mFileUrl);
				DownloadManager.Request req = new DownloadManager.Request(resource);
				// Wi-Fi and mobile data are both allowed, but not while roaming.
				req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				req.setAllowedOverRoaming(false);
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				// The MIME type comes from the URL's extension; an unknown extension yields null.
				String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
						.getFileExtensionFromUrl(mFileUrl));
				req.setMimeType(mimeString);
				req.setShowRunningNotification(true);
				req.setVisibleInDownloadsUi(true);
				// The path is relative to the public Downloads directory, for example DIR_DOWNLOAD
				// + "/" + "<crc>.apk".
				req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mSdcardBaseDir + "/" + mFileName);
				req.setTitle("正在下载：" + mFileName);
				findlId = mDownloadManager.enqueue(req);
			} else {
				findlId = id;
			}

			// Throwing jumps to the outer catch, which calls onFail and returns 0.
			if (findlId == 0)
				throw new Exception("download id == 0L || receiver == null");

			final long finalid = findlId;
			// 循环监听下载状态
			new Thread() {
				public void run() {
					long downloadId = finalid;
					// 置当前的进度为一个无效的值
					int currentProgress = -1;
					// 等待下载；
					int total = 0;

					int status = 0;
					// With progress -1 and total 0 the first test passes. Terminal statuses break
					// inside the body, so the loop ends only through a break: success, failure, a
					// missing row or an exception.
					while (currentProgress <= total
							|| status != DownloadManager.STATUS_FAILED && status != DownloadManager.STATUS_SUCCESSFUL) {
						try {
							DownloadManager.Query query = new DownloadManager.Query();
							// 设置查询参数为当前的下载
							query.setFilterById(downloadId);
							Cursor cursor = mDownloadManager.query(query);

							// 下载一直走到了最后，不停的监听
							if (cursor.moveToFirst()) {
								// 获取总大小
								total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
								// 获取当前进度
								currentProgress = cursor
										.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
								// 获取状态
								status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
								// Only the running status reports progress; pending and paused
								// statuses just wait another interval. Total is -1 while the size
								// is unknown; for example, 500000 of 2000000 bytes gives
								// onProgress(2000000, 500000).
								if (status == DownloadManager.STATUS_RUNNING) {

									// 回调进度
									mDownloadObsv.onProgress(total, currentProgress);

								} else {

									if (status == DownloadManager.STATUS_SUCCESSFUL) {
										// The reported Uri is the file Uri of the public Downloads
										// directory with this relative path appended.
										String fileUri = mSdcardBaseDir + "/" + mFileName;
										// 这个是app的保存路径
										File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
										// These checks throw into the inner catch, which reports
										// onFail instead of success.
										if (null == root) {
											throw new IllegalStateException("Failed to get external storage public directory");
										}

										if (root.exists()) {
											if (!root.isDirectory()) {
												throw new IllegalStateException(root.getAbsolutePath()
														+ " already exists and is not a directory");
											}
										} else {
											if (!root.mkdirs()) {
												throw new IllegalStateException("Unable to create directory: "
														+ root.getAbsolutePath());
											}
										}

										// 回调下载成功
										mDownloadObsv.onSuccess(Uri.withAppendedPath(Uri.fromFile(root), fileUri));
										cursor.close();
										break;

									} else if (status == DownloadManager.STATUS_FAILED) {
										// 回调失败
										mDownloadObsv.onFail();
										cursor.close();
										break;
									}
								}
							} else {
								// 下载已被移除，回调失败后退出
								cursor.close();
								mDownloadObsv.onFail();
								break;
							}
							// 监听时间间隔
							cursor.close();
							// Each pass closes its cursor before sleeping, so no cursor stays open
							// between queries.
							Thread.sleep(SystemDownloader.DOWNLOADING_LISTEN_TIME_INTERVAL);
						} catch (Exception e) {
							// Covers query, cursor and directory errors; the observer gets onFail
							// once and polling stops.
							e.printStackTrace();
							LogTool.e(TAG, "" + e);
							// 回调失败, 不再监听
							mDownloadObsv.onFail();
							break;
						}
					}
				}
			}.start();
			// Logged as soon as the thread starts; the method returns the id without waiting for
			// the download.
			LogTool.e(TAG, "开始下载：" + mFileUrl);
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.e(TAG, "下载失败：" + e);
			mDownloadObsv.onFail();
		}

		return findlId;
	}

	/**
	 * 通过id查询下载是否仍在进行中
	 */
	public static boolean isDownloadingById(Context context, long id) {
		// Id 0 means no download is stored, so no query is made.
		if (id == 0) {
			return false;
		}

		boolean isDownloading = false;

		// Pending, running and paused statuses all count as still downloading.
		DownloadManager dm= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(id);
		Cursor cur = null;
		try {
			cur = dm.query(query);
			if (cur.moveToFirst()) {
				int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = cur.getInt(columnIndex);
				// 如果当前的status为失败或者成功，则表示当前下载已被完成，返回false
				if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
					isDownloading = true;
				}
			}
			cur.close();
		} catch (Exception e) {
			LogTool.e("SystemDownloader", "" + e);
			// 查询失败时按仍在下载处理，以免重复下载
			isDownloading = true;
			if (cur != null) {
				cur.close();
			}
		}
		return isDownloading;
	}
}
