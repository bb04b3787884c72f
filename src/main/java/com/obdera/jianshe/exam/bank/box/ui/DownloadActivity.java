/*
 * Offline download screen with one tab per exam subject. initData shows a loading dialog, pauses
 * the download executor and queues a task on it. That task reads the subjects, resumes the
 * executor, then on the UI thread sets the layout, shows a one-time hint overlay and builds a
 * pager whose fragments come from DownloadFragmentFactory. The receiver registered in onCreate
 * routes progress, finish and stop events by point id to the fragment that lists that course.
 * Leaving by back or by the header button unregisters the receiver and clears the subject list,
 * and onDestroy clears the factory.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jianshe.exam.bank.app.config.AppSettings;
import com.obdera.jianshe.exam.bank.app.entity.Subject;
import com.obdera.jianshe.exam.bank.app.service.SubjectService;
import com.obdera.jianshe.exam.bank.box.task.download.AbstractReceiver;
import com.obdera.jianshe.exam.bank.box.task.download.DownloadExecutor;
import com.obdera.jianshe.exam.bank.box.ui.fragmentt.DownloadFragment;
import com.obdera.jianshe.exam.bank.box.ui.fragmentt.DownloadFragmentFactory;
import com.obdera.jianshe.exam.bank.widget.indicator.TabPageIndicator;
import com.obdera.jianshe99.exam.yijian.R;

import java.util.List;

/**
 * 功能: 离线下载
 */

public class DownloadActivity extends MyBaseActivity implements
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    /**
     * Index of the selected page, written by onPageSelected.
     */
    private int currentPosition;
    /**
     * Null until the background read in initData completes; the receiver callbacks and the focus
     * handler check for null and empty before using it.
     */
    private List<Subject> subjects;
    private ImageView backButton;
    private TextView titleView;
    private FrameLayout hintContainer;
    private View hintView;

    // 下载回调
    private AbstractReceiver downloadReceiver = new AbstractReceiver() {
        @Override
        public void onProgress(final String pointId, final String taskName, final float progress) {
            // Progress updates are queued on the download executor, not run on the callback
            // thread. They reach the fragment that lists the course, shown or not.
            DownloadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Progress that arrives before the subjects are read is dropped.
                    if (subjects != null && subjects.size() > 0) {
                        DownloadFragment downloadFragment = DownloadFragmentFactory
                                .findCourseFragment(pointId);
                        if (downloadFragment != null) {
                            downloadFragment.updateProgress(progress, taskName);
                        }
                    }
                }
            });

        }

        @Override
        public void onTaskFinished(String pointId, String taskName) {
            if (subjects != null && subjects.size() > 0) {
                // The fragment of the subject that lists the course is told, even when another
                // subject is shown.
                DownloadFragment downloadFragment = DownloadFragmentFactory.findCourseFragment(pointId);
                if (downloadFragment != null) {
                    downloadFragment.markFinished(taskName);
                }
            }

        }

        @Override
        public void onTaskStopped(String pointId, String taskName) {
            // Stop events follow the same routing as finish events and are ignored until the
            // subjects are read.
            if (subjects != null && subjects.size() > 0) {
                DownloadFragment downloadFragment = DownloadFragmentFactory.findCourseFragment(pointId);
                if (downloadFragment != null) {
                    downloadFragment.markStopped(taskName);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Download events reach this activity from here until the receiver is unregistered on exit
        // or in onDestroy.
        downloadReceiver.register(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initOptions() {
    }

    @Override
    protected void release() {
    }

    @Override
    protected void initData() {
        // The dialog stays up until the UI-thread step below dismisses it.
        showLoadingDialog();
        // The executor is paused before the subject read is queued on it, and that task resumes it
        // once the subjects are read.
        DownloadExecutor.getInstance().pause();
        DownloadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor, not the UI thread, which is why the view work below is
                // posted back with runOnUiThread.
                subjects = SubjectService.getInstance().getSubjects();
                DownloadExecutor.getInstance().resume();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // The layout is set only after the subjects are read, so every
                        // findViewById that follows depends on this line running first.
                        setContentView(R.layout.activity_download);
                        //第一次打开显示提示信息
                        showDownloadHint();

                        // 初始化页面上的控件和对象
                        backButton = (ImageView) findViewById(R.id.public_title_left);
                        backButton.setVisibility(View.VISIBLE);
                        titleView = (TextView) findViewById(R.id.public_title);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(getString(R.string.off_down));
                        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
                        viewPager = (ViewPager) findViewById(R.id.pager);
                        // The adapter keeps a reference to this same list, not a copy.
                        SubjectPagerAdapter pageAdapter = new SubjectPagerAdapter(getSupportFragmentManager(), subjects);
                        viewPager.setAdapter(pageAdapter);
                        tabIndicator.setViewPager(viewPager);
                        // Keeps up to four pages on each side of the current one alive, so a pager
                        // of up to nine subjects keeps every fragment.
                        viewPager.setOffscreenPageLimit(4);
                        // 设置默认选中科目
                        viewPager.setCurrentItem(0);
                        // Page changes arrive through the indicator, which keeps currentPosition
                        // in step. It starts at 0, matching the default page.
                        tabIndicator.setOnPageChangeListener(DownloadActivity.this);
                        // The header back image goes to onClick, the same exit path as the back
                        // key.
                        backButton.setOnClickListener(DownloadActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Ensures the first subject's courses are loaded on only one focus change.
     */
    boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 加载第一科目的课程
        if (firstFocus && subjects != null && subjects.size() > 0) {
            // Waits for the subjects; focus gained before they are read loads on a later change.
            DownloadFragmentFactory.getFragment(0, subjects.get(0).getId()).loadCourses();
            // Flips the flag to false, so later focus changes do not reload the first subject.
            firstFocus = !firstFocus;
        }
    }

    /**
     * 提示显示
     */
    private void showDownloadHint() {
        // The setting defaults to true, so the hint shows on first open and is saved as false
        // right after, hiding it on later opens.
        boolean hintTag = AppSettings.getInstance().getBoolean("downloadhint", true);
        if (hintTag) {
            //添加遮挡层
            hintContainer = (FrameLayout) getWindow().getDecorView();
            hintView = View.inflate(this, R.layout.view_download_ts, null);
            // Tapping the overlay removes it and clears both references, so the next back press
            // leaves the screen instead.
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintContainer.removeView(v);
                    hintView = null;
                    hintContainer = null;
                }
            });
            hintContainer.addView(hintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //保存状态
            AppSettings.getInstance().putBoolean("downloadhint", false);
        }
    }

    @Override
    protected void setListeners() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 保存每次滑动后Fragment的position
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // While the hint is showing, back only removes it; a second press leaves.
        if (hintView != null && hintContainer != null) {
            hintContainer.removeView(hintView);
            hintView = null;
            hintContainer = null;
        } else {
            // The receiver is nulled after unregistering so onDestroy does not unregister it a
            // second time.
            if (downloadReceiver != null) {
                downloadReceiver.unregister(this);
                downloadReceiver = null;
            }
            // The pager adapter holds this same list, so clearing it also empties the adapter's
            // data. Back can come before the subjects are read.
            if (subjects != null) {
                subjects.clear();
            }
            finish();
            overridePendingTransition(R.anim.trans_to_left,
                    R.anim.trans_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters here only when neither back nor the header button has already done so.
        super.onDestroy();
        DownloadFragmentFactory.clear();
        if (downloadReceiver != null) {
            downloadReceiver.unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Same exit steps as back, without first checking for the hint overlay.
        if (downloadReceiver != null) {
            downloadReceiver.unregister(this);
            downloadReceiver = null;
        }
        subjects.clear();
        finish();
        overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
    }

    private class SubjectPagerAdapter extends FragmentPagerAdapter {
        /**
         * 科目列表
         */
        private List<Subject> subjectList;

        /**
         * FragmentPagerAdapter calls this only for positions that have no fragment yet; the
         * factory returns the fragment for the position and subject id.
         */
        @Override
        public Fragment getItem(int position) {
            // 创建一科目Fragment
            return createPageFragment(position);
        }

        /**
         * 有参数的构造
         *
         * @param subjectList 专业
         */
        public SubjectPagerAdapter(FragmentManager fm, List<Subject> subjectList) {
            super(fm);
            this.subjectList = subjectList;
        }

        /**
         * 创建Fragment
         */
        public DownloadFragment createPageFragment(int position) {
            // Fragments come from the factory by position and subject id, which lets the receiver
            // find the same instance by point id later.
            return DownloadFragmentFactory.getFragment(position,
                    subjectList.get(position).getId());
        }

        @Override
        public int getCount() {
            // Reads the shared list, so clearing it on exit makes the count zero.
            return subjectList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every occurrence of "考试" and "辅导" is removed from the tab title, so "建设工程考试" shows
            // as "建设工程".
            String name = subjectList.get(position).getName();
            name = name.replace("考试", "").replace("辅导", "");
            return name;

        }

    }
}
