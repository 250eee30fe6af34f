/*
 * Login screen: a tap on the login button checks that the trimmed name and the password are both
 * non-empty and hands them to LoginService. On success it returns RESULT_OK to the caller and
 * closes; on failure it stays open and shows a toast.
 */
package com.minonix.iportal;

import android.view.View;
import android.widget.EditText;

import com.minonix.iportal.service.LoginService;

public class LoginActivity extends SudyActivity {
    private EditText nameEt;
    private EditText passwordEt;

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitleName("登录");
        nameEt = (EditText) findViewById(R.id.login_name_et);
        passwordEt = (EditText) findViewById(R.id.login_password_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Title-bar clicks have already been handled by the base class and stop here.
        if (v.getId() != R.id.login_btn) {
            return;
        }
        String name = nameEt.getText().toString().trim();
        // Unlike the name, the password is not trimmed, so spaces count as characters.
        String password = passwordEt.getText().toString();
        if (name.isEmpty() || password.isEmpty()) {
            toast("请输入用户名和密码");
            return;
        }
        LoginService.getInstance().login(name, password, new LoginService.LoginHandler() {
            @Override
            public void loginBack(boolean success) {
                if (success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast("登录失败，请检查用户名和密码");
                }
            }
        });
    }
}
