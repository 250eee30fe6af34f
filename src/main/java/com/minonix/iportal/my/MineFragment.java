/*
 * Runs the "mine" tab: it shows the current user's name and avatar or a not-logged-in placeholder,
 * and sends taps to the settings, share, feedback, about, help, favourites, profile and children
 * screens. loadUserInfo redraws the header from SeuMobileUtil's current user. It is called when
 * the view is created, on each resume, when the fragment is shown again, and after any activity
 * result, so a login finished elsewhere shows up on return. For TargetType 181 a children row is
 * shown and filled from a server request on each resume while a user is logged in.
 */
package com.minonix.iportal.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.NoFastClickUtil;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.ShowHeadUtil;
import com.minonix.iportal.util.Urls;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends SudyFragment implements View.OnClickListener {

    private LinearLayout mNotLoggedLinear;
    private ImageView mUserHeadIv;
    private TextView mUserName;

    private RelativeLayout myChildLayout;
    private TextView childrenView;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imvSetting = (ImageView) view.findViewById(R.id.setting);
        LinearLayout linLogin = (LinearLayout) view.findViewById(R.id.login_ll);
        mNotLoggedLinear = (LinearLayout) view.findViewById(R.id.notLogged_ll);
        mUserHeadIv = (ImageView) view.findViewById(R.id.userHead_iv);
        mUserName = (TextView) view.findViewById(R.id.userName_tv);
        RelativeLayout rlFeedBack = (RelativeLayout) view.findViewById(R.id.feedback_rl);
        view.findViewById(R.id.title_back).setVisibility(View.GONE);
        RelativeLayout rlShareApp = (RelativeLayout) view.findViewById(R.id.share_app_rl);
        RelativeLayout rlAboutUs = (RelativeLayout) view.findViewById(R.id.about_rl);
        RelativeLayout rlHelp = (RelativeLayout) view.findViewById(R.id.help_rl);

        this.myChildLayout = (RelativeLayout) view.findViewById(R.id.my_child_layout);
        this.childrenView = (TextView) view.findViewById(R.id.content_detail_mychild);

        //管理我的子女显示控制
        if (Urls.TargetType == 181) {
            myChildLayout.setVisibility(View.VISIBLE);
        }

        loadUserInfo();

        //事件绑定
        linLogin.setOnClickListener(this);
        imvSetting.setOnClickListener(this);
        rlShareApp.setOnClickListener(this);
        rlFeedBack.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        myChildLayout.setOnClickListener(this);
    }


    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        if (SeuMobileUtil.getCurrentUser() != null) {
            mNotLoggedLinear.setVisibility(View.GONE);
            mUserName.setVisibility(View.VISIBLE);
            mUserName.setText(SeuMobileUtil.getCurrentUser().getUserName());
            ShowHeadUtil.getInstance(getContext()).showContactHead(SeuMobileUtil.getCurrentUser(), mUserHeadIv);
        } else {
            mNotLoggedLinear.setVisibility(View.VISIBLE);
            mUserName.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.default_user_mine).into(mUserHeadIv);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            loadUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        this.loadUserInfo();

        // With no user, the children text is cleared so names from a previous login don't stay on
        // screen.
        if (Urls.TargetType == 181) {
            if (SeuMobileUtil.getCurrentUser() != null) {
                initChildrenData();
            } else {
                childrenView.setText("");
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_app_rl:
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getContext(), ShareAppActivity.class));
                }
                break;
            case R.id.feedback_rl:
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    if (SeuMobileUtil.getCurrentUser() != null) {
                        startActivity(new Intent(getContext(), UserFeedBackActivity.class));
                    } else {
                        SeuMobileUtil.startLoginActivity(activity);
                    }
                }
                break;
            case R.id.about_rl:
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                }
                break;
            case R.id.help_rl:
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getContext(), AppUseHelperActivity.class));
                }
                break;
            case R.id.collect_rl://收藏列表
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    if (SeuMobileUtil.getCurrentUser() != null) {
                        startActivity(new Intent(activity, MyFavoriteActivity.class));
                    } else {
                        SeuMobileUtil.startLoginActivity(activity);
                    }
                }
                break;
            case R.id.collection_rl://收藏列表
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    if (SeuMobileUtil.getCurrentUser() != null) {
                        startActivity(new Intent(activity, MyFavoriteActivity.class));
                    } else {
                        // Unlike the branch above, this starts login for a result, so
                        // onActivityResult here refreshes the header afterwards.
                        SeuMobileUtil.startLoginActivityForResult(this);
                    }
                }
                break;
            case R.id.login_ll:
                // 若已登录进入用户信息页面
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    if (SeuMobileUtil.getCurrentUser() != null) {
                        Intent intent;
                        // Logged-in users open the read-only detail screen for target type 329 and
                        // the editable one for every other type.
                        if (Urls.TargetType == 329) {
                            intent = new Intent(getContext(), UserDetailActivity.class);
                        } else {
                            intent = new Intent(getContext(), EditUserDetailActivity.class);
                        }
                        startActivity(intent);
                    } else {
                        SeuMobileUtil.startLoginActivityForResult(this);
                    }
                }
                break;
            case R.id.setting:
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    startActivity(new Intent(getContext(), SettingActivity.class));
                }
                break;
            case R.id.my_child_layout:
                if (!NoFastClickUtil.isFastDoubleClick()) {
                    if (SeuMobileUtil.getCurrentUser() != null) {
                        startActivity(new Intent(activity, MyChildrenActivity.class));
                    } else {
                        SeuMobileUtil.startLoginActivity(activity);
                    }
                }
                break;
            default:
                break;
        }

    }

    //初始化子女信息
    private void initChildrenData() {
        RequestParams params = new RequestParams();
        params.put("type", "0");
        params.setNeedLogin(true);
        String url = Urls.URL_UCP_SERVER + "/_ids_mobile/findUserChildren21";
        SeuHttpClient.getClient().post(activity, url, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (response != null) {
                    try {
                        // Only result "1" is treated as success; any other value logs the server's
                        // reason. A missing key throws JSONException, which is logged below.
                        if (response.getString("result").equals("1")) {
                            JSONArray userlist = response.getJSONArray("data");
                            // An empty list leaves the text as it was. With children named A and B
                            // the loop builds "A,B,", and the substring drops the last comma to
                            // give "A,B".
                            if (userlist.length() > 0) {
                                String users = "";
                                for (int i = 0; i < userlist.length(); i++) {
                                    users = users + userlist.getJSONObject(i).getString("name") + ",";
                                }
                                users = users.substring(0, users.length() - 1);
                                childrenView.setText(users);
                            }
                        } else {
                            SeuLogUtil.error(TAG, response.getString("reason"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SeuLogUtil.error(e);
                    }
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }
}
