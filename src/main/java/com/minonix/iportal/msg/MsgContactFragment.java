/*
 * Shows contacts grouped by department: an outer list has one row per department, and each row
 * holds a nested scrolling list of that department's users. Rows come from the local database
 * through ORMLite. Departments are read in sort order, then one raw join per department reads its
 * users together with their per-department mtn and mtc values. onCreateView starts a contact load
 * through ContactUtilNew, and a ContactInitCompleteEvent on the Otto bus either reloads from the
 * database ("ok") or offers a retry ("error"). The fragment listens on the bus only between
 * onResume and onPause, and onResume also reloads from the database.
 */
package com.minonix.iportal.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.SudyFragment;
import com.minonix.iportal.app.contact.ContactSomeOneDetailActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.app.conncat.ContactItem;
import com.minonix.iportal.db.app.conncat.Department;
import com.minonix.iportal.db.user.User;
import com.minonix.iportal.event.BusProvider;
import com.minonix.iportal.event.ContactInitCompleteEvent;
import com.minonix.iportal.msg.dialog.DialogPersonActivity;
import com.minonix.iportal.service.xmpp.Address;
import com.minonix.iportal.util.ContactUtilNew;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.ShowHeadUtil;
import com.minonix.iportal.xlistview.SimpleScrollListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MsgContactFragment extends SudyFragment {

    /**
     * The same list object is handed to ContactAdapter in initView, and initData clears and
     * refills it in place, so it must not be reassigned.
     */
    private List<Department> data = new ArrayList<Department>();

    private ListView listview;

    private ContactAdapter adapter;
    private Dao<Department, Long> deptDao = null;
    private Dao<User, Long> userDao = null;
    private DBHelper dbHelper = null;
    /**
     * Fetches the DBHelper singleton lazily with mCtx, so it only works after onAttach has run.
     */
    private DBHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(mCtx);
        }
        return dbHelper;
    }

    /**
     * Id of the signed-in user, set in onCreateView; a contact row with this id hides its chat
     * button.
     */
    private long myId;

    private SudyActivity mCtx;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host activity that is not a SudyActivity makes this cast throw ClassCastException.
        mCtx = (SudyActivity) activity;
    }

    public static MsgContactFragment newInstance(){
        MsgContactFragment fragment = new MsgContactFragment();
        return fragment;
    }

    /**
     * Otto delivers this only while the fragment is registered, from onResume to onPause. Any msg
     * other than "ok" or "error" is ignored, and a null msg throws NullPointerException.
     */
    @Subscribe
    public void onContactInitComplete(ContactInitCompleteEvent event) {
        if (event.msg.equals("ok")) {
            initData();
        } else if (event.msg.equals("error")) {
            showDialog();
        }
    }

    /**
     * Limits the retry prompt to one per fragment instance; nothing here sets it back to false, so
     * later errors show no dialog.
     */
    private boolean hasShow = false;


    private void showDialog() {
        if(hasShow){
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mCtx).create();
        dialog.setTitle("提示");
        dialog.setMessage("网络原因更新联系人失败，是否重试？");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                retryDialogListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                retryDialogListener);
        dialog.show();
        hasShow=true;
    }

    /**
     * Both buttons share this listener. Positive restarts the network load with true. Negative, or
     * any other button, dismisses the dialog and shows whatever the database already holds.
     */
    private DialogInterface.OnClickListener retryDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            MsgContactFragment.isError = false;
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    ContactUtilNew.initContactFromNet(mCtx,true);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                default:
                    dialog.dismiss();
                    initData();
                    break;
            }

        }
    };

    /**
     * Static, so these flags are shared by every instance and outlive a recreated fragment.
     */
    public static boolean isIniting = true;
    public static boolean isError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the adapters are built, because ContactUserAdapter compares each row's id
        // against it.
        myId = SeuMobileUtil.getCurrentUserId();

        View v = inflater.inflate(R.layout.activity_msg_contact_fragment, null);
        initView(v);
        // Starts the contact load once per view creation; the retry button calls the same method
        // with true instead of false.
        ContactUtilNew.initContactFromNet(mCtx,false);
        return v;
    }

    /**
     * Adapter for one department's users. It is an inner class so it can read myId and call the
     * fragment's startActivity.
     */
    public class ContactUserAdapter extends BaseAdapter {
        private List<ContactItem> data;
        private Context ctx;
        private LayoutInflater inflater;

        public ContactUserAdapter(Context ctx, List<ContactItem> data) {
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
            // Row ids are the contacts' database ids rather than positions.
            return data.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ContactItem item = (ContactItem) getItem(position);
            ViewHolder holder;

            // A new row gets its holder filled here; the tag is set at the end of getView for both
            // branches.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_msg_contact_contacters, null);
                holder = new ViewHolder();
                holder.imgView = (ImageView) convertView.findViewById(R.id.contact_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
                holder.identityView = (TextView) convertView.findViewById(R.id.contact_identity);
                holder.msgView = (ImageView) convertView.findViewById(R.id.contact_msg);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(item.getName());

            // Shows mtn only when it is non-blank. Otherwise it clears the text, so a recycled row
            // does not keep the previous contact's value.
            if(item.getMtn()!=null&&item.getMtn().trim().length()>0){
                holder.identityView.setText(item.getMtn());
            } else {
                holder.identityView.setText("");
            }

            ShowHeadUtil headutil = ShowHeadUtil.getInstance(ctx);

            headutil.showContactListHead(item.convert2User(), holder.imgView);


            // The user's own entry gets no chat button; INVISIBLE keeps the space so row layouts
            // stay aligned.
            if (myId == item.getId()) {
                holder.msgView.setVisibility(View.INVISIBLE);
            } else {
                holder.msgView.setVisibility(View.VISIBLE);

                // A new listener is set on each bind and captures the final item, so a recycled
                // row opens a chat with the contact it now shows.
                holder.msgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, DialogPersonActivity.class);
                        // Both ids are passed as Address strings built with the "u" prefix and the
                        // numeric id.
                        intent.putExtra("userId", new Address("u", "" + myId).toString());
                        intent.putExtra("targetId", new Address("u", "" + item.getId()).toString());
                        intent.putExtra("targetName", item.getName());
                        ctx.startActivity(intent);
                    }
                });
            }

            // A tap on the whole row opens the detail screen. That goes through the fragment's
            // startActivity, while the chat button starts through ctx.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, ContactSomeOneDetailActivity.class);
                    intent.putExtra("fromType", "user");
                    intent.putExtra("fromActivity", "ContactActivity");
                    intent.putExtra("userName", item.getName());
                    intent.putExtra("userId", item.getId());
                    intent.putExtra("relation", item.getMtn());
                    startActivity(intent);
                }
            });
            convertView.setTag(holder);
            return convertView;
        }

        private class ViewHolder {
            ImageView imgView;
            TextView nameView;
            TextView identityView;
            ImageView msgView;
        }
    }

    /**
     * Adapter for the department rows; getItemId returns the position because rows carry no stable
     * id.
     */
    class ContactAdapter extends BaseAdapter {
        private List<Department> data;
        private Context ctx;
        private LayoutInflater inflater;

        public ContactAdapter(Context ctx, List<Department> data) {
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
            Department item = (Department) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_msg_contact_org, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.album_date_view);
                holder.listView = (SimpleScrollListView) convertView.findViewById(R.id.org_slistview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(item.getName());

            // Builds a new user adapter on every bind, over the user list that initData stored on
            // the department.
            holder.listView.setAdapter(new ContactUserAdapter(ctx, item.getList()));

            return convertView;
        }

        private class ViewHolder{
            TextView nameView;
            SimpleScrollListView listView;
        }
    }

    /**
     * Must run before initData, which notifies this adapter.
     */
    public void initView(View v) {

        listview = (ListView) v.findViewById(R.id.contact_xlistview);
        adapter = new ContactAdapter(mCtx, data);
        listview.setAdapter(adapter);
    }

    /**
     * Clears the list and refreshes the view first. If the query finds no departments, the list
     * stays empty. On a SQLException the departments already added stay visible and the error is
     * only printed.
     */
    private void initData() {
        data.clear();
        adapter.notifyDataSetChanged();

        List<ContactItem> users;
        List<Department> deptlist=null;
        try {
            deptDao = getHelper().getDeptDao();
            userDao = getHelper().getUserDao();

            // Departments are ordered ascending by their sort column, which sets the order of the
            // outer rows.
            deptlist = deptDao.queryBuilder().orderBy("sort",true).query();
            if(deptlist.size()==0){
                return;
            }
            for (Department dept : deptlist) {
                users = new ArrayList<ContactItem>();
                // The department id is bound as a string parameter, and users come in du.sort
                // order.
                GenericRawResults<String[]> results = userDao.queryRaw("select u.id,u.userName,u.iconUrl,u.hasPhoto,u.sex, u.mobilePhone, u.isActivated , du.mtn ,du.mtc from t_m_user u join t_m_dept_user du on u.id=du.userId " +
                        "where deptId=? order by du.sort", "" + dept.getId());
                try {
                    // Columns are read by index in SELECT order, so reordering the query's columns
                    // breaks the mapping. hasPhoto and isActivated are true only for 1, and a
                    // non-numeric value throws NumberFormatException, which this method does not
                    // catch.
                    for (String[] gr : results) {
                        User u = new User();
                        u.setId(Long.parseLong(gr[0]));
                        u.setUserName(gr[1]);
                        u.setIconUrl(gr[2]);
                        u.setHasPhoto(Integer.parseInt(gr[3])==1);
                        u.setSex(gr[4]);
                        u.setMobilePhone(gr[5]);
                        u.setActivated(Integer.parseInt(gr[6])==1);
                        u.setMtn(gr[7]);
                        u.setMtc(gr[8]);
                        users.add(new ContactItem(u));
                    }
                } finally {
                    // Closes the results even when parsing a row throws.
                    results.close();
                }
                dept.setList(users);
                // Adds into the list the adapter already holds instead of replacing it, so the adapter
                // stays bound. A department is shown only once its users are read.
                data.add(dept);
                adapter.notifyDataSetChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Restarts image loading that onPause suspended.
        ImageLoader.getInstance().resume();
        BusProvider.getInstance().register(this);
        try{
            // initData handles only SQLException, so this catch also covers parse errors; the list
            // then keeps the departments read so far.
            initData();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        ImageLoader.getInstance().pause();
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }
}
