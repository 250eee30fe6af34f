/*
 * Runs data migration when the stored old version differs from the new one reported by the shared
 * AbstractInitializer. A fresh install gets a full init instead. Otherwise custom upgraders named
 * by a string resource are merged into the static customUpgraders map. Then the regs entry whose
 * target equals the new version runs, given an UpgraderChain built from the index of the entry
 * before it. If the step fails, a confirm dialog offers to rerun init and then exits the process.
 * Each regs entry's first version equals the previous entry's second, forming one ordered chain.
 */
package com.minonix.mobile.init.upgrader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.minonix.iportal.R;
import com.minonix.iportal.util.AlertDialogConfirmListener;
import com.minonix.iportal.util.AlertDialogUtil;
import com.minonix.iportal.util.AppOperationUtil;
import com.minonix.iportal.util.CrashHandler;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.ToastUtil;
import com.minonix.mobile.init.Initializer;
import com.minonix.mobile.init.Upgrade22_4;
import com.minonix.mobile.init.Upgrade24_1;
import com.minonix.mobile.init.Upgrade24_2;
import com.minonix.mobile.init.Upgrade24_3;
import com.minonix.mobile.init.Upgrade24_4;
import com.minonix.mobile.init.Upgrade24_5;
import com.minonix.mobile.init.Upgrade24_6;
import com.minonix.mobile.init.Upgrade24_7;
import com.minonix.mobile.init.Upgrade25;
import com.minonix.mobile.init.Upgrade25_1;
import com.minonix.mobile.init.Upgrade25_2;
import com.minonix.mobile.init.Upgrade25_3;
import com.minonix.mobile.init.Upgrade25_4;
import com.minonix.mobile.init.Upgrade25_5;
import com.minonix.mobile.init.Upgrade25_6;
import com.minonix.mobile.init.Upgrade25_7;
import com.minonix.mobile.init.Upgrade25_8;
import com.minonix.mobile.init.Upgrade25_9;
import com.minonix.mobile.init.Upgrade26;
import com.minonix.mobile.init.Upgrade26_1;
import com.minonix.mobile.init.Upgrade26_2;
import com.minonix.mobile.init.Upgrade26_3;
import com.minonix.mobile.init.Upgrade27;
import com.minonix.mobile.init.Upgrade28;
import com.minonix.mobile.init.Upgrade29;

import java.util.HashMap;
import java.util.Map;

public class Upgrader {
    /**
     * Shared initializer, created on the first init call and reused by the dialog's confirm
     * action.
     */
    public static AbstractInitializer initer = null;

    /**
     * Order matters: init passes the index of the entry before the matched one, so a new step is
     * appended at the end with its first version equal to the last entry's target.
     */
    protected static UpgraderReg[] regs = new UpgraderReg[]{
            new UpgraderReg("21", "22.4", new Upgrade22_4(),
                    11853, ""),
            new UpgraderReg("22.4", "24.1", new Upgrade24_1(),
                    11853, ""),
            new UpgraderReg("24.1", "24.2", new Upgrade24_2(),
                    11853, ""),
            new UpgraderReg("24.2", "24.3", new Upgrade24_3(),
                    11853, ""),
            new UpgraderReg("24.3", "24.4", new Upgrade24_4(),
                    11853, ""),
            new UpgraderReg("24.4", "24.5", new Upgrade24_5(),
                    11853, ""),
        new UpgraderReg("24.5", "24.6", new Upgrade24_6(),
                11853, ""),
        new UpgraderReg("24.6", "24.7", new Upgrade24_7(),
                11853, ""),

        new UpgraderReg("24.7", "25", new Upgrade25(),
                11853, ""),
        new UpgraderReg("25", "25.1", new Upgrade25_1(),
                11853, ""),
        new UpgraderReg("25.1", "25.2", new Upgrade25_2(),
                11853, ""),
        new UpgraderReg("25.2", "25.3", new Upgrade25_3(),
                11853, ""),
        new UpgraderReg("25.3", "25.4", new Upgrade25_4(),
                11853, ""),
        new UpgraderReg("25.4", "25.5", new Upgrade25_5(),
                11853, ""),
        new UpgraderReg("25.5", "25.6", new Upgrade25_6(),
                11853, ""),
        new UpgraderReg("25.6", "25.7", new Upgrade25_7(),
                11853, ""),
        new UpgraderReg("25.7", "25.8", new Upgrade25_8(),
                11853, ""),
        new UpgraderReg("25.8", "25.9", new Upgrade25_9(),
                11853, ""),
        new UpgraderReg("25.9", "26", new Upgrade26(),
                11853, ""),
        new UpgraderReg("26", "26.1", new Upgrade26_1(),
                11853, ""),
        new UpgraderReg("26.1", "26.2", new Upgrade26_2(),
                11853, ""),
        new UpgraderReg("26.2", "26.3", new Upgrade26_3(),
                11853, ""),
        new UpgraderReg("26.3", "27", new Upgrade27(),
                11853, ""),
        new UpgraderReg("27", "28", new Upgrade28(),
                11853, ""),
        new UpgraderReg("28", "29", new Upgrade29(),
                11853, ""),

    };
    /**
     * Filled with putAll, so entries accumulate across init calls and a repeated key replaces the
     * earlier value.
     */
    protected static Map<String, ICustomUpgrader> customUpgraders = new HashMap<String, ICustomUpgrader>();

    /**
     * 升级用到的方法
     */
    public static boolean init(Context context) {
        // Only created when unset, so an initializer already assigned to the public field is kept.
        if (initer == null) {
            initer = new Initializer(context);
        }

        String oldVersion = initer.getOldVersion();

        // Same version means nothing to migrate; this returns before custom upgraders are loaded.
        if (oldVersion != null && oldVersion.equals(initer.getNewVersion())) {
            Log.e("Upgrader", "do not need upgrader");
            return true;
        }

        if (oldVersion == null || oldVersion.isEmpty()) {
            /**
             * 全新安装直接进行初始化工作
             */
            initer.init();
            return true;
        }

        initCustomUpgraders(context);
        new AppOperationUtil().installToNet();
        // Example: for new version 29 the match is the last entry, index 24, so chainLink is 23;
        // for 22.4 the match is index 0, chainLink stays -1 and null is passed instead of a chain.
        int chainLink = -1;
        UpgraderReg reg = null;

        // The loop does not stop at a match, so if two entries shared a target the later one would
        // win.
        for (int i = 0; i < regs.length; i++) {
            UpgraderReg tmpReg = regs[i];
            if (tmpReg.getNewVersion().equals(initer.getNewVersion())) {
                // 新的升级从这个版本之后 开始升级
                reg = tmpReg;
                chainLink = i - 1;
            }
        }

        // If no entry targets the new version, reg stays null, the call below throws, and the
        // generic catch shows the clear-data prompt.
        try {
            /**
             * 执行升级程序
             */
            reg.getUpgrader().upgrade(reg.getUpdateForVersion(),
                    reg.getNewVersion(), initer,
                    chainLink >= 0 ? new UpgraderChain(chainLink) : null);
            return true;
        } catch (CannotUpgradeException cue) {
            SeuLogUtil.error(cue);
            showDialog(context, null);
        } catch (Exception e) {
            System.out.println("Update version is wrong : "
                    + initer.getNewVersion());
            CrashHandler.getInstance().saveLog(e);
            showDialog(
                    context,
                    "很抱歉升级过程发生了不可逆转的未知错误, 需要清理数据才能继续升级");
        }
        return false;
    }

    /**
     * Loads the ICustomUpgraderRegister whose class name is in the customUpgraderRegister string
     * resource and merges its map into customUpgraders; an empty resource means no register.
     */
    private static void initCustomUpgraders(Context context) {
        String registerCls = context
                .getString(R.string.customUpgraderRegister);
        if (registerCls.isEmpty()) {
            return;
        }

        ICustomUpgraderRegister customRegister = null;
        // Needs an accessible no-argument constructor; any failure is logged and skipped, so the
        // upgrade goes on without custom upgraders.
        try {
            customRegister = (ICustomUpgraderRegister) Class.forName(
                    registerCls).newInstance();
        } catch (Exception e) {
            System.out.println("customUpgraderRegister" + "配置不正确"
                    + registerCls);
            SeuLogUtil.error(e);
            return;
        }
        // Outside the try, so an exception from getCustomUpgraders, such as the package check in
        // the nflsp register, propagates out of Upgrader.init.
        Map<String, ICustomUpgrader> upgraders = customRegister
                .getCustomUpgraders(context);
        customUpgraders.putAll(upgraders);
    }

    /**
     * The cast requires context to be an Activity. A null msg is replaced by the default
     * clear-data question.
     */
    private static void showDialog(Context context, String msg) {
        if (msg == null) {
            msg = "版本更新需要清理数据，是否继续？";
        }
        AlertDialogUtil.confirm((Activity) context,
                new AlertDialogConfirmListener() {
                    @Override
                    public void onConfirm() {
                        initer.init();
                        ToastUtil.show("升级完成，请重新打开客户端");
                        // After 3000 ms the process exits, so the toast can show before the app
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 3000L);
                    }
                }, new String[]{msg});
    }
}
