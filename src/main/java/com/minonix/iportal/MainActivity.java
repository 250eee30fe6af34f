/*
 * Hosts two tab fragments in one container. Messages is added at creation and me is added only on
 * the first click of its tab; after that, clicks hide the visible one and show the other.
 * currentFragment tracks the visible tab and is the only state switchFragment relies on. While
 * alive, the screen listens on the shared bus: it returns to messages on a ChangeFragmentEvent and
 * opens WebAppActivity on an InitHtmlViewEvent.
 */
package com.minonix.iportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ChangeFragmentEvent;
import com.minonix.iportal.event.InitHtmlViewEvent;
import com.minonix.iportal.msg.MsgMainFragment;
import com.minonix.iportal.my.MineFragment;

/**
 * Main screen: the messages and me tabs, switched by hide/show so each keeps its state.
 */
public class MainActivity extends SudyActivity {
    private MsgMainFragment msgFragment;
    private MineFragment mineFragment;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because the base class reads it during onCreate, in
        // initWidget, to skip binding the title bar.
        isNeedToolbar = false;
        // The tabs are added anew below, so the fragments saved with the old screen are not restored.
        super.onCreate(null);
        msgFragment = MsgMainFragment.newInstance();
        mineFragment = MineFragment.newInstance();
        currentFragment = msgFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, msgFragment).commit();
        findViewById(R.id.main_tab_msg).setOnClickListener(this);
        findViewById(R.id.main_tab_mine).setOnClickListener(this);
        // Registered for the screen's whole life: the events come from the screens opened on top.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.main_tab_msg) {
            switchFragment(msgFragment);
        } else if (v.getId() == R.id.main_tab_mine) {
            switchFragment(mineFragment);
        }
    }

    private void switchFragment(Fragment to) {
        // Re-selecting the visible tab does nothing.
        if (currentFragment == to) {
            return;
        }
        // A fragment can be added to the manager only once, so isAdded chooses between showing it
        // and its first add; the me tab takes the add branch on its first click.
        if (to.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(to).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.main_content, to).commitAllowingStateLoss();
        }
        currentFragment = to;
    }

    @Subscribe
    public void onChangeFragment(final ChangeFragmentEvent event) {
        // Bus events arrive on the posting thread, so the switch is moved to the UI thread, where
        // fragment transactions and currentFragment are handled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 2: 消息页
                if (event.getIndex() == 2) {
                    switchFragment(msgFragment);
                }
            }
        });
    }

    @Subscribe
    public void onInitHtmlView(InitHtmlViewEvent event) {
        startActivity(new Intent(this, WebAppActivity.class));
    }
}
