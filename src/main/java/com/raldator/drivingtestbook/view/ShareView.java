package com.raldator.drivingtestbook.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.raldator.drivingtestbook.R;

/**
 * Home entry that shares the app with friends through the system share sheet.
 */
public class ShareView extends AppCompatTextView {

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("分享给好友一起练题");
        setTextColor(ContextCompat.getColor(context, R.color.view_primary));
        setOnClickListener(v -> share());
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.app_name) + "：驾考理论题库，练题模拟考试都能用");
        getContext().startActivity(Intent.createChooser(intent, "分享到"));
    }
}
