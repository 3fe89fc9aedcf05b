/*
 * Lists finished downloads of the "2" set from the local database and lets the user open or delete
 * each file. initdata rebuilds allbean from DBUtil, keeping only entries whose local file exists
 * and is not empty, then tells the adapter to redraw. The adapter reads the allbean field on each
 * call, so replacing the list and notifying is enough to refresh the rows. A confirmed delete
 * removes the database row, deletes the file and calls initdata again, so the list reflects the
 * change at once.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.DownloadBean;
import com.soltelio.qidianjiaoyu.db.DBUtil;
import com.soltelio.qidianjiaoyu.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//下载已完成

public class Fragment_AlreadyDownload1 extends BaseFragment {

    /**
     * Inflated once and reused; initview() runs only for that first inflation.
     */
    View rootview;
    Activity activity;
    ListView xlistview;
    LinearLayout layout_nodata;
    protected static final String TAG = Fragment_AlreadyDownload1.class.getSimpleName();
    /**
     * Created together with the fragment, before any view exists; it holds no data of its own and
     * reads allbean on every call.
     */
    Adapter adapter=new Adapter();
    List<DownloadBean> allbean=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_download_already, container, false);
            initview();
        }
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public void findviewWithId() {
        xlistview = rootview.findViewById(R.id.xlistview);
        layout_nodata=rootview.findViewById(R.id.layout_nodata);
    }

    @Override
    public void initListener() {
        // The list has no rows to show until initdata fills allbean and notifies the adapter.
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        // A fresh list on each call drops entries removed since the last load instead of appending
        // duplicates.
        allbean=new ArrayList<>();
        List<DownloadBean> list=DBUtil.getOnlineDownload(activity,"2");
          for(int i=0;i<list.size();i++){
            DownloadBean bean=list.get(i);
            String localpath=bean.getLocalpath();
            // Entries with no path, a missing file or a zero-length file are skipped. For example,
            // a file deleted outside the app no longer appears, although its database row remains.
            if(!TextUtils.isEmpty(localpath)){
                File file=new File(localpath);
                if(file.exists()&&file.length()>0){
                    allbean.add(bean);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    class Adapter extends BaseAdapter{
        @Override
        public int getCount() {
            return allbean.size();
        }

        @Override
        public Object getItem(int position) {
            return allbean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // Rows are recycled: a row is inflated only when convertView is null; otherwise the
            // ViewHolder stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_download_already,null);
                holder.item_download1_name = view.findViewById(R.id.item_download1_name);
                holder.item_download_already_open =view.findViewById(R.id.item_download_already_open);
                holder.item_download_already_del =view.findViewById(R.id.item_download_already_del);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
               // Both listeners are set again on every bind, so a recycled row acts on the bean
               // now at this position, not the one it showed before.
               final DownloadBean bean=allbean.get(position);
               holder.item_download1_name.setText(""+bean.getName());
               holder.item_download_already_open.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Log.e(TAG," bean.getLocalpath()  "+bean.getLocalpath());
                        FileUtil.openAndroidFile(activity,bean.getLocalpath());
                   }
               });
               holder.item_download_already_del.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       AlertDialog.Builder builder =new AlertDialog.Builder(activity);
                       builder.setTitle("提示");
                       builder.setMessage("您确定删除该文件吗？");
                       builder.setNegativeButton("取消",null);
                       builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               // The database row is removed first. Even if file.delete() returns
                               // false, the following initdata no longer gets the entry from
                               // DBUtil, so it leaves the list.
                               DBUtil.deleteOnlineDownloadByID(activity,bean.getId());
                               File file=new File(bean.getLocalpath());
                               file.delete();
                               initdata();
                           }
                       });
                       builder.show();
                   }
               });
            return view;
        }
        class ViewHolder {
            TextView item_download1_name;
            TextView item_download_already_open;
            TextView item_download_already_del;
        }
    }
}
