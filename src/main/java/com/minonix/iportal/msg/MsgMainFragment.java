/*
 * Hosts the message screen: a two-tab segmented bar switches between a conversation fragment and a
 * contacts fragment, both kept as child fragments in layout_for_replace. Which contacts fragment
 * is built depends on Urls.NanWaiTeacher and Urls.TargetType. The static loadType is read when the
 * view is created, and busLoadType when the hidden state changes. Each is reset after use, so
 * other code can pick the opening tab once. Toolbar buttons open the scanner and either contact
 * search or friend adding, and a ReloadConvFragmentEvent on the bus returns the screen to the
 * message tab.
 */
package com.minonix.iportal.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.app.contact.SearchContactActivity;
import com.minonix.iportal.db.msg.Launch;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ReloadConvFragmentEvent;
import com.minonix.iportal.msg.friend.MsgFriendsAddActivity;
import com.minonix.iportal.util.AnimationUtil;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.SeuUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.util.comTabView.OnTabSelectListener;
import com.minonix.iportal.util.comTabView.SkinSegmentTabLayout;
import com.minonix.zxing.client.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MsgMainFragment extends SudyFragment {

    private Toolbar toolbar;
    private View view;
    /**
     * 1 opens the message tab and 2 opens the contact tab. onCreateView resets it to 1, so a
     * request applies to a single view creation.
     */
    public static int loadType = 1;
    /**
     * Track which tab is selected; they are flipped only in onCreateView when it starts on the
     * contact tab.
     */
    private boolean leftChose = true;
    private boolean rightChose = false;
    private ImageView leftIv;
    private ImageView rightIv;

    private TextView centerTextView1;
    private TextView centerTextView2;

    private MsgLaunchAdapter adapter;
    private List<Launch> data = new ArrayList<Launch>();
    private SkinSegmentTabLayout navigationBar;
    private LinearLayout lay1;

    /**
     * Pending tab request, applied in onHiddenChanged only when TargetType is 181: 1 is messages,
     * 2 is contacts, 0 is none. It goes back to 0 once applied.
     */
    public static int busLoadType = 0;

    private SudyActivity mCtx;

    private ImageView leftImageView;
    private ImageView rightImageView;

    private View.OnClickListener scanListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mCtx, MipcaActivityCapture.class);
            mCtx.startActivity(intent);
        }
    };

    /**
     * Orientation of rightImageView; closePopWindow rotates the icon one way or the other based on
     * it and then flips it.
     */
    private boolean isOpen = false;

    /**
     * With NanWaiTeacher 1 it opens contact search with deptId 0, otherwise friend adding. Both
     * start through the fragment, so their results come back to this fragment's onActivityResult.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Urls.NanWaiTeacher == 1) {
                Intent intent = new Intent(mCtx, SearchContactActivity.class);
                intent.putExtra("deptId", 0L);
                startActivityForResult(intent, 3032);
            } else {
                Intent intent = new Intent(mCtx, MsgFriendsAddActivity.class);
                startActivityForResult(intent,
                        5012);
            }

        }
    };

    public static MsgMainFragment newInstance() {
        MsgMainFragment fragment = new MsgMainFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCtx = (SudyActivity) activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must be inflated before initActionBar looks up its children, and both fragments
        // must exist before one is loaded.
        view = inflater.inflate(R.layout.fragment_msg_temp, null);
        initActionBar();
        loadFragments();
        // Any loadType other than 1 or 2 loads no child fragment here, and currentFragment stays
        // unset.
        if (loadType == 1) {
            loadCurrentFragment(msgFragment);
        } else if (loadType == 2) {
            loadCurrentFragment(contactFragment);
            navigationBar.setCurrentTab(1);
            // Flips the flags only when the contact tab is not already marked, so the starting
            // pair (left true, right false) becomes (false, true).
            if (!rightChose) {
                leftChose = !leftChose;
                rightChose = !rightChose;
                if (Urls.NanWaiTeacher == 1) {
                    rightIv.setVisibility(View.VISIBLE);
                }
            }

        }
        loadType = 1;
        initEvents();
        return view;
    }

    private void initActionBar() {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_img);
        leftIv = (ImageView) view.findViewById(R.id.scan_add_friend);
        rightIv = (ImageView) view.findViewById(R.id.add_friend);


        // The toolbar keeps its layout background unless the image-toolbar preference is false, in
        // which case it gets a solid primary color.
        if (!PreferenceUtil.getInstance(activity).queryPersistSysBoolean(
                SeuMobileUtil.isImageToolbar)) {
            toolbar.setBackgroundResource(R.color.primaryColor);
        }

        String[] mTitles;
        // The second tab's label depends on NanWaiTeacher; position 0 is always messages and
        // position 1 contacts.
        if (Urls.NanWaiTeacher != 1) {
            mTitles = new String[]{"消息", "联系人"};
        } else {
            mTitles = new String[]{"消息", "通讯录"};
        }

        navigationBar = (SkinSegmentTabLayout) view.findViewById(R.id.tl_1);
        navigationBar.setTabData(mTitles);
        navigationBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // Maps position 0 to messages and 1 to contacts; reselecting a tab does nothing.
                if (position == 0) {
                    chooseMsg();
                } else if (position == 1) {
                    chooseContact();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        if (Urls.NanWaiTeacher == 1) {
            rightIv.setImageResource(R.drawable.search);
        }
    }

    private void chooseMsg() {
        switchFragment(currentFragment, msgFragment);

    }

    private void chooseContact() {
        switchFragment(currentFragment, contactFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so ReloadConvFragmentEvent is handled only while resumed.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing. It resets the toolbar to the solid color or to
        // toum_color from the preference, then applies any pending busLoadType.
        if (!PreferenceUtil.getInstance(activity).queryPersistSysBoolean(
                SeuMobileUtil.isImageToolbar)) {
            toolbar.setBackgroundResource(R.color.primaryColor);
        } else {
            toolbar.setBackgroundResource(R.color.toum_color);
        }
        if (Urls.TargetType == 181) {
            if (busLoadType == 1) {
                loadCurrentFragment(msgFragment);
                navigationBar.setCurrentTab(0);
                busLoadType = 0;
            } else if (busLoadType == 2) {
                loadCurrentFragment(contactFragment);
                navigationBar.setCurrentTab(1);
                busLoadType = 0;
            }
        }

    }

    @Subscribe
    public void onReloadConvFragment(ReloadConvFragmentEvent event) {
        // switchFragment does nothing when messages are already current; setCurrentTab keeps the
        // tab bar in step.
        chooseMsg();
        navigationBar.setCurrentTab(0);
    }

    /**
     * loadFragments creates new instances on every onCreateView.
     */
    private MessageFragment msgFragment;
    private SudyFragment contactFragment;
    private SudyFragment currentFragment;

    private void loadFragments() {
        loadMsgFragment();
        loadContactFragment();
    }

    private void loadMsgFragment() {
        msgFragment = MessageFragment.newInstance();

    }

    /**
     * NanWaiTeacher 1 gives ContactsFragmentTeacher. Otherwise TargetType 181 gives
     * MsgContactFragment, and anything else gives ContactsFragment.
     */
    private void loadContactFragment() {
        if (Urls.NanWaiTeacher == 1) {
            contactFragment = ContactsFragmentTeacher.newInstance();
        } else {

            if(Urls.TargetType == 181){
                contactFragment = MsgContactFragment.newInstance();
            }else{
                contactFragment = ContactsFragment.newInstance();
            }
        }

    }

    /**
     * The rightIv visibility changes apply only when TargetType is 330. The fragment replaces
     * whatever the container holds.
     */
    private void loadCurrentFragment(SudyFragment fragment) {
        if (fragment instanceof MessageFragment) {
            if (Urls.TargetType == 330)
                rightIv.setVisibility(View.GONE);
        }
        if (fragment instanceof ContactsFragmentTeacher) {
            if (Urls.TargetType == 330)
                rightIv.setVisibility(View.VISIBLE);
        }
        FragmentTransaction transaction = this.getChildFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.layout_for_replace, fragment);
        // replace keeps a fragment that is already added, hidden or not, so it is shown too.
        transaction.show(fragment);
        // commitAllowingStateLoss lets this run after the activity state is saved, but the change
        // may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }


    /**
     * Does nothing when to is already current. The from fragment is only hidden, not removed, so
     * both stay added and keep their state. The first switch to a fragment adds it, and later
     * switches only show it.
     */
    public void switchFragment(SudyFragment from, SudyFragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            if (currentFragment instanceof MessageFragment) {
                if (Urls.TargetType == 330)
                    rightIv.setVisibility(View.GONE);
            }
            if (currentFragment instanceof ContactsFragmentTeacher) {
                if (Urls.TargetType == 330)
                    rightIv.setVisibility(View.VISIBLE);
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.layout_for_replace, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * Null until onCreateView loads a fragment.
     */
    public SudyFragment getCurrentFragment() {
        return currentFragment;
    }


    private void initEvents() {
        leftIv.setOnClickListener(scanListener);
        rightIv.setOnClickListener(rightListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; request codes 3032 and 5012 get no handling of their own here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refills data with seven launch entries in a fixed order, each a label plus a drawable id,
     * then notifies adapter, which must already be set.
     */
    private void initDataPopWindow() {
        data.clear();
        Launch launch;
        launch = new Launch();
        launch.setName("添加好友");
        launch.setLogo(R.drawable.icon_add_friend);
        data.add(launch);

        launch = new Launch();
        launch.setName("发起聊天");
        launch.setLogo(R.drawable.icon_add_conv);
        data.add(launch);


        launch = new Launch();
        launch.setName("发起文件");
        launch.setLogo(R.drawable.icon_add_file);
        data.add(launch);

        launch = new Launch();
        launch.setName("发起公告");
        launch.setLogo(R.drawable.icon_add_notice);
        data.add(launch);

        launch = new Launch();
        launch.setName("发起投票");
        launch.setLogo(R.drawable.icon_add_vote);
        data.add(launch);

        launch = new Launch();
        launch.setName("发起活动");
        launch.setLogo(R.drawable.icon_add_activity);
        data.add(launch);

        launch = new Launch();
        launch.setName("发起问卷");
        launch.setLogo(R.drawable.icon_add_question);
        data.add(launch);
        adapter.notifyDataSetChanged();
    }

    private void closePopWindow() {
        // Rotates left when isOpen is false and right otherwise, then flips isOpen, so successive
        // calls alternate direction.
        showPopwindow.dismiss();
        if (!isOpen) {
            AnimationUtil.rotateLeft45(rightImageView);
        } else {
            AnimationUtil.rotateRight45(rightImageView);
        }
        isOpen = !isOpen;

    }

    /**
     * The background step does nothing. onPostExecute runs on the UI thread, computes SeuUtil.blur
     * there, and applies it only if lay1 exists.
     */
    class SaveScreenShotTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (lay1 != null)
                lay1.setBackgroundDrawable(SeuUtil.blur(mCtx));
        }

    }

    private PopupWindow showPopwindow;
    private View.OnClickListener dismissPopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            closePopWindow();
        }
    };

    /**
     * Adapter for the launch entries; each row shows the entry's name and sets its icon from the
     * stored resource id.
     */
    private class MsgLaunchAdapter extends BaseAdapter {
        private List<Launch> data;
        private Context ctx;
        private LayoutInflater inflater;

        public MsgLaunchAdapter(Context ctx, List<Launch> data) {
            this.ctx = ctx;
            this.data = data;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Launch item = (Launch) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_msg_launch, null);
                holder = new ViewHolder();
                holder.headImg = (ImageView) convertView
                        .findViewById(R.id.item_icon_launch);
                holder.name = (TextView) convertView
                        .findViewById(R.id.item_title_launch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(item.getName());
            holder.headImg.setImageResource(item.getLogo());

            return convertView;
        }

        private class ViewHolder {
            ImageView headImg;
            TextView name;
        }
    }
}
