/*
 * Asks the server for update info through RetrofitClient and compares the first entry's version
 * with the installed versionName. When the server version is newer, it shows a dialog that
 * touching outside does not dismiss. The dialog's download button starts AppUpdater on the given
 * URL and moves the dialog's progress bar as bytes arrive. Control runs from versionCheck to
 * toUpdateApk, which calls getVersionName for the installed version.
 */
package com.velbera.qngj.mode.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;

import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.velbera.qngj.mode.net.BaseRetrofitCallback;
import com.velbera.qngj.mode.net.RetrofitClient;
import com.velbera.qngj.mode.net.bean.VersionCheckBean;
import com.velbera.qngj.ui.dialog.UpdateDialog;

import java.io.File;

import retrofit2.Call;

public class UpdateTask {
    /**
     * 版本下载检验
     *
     * @param context
     */
    public static void versionCheck(Context context) {
        RetrofitClient.client().getUpdateInfo()
                .enqueue(new BaseRetrofitCallback<VersionCheckBean>() {
                    @Override
                    public void onSuccess(Call<VersionCheckBean> call, VersionCheckBean response) {
                        // Only the first data entry is used; a null or empty list ends the check
                        // with no dialog.
                        if (response.getData()!=null&&response.getData().size()>0){
                            VersionCheckBean.DataBean dataBean = response.getData().get(0);
                            toUpdateApk(context, dataBean.getVersion(), dataBean.getUrl(), dataBean.getContent());
                        }
                    }
                });
    }

    /**
     * Versions are compared part by part as numbers, a missing part counting as 0, so "1.3.0" is
     * newer than "1.2.10". A part that is not a number, or an empty current version, makes
     * parseInt throw NumberFormatException.
     */
    private static void toUpdateApk(Context context, String compareVersion, final String apkUrl, String content) {
        // compareVersion must be non-null, as split is called on it; the dot is escaped because
        // split takes a regular expression.
        String[] compareCode = compareVersion.split("\\.");
        String[] currentVersion = getVersionName(context).split("\\.");
        Logger.e(compareVersion + "____" + getVersionName(context));
        int newer = 0;
        // Stops at the first part that differs, so "2.0" against "1.9.9" is decided on the first
        // part. Equal versions such as "1.2" and "1.2.0" leave newer at 0, and no dialog opens.
        for (int i = 0; newer == 0 && i < Math.max(compareCode.length, currentVersion.length); i++) {
            newer = Integer.compare(i < compareCode.length ? Integer.parseInt(compareCode[i]) : 0,
                    i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0);
        }
        if (newer > 0) {
            // dismissOnTouchOutside(false) keeps the dialog up until the user acts on one of its
            // controls.
            new XPopup.Builder(context).dismissOnTouchOutside(false)
                    .asCustom(new UpdateDialog(context, content, compareVersion, new UpdateDialog.DownloadCallback() {
                        @Override
                        public void download(final ProgressBar progressBar) {
                            // A new updater is made on each button press, downloading from the URL
                            // the server returned.
                            AppUpdater updater = new AppUpdater(context, apkUrl);
                            updater.setUpdateCallback(new UpdateCallback() {
                                @Override
                                public void onStart(String url) {
                                }

                                @Override
                                public void onProgress(long progress, long total, boolean isChange) {
                                    // For example, 512 of 1024 sets 50. An unknown total (0 or
                                    // less) leaves the bar as it is.
                                    if (progressBar != null && total > 0) {
                                        progressBar.setProgress((int) (progress * 100 / total));
                                    }
                                }

                                @Override
                                public void onFinish(File file) {
                                }

                                @Override
                                public void onDownloading(boolean isDownloading) {
                                }

                                @Override
                                public void onError(Exception e) {
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            updater.start();
                        }
                    })).show();
        }
    }

    /**
     * Returns the versionName, and "" if the lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flags 0 request no extra package details; only versionName is read from the result.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
