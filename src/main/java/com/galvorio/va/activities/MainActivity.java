/*
 * Builds the launcher: a two-page pager, then, when the session has no auth ID, a user derived
 * from the device ID. Creating that user successfully starts push registration on a background
 * thread. An intent with a NOTIFICATION extra goes to the notification processor and resets a
 * stored answer count. The inner adapter adds each page's fragment once under a fixed tag, in a
 * transaction committed when the pager finishes an update, and gives the visible hint to the
 * primary page.
 */
package com.galvorio.va.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.galvorio.va.AppSession;
import com.galvorio.va.R;
import com.galvorio.va.fragments.AskMainFragment;
import com.galvorio.va.fragments.MyQuestionsFragment;
import com.galvorio.va.model.ChaChaError;
import com.galvorio.va.model.User;
import com.galvorio.va.notifications.NotificationProcessor;
import com.galvorio.va.store.UserStore;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Launcher: the ask page and the user's questions in a pager. On a first start it creates the
 * device's user and registers it for push notifications.
 */
public class MainActivity extends Activity {

    private static final String TAG = "Main";

    // Sender ID of the app's push project.
    private static final String SENDER_ID = "va-push";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new SectionsPagerAdapter(getFragmentManager()));

        // A null auth ID means no user has been created on this device yet. Once result stores
        // one, later starts skip creation.
        if (AppSession.getInstance().getAuthID() == null) {
            createDeviceUser();
        }

        // Opened from a status bar notification
        String notification = getIntent().getStringExtra("NOTIFICATION");
        if (notification != null) {
            new NotificationProcessor(notification, this, false);
            // The counter lives in a preferences file named after this class, and opening from a
            // notification sets it back to 0. commit writes synchronously, unlike apply.
            SharedPreferences.Editor editor = getSharedPreferences(
                    MainActivity.class.getSimpleName(), MODE_PRIVATE).edit();
            editor.putInt("ANSWER_COUNT", 0);
            editor.commit();
        }
    }

    // There is no sign-up: the user is made from the device ID.
    private void createDeviceUser() {
        String deviceId = AppSession.getInstance().getDeviceID();
        UserStore.createUser(deviceId + "@android.device", deviceId, "Android", deviceId,
                new UserStore.UserCreate() {
                    @Override
                    public void result(String authenticationId, User user) {
                        // The auth ID is stored first, and from then on the check in onCreate
                        // skips user creation.
                        AppSession.getInstance().setAuthID(authenticationId);
                        AppSession.getInstance().setUser(user);
                        registerForPush();
                    }

                    @Override
                    public void error(ChaChaError error) {
                        // Failure is only logged. The auth ID stays null, so the next onCreate
                        // tries to create the user again.
                        Crashlytics.log(Log.ERROR, TAG, "Creating the user failed.");
                    }
                });
    }

    // Registration talks to the push service, so it runs off the main thread.
    private void registerForPush() {
        // The instance is fetched on the main thread with this activity; only the blocking
        // register call runs on the new thread.
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserStore.registerPushNotificationToken(gcm.register(SENDER_ID));
                } catch (IOException e) {
                    // Only logged, with no retry. Registration runs solely after a user is
                    // created, and a later start with a stored auth ID skips that path.
                    Crashlytics.log(Log.ERROR, TAG, "Push registration failed: " + e);
                }
            }
        }).start();
    }

    /**
     * The two pages, as platform fragments. Like a FragmentPagerAdapter, it keeps each page's
     * fragment and tells the current page that it is visible.
     */
    public class SectionsPagerAdapter extends PagerAdapter {

        private final FragmentManager mFragmentManager;
        /**
         * Null between updates: instantiateItem opens it and finishUpdate commits and clears it,
         * so all pages added in one update share one transaction.
         */
        private FragmentTransaction mCurTransaction;
        /**
         * The page whose fragment last got a visible hint of true, or null before the first
         * setPrimaryItem.
         */
        private Fragment mCurrentPrimaryItem;

        public SectionsPagerAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.title_section1 : R.string.title_section2);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Same tag form as FragmentPagerAdapter, built from the container ID and the page
            // index. A fragment the manager restored after recreation is therefore found and
            // reused rather than added again.
            String tag = "android:switcher:" + container.getId() + ":" + position;
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = position == 0 ? AskMainFragment.newInstance()
                        : MyQuestionsFragment.newInstance();
                mCurTransaction.add(container.getId(), fragment, tag);
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Hints change only when the primary page does, so repeated calls for the same page do
            // nothing. The old page gets false before the new one gets true.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                fragment.setUserVisibleHint(true);
                mCurrentPrimaryItem = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Allows the commit even after the activity has saved its state, in which case
                // these fragment changes are not part of the saved state.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                // Runs the commit now, so the added fragments have views before isViewFromObject
                // compares them.
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
