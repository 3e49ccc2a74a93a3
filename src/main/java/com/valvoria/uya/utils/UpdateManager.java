/*
 * Checks a server for the latest app version, caches the reply in SPUtils preferences, compares it
 * with the installed versionName and offers an update dialog. The dialog is either forced or
 * optional. On confirmation, a background thread downloads the APK while mHandler updates the
 * progress dialog. mHandler then checks the APK's signatures and opens the system installer.
 * checkUpdate runs in two passes: the first sends the request, and the reply callback sets
 * serviceVersionGot and calls checkUpdate again to compare. Completed checks and failed requests
 * also send a usage ping through updateUserMsg.
 */
package com.valvoria.uya.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lyg.asynchttp.AsyncHttpResponseHandler;
import com.valvoria.uya.R;
import com.valvoria.uya.activity.MainActivity;
import com.valvoria.uya.adapter.UpdateInfoAdapter;
import com.valvoria.uya.domain.CommonRequestBean;
import com.valvoria.uya.domain.CommonResponseBean;
import com.valvoria.uya.domain.Version;
import com.valvoria.uya.net.FormRequest;
import com.valvoria.uya.net.JsonRequest;
import com.valvoria.uya.net.handler.NetHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class UpdateManager {
	/**
	 * Message codes for mHandler: DOWNLOAD refreshes the progress bar, and DOWNLOAD_FINISH closes
	 * the download dialog and starts installApk.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private String mSavePath;
	/**
	 * Percentage written by the download thread and read by mHandler when it handles DOWNLOAD.
	 */
	private int progress;
	/**
	 * Set by the download dialog's Cancel button; the download loop checks it after each chunk is
	 * written.
	 */
	private boolean cancelUpdate = false;

	private Context mContext;
	/**
	 * "1" selects the non-cancelable dialog in checkUpdate; isUpdate reloads it from the
	 * "android_force" preference.
	 */
	private String force = "0";
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private String newVersionNum;
	private String newVersionPath;
	private ImageButton dialog_close;
	private ActivityStackUtil activityStackUtil;
	// 服务器的版本号是否已返回
	private boolean serviceVersionGot = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this manager, so
	 * progress and install work posted from the download thread runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
		activityStackUtil = ActivityStackUtil.getInstance();
	}

	public void checkUpdate() {
		// 服务器的版本号异步返回：先请求，返回后（getServiceVersionCode）再比较
		if (!serviceVersionGot) {
			getServiceVersionCode();
			return;
		}
		// Cleared before comparing, so the next checkUpdate call fetches a fresh version from the
		// server.
		serviceVersionGot = false;
		if (isUpdate()) {
			if (force.equals("1")) {
				showNoticeDialog();
			} else {
				showTipDialog();
			}
		} else {
			// The "no update" toast is shown only when the top activity is not MainActivity.
			Activity current = ActivityStackUtil.getInstance().currentActivity();
			if (!(current instanceof MainActivity)) {
				Toast.makeText(mContext, UIUtils.getString(R.string.soft_update_no), Toast.LENGTH_LONG).show();
			}
		}
		updateUserMsg();
	}

	/**
	 * Builds a GET URL carrying the stored user id, installed versionName, OS version, current
	 * time and encoded device model; the response is passed to the default handlers and not used.
	 */
	public void updateUserMsg() {
		StringBuffer url = new StringBuffer();
		url.append("http://log.example/x.png");
		// The user id falls back to 0 when none is stored.
		Integer uid = (Integer) SPUtils.get(mContext, "userId", 0);
		url.append("?uid=" + uid);
		url.append("&version=" + getVersionCode(mContext));
		url.append("&system=" + DeviceUtils.getOSVersion());
		url.append("&time=" + System.currentTimeMillis());
		url.append("&type="+URLEncoder.encode(DeviceUtils.getDeviceModel()));
		FormRequest.get(mContext, url.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});

	}

	private boolean isUpdate() {
		String v = getVersionCode(mContext);
		String[] oldParts = v.trim().split("\\.");
		// With no cached server version the default "0.0.0" compares as not newer, so no dialog is
		// shown.
		newVersionNum = (String) SPUtils.get(mContext, "vesrionNum", "0.0.0");
		force = (String) SPUtils.get(mContext, "android_force", "0");
		if (newVersionNum != null) {
			String[] newParts = newVersionNum.trim().split("\\.");
			int oldCode = 0;
			int newCode = 0;
			int oldLength = oldParts.length;
			int newLength = newParts.length;
			// Versions are compared part by part as numbers: "2.0" is newer than "1.9.9", and
			// "1.3" than "1.2.3". A missing or non-numeric part counts as 0; equal versions give
			// no update.
			for (int i = 0; i < oldLength || i < newLength; i++) {
				// The \d{1,9} check keeps parseInt within int range; a part such as "10a" counts
				// as 0.
				oldCode = i < oldLength && oldParts[i].matches("\\d{1,9}") ? Integer.parseInt(oldParts[i]) : 0;
				newCode = i < newLength && newParts[i].matches("\\d{1,9}") ? Integer.parseInt(newParts[i]) : 0;
				if (newCode != oldCode) {
					return newCode > oldCode;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the versionName of com.valvoria.uya, or null when the package is not found.
	 */
	private String getVersionCode(Context context) {
		String mversion = null;
		try {
			PackageManager mpackmanager = context.getPackageManager();
			PackageInfo mpackInfo = mpackmanager.getPackageInfo("com.valvoria.uya", 0);
			mversion = mpackInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mversion;
	}

	/**
	 * Posts the version request. On errmsg "OK" it stores version, URL, info text and force flag
	 * in preferences and then re-enters checkUpdate for the comparison pass. Any other errmsg ends
	 * the check with no dialog or ping, and a network failure sends only the ping.
	 */
	private void getServiceVersionCode() {
		Version u = new Version();
		String m = "get android latest version by doctor";
		CommonRequestBean<Version> crb = new CommonRequestBean<Version>(m);
		crb.setP(u);
		Type type = new TypeToken<CommonResponseBean<Version>>() {
		}.getType();
		JsonRequest.post(crb, new NetHandler<Version>(type) {

			@Override
			public void doOnSuccess(CommonResponseBean<Version> result) {
				super.doOnSuccess(result);
				String errmsg = result.getErrmsg();
				if ("OK".equals(errmsg)) {
					SPUtils.put(mContext, "vesrionNum", result.getResult().getVersion());
					SPUtils.put(mContext, "vesrionURL", result.getResult().getUrl());
					SPUtils.put(mContext, "android_info", result.getResult().getAndroid_info());
					SPUtils.put(mContext, "android_force", result.getResult().getAndroid_force());
					if(result.getResult().getAndroid_force().equals("1")){
						force = "0";
					}
					// Must be set before the recursive call, or checkUpdate would send the request
					// again instead of comparing.
					serviceVersionGot = true;
					checkUpdate();
				}
			}

			@Override
			public void doOnFailure(Throwable error, String content) {
				super.doOnFailure(error, content);
				updateUserMsg();
			}

		});
	}

	/**
	 * Forced-update dialog: setCancelable(false) blocks the back button, so its only way out is
	 * the button that starts the download.
	 */
	private void showNoticeDialog() {
		// 构建对话框
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.update_info, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final Dialog noticeDialog = builder.create();
		noticeDialog.show();
		noticeDialog.getWindow().setContentView(layout);
		noticeDialog.setCancelable(false);
		TextView updatTextString = (TextView) layout.findViewById(R.id.dialog_ok);
		ListView udateListView = (ListView) layout.findViewById(R.id.dialog_text);
		// The stored info text is split on newlines, one list row per line; an empty string gives
		// a single empty row.
		String[] uStrings = ((String) SPUtils.get(mContext, "android_info", "")).split("\\n");
		List<String> uList = new ArrayList<String>();
		List<String> uStringss = Arrays.asList(uStrings);
		UpdateInfoAdapter ua = new UpdateInfoAdapter(mContext, uStringss, R.layout.update_info_item);
		udateListView.setAdapter(ua);
		updatTextString.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();

				showDownloadDialog();

			}
		});
	}
	
	/**
	 * Optional-update dialog: the close icon just dismisses it, and it stays cancelable by the
	 * back button.
	 */
	private void showTipDialog() {
		// 构建对话框
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.update_info_tip, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final Dialog noticeDialog = builder.create();
		noticeDialog.show();
		noticeDialog.getWindow().setContentView(layout);
		TextView updatTextString = (TextView) layout.findViewById(R.id.dialog_ok);
		ImageView closeDialogImageView = (ImageView) layout.findViewById(R.id.dialog_close);
		ListView udateListView = (ListView) layout.findViewById(R.id.dialog_text);
		String[] uStrings = ((String) SPUtils.get(mContext, "android_info", "")).split("\\n");
		List<String> uList = new ArrayList<String>();
		List<String> uStringss = Arrays.asList(uStrings);
		UpdateInfoAdapter ua = new UpdateInfoAdapter(mContext, uStringss, R.layout.update_info_item);
		udateListView.setAdapter(ua);
		updatTextString.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				showDownloadDialog();
			}
		});
		closeDialogImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				
			}
		});
	}

	/**
	 * Shows the progress dialog and starts the download. Cancel dismisses it and sets
	 * cancelUpdate, so the thread stops without sending DOWNLOAD_FINISH and no install follows.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The thread starts after mProgress and mDownloadDialog are assigned, so mHandler messages
		// find both set.
		downloadApk();
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * Runs only when external storage is mounted. It writes to download/app_update under that
	 * storage and overwrites any earlier file.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";
					URL url = new URL((String) SPUtils.get(mContext, "vesrionURL", ""));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "app_update");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						// Example: with a content length of 2048 and 512 bytes read so far,
						// progress is (512/2048)*100 = 25.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at end of stream, which sends DOWNLOAD_FINISH and ends
						// the loop before any write.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on mHandler's thread after DOWNLOAD_FINISH and reuses mSavePath set by the download
	 * thread.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, "app_update");
		if (!apkfile.exists()) {
			return;
		}
		// The file is handed to the installer only if it parses, has signatures, has package name
		// com.valvoria.uya and carries the same signatures as the installed app. Otherwise it is
		// deleted.
		if (!isSignedLikeInstalled(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type opens the system installer for the
		// downloaded file.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Reads the archive's signatures with GET_SIGNATURES and compares them with the installed
	 * package's. Arrays.equals requires the same count and order, comparing each Signature with
	 * equals.
	 */
	private boolean isSignedLikeInstalled(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !"com.valvoria.uya".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo("com.valvoria.uya", PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * newVersionNum is also overwritten by isUpdate with the cached server version; newVersionPath
	 * is changed only through its setter.
	 */
	public String getNewVersionNum() {
		return newVersionNum;
	}

	public void setNewVersionNum(String newVersioNum) {
		this.newVersionNum = newVersioNum;
	}

	public String getNewVersionPath() {
		return newVersionPath;
	}

	public void setNewVersionPath(String newVersionPath) {
		this.newVersionPath = newVersionPath;
	}

}
