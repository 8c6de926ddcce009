/*
 * Lists the user's stored meters, marks one as the current device and lets the user switch to
 * another. A switch is written to the database, to the user device record and to the stored meter
 * type. Each onResume reloads the rows from MeasureDelegate, selects the flagged row, orders the
 * rows BG5S, BG5, BG1 and builds a fresh adapter on that list, so screens opened from here show
 * their changes on return. An empty list sends the user to the add-device screen instead. When the
 * stored strip type is "GOD", picking the BG5S row opens a strip change dialog instead of saving
 * the row.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.db.Data_TB_DeviceUsed;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.settings.general.strip.NewSelectStripTypeFragment;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class MyDeviceEditActivity extends Activity {
    private ListView listView;
    private DeviceListAdapter adapter;
    private LinearLayout editLayout;
    /**
     * 返回按钮
     */
    private RelativeLayout backLayout;
    /**
     * These are the rows shown in the list. They are replaced on each reload and again on sorting,
     * and the adapter is built on whatever this field holds when setupListView runs.
     */
    private ArrayList<Data_TB_DeviceUsed> deviceUsedList;
    private ArrayList<Data_TB_DeviceBG5S> bg5sList;
    private boolean firstLoad = true;

    ArrayList<UserDeviceData> userDevices = new ArrayList<>();
    Runnable syncRunnable = new Runnable() {
        CommCloudUserV5 cloudUser = new CommCloudUserV5(MyDeviceEditActivity.this);
        long time = System.currentTimeMillis() / 1000;

        @Override
        public void run() {
            try {
                cloudUser.syncUserDevices(MyApplication.userName, MyApplication.accessToken, new ArrayList<>());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadDevices must run first: it may finish the activity on an empty list, and it fixes
        // the selection and order that setupListView hands to the new adapter.
        loadDevices();
        setupListView();
    }

    /**
     * 返回当前选中的设备的索引位置，该索引是在deviceUsedList里面的位置
     */
    private int findSelectedIndex() {
        // Returns the first row whose persent flag is 1, or -1 when no row is flagged;
        // selectDevice turns -1 into 0.
        int selected = -1;
        for (int i = 0; i < deviceUsedList.size(); i++) {
            if (deviceUsedList.get(i).getPersent() == 1) {
                selected = i;
                break;
            }
        }

        return selected;
    }

    /**
     * 通过名字查找设备，返回Data_TB_DeviceUsed
     *
     * @param list       deviceUsedList列表
     * @param deviceType 设备类型
     *
     * @return Data_TB_DeviceUsed
     */
    private Data_TB_DeviceUsed findByDeviceType(ArrayList<Data_TB_DeviceUsed> list, String deviceType) {
        // A linear scan that returns the first row of the given type, or null. Because equals is
        // called on the argument, a row with a null type simply does not match.
        Data_TB_DeviceUsed res = null;
        for (Data_TB_DeviceUsed bean : list) {
            if (deviceType.equals(bean.getDeviceType())) {
                res = bean;
                break;
            }
        }

        return res;
    }

    /**
     * 加载列表数据
     */
    private void loadDevices() {
        // Both lists are fetched fresh from MeasureDelegate on every resume, so rows added on
        // other screens appear here.
        deviceUsedList = MeasureDelegate.getInstance(this).getDeviceUsedList();
        bg5sList = MeasureDelegate.getInstance(this).getBg5sDevices();

        // With no stored devices there is nothing to select, so the add-device screen opens and
        // this one closes.
        if (deviceUsedList.size() == 0) {
            Intent intent = new Intent(MyDeviceEditActivity.this, AddDeviceListActivity.class);
            intent.putExtra("from", 15);
            startActivity(intent);
            finish();
        } else {

            //计算出先中项
            int selected = findSelectedIndex();
            //设置当前选中的项
            selectDevice(selected);

            // Selection runs before sorting because the flag travels with each row object, so
            // reordering keeps it. A single row needs no ordering.
            if (deviceUsedList.size() > 1) {
                sortDevicesByType();
            }
        }
    }

    /**
     * 把数据按照 bg5s->bg5->bg1的顺序显示
     */
    private void sortDevicesByType() {
        // Builds a new list holding at most one row per type, in the order BG5S, BG5, BG1; for
        // example, [BG1, BG5S] becomes [BG5S, BG1]. Rows of other types and later duplicates of a
        // type are not carried over.
        ArrayList<Data_TB_DeviceUsed> resList = new ArrayList<>();

        Data_TB_DeviceUsed bg5s = findByDeviceType(deviceUsedList, "BG5S");
        Data_TB_DeviceUsed bg5 = findByDeviceType(deviceUsedList, "BG5");
        Data_TB_DeviceUsed bg1 = findByDeviceType(deviceUsedList, "BG1");
        if (bg5s != null) {
            resList.add(bg5s);
        }

        if (bg5 != null) {
            resList.add(bg5);
        }

        if (bg1 != null) {
            resList.add(bg1);
        }

        deviceUsedList = resList;
    }

    /**
     * 初始化页面的UI
     */
    private void initViews() {
        setContentView(R.layout.activity_mydeviceedit);
        listView = (ListView) findViewById(R.id.listview);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        // Opens the add-device screen without finishing, so onResume reloads the list when the
        // user comes back.
        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeviceEditActivity.this, AddDeviceListActivity.class);
                intent.putExtra("from", 15);
                startActivity(intent);
            }
        });

        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 初始化列表UI
     */
    private void setupListView() {
        // The adapter is rebuilt on every resume with the list loadDevices just produced, so the
        // adapter's constructor list and deviceUsedList are the same object at this point.
        adapter = new DeviceListAdapter(deviceUsedList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the selected flag in memory first; both branches below read that flag.
                selectDevice(position);
                // With strip type "GOD", the BG5S row is not saved as the current device. The user
                // is asked to change strips instead, and no BG5S meter type code is written on
                // this branch.
                if (StripSPUtil.getStripType(MyDeviceEditActivity.this).equals("GOD")) {

                    if (deviceUsedList.get(position).getDeviceType().equals("BG5S")) {
                        showChangeStripDialog();
                    } else {
                        Data_TB_DeviceUsed bean = deviceUsedList.get(position);
                        // Redraws the rows from the flags selectDevice just set, then saves the
                        // tapped row as the current device with the present time.
                        adapter.notifyDataSetChanged();
                        //更改数据库设备信息
                        MeasureDelegate.getInstance(MyDeviceEditActivity.this).saveDeviceUsed(bean.getDeviceType(), Method.getCurrentTime(), bean.getDeviceID(), bean.getFwVer(), bean.getHwVer(), bean.getModeNumber(), bean.getDeviceName(), bean.getProtocolString(), 1);
                        //更新用户设备信息
                        UserDeviceData deviceData = new UserDeviceData(1, bean.getDeviceType(), bean.getDeviceID(), Method.getCurrentTime(), bean.getDeviceName(), bean.getFwVer(), bean.getHwVer(), "", bean.getModeNumber(), "" + bean.getProtocolString());
                        // Pushes the same selection to the user device record. The protocol string
                        // is concatenated to "", so a null value becomes the text "null".
                        Method.updateUserDevice(deviceData, MyDeviceEditActivity.this);

                        // After selectDevice, exactly one row carries the flag, so this loop
                        // writes one code: 0 for BG1 or 1 for BG5.
                        for (Data_TB_DeviceUsed deviceUsed : deviceUsedList) {
                            if (deviceUsed.getPersent() == 1) {
                                switch (deviceUsed.getDeviceType()) {
                                    case "BG1":
                                        MeterSPUtil.setMeterType(MyDeviceEditActivity.this, 0);
                                        break;
                                    case "BG5":
                                        MeterSPUtil.setMeterType(MyDeviceEditActivity.this, 1);
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // Performs the same save as the branch above, but here BG5S rows are allowed
                    // and map to meter type 2.
                    adapter.notifyDataSetChanged();
                    Data_TB_DeviceUsed bean = deviceUsedList.get(position);
                    //更改数据库设备信息
                    MeasureDelegate.getInstance(MyDeviceEditActivity.this).saveDeviceUsed(bean.getDeviceType(), Method.getCurrentTime(), bean.getDeviceID(), bean.getFwVer(), bean.getHwVer(), bean.getModeNumber(), bean.getDeviceName(), bean.getProtocolString(), 1);
                    //更新用户设备信息
                    UserDeviceData deviceData = new UserDeviceData(1, bean.getDeviceType(), bean.getDeviceID(), Method.getCurrentTime(), bean.getDeviceName(), bean.getFwVer(), bean.getHwVer(), "", bean.getModeNumber(), "" + bean.getProtocolString());
                    Method.updateUserDevice(deviceData, MyDeviceEditActivity.this);

                    // Only the flagged row writes its code; a type outside the three cases leaves
                    // the stored meter type unchanged.
                    for (Data_TB_DeviceUsed deviceUsed : deviceUsedList) {
                        if (deviceUsed.getPersent() == 1) {
                            switch (deviceUsed.getDeviceType()) {
                                case "BG1":
                                    MeterSPUtil.setMeterType(MyDeviceEditActivity.this, 0);
                                    break;
                                case "BG5":
                                    MeterSPUtil.setMeterType(MyDeviceEditActivity.this, 1);
                                    break;
                                case "BG5S":
                                    MeterSPUtil.setMeterType(MyDeviceEditActivity.this, 2);
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置当前选中的设备
     *
     * @param selectedIndex 当前选中的索引
     */
    private void selectDevice(int selectedIndex) {
        // A negative index, as returned when no row is flagged, falls back to the first row. The
        // list must not be empty, which loadDevices checks before calling, and a click can only
        // come from an existing row.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // Clears every flag first so that exactly one row ends up marked, then stamps that row's
        // last use time.
        for (Data_TB_DeviceUsed bean : deviceUsedList) {
            bean.setPersent(0);
        }
        deviceUsedList.get(selectedIndex).setPersent(1);
        deviceUsedList.get(selectedIndex).setLastUseTime(Method.getCurrentTime());
    }

    /**
     * 列表适配器
     */
    class DeviceListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Data_TB_DeviceUsed> devices;

        public DeviceListAdapter(ArrayList<Data_TB_DeviceUsed> devices) {
            this.inflater = LayoutInflater.from(MyDeviceEditActivity.this);
            this.devices = devices;
        }

        /**
         * Count and items come from the activity's deviceUsedList field, while getView reads the
         * list given to the constructor; setupListView passes that same list.
         */
        @Override
        public int getCount() {
            return deviceUsedList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceUsedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Standard view recycling: a new row is inflated once and its child views are cached
            // in a ViewHolder tag, and reused rows fetch them back from the tag.
            if (convertView == null) {
                //使用LayoutInflater从布局文件中实例化布局
                convertView = inflater.inflate(R.layout.item_device, parent, false);

                //初始化ViewHolder
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.img);//图标
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.txt);//标题
                viewHolder.checkBox = (RadioButton) convertView.findViewById(com.king.zxing.R.id.checkbox);
                viewHolder.redDot = (ImageView) convertView.findViewById(R.id.reddot);
                viewHolder.backgroundView = (View) convertView.findViewById(R.id.view);
                viewHolder.arrowLayout = (RelativeLayout) convertView.findViewById(R.id.arrow);

                //绑定ViewHolder
                convertView.setTag(viewHolder);
            } else {
                //已经存在布局，则直接从布局中ViewHolder获取到一些UI元素的引用即可
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Picks the icon and label by device type; BG1 uses the fixed label "Align" rather
            // than a string resource.
            if (devices.get(position).getDeviceType().equals("BG1")) {
                viewHolder.icon.setImageResource(R.drawable.mydevice_bg1);
                viewHolder.nameText.setText("Align");
            } else if (devices.get(position).getDeviceType().equals("BG5")) {
                viewHolder.icon.setImageResource(R.drawable.mydevice_bg5);
                viewHolder.nameText.setText(getString(R.string.bg5));
            } else if (devices.get(position).getDeviceType().equals("BG5S")) {

                viewHolder.icon.setImageResource(R.drawable.mydevice_ble);
                viewHolder.nameText.setText(R.string.bg5s_device_name);
                // A BG5S row is greyed out under strip type "GOD", matching the click handler,
                // which then shows the strip dialog instead of saving the row.
                if (StripSPUtil.getStripType(MyDeviceEditActivity.this).equals("GOD")) {
                    viewHolder.nameText.setTextColor(getResources().getColor(R.color.grey_500));
                }
            }

            // A new listener is attached on every bind so that it captures this row's position.
            viewHolder.arrowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // BG1 and BG5 open the how-to screen with the device type as an extra. BG5S
                    // opens a single device info screen when exactly one BG5S device is stored,
                    // and the device list screen otherwise, including when none is stored.
                    switch (devices.get(position).getDeviceType()) {
                        case "BG1":
                            intent.setClass(MyDeviceEditActivity.this, HowToUseActivity.class);
                            bundle.putInt("fromWhichActivity", 7);
                            intent.putExtras(bundle);
                            intent.putExtra("DeviceType", "BG1");
                            startActivity(intent);
                            break;
                        case "BG5":
                            intent.setClass(MyDeviceEditActivity.this, HowToUseActivity.class);
                            bundle.putInt("fromWhichActivity", 7);
                            intent.putExtras(bundle);
                            intent.putExtra("DeviceType", "BG5");
                            startActivity(intent);
                            break;
                        case "BG5S":
                            if (MeasureDelegate.getInstance(MyDeviceEditActivity.this).getBg5sDevices().size() == 1) {
                                intent.setClass(MyDeviceEditActivity.this, DeviceInfoActivity.class);
                                startActivity(intent);
                            } else {
                                intent.setClass(MyDeviceEditActivity.this, DeviceInfoListActivity.class);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            });


            // The selected row gets a checked button and the primary colour; the other rows get an
            // unchecked button and a grey background.
            if (devices.get(position).getPersent() == 1) {
                viewHolder.checkBox.setChecked(true);
                viewHolder.backgroundView.setBackgroundResource(R.color.primary);
            } else {
                viewHolder.backgroundView.setBackgroundColor(Color.parseColor("#cccccc"));
                viewHolder.checkBox.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * UI元素的ViewHolder
     */
    public class ViewHolder {
        /**
         * Child views of one list row, cached in that row's tag.
         */
        ImageView icon;
        TextView nameText;
        RadioButton checkBox;
        View backgroundView;
        ImageView redDot;
        RelativeLayout arrowLayout;
    }

    /**
     * A two-button dialog: the first button dismisses it and opens the strip type selection
     * screen, and the second only dismisses it. No device selection is saved from here.
     */
    private void showChangeStripDialog() {
        final MaterialDialog dialog = new MaterialDialog(MyDeviceEditActivity.this);
        dialog.setTitleText(getResources().getString(R.string.important_notice));
        dialog.setMessageText(getResources().getString(R.string.important_message));
        dialog.addFirstButtonText(getResources().getString(R.string.change_strip), new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(MyDeviceEditActivity.this, NewSelectStripTypeFragment.class);
                startActivity(intent);
            }
        });
        dialog.addSecondButton(getResources().getString(R.string.cancel), new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
