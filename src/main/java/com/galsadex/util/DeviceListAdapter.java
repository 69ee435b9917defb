/*
 * Backs a ListView of Bluetooth devices with one flat list of ListItem rows, where each item's
 * type picks the layout: 0 section tag, 1 local adapter, 2 paired, 3 scanned, 4 connected, 5
 * connecting, 6 to 8 busy, 9 bonding. The add methods keep a fixed order: the local row at index
 * 0, a paired tag at index 1 followed by the paired-group rows, then a scan tag appended after
 * them with scanned rows at the end. pairedCount and usingCount decide when a tag is inserted or
 * dropped. Lookups match a BluetoothDevice against each item's data, and getView binds rows
 * through holders stored on recycled views.
 */
package com.galsadex.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluetooth.list.AdapterItem;
import com.bluetooth.list.CounterTextView;
import com.bluetooth.list.DeviceItem;
import com.bluetooth.list.ListItem;
import com.bluetooth.list.MutableDeviceItem;
import com.bluetooth.list.TextItem;
import com.galsadex.supertooth.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * DeviceListAdapter 设备列表适配器，用于显示设备列表
 */
public class DeviceListAdapter extends BaseAdapter{  
	/**
	 * pairedCount counts items of type 2, 4, 5, 6, 7 and 8. usingCount counts scan items (3 and 9).
	 * Each count decides when its tag row is added or removed.
	 */
	private int pairedCount = 0;
	private int usingCount = 0;
	/**
	 * Raw list of ListItem rows in display order; every index used by the add and remove methods
	 * refers to this list, and getCount, getItem and getItemViewType read it directly.
	 */
	private ArrayList devices;
	private Context context;     		
	private LayoutInflater inflater; 
	
	/**
	 * One field per row kind, overwritten by each getView call that binds a row of that kind;
	 * between calls they only point at the last holder used, so nothing outside getView should
	 * rely on them.
	 */
	TagViewHolder tagHolder = null;         
	LocalViewHolder localHolder = null;        
	PairedViewHolder pairedHolder = null;        
	ConnectViewHolder connectedHolder = null;        
	ConnectViewHolder connectingHolder = null;  
	ConnectViewHolder busyHolder = null;  
	ConnectViewHolder spareHolderTwo = null;  
	ConnectViewHolder spareHolderThree = null;  
	ScanViewHolder scanHolder = null;      
	BondingViewHolder bondingHolder = null;     
	  
	/**
	 * The screen size arguments are not stored. Both counts start at 0.
	 */
	public DeviceListAdapter(Context context, int screenWidth, int screenHeight)  
	{  
		this.devices = new ArrayList();   
		this.context = context; 
		this.inflater=(LayoutInflater) context.getSystemService(Context. LAYOUT_INFLATER_SERVICE) ;
		BluetoothAdapter.getDefaultAdapter();  
	}  
   
	/** 根据蓝牙设备信息获得扫描或绑定中设备项在列表中的位置 */
	public int findScanItemIndex(BluetoothDevice d)
	{
		// Walks the list in order and returns the index of the first scanned (3) or bonding (9)
		// item whose data equals d, or -1; a paired-group row for the same device is never
		// matched.
		for(ListItem item : (ArrayList<ListItem>)devices)
		{
			if((item.getItemType() == 3) || (item.getItemType() == 9))
			{
				if(d.equals(item.getData()))
					return indexOfItem(item);
			}
		}
		return -1;
	}
	/** 获取该信息项位于列表中的位置 */  
	public int indexOfItem(ListItem item)  
	{  
		// Uses the item's equals, so it returns the first equal item's index, or -1 when there is
		// none.
		return devices.indexOf(item);  
	}  

	/**
	 * Resets both counts along with the list so the next paired or scan add inserts its tag again;
	 * no change notification is sent here.
	 */
	public void clear()  
	{  
		devices.clear();  
		pairedCount = 0;  
		usingCount = 0;  
	}  
      
	/**
	 * Removes the row at position and, when it was the last of its group, also removes the row
	 * just before it as that group's tag. Example: in [local, paired tag, P, scan tag, S],
	 * removing 4 drops S, usingCount goes from 1 to 0, and index 3, the scan tag, is removed too.
	 * Tag and local rows change no count. A position at or past the end throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int position)  
	{  
		if(devices.size() <= 0 || position < 0) 
			return;  
		int removedType = ((ListItem)devices.remove(position)).getItemType();   
		/** 如果删除了最后一个正在使用的设备项，那么将删除该项前面的"正在使用"标签项*/  
		if((removedType == 3) || (removedType == 9))   
		{  
			usingCount--;   
			if(usingCount <= 0)  
			{  
				devices.remove(position - 1);  
			}  
		}  
		/** 如果删除了最后一个配对过的设备项，那么将删除该项前面的"配对过的设备"标签项*/  
		else if((removedType == 2)   
				|| (removedType == 4)  
				|| (removedType == 5)  
				|| (removedType == 6)  
				|| (removedType == 7)  
				|| (removedType == 8))  
		{  
			pairedCount--;  
			if(pairedCount <= 0)  
			{  
				devices.remove(position - 1);  
			}  
		}  
		notifyDataSetChanged(); 
	}  
      
	/** 在指定的位置插入标签项 */  
	public void addTagAt(int index, TextItem item)   
	{  
		// Skipped when an equal item is already present; neither tag method notifies the view, the
		// calling add method does.
		if(!devices.contains(item))  
		{  
			devices.add(index, item);  
		}   
	}  

	/** 添加标签项到列表中 */  
	public void addTag(TextItem item)  
	{  
		if(!devices.contains(item))  
		{  
			devices.add(item);  
		}   
	}  
      
	/** 添加本地蓝牙适配器设备项到列表中 */  
	public void addLocalDevice(AdapterItem item)  
	{   
		// Inserted at index 0 ahead of every other row; the paired add methods put their tag at
		// index 1, which presumes this row is already there.
		if(!devices.contains(item))   
		{  
			devices.add(0, item);  
		}   
		notifyDataSetChanged();  
	}  
      
	/** 添加配对设备项到列表中 */  
	public void addPairedDevice(DeviceItem item)  
	{   
		if(!devices.contains(item))  
		{  
			// The first paired-group row brings the tag at index 1, and each row goes right after
			// the existing paired-group rows, at 2 + pairedCount, so before the scan tag. Example:
			// with only the local row, the tag lands at 1 and the item at 2; the next item goes to
			// 3.
			if(pairedCount == 0)   
			{  
				addTagAt(1, new TextItem(context.getResources().getString(R.string.bluetooth_paired)));   
			}  
			devices.add(2 + pairedCount, item);   
			pairedCount++;   
		}  
		notifyDataSetChanged();   
	}  
      
	/** 将配对设备项添加到指定位置 */  
	public void addPairedDeviceAt(DeviceItem item, int index)  
	{   
		if(!devices.contains(item))   
		{  
			// index is applied after any tag insert, so a caller passing 2 for the first paired
			// row puts it right after the new tag; a value past the list size throws
			// IndexOutOfBoundsException.
			if(pairedCount == 0)  
			{  
				addTagAt(1, new TextItem(context.getResources().getString(R.string.bluetooth_paired)));   
			}  
			devices.add(index, item);   
			pairedCount++;   
		}  
		notifyDataSetChanged();   
	}  
      
	/** 添加可移动设备项到列表中 */  
	public void addScanDevice(MutableDeviceItem newDevice)  
	{   
		// index starts at the list size; for the first scan row the tag is appended there and the
		// row goes one further. Example: with 5 rows the tag lands at 5 and the device at 6, so
		// both end up at the end.
		int index = devices.size();   
		if(!devices.contains(newDevice))   
		{  
			if(usingCount == 0)  
			{  
				addTag(new TextItem(context.getResources().getString(R.string.bluetooth_using)));    
				index++;  
			}  
			devices.add(index, newDevice);   
			usingCount++;   
		}  
		notifyDataSetChanged();   
	}  
      
	/** 将可移动设备项添加到指定位置 */  
	public void addScanDeviceAt(MutableDeviceItem item, int index)  
	{  
		// A negative index is ignored. When this is the first scan item, the tag is appended at
		// the end and the item goes right after it.
		if(index < 0)  
			return;  
		int end = devices.size();  
		if(!devices.contains(item))   
		{  
			if(usingCount == 0)   
			{  
				addTag(new TextItem(context.getResources().getString(R.string.bluetooth_using)));  
				end++;   
				index = end;
			}   
			// Except for the first scan row, the caller's index is used unchanged and must be at
			// most the list size, or the add throws IndexOutOfBoundsException.
			devices.add(index, item);  
			usingCount++;   
		}  
		notifyDataSetChanged();   
	}  
      
	/** 判断所有项是否都是可点击的 */  
	@Override
	public boolean areAllItemsEnabled()   
	{  
		// Returning false makes ListView ask isEnabled for each row, which is how tag rows become
		// unclickable.
		return false;   
	}  

	/** 根据蓝牙设备信息获得其列表中的位置 */  
	public int findConnectedIndex(BluetoothDevice d)  
	{  
		// Returns the index of the first paired-group row whose data equals d, checking types 2,
		// 4, 5, 7 and 8; type 6 is not among them, so such a device yields -1 here while
		// findConnectedItem returns it.
		for(ListItem item : (ArrayList<ListItem>)devices)  
		{  
			if((item.getItemType() == 2)|| (item.getItemType() == 4)  
					|| (item.getItemType() == 5)|| (item.getItemType() == 7)  
					|| (item.getItemType() == 8))  
			{  
				if(d.equals(item.getData()))  
				{  
					return indexOfItem(item);  
				}   
			}  
		}  
		return -1;   
	}  
           
	/** 将连接设备项添加到配对设备标签之后 */  
	public void addConnectedDevice(DeviceItem item)   
	{  
		if(!devices.contains(item))   
		{  
			if(pairedCount == 0) 
			{  
				addTagAt(1, new TextItem(context.getResources().getString(R.string.bluetooth_paired)));  
			}  
			devices.add(2, item);  
			pairedCount++;   
		}  
		notifyDataSetChanged();   
	}   
      
	/** 获得指定的连接设备项 */  
	public ListItem findConnectedItem(BluetoothDevice d)   
	{  
		// Same walk over all six paired-group types, 2 and 4 to 8, returning the item itself, or
		// null when no data equals d.
		for(ListItem item : (ArrayList<ListItem>)devices)  
		{  
			if((item.getItemType() == 2)|| (item.getItemType() == 4)  
					|| (item.getItemType() == 5)|| (item.getItemType() == 6)  
					|| (item.getItemType() == 7)|| (item.getItemType() == 8))   
			{  
				if(d.equals(item.getData()))   
				{  
					return item;   
				}   
			}  
		}  
		return null;  
	}  
       
	/** 根据蓝牙设备信息获得其列表项的类型 */  
	public int findItemType(BluetoothDevice d)  
	{  
		// Checks every row, tags and the local row included, and returns the type of the first
		// whose data equals d; -1 means the device has no row.
		for(ListItem item : (ArrayList<ListItem>)devices)   
		{   
			if(d.equals(item.getData()))   
			{  
				return item.getItemType();  
			}  
		}  
		return -1;   
	}  
         
	/** 得到设备别名，即手机自定义的名字 */  
	public String getDeviceAlias(BluetoothDevice device)   
	{  
		try   
		{  
			// Looks up the public method getAliasName by reflection on each call; any of the four
			// caught failures is printed and yields null, and every caller here then falls back to
			// getName().
			Method method = BluetoothDevice.class.getMethod("getAliasName");    
			return (String)method.invoke(device);   
		}   
		catch (NoSuchMethodException e)   
		{  
			e.printStackTrace();   
		}   
		catch (IllegalArgumentException e)  
		{  
			e.printStackTrace();   
		}   
		catch (IllegalAccessException e)   
		{   
			e.printStackTrace();   
		}   
		catch (InvocationTargetException e)   
		{  
			e.printStackTrace();   
		}  
		return null;   
	}  
	
	@Override
	public int getCount()  
	{   
		return devices.size();   
	}  

	@Override
	public Object getItem(int position)  
	{   
		return devices.get(position);  
	}   

	@Override
	public long getItemId(int position)  
	{   
		// Ids are positions, so they change whenever rows are inserted or removed ahead of an
		// item.
		return position;   
	}  
       
	@Override
	public int getItemViewType(int position)   
	{   
		// Returns the stored item type directly, so every type must lie within 0 to 9 to stay
		// below getViewTypeCount.
		return ((ListItem)getItem(position)).getItemType();   
	}   

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)  
	{  	
		// Each case inflates its own layout and stores a new holder on the view when convertView
		// is null, and otherwise reuses the holder from the tag. ListView recycles a view only
		// into a row of the same type, which keeps these casts matching. A type outside 0 to 9
		// returns convertView unchanged.
		ListItem listItem = (ListItem)getItem(position);  
		int itemType = getItemViewType(position);   
  
		switch(itemType)  
		{  
		case 0:  
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_tag_item, null);
				tagHolder = new TagViewHolder();  
				tagHolder.title = (TextView) convertView.findViewById(R.id.itemTitle);  
				convertView.setTag(tagHolder);  
			} else {  
				tagHolder = (TagViewHolder) convertView.getTag();  
			}
			// Tag rows show only their text; isEnabled keeps them from being clicked.
			String text = ((TextItem)listItem).getText();   
			tagHolder.title.setText(text); 
			break;  
		case 1:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_local_item, null);
				localHolder = new LocalViewHolder();  
				localHolder.icon = (ImageView) convertView.findViewById(R.id.localIcon);   
				localHolder.name = (TextView) convertView.findViewById(R.id.loaclName);  
				localHolder.mode = (TextView) convertView.findViewById(R.id.localMode);
				localHolder.count = (CounterTextView) convertView.findViewById(R.id.count);
				convertView.setTag(localHolder); 
			} else {  
				localHolder = (LocalViewHolder) convertView.getTag();  
			}           
			AdapterItem adapterItem = (AdapterItem)listItem;   
			// The name is read from the adapter on every bind, not stored in the item.
			String localName = adapterItem.getAdapter().getName();   
			int scanMode = adapterItem.getScanMode();   
			localHolder.icon.setImageResource(R.drawable.phone);  
			localHolder.name.setText(localName);  
			// Outside discoverable mode the row says connectable and the counter is set to
			// View.INVISIBLE; back in discoverable mode the counter is shown again.
			if(scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
			{
				localHolder.mode.setText(context.getResources().getString(R.string.connectable_discoverable)); 
				localHolder.count.setVisibility(View.VISIBLE);
			}
			else 
			{
				localHolder.mode.setText(context.getResources().getString(R.string.connectable));   
				localHolder.count.setVisibility(View.INVISIBLE);
			}
			break; 
		case 2:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_paired_item, null);
				pairedHolder = new PairedViewHolder();  
				pairedHolder.icon = (ImageView) convertView.findViewById(R.id.pairedIcon);	
				pairedHolder.name = (TextView) convertView.findViewById(R.id.pairedName);	
				convertView.setTag(pairedHolder);  
			} else {  
				pairedHolder = (PairedViewHolder) convertView.getTag();  
			}    
			BluetoothDevice d = ((DeviceItem) listItem).getDevice();
			// The icon is chosen by the phone major class first, then by the exact desktop, laptop
			// and headset classes, else the default icon; types 3, 4, 6 to 8 and 9 repeat this
			// ladder.
			BluetoothClass bc = d.getBluetoothClass();   
			// With no BluetoothClass the row gets the default icon; the name is set either way, so
			// a recycled row keeps nothing of its previous device.
			if(bc != null) {   
				int majorClass = bc.getMajorDeviceClass();
				int clazz = bc.getDeviceClass();
				if(majorClass == BluetoothClass.Device.Major.PHONE) {
					pairedHolder.icon.setImageResource(R.drawable.phone);
				}
				else if(clazz == BluetoothClass.Device.COMPUTER_DESKTOP) {
					pairedHolder.icon.setImageResource(R.drawable.computer);
				}
				else if (clazz == BluetoothClass.Device.COMPUTER_LAPTOP) {
					pairedHolder.icon.setImageResource(R.drawable.laptop);
				}
				else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
					pairedHolder.icon.setImageResource(R.drawable.headset);
				}
				else {
					pairedHolder.icon.setImageResource(R.drawable.dev_iphone);
				}
			}           
			else {
				pairedHolder.icon.setImageResource(R.drawable.dev_iphone);
			}
			// Unlike scanned and bonding rows, a null name is set as is, with no unknown-name
			// text.
			pairedHolder.name.setText(getDeviceAlias(d) != null ? getDeviceAlias(d) : d.getName());
			break; 
		case 3:
			if (convertView == null) {
					convertView = inflater.inflate(R.layout.bluetooth_scan_item, null);
					scanHolder = new ScanViewHolder();
					scanHolder.icon = (ImageView) convertView.findViewById(R.id.scanIcon);
					scanHolder.name = (TextView) convertView.findViewById(R.id.scanName);
					convertView.setTag(scanHolder);
			} else {
				scanHolder = (ScanViewHolder) convertView.getTag();
			}

		BluetoothDevice device = ((MutableDeviceItem) listItem).getDevice();
		BluetoothClass bcs = device.getBluetoothClass();

		// A device found before its class is known, which is common during discovery, still
		// shows its name, or unknown, with the default icon.
		if (bcs != null) {
			int majorClass = bcs.getMajorDeviceClass();
			int clazz = bcs.getDeviceClass();

			if (majorClass == BluetoothClass.Device.Major.PHONE) {
				scanHolder.icon.setImageResource(R.drawable.phone);
			} else if (clazz == BluetoothClass.Device.COMPUTER_DESKTOP) {
				scanHolder.icon.setImageResource(R.drawable.computer);
			} else if (clazz == BluetoothClass.Device.COMPUTER_LAPTOP) {
				scanHolder.icon.setImageResource(R.drawable.laptop);
			} else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
				scanHolder.icon.setImageResource(R.drawable.headset);
			} else {
				scanHolder.icon.setImageResource(R.drawable.dev_iphone);
			}
		} else {
			scanHolder.icon.setImageResource(R.drawable.dev_iphone);
		}
		// Alias first, then getName(); only when both give null is the unknown string shown.
		String deviceName = getDeviceAlias(device) != null ? getDeviceAlias(device) : device.getName();
		if (deviceName == null) {
			scanHolder.name.setText(context.getResources().getString(R.string.unkown));
		} else {
			scanHolder.name.setText(deviceName);
		}
		break;
		case 4:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_paired_connect_item, null);
				connectedHolder = new ConnectViewHolder();
				connectedHolder.icon = (ImageView) convertView.findViewById(R.id.connectIcon);
				connectedHolder.name = (TextView) convertView.findViewById(R.id.connectName);
				connectedHolder.state = (TextView) convertView.findViewById(R.id.connectState);
				convertView.setTag(connectedHolder);
			} else {
				connectedHolder = (ConnectViewHolder) convertView.getTag();
			}
			BluetoothDevice cd = ((DeviceItem) listItem).getDevice();
			BluetoothClass bcc = cd.getBluetoothClass();

			if (bcc != null) {
				int clazz = bcc.getDeviceClass();
				int majorClass = bcc.getMajorDeviceClass();

				if (majorClass == BluetoothClass.Device.Major.PHONE) {
					connectedHolder.icon.setImageResource(R.drawable.phone);
				} else if (clazz == BluetoothClass.Device.COMPUTER_DESKTOP) {
					connectedHolder.icon.setImageResource(R.drawable.computer);
				} else if (clazz == BluetoothClass.Device.COMPUTER_LAPTOP) {
					connectedHolder.icon.setImageResource(R.drawable.laptop);
				} else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
					connectedHolder.icon.setImageResource(R.drawable.headset);
				} else {
					connectedHolder.icon.setImageResource(R.drawable.dev_iphone);
				}
			} else {
				connectedHolder.icon.setImageResource(R.drawable.dev_iphone);
			}
			String connectedName = getDeviceAlias(cd) != null ? getDeviceAlias(cd) : cd.getName();
			connectedHolder.name.setText(connectedName);
			// The state text is the only thing that tells a connected row apart from the
			// connecting and busy rows that share this layout.
			connectedHolder.state.setText(context.getResources().getString(R.string.connected));
			break;

		case 5:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_paired_connect_item, null);
				connectingHolder = new ConnectViewHolder();
				connectingHolder.icon = (ImageView) convertView.findViewById(R.id.connectIcon);
				connectingHolder.name = (TextView) convertView.findViewById(R.id.connectName);
				connectingHolder.state = (TextView) convertView.findViewById(R.id.connectState);
				convertView.setTag(connectingHolder);
			} else {
				connectingHolder = (ConnectViewHolder) convertView.getTag();
			}
			BluetoothDevice connecting = ((DeviceItem) listItem).getDevice();
			BluetoothClass connectingClass = connecting.getBluetoothClass();

			// This ladder has no major-class phone check, so a phone shows the default icon while
			// connecting.
			if (connectingClass != null) 
			{ 
				int clazz = connectingClass.getDeviceClass();
				if (clazz == BluetoothClass.Device.COMPUTER_DESKTOP) 
				{
					connectingHolder.icon.setImageResource(R.drawable.computer);
				} 
				else if (clazz == BluetoothClass.Device.COMPUTER_LAPTOP) 
				{
					connectingHolder.icon.setImageResource(R.drawable.laptop);
				} 
				else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
				{
					connectingHolder.icon.setImageResource(R.drawable.headset);
				}
				else 
				{
					connectingHolder.icon.setImageResource(R.drawable.dev_iphone);
				}
			}
			else
			{
				connectingHolder.icon.setImageResource(R.drawable.dev_iphone);
			}
			connectingHolder.name.setText(getDeviceAlias(connecting) != null ? getDeviceAlias(connecting) : connecting.getName());
			connectingHolder.state.setText(context.getResources().getString(R.string.connecting));
			break;
			
		// 6 audio connected, 7 sending a file, 8 sending a picture: one row layout, its own state text
		case 6:
		case 7:
		case 8:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_paired_connect_item, null);
				busyHolder = new ConnectViewHolder();
				busyHolder.icon = (ImageView) convertView.findViewById(R.id.connectIcon);
				busyHolder.name = (TextView) convertView.findViewById(R.id.connectName);
				busyHolder.state = (TextView) convertView.findViewById(R.id.connectState);
				convertView.setTag(busyHolder);
			} else {
				busyHolder = (ConnectViewHolder) convertView.getTag();
			}
			BluetoothDevice busy = ((DeviceItem) listItem).getDevice();
			BluetoothClass busyClass = busy.getBluetoothClass();

			if (busyClass != null) {
				int clazz = busyClass.getDeviceClass();
				int majorClass = busyClass.getMajorDeviceClass();

				if (majorClass == BluetoothClass.Device.Major.PHONE) {
					busyHolder.icon.setImageResource(R.drawable.phone);
				} else if (clazz == BluetoothClass.Device.COMPUTER_DESKTOP) {
					busyHolder.icon.setImageResource(R.drawable.computer);
				} else if (clazz == BluetoothClass.Device.COMPUTER_LAPTOP) {
					busyHolder.icon.setImageResource(R.drawable.laptop);
				} else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
					busyHolder.icon.setImageResource(R.drawable.headset);
				} else {
					busyHolder.icon.setImageResource(R.drawable.dev_iphone);
				}
			} else {
				busyHolder.icon.setImageResource(R.drawable.dev_iphone);
			}
			busyHolder.name.setText(getDeviceAlias(busy) != null ? getDeviceAlias(busy) : busy.getName());
			int state = itemType == 6 ? R.string.audio_connected
					: itemType == 7 ? R.string.writing : R.string.picture_sending;
			busyHolder.state.setText(context.getResources().getString(state));
			break;

		case 9:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bluetooth_scan_bonding, null);
				bondingHolder = new BondingViewHolder();
				bondingHolder.icon = (ImageView) convertView.findViewById(R.id.bondingIcon);
				bondingHolder.name = (TextView) convertView.findViewById(R.id.bondingName);
				bondingHolder.bondingState = (TextView) convertView.findViewById(R.id.bonding);
				convertView.setTag(bondingHolder);
			} else {
				bondingHolder = (BondingViewHolder) convertView.getTag();
			}

			// Bonding rows get their icon and name exactly as scanned rows do, and add the bonding
			// state text.
			BluetoothDevice bdevice = ((MutableDeviceItem) listItem).getDevice();
			BluetoothClass bcbond = bdevice.getBluetoothClass();

			if (bcbond != null) {
				int majorClass = bcbond.getMajorDeviceClass();
				int clazz = bcbond.getDeviceClass();

				if (majorClass == BluetoothClass.Device.Major.PHONE) {
					bondingHolder.icon.setImageResource(R.drawable.phone);
				} else if (clazz == BluetoothClass.Device.COMPUTER_DESKTOP) {
					bondingHolder.icon.setImageResource(R.drawable.computer);
				} else if (clazz == BluetoothClass.Device.COMPUTER_LAPTOP) {
					bondingHolder.icon.setImageResource(R.drawable.laptop);
				} else if (clazz == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
					bondingHolder.icon.setImageResource(R.drawable.headset);
				} else {
					bondingHolder.icon.setImageResource(R.drawable.dev_iphone);
				}
			} else {
				bondingHolder.icon.setImageResource(R.drawable.dev_iphone);
			}
			String bondingName = getDeviceAlias(bdevice) != null ? getDeviceAlias(bdevice) : bdevice.getName();
			if (bondingName == null) {
				bondingHolder.name.setText(context.getResources().getString(R.string.unkown));
			} else {
				bondingHolder.name.setText(bondingName);
			}
			bondingHolder.bondingState.setText(context.getResources().getString(R.string.bonding));
			break;
		}
		return convertView;
	}  

	@Override
	public int getViewTypeCount()   
	{  
		// Must cover every value getItemViewType returns, which here means types 0 through 9.
		return 10;   
	}  

	@Override  
	public boolean isEnabled(int position)   
	{  
		// Tag rows (type 0) are never clickable; every other type falls back to BaseAdapter's
		// result.
		int type = ((ListItem)getItem(position)).getItemType();   
		if(type == 0)   
		{  
			return false;   
		}  
		return super.isEnabled(position);   
	}  
}
