/*
 * Lists the stored BG5S meters and opens DeviceInfoActivity for the one tapped. onResume reloads
 * the list from MeasureDelegate and rebuilds the adapter, so a meter removed on the detail screen
 * is gone when the user comes back. The screen closes itself once no meter is left. Each row shows
 * a meter as "Gluco+" plus the tail of its id.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class DeviceInfoListActivity extends Activity {

    private ListView listView;

    private RelativeLayout backLayout;

    private LinearLayout editLayout;

    private DeviceInfoAdapter adapter;

    /**
     * This list is replaced on every resume. The click listener reads positions from it, and these
     * match the rows because refreshList hands the adapter this same list.
     */
    private ArrayList<Data_TB_DeviceBG5S> devices = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DeviceInfoListActivity.this, DeviceInfoActivity.class);
                // isFromList tells DeviceInfoActivity to take the id from the deviceId extra
                // rather than from the last used device.
                intent.putExtra("isFromList", true);
                intent.putExtra("deviceId", devices.get(position).getDeviceID());
                startActivity(intent);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        devices = MeasureDelegate.getInstance(DeviceInfoListActivity.this).getBg5sDevices();
        refreshList();
        // The adapter is still set first, but the screen then closes when the list is empty, for
        // example after the last meter was removed on the detail screen.
        if (devices.size() == 0) {
            finish();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_deviceinfolist);
        listView = findViewById(R.id.list);
        backLayout = findViewById(R.id.back_rel);
        editLayout = findViewById(R.id.edit_layout);
        // The edit controls in this layout stay hidden on this screen.
        editLayout.setVisibility(View.GONE);
    }

    public void refreshList() {
        // A new adapter is made each time instead of notifying the old one, so it always wraps the
        // list just loaded.
        adapter = new DeviceInfoAdapter(devices);
        listView.setAdapter(adapter);
    }

    class DeviceInfoAdapter extends BaseAdapter {
        private ArrayList<Data_TB_DeviceBG5S> devices;

        private LayoutInflater inflater;

        public DeviceInfoAdapter(ArrayList<Data_TB_DeviceBG5S> devices) {
            super();
            inflater = LayoutInflater.from(DeviceInfoListActivity.this);
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click listener goes by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and looked up only for a new row. Recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_blelist, parent, false);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.ble_id);
                holder.progressBar = convertView.findViewById(R.id.connect_progressBar);
                holder.redDot = convertView.findViewById(R.id.reddot);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shown as "Gluco+" followed by the last six characters of the device id
            String deviceName = "Gluco+" + devices.get(position).getDeviceID().substring(devices.get(position).getDeviceID().length() - 6, devices.get(position).getDeviceID().length());
            // The substring above needs an id of at least six characters. For example, an id
            // ending in A1B2C3 is shown as Gluco+A1B2C3.
            holder.nameText.setText(deviceName);
            holder.nameText.setTypeface(MyApplication.regularTypeface);
            return convertView;
        }

        /**
         * Holds a row's looked-up views so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView nameText;
            ProgressBar progressBar;
            ImageView redDot;
        }
    }

}
