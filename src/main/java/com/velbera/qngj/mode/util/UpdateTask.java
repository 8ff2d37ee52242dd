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
import java.text.NumberFormat;

import retrofit2.Call;

public class UpdateTask {
    /**
     * 版本下载检验
     *
     * @param context
     */
    public static void versionCheck(Context context) {
        // Only the first entry of data is considered. Nothing happens when the list is empty or
        // null.
        RetrofitClient.client().getUpdateInfo()
                .enqueue(new BaseRetrofitCallback<VersionCheckBean>() {
                    @Override
                    public void onSuccess(Call<VersionCheckBean> call, VersionCheckBean response) {
                        if (response.getData()!=null&&response.getData().size()>0){
                            VersionCheckBean.DataBean dataBean = response.getData().get(0);
                            toUpdateApk(context, dataBean.getVersion(), dataBean.getUrl(), dataBean.getContent());
                        }
                    }
                });
    }

    /**
     * Versions are compared by removing dots and parsing as int. "1.2.10" becomes 1210 and "1.3.0"
     * becomes 130, so 1.2.10 counts as newer. Any non-digit left, or an empty current version,
     * makes parseInt throw NumberFormatException.
     */
    private static void toUpdateApk(Context context, String compareVersion, final String apkUrl, String content) {
        String compareCode = compareVersion.replace(".", "");
        String currentVersion = getVersionCode(context).replace(".", "");
        Logger.e(Integer.parseInt(compareCode) + "____" + Integer.parseInt(currentVersion));
        if (Integer.parseInt(compareCode) > Integer.parseInt(currentVersion)) {
            // dismissOnTouchOutside(false) keeps the dialog open until it is closed from inside.
            new XPopup.Builder(context).dismissOnTouchOutside(false)
                    .asCustom(new UpdateDialog(context, content, compareVersion, new UpdateDialog.DownloadCallback() {
                        @Override
                        public void download(final ProgressBar progressBar) {
                            AppUpdater updater = new AppUpdater(context, apkUrl);
                            updater.setUpdateCallback(new UpdateCallback() {
                                @Override
                                public void onStart(String url) {
                                }

                                @Override
                                public void onProgress(long progress, long total, boolean isChange) {
                                    if (progressBar != null) {
                                        // For example, 512 of 1024 formats as "50%" and sets 50.
                                        // The fraction-digit limit keeps the string free of
                                        // decimals so parseInt succeeds. total must be above 0.
                                        NumberFormat percentInstance = NumberFormat.getPercentInstance();
                                        percentInstance.setMaximumFractionDigits(0);
                                        String progressValue = percentInstance.format((float) progress / (float) total);
                                        progressBar.setProgress(Integer.parseInt(progressValue.replace("%", "")));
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
     * Returns versionName, not the numeric version code, and "" if the lookup fails.
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
