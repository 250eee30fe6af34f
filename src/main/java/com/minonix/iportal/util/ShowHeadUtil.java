/*
 * A lazily built singleton holding one set of Universal Image Loader display options. Both show
 * methods put a user's avatar into an ImageView. The default_user_mine drawable is used while
 * loading, for an empty URL, on failure and for users without a photo.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minonix.iportal.R;
import com.minonix.iportal.db.user.User;

/**
 * 显示用户头像：有头像时按 iconUrl 加载，否则显示默认头像
 */
public class ShowHeadUtil {
    private static ShowHeadUtil instance;
    private DisplayImageOptions options;

    private ShowHeadUtil() {
        // Images are cached in memory and on disk, so showing the same iconUrl again can avoid
        // another download.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_mine)
                .showImageForEmptyUri(R.drawable.default_user_mine)
                .showImageOnFail(R.drawable.default_user_mine)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static synchronized ShowHeadUtil getInstance(Context ctx) {
        if (instance == null)
            instance = new ShowHeadUtil();
        return instance;
    }

    public void showContactHead(User user, ImageView view) {
        // A null user and a user without a photo both get the default image set directly, without
        // calling ImageLoader.
        if (user == null || !user.isHasPhoto()) {
            view.setImageResource(R.drawable.default_user_mine);
        } else {
            ImageLoader.getInstance().displayImage(user.getIconUrl(), view, options);
        }
    }

    public void showContactListHead(User user, ImageView view) {
        // List rows use exactly the same rules as a single avatar view.
        showContactHead(user, view);
    }
}
