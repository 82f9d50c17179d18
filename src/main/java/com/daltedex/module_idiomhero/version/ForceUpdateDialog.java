/*
 * A dialog that cannot be cancelled and allows only two actions. Close finishes the task's
 * activities and exits the process. Submit downloads the package from the URL given to newInstance
 * and opens the system installer. The URL travels in fragment arguments so it survives recreation.
 * Submit first requests storage write permission, then either starts a DownloadManager download or
 * installs a file already on disk. The download listener shows progress on the submit button and
 * triggers installation when done.
 */
package com.daltedex.module_idiomhero.version;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.view.AdContainer;
import com.daltedex.module_idiomhero.crosswords.utils.StringUtils;
import com.daltedex.module_idiomhero.crosswords.view.StrokeGradientColorFontTextView;
import com.daltedex.module_idiomhero.utils.NetworkUtil;
import com.daltedex.module_idiomhero.version.download.DownloadListener;
import com.daltedex.module_idiomhero.version.download.DownloadManager;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ForceUpdateDialog extends EmbedAdDialogFragment {

    private StrokeGradientColorFontTextView mSubmitTv;
    private static final String KEY_DOWN_URL = "down_url";

    private String mDownUrl;
    /**
     * Set in startDownload and read later by mListener.onFinished, so it names the file of the
     * latest download started here.
     */
    private String mDownFileName;

    /**
     * Use this factory rather than the constructor, so the URL is placed in the arguments that
     * onViewCreated reads.
     */
    public static ForceUpdateDialog newInstance(String downUrl) {
        ForceUpdateDialog dialog = new ForceUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DOWN_URL, downUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_force_update;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If there are no arguments, mDownUrl stays null and the submit button does nothing.
            mDownUrl = arguments.getString(KEY_DOWN_URL);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finishAffinity();
            }
            System.exit(0);
        });
        mSubmitTv = view.findViewById(R.id.tv_submit);
        mSubmitTv.setOnClickListener(v -> {
            // Clicks are ignored when there is no URL.
            if (StringUtils.isEmptyOrNullStr(mDownUrl)) {
                return;
            }
            startDownload(mDownUrl);
        });

    }

    @Override
    protected void initAdContainer(View root) {
        mAdContainer = root.findViewById(R.id.ad_view_container);
    }

    @Override
    protected int getEmbedAdTu() {
        return AdConstants.TU_FORCE_UPDATE;
    }

    @Override
    protected int getAdHolderResId() {
        return R.layout.ad_bbase_holder_force_update_dialog;
    }


    private void startDownload(final String downUrl) {
        // An invalid URL is dropped silently, with no message to the user.
        if (!StringUtils.isValidUrl(downUrl)) {
            return;
        }
        mDownFileName = getFileNameFromUrl(downUrl);
        final String filename = mDownFileName;
        PermissionUtil.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
            @Override
            public void onPermissionGranted(String permission) {
                // The directory string and file name are joined by plain concatenation, so the
                // default directory is expected to end with a separator.
                File file = new File(DownloadManager.getInstance().getDefaultDirectory() + filename);
                // There are three cases. If the file is not downloading and not on disk, a new
                // download starts, but only when online. If the file exists, installation starts.
                // If it is still downloading and not yet on disk, nothing happens and the listener
                // keeps reporting progress.
                if (!DownloadManager.getInstance().isDownloading(downUrl) && !file.exists()) {
                    if (!NetworkUtil.isConnected(getContext())) {
                        // When offline, a toast is shown and no download is queued.
                        ToastUtil.showMessage(getContext(), "网络异常，请稍候重试");
                        return;
                    }
                    DownloadManager.getInstance().add(
                            downUrl,
                            DownloadManager.getInstance().getDefaultDirectory(),
                            filename,
                            mListener,
                            true
                    );
                } else {
                    if (file.exists()) {
                        gotoInstall(filename);
                    }
                }
            }

            @Override
            public void onPermissionDenied(String permission) {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "请打开sd卡权限");
            }

            @Override
            public void onRequestComplete(List<String> granted, List<String> denied) {

            }
        });
    }

    /**
     * A single listener serves every download started from this dialog; it updates mSubmitTv and
     * installs whatever mDownFileName names when the download finishes.
     */
    private final DownloadListener mListener = new DownloadListener() {
        @Override
        public void onProgress(float progress, long speedPerSecond) {
            // Replaces the button text on every progress callback, using StringUtils.getPercentage
            // to format the value.
            mSubmitTv.setText(String.format(Locale.CHINESE, "下载中 %s", StringUtils.getPercentage(progress)));
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinished() {
            gotoInstall(mDownFileName);
        }
    };

    private void gotoInstall(String filename) {
        File file = new File(DownloadManager.getInstance().getDefaultDirectory() + filename);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseUtil.getAppContext(), BaseUtil.getAppContext().getPackageName() + ".fileprovider", file);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivityForResult(intent, 0x29a);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = null;
            // The authority "<package>.fileprovider" must match a FileProvider declared in the app
            // manifest, or getUriForFile throws.
            apkUri = FileProvider.getUriForFile(BaseUtil.getAppContext(), BaseUtil.getAppContext().getPackageName() + ".fileprovider", file);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivityForResult(install, 0x29a);
        }


    }


    private String getFileNameFromUrl(String url) {
        int index = url.lastIndexOf('/') + 1;
        index = index < 0 ? 0 : index;
        return url.substring(index);
    }
}
