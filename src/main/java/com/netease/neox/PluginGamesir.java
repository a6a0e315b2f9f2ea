/*
 * Bridges a Bluetooth controller SDK to native game code as an IPlugin. The host calls onCreate
 * first to hand over the Activity that StartScan and ScanAndConnect use to build the shared static
 * InputInterceptor. Until one of those two runs, onResume does nothing and key and motion dispatch
 * return false. Button, composite-button and axis callbacks are turned into GamesirListener native
 * calls. Each scan result is cached for ConnectWithUUID and also forwarded as parallel arrays.
 * Apart from onCreate and onResume, the lifecycle hooks have empty bodies.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.IScanDeviceListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.MouseEvent;
import com.xj.gamesir.sdk.StateEvent;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;

import java.util.ArrayList;

/**
 * Gamesir API方法封装
 */
public class PluginGamesir implements IPlugin
{
	/**
	 * Set by onCreate and used as the context for creating the interceptor and for every scan and
	 * connect call, so onCreate must run first.
	 */
	private Activity m_context;
	IGameSirEventListener gameSirEventListener = new IGameSirEventListener() {

		@Override
		public void onGamesirMouseEvent(MouseEvent mouseEvent) {

		}

		@Override
		public void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent)
		{
			// The button that made or broke the combination is passed as the event code.
			int event = compositeButtonEvent.getKeyCode();
			int action = compositeButtonEvent.getAction();
			// Action 1 is sent as pressed with pressure 1.0; any other action, such as 0, is sent
			// as released with pressure equal to that action, here 0.0.
			GamesirListener.nativeOnGamesirCompositeButtonEvent(event,action==1,(float)(action*1.0));
		}

		@Override
		public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
			int event = buttonEvent.getKeyCode();
			int action = buttonEvent.getAction();
			// Uses the same mapping as composite buttons: down is action == 1, and pressure is the
			// action as a float.
			GamesirListener.nativeOnGamesirButtonEvent(event,action==1,(float)(action*1.0));
		}

		@Override
		public void onGamesirAxisEvent(AxisEvent axisEvent) {
			float x = axisEvent.getLeft3DX();
			float y = axisEvent.getLeft3DY();
			float z = axisEvent.getRight3DZ();
			float rz = axisEvent.getRight3DRZ();
			// Each of the four stick values goes out in its own native call, tagged with a fixed
			// code that keeps the axes apart. All four are sent on every event, even if only one
			// of them changed.
			int eventX = 65536;
			int eventY = 131072;
			int eventZ = 524288;
			int eventRz = 1048576;
			GamesirListener.nativeOnGamesirAxisEvent(eventX,x);
			GamesirListener.nativeOnGamesirAxisEvent(eventY,y);
			GamesirListener.nativeOnGamesirAxisEvent(eventZ,z);
			GamesirListener.nativeOnGamesirAxisEvent(eventRz,rz);
		}

		@Override
		public void onGamesirStateEvent(StateEvent stateEvent) {
			// state changes are not forwarded to the game
			switch ( stateEvent.getState() ) {
				case 2:
					break;
				case 7:
				case 8:
				case 9:
					break;
				default:
					break;
			}
		}

		@Override
		public void onGamesirTouch(int x, int y) {

		}
	};

	public void onCreate(Activity context, Bundle savedInstanceState) {
		this.m_context = context;
	}

	public void onPause(Activity context) {

	}

	public void onNewIntent(Activity context, Intent intent) {

	}

	@Override
	public void onWindowFocusChanged(Activity context, boolean hasFocus) {

	}

	public void onResume(Activity context) {
		// Resumes the interceptor only after StartScan or ScanAndConnect has created it.
		if (inputInterceptor != null)
		{
			inputInterceptor.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Activity context, Bundle bundle) {

	}

	@Override
	public void onRestart(Activity context) {

	}

	public void onStop(Activity context) {

	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Returns true only if the interceptor exists and consumes the key; otherwise it returns
		// false, including before any scan.
		if ((inputInterceptor != null)&&(inputInterceptor.dispatchKeyEvent(event))) {
			return true;
		}
		return false;
	}
	
	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		if ((inputInterceptor != null) && inputInterceptor.dispatchGenericMotionEvent(event)) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

	}

	public void onConfigurationChanged(Activity context, Configuration newConfig) {

	}
	
	/**
	 * Holds the last list delivered by a scan. ConnectWithUUID searches it, so connecting by
	 * address needs a scan first.
	 */
	private ArrayList<FoundDevice> m_deviceList = new ArrayList<FoundDevice>();
	/**********    GamesirAPI    **********/
	private static InputInterceptor inputInterceptor;
    private IScanDeviceListener scanDeviceListener = new IScanDeviceListener() {
		@Override
		public void scanCallback(ArrayList<FoundDevice> deviceList)
		{
			// Replaces the cache and copies each device into four parallel arrays at the same
			// index. An empty list sends arrays of length zero.
			m_deviceList = deviceList;
			int length = deviceList.size();
			String[] name = new String[length];
			String[] mac = new String[length];
			int[] rssi = new int[length];
			int[] connectStatus = new int[length];
			int index = 0;
			for (FoundDevice device : deviceList){
				name[index] = device.getDeviceName();
				mac[index] = device.getDeviceMac();
				rssi[index] = device.getDeviceRssi();
				connectStatus[index] = device.getConnectStatus();
				index++;
			}
			GamesirListener.nativeOnDiscoverGamePad(name,mac,rssi,connectStatus);
		}
	};

	public void clear() {

	}

	public void StartScan()
	{
		// The interceptor is created, resumed and told to hide its connect icon only on first use;
		// later calls reuse it.
		if (inputInterceptor==null) {
			inputInterceptor = new InputInterceptor(m_context, gameSirEventListener);
			inputInterceptor.onResume();
			inputInterceptor.setHiddenConnectIcon();
		}
		// Auto-connect is switched off before scanning; ScanAndConnect leaves this setting alone.
		InputInterceptor.setAutoConnect(false);
		BluetoothInstance.getInstance().scanGamePad(m_context,scanDeviceListener);
	}
	public void StopScan(){

	}

	public void SetScanTime(float time){
		// The cast truncates, so 5.9 becomes 5. It sets a static value on InputInterceptor rather
		// than on one instance.
		InputInterceptor.scanTime = (int)time;
	}

	public void ScanAndConnect(){
		if (inputInterceptor==null) {
			inputInterceptor = new InputInterceptor(m_context, gameSirEventListener);
			inputInterceptor.onResume();
			inputInterceptor.setHiddenConnectIcon();
		}
		Log.d("ScanAndConnect","jordan");
		BluetoothInstance.getInstance().autoConnectToBLE(m_context);
	}

	public void ConnectWithUUID(String uuid){
		Log.d("ConnectWithUUID","uuid");
		// Compares uuid with each cached device's MAC and connects only the first match; with no
		// match or no prior scan, nothing happens.
		for (FoundDevice device : m_deviceList){
			if (TextUtils.equals(device.getDeviceMac(), uuid)){
				Log.d("ConnectWithUUID","uuid");
				BluetoothInstance.getInstance().connectToBle(m_context,device);
				break;
			}
		}
	}
	public void Disconnect(){

	}
	public void Vibrate(int heavy, int light,int time){
		BluetoothInstance.getInstance().Vibrate(heavy,light,time);
	}
	public void VibrateWithSides(int sides){
	}
	public void SetLEDEnabled(boolean enabled){
		BluetoothInstance.getInstance().ControlLED(1,enabled);
	}
	/**
	 * Reads the Bluetooth state from the SDK singleton, so it works before any interceptor exists.
	 */
	public boolean IsBluetoothOn(){
		return BluetoothInstance.getInstance().isOn();
	}
	/**
	 * Both connection checks always report false.
	 */
	public boolean IsMFiConnected(){
		return false;
	}
	public boolean IsGCMConnected(){
		return false;
	}
	@Override
	public String getName() {
		return "gamesir";
	}

	@Override
	public void onBackPressed(Activity context) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{

	}
	/**
	 * Always returns -1; the mode passed to SetG5Mode is never read back.
	 */
	public int GetG5Mode(){
		return -1;
	}
	public void SetG5Mode(int mode){
		// inputInterceptor is null until StartScan or ScanAndConnect has run; until then the mode
		// is not sent.
		if (inputInterceptor != null) {
			inputInterceptor.SetTouchMode(mode);
		}
	}
	public void SetG5CustomModeButton(int a, int b, int c, int d, int e, int f ){

	}
}
