/*
 * Runs the settings page: it fills in the app name and a version line that stays hidden until a
 * burst of rapid taps on the about block, shows an update badge from App.hasUpdate, and routes the
 * row clicks. The clickLocked flag is shared by all navigation rows except back. It is set on the
 * first accepted click and cleared in onResume or when the update-type callback arrives. The
 * update check flows from the flUpdate click through BFYMethod.getUpdateType, handleUpdateType and
 * startUpdate. A permission result with request code 134 starts the same direct download.
 */
package com.raldator.drivingtestbook.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.CallUsActivity;
import com.raldator.drivingtestbook.MainActivity;
import com.raldator.drivingtestbook.PrecautionsActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum.ShowUpdateType;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;

import app.base.core.AppConstants;
import app.base.core.ui.ExamController;
import app.dialog.AppUtils;
import app.update.ApkInstaller;
import app.tools.common.utils.SubjectProvider;

public class SettingFragment extends ExamController {


    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_vip)
    public ImageView iv_vip;
    @BindView(R.id.ivLogo)
    public ImageView ivLogo;
    @BindView(R.id.tvAppName)
    public TextView tvAppName;
    @BindView(R.id.tvVersion)
    public TextView tvVersion;

    @BindView(R.id.cl_about)
    public ConstraintLayout cl_about;


    @BindView(R.id.ivPageBack)
    public ImageView ivPageBack;

    @BindView(R.id.viewTag)
    public View viewTag;

    /**
     * Time of the previous about-block tap in milliseconds; starting at 0 makes the first gap
     * huge, so the first tap always resets tapCount.
     */
    public long lastTapTime = 0L;
    /**
     * Set by a navigation click so that later clicks are ignored until onResume, or
     * handleUpdateType for the update row, clears it again.
     */
    public boolean clickLocked = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        adaptNotch(iv_screen);

        tvAppName.setText(SubjectProvider.getAppName());
        // Joins the version label, the app's version name and the library's rely version, with a
        // slash before the last one.
        tvVersion.setText(String.format("%s %s / %s", getString(R.string.version), SubjectProvider.getVersionName(), BFYMethod.getRelyVersion(AppConstants.relyKey)));
        // INVISIBLE keeps the line's layout space while hidden; only the tap sequence in the
        // listener below makes it visible.
        tvVersion.setVisibility(View.INVISIBLE);

        // Tapping the about block five times in quick succession reveals the version line
        cl_about.setOnClickListener(v -> {
            if (isSecretTapped(this)) {
                tvVersion.setVisibility(View.VISIBLE);
            }
        });

        updateVipIcon();

        // The fragment's context is its host activity, so the back arrow is hidden whenever
        // MainActivity hosts it.
        if (requireContext() instanceof MainActivity) {
            ivPageBack.setVisibility(View.GONE);
        }

        if (AppUtils.isAdEnabled()) {
            ivLogo.setImageResource(R.mipmap.ic_launcher_round_hw);
        }
    }

    public static boolean isSecretTapped(SettingFragment fragment) {
        return fragment.checkRapidTaps();
    }

    /**
     * Counts gaps under 400 ms between taps; any slower gap resets the count to 0. Trace from
     * rest: tap 1 resets to 0, and taps 2 to 6 raise it to 5, so the sixth quick tap returns true.
     * The count is then zeroed, so the next burst needs the full sequence again. Math.abs keeps a
     * backwards clock step from reading as a quick tap.
     */
    public final boolean checkRapidTaps() {
        long now = System.currentTimeMillis();
        long elapsed = Math.abs(now - lastTapTime);
        if (elapsed < 400L) {
            tapCount++;
        } else {
            tapCount = 0;
        }
        lastTapTime = now;
        if (tapCount >= 5) {
            tapCount = 0;
            return true;
        }
        return false;
    }

    public int tapCount = 0;

    /**
     * The badge mirrors App.hasUpdate each time this is called; INVISIBLE rather than GONE keeps
     * the surrounding layout fixed.
     */
    public final void updateVipIcon() {
        if (App.hasUpdate) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both must be granted before startUpdate downloads the package itself; otherwise the
     * library's update path is used.
     */
    public String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Unlocks first so that the update row works again even when the views are gone. The tvVersion
     * check stops the call when the bound views have already been cleared.
     */
    private void handleUpdateType(ShowUpdateType showUpdateType) {
        clickLocked = false;
        if (tvVersion == null) return;
        if (showUpdateType != ShowUpdateType.ShowUpdateTypeNone) {
            startUpdate();
        } else {
            ToastUtils.showShort(R.string.toast_latest_version);
        }
    }

    public final void startUpdate() {
        App.peekInstance().skipNextAd = true;
        // There are three routes: an empty configured URL or missing storage permissions hand over
        // to BFYMethod.updateApk, and only a URL plus both permissions downloads directly.
        if (BFYConfig.getUpdateApk().isEmpty()) {
            BFYMethod.updateApk(requireContext());
        } else {
            if (!AppUtils.hasAllPermissions(requireContext(), storagePermissions)) {
                BFYMethod.updateApk(requireContext());
            } else {
                ToastUtils.showShort("正在下载...");
                AppUtils.reportEvent(requireContext(), "072-2.13.0-function60", "type", "setting");
                ApkInstaller.downloadApk(requireContext(), BFYConfig.getUpdateApk(), new ApkInstaller.DownloadListener() {
                    @Override
                    public void success() {
                        // requireContext throws once the fragment is detached, so the success
                        // event is only reported while it is still added.
                        if (!isAdded()) {
                            return;
                        }
                        AppUtils.reportEvent(requireContext(), "073-2.13.0-function61", "type", "setting");
                    }
                });
            }
        }
    }


    @OnClick({R.id.ivPageBack, R.id.flUpdate, R.id.flCallUs, R.id.flTermsOfUse, R.id.flPrecautions, R.id.flPrivacyPolicy})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.ivPageBack:
                requireActivity().finish();
                break;
            case R.id.flTermsOfUse:
                if (clickLocked) return;
                clickLocked = true;
                BFYMethod.openUrl((BaseActivity) requireContext(), UrlType.UrlTypeUserAgreement);
                break;
            case R.id.flPrivacyPolicy:
                // Stores the current config value before the lock check, so even an ignored tap
                // counts as seeing the policy and hides viewTag on the next onResume.
                PreferenceUtil.put("PrivacyPolicy", BFYConfig.getOtherParamsForKey("PrivacyPolicy", ""));
                if (clickLocked) return;
                clickLocked = true;
                BFYMethod.openUrl((BaseActivity) requireContext(), UrlType.UrlTypePrivacy);
                break;
            case R.id.flUpdate:
                if (clickLocked) return;
                clickLocked = true;
                // The lock stays set until the async callback reaches handleUpdateType.
                BFYMethod.getUpdateType(false, true, showUpdateType -> handleUpdateType(showUpdateType));
                break;
            case R.id.flCallUs:
                if (clickLocked) return;
                clickLocked = true;
                startActivity(new Intent(requireContext(), CallUsActivity.class));
                break;
            case R.id.flPrecautions:
                if (clickLocked) return;
                clickLocked = true;
                startActivity(new Intent(requireContext(), PrecautionsActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null bound view means the views were cleared, so nothing is done after teardown.
        if (iv_vip == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (permissions.length == 0) {
            return;
        }
        // Goes on only when the first result is a granted write permission and, if two results
        // came back, the second is granted too.
        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (grantResults.length == 2 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Only request code 134 starts the download; other granted requests end here without
            // action.
            if (requestCode == 134) {
                ToastUtils.showShort("正在下载...");
                AppUtils.reportEvent(requireContext(), "072-2.13.0-function60", "type", "setting");
                ApkInstaller.downloadApk(requireContext(), BFYConfig.getUpdateApk(), new ApkInstaller.DownloadListener() {
                    @Override
                    public void success() {
                        if (!isAdded()) {
                            return;
                        }
                        AppUtils.reportEvent(requireContext(), "073-2.13.0-function61", "type", "setting");
                    }
                });
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page re-enables every locked row.
        clickLocked = false;
        // The marker shows while the stored policy value differs from the configured one. For
        // example, a new configured value shows it until the privacy row is tapped, which stores
        // that value.
        viewTag.setVisibility(BFYConfig.getOtherParamsForKey("PrivacyPolicy", "").equals(PreferenceUtil.getString("PrivacyPolicy", "")) ? View.GONE : View.VISIBLE);

    }
}
