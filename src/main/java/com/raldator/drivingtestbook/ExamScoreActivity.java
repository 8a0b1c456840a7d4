/*
 * Shows the result screen after a mock exam. It reads the score and wrong count from preferences,
 * marks pass at 90 or more, and fills two recommendation slots from a score-dependent order of
 * type codes. updateResultView either shows the ad view or reveals the result, and only the second
 * path calls recordScore to write an ExamBean to Realm. A passing score turns the continue button
 * into sharing: after a storage-permission check, ResultDialogs renders a bitmap that goes either
 * to the album or to a file for a share chooser. Tapping a recommendation runs onTypeSelected,
 * which unlocks the type through a dialog or a delayed reward ad before navigateToType opens it
 * and this activity finishes.
 */
package com.raldator.drivingtestbook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.ExamBean;
import com.raldator.drivingtestbook.view.exam.ExamResultTopVIew;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;

import app.dialog.AppUtils;
import app.dialog.ArrayShuffler;
import app.dialog.SimpleCallback;
import app.dialog.UpdateDialogs;
import app.dialog2.LearnDialogManager;
import app.dialog2.RecommendDialog;
import app.dialog2.ResultDialogs;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class ExamScoreActivity extends BaseActivity {

    @BindView(R.id.tv_restart)
    public TextView tv_restart;
    @BindView(R.id.tv_error)
    public TextView tv_error;
    @BindView(R.id.examResultView)
    public ExamResultTopVIew examResultView;
    @BindView(R.id.rl_continue)
    public RelativeLayout rl_continue;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    public int score;
    public int wrongCount;
    public boolean passed;
    /**
     * Despite its name, this is set in initViews only when the user is neither ad-free nor
     * App.adPending. In updateResultView it picks the ad view (true) or the revealed result plus
     * score recording (false).
     */
    public boolean hasWrong = false;
    public Realm examDao;
    /**
     * Read once when the activity is constructed; together with kmType it prefixes recordKey and
     * the unlock keys written in onTypeSelected.
     */
    public String driveType = PreferenceUtil.getString("driveType", "");
    public String kmType = PreferenceUtil.getString("practiceKmType", "");
    public String currentType = "";
    /**
     * Built in onTypeSelected as driveType_kmType_type; with driveType "xc", kmType "km1" and type
     * "13" it is "xc_km1_13". On unlock it is stored with the current time, and RewardAdCallback
     * reads it.
     */
    public String recordKey = "";
    /**
     * Empty until prepareShareImage first writes the share file; afterwards later shares reuse the
     * same file instead of writing it again.
     */
    public String shareImageName = "";
    @BindView(R.id.iv_push_one)
    public ImageView iv_push_one;
    @BindView(R.id.iv_push_two)
    public ImageView iv_push_two;
    @BindView(R.id.iv_push_cw)
    public ConstraintLayout iv_push_cw;
    /**
     * Selects the three-day flow over the plain mock exam, both for the reported events in
     * initViews and for how recordScore titles and stores the result.
     */
    public boolean isThreeDay = false;

    /**
     * Type codes for the two recommendation slots; an empty string hides that slot's image in
     * initViews.
     */
    public String pushTypeOne = "";
    public String pushTypeTwo = "";

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        // Realm instance that saveExamRecord writes into; it is opened before any record can be
        // saved.
        examDao = Realm.getDefaultInstance();
        if (!AppUtils.isAdFreeUser() && !App.adPending) {
            hasWrong = true;
        }
        score = PreferenceUtil.getInt("examScore", 0);
        isThreeDay = PreferenceUtil.getBoolean("isThreeDay", false);
        wrongCount = PreferenceUtil.getInt("examError", 0);
        // Same 90-point threshold as passed below; this label and the score bucket go into the
        // reported event.
        String nowExam = (score >= 90 ? "success" : "fail");
        String scoreRange = getScoreRange(this.score);
        String bKey = PreferenceUtil.getString("driveType", "") + "_" + PreferenceUtil.getString("practiceKmType", "") + "_mnks";
        if (!isThreeDay) {
            AppUtils.reportEvent(this, "058-2.7.0-function46", nowExam, scoreRange);
            AppUtils.reportEvent(this, "098-3.1.0-function85", "type", "模拟考试");
            AppUtils.reportEvent(this, "104-3.1.0-function90", "type", "模拟考试");
        } else {
            AppUtils.reportEvent(this, "078-2.13.0-function66", nowExam, scoreRange);
            String key = PreferenceUtil.getString("driveType", "") + "_" + PreferenceUtil.getString("practiceKmType", "") + "_" + PreferenceUtil.getString("jPushKey", "") + "zz";
            AppUtils.reportEvent(this, "098-3.1.0-function85", "type", "三天保过");
            AppUtils.reportEvent(this, "104-3.1.0-function90", "type", "三天保过");
        }
        // With no wrong answers there is nothing to review, so the wrong-question entry is hidden.
        if (wrongCount == 0) {
            iv_push_cw.setVisibility(View.GONE);
        }
        examResultView.showScore(score >= 90, this.score);
        passed = score >= 90;
        if (passed) {
            tv_restart.setText("分享成绩单");
        }
        // Four orderings of the same six type codes, one per score band; initViews chooses the
        // band and then takes two codes from it.
        String[] orderBelow80 = new String[]{"13", "15", "11", "16", "20", "14"};
        String[] orderAbove95 = new String[]{"16", "20", "13", "11", "15", "14"};
        String[] order90To95 = new String[]{"14", "16", "20", "13", "11", "15"};
        String[] order80To89 = new String[]{"11", "13", "15", "16", "20", "14"};

        // Bands by score: 96 takes orderAbove95, 95 or 92 take order90To95 (the top test is
        // strictly above 95), 85 takes order80To89, and 79 takes orderBelow80.
        String[] typeArray = score > 95 ? orderAbove95 : (score >= 90 ? order90To95 : (score >= 80 ? order80To89 : orderBelow80));
        ArrayShuffler.shuffle(typeArray);
        // finalList is read at indexes 0 and 1, so pickTwoUnlockedItems has to return at least two
        // entries; an entry of "" marks an empty slot.
        String[] finalList = AppUtils.pickTwoUnlockedItems(typeArray);
        pushTypeOne = finalList[0];
        pushTypeTwo = finalList[1];

        if (pushTypeOne.equals("")) {
            iv_push_one.setVisibility(View.GONE);
        } else {
            iv_push_one.setImageResource(getResultIcon(pushTypeOne));
        }
        if (pushTypeTwo.equals("")) {
            iv_push_two.setVisibility(View.GONE);
        } else {
            iv_push_two.setImageResource(getResultIcon(pushTypeTwo));
        }
        // Runs last, after the icons are set, so the result or ad view reflects the hasWrong value
        // computed above.
        updateResultView(hasWrong);
    }

    /**
     * Uses request code 111, the same code shareScore uses; onRequestPermissionsResult checks for
     * 111 before it resumes capturing the score image.
     */
    private void requestStoragePermission(AnyLayer holder, View v) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
    }

    /**
     * "mnks" waits 200 ms, does nothing if the context activity is finishing, and clears
     * isThreeDay so the next exam runs as a plain mock exam. "17" and "14" open fixed screens; any
     * other code is stored as intoMkId for TopicActivity. postEvent(11) runs in every case; for
     * "mnks" it runs before the delayed start.
     */
    public final void navigateToType(final Context context, String type) {
        switch (type) {
            case "mnks":
                new Handler().postDelayed(() -> {
                    if (((Activity) context).isFinishing()) return;
                    PreferenceUtil.put("isThreeDay", false);
                    startActivity(new Intent(context, ExamTipsActivity.class));
                }, 200);
                break;
            case "17":
                startActivity(new Intent(context, ErrorTopicActivity.class));
                break;
            case "14":
                startActivity(new Intent(context, IconSkillAvtivity.class));
                break;
            default:
                PreferenceUtil.put("intoMkId", type);
                startActivity(new Intent(context, TopicActivity.class));
                break;
        }
        postEvent(11, null);
    }

    /**
     * The share dialog hands the rendered bitmap back: saving goes to saveToAlbum and sharing goes
     * to prepareShareImage.
     */
    public final void captureScoreImage() {
        ResultDialogs.showResultShareDialog(this, score, new ResultDialogs.ShareCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                ExamScoreActivity.this.saveToAlbum(bitmap);
            }

            @Override
            public void onShare(Bitmap bitmap) {
                ExamScoreActivity.this.prepareShareImage(bitmap);
            }
        });
    }


    /**
     * A null bitmap returns before any dialog is shown. Otherwise the progress dialog stays up
     * until the success callback or a failed save dismisses it.
     */
    public final void saveToAlbum(Bitmap bitmap) {
        if (bitmap == null) return;
        ResultDialogs.showIdProductionDialog(this, "正在存入相册");
        try {
            PhotoSaver photoSaver = new PhotoSaver(this);
            photoSaver.saveBitmap(bitmap, new SimpleCallback() {
                @Override
                public void onDismiss() {
                    ExamScoreActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // tv_error being null means the views are no longer bound, so the
                            // success UI is skipped when the activity has gone.
                            if (tv_error == null) return;
                            ResultDialogs.dismissIdDialog();
                            ResultDialogs.imageSaved = true;
                            AppUtils.showToast(ExamScoreActivity.this, "成功保存至相册");
                        }
                    });
                }
            });
        } catch (Exception exception) {
            // Catches only what is thrown while the save is being started; write failures on the
            // worker thread are handled inside PhotoSaver.
            exception.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResultDialogs.dismissIdDialog();
                    AppUtils.showToast(ExamScoreActivity.this, "存入相册失败");
                }
            });
        }
    }

    /**
     * Keep copyToRealm between examDao.beginTransaction() and examDao.commitTransaction(). The defaults "xc" and "km1" differ from the
     * empty defaults used for the fields.
     */
    public final void saveExamRecord(String title) {
        examDao.beginTransaction();
        ExamBean examBean = new ExamBean();
        examBean.setJiazhaoType(PreferenceUtil.getString("driveType", "xc"));
        examBean.setKmType(PreferenceUtil.getString("practiceKmType", "km1"));
        // The score is stored as a string, for example 88 becomes "88".
        examBean.setExamScore("" + score);
        // The timestamp is formatted with the default locale as year, month, day, hour and minute
        // in one string.
        examBean.setExamTime(new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(new Date(System.currentTimeMillis())));
        examBean.setExamType(title);
        examDao.copyToRealm(examBean);
        examDao.commitTransaction();
    }

    /**
     * When both storage permissions are granted, capturing starts at once. Otherwise, if
     * isNotificationEnabled is false, the permissions are requested directly. If the explanation
     * dialog has already been dismissed once, a toast points to the system settings. If not, the
     * dialog is shown first.
     */
    public final void shareScore() {
        Log.e("asfdaf", "分享");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            captureScoreImage();
        } else {
            if (!AppUtils.isNotificationEnabled()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
            } else if (PreferenceUtil.getBoolean("isShowLocationPermission2", false)) {
                ToastUtils.showShort("请到设置-应用-权限管理中开启存储权限");
            } else {
                showStoragePermissionDialog();
            }
        }
    }

    /**
     * Needs the file that prepareShareImage wrote under the sdcard path's shard folder; if it is
     * missing, nothing happens. The FileProvider authority is the package name plus
     * ".fileprovider", which has to match the provider declared for the app.
     */
    public final void shareImage() {
        File file = new File(AppUtils.getSdcardPath() + "/shard/" + shareImageName);
        if (file.exists()) {
            // banAd is set before the chooser takes the user out of the app.
            PreferenceUtil.put("banAd", true);
            Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            share_intent.setType("image/*");
            startActivity(Intent.createChooser(share_intent, "分享到"));
        }
    }

    /**
     * Neither an outside tap nor the back key closes this dialog, so it closes only through Allow
     * or Deny. Both paths run onDismiss, which sets the flag that shareScore checks to avoid
     * showing the dialog again.
     */
    public final void showStoragePermissionDialog() {
        AnyLayer dialog = AnyLayer.with(this);
        dialog.contentView(R.layout.dialog_permission_tip);
        dialog.cancelableOnTouchOutside(false);
        dialog.cancelableOnClickKeyBack(false);
        dialog.backgroundColorInt(ContextCompat.getColor(this, R.color.cl_90000));
        dialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer layer) {
            }

            @Override
            public void onDismiss(AnyLayer layer) {
                PreferenceUtil.put("isShowLocationPermission2", true);
            }
        });
        dialog.bindData(holder -> ((TextView) holder.getView(R.id.tvContent))
                .setText("存储权限：用于保存或者分享您的所获取的勋章图片。如您拒绝授权，您将无法进行下一步操作，但这不影响您继续使用。"));
        dialog.onClickToDismiss(R.id.tvAllow, (holder, view1) -> requestStoragePermission(holder, view1));
        dialog.onClickToDismiss(R.id.tvDeny);
        dialog.show();
    }

    /**
     * Plain mode saves a record titled 模拟考试, stores the score capped at 95 under the examScore
     * practice key (98 becomes 95, 88 stays 88), and keeps the maximum in nowExamScore. The -1
     * default lets a first score of 0 be stored. Three-day mode builds the title from jPushKey and
     * stores the score under the key held in clickKey.
     */
    public final void recordScore() {
        if (!isThreeDay) {
            saveExamRecord("模拟考试");
            if (score > 95) {
                PreferenceUtil.put(AppUtils.buildPracticeKey("examScore"), 95);
            } else {
                PreferenceUtil.put(AppUtils.buildPracticeKey("examScore"), score);
            }
            if (score > PreferenceUtil.getInt(AppUtils.buildPracticeKey("nowExamScore"), -1)) {
                PreferenceUtil.put(AppUtils.buildPracticeKey("nowExamScore"), score);
            }
        } else {
            ExamBean examBean = new ExamBean();
            String key = PreferenceUtil.getString("jPushKey", "");
            String biaoti = "";

            // Each later contains check overrides the earlier ones, so a key containing both
            // "oneDay" and "threeDay" gets 考前冲刺.
            if (key.contains("oneDay")) {
                biaoti = "基础密卷";
            }
            if (key.contains("twoDay")) {
                biaoti = "强化练习";
            }
            if (key.contains("threeDay")) {
                biaoti = "考前冲刺";
            }

            // The last character of jPushKey picks the numeral: a key containing "twoDay" and
            // ending in "3" gives 强化练习三. A last character outside 1 to 6 leaves the title without
            // a numeral.
            String index = key.substring(key.length() - 1, key.length());
            switch (index) {
                case "1":
                    biaoti = biaoti + "一";
                    break;
                case "2":
                    biaoti = biaoti + "二";
                    break;
                case "3":
                    biaoti = biaoti + "三";
                    break;
                case "4":
                    biaoti = biaoti + "四";
                    break;
                case "5":
                    biaoti = biaoti + "五";
                    break;
                case "6":
                    biaoti = biaoti + "六";
                    break;
            }
            saveExamRecord(biaoti);
            PreferenceUtil.put(PreferenceUtil.getString("clickKey", ""), score);
            postEvent(10, null);
        }
    }

    /**
     * Stores the flag before the null check, so a call made after the views are unbound still
     * updates hasWrong. Each call with false runs recordScore and writes another ExamBean record.
     */
    public void updateResultView(boolean hasWrong) {
        this.hasWrong = hasWrong;
        if (rl_continue == null) return;
        if (hasWrong) {
            rl_continue.setVisibility(View.GONE);
            tv_error.setText("本次考试有错题");
            examResultView.showAd();
        } else {
            examResultView.showResult();
            rl_continue.setVisibility(View.VISIBLE);
            tv_error.setText("错误题数：" + wrongCount + "题");
            recordScore();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_score;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skips the work when the views are no longer bound.
        if (tv_error == null) return;
        if (permissions.length != 0) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Continues only if the first result (write permission) is granted and, when two
                // results come back, the second one is also granted; only request code 111 then
                // resumes capturing.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults.length == 2) {
                        if (grantResults[1] != PackageManager.PERMISSION_GRANTED) return;
                    }
                    if (requestCode == 111) {
                        captureScoreImage();
                    }
                }
            }
        }
    }

    /**
     * Left empty, so the system back action does nothing; the screen is left through tv_back, the
     * continue button or navigation to a type.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.rl_continue, R.id.tv_back, R.id.iv_push_cw, R.id.iv_push_one, R.id.iv_push_two})
    public void onViewClicked(View view) {
        // Returns early when isQuickClick reports true, so rapid repeated taps do not trigger
        // navigation twice.
        if (isQuickClick()) return;
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_continue:
                // A passing score shares the result; a failing score reports an event, starts a
                // new ExamActivity and closes this screen.
                if (passed) {
                    shareScore();
                } else {
                    AppUtils.reportEvent(this, "065-2.9.0-function53");
                    startActivity(new Intent(this, ExamActivity.class));
                    finish();
                }
                break;
            // The wrong-question entry always uses code "17", which navigateToType maps to
            // ErrorTopicActivity.
            case R.id.iv_push_cw:
                currentType = "17";
                onTypeSelected(currentType);
                break;
            case R.id.iv_push_one:
                currentType = pushTypeOne;
                onTypeSelected(currentType);
                break;
            case R.id.iv_push_two:
                currentType = pushTypeTwo;
                onTypeSelected(currentType);
                break;
        }
    }

    /**
     * callback.onDismiss runs on the worker thread and only after a successful save. On
     * IOException it is not called; the progress dialog closes and the failure is shown instead.
     */
    public class PhotoSaver {
        /**
         * The context argument is not kept; the save uses the enclosing activity instead.
         */
        public PhotoSaver(Context context) {
        }

        public void saveBitmap(Bitmap bitmap, SimpleCallback callback) throws ParseException {
            // The file name comes from the bitmap's toString, so each bitmap object gets its own
            // name.
            String fileName = bitmap.toString() + ".png";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtils.saveBitmapAndScan(bitmap, fileName, ExamScoreActivity.this);
                        callback.onDismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ResultDialogs.dismissIdDialog();
                                AppUtils.showToast(ExamScoreActivity.this, "存入相册失败");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * The first share writes the PNG on a worker thread, recycles the bitmap, then closes the
     * progress dialog and shares on the UI thread. Later calls reuse shareImageName and share
     * immediately. tv_error is checked on both threads so a finished activity stops the chain.
     */
    public final void prepareShareImage(Bitmap bitmap) {
        if (shareImageName.equals("")) {
            ResultDialogs.showIdProductionDialog(this, "图片生成中");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (tv_error == null) return;
                    shareImageName = "" + bitmap.toString() + ".png";
                    AppUtils.saveBitmapToStorage(bitmap, shareImageName);
                    // Recycled only after writing; after this the caller can no longer draw the
                    // bitmap.
                    bitmap.recycle();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tv_error == null) return;
                            ResultDialogs.dismissIdDialog();
                            shareImage();
                        }
                    });
                }
            }).start();
        } else {
            shareImage();
        }
    }

    /**
     * Codes 18, 19 and 20 report under "zxlxType" and all others under "type". When
     * isNotificationEnabled is true, the learn dialog decides: a non-reward result opens the type
     * directly, and a reward action stamps recordKey with the current time first. A special action
     * opens RecommendDialog, which may unlock a different code under its own key. Otherwise
     * ad-free, adPending or already unlocked types open at once, and any other type waits for a
     * reward ad.
     */
    public final void onTypeSelected(String type) {
        String title = LearnDialogManager.getTypeTitle(type);
        String name = "type";
        AppUtils.reportEvent(this, "105-3.1.0-function91", "type", title);

        if (type.equals("18") || type.equals("19") || type.equals("20")) {
            name = "zxlxType";
        }
        recordKey = driveType + "_" + kmType + "_" + type;
        AppUtils.reportEvent(this, "061-2.9.0-function49", name, LearnDialogManager.getTypeTitle(type));

        if (AppUtils.isNotificationEnabled()) {
            String finalname = name;
            LearnDialogManager.showLearnDialog(type, 2, false, recordKey, this, new LearnDialogManager.DialogResultCallback() {
                @Override
                public void onDialogResult(boolean isReward) {
                    if (!isReward) {
                        navigateToType(ExamScoreActivity.this, type);
                        finish();
                    }
                }

                @Override
                public void onDialogAction(boolean isReward, boolean isSpecial) {
                    if (isReward) {
                        AppUtils.reportEvent(ExamScoreActivity.this, "106-3.1.0-function92", "type", LearnDialogManager.getTypeTitle(type));
                        AppUtils.reportEvent(ExamScoreActivity.this, "062-2.9.0-function50", finalname, LearnDialogManager.getTypeTitle(type));
                        PreferenceUtil.put(recordKey, System.currentTimeMillis());
                        navigateToType(ExamScoreActivity.this, type);
                        finish();
                    } else if (isSpecial) {
                        RecommendDialog.showRecommendDialog(ExamScoreActivity.this, type, new RecommendDialog.RecommendListener() {
                            @Override
                            public void onAdResult(boolean isReward, String result) {
                                if (isReward) {
                                    AppUtils.reportEvent(ExamScoreActivity.this, "047-2.5.0-function33", "name", LearnDialogManager.getTypeTitle(result));
                                    PreferenceUtil.put(driveType + "_" + kmType + "_" + result, System.currentTimeMillis());
                                    navigateToType(ExamScoreActivity.this, result);
                                    finish();
                                }
                            }

                            @Override
                            public void onRecommendResult(boolean isReward, String result) {
                                if (isReward) {
                                    AppUtils.reportEvent(ExamScoreActivity.this, "046-2.5.0-function32", "name", LearnDialogManager.getTypeTitle(result));
                                }
                            }
                        });
                    }
                }
            });
        } else {
            if (AppUtils.isAdFreeUser()
                    || App.adPending
                    || AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(type))) {
                navigateToType(ExamScoreActivity.this, type);
                finish();
                return;
            }
            UpdateDialogs.showAdTips(this, "广告后立即解锁");
            // The 2000 ms delay lets the tip show before the ad; RewardAdTask checks isFinishing
            // in case the screen closed in the meantime.
            new Handler().postDelayed(new RewardAdTask(ExamScoreActivity.this, name, type), 2000);
        }
    }

    /**
     * Codes without a case, such as "20", fall through to the default icon.
     */
    public final int getResultIcon(String type) {
        switch (type) {
            case "15":
                return R.mipmap.ic_exam_result_jx2;
            case "13":
                return R.mipmap.ic_exam_result_bkzd;
            case "11":
                return R.mipmap.ic_exam_result_lnzt;
            case "16":
                return R.mipmap.ic_exam_result_ect;
            case "10":
                return R.mipmap.ic_exam_result_nbzl;
            case "14":
                return R.mipmap.ic_exam_result_tbt;
            default:
                return R.mipmap.ic_exam_result_zyt;
        }
    }

    /**
     * Returns the lower bound of the score's ten-point bucket as a string: 55 gives "51", 85 gives
     * "81", 10 gives "0", and any score of 90 or more gives "90". Negative scores also give "0".
     */
    public final String getScoreRange(int score) {
        if (score >= 90) {
            return "90";
        }
        // 当前分数是否 <= 某个阈值
        if (score <= 10) return "0";
        if (score <= 20) return "11";
        if (score <= 30) return "21";
        if (score <= 40) return "31";
        if (score <= 50) return "41";
        if (score <= 60) return "51";
        if (score <= 70) return "61";
        if (score <= 80) return "71";
        return "81";
    }
}
