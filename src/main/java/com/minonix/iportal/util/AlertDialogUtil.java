/*
 * Builds the app's AlertDialogs: a privacy consent dialog whose agreement name links to the
 * service agreement screen, a confirm/cancel dialog and a one-button alert. Each one reports the
 * user's choice to an AlertDialogConfirmListener: onConfirm for the positive button, and onCancel
 * for the negative button. In confirm, onCancel is also called for any other cancellation of the
 * dialog.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.my.LuasServiceActivity;

/**
 * The app's standard dialogs.
 */
public class AlertDialogUtil {
    /**
     * The agreement title appears twice in the consent text, but only its first occurrence is made
     * into a link.
     */
    private static final String AGREEMENT = "《服务协议》";

    /** The privacy consent dialog; agreeing is stored under SeuMobileUtil.NEED_PRIVACY_TAG. */
    public static void agreeDialog(final Activity activity, final AlertDialogConfirmListener l) {
        String text = "欢迎使用" + activity.getString(R.string.app_name) + "！请您仔细阅读" + AGREEMENT
                + "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意" + AGREEMENT + "。";
        SpannableString msg = new SpannableString(text);
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, LuasServiceActivity.class));
            }
        };
        // indexOf returns the first occurrence, which comes just after the welcome sentence; the
        // span then covers exactly the title's length, brackets included.
        int start = text.indexOf(AGREEMENT);
        // EXCLUSIVE_EXCLUSIVE stops the span from growing if text is inserted at either of its
        // edges.
        msg.setSpan(link, start, start + AGREEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dialog can't be cancelled, so the user has to choose. The link only responds to taps
        // once the message view gets LinkMovementMethod, and that view exists only after show().
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("服务协议和隐私政策").setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is saved before the listener runs, so the listener can rely on
                        // it already being stored.
                        PreferenceUtil.getInstance(activity).savePersistSys(SeuMobileUtil.NEED_PRIVACY_TAG, true);
                        l.onConfirm();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining saves nothing; what happens next is left to the listener.
                        l.onCancel();
                    }
                }).show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Overload that makes the dialog cancelable.
     */
    public static void confirm(Activity activity, AlertDialogConfirmListener l, String[] msgs) {
        confirm(activity, l, true, msgs);
    }

    /** A confirm/cancel dialog; msgs[0] is the message, msgs[1] (optional) the title. */
    public static void confirm(Activity activity, final AlertDialogConfirmListener l, boolean cancelable, String[] msgs) {
        // msgs must hold at least one element; when it has only one, a default title is used.
        new AlertDialog.Builder(activity).setTitle(msgs.length > 1 ? msgs[1] : "提示").setMessage(msgs[0])
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling by the back key or any other way is reported as onCancel too,
                        // the same as the negative button.
                        l.onCancel();
                    }
                }).show();
    }

    /** A message with a single button that calls onConfirm. */
    public static void alert(Activity activity, final AlertDialogConfirmListener l, String msg, String title, String button) {
        // Not cancelable and with no second button, so onConfirm is the only callback the listener
        // can receive.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onConfirm();
                    }
                }).show();
    }
}
