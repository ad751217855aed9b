/*
 * Hosts the four bottom-bar tabs, a toggled side panel and a one-time update check. onCreate sends
 * a user without a stored login to LoginActivity and stops. Otherwise it restores currentFollow
 * from preferences, inflates the layout and starts checkAppUpdate. footSwitchFragment keeps each
 * tab fragment alive, tagged with its radio id, and only hides or shows it; currentTab guards
 * against repeated calls. The update check fetches version info off the main thread, compares it
 * with isNewer and, on consent, hands the download path to AppUpdateService.
 */
package com.valvidor.kopapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valvidor.kopapp.activity.LoginActivity;
import com.valvidor.kopapp.business.AppUpdateService;
import com.valvidor.kopapp.business.service.OtherService;
import com.valvidor.kopapp.fragment.AppreciateFragment;
import com.valvidor.kopapp.fragment.FootSwitchFragment;
import com.valvidor.kopapp.fragment.LearnFragment;
import com.valvidor.kopapp.fragment.MeFragment;
import com.valvidor.kopapp.fragment.StudyPlanFragment;
import com.valvidor.kopapp.models.AppUpdateModel;
import com.valvidor.kopapp.tools.BaseSharedPref;
import com.valvidor.kopapp.tools.UserInfoTool;

import java.util.Arrays;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Main screen: four tabs switched by the bottom bar (FootSwitchFragment) and the side panel of
 * process kinds (SlidingFragment), opened and closed by the action bar item 流程.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only ids listed here are accepted by footSwitchFragment, and each id's string value serves
     * as its fragment's tag.
     */
    private static final Integer[] TABS = {R.id.index_item, R.id.index_item_1, R.id.index_item_2, R.id.index_item_3};
    private View sliding_content;
    /**
     * The radio id of the tab shown; 0 before the bar reports its first tab.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //没有登录信息时回到登录页
        new UserInfoTool(this);
        if (UserInfoTool.userLoginModel == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here skips the layout and the update check for the finishing instance.
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //恢复正在学习的诗词
        if (currentFollow == null) {
            currentFollow = new BaseSharedPref(this).getSharedPrefString("learn");
        }
        // The bar checks the plan tab while it is inflated here, which calls footSwitchFragment.
        setContentView(R.layout.activity_main);
        sliding_content = findViewById(R.id.main_sliding_content);
        findViewById(R.id.main_sliding_mark).setOnClickListener(this);
        checkAppUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see the notification's extras
        // instead of the first launch intent.
        setIntent(intent);
        //通知栏启动标记
        if ("plan".equals(intent.getStringExtra("start"))) {
            // Reopening with start=plan jumps to the plan tab; any other extra leaves the current
            // tab as it is.
            footSwitchFragment(R.id.index_item);
        }
    }

    /**
     * Shows the tab of a bottom-bar radio id. Called by the bar on every check change and directly
     * by other code; a direct call also checks the radio, whose change listener then calls back
     * here and returns at once.
     */
    public void footSwitchFragment(int radioId) {
        // A repeat of the shown tab and an id outside TABS both return before anything changes, so
        // newTab only ever receives a listed id.
        if (radioId == currentTab || !Arrays.asList(TABS).contains(radioId)) {
            return;
        }
        // Assigned before selectRadio, so the bar's echoing call sees radioId == currentTab and
        // stops.
        currentTab = radioId;
        FragmentManager manager = getFragmentManager();
        FootSwitchFragment foot = (FootSwitchFragment) manager.findFragmentById(R.id.main_foot);
        // Skipped when the bar fragment or its view does not exist yet.
        if (foot != null && foot.getView() != null) {
            foot.selectRadio(radioId);
        }
        // Tabs are added once and then hidden or shown, found again by tag after a restore.
        FragmentTransaction transaction = manager.beginTransaction();
        for (int id : TABS) {
            Fragment fragment = manager.findFragmentByTag(String.valueOf(id));
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Example: the first visit to index_item_2 adds a new LearnFragment tagged with that id's
        // string; a later visit finds it by tag and only shows it, so it keeps its state.
        Fragment fragment = manager.findFragmentByTag(String.valueOf(radioId));
        if (fragment == null) {
            transaction.add(R.id.main_content, newTab(radioId), String.valueOf(radioId));
        } else {
            transaction.show(fragment);
        }
        // commit is asynchronous; the hide, show and add take effect when the main thread runs the
        // pending transaction.
        transaction.commit();
    }

    /**
     * Maps each TABS id to a new fragment of its tab; any other id yields null.
     */
    private Fragment newTab(int radioId) {
        if (radioId == R.id.index_item) {
            return new StudyPlanFragment();
        } else if (radioId == R.id.index_item_1) {
            return new AppreciateFragment();
        } else if (radioId == R.id.index_item_2) {
            return new LearnFragment();
        } else if (radioId == R.id.index_item_3) {
            return new MeFragment();
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item uses the same R.id.main_sliding id that onOptionsItemSelected checks.
        menu.add(Menu.NONE, R.id.main_sliding, Menu.NONE, "流程").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    //打开或关闭流程侧边栏
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_sliding) {
            // Anything other than VISIBLE, including INVISIBLE, counts as closed, so the tap opens
            // the panel.
            sliding_content.setVisibility(sliding_content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_sliding_mark) {
            // A tap on the mark only closes the panel; opening is left to the menu item.
            sliding_content.setVisibility(View.GONE);
        }
    }

    /**
     * Offers the download when the server's version is greater than the installed versionName.
     */
    private void checkAppUpdate() {
        // The request runs on a new thread and its result is delivered on the main thread, where
        // the dialog can be built.
        new OtherService(this).getAppUpdateInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUpdateModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged: there is no retry and no message to the user.
                        Log.i("appUpdate", "onError: " + e);
                    }

                    @Override
                    public void onNext(final AppUpdateModel appUpdateModel) {
                        // No dialog is shown for a finishing activity, and a version that is not
                        // greater than the installed one is ignored without notice.
                        if (isFinishing() || !isNewer(appUpdateModel.getVersion())) {
                            return;
                        }
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("版本更新")
                                .setMessage("发现新版本" + appUpdateModel.getVersion() + "，是否下载更新?")
                                .setPositiveButton("更新",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The service receives only the download path from
                                                // the server's answer.
                                                Intent intent = new Intent(MainActivity.this, AppUpdateService.class);
                                                intent.putExtra("path", appUpdateModel.getPath());
                                                startService(intent);
                                            }
                                        })
                                .setNegativeButton("取消", null).show();
                    }
                });
    }

    /**
     * Compares dotted version numbers: "1.10" is newer than "1.9", "1.1" equals "1.1.0".
     */
    private boolean isNewer(String version) {
        String installed;
        try {
            // If the app's own package info cannot be read, no update is offered.
            installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Example: server "1.2" against installed "1.2.1": the parts 1,1 and 2,2 tie, then the
        // missing third server part counts as 0 against 1, so the result is false.
        String[] server = version.split("\\.");
        String[] local = installed.split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
            int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
            if (s != l) {
                return s > l;
            }
        }
        // Every part equal means the same version, which is not newer.
        return false;
    }
}
