/*
 * Runs the main screen of a Bluetooth LE light app. A bottom tab bar swaps six fragments that are
 * created on first use, a left drawer lists device groups, and a right drawer holds settings. Scan
 * results, connection changes and data reads arrive through the BluetoothCallback methods. They
 * update DeviceBean state in the scan list (group 0) and the recent list (group 1), and most of
 * these updates lock deviceGroupBeanList. A main-thread handler drives a repeating scan/pause
 * cycle and redraws the list, while a background task every 500 ms times out connecting,
 * unconfirmed and disconnecting devices. connectList tracks the addresses that count toward the
 * eight-device limit, and manualSets and manualDisconnectSet hold user taps that steer the next
 * scan result.
 */
package com.calderio.colorful.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts

import com.calderio.colorful.BuildConfig
import com.calderio.colorful.R
import com.calderio.colorful.adapter.GroupManagerListAdapter
import com.calderio.colorful.beans.CurrentModeBean
import com.calderio.colorful.beans.DeviceBean
import com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_CONNECTED
import com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_CONNECTING
import com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_DISCONNECTED
import com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_DISCONNECTING
import com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_IDLE
import com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_READ_PENDING
import com.calderio.colorful.beans.DeviceBean.DEVICE_TYPE_ADVERTISE
import com.calderio.colorful.beans.DeviceBean.DEVICE_TYPE_COMMON
import com.calderio.colorful.beans.DeviceGroupBean
import com.calderio.colorful.callback.BluetoothCallback
import com.calderio.colorful.callback.BluetoothConnectionPendingCallback
import com.calderio.colorful.constants.Permissions
import com.calderio.colorful.data.CommonControl
import com.calderio.colorful.databinding.ActivityMainBinding
import com.calderio.colorful.fragment.ColorChangeFragment
import com.calderio.colorful.fragment.ModeFragment
import com.calderio.colorful.fragment.MoreFragment
import com.calderio.colorful.fragment.MusicFragment
import com.calderio.colorful.fragment.OnlineMusicFragment
import com.calderio.colorful.fragment.StreamingFragment
import com.calderio.colorful.fragment.TimingFragment
import com.calderio.colorful.permission.PermissionInterceptor
import com.calderio.colorful.permission.PermissionReq
import com.calderio.colorful.utils.BluetoothUtil
import com.calderio.colorful.utils.CircleProgressDialogUtil
import com.calderio.colorful.utils.DialogUtils
import com.calderio.colorful.utils.LanguageUtil
import com.calderio.colorful.utils.ListUtil
import com.calderio.colorful.utils.LocationUtil
import com.calderio.colorful.utils.PermissionsBroadcastUtils
import com.calderio.colorful.utils.ShakeUtil
import com.calderio.colorful.utils.ToastUtil
import com.calderio.colorful.views.SwitchButton
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import java.util.Arrays
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.TimerTask

/**
 * Bluetooth events arrive through BluetoothCallback and BluetoothConnectionPendingCallback. The
 * other interfaces route taps from the drawers, the group list, the two settings switches and the
 * group adapter's light, add, rename and refresh buttons back into this activity.
 */
class MainActivity : BaseActivity(), View.OnClickListener, BluetoothCallback,
    BluetoothConnectionPendingCallback, ExpandableListView.OnChildClickListener,
    ExpandableListView.OnGroupClickListener, SwitchButton.OnSwitchListener,
    GroupManagerListAdapter.OnControlerClickListener,
    AdapterView.OnItemLongClickListener {

    /**
     * View binding for the whole layout: top bar, bottom tab bar, the left drawer (slideLeft), the
     * right drawer (slideRight) and the permission banner. It is assigned first in onCreate, and
     * every view access goes through it.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Aliases the device list of group 0, assigned in onCreate. A bean is added for every new
     * address seen by onScanResult, and its state drives auto-connection and the connecting
     * timeout in the periodic task.
     */
    private lateinit var scanList: MutableList<DeviceBean>
    /**
     * Aliases the device list of group 1, assigned in onCreate. Connected devices enter it through
     * CommonControl.addNewControlBean in onConnectionStateChange. The periodic task then walks it
     * to confirm, re-read or time out their connections.
     */
    private lateinit var recentList: MutableList<DeviceBean>
    /**
     * The group list held by CommonControl. It also serves as the lock object for the scan and
     * recent lists, which are touched from the handler, the scheduled executor and the Bluetooth
     * callbacks.
     */
    private lateinit var deviceGroupBeanList: List<DeviceGroupBean>

    /**
     * Non-null only while the connection progress dialog is shown. onConnectionPending creates it
     * at most once, and message 104 hides it and clears it once getPendingDeviceCount reaches
     * zero.
     */
    private var util: CircleProgressDialogUtil? = null
    /**
     * One field per tab fragment. Each stays null until initFragment first adds it to the
     * container; after that it is only shown or hidden.
     */
    private var fmColorChange: Fragment? = null
    private var fmMode: Fragment? = null
    private var fmMusic: Fragment? = null
    private var fmStreaming: Fragment? = null
    private var fmTiming: Fragment? = null
    private var fmLMusic: Fragment? = null
    /**
     * Holds the skin-choice dialog so the button lambdas in showPeelingList can dismiss it.
     */
    private var dialog: AlertDialog? = null

    private var groupManagerListAdapter: GroupManagerListAdapter? = null
    private var slideBarButtonListener: SlideBarButtonListener? = null
    /**
     * Time of the last accepted click in onClick. Tab clicks that come less than
     * FRAGMENT_SWITCH_INTERVAL after it are dropped.
     */
    private var lastClickTime: Long = 0
    /**
     * Set when the system enable-Bluetooth screen is launched and cleared in its result callback.
     * Repeated REQUESTENABLEBLUETOOTH broadcasts therefore open at most one request at a time.
     */
    private var isRequesting = false
    /**
     * Launcher for the enable-Bluetooth request. It must be registered at construction, before the
     * activity is started, so it is a field initializer rather than an onCreate call.
     */
    private val enableBluetooth = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { _: ActivityResult? -> isRequesting = false })
    /**
     * Addresses the user disconnected by tapping them. connect() skips them, so neither auto nor
     * manual connection brings them back until the user taps them again or auto-connect is
     * switched on.
     */
    private val manualDisconnectSet: MutableSet<String> = HashSet()
    private var illegalAddressSet: HashSet<String>? = null // used for illegal device hint dialog
    private val connectList: MutableList<String> = ArrayList() // connecting or connected devices
    /**
     * Scratch arrays for getLocationInWindow in SlideBarButtonListener. They are reused for both
     * icon pairs on every slide frame, so no arrays are allocated per frame.
     */
    private val slideIconLocation = IntArray(2)
    private val topIconLocation = IntArray(2)
    /**
     * Runs the connection-check task every 500 ms off the main thread. That task locks
     * deviceGroupBeanList and posts message 104 to the handler for any UI work.
     */
    private val executorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Index of the visible tab (0 to 5). It starts at 5 so that switchToMode with any saved tab
     * from 0 to 4 differs from it and opens that tab in onCreate.
     */
    private var currentMode: Int = 5
    /**
     * True while the permission banner is shown because of a denial. onRestart then checks whether
     * the user granted the permissions in system settings and hides the banner.
     */
    private var isSetManualOpenPermission = false
    /**
     * Addresses the user tapped to connect while auto-connect is off. manualConnect consumes each
     * entry on the next scan result for that address, so one tap gives one connection attempt.
     */
    private val manualSets: MutableSet<String> = HashSet()
    /**
     * The permission set checked in onCreate and onRestart to decide whether the banner shows, and
     * reported when the location services check fails.
     */
    private val permissions: Array<String> = Permissions.BLUETOOTH_MODE
    /**
     * Build flavors that hide the auto-connect, skin and feedback entries in the right drawer (see
     * initView).
     */
    private val goneChannels: Set<String> = HashSet(listOf("channelA", "channelB", "astronautLamp", "eHomeLight", "ledodm",
        "channelC"))
    companion object {
        private const val LOCATION_REQUEST_CODE = 10

        // View ids of the six tab buttons. onClick sorts this array in place before binarySearch,
        // which needs sorted input, to tell tab clicks from other clicks.
        private val fragmentList = intArrayOf(R.id.id_ll_color_change,R.id.id_ll_music,
            R.id.id_ll_l_music,R.id.id_ll_mode,R.id.id_ll_streaming,R.id.id_ll_timing)


        private const val TAG = "MainActivity"
        // Scan cycle lengths in milliseconds: scanning runs 4000 ms, then pauses 2500 ms before
        // the next scan (see message 102).
        private const val SCAN_START_INTERVAL = 4000
        private const val SCAN_STOP_INTERVAL = 2500

        // Step added to each bean's time on every run of the periodic task. It equals the task's
        // 500 ms period, so time roughly tracks elapsed milliseconds. For example, 16 runs reach
        // the 8000 ms RECONNECTING_WAIT_INTERVAL.
        private const val CHECK_TIME_INTERVAL = 500
        // connecting timeout and broadcast device validity duration
        private const val RECONNECTING_WAIT_INTERVAL = 8000
        // In the periodic task, an unconfirmed CONNECTED device moves to READ_PENDING after 1000
        // ms. A READ_PENDING device is re-read each tick from 1000 ms and disconnected at 5000 ms.
        private const val CONNECTED_TIMEOUT_INTERVAL = 1000
        private const val READ_CONNECTION_STATE_TIMEOUT_INTERVAL = 5000
        // Minimum gap in milliseconds between two accepted tab clicks.
        private const val FRAGMENT_SWITCH_INTERVAL = 200
        // for connection check
        private const val CONNECTED_MAX_DEVICES_LIMIT = 8
        // max broadcasting devices with auto connection
        private const val BROADCAST_CONNECTION_DEVICE_LIMIT = 8
        // max devices kept in recent connection list
        private const val RECENT_CONNECTED_DEVICES_LIMIT = 20

        // Number of connection attempts counted per bean before connect() stops trying.
        // resetTryConnectTimes and a confirmed read in onDataRead set the count back to zero.
        private const val RCONNECT_TIMES_COUNT_LIMIT = 4

        // Used by the drawer listener, whose icon-position comparisons are mirrored for
        // right-to-left layouts.
        fun isRtl(res: Resources): Boolean {
            return res.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }
    }

    @SuppressLint("NewApi")
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The permission array travels in the message data under "wl.extra.permission"; a
                // missing or empty array is ignored.
                100 -> {
                    val permissions = msg.data.getStringArray("wl.extra.permission")
                    if (permissions == null || permissions.isEmpty()) {
                        return
                    }
                    showPermission(permissions)
                }

                // Removing pending 102 messages first keeps only one scan cycle running, even when
                // onBluetoothEnabled or onRefreshClick also post 102. Each 102 schedules the
                // opposite step, so the cycle loops on its own: start at 0 ms, stop at 4000, start
                // again at 6500, stop at 10500, and so on.
                102 -> {
                    removeMessages(102)
                    val message = Message.obtain()
                    message.what = 102
                    val delay: Int
                    if (msg.arg1 == 1) {
                        // arg1 == 1: stop scanning
                        BluetoothUtil.getInstance().stopScanLEDevice(this@MainActivity)
                        message.arg1 = 0
                        message.arg2 = 0
                        delay = SCAN_STOP_INTERVAL
                    } else {
                        // arg1 == 0: start scanning
                        val isRefresh = msg.arg2 != 0
                        if (isRefresh) {
                            clearDataForRefresh()
                        }
                        BluetoothUtil.getInstance().scanLEDevice(this@MainActivity, isRefresh)
                        message.arg1 = 1
                        message.arg2 = 0
                        delay = SCAN_START_INTERVAL
                    }
                    // Message 102 keeps rescheduling itself until removeMessages(102) or
                    // removeCallbacksAndMessages in onDestroy ends it.
                    sendMessageDelayed(message, delay.toLong())
                }

                // Collapses repeated redraw requests into one. The adapter is notified under the
                // list lock so the periodic task cannot change states during the redraw.
                104 -> {
                    removeMessages(104)
                    synchronized(deviceGroupBeanList) {
                        groupManagerListAdapter!!.notifyDataSetChanged()
                    }
                    // The progress dialog from onConnectionPending is closed here only once no
                    // scan-list device is connecting, disconnecting, read-pending or connected but
                    // unconfirmed.
                    if (util != null && getPendingDeviceCount() == 0) {
                        util!!.hideDialog()
                        util = null
                    }
                }
            }
        }
    }

    /**
     * Any change stops the scan cycle. Only when Bluetooth comes on is a refresh scan started, 100
     * ms later, followed by a permission check broadcast; when it goes off, scanning just stays
     * stopped.
     */
    override fun onBluetoothEnabled(enable: Boolean) {
        handler.removeMessages(102)
        if (enable) {
            val message = Message.obtain()
            message.what = 102
            message.arg1 = 0
            message.arg2 = 1
            handler.sendMessageDelayed(message, 100)

            // check permission
            PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
        }
    }

    /**
     * Keeps connectList free of duplicates. removeConnectList can therefore stop at the first
     * match, and connectCount equals the number of distinct connecting or connected addresses.
     */
    @Synchronized
    private fun addConnectList(address: String) {
        if (!connectList.contains(address)) {
            connectList.add(address)
        }
    }

    /**
     * Auto-connect path for one scan result. Devices that isIllegalDevice flags only get the
     * dialog; all others go through connect(). The return value is true if the list changed,
     * either from the incoming flag or from a new attempt.
     */
    private fun autoConnect(
        hasListChange: Boolean,
        scanAddress: String,
        i_scanBean: DeviceBean
    ): Boolean {
        var i_hasListChange = hasListChange
        val deviceName = i_scanBean.deviceName
        // An illegal address gets its dialog at most once while this activity lives, because
        // illegalAddressSet is never cleared. It is never auto-connected.
        val isIllegal = isIllegalDevice(deviceName, scanAddress)
        if (isIllegal) {
            if (illegalAddressSet == null) {
                illegalAddressSet = HashSet()
            }
            if (!illegalAddressSet!!.contains(scanAddress)) {
                illegalAddressSet!!.add(scanAddress)
                DialogUtils.INSTANCE.showIllegalDeviceDialog(
                    i_scanBean.deviceName,
                    getString(R.string.illegal_message),
                    getString(android.R.string.ok))
            }
        } else {
            i_hasListChange = connect(hasListChange, scanAddress, i_scanBean)
        }
        return i_hasListChange
    }

    /**
     * A device can appear in more than one group. Every bean ListUtil.findInGroupBeanList returns
     * for the address gets the same state and confirmation flag, so all groups show the same
     * status. A null result changes nothing.
     */
    private fun changeAllStateInGroup(address: String, state: Int, confirmConnected: Boolean) {
        val list = ListUtil.findInGroupBeanList(address)
        if (list != null) {
            for (deviceBean in list) {
                deviceBean.state = state
                deviceBean.isConfirmConnected = confirmConnected
            }
        }
    }

    /**
     * With location services off, this reports a denied result for the Bluetooth permission set,
     * opens the location settings under LOCATION_REQUEST_CODE and returns false. onActivityResult
     * rechecks permissions when the user comes back.
     */
    private fun checkHasLocation(): Boolean {
        if (!LocationUtil.isHasLocation(this)) {
            PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                this,
                false,
                permissions)
            PermissionReq.openLoactionActivityForResult(this, LOCATION_REQUEST_CODE)
            return false
        }
        return true
    }

    /**
     * Used once in onCreate. It drops both manual sets and empties the scan and recent lists
     * outright, whatever their states, and redraws only if something was removed.
     */
    private fun clearAllDataForRefresh() {
        manualDisconnectSet.clear()
        manualSets.clear()
        if (clearAllList()) {
            groupManagerListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Returns true if either list had entries before it was cleared, so the caller can skip a
     * redraw when both were already empty.
     */
    private fun clearAllList(): Boolean {
        var isClear = false

        if (scanList.size > 0) {
            scanList.clear()
            isClear = true
        }

        if (recentList.size > 0) {
            recentList.clear()
            isClear = true
        }
        return isClear
    }

    /**
     * Refresh used by the scan cycle. Unlike clearAllDataForRefresh, it keeps connecting scan
     * entries and connected recent entries, so ongoing connections are not lost. A redraw is
     * queued only when recent entries were removed.
     */
    private fun clearDataForRefresh() {
        manualDisconnectSet.clear()
        manualSets.clear()
        clearScanList()
        if (clearRecentList()) {
            handler.sendEmptyMessage(104)
        }
    }

    /**
     * Removes only DISCONNECTED or IDLE recent entries, through CommonControl at group 1. Returns
     * whether any were removed.
     */
    private fun clearRecentList(): Boolean {
        synchronized(deviceGroupBeanList) {
            var isClear = false
            var i = 0
            while (i < recentList.size) {
                val recentBean = recentList[i]
                if ((recentBean.state == DEVICE_STATE_DISCONNECTED
                            || recentBean.state == DEVICE_STATE_IDLE)
                ) {
                    // The loop goes back one index after each deletion, because it expects the
                    // deletion to shift the next entry into slot i. Without that step, the entry
                    // after each removed one would be skipped.
                    CommonControl.getInstance().deleteDevice(1, i)
                    isClear = true
                    i--
                }
                i++
            }
            return isClear
        }
    }

    /**
     * Keeps CONNECTING beans so the periodic task can still time out attempts already in flight;
     * all other beans are removed and will be added again by the next scan results.
     */
    private fun clearScanList(): Boolean {
        synchronized(deviceGroupBeanList) {
            var isClear = false
            var i = 0
            while (i < scanList.size) {
                val aBean = scanList[i]
                if (aBean.state != DEVICE_STATE_CONNECTING) {
                    scanList.removeAt(i)
                    isClear = true
                    i--
                }
                i++
            }
            return isClear
        }
    }

    /**
     * Starts one connection attempt for a bean, unless the user disconnected the address by hand.
     * The bean must be IDLE or DISCONNECTED and have fewer than four attempts. On success the bean
     * becomes CONNECTING with time 0, and connectList and all groups are updated.
     */
    private fun connect(
        hasListChange: Boolean,
        scanAddress: String,
        i_scanBean: DeviceBean
    ): Boolean {
        var tmpChange = hasListChange
        if (!manualDisconnectSet.contains(scanAddress)) {
            if ((i_scanBean.state == DEVICE_STATE_IDLE
                        || i_scanBean.state == DEVICE_STATE_DISCONNECTED)
                && i_scanBean.tryConnectTimes < RCONNECT_TIMES_COUNT_LIMIT
            ) {
                var connected = false
                // Common devices get a real connection request. Advertise devices get no link at
                // all: they only count as CONNECTING while fewer than eight broadcast devices are
                // active, and getBroadcastDeviceList picks them up from that state.
                if (i_scanBean.deviceType == DEVICE_TYPE_COMMON) {
                    connectDevice(scanAddress)
                    connected = true
                } else if (i_scanBean.deviceType == DEVICE_TYPE_ADVERTISE) {
                    if (CommonControl.getInstance()
                            .broadcastDeviceCount < BROADCAST_CONNECTION_DEVICE_LIMIT
                    ) {
                        connected = true
                    }
                }
                if (connected) {
                    // try to connect
                    i_scanBean.tryConnectTimes += 1
                    i_scanBean.time = 0
                    i_scanBean.state = DEVICE_STATE_CONNECTING
                    updateConnectList(i_scanBean.address, i_scanBean.state)
                    changeAllStateInGroup(i_scanBean.address, i_scanBean.state, false)
                    tmpChange = true
                }
            }
        }
        return tmpChange
    }


    /**
     * The request runs 500 ms later on the main looper, so it does not run inside the scan
     * callback that triggered it.
     */
    private fun connectDevice(scanAddress: String) {
        handler.postDelayed({
            BluetoothUtil.getInstance().connectDevice(this@MainActivity, scanAddress)
        }, 500)
    }

    /**
     * Called from onDestroy. It asks for a disconnect of each recent device that is CONNECTED,
     * without changing bean state, because the activity is going away.
     */
    private fun disConnectedDevices() {
        for (recentBean in recentList) {
            if (recentBean.state == DEVICE_STATE_CONNECTED) {
                BluetoothUtil.getInstance()
                    .disconnectDevice(this, recentBean.address)
            }
        }
    }

    /**
     * Starts or stops the Bluetooth service through an action intent limited to this package. It
     * also binds or unbinds and registers or clears this activity as the service callback, so
     * callbacks only arrive between onCreate and onDestroy.
     */
    private fun doBKService(enable: Boolean) {
        val bluetoothServiceIntent = Intent("wl.action.service.BluetoothLEService")
        bluetoothServiceIntent.setPackage(this.packageName)
        if (enable) {
            startService(bluetoothServiceIntent)
        } else {
            stopService(bluetoothServiceIntent)
        }
        if (enable) {
            BluetoothUtil.getInstance().setBluetoothServiceCallback(this)
            BluetoothUtil.getInstance().bindService(this)
        } else {
            BluetoothUtil.getInstance().setBluetoothServiceCallback(null)
            BluetoothUtil.getInstance().unbindService(this)
        }
    }

    /**
     * Number of addresses currently CONNECTED, CONNECTING or READ_PENDING, compared against
     * CONNECTED_MAX_DEVICES_LIMIT.
     */
    private val connectCount: Int get() = connectList.size
    /**
     * Hides every tab fragment that exists, so initFragment can then show exactly one.
     */
    private fun hideFragment(tm: FragmentTransaction) {
        if (fmColorChange != null) tm.hide(fmColorChange!!)
        if (fmMusic != null) tm.hide(fmMusic!!)
        if (fmMode != null) tm.hide(fmMode!!)
        if (fmStreaming != null) tm.hide(fmStreaming!!)
        if (fmTiming != null) tm.hide(fmTiming!!)
        if (fmLMusic != null) tm.hide(fmLMusic!!)
    }

    /**
     * Wires the clicks and switches, the drawer slide listener, the connection-pending callback,
     * the local broadcasts and the system locale broadcast, and starts the periodic connection
     * check. onDestroy undoes each of these.
     */
    private fun initEvent() {
        binding.slideLeft.idIvGroupAdd.setOnClickListener(this)
        binding.activityBottom.idLlColorChange.setOnClickListener(this)
        binding.activityBottom.idLlLMusic.setOnClickListener(this)
        binding.activityBottom.idLlMode.setOnClickListener(this)
        binding.activityBottom.idLlMusic.setOnClickListener(this)
        binding.activityBottom.idLlStreaming.setOnClickListener(this)
        binding.activityBottom.idLlTiming.setOnClickListener(this)
        binding.slideRight.idLlGuide.setOnClickListener(this)
        binding.slideRight.idLlAbout.setOnClickListener(this)
        binding.slideRight.idLlPinSequence.setOnClickListener(this)
        binding.slideRight.idLlPeeling.setOnClickListener(this)
        binding.slideRight.idLlFeedback.setOnClickListener(this)
        binding.slideRight.idSbYyy.setOnSwitchListener(this)
        binding.slideRight.idSbAutoConnect.setOnSwitchListener(this)
        binding.activityTop.idIvLightManage.setOnClickListener(this)
        binding.activityTop.idIvSetting.setOnClickListener(this)
        // Kept in a field so onDestroy can remove the same listener instance.
        slideBarButtonListener = SlideBarButtonListener()
        binding.idDlMain.addDrawerListener(slideBarButtonListener!!)

        // Bluetooth connecting event notification
        BluetoothUtil.getInstance().setBluetoothConnectionPendingCallback(this)

        val intentFilter = IntentFilter()
        intentFilter.addAction("wl.action.REQUESTENABLEBLUETOOTH")
        intentFilter.addAction("wl.action.PERMISSIONS")
        // Mode change requested from the music service notification
        intentFilter.addAction("wl.action.music.MUSIC_SERVICE_NOTIFICATION_CHANGE_MODE")
        // Local broadcasts only reach receivers in this process. The locale receiver needs
        // registerReceiver because ACTION_LOCALE_CHANGED is sent by the system.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, intentFilter)
        // Language switching event
        val localeFilter = IntentFilter()
        localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED)
        registerReceiver(localeChangeReceiver, localeFilter)
        // check connection
        executorService.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                Log.d(TAG, "scheduleAtFixedRate")
                // First delay 500 ms, then every 500 ms. hasListChange gathers whether any state
                // changed during this run, so at most one redraw is posted afterwards.
                var hasListChange = false
                synchronized(deviceGroupBeanList) {
                    // Scan-list pass: only CONNECTING beans age. After 8000 ms without a state
                    // change, the attempt has timed out.
                    for (i in scanList.indices) {
                        val scanBean = scanList[i]
                        if (scanBean.state == DEVICE_STATE_CONNECTING) {
                            scanBean.time += CHECK_TIME_INTERVAL
                            if (scanBean.time >= RECONNECTING_WAIT_INTERVAL) {
                                Log.d(
                                    TAG,
                                    "scheduleAtFixedRate --> connecting timeout = " + scanBean.address)
                                scanBean.time = 0
                                // A timed-out advertise device keeps CONNECTING and spends another
                                // attempt, so it stays in the broadcast list until the count
                                // reaches 4 and it falls back to IDLE. A common device goes IDLE
                                // at once and its connection resources are released.
                                if (scanBean.deviceType == DEVICE_TYPE_ADVERTISE) {
                                    if (scanBean.tryConnectTimes >= RCONNECT_TIMES_COUNT_LIMIT) {
                                        scanBean.state = DEVICE_STATE_IDLE
                                        changeAllStateInGroup(
                                            scanBean.address,
                                            scanBean.state,
                                            false)
                                    } else {
                                        scanBean.tryConnectTimes += 1
                                    }
                                } else {
                                    scanBean.state = DEVICE_STATE_IDLE
                                    changeAllStateInGroup(
                                        scanBean.address,
                                        scanBean.state,
                                        false)
                                    BluetoothUtil.getInstance()
                                        .releaseResource(this@MainActivity, scanBean.address)
                                }
                                hasListChange = true
                            }
                        }
                        updateConnectList(scanBean.address, scanBean.state)
                    }
                    // Recent-list pass: each bean ages 500 ms per run, whatever its state, and the
                    // state decides which deadline applies.
                    for (i in recentList.indices) {
                        val recentBean = recentList[i]
                        recentBean.time += CHECK_TIME_INTERVAL

                        // READ_PENDING flow. Entering it resets time to 0 and starts one read.
                        // From 1000 ms each tick reads again, at 1000, 1500 and so on up to 4500.
                        // At 5000 ms without a confirming onDataRead, the device is disconnected
                        // and marked DISCONNECTING.
                        if (recentBean.state == DEVICE_STATE_READ_PENDING) {
                            if (recentBean.time >= READ_CONNECTION_STATE_TIMEOUT_INTERVAL) {
                                Log.d(
                                    TAG,
                                    "scheduleAtFixedRate --> connection timeout1 = " + recentBean.address)
                                BluetoothUtil.getInstance()
                                    .disconnectDevice(this@MainActivity, recentBean.address)
                                recentBean.time = 0
                                recentBean.state = DEVICE_STATE_DISCONNECTING
                                changeAllStateInGroup(recentBean.address, recentBean.state, false)
                            } else if (recentBean.time >= CONNECTED_TIMEOUT_INTERVAL) {
                                Log.d(
                                    TAG,
                                    "scheduleAtFixedRate --> reading connection2 = " + recentBean.address)
                                BluetoothUtil.getInstance().readConnectionState(
                                    this@MainActivity,
                                    recentBean.address)
                            }
                        } else if (recentBean.state == DEVICE_STATE_CONNECTED) {
                            // A CONNECTED device without confirmation gets 1000 ms before its
                            // state is read. It is then marked READ_PENDING with time reset, and
                            // the READ_PENDING branch takes over.
                            if (!recentBean.isConfirmConnected) {
                                if (recentBean.time >= CONNECTED_TIMEOUT_INTERVAL) {
                                    Log.d(
                                        TAG,
                                        "scheduleAtFixedRate --> reading connection1 = " + recentBean.address)
                                    recentBean.time = 0
                                    recentBean.state =
                                        DEVICE_STATE_READ_PENDING
                                    changeAllStateInGroup(
                                        recentBean.address,
                                        recentBean.state, recentBean.isConfirmConnected)
                                    BluetoothUtil.getInstance().readConnectionState(
                                        this@MainActivity,
                                        recentBean.address)
                                }
                            } else {
                                // A confirmed broadcast device has no link to watch. onScanResult
                                // resets its time on each sighting, so 8000 ms without one marks
                                // it IDLE.
                                if ((recentBean.deviceType == DEVICE_TYPE_ADVERTISE)
                                    && (recentBean.time
                                            >= RECONNECTING_WAIT_INTERVAL)
                                ) {
                                    Log.d(
                                        TAG,
                                        "scheduleAtFixedRate --> checking broadcast = " + recentBean.address)
                                    recentBean.time = 0
                                    recentBean.state = DEVICE_STATE_IDLE
                                    hasListChange = true
                                    changeAllStateInGroup(
                                        recentBean.address,
                                        recentBean.state, recentBean.isConfirmConnected)
                                }
                            }
                        } else if (recentBean.state == DEVICE_STATE_DISCONNECTING) {
                            // A device still DISCONNECTING after 8000 ms is read once more and
                            // marked IDLE, so it becomes eligible for connect() again.
                            if (recentBean.time >= RECONNECTING_WAIT_INTERVAL) {
                                Log.d(
                                    TAG,
                                    "scheduleAtFixedRate --> connection timeout2 = " + recentBean.address)
                                BluetoothUtil.getInstance().readConnectionState(
                                    this@MainActivity,
                                    recentBean.address)
                                recentBean.state = DEVICE_STATE_IDLE
                                hasListChange = true
                                changeAllStateInGroup(recentBean.address, recentBean.state, false)
                            }
                        }
                        // Runs for every recent bean, changed or not, so connectList follows each
                        // state change made in this pass.
                        updateConnectList(recentBean.address, recentBean.state)
                    }
                }
                // The list is redrawn through the main-thread handler because this code runs on
                // the executor thread.
                if (hasListChange) {
                    handler.sendEmptyMessage(104)
                }
            }
        }, 500, 500, TimeUnit.MILLISECONDS)
    }

    /**
     * Index mapping: 0 color change, 1 mode, 2 music, 3 streaming, 4 timing (or MoreFragment for
     * the channelC flavor), 5 online music. Each fragment is added to the container on first use
     * and only shown afterwards, so its state survives tab switches.
     */
    private fun initFragment(index: Int) {
        val tm = supportFragmentManager.beginTransaction()
        hideFragment(tm)
        when (index) {
            0 -> if (fmColorChange != null) {
                tm.show(fmColorChange!!)
            } else {
                fmColorChange = ColorChangeFragment()
                tm.add(R.id.id_fl_container, fmColorChange!!)
            }

            1 -> if (fmMode != null) {
                tm.show(fmMode!!)
            } else {
                fmMode = ModeFragment()
                tm.add(R.id.id_fl_container, fmMode!!)
            }

            2 -> if (fmMusic != null) {
                tm.show(fmMusic!!)
            } else {
                fmMusic = MusicFragment()
                tm.add(R.id.id_fl_container, fmMusic!!)
            }

            3 -> if (fmStreaming != null) {
                tm.show(fmStreaming!!)
            } else {
                fmStreaming = StreamingFragment()
                tm.add(R.id.id_fl_container, fmStreaming!!)
            }

            4 -> if (fmTiming != null) {
                tm.show(fmTiming!!)
            } else {
                fmTiming = if(TextUtils.equals(BuildConfig.FLAVOR, "channelC")) {
                    MoreFragment()
                } else TimingFragment()
                tm.add(R.id.id_fl_container, fmTiming!!)
            }

            5 -> if (fmLMusic != null) {
                tm.show(fmLMusic!!)
            } else {
                fmLMusic = OnlineMusicFragment()
                tm.add(R.id.id_fl_container, fmLMusic!!)
            }
        }
        tm.commit()
    }

    /**
     * Sets one-time view state from settings and build flavor: tab visibility, the app-settings
     * link on the banner, the saved skin background and the auto-connect switch position. Skin
     * values outside 0 to 3 keep the layout's default background.
     */
    private fun initView() {
        val isCnLocale = LanguageUtil.isChnMode()
        // The online music tab is hidden whenever LanguageUtil.isChnMode() is false.
        if (!isCnLocale) {
            binding.activityBottom.idLlLMusic.visibility = View.GONE
        }

        binding.activityBottom.idLlMusic.visibility = if (TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) View.GONE else View.VISIBLE

        binding.idTvOpen.setText(R.string.string_turn_on)
        binding.idTvPermission.setText(R.string.string_open_permissions)
        // Opens this app's system details page so the user can grant denied permissions by hand;
        // onRestart then checks the result.
        binding.idTvOpen.setOnClickListener {
            val localIntent = Intent()
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            localIntent.setData(
                Uri.fromParts("package", packageName, null)
            )
            startActivity(localIntent)
        }

        when (CurrentModeBean.getSkin(this)) {
            0 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_bg)
            1 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_bright)
            2 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_girl)
            3 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_boys)
        }

        if (CurrentModeBean.getAutoConnect(this)) {
            binding.slideRight.idSbAutoConnect.openButton()
        } else {
            binding.slideRight.idSbAutoConnect.closeButton()
        }

        if (goneChannels.contains(BuildConfig.FLAVOR)) {
            binding.slideRight.idLlAutoConnect.visibility = View.GONE
            binding.slideRight.idLlPeeling.visibility = View.GONE
            binding.slideRight.idLlFeedback.visibility = View.GONE
        }

        if (BuildConfig.FLAVOR == "channelD") {
            binding.slideRight.idLlFeedback.visibility = View.GONE
        }
    }

    /**
     * For the channelA flavor every device is allowed. Otherwise a device is flagged when its
     * address contains "FF:FF" and its name contains neither listed name. For example, an "FF:FF"
     * address with the name "ELK-BLEDOM-01" is allowed.
     */
    private fun isIllegalDevice(deviceName: String, macAddress: String): Boolean {
        if (TextUtils.equals(BuildConfig.FLAVOR, "channelA")) return false
        return (macAddress.contains("FF:FF")
                && !deviceName.contains("ELK-HR-RGB") && !deviceName.contains("ELK-BLEDOM"))
    }

    /**
     * Manual path used when auto-connect is off. It acts only on addresses the user tapped in
     * onChildClick, and it removes the address from manualSets in both branches, so a flagged
     * device shows its dialog once per tap rather than on every scan result.
     */
    private fun manualConnect(
        hasListChange: Boolean,
        scanAddress: String,
        i_scanBean: DeviceBean
    ): Boolean {
        var hasListChange_ = hasListChange
        if (manualSets.contains(scanAddress)) {
            val deviceName = i_scanBean.deviceName
            val isIllegal = isIllegalDevice(deviceName, scanAddress)
            if (isIllegal) {
                DialogUtils.INSTANCE.showIllegalDeviceDialog(
                    deviceName,
                    getString(R.string.illegal_message),
                    getString(android.R.string.ok))
                manualSets.remove(scanAddress)
            } else {
                hasListChange_ = connect(hasListChange, scanAddress, i_scanBean)
                manualSets.remove(scanAddress)
            }
        }
        return hasListChange_
    }

    /**
     * Removes only the first match; addConnectList never stores an address twice.
     */
    private fun removeConnectList(address: String) {
        var i = 0
        val n = connectList.size
        while (i < n) {
            if (connectList[i] == address) {
                connectList.removeAt(i)
                break
            }
            i++
        }
    }

    /**
     * Puts all six tab icons and labels back to their unselected look before one tab is
     * highlighted.
     */
    private fun resetButtons() {
        binding.activityBottom.idIvColorChange.setImageResource(R.drawable.ic_adjust_u)
        binding.activityBottom.idIvMusic.setImageResource(R.drawable.ic_music_u)
        binding.activityBottom.idIvLMusic.setImageResource(R.drawable.ic_l_music_u)
        binding.activityBottom.idIvMode.setImageResource(R.drawable.ic_mod_u)
        binding.activityBottom.idIvStreaming.setImageResource(R.drawable.ic_recording_u)
        binding.activityBottom.idIvTiming.setImageResource(R.drawable.ic_timing_u)
        val defaultColor = ContextCompat.getColor(this, R.color.colorTextNormal)
        binding.activityBottom.idTvColorChange.setTextColor(defaultColor)
        binding.activityBottom.idTvMusic.setTextColor(defaultColor)
        binding.activityBottom.idTvLMusic.setTextColor(defaultColor)
        binding.activityBottom.idTvMode.setTextColor(defaultColor)
        binding.activityBottom.idTvStreaming.setTextColor(defaultColor)
        binding.activityBottom.idTvTiming.setTextColor(defaultColor)
    }


    /**
     * Gives the scan bean for the address a fresh budget of RCONNECT_TIMES_COUNT_LIMIT attempts.
     * An address not in the scan list is ignored.
     */
    private fun resetTryConnectTimes(address: String) {
        synchronized(deviceGroupBeanList) {
            val index = ListUtil.containsDeviceBean(scanList, address)
            if (index != -1) {
                val deviceBean = scanList[index]
                deviceBean.tryConnectTimes = 0
            }
        }
    }

    /**
     * Rename/Create a group dialog
     *
     * @param message title
     * @param text    edittext default name
     * @param action  rename/create action
     * @param gid     group id
     */
    private fun showGroupNameDialog(message: String, text: String, action: Boolean, gid: Int) {
        // The whole default text is selected, so typing replaces it; the create path passes an
        // empty string.
        val editText = EditText(this)
        editText.setText(text)
        editText.setSelection(0, text.length)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(message)
            .setIcon(android.R.drawable.ic_menu_edit)
            .setView(editText)
            .setNegativeButton(getString(android.R.string.cancel), null)
            .setPositiveButton(getString(android.R.string.ok)) { _: DialogInterface?, _: Int ->
                val content = editText.text.toString()
                // An empty name changes nothing and shows a toast. Create ignores gid; rename uses
                // it as the group index.
                if (content.length > 0) {
                    if (action) {
                        CommonControl.getInstance().addNewGroup(content)
                    } else {
                        CommonControl.getInstance().renameGroup(gid, content)
                    }
                    groupManagerListAdapter!!.notifyDataSetChanged()
                } else {
                    ToastUtil.showToast(this@MainActivity, R.string.string_empty_data)
                }
            }
        val dialog = dialogBuilder.create()
        val window = dialog.window
        // Clearing these window flags lets the dialog's EditText take focus and receive the soft
        // keyboard, which SOFT_INPUT_STATE_VISIBLE then opens with the dialog.
        window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Shown from onChildClick when the user taps an idle or disconnected device while
     * CONNECTED_MAX_DEVICES_LIMIT addresses are already in connectList.
     */
    private fun showMaxDialog() {
        @SuppressLint("InflateParams") val view = View.inflate(this, R.layout.dialog_permission_hint, null)
        val normalDialog = AlertDialog.Builder(this, R.style.common_dialog)
        normalDialog.setView(view)
        normalDialog.setCancelable(true)
        val dialog = normalDialog.create()
        val title = view.findViewById<TextView>(R.id.tv_title)
        val permission = view.findViewById<TextView>(R.id.tv_con)
        val setting = view.findViewById<TextView>(R.id.tv_cof)
        title.setText(R.string.string_prompt)
        permission.setText(R.string.string_connected_device_num_max)
        setting.setText(R.string.string_confirm)

        setting.setOnClickListener { v: View? -> dialog.dismiss() }
        dialog.show()
    }

    private fun showPeelingList() {
        val items = resources.getStringArray(R.array.peelings)
        // Each tap on a choice saves that skin index at once. The complete button then applies the
        // saved index to the background.
        val alertDialogBuilder = AlertDialog.Builder(this).setSingleChoiceItems(items, CurrentModeBean.getSkin(this)) { dialog: DialogInterface?, which: Int ->
            CurrentModeBean.saveSkin(this, which)
        }

        alertDialogBuilder.setPositiveButton(getString(R.string.string_dialog_complete)) { _: DialogInterface?, _: Int ->
            when (CurrentModeBean.getSkin(this)) {
                0 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_bg)
                1 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_bright)
                2 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_girl)
                3 -> binding.idLlCon.setBackgroundResource(R.drawable.ic_boys)
            }
            dialog!!.dismiss()
        }
        alertDialogBuilder.setNegativeButton(getString(R.string.string_dialog_cancel)) { _: DialogInterface?, _: Int ->
            dialog!!.dismiss()
        }
        dialog = alertDialogBuilder.create()
        dialog!!.show()
    }

    /**
     * Two request paths. The MUSIC_MODE set is asked one permission at a time on a worker thread.
     * Any other set is requested in one call, and its result is sent back by broadcast.
     */
    private fun showPermission(permissionList: Array<String>) {
        if (permissionList.contentEquals(Permissions.MUSIC_MODE)) {
            // A single-use thread. shutdown() lets it finish the queued task and then end, without
            // blocking the caller.
            val musicPermissionExecutor = Executors.newSingleThreadExecutor()
            musicPermissionExecutor.execute {
                val permissionsAsked = ArrayList<String>()
                for (permission in permissionList) {
                    // Each latch blocks the worker until that permission's callback fires, so the
                    // system dialogs appear one after another instead of together.
                    val countDownLatch = CountDownLatch(1)
                    XXPermissions.with(this).permission(permission).interceptor(PermissionInterceptor()).request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                            if (allGranted) {
                                // A full grant empties permissionsAsked, and a denial with "do not
                                // ask again" appends to it. After the loop it holds the
                                // permanently denied permissions recorded since the last full
                                // grant.
                                permissionsAsked.clear()
                            }
                            countDownLatch.countDown()
                        }

                        override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                            if (doNotAskAgain) {
                                permissionsAsked.add(permission)
                            }
                            countDownLatch.countDown()
                        }
                    })
                    // Pause the current thread until the permission application ends
                    try {
                        countDownLatch.await()
                    } catch (e: InterruptedException) {
                        throw RuntimeException(e)
                    }
                }
                // The result is handled on the main thread. Below API 33 the settings screen opens
                // for the permanently denied permissions; from API 33 only toasts are shown.
                handler.post {
                    if (permissionsAsked.size != 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            PermissionReq.openSettingActivity(
                                this, permissionsAsked.toTypedArray<String>())
                        } else {
                            if (permissionsAsked.contains(Manifest.permission.RECORD_AUDIO) && permissionsAsked.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
                                ToastUtil.showToast(this, R.string.no_audio_music_permission)
                            } else {
                                if (permissionsAsked.contains(Manifest.permission.RECORD_AUDIO)) {
                                    ToastUtil.showToast(this, R.string.no_audio_permission)
                                }
                                if (permissionsAsked.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
                                    ToastUtil.showToast(this, R.string.no_audio_permission)
                                }
                            }
                        }
                    }
                }
            }
            musicPermissionExecutor.shutdown()
        } else {
            // Covers the Bluetooth and other permission sets. The result always goes out through
            // sendRequestPermissionResultBroadcast, except when location services are off, in
            // which case checkHasLocation reports a denial itself.
            XXPermissions.with(this).permission(*permissionList)
                .interceptor(PermissionInterceptor()).request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        if (allGranted) {
                            // A granted Bluetooth scan permission hides the banner. The location
                            // services check then runs, and it opens the location settings when
                            // they are off; the granted result goes out only when they are on.
                            if (permissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                                binding.idLlToast.visibility = View.GONE
                                if (checkHasLocation()) {
                                    PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                                        this@MainActivity,
                                        true, permissionList)
                                }
                            } else {
                                PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                                    this@MainActivity,
                                    true, permissionList)
                            }
                        }
                    }

                    // A permanent denial below API 33 opens the settings screen for the denied
                    // permissions; from API 33 the audio permissions only show toasts. Every
                    // denial is broadcast as a failed request.
                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        if (doNotAskAgain) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                PermissionReq.openSettingActivity(
                                    this@MainActivity, permissions.toTypedArray())
                            } else {
                                if (permissions.contains(Manifest.permission.RECORD_AUDIO) && permissions.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
                                    ToastUtil.showToast(
                                        this@MainActivity,
                                        R.string.no_audio_music_permission)
                                } else {
                                    if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                                        ToastUtil.showToast(
                                            this@MainActivity,
                                            R.string.no_audio_permission)
                                    }
                                    if (permissions.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
                                        ToastUtil.showToast(
                                            this@MainActivity,
                                            R.string.no_audio_permission)
                                    }
                                }
                            }
                        }
                        // A denied Bluetooth scan permission shows the banner and records the
                        // denial in CurrentModeBean. isSetManualOpenPermission makes onRestart
                        // check again after the user returns from settings.
                        if (permissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
                            binding.idLlToast.visibility = View.VISIBLE
                            isSetManualOpenPermission = true
                            CurrentModeBean.saveBulletin(this@MainActivity, true)
                            CurrentModeBean.isFirstDenyPermission = true
                        }
                        PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(
                            this@MainActivity,
                            false,
                            permissionList)
                    }
                })
        }
    }

    /**
     * Opens a tab by simulating its button click, so icon, fragment and saved mode follow the same
     * path as a user tap. Values other than 0 to 4, and the tab already shown, are ignored.
     */
    private fun switchToMode(mode: Int) {
        if (mode != currentMode) {
            when (mode) {
                0 -> onClick(binding.activityBottom.idLlColorChange)
                1 -> onClick(binding.activityBottom.idLlMode)
                2 -> onClick(binding.activityBottom.idLlMusic)
                3 -> onClick(binding.activityBottom.idLlStreaming)
                4 -> onClick(binding.activityBottom.idLlTiming)
            }
        }
    }


    /**
     * Local broadcast receiver, registered in initEvent and unregistered in onDestroy. Intents
     * without an action are dropped.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (null == action || action.isEmpty()) {
                return
            }
            when (action) {
                "wl.action.REQUESTENABLEBLUETOOTH" -> {
                    // The enable request is launched only when the Bluetooth permissions are
                    // granted and no request is open. The launcher callback clears isRequesting.
                    if (XXPermissions.isGranted(this@MainActivity, Permissions.BLUETOOTH_MODE) && !isRequesting) {
                        isRequesting = true
                        val requestBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        enableBluetooth.launch(requestBluetoothIntent)
                    }
                }

                /** Get APP's permission information (permission application pop-up, switch) */
                "wl.action.PERMISSIONS" -> {
                    PermissionsBroadcastUtils.sendPermissionsMessage(intent, handler)
                }

                "wl.action.music.MUSIC_SERVICE_NOTIFICATION_CHANGE_MODE" -> switchToMode(
                    intent.getIntExtra(
                        "wl.extra.music.service.notification.change.mode",
                        currentMode
                    )
                )
            }
        }
    }

    /**
     * Fills the given list with at most BROADCAST_CONNECTION_DEVICE_LIMIT advertise addresses.
     * CONNECTING scan beans come first, then confirmed-or-not CONNECTED recent beans not already
     * listed. For example, with 6 connecting and 4 connected broadcast devices, the list gets all
     * 6 and then 2 of the 4.
     */
    override fun getBroadcastDeviceList(connectedList: MutableList<String>) {
        synchronized(deviceGroupBeanList) {
            for (i in scanList.indices) {
                val scanBean = scanList[i]
                if (scanBean.deviceType == DEVICE_TYPE_ADVERTISE) {
                    if (scanBean.state == DEVICE_STATE_CONNECTING) {
                        if (connectedList.size < BROADCAST_CONNECTION_DEVICE_LIMIT) {
                            connectedList.add(scanBean.address)
                        } else {
                            break
                        }
                    }
                }
            }

            for (i in recentList.indices) {
                val recentBean = recentList[i]
                if (recentBean.deviceType == DEVICE_TYPE_ADVERTISE) {
                    if (recentBean.state == DEVICE_STATE_CONNECTED) {
                        if (!connectedList.contains(recentBean.address)) {
                            if (connectedList.size < BROADCAST_CONNECTION_DEVICE_LIMIT) {
                                connectedList.add(recentBean.address)
                            } else {
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts scan-list beans in a transitional state: CONNECTING, DISCONNECTING, READ_PENDING, or
     * CONNECTED but not confirmed. Message 104 closes the progress dialog when this is zero.
     */
    override fun getPendingDeviceCount(): Int {
        var count = 0
        for (i in scanList.indices) {
            val scanBean = scanList[i]
            if ((scanBean.state == DEVICE_STATE_CONNECTING) ||
                (scanBean.state == DEVICE_STATE_DISCONNECTING)
                || scanBean.state == DEVICE_STATE_READ_PENDING
            ) count++
            else if ((scanBean.state == DEVICE_STATE_CONNECTED
                        && !scanBean.isConfirmConnected)
            ) count++
        }

        return count
    }

    /**
     * Finishes the activity when the system locale changes, so it is created again with the new
     * language.
     */
    private val localeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_LOCALE_CHANGED == intent.action) {
                finish()
            }
        }
    }


    /**
     * Request 100 comes from onAddClick's device picker, and the group list is redrawn unless the
     * user cancelled. LOCATION_REQUEST_CODE comes from checkHasLocation, and permissions are
     * checked again on return.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (100 == requestCode) {
            if (resultCode != Activity.RESULT_CANCELED) {
                groupManagerListAdapter!!.notifyDataSetChanged()
            }
        } else if (LOCATION_REQUEST_CODE == requestCode) {
            PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens the device picker for the group, with its index in the intent; the result comes back
     * through onActivityResult with request code 100.
     */
    override fun onAddClick(groupIndex: Int): Boolean {
        val intent = Intent()
        intent.putExtra("wl.extra.group.index", groupIndex)
        intent.setPackage(packageName)
        intent.setClass(this, DevicePickActivity::class.java)
        startActivityForResult(
            intent,
            100)
        return false
    }


    /**
     * Closes an open drawer first. Otherwise the task goes to the background instead of finishing,
     * so the activity and its Bluetooth service binding stay alive.
     */
    override fun onBackPressed() {
        if (binding.idDlMain.isDrawerOpen(
                binding.slideRight.idLlRightMenu)
        ) {
            binding.idDlMain.closeDrawer(
                binding.slideRight.idLlRightMenu)
            return
        } else if (binding.idDlMain.isDrawerOpen(
                binding.slideLeft.idLlLeftMenu)
        ) {
            binding.idDlMain.closeDrawer(
                binding.slideLeft.idLlLeftMenu)
            return
        }
        moveTaskToBack(true)
    }


    override fun onChildClick(
        parent: ExpandableListView, v: View, groupPosition: Int,
        childPosition: Int, id: Long
    ): Boolean {
        // The adapter stores the group and device indices as view tags, and these take the place
        // of the ExpandableListView positions.
        val groupIndex = v.getTag(R.id.tag_group_index) as Int
        val deviceIndex = v.getTag(R.id.tag_device_index) as Int
        if (deviceGroupBeanList.isEmpty()) {
            return true
        }
        val beanCurrent = groupManagerListAdapter!!.getDevice(groupIndex, deviceIndex)
        val macAddress = beanCurrent.address
        // A tap on a connected or read-pending device is a manual disconnect. manualDisconnectSet
        // keeps connect() from reconnecting it. A broadcast device has no link to close, so it is
        // only marked DISCONNECTED, and it drops out of getBroadcastDeviceList. A common device's
        // time restarts, so the periodic check gives its DISCONNECTING the full wait.
        if ((beanCurrent.state == DEVICE_STATE_CONNECTED ||
                    beanCurrent.state == DEVICE_STATE_READ_PENDING)
        ) {
            manualDisconnectSet.add(macAddress)
            if (beanCurrent.deviceType == DEVICE_TYPE_ADVERTISE) {
                changeAllStateInGroup(macAddress, DEVICE_STATE_DISCONNECTED, false)
            } else {
                ListUtil.findInGroupBeanList(macAddress)?.forEach { it.time = 0 }
                changeAllStateInGroup(macAddress, DEVICE_STATE_DISCONNECTING, false)
                BluetoothUtil.getInstance().disconnectDevice(this, macAddress)
            }
        } else if ((connectCount < CONNECTED_MAX_DEVICES_LIMIT)
            && (beanCurrent.state == DEVICE_STATE_IDLE
                    || beanCurrent.state == DEVICE_STATE_DISCONNECTED)
        ) {
            manualDisconnectSet.remove(macAddress)
            resetTryConnectTimes(macAddress)
            manualSets.add(macAddress)
        }

        // This is checked apart from the branch above. An idle or disconnected tap at the limit
        // gets the dialog, and no connection is queued because the earlier branch required
        // connectCount below the limit.
        if ((connectCount >= CONNECTED_MAX_DEVICES_LIMIT)
            && (beanCurrent.state == DEVICE_STATE_IDLE
                    || beanCurrent.state == DEVICE_STATE_DISCONNECTED)
        ) {
            showMaxDialog()
        }

        // Any tap, whatever the connection branch, also makes the device the selected one and
        // redraws the list.
        CommonControl.getInstance().setSelectDevice(macAddress)
        handler.sendEmptyMessage(104)
        return true
    }

    /**
     * Handles every clickable view wired in initEvent. Tab clicks are debounced and clear the tab
     * styles. Drawer, dialog and activity clicks each return at once.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        val id = v.id
        val currentModeColor = ContextCompat.getColor(this, R.color.colorTextPressed)
        val deltaTime = System.currentTimeMillis() - lastClickTime
        // binarySearch needs a sorted array, and sorting the shared array in place on each click
        // gives that.
        Arrays.sort(fragmentList)
        val isFragmentInTab = Arrays.binarySearch(fragmentList, id) >= 0
        // The debounce only drops tab clicks. Any accepted click, tab or not, resets
        // lastClickTime, so a tab tapped 150 ms after opening a drawer is ignored, while at 250 ms
        // it switches.
        if (1 <= deltaTime && deltaTime < FRAGMENT_SWITCH_INTERVAL && isFragmentInTab) return
        lastClickTime = System.currentTimeMillis()
        if (isFragmentInTab) resetButtons()
        when (id) {
            R.id.id_iv_group_add -> {
                val title = getString(R.string.string_group_name)
                showGroupNameDialog(title, "", true, deviceGroupBeanList.size)
                return
            }

            R.id.id_iv_light_manage -> {
                binding.idDlMain.openDrawer(
                    binding.slideLeft.idLlLeftMenu)
                return
            }

            R.id.id_iv_setting -> {
                binding.idDlMain.openDrawer(
                    binding.slideRight.idLlRightMenu)
                return
            }

            R.id.id_ll_about -> {
                startActivity(Intent(this, AboutActivity::class.java))
                return
            }

            // Tabs 0 to 4 switch only if not already shown. Each highlights its icon and label,
            // updates the top-bar icon (a fixed icon for channelC), shows the fragment and saves
            // the mode for switchToMode to restore.
            R.id.id_ll_color_change -> {
                if (currentMode != 0) {
                    resetButtons()
                    binding.activityBottom.idIvColorChange.setImageResource(R.drawable.ic_adjust_n)
                    binding.activityTop.idIvCurrentMode.setImageResource(if(TextUtils.equals(BuildConfig.FLAVOR, "channelC")) R.drawable.ic_winunite else R.drawable.ic_adjust_n)
                    binding.activityBottom.idTvColorChange.setTextColor(currentModeColor)
                    initFragment(0)
                    currentMode = 0
                    CurrentModeBean.saveCurrentMode(this, currentMode)
                }
                return
            }

            R.id.id_ll_feedback -> {
                // Two flavors use the e-mail feedback screen; all others use FeedbackActivity.
                val feedbackActivity =
                    if ((BuildConfig.FLAVOR == "smartledNew" || BuildConfig.FLAVOR == "smartledHuawei")) {
                        Intent(this, FeedbackEmailActivity::class.java)
                    } else {
                        Intent(this, FeedbackActivity::class.java)
                    }
                startActivity(feedbackActivity)
                return
            }

            R.id.id_ll_guide -> {
                startActivity(Intent(this, GuideActivity::class.java))
                return
            }

            // Unlike the other tabs, this one does not check currentMode and saves no mode. It sets
            // currentMode to 5 so the previous tab can be reopened; switchToMode and onRestart
            // never restore it.
            R.id.id_ll_l_music -> {
                binding.activityBottom.idIvLMusic.setImageResource(R.drawable.ic_l_music_n)
                binding.activityTop.idIvCurrentMode.setImageResource(if(TextUtils.equals(BuildConfig.FLAVOR, "channelC")) R.drawable.ic_winunite else R.drawable.ic_l_music_n)
                binding.activityBottom.idTvLMusic.setTextColor(currentModeColor)
                initFragment(5)
                currentMode = 5
                return
            }

            R.id.id_ll_mode -> {
                if (currentMode != 1) {
                    resetButtons()
                    binding.activityBottom.idIvMode.setImageResource(R.drawable.ic_mod_n)
                    binding.activityTop.idIvCurrentMode.setImageResource(if(TextUtils.equals(BuildConfig.FLAVOR, "channelC")) R.drawable.ic_winunite else R.drawable.ic_mod_n)
                    binding.activityBottom.idTvMode.setTextColor(currentModeColor)
                    initFragment(1)
                    currentMode = 1
                    CurrentModeBean.saveCurrentMode(this, currentMode)
                }
                return
            }

            // resetButtons for this tab has already run at the top of onClick, because its id is
            // in fragmentList.
            R.id.id_ll_music -> {
                if (currentMode != 2) {
                    binding.activityBottom.idIvMusic.setImageResource(R.drawable.ic_music_n)
                    binding.activityTop.idIvCurrentMode.setImageResource(if(TextUtils.equals(BuildConfig.FLAVOR, "channelC")) R.drawable.ic_winunite else R.drawable.ic_music_n)
                    binding.activityBottom.idTvMusic.setTextColor(currentModeColor)
                    initFragment(2)
                    currentMode = 2
                    CurrentModeBean.saveCurrentMode(this, currentMode)
                }
                return
            }

            R.id.id_ll_peeling -> {
                showPeelingList()
                return
            }

            R.id.id_ll_pin_sequence -> {
                startActivity(Intent(this, PinSequenceActivity::class.java))
                return
            }

            R.id.id_ll_streaming -> {
                if (currentMode != 3) {
                    binding.activityBottom.idIvStreaming.setImageResource(R.drawable.ic_recording_n)
                    binding.activityTop.idIvCurrentMode.setImageResource(if(TextUtils.equals(BuildConfig.FLAVOR, "channelC")) R.drawable.ic_winunite else R.drawable.ic_recording_n)
                    binding.activityBottom.idTvStreaming.setTextColor(currentModeColor)
                    initFragment(3)
                    currentMode = 3
                    CurrentModeBean.saveCurrentMode(this, currentMode)
                }
                return
            }

            R.id.id_ll_timing -> {
                if (currentMode != 4) {
                    resetButtons()
                    binding.activityBottom.idIvTiming.setImageResource(R.drawable.ic_timing_n)
                    binding.activityTop.idIvCurrentMode.setImageResource(if(TextUtils.equals(BuildConfig.FLAVOR, "channelC")) R.drawable.ic_winunite else R.drawable.ic_timing_n)
                    binding.activityBottom.idTvTiming.setTextColor(currentModeColor)
                    initFragment(4)
                    currentMode = 4
                    CurrentModeBean.saveCurrentMode(this, currentMode)
                }
                return
            }
        }
    }

    /**
     * Only opens the progress dialog, and at most one at a time. Message 104 closes it when no
     * pending devices remain, so a false value here changes nothing.
     */
    override fun onConnectionPending(pending: Boolean) {
        runOnUiThread {
            if (pending) {
                if (null != util) {
                    return@runOnUiThread
                }
                util = CircleProgressDialogUtil()
                util!!.show(this@MainActivity)
            }
        }
    }

    /**
     * States that hold a connection slot (CONNECTED, CONNECTING, READ_PENDING) add the address to
     * connectList; any other state removes it.
     */
    private fun updateConnectList(address: String, state: Int) {
        if ((state == DEVICE_STATE_CONNECTED) || (state == DEVICE_STATE_CONNECTING)
            || (state == DEVICE_STATE_READ_PENDING)
        ) {
            addConnectList(address)
        } else {
            removeConnectList(address)
        }
    }

    /**
     * Bluetooth callback for link changes. It updates connectList, records newly connected devices
     * in the recent list, resets scan timing for other states, copies the state to every group and
     * always queues a redraw.
     */
    override fun onConnectionStateChange(name: String, address: String, state: Int) {
        synchronized(deviceGroupBeanList) {
            Log.d(
                TAG,
                ("onConnectionStateChange, state = $state, scanList = ${scanList.size}, connectList = ${recentList.size}")
            )

            updateConnectList(address, state)
            Log.i(TAG, "1318 已连接数量: " + connectCount.toString());
            // 在蓝牙连接的广播中去计算应有多少个连接

            var hasListChange = true
            // Only a connection CommonControl does not yet know adds a recent entry. An advertise
            // device the user disconnected by hand is left out, and its group state is left as is.
            if (state == DEVICE_STATE_CONNECTED) {
                if (!CommonControl.getInstance().isConnected(address)) {
                    val controlBean = DeviceBean(address, name, state)
                    if ((controlBean.deviceType == DEVICE_TYPE_ADVERTISE)
                        && manualDisconnectSet.contains(address)
                    ) {
                        hasListChange = false
                    } else {
                        CommonControl.getInstance().addNewControlBean(
                            controlBean,
                            1,
                            true,
                            true
                        )
                        // Trims the recent list to RECENT_CONNECTED_DEVICES_LIMIT by deleting
                        // position 20 once for each entry past the limit. With 23 entries after
                        // the add, it deletes three times.
                        val size = recentList.size
                        for (i in RECENT_CONNECTED_DEVICES_LIMIT until size) {
                            CommonControl.getInstance()
                                .deleteDevice(1, RECENT_CONNECTED_DEVICES_LIMIT)
                        }
                    }
                } else {
                    hasListChange = false
                }
            } else {
                // For any state other than CONNECTED, the scan bean's timer restarts and the
                // service releases the connection's resources for that address.
                val index = ListUtil.containsDeviceBean(scanList, address)
                if (index != -1) {
                    val bean = scanList[index]
                    bean.time = 0
                }
                BluetoothUtil.getInstance().releaseResource(this, address)
            }
            if (hasListChange) {
                changeAllStateInGroup(address, state, false)
            }
            handler.sendEmptyMessage(104)
        }
    }


    /**
     * The group lists are aliased after initEvent, so they are set before the first run of the
     * periodic task, 500 ms later. The adapter, the Bluetooth service and a full data reset follow
     * before the saved tab is restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        initEvent()

        deviceGroupBeanList =
            CommonControl.getInstance().deviceGroupBeanList
        scanList =
            deviceGroupBeanList[0].deviceList
        recentList =
            deviceGroupBeanList[1].deviceList
        groupManagerListAdapter = GroupManagerListAdapter(this, deviceGroupBeanList)
        groupManagerListAdapter!!.OnControlerClickListener(this)
        binding.slideLeft.idElvGroupList.setAdapter(groupManagerListAdapter)
        binding.slideLeft.idElvGroupList.setOnChildClickListener(this)
        binding.slideLeft.idElvGroupList.setOnGroupClickListener(this)
        binding.slideLeft.idElvGroupList.setOnItemLongClickListener(this)
        binding.slideLeft.idElvGroupList.expandGroup(0)
        doBKService(true)
        // clear all data at very beginning
        clearAllDataForRefresh()
        // Opens the tab saved by the last tab switch; online music (5) is not saved and is not
        // restored.
        switchToMode(CurrentModeBean.getSavedMode(this))
        // The permission banner shows only when some Bluetooth permission is still denied and a
        // denial was recorded through saveBulletin.
        if (XXPermissions.getDenied(this, *permissions).size != 0 && CurrentModeBean.getBulletin(this)) {
            isSetManualOpenPermission = true
            binding.idLlToast.visibility = View.VISIBLE
        } else {
            binding.idLlToast.visibility = View.GONE
        }
    }

    /**
     * A data read from a device confirms the connection. Its attempt budget resets, and a recent
     * bean that is READ_PENDING, or CONNECTED as an unconfirmed advertise device, becomes
     * confirmed CONNECTED. The device's time is then synced.
     */
    override fun onDataRead(address: String?, state: ByteArray?) {
        Log.d(TAG, "onDataRead, address = $address")

        if (address == null) return

        resetTryConnectTimes(address)
        synchronized(deviceGroupBeanList) {
            val index = ListUtil.containsDeviceBean(recentList, address)
            if (index != -1) {
                val bean = recentList[index]
                // Already confirmed beans are skipped, so repeated reads neither redraw nor send
                // the time again.
                if (!bean.isConfirmConnected && (bean.state == DEVICE_STATE_READ_PENDING
                            || (bean.state == DEVICE_STATE_CONNECTED
                            && bean.deviceType == DEVICE_TYPE_ADVERTISE))
                ) {
                    bean.state = DEVICE_STATE_CONNECTED
                    bean.time = 0
                    bean.isConfirmConnected = true
                    bean.tryConnectTimes = 0
                    updateConnectList(bean.address, bean.state)
                    changeAllStateInGroup(address, DEVICE_STATE_CONNECTED, true)
                    handler.sendEmptyMessage(104)
                    // sync system time

                    BluetoothUtil.getInstance().sendSystemTime(this, bean.address, false)
                }
            }
        }


    }

    /**
     * Pending handler messages are dropped first so no scan cycle or redraw runs during teardown.
     * The connected devices are then disconnected before the service is stopped and unbound, and
     * the receivers are unregistered.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        disConnectedDevices()
        executorService.shutdown()
        binding.idDlMain.removeDrawerListener(slideBarButtonListener!!)
        doBKService(false)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        unregisterReceiver(localeChangeReceiver)
        super.onDestroy()
    }

    /**
     * Flips the stored on flag of one device and sends the new value to that address.
     */
    override fun onDeviceLightOnClick(groupIndex: Int, deviceIndex: Int): Boolean {
        val device = groupManagerListAdapter!!.getDevice(groupIndex, deviceIndex)
        device.isOn = !device.isOn
        BluetoothUtil.getInstance().sendLightOn(this, device.address, device.isOn, true)
        return true
    }

    /**
     * An unselected group is selected and the click is consumed, so it does not expand or
     * collapse. A click on the selected group returns false, and the list expands or collapses it
     * as usual.
     */
    override fun onGroupClick(
        parent: ExpandableListView, v: View, groupPosition: Int,
        id: Long
    ): Boolean {
        val groupIndex = v.getTag(R.id.tag_group_index) as Int

        if (!deviceGroupBeanList[groupIndex].isSelected) {
            CommonControl.getInstance().setSelectGroup(groupIndex)
            groupManagerListAdapter!!.notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * Flips the group's on flag and sends it to the connected addresses CommonControl returns for
     * that group.
     */
    override fun onGroupLightOnClick(groupIndex: Int): Boolean {
        val group = deviceGroupBeanList[groupIndex]
        group.isOn = !group.isOn
        BluetoothUtil.getInstance().sendLightOn(this,
            CommonControl.getInstance().getConnectedAddressList(groupIndex),
            deviceGroupBeanList[groupIndex].isOn, true)
        return true
    }


    /**
     * Offers deletion of a device or a whole group by long press. Groups 0 and 1 and their devices
     * are protected, and returning false for them leaves the press unhandled.
     */
    override fun onItemLongClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        val item = parent.adapter.getItem(position)
        var normalDialog: AlertDialog.Builder? = null
        val listener = DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int -> }

        // The indices come from the adapter's view tags, as in onChildClick. The dialog only
        // deletes when the positive button is pressed.
        if (item is DeviceBean) {
            val groupIndex = view.getTag(R.id.tag_group_index) as Int
            val deviceIndex = view.getTag(R.id.tag_device_index) as Int
            // Devices of the scan list and the recent connection list cannot be deleted
            if (groupIndex <= 1) {
                return false
            }
            val deviceName = groupManagerListAdapter!!.getDevice(groupIndex, deviceIndex).deviceName
            normalDialog = AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_delete).setTitle(deviceName)
                .setMessage(getString(R.string.string_delete_device))
                .setPositiveButton(getString(android.R.string.yes)) { dialog: DialogInterface?, which: Int ->
                    CommonControl.getInstance().deleteDevice(groupIndex, deviceIndex)
                    groupManagerListAdapter!!.notifyDataSetChanged()
                }
        } else if (item is DeviceGroupBean) {
            val groupIndex = view.getTag(R.id.tag_group_index) as Int
            // The scan list and the recent connection list cannot be deleted
            if (groupIndex <= 1) {
                return false
            }
            normalDialog = AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_delete).setTitle(item.groupName)
                .setMessage(getString(R.string.string_delete_group))
                .setPositiveButton(getString(android.R.string.yes)) { dialog: DialogInterface?, which: Int ->
                    CommonControl.getInstance().deleteDeviceGroup(item.id)
                    groupManagerListAdapter!!.notifyDataSetChanged()
                }
        } else {
            return false
        }
        normalDialog.setNegativeButton(
            getString(android.R.string.cancel),
            listener
        ).show()

        return true
    }

    /**
     * While a drawer slides, hides the top-bar button once the matching icon inside the drawer
     * reaches or passes it horizontally, so the two icons are not shown on top of each other.
     */
    private inner class SlideBarButtonListener : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            binding.slideLeft.idIvLightManageN.getLocationInWindow(slideIconLocation)
            binding.activityTop.idIvLightManage.getLocationInWindow(topIconLocation)
            // In right-to-left layouts the drawers open from the other side, so each comparison is
            // mirrored.
            if (isRtl(resources)) {
                if (slideIconLocation[0] <= topIconLocation[0]) {
                    binding.activityTop.idIvLightManage.visibility = View.INVISIBLE
                } else {
                    binding.activityTop.idIvLightManage.visibility = View.VISIBLE
                }
            } else {
                if (slideIconLocation[0] >= topIconLocation[0]) {
                    binding.activityTop.idIvLightManage.visibility = View.INVISIBLE
                } else {
                    binding.activityTop.idIvLightManage.visibility = View.VISIBLE
                }
            }
            // Same check for the settings icon and the right drawer, with the comparison flipped
            // again, because that drawer opens from the opposite edge.
            binding.slideRight.idIvSettingN.getLocationInWindow(slideIconLocation)
            binding.activityTop.idIvSetting.getLocationInWindow(topIconLocation)
            if (isRtl(resources)) {
                if (slideIconLocation[0] > topIconLocation[0]) {
                    binding.activityTop.idIvSetting.visibility = View.INVISIBLE
                    return
                }
            } else {
                if (slideIconLocation[0] < topIconLocation[0]) {
                    binding.activityTop.idIvSetting.visibility = View.INVISIBLE
                    return
                }
            }
            binding.activityTop.idIvSetting.visibility = View.VISIBLE
        }

        override fun onDrawerOpened(drawerView: View) {
        }

        override fun onDrawerClosed(drawerView: View) {
        }

        override fun onDrawerStateChanged(newState: Int) {
        }
    }

    /**
     * Handles the music notification's mode change when this activity is brought back with a new
     * intent rather than through the local broadcast.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (("wl.action.music.MUSIC_SERVICE_NOTIFICATION_CHANGE_MODE" == intent.action)
        ) {
            val mode = intent.getIntExtra(
                "wl.extra.music.service.notification.change.mode",
                currentMode
            )
            switchToMode(mode)
        }
    }

    /**
     * Clears the scan list at once, then stops any running scan and restarts the cycle with a
     * refresh 500 ms later. A permission check broadcast follows.
     */
    override fun onRefreshClick(groupIndex: Int): Boolean {
        synchronized(deviceGroupBeanList) {
            scanList.clear()
            groupManagerListAdapter!!.notifyDataSetChanged()
        }
        handler.removeMessages(102)
        BluetoothUtil.getInstance().stopScanLEDevice(this)
        val message = Message.obtain()
        message.what = 102
        message.arg1 = 0
        message.arg2 = 1
        handler.sendMessageDelayed(message, 500)
        PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
        return true
    }


    override fun onRenameClick(groupIndex: Int): Boolean {
        val title = getString(R.string.string_rename)
        val groupName = deviceGroupBeanList[groupIndex].groupName
        showGroupNameDialog(title, groupName, false, groupIndex)
        return false
    }

    /**
     * Restores the saved tab on return. If the banner was showing and every Bluetooth permission
     * is now granted, the banner hides and permissions are checked again.
     */
    override fun onRestart() {
        super.onRestart()
        switchToMode(CurrentModeBean.getSavedMode(this))
        if (isSetManualOpenPermission) {
            if (XXPermissions.getDenied(this, *permissions).size == 0) {
                isSetManualOpenPermission = false
                binding.idLlToast.visibility = View.GONE
                PermissionsBroadcastUtils.sendCheckPermissionBroadcast(this)
            }
        }
    }

    /**
     * The superclass is not called, so no instance state is saved.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Receiving BLE broadcast data
     *
     * @param name    device name
     * @param address device mac
     */
    override fun onScanResult(name: String, address: String) {
        // Each scan result refreshes a confirmed broadcast device's keep-alive timer in the recent
        // list. It then finds or creates the scan bean and tries auto or manual connection.
        Log.d(TAG, "onScanResult: name=" + name + ", address=" + address)
        var hasListChange = false;
        synchronized(deviceGroupBeanList) {
            // A recent entry in IDLE or DISCONNECTED state is left alone here. Only a confirmed
            // CONNECTED advertise device has its time reset, which keeps the periodic task's 8000
            // ms limit from marking it IDLE.
            var index = recentList.indexOfFirst { it.address == address }
            var i_scanBean: DeviceBean? = null
            if (index != -1) {
                i_scanBean = recentList[index]
                if (i_scanBean.state != DEVICE_STATE_IDLE
                    && i_scanBean.state != DEVICE_STATE_DISCONNECTED
                ) {
                    Log.w(TAG, "onScanResult: connected device found!!!")
                    if (i_scanBean.state == DEVICE_STATE_CONNECTED && i_scanBean.isConfirmConnected) {
                        if (i_scanBean.deviceType == DEVICE_TYPE_ADVERTISE) {
                            // keep the confirmed broadcast device alive
                            i_scanBean.time = 0
                        }
                    }
                }
            }
            // The scan bean always replaces the recent bean found above, so connect() acts on the
            // scan-list entry for this address.
            index = scanList.indexOfFirst { it.address == address }
            if (index != -1) {
                i_scanBean = scanList[index]
            } else {
                i_scanBean = DeviceBean(address, name, DEVICE_STATE_IDLE)
                scanList.add(i_scanBean)
                hasListChange = true

            }
            // auto and manual connect
            if (CurrentModeBean.getAutoConnect(this)) {
                Log.i(
                    TAG,
                    "1184 走自动连接的逻辑 连接数量为: " + connectCount
                )
                // Auto-connection stops at eight addresses in connectList. Beyond that, new scan
                // results are only listed.
                if (connectCount < CONNECTED_MAX_DEVICES_LIMIT) {
                    hasListChange = autoConnect(hasListChange, address, i_scanBean)
                }
            } else {
                // With auto-connect off, only addresses the user tapped in onChildClick are
                // connected.
                hasListChange = manualConnect(hasListChange, address, i_scanBean)
            }
            if (hasListChange) {
                handler.sendEmptyMessage(104)
            }
        }
    }

    /**
     * The id_sb_yyy switch starts or stops ShakeUtil. The other switch is auto-connect: turning it
     * on forgets all manual taps and disconnects, so every nearby device becomes eligible again,
     * and the choice is saved.
     */
    override fun onSwitchChange(v: View, isChecked: Boolean) {
        if (v.id == R.id.id_sb_yyy) {
            if (isChecked) {
                ShakeUtil.getInstance().startShake()
            } else {
                ShakeUtil.getInstance().stopShake()
            }
        } else {
            if (isChecked) {
                manualDisconnectSet.clear()
                manualSets.clear()
            }
            CurrentModeBean.saveAutoConnect(this, isChecked)
        }
    }

}
