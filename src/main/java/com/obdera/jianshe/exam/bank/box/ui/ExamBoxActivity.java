/*
 * Hosts ExamBoxFragment in a blank layout and forwards favorite, error and record changes to it.
 * The FavErrorReceiver is registered in initView after the fragment is created and unregistered in
 * release. Each callback passes the paper view id to the matching update method, and the back key
 * pops the fragment back stack before finishing the activity.
 */
package com.obdera.jianshe.exam.bank.box.ui;

import android.view.View;

import com.obdera.jianshe.exam.bank.box.task.FavErrorReceiver;
import com.obdera.jianshe.exam.bank.box.ui.fragmentt.ExamBoxFragment;
import com.obdera.jianshe99.exam.yijian.R;

public class ExamBoxActivity extends MyBaseActivity {


    public static int REQUEST_CODE = 8209;
    private ExamBoxFragment boxFragment;
    /**
     * Callbacks check boxFragment for null, though it is assigned in initView before the receiver
     * is registered.
     */
    private FavErrorReceiver favErrorReceiver = new FavErrorReceiver() {
        @Override
        public void onCleared() {
        }

        @Override
        public void onFavoriteAdded(int paperViewID) {
            if (boxFragment != null) {
                boxFragment.updateFavorite(paperViewID);
            }
        }

        @Override
        public void onErrorChanged(int paperViewID) {
            if (boxFragment != null) {
                boxFragment.updateError(paperViewID);
            }

        }

        @Override
        public void onRecordChanged(int paperViewID) {
            if (boxFragment != null) {
                boxFragment.updateRecord(paperViewID);
            }
        }

        @Override
        public void onFavoriteRemoved(int paperViewID) {
            if (boxFragment != null) {
                boxFragment.updateFavorite(paperViewID);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_blank);
        // replace removes any fragment already in R.id.root, and the class-name tag lets the
        // fragment be found with findFragmentByTag.
        boxFragment = new ExamBoxFragment();
        //load the fragment into the view
        getSupportFragmentManager().beginTransaction().replace(R.id.root, boxFragment, ExamBoxFragment.class.getName()).commit();

        // Registered after boxFragment is assigned, so no event arrives before there is a fragment
        // to update.
        favErrorReceiver.register(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initOptions() {

    }

    @Override
    protected void release() {
        // Unregisters the receiver registered in initView.
        favErrorReceiver.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Finishes with the slide-out animation only when getBackStackEntryCount() returns zero. Otherwise popBackStack()
        // is called and the activity stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
            overridePendingTransition(R.anim.trans_to_left, R.anim.trans_to_right);
        }
    }

}
