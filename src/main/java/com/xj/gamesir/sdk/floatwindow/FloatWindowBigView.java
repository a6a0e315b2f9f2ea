/*
 * Builds a floating panel of two rows. The top row has four equal tiles: GCM, HID and SPP
 * connect/disconnect, and hide. The bottom row has a status line and two small icon buttons, one
 * for key mapping and one for Bluetooth settings. Icons are decoded from PNG asset streams that
 * are opened at the start of construction and closed at the end. Click handlers read
 * MyWindowManager's static connection flags to choose between connecting and disconnecting through
 * the BluetoothInstance singleton. A callback from the HID connected-device query sets those same
 * flags and refreshes the labels through updateConnectionStatus. The constructor always ends by
 * calling initBluetooth and storing the panel size in static fields.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConnectUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;
import com.xj.gamesir.sdk.bluetooth.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

public class FloatWindowBigView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * Converts dp to px by multiplying by the display density and adding 0.5 before the int cast,
     * which rounds positive values to the nearest pixel. For example, 150 dp at density 1.5 gives
     * 225.5, which becomes 225. The cast truncates toward zero, so the -5 dp margins used below at
     * density 2 give -9.5, which becomes -9.
     */
    @SuppressWarnings("all")
    public int dip2px(Context context, float paramFloat) {
        float f = context.getResources().getDisplayMetrics().density;
        return (int) (paramFloat * f + 0.5F);
    }

    /**
     * Static, so each construction overwrites it with that construction's context.
     */
    public static Context mContext;
    /**
     * Only used inside the constructor to open the icon assets.
     */
    private AssetManager assetManager;

    /**
     * 构建大悬浮窗：连接模式选择、隐藏、按键映射和蓝牙设置入口。
     */
    @SuppressWarnings("all")
    public FloatWindowBigView(final Context context) {
        super(context);
        FloatWindowBigView.mContext = context;
        assetManager = context.getAssets();
        // Declared outside the try so the cleanup after the catch can reach them; any stream whose
        // open never ran stays null and is skipped there.
        InputStream hidStream = null;
        InputStream sppStream = null;
        InputStream helpStream = null;
        InputStream hideStream = null;
        InputStream settingsStream = null;
        InputStream keyMapStream = null;
        setOrientation(VERTICAL);
        // The panel is 360 by 150 dp. The top row is 100 dp tall, followed by a 1 dp divider and a
        // 50 dp bottom row.
        int width = dip2px(context, 360);
        int height = dip2px(context, 150);
        LayoutParams params = new LayoutParams(width, height);
        try {
            // All six assets are opened before any view is built. If one open throws, the catch
            // runs and no children are added.
            hidStream = assetManager.open("gamesir_conn_hid.png");
            sppStream = assetManager.open("gamesir_conn_spp.png");
            helpStream = assetManager.open("gamesir_conn_help.png");
            hideStream = assetManager.open("gamesir_conn_hide.png");
            settingsStream = assetManager.open("gamesir_bluetoothsetting.png");
            keyMapStream = assetManager.open("gamesir_CustonKey.png");
            setLayoutParams(params);
            //===================整个布局的样式===================//
            GradientDrawable gradientDrawable = new GradientDrawable();
            //设置矩形
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            //设置颜色
            gradientDrawable.setColor(Color.parseColor("#C0211b1a"));
            //设置圆角
            gradientDrawable.setCornerRadius(20f);
            //设置边框 px 宽 and 颜色 color
            gradientDrawable.setStroke(dip2px(context, 1f), Color.parseColor("#FFEBEBEB"));
            setBackground(gradientDrawable);

            // The four tiles use width 0 with weight 1, so they split the width left over after
            // the three 1 dp dividers equally.
            int connheight = dip2px(context, 100);
            LinearLayout connLayout = new LinearLayout(context);
            LayoutParams connParams = new LayoutParams(LayoutParams.MATCH_PARENT, connheight);
            connLayout.setOrientation(HORIZONTAL);
            connLayout.setGravity(Gravity.CENTER);

            LinearLayout gcmLayout = new LinearLayout(context);
            LayoutParams gcmParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            gcmParams.weight = 1.0f;
            gcmLayout.setGravity(Gravity.CENTER);
            gcmLayout.setClickable(true);
            gcmLayout.setOrientation(VERTICAL);

            // The state list has only the pressed, focused and selected states and no default. An
            // idle tile is therefore transparent, while a touched tile shows the orange fill.
            GradientDrawable googlegcmPressDrawable = new GradientDrawable();
            googlegcmPressDrawable.setShape(GradientDrawable.RECTANGLE);
            googlegcmPressDrawable.setColor(Color.parseColor("#FFFD8900"));
            // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top-left corner is rounded, matching the panel's own corner on this
            // leftmost tile.
            googlegcmPressDrawable.setCornerRadii(new float[]{20, 20, 0, 0, 0, 0, 0, 0});
            StateListDrawable googlestateList = new StateListDrawable();
            googlestateList.addState(View.PRESSED_STATE_SET, googlegcmPressDrawable);
            googlestateList.addState(View.FOCUSED_STATE_SET, googlegcmPressDrawable);
            googlestateList.addState(View.SELECTED_STATE_SET, googlegcmPressDrawable);
            gcmLayout.setBackground(googlestateList);

            TextView gcmTextView = new TextView(context);
            LayoutParams gcmTextParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            gcmTextView.setTextColor(Color.WHITE);
            // Fixed ids let each label be found with findViewById. In this panel they are HID
            // 10001, SPP 10002, status 10003 and GCM 10004.
            gcmTextView.setId(10004);
            gcmTextView.setText("连接");
            gcmTextView.setGravity(Gravity.CENTER);
            ImageView gcmImage = new ImageView(context);
            int gcmimagewidth = dip2px(context, 60);
            int gcmimageheight = dip2px(context, 40);
            LayoutParams gcmImageParams = new LayoutParams(gcmimagewidth, gcmimageheight);
            // The GCM tile's picture is decoded from the help asset; it has no asset of its own.
            gcmImage.setBackground(inputStream2Drawable(helpStream));
            // When the Bluetooth LE feature is present, a red "推荐" badge is added first so that it
            // stacks above the image. The gravity is switched to CENTER_HORIZONTAL so the children
            // stack from the top. Without the feature, the tile is disabled, which stops it
            // delivering clicks, and its label reads "不支持GCM".
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                GradientDrawable googlegcmDrawable = new GradientDrawable();
                googlegcmDrawable.setShape(GradientDrawable.RECTANGLE);
                googlegcmDrawable.setColor(Color.parseColor("#C0FF0000"));
                googlegcmDrawable.setCornerRadius(20f);
                TextView googlegcmTextView = new TextView(context);
                LayoutParams googlegcmTextParams =
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                googlegcmTextParams.gravity = Gravity.RIGHT | Gravity.TOP;
                googlegcmTextParams.rightMargin = dip2px(context, 8);
                googlegcmTextParams.topMargin = dip2px(context, 8);
                // The negative bottom margin pulls the image up against the badge.
                googlegcmTextParams.bottomMargin = dip2px(context, -5);
                googlegcmTextView.setTextColor(Color.WHITE);
                googlegcmTextView.setText("推荐");
                googlegcmTextView.setTextSize(10f);
                // This padding is in raw pixels, not dp, so it is not scaled by dip2px.
                googlegcmTextView.setPadding(15, 3, 15, 3);
                googlegcmTextView.setBackground(googlegcmDrawable);
                gcmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                gcmLayout.addView(googlegcmTextView, googlegcmTextParams);
            } else {
                gcmLayout.setEnabled(false);
                gcmLayout.setGravity(Gravity.CENTER);
                gcmTextView.setText("不支持GCM");
            }
            // The child order is badge (when added), then image, then label.
            gcmLayout.addView(gcmImage, gcmImageParams);
            gcmLayout.addView(gcmTextView, gcmTextParams);
            gcmLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler only starts a connect or disconnect. It does not change any
                    // label itself.
                    if (MyWindowManager.isBLEConnnected) {
                        BluetoothInstance.getInstance().disConnectBLE(context);
                    } else {
                        BluetoothInstance.getInstance().autoConnectToBLE(context);
                    }
                }
            });

            LinearLayout hidLayout = new LinearLayout(context);
            LayoutParams hidParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            hidParams.weight = 1.0f;
            // This condition is repeated at the badge step below so that the gravity always
            // matches whether a badge exists. Exactly one tile gets a badge in each of these
            // cases: LE present gives GCM; no LE with HID support and getRecommendHID true gives
            // HID; no LE without HID support gives SPP. The remaining case, no LE with HID support
            // but getRecommendHID false, gets no badge at all.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)&&FloatWindowConfig.getRecommendHID()== true && MyWindowManager.isHIDSupport) {
                hidLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                hidLayout.setGravity(Gravity.CENTER);
            }
            hidLayout.setClickable(true);
            hidLayout.setOrientation(VERTICAL);

            // This tile uses a square press fill because it sits between two other tiles.
            GradientDrawable hidPressDrawable = new GradientDrawable();
            hidPressDrawable.setShape(GradientDrawable.RECTANGLE);
            hidPressDrawable.setColor(Color.parseColor("#FFFD8900"));
            StateListDrawable hidstate = new StateListDrawable();
            hidstate.addState(View.PRESSED_STATE_SET, hidPressDrawable);
            hidstate.addState(View.FOCUSED_STATE_SET, hidPressDrawable);
            hidstate.addState(View.SELECTED_STATE_SET, hidPressDrawable);
            hidLayout.setBackground(hidstate);

            TextView hidTextView = new TextView(context);
            LayoutParams hidTextParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            hidTextView.setTextColor(Color.WHITE);
            hidTextView.setId(10001);
            hidTextView.setText("连接");
            hidTextView.setGravity(Gravity.CENTER);
            ImageView hidImage = new ImageView(context);
            int hidimagewidth = dip2px(context, 60);
            int hidimageheight = dip2px(context, 40);
            LayoutParams hidImageParams = new LayoutParams(hidimagewidth, hidimageheight);
            hidImage.setBackground(inputStream2Drawable(hidStream));
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)&&FloatWindowConfig.getRecommendHID()== true && MyWindowManager.isHIDSupport) {
                GradientDrawable hidDrawable = new GradientDrawable();
                hidDrawable.setShape(GradientDrawable.RECTANGLE);
                hidDrawable.setColor(Color.parseColor("#C0FF0000"));
                hidDrawable.setCornerRadius(20f);
                TextView hidrecommendTextView = new TextView(context);
                LayoutParams hidrecommendTextParams =
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                hidrecommendTextParams.gravity = Gravity.RIGHT | Gravity.TOP;
                hidrecommendTextParams.rightMargin = dip2px(context, 8);
                hidrecommendTextParams.topMargin = dip2px(context, 8);
                hidrecommendTextParams.bottomMargin = dip2px(context, -5);
                hidrecommendTextView.setTextColor(Color.WHITE);
                hidrecommendTextView.setText("推荐");
                hidrecommendTextView.setTextSize(10f);
                hidrecommendTextView.setPadding(15, 3, 15, 3);
                hidrecommendTextView.setBackground(hidDrawable);
                hidLayout.addView(hidrecommendTextView, hidrecommendTextParams);
            }
            hidLayout.addView(hidImage, hidImageParams);
            hidLayout.addView(hidTextView, hidTextParams);
            hidLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When Bluetooth is off, a tap only calls initBluetooth. The user must tap
                    // again to connect.
                    if (BluetoothInstance.getInstance().isOn()) {
                        if (MyWindowManager.isHIDConnnected) {
                            BluetoothInstance.getInstance().disConnectHID(context);
                        } else {
                            BluetoothInstance.getInstance().autoConnectToHID(context);
                        }
                    } else {
                        BluetoothInstance.getInstance().initBluetooth();
                    }
                }
            });

            LinearLayout sppLayout = new LinearLayout(context);
            LayoutParams sppParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            sppParams.weight = 1.0f;
            // SPP is recommended only when neither LE nor HID is available, so this check is
            // disjoint from both the GCM and HID badge conditions.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !MyWindowManager.isHIDSupport) {
                sppLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                sppLayout.setGravity(Gravity.CENTER);
            }
            sppLayout.setClickable(true);
            sppLayout.setOrientation(VERTICAL);

            GradientDrawable sppPressDrawable = new GradientDrawable();
            sppPressDrawable.setShape(GradientDrawable.RECTANGLE);
            sppPressDrawable.setColor(Color.parseColor("#FFFD8900"));
            StateListDrawable sppstate = new StateListDrawable();
            sppstate.addState(View.PRESSED_STATE_SET, sppPressDrawable);
            sppstate.addState(View.FOCUSED_STATE_SET, sppPressDrawable);
            sppstate.addState(View.SELECTED_STATE_SET, sppPressDrawable);
            sppLayout.setBackground(sppstate);

            TextView sppTextView = new TextView(context);
            LayoutParams sppTextParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            sppTextView.setTextColor(Color.WHITE);
            sppTextView.setId(10002);
            sppTextView.setText("连接");
            sppTextView.setGravity(Gravity.CENTER);
            ImageView sppImage = new ImageView(context);
            int sppimagewidth = dip2px(context, 60);
            int sppimageheight = dip2px(context, 40);
            LayoutParams sppImageParams = new LayoutParams(sppimagewidth, sppimageheight);
            sppImage.setBackground(inputStream2Drawable(sppStream));
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && !MyWindowManager.isHIDSupport) {
                GradientDrawable sppDrawable = new GradientDrawable();
                sppDrawable.setShape(GradientDrawable.RECTANGLE);
                sppDrawable.setColor(Color.parseColor("#C0FF0000"));
                sppDrawable.setCornerRadius(20f);
                TextView spprecommendTextView = new TextView(context);
                LayoutParams spprecommendTextParams =
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                spprecommendTextParams.gravity = Gravity.RIGHT | Gravity.TOP;
                spprecommendTextParams.rightMargin = dip2px(context, 8);
                spprecommendTextParams.topMargin = dip2px(context, 8);
                spprecommendTextParams.bottomMargin = dip2px(context, -5);
                spprecommendTextView.setTextColor(Color.WHITE);
                spprecommendTextView.setText("推荐");
                spprecommendTextView.setTextSize(10f);
                spprecommendTextView.setPadding(15, 3, 15, 3);
                spprecommendTextView.setBackground(sppDrawable);
                sppLayout.addView(spprecommendTextView, spprecommendTextParams);
            }
            sppLayout.addView(sppImage, sppImageParams);
            sppLayout.addView(sppTextView, sppTextParams);
            sppLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle pattern as the HID tile, keyed on isSPPConnnected.
                    if (BluetoothInstance.getInstance().isOn()) {
                        if (MyWindowManager.isSPPConnnected) {
                            BluetoothInstance.getInstance().disConnectSPP(context);
                        } else {
                            BluetoothInstance.getInstance().autoConnectToSPP(context);
                        }
                    } else {
                        BluetoothInstance.getInstance().initBluetooth();
                    }
                }
            });

            // Rightmost tile. Its press fill rounds only the top-right corner, mirroring the GCM
            // tile.
            LinearLayout hideLayout = new LinearLayout(context);
            LayoutParams hideParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            hideParams.weight = 1.0f;
            hideLayout.setGravity(Gravity.CENTER);
            hideLayout.setClickable(true);
            hideLayout.setOrientation(VERTICAL);

            GradientDrawable hidePressDrawable = new GradientDrawable();
            hidePressDrawable.setShape(GradientDrawable.RECTANGLE);
            hidePressDrawable.setColor(Color.parseColor("#FFFD8900"));
            hidePressDrawable.setCornerRadii(new float[]{0, 0, 20, 20, 0, 0, 0, 0});
            StateListDrawable hideStateList = new StateListDrawable();
            hideStateList.addState(View.PRESSED_STATE_SET, hidePressDrawable);
            hideStateList.addState(View.FOCUSED_STATE_SET, hidePressDrawable);
            hideStateList.addState(View.SELECTED_STATE_SET, hidePressDrawable);
            hideLayout.setBackground(hideStateList);

            // Unlike the connection labels, this text gets no fixed id and is never updated after
            // construction.
            TextView hideTextView = new TextView(context);
            LayoutParams hideTextParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            hideTextView.setTextColor(Color.WHITE);
            hideTextView.setText("隐藏");
            hideTextView.setGravity(Gravity.CENTER);
            ImageView hideImage = new ImageView(context);
            int hideimagewidth = dip2px(context, 60);
            int hideimageheight = dip2px(context, 40);
            LayoutParams hideImageParams = new LayoutParams(hideimagewidth, hideimageheight);
            hideImage.setBackground(inputStream2Drawable(hideStream));
            hideLayout.addView(hideImage, hideImageParams);
            hideLayout.addView(hideTextView, hideTextParams);
            hideLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The big window is removed first. The small window comes back only when
                    // FloatWindowConfig.displayConnectIcon is set; otherwise nothing floating
                    // remains.
                    MyWindowManager.removeBigWindow(context);
                    if (FloatWindowConfig.displayConnectIcon) {
                        MyWindowManager.createSmallWindow(context);
                    }
                }
            });

            // Both icon buttons are 16 dp square and anchored to the right edge. With margins of
            // 40 and 10 dp, the key-map button sits left of the settings button with a 14 dp gap
            // (40 - 10 - 16).
            RelativeLayout otherLayout = new RelativeLayout(context);
            int otherHeight = dip2px(context, 50);
            LayoutParams otherParams = new LayoutParams(LayoutParams.MATCH_PARENT, otherHeight);
            ImageButton setKeyImage = new ImageButton(context);
            int setKeyImageH = dip2px(context, 16);
            int setKeyImageW = dip2px(context, 16);
            RelativeLayout.LayoutParams setKeyImageParams = new RelativeLayout.LayoutParams(setKeyImageW, setKeyImageH);
            setKeyImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setKeyImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            setKeyImageParams.rightMargin = dip2px(context, 40);
            setKeyImage.setBackground(inputStream2Drawable(keyMapStream));
            setKeyImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The big window is removed before the key map window is created, so the two
                    // are not shown together.
                    MyWindowManager.removeBigWindow(context);
                    MyWindowManager.createKeyMapWindow(context);
                }
            });
            otherLayout.addView(setKeyImage, setKeyImageParams);
            ImageButton setImage = new ImageButton(context);
            int setImageH = dip2px(context, 16);
            int setImageW = dip2px(context, 16);
            RelativeLayout.LayoutParams setImageParams = new RelativeLayout.LayoutParams(setImageW, setImageH);
            setImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            setImageParams.rightMargin = dip2px(context, 10);
            setImage.setBackground(inputStream2Drawable(settingsStream));
            setImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyWindowManager.removeBigWindow(context);
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context
                    // that is not an Activity. Without it, startActivity would throw for a service
                    // or application context.
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            otherLayout.addView(setImage, setImageParams);
            // Final so the HID query callback can capture it. It starts as "请在上方选择手柄连接模式" and
            // keeps that text until updateConnectionStatus finds a connected mode. Added after the
            // buttons and set to MATCH_PARENT, it spans the whole row and is drawn over them with
            // its text centered.
            final TextView connectText = new TextView(context);
            connectText.setId(10003);
            connectText.setText("请在上方选择手柄连接模式");
            connectText.setTextColor(Color.WHITE);
            connectText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams connectTextParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            connectTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            otherLayout.addView(connectText, connectTextParams);
            View gcmDivider = new View(context);
            int dividerWidth = dip2px(context, 1);
            // One LayoutParams instance is shared by all three vertical dividers, so changing it
            // changes all of them.
            LayoutParams dividerParams = new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT);
            gcmDivider.setBackgroundColor(Color.parseColor("#38D9DED9"));
            gcmDivider.setLayoutParams(dividerParams);
            View hidDivider = new View(context);
            hidDivider.setBackgroundColor(Color.parseColor("#38D9DED9"));
            hidDivider.setLayoutParams(dividerParams);
            View sppDivider = new View(context);
            sppDivider.setBackgroundColor(Color.parseColor("#38D9DED9"));
            sppDivider.setLayoutParams(dividerParams);
            View rowDivider = new View(context);
            int rowDividerHeight = dip2px(context, 1);
            LayoutParams rowDividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowDividerHeight);
            rowDivider.setBackgroundColor(Color.parseColor("#38D9DED9"));
            rowDivider.setLayoutParams(rowDividerParams);

            // The resulting order is GCM | HID | SPP | hide. Dividers are added without params
            // here, so they keep the params set on them above.
            connLayout.addView(gcmLayout, gcmParams);
            connLayout.addView(gcmDivider);
            connLayout.addView(hidLayout, hidParams);
            connLayout.addView(hidDivider);
            connLayout.addView(sppLayout, sppParams);
            connLayout.addView(sppDivider);
            connLayout.addView(hideLayout, hideParams);
            addView(connLayout, connParams);
            addView(rowDivider);
            addView(otherLayout, otherParams);


            // Uses the application context for the query. Each connected device whose name passes
            // checkHidDeviceName sets isHIDConnnected and overwrites conn_dev_name, so the last
            // matching device's name is kept. The input device list is then refreshed and the
            // labels updated once more. This final update also covers an empty list, where the
            // loop does nothing.
            new HidConnectUtil(context.getApplicationContext()).getHidConnectList(new HidConnectUtil.GetHidConnectListListener() {
                @Override
                public void getSuccess(ArrayList<BluetoothDevice> devs) {
                    for (BluetoothDevice dev : devs) {
                        if (GamesirUtil.checkHidDeviceName(dev.getName())) {
                            MyWindowManager.isHIDConnnected = true;
                            MyWindowManager.conn_dev_name = dev.getName();
                            updateConnectionStatus(connectText, hidTextView, sppTextView, gcmTextView);
                        }
                    }
                    InputDeviceUtil.updateInputDeviceList(context);
                    updateConnectionStatus(connectText, hidTextView, sppTextView, gcmTextView);
                }
            });
        } catch (Exception e) {
            // Any failure while building is printed and logged, and construction continues to the
            // size and cleanup steps below.
            e.printStackTrace();
            LogUtil.e(GamesirUtil.LOGTAG, e.toString());
        }
        // These static sizes are taken from the params, even when the try was abandoned.
        viewWidth = params.width;
        viewHeight = params.height;
        // Each stream is closed in its own try so that one failed close cannot stop the others.
        // The decoders have already read the streams by this point.
        if (null != hidStream) {
            try {
                hidStream.close();
            } catch (Exception e) {
            }
        }
        if (null != sppStream) {
            try {
                sppStream.close();
            } catch (Exception e) {
            }
        }
        if (null != helpStream) {
            try {
                helpStream.close();
            } catch (Exception e) {
            }
        }
        if (null != hideStream) {
            try {
                hideStream.close();
            } catch (Exception e) {
            }
        }
        if (null != settingsStream) {
            try {
                settingsStream.close();
            } catch (Exception e) {
            }
        }
        if (null != keyMapStream) {
            try {
                keyMapStream.close();
            } catch (Exception e) {
            }
        }
        // Runs on every construction, whether or not the layout was built.
        BluetoothInstance.getInstance().initBluetooth();
    }

    /**
     * Decodes the whole stream with BitmapFactory, then wraps the resulting bitmap in a
     * BitmapDrawable. It is used for every icon on the panel.
     */
    @SuppressWarnings("all")
    public Drawable inputStream2Drawable(InputStream is) {
        //先转成bitmap
        Bitmap bitmap = InputStream2Bitmap(is);
        //再转成drawable返回
        return bitmap2Drawable(bitmap);
    }

    @SuppressWarnings("all")
    public Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * BitmapFactory.decodeStream returns null when the stream's bytes cannot be decoded as an
     * image.
     */
    @SuppressWarnings("all")
    public Bitmap InputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Each tile label follows only its own flag, so several tiles can read "断开" at once. The
     * status line is then written by four independent checks in the order HID, SPP, GCM, USB, and
     * the last true flag wins. For example, with isHIDConnnected and isUSBConnnected both true,
     * the text ends as the name plus "已连接". With no flag true, the status text is left as it was.
     */
    private void updateConnectionStatus(TextView connectText, TextView tvHIDConnect, TextView tvSPPConnect, TextView tvGCMConect) {
        if (MyWindowManager.isHIDConnnected) {
            tvHIDConnect.setText("断开");
        } else {
            tvHIDConnect.setText("连接");
        }
        if (MyWindowManager.isSPPConnnected) {
            tvSPPConnect.setText("断开");
        } else {
            tvSPPConnect.setText("连接");
        }

        if (MyWindowManager.isBLEConnnected) {
            tvGCMConect.setText("断开");
        } else {
            // When GCM is not connected, the label reads "连接" if the LE feature is present and
            // "不支持GCM" if it is not, matching the text the constructor chose.
            if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                tvGCMConect.setText("不支持GCM");
            } else {
                tvGCMConect.setText("连接");
            }
        }
        if (MyWindowManager.isHIDConnnected) {
            connectText.setText(MyWindowManager.conn_dev_name + " " + "HID模式已连接");
        }
        if (MyWindowManager.isSPPConnnected) {
            connectText.setText(MyWindowManager.conn_dev_name + " " + "SPP模式已连接");
        }
        if (MyWindowManager.isBLEConnnected) {
            connectText.setText(MyWindowManager.conn_dev_name + " " + "GCM模式已连接");
        }
        if (MyWindowManager.isUSBConnnected) {
            connectText.setText(MyWindowManager.conn_dev_name + " " + "已连接");
        }
    }
}
