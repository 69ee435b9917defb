/*
 * Shows the local adapter and bonded phone or PDA devices in a list and keeps that list in step
 * with Bluetooth broadcasts. onCreate builds DeviceListAdapter and the devices list, picks the on
 * or off layout from the adapter state, wires the click listeners, and registers
 * BluetoothStateReceiver for adapter, device, profile and app-defined actions. Fields are
 * package-visible so ActivityHandler, the listeners and the receiver can change views, devices and
 * deviceAdapter. The handler and receiver are created in field initialisers, before onCreate has
 * found any view, and the receiver is unregistered in onDestroy.
 */
package com.ds.bluetoothUtil;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsadex.supertooth.R;
import com.galsadex.util.DeviceListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothActivity extends Activity {

	/**
	 * 显示状态文字
	 */
	TextView tipText;
	/**
	 * 显示蓝牙状态图标
	 */
	ImageView statusIcon;
	/**
	 * 显示蓝牙状态字样
	 */
	TextView statusText;
	
	ToggleButton toggleButton;
	
	Button searchButton;
	
	Button stopButton;
	
	ListView deviceList;
	
	/**
	 * 本地蓝牙适配器
	 */
	BluetoothAdapter adapter;
	
	/**
	 * Raw list of BluetoothDevice objects that the device rows mirror; ActivityHandler casts its
	 * entries and removes devices from it.
	 */
	List devices;
	
	/**
	 * 设备列表适配器
	 */
	DeviceListAdapter deviceAdapter;
	
	Message message;

	/**
	 * Row chosen before a request-code-2 activity starts; onActivityResult casts it to
	 * AdapterItem, so it must be the local adapter row when that result arrives.
	 */
	com.bluetooth.list.ListItem item;
	
	/**
	 * Position of item in deviceAdapter; that row is removed before the updated local row is added
	 * back.
	 */
	int index;
	/**
	 * 屏幕属性
	 */
	private int screenHeight;
	
	private int screenWidth;
	
	private AudioManager audioManager=null;
	
	private IntentFilter filter;
	
	/**
	 * Built with this activity before onCreate runs, so it must not receive messages until the
	 * views are assigned.
	 */
	Handler handler =new ActivityHandler(this);
	
	private BroadcastReceiver receiver = new BluetoothStateReceiver(this);
	/**
	 * 将本地adapter设备信息添加进设备列表中
	 */
	public void addScanModeItem(){
		com.bluetooth.list.AdapterItem aItem = new com.bluetooth.list.AdapterItem(adapter);
		// When the adapter is neither connectable nor connectable-discoverable, such as
		// SCAN_MODE_NONE, the item keeps scan mode 0.
		if (adapter.getScanMode()==BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			aItem.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		} else if (adapter.getScanMode()==BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
			aItem.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
		}
		deviceAdapter.addLocalDevice(aItem);
	}
	/**
	 * 显示所有已配对蓝牙设备
	 */
	public void addDeviceItems(){
		// Adds one type 2 row per entry, in list order, with no check for rows already present.
		for (int i=0;i<devices.size();i++) {
			com.bluetooth.list.DeviceItem dItem = new com.bluetooth.list.DeviceItem((BluetoothDevice) devices.get(i),2);
			deviceAdapter.addPairedDevice(dItem);
		}
	}
	/**
	 * 载入已经配对的蓝牙设备
	 */
	public void loadBondedDevices(){
		// The local adapter row is added before any device row.
		addScanModeItem();
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		for (BluetoothDevice device : bondedDevices) {
			BluetoothClass bluetoothClass = device.getBluetoothClass();
			// getBluetoothClass can return null; such devices are skipped.
			if (bluetoothClass==null) {
				continue;
			}
			int deviceClass = bluetoothClass.getDeviceClass();
			// Only phones and palm-size PDAs are kept.
			if (bluetoothClass.getMajorDeviceClass()==BluetoothClass.Device.Major.PHONE || deviceClass==BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA) {
				// The indexOf check keeps devices free of duplicates when it already holds entries
				// from earlier events.
				if (devices.indexOf(device)==-1) {
					devices.add(device);
				}
			}
		}
		// Rows are built from all of devices, including entries added by other paths before this
		// call.
		addDeviceItems();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			// Result 120 marks the local row discoverable: the row at index is removed and the
			// same item is added back through addLocalDevice with
			// SCAN_MODE_CONNECTABLE_DISCOVERABLE.
			if (resultCode==120) {
				com.bluetooth.list.AdapterItem aItem= (com.bluetooth.list.AdapterItem) item;
				aItem.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
				deviceAdapter.removeItem(index);
				deviceAdapter.addLocalDevice(aItem);
			}
			break;
		case 100:
			// Result 20 carries the new adapter name under the "newname" extra; data is
			// dereferenced, so this result must come with an Intent.
			if (resultCode==20) {
				Bundle bundle = data.getExtras();
				String newName = bundle.getString("newname");
				adapter.setName(newName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.bluetooth_client);
		adapter=BluetoothAdapter.getDefaultAdapter();
		audioManager=(AudioManager) getSystemService(AUDIO_SERVICE);
		WindowManager wManager= (WindowManager) getSystemService(WINDOW_SERVICE);
		// The screen size in pixels is passed to DeviceListAdapter.
		screenWidth=wManager.getDefaultDisplay().getWidth();
		screenHeight=wManager.getDefaultDisplay().getHeight();
		deviceAdapter = new DeviceListAdapter(this, screenWidth, screenHeight);
		devices = new ArrayList();
	
		deviceList = (ListView) findViewById(R.id.btlistView);
		statusIcon = (ImageView) findViewById(R.id.bticon);
		statusText = (TextView) findViewById(R.id.bttext);
		tipText = (TextView) findViewById(R.id.tip);
		toggleButton = (ToggleButton) findViewById(R.id.bttoggle);
		searchButton = (Button) findViewById(R.id.search);
		stopButton = (Button) findViewById(R.id.stop);
		/*
		 * 本地蓝牙适配器状态
		 */
		if (adapter.getState()==BluetoothAdapter.STATE_ON) {
			// When the toggle is already checked nothing happens, so the list is loaded only when
			// the toggle starts unchecked.
			if (toggleButton.isChecked()) {
			} else {
				toggleButton.setChecked(true);
				tipText.setVisibility(TextView.GONE);
				statusIcon.setImageResource(R.drawable.bluetooth_connect);
				statusText.setTextColor(getResources().getColor(R.color.txt_green));
				deviceList.setVisibility(ListView.VISIBLE);
				// deviceAdapter is filled before it is attached to the ListView.
				loadBondedDevices();
				deviceList.setAdapter(deviceAdapter);
				searchButton.setEnabled(true);
			}
		} else {
			if (toggleButton.isChecked()) {
				toggleButton.setChecked(false);
			}
			statusIcon.setImageResource(R.drawable.bluetooth);
			statusText.setTextColor(getResources().getColor(R.color.txt_blue));
			searchButton.setEnabled(false);
			stopButton.setVisibility(Button.INVISIBLE);
			deviceList.setVisibility(ListView.INVISIBLE);
			tipText.setVisibility(TextView.VISIBLE);
			// The off state empties both lists, so the handler's on case rebuilds them from
			// scratch.
			devices.clear();
			deviceAdapter.clear();
		}
		/*
		 * 蓝牙开关及搜索按钮事件监听器
		 */
		toggleButton.setOnClickListener(new ButtonClickListener(this));
		searchButton.setOnClickListener(new ButtonClickListener(this));
		stopButton.setOnClickListener(new ButtonClickListener(this));
		
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
		/*
		 * 蓝牙广播接收器启动
		 */
		filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
		filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
		filter.addAction("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED");
		filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
		filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
		// The last two actions are app-defined names, not framework constants.
		filter.addAction("ACTION_CONNECT_SUCCESS");
		filter.addAction("ACTION_CONNECT_ERROR");
		// Registered here and unregistered in onDestroy, one pair for each activity instance.
		registerReceiver(receiver, filter);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	
}
