package com.minonix.iportal.service.pushcmd;

import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ReloadConvFragmentEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The commands a push message can carry, each with the handler that a push receiver runs for it.
 */
public class RegisterPushCmd {
    public static final Map<String, Runnable> cmds = new HashMap<String, Runnable>();

    public static void init() {
        // 新消息：刷新会话列表
        cmds.put("msg", new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new ReloadConvFragmentEvent());
            }
        });
    }
}
