/*
 * Sets up shared services when the Android application starts. Crash handling, the default
 * pull-to-refresh header, skinning and the image loader run in every process. Push, sharing,
 * speech synthesis, XMPP setup and the local HTTP service start through init only in the main
 * process, the one whose name has no ':'. Lifecycle callbacks count started activities, so XMPP
 * starts when the first activity becomes visible and disconnects once the last one stops while a
 * user is logged in. Static flags hold editing state shared across screens, and loadUserConfig
 * stores a per-role table of profile field permissions in persistent preferences.
 */
package com.minonix.iportal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.minonix.iportal.bdvoice.DigitalDialogInput;
import com.minonix.iportal.service.LoginService;
import com.minonix.iportal.service.httpserver.HttpService;
import com.minonix.iportal.service.httpserver.SimpleServer;
import com.minonix.iportal.service.pushcmd.RegisterPushCmd;
import com.minonix.iportal.service.xmpp.XMPPManager;
import com.minonix.iportal.util.BadgeUtil;
import com.minonix.iportal.util.ChatOperationUtil;
import com.minonix.iportal.util.CrashHandler;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.util.SettingManager;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;
import com.minonix.iportal.view.XRefreshHeaderView;
import com.xiaomi.mipush.sdk.MiPushClient;

import skin.support.SkinCompatManager;
import skin.support.design.app.SkinMaterialViewInflater;

public class SeuMobileApplication extends MultiDexApplication {

	/**
	 * Read each time the default creator in onCreate builds a header, so a header created after
	 * this value changes uses the new rate.
	 */
	public static float smartRefreshHeaderMaxDragRate = 1.6f;

	// 已启动的Activity数量，用于判断应用是否切换到后台
	public static int mFinalCount;
	// 是否处于编辑状态
	public static boolean genAppEdit = false;
	// 首页软应用置换开启编辑;
	public static boolean AppEdit=false;

	public static boolean cleanMicroApp = false;

	public static boolean indexAppEdit=false;

	//新闻栏目置换
	public static boolean newsColumnEdit = false;



	/**
	 * Shared through the application object; stays null until setDigitalDialogInput is called.
	 */
	private DigitalDialogInput digitalDialogInput;
	public DigitalDialogInput getDigitalDialogInput(){
		return digitalDialogInput;
	}

	public void setDigitalDialogInput(DigitalDialogInput digitalDialogInput){
		this.digitalDialogInput = digitalDialogInput;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		//初始化SeuMobileUtil
		SeuMobileUtil.setContext(this.getApplicationContext());

		// 初始化 全局异常管理
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler

		crashHandler.init(getApplicationContext());

		//初始化全局下拉刷新
		SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			@NonNull
			public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
				// Runs for each refresh layout that has no header of its own. It applies the
				// static max drag rate as it is at that moment and a drag rate of 1, so the
				// content follows the finger one to one.
				layout.setHeaderMaxDragRate(smartRefreshHeaderMaxDragRate);
				layout.setDragRate(1f);
                return new XRefreshHeaderView(context);
			}
		});

        // 仅在主进程中初始化
        String processname = SeuMobileUtil.getProcessName();
        // Secondary processes have names of the form "package:name". If the name cannot be read
        // (null), init is skipped and the process is not marked as main.
        if (processname!=null && processname.indexOf(":")==-1){
            init(this);
        }

        // Runs in every process, so secondary processes are marked as not main. In the main
        // process init has already set the same value to true.
        PreferenceUtil.setMainProcess(processname!=null && processname.indexOf(":")==-1);

        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .addInflater(new SkinMaterialViewInflater())            // material design 控件换肤初始化[可选]
                .setSkinStatusBarColorEnable(true)                     // 状态栏换肤[可选]
                .setSkinWindowBackgroundEnable(true)                   // windowBackground换肤[可选]
                .loadSkin();

		// Three loader threads, an LRU memory cache capped at SettingManager.MEMORY_CACHE_SIZE,
		// and disk files named by an MD5 of the key. In the main process init has already passed
		// the loader an equal configuration before this call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.memoryCache(new LRULimitedMemoryCache(SettingManager.MEMORY_CACHE_SIZE))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		ImageLoader.getInstance().init(config);


        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count rises on each start and falls on each stop, so going from 0 to 1 means
                // the app came to the foreground. When switching from activity A to B, B starts
                // (count 2) before A stops (count 1), so XMPP does not restart.
                mFinalCount++;
                if (mFinalCount == 1) {
                    XMPPManager.getInstance().start();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mFinalCount--;
                Log.i("onActivityStopped", mFinalCount + "");
                // Acts only when the last started activity stops and a user is logged in; with no
                // current user, nothing happens.
                if (mFinalCount == 0 && SeuMobileUtil.getCurrentUser() != null) {
                    XMPPManager.getInstance().disconnect();
                    // With badges enabled (AppBadge == 1), the launcher badge is set to the
                    // locally stored conversation count, narrowed to int.
                    if (Urls.AppBadge == 1) {
                        int count = (int) ChatOperationUtil.localQueryConvCount(getApplicationContext());
                        BadgeUtil.setBadge(activity, count, "");
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

	/**
	 * True for API level 11 and below.
	 */
	public static boolean smallVersionHoneycomb() {
		return android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Push command registration and XMPP init always run, and the local HTTP service always
	 * starts, as a foreground service from API 26 on. Everything else here runs only when the
	 * persisted NEED_PRIVACY_TAG flag is true.
	 */
	public static void init(Context ctx) {

			PreferenceUtil.setMainProcess(true);
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
					.threadPoolSize(3)
					.memoryCache(new LRULimitedMemoryCache(SettingManager.MEMORY_CACHE_SIZE))
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.build();
			ImageLoader.getInstance().init(config);
			RegisterPushCmd.init();
			XMPPManager.getInstance().init(ctx);

			if (PreferenceUtil.getInstance(ctx).queryPersistSysBoolean(SeuMobileUtil.NEED_PRIVACY_TAG)) {
			    Log.e("jyang", "onConfirm:初始化1");
				//开启调试模式
				JShareInterface.setDebugMode(true);
				JShareInterface.init(ctx);
				// Each gated start removes expired and session cookies and clears stored login
				// auth before push registration.
				SeuMobileUtil.getCookieManager().removeExpiredCookie();
				SeuMobileUtil.getCookieManager().removeSessionCookie();
				LoginService.getInstance().clearAuth();
                //注册推送
                SeuMobileUtil.toRegisterPush(ctx);

				// Speech synthesis is not set up when Urls.TargetType is 330, so
				// mSpeechSynthesizer then stays null.
				if(Urls.TargetType !=330) {
					initialTts(ctx);
				}

				//处理小米推送初始化
				if(SeuMobileUtil.shouldInit()) {
					// The app id and key come from the MIPUSH_APPID and MIPUSH_APPKEY manifest
					// meta-data. If either is missing, toString throws, the catch prints it, and
					// no alias is set. The alias is the MD5 user serial from getUserSerialNoMd5.
					try {
						ApplicationInfo app = ctx.getPackageManager().
								getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
						if (app != null) {
							MiPushClient.registerPush(ctx, app.metaData.get("MIPUSH_APPID").toString(),
									app.metaData.get("MIPUSH_APPKEY").toString());
							MiPushClient.setAlias(ctx, SeuMobileUtil.getUserSerialNoMd5(ctx), null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Runs last in the gated block, after push and speech setup.
				Urls.init();
			}

		//启动本地服务
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O)
			ctx.startForegroundService(new Intent(ctx, HttpService.class));
		else
			ctx.startService(new Intent(ctx, HttpService.class));

	}

	/**
	 * Android calls onTerminate only in emulated process environments, not on production devices,
	 * so this cleanup does not run on a normal shutdown.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		SeuMobileUtil.getCookieManager().removeExpiredCookie();
		SeuMobileUtil.getCookieManager().removeSessionCookie();
		XMPPManager.getInstance().disconnect();
		SimpleServer.stopServer();

		//release the listener when exit app.
		if (mSpeechSynthesizer != null) {
			mSpeechSynthesizer.release();
		}

	}
	
	
	/**
	 * Sets the push alias to the same MD5 user serial that init uses for the Xiaomi alias.
	 */
	public static void startJPush(Context ctx) {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(ctx);
		JPushInterface.setAlias(ctx, SeuMobileUtil.getUserSerialNoMd5(ctx), null);
	}

	// 百度语音合成
	public static SpeechSynthesizer mSpeechSynthesizer;
	/**
	 * Passed to initTts. The auth check below uses MIX mode, while initialization uses this ONLINE
	 * value.
	 */
	protected static TtsMode ttsMode = TtsMode.ONLINE;
	/**
	 * Credentials come from manifest meta-data. A lookup failure is only printed, and setup still
	 * goes on with the parameters, auth and initTts. The auth result is only logged and does not
	 * stop initialization.
	 */
	private static void initialTts(final Context ctx) {
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();

		mSpeechSynthesizer.setContext(ctx);
		try {
			ApplicationInfo app = ctx.getPackageManager().
					getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (app !=null){
				String APP_ID = app.metaData.get("com.baidu.speech.APP_ID").toString();
				String API_KEY = app.metaData.get("com.baidu.speech.API_KEY").toString();
				String SECRET_KEY = app.metaData.get("com.baidu.speech.SECRET_KEY").toString();
				mSpeechSynthesizer.setAppId(APP_ID);
				mSpeechSynthesizer.setApiKey(API_KEY, SECRET_KEY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "4");
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);


		final AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);

		if (authInfo.isSuccess()) {
			Log.e("zjj", ">>>auth success.");
		} else {
			String errorMsg = authInfo.getTtsError().getDetailMessage();
			Log.e("zjj", ">>>auth failed errorMsg: " + errorMsg);
		}

		mSpeechSynthesizer.initTts(ttsMode);

	}

    /**
     * Builds a single-quoted, JSON-like string listing editable profile fields per role (teacher,
     * student, graduate, parents, other). Each entry has canEdit, a tip and canUpdateShare, and
     * the whole table is stored under "systemConfig". Any reader must accept single quotes.
     */
    public static void loadUserConfig(Context ctx){
        String canEdit = "1";
        String schoolTel = "";
        String teacherConfigSchoolTel = "";
        // IndexCardType 0 fills both tips and sets canEdit to "0"; NanWaiTeacher 1 also forces
        // "0". For example, IndexCardType 1 and NanWaiTeacher 0 leave canEdit at "1" and both tips
        // empty.
        if (Urls.IndexCardType == 0) {
            teacherConfigSchoolTel = "请进入my.school.example->个人详细信息维护->工号->非常用信息页面中修改。联系方式默认设为了部门内公开，希望您修改为正确值并设置为全部公开（对校内教职工），有利于校内工作联系，学校也可通过短信、微信、邮件、校园移动APP等通道向您发待办提醒消息及各部门通知。";
            schoolTel = "请进入my.school.example->基本信息维护中修改。";
        }

        if(Urls.IndexCardType == 0) {
            canEdit = "0";
        }
        if(Urls.NanWaiTeacher == 1) {
            canEdit = "0";
        }

		// Teacher ContactTel becomes editable when NanWaiTeacher is 1, even though canEdit is "0"
		// then. For students and graduates, IndexCardType 0 drops dormitoryTel, 1 drops dormitory,
		// and any other value keeps both. Student Email is never editable.
		String userConfig = "{"
				+  "'teacher': ["
				+  "{'propertyName': 'loginName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'userName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'Gender','canEdit': '0','tip':'"+ teacherConfigSchoolTel +"','canUpdateShare': '1'},"
                +  "{'propertyName': 'mobilePhone','canEdit': '" + canEdit + "','tip':'"+ teacherConfigSchoolTel +"','canUpdateShare': '1'},"
				+  "{'propertyName': 'ContactTel','canEdit': '" + (Urls.NanWaiTeacher == 1 ? "1" : canEdit)
                + "','tip':'"+ teacherConfigSchoolTel +"','canUpdateShare': '1'},"
				+  "{'propertyName': 'Field4','canEdit': '1','tip':'','canUpdateShare': '1'},"
				+  "{'propertyName':\t'selfIntro','canEdit': '1','tip':'','canUpdateShare': '1'},"
				+  "{'propertyName':\t'Email','canEdit': '"+canEdit+"','tip':'"+ teacherConfigSchoolTel +"','canUpdateShare': '1'}],"
				+  "'student': ["
				+  "{'propertyName': 'loginName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'userName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'Gender','canEdit': '0','tip':'"+ schoolTel +"','canUpdateShare': '1'},"
				+  "{'propertyName': 'mobilePhone','canEdit': '" + canEdit + "','tip':'"+ schoolTel +"','canUpdateShare': '1'},"
				+ (Urls.IndexCardType == 0 ? "" : "{'propertyName': 'dormitoryTel','canEdit': '1','tip':'','canUpdateShare': '1'},")
				+ (Urls.IndexCardType == 1 ? "" : "{'propertyName': 'dormitory','canEdit': '0','tip':'"+ schoolTel +"','canUpdateShare': '1'},")
				+  "{'propertyName': 'selfIntro','canEdit': '1','tip':'','canUpdateShare': '1'},"
				+  "{'propertyName':\t'Email','canEdit': '0','tip':'邮箱值不给修改','canUpdateShare': '1'}],"
				+  " 'graduate': ["
				+  "{'propertyName': 'loginName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'userName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'Gender','canEdit': '0','tip':'"+ schoolTel +"','canUpdateShare': '1'},"
                +  "{'propertyName': 'mobilePhone','canEdit': '" + canEdit + "','tip':'"+ schoolTel +"','canUpdateShare': '1'},"
				+ (Urls.IndexCardType == 0 ? "" : "{'propertyName': 'dormitoryTel','canEdit': '1','tip':'','canUpdateShare': '1'},")
				+ (Urls.IndexCardType == 1 ? "" : "{'propertyName': 'dormitory','canEdit': '0','tip':'"+ schoolTel +"','canUpdateShare': '1'},")
				+  "{'propertyName': 'selfIntro','canEdit': '1','tip':'','canUpdateShare': '1'},"
				+  "{'propertyName':\t'Email','canEdit': '"+canEdit+"','tip':'"+ schoolTel +"','canUpdateShare': '1'}],"
				+  " 'parents': ["
				+  "{'propertyName': 'loginName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'userName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'mobilePhone','canEdit': '" + canEdit + "','tip':'"+ schoolTel +"','canUpdateShare': '0'},"
				+  "{'propertyName': 'ContactTel','canEdit': '" + canEdit + "','tip':'"+ teacherConfigSchoolTel +"','canUpdateShare': '0'},"
				+  "{'propertyName': 'Email','canEdit': '"+canEdit+"','tip':'"+ schoolTel +"','canUpdateShare': '0'}],"
				+  " 'other': ["
				+  "{'propertyName': 'loginName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'userName','canEdit': '0','tip':'','canUpdateShare': '0'},"
				+  "{'propertyName': 'Gender','canEdit': '0','tip':'"+ schoolTel +"','canUpdateShare': '1'},"
                +  "{'propertyName': 'mobilePhone','canEdit': '" + canEdit + "','tip':'"+ schoolTel +"','canUpdateShare': '1'},"
				+  "{'propertyName':\t'selfIntro','canEdit': '1','tip':'','canUpdateShare': '1'},"
				+  "{'propertyName':\t'Email','canEdit': '"+canEdit+"','tip':'"+ schoolTel +"','canUpdateShare': '1'}]}";
        // Stored in the persistent system preferences, where other code reads it under this key.
        PreferenceUtil.getInstance(ctx).savePersistSys("systemConfig", userConfig);
    }
}
