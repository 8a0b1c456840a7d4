/*
 * Lists one level of a tree of sign-skill categories. Without a "data" extra it loads the root
 * list through TbjqBean.loadTbjgArr and marks the screen as root. With the extra, it shows that
 * node's children under the node's name. A row tap goes through LearnDialogManager, and its
 * callbacks call launchItem. launchItem opens another instance of this activity for a node with
 * children, or IconSkillListAvtivity for a leaf, passing the chosen TbjqBean as "data". The items
 * field holds the rows in adapter order, so a tapped index is looked up directly in it.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.TbjqBean;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.main.core.adapter.IconSkillSortAdapter;

import app.dialog.AppUtils;
import app.dialog2.LearnDialogManager;

import java.util.ArrayList;

public class IconSkillAvtivity extends BaseActivity {
    @BindView(R.id.rv_list)
    public RecyclerView rv_list;
    @BindView(R.id.iv_notch)
    public ImageView iv_notch;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    public IconSkillSortAdapter adapter;
    public ArrayList<TbjqBean> items;
    /**
     * True only for the top level; it gates the event posted when the back button is pressed.
     */
    public boolean isRoot;
    @Override
    public int getLayoutId() {
        return R.layout.activity_icon_skill;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_notch);

        if(getIntent().getSerializableExtra("data")!=null){
            TbjqBean tbjqBean = (TbjqBean)getIntent().getSerializableExtra("data");
            // The cast requires getSortSon() to return an ArrayList; any other List type throws
            // ClassCastException here.
            items =(ArrayList<TbjqBean>) tbjqBean.getSortSon();
            tv_title.setText(tbjqBean.getSortName());
            isRoot = false;
        }else {
            items = TbjqBean.loadTbjgArr(this);
            isRoot = true;
        }
        Log.e("afaaf","1"+items.get(0).getSortName());
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports the tapped row's index, which checkAdThenOpen passes through to
        // launchItem unchanged.
        adapter = new IconSkillSortAdapter(this, items, index -> checkAdThenOpen(index));
        rv_list.setAdapter(adapter);
        setOnClickListeners(new int[]{R.id.iv_back}, v ->{
            if (isQuickClick()) return;
            if(isRoot){
                postEvent(3,"14");
            }
            finish();
        });
    }

    /**
     * Opens the item when onDialogResult reports false. It also opens the item when onDialogAction
     * reports a banner, after reporting two events and storing the current time under
     * buildPracticeKey("14"). The startedReward flag is not used here.
     */
    private void checkAdThenOpen(int index) {
        LearnDialogManager.showLearnDialog(
                "14",
                0,
                false,
                AppUtils.buildPracticeKey("14"), this,
                new LearnDialogManager.DialogResultCallback() {
                    @Override
                    public void onDialogResult(boolean success) {
                        if (!success) openItem(IconSkillAvtivity.this,index);
                    }

                    @Override
                    public void onDialogAction(boolean showingBanner, boolean startedReward) {
                        // Skips the action when the activity is already finishing, so no new
                        // screen is started from a closing one.
                        if (isFinishing()) return;
                        if (showingBanner) {
                            AppUtils.reportEvent(IconSkillAvtivity.this, "034-2.0.0-function20", "type", LearnDialogManager.getTypeTitle("14"));
                            AppUtils.reportEvent(IconSkillAvtivity.this,"093-3.1.0-function80", "type", LearnDialogManager.getTypeTitle("14"));
                            PreferenceUtil.put(AppUtils.buildPracticeKey("14"), System.currentTimeMillis());
                            openItem(IconSkillAvtivity.this,index);
                        }
                    }
                }
        );
    }
    /**
     * Static entry point the anonymous dialog callback uses to reach launchItem on the given
     * activity.
     */
    public static void openItem(IconSkillAvtivity activity,int index) {
        activity.launchItem(index);
    }
    public final void launchItem(int index) {
        // A node with an empty child list is a leaf and goes to the grid screen; getSortSon() must
        // be non-null for this size check.
        if(items.get(index).getSortSon().size()<=0){//叶子节点
            Intent intent = new Intent(IconSkillAvtivity.this, IconSkillListAvtivity.class);
            intent.putExtra("data",items.get(index));
            startActivity(intent);
        }else{
            Intent intent = new Intent(IconSkillAvtivity.this, IconSkillAvtivity.class);
            intent.putExtra("data",items.get(index));
            startActivity(intent);
        }
    }
}
