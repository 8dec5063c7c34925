/*
 * Drives MainActivity through MainScreen, which sets the phone's Bluetooth state and launches the
 * activity. StandInLight objects play the lights, and the tests wait on or assert their received
 * values such as linked, hour, on and musicLevel. Group and device state is read back from the
 * CommonControl singleton: group 0 lists nearby devices, group 1 recently connected ones, and
 * later groups are user-made. Rows are driven through the activity's own expandable list adapter.
 * Every launched controller is kept so that the @After method can take each one down, and the
 * default locale is restored there too.
 */
package com.calderio.colorful.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.beans.DeviceGroupBean;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.fragment.ColorChangeFragment;
import com.calderio.colorful.fragment.ModeFragment;
import com.calderio.colorful.fragment.MusicFragment;
import com.calderio.colorful.fragment.OnlineMusicFragment;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** MainActivity as the app joins it: connecting, groups, right drawer, permissions, tabs and keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds every controller launched here, including the ones that restart replaced, so tearDown
     * reaches them all.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The default locale is captured when the instance is built and put back after each test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // stops each one's timer thread and unbinds it from the shared BluetoothUtil
        for (ActivityController<MainActivity> c : started) {
            // The order follows the lifecycle, so each callback runs as it would on a device.
            c.pause().stop().destroy();
        }
    }

    private void start(boolean bluetoothOn, boolean granted) throws Exception {
        // Sets the phone's Bluetooth state before launch. Without granted, the Bluetooth
        // permissions are left for the activity to ask for.
        MainScreen.phone(bluetoothOn);
        if (granted) {
            shadowOf(MainScreen.app).grantPermissions(Permissions.BLUETOOTH_MODE);
        }
        restart();
    }

    private void restart() {
        // Launches a new activity without touching the phone state or the permissions, so anything
        // the previous activity saved carries over.
        controller = MainScreen.launch();
        started.add(controller);
        main = controller.get();
    }

    private static List<DeviceGroupBean> groups() {
        // Read live from the shared singleton, so each call sees the current groups.
        return CommonControl.getInstance().getDeviceGroupBeanList();
    }

    private static List<DeviceBean> group(int index) {
        return groups().get(index).getDeviceList();
    }

    private static DeviceBean find(int index, String address) {
        // Searches a copy, so changes made to the group meanwhile do not disturb the loop. The
        // result is null when no device has that address.
        for (DeviceBean bean : new ArrayList<>(group(index))) {
            if (bean.getAddress().equals(address)) {
                return bean;
            }
        }
        return null;
    }

    private ExpandableListView list() {
        return main.findViewById(R.id.id_elv_group_list);
    }

    /** The row the adapter makes for a group (child -1) or a device, with its index tags. */
    private View row(int group, int child) {
        BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) list().getExpandableListAdapter();
        // No recycled view is offered, so each call asks the adapter for a fresh row carrying the
        // current group and child.
        return child < 0 ? adapter.getGroupView(group, true, null, list())
                : adapter.getChildView(group, child, false, null, list());
    }

    private int flat(int group, int child) {
        // A group must be expanded before its children have flat positions. getFlatListPosition
        // turns the packed position into the row index that the list's click methods expect.
        list().expandGroup(group);
        return list().getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
    }

    /** A tap on a device row through the list's child click path. */
    private void tap(int group, int child) {
        // Goes through the list's own item click dispatch, the way a real tap on that row would.
        list().performItemClick(row(group, child), flat(group, child), child);
    }

    private boolean longPress(int group, int child) {
        // Calls the activity's long-click handler directly. A true result means it took the press,
        // and the tests then answer a confirmation dialog.
        return main.onItemLongClick(list(), row(group, child), flat(group, child), 0);
    }

    /** Types the name (null: none) into the latest dialog and presses its positive button. */
    private static void answer(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) {
            // The name field is the first child of the dialog's custom view area.
            ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
            ((EditText) custom.getChildAt(0)).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the button so the answer's effects are in place before the caller checks
        // them.
        MainScreen.idle(0);
    }

    // ---- scan and connect ----

    @Test
    public void autoConnectLinksNearbyLightsConfirmsThemAndSendsTheTime() throws Exception {
        StandInLight common = StandInLight.common("ELK-BLEDOM", "BE:FF:20:00:05:01");
        StandInLight broadcast = StandInLight.broadcast("ELK-ADV01", "BE:FF:20:00:05:02");
        start(true, true);
        // hour becomes non-negative once a light has received the time, so this waits until both
        // lights have been set up.
        MainScreen.waitFor(() -> common.hour >= 0 && broadcast.hour >= 0);
        for (StandInLight light : new StandInLight[]{common, broadcast}) {
            // Each light must appear among the nearby devices and, connected and confirmed, among
            // the recent ones.
            assertNotNull(find(0, light.address));
            DeviceBean recent = find(1, light.address);
            assertEquals(DeviceBean.DEVICE_STATE_CONNECTED, recent.getState());
            assertTrue(recent.isConfirmConnected());
        }
        assertTrue(common.linked);
    }

    @Test
    public void tappedLightDisconnectsForGoodAndWithAutoConnectOffATapConnectsIt() throws Exception {
        StandInLight light = StandInLight.common("ELK-BLEDOM", "BE:FF:20:00:06:01");
        start(true, true);
        MainScreen.waitFor(() -> light.hour >= 0);
        // Tapping the connected light's row unlinks it at once.
        tap(0, 0);
        assertFalse(light.linked);
        MainScreen.idle(7000); // a whole scan cycle, the light advertising again
        // A tap-made disconnect holds through auto-connect's next pass.
        assertFalse(light.linked);
        assertEquals(DeviceBean.DEVICE_STATE_DISCONNECTED, group(0).get(0).getState());

        // Turning auto-connect off is saved through CurrentModeBean.
        main.findViewById(R.id.id_sb_auto_connect).performClick();
        assertFalse(CurrentModeBean.getAutoConnect(main));
        // Resetting hour to -1 lets the wait below detect a fresh connection.
        light.hour = -1;
        tap(0, 0);
        MainScreen.waitFor(() -> light.hour >= 0);
        assertTrue(light.linked);
    }

    @Test
    public void ninthTapShowsTheMaxDialog() throws Exception {
        StandInLight[] lights = new StandInLight[9];
        for (int i = 0; i < 9; i++) {
            // %02X formats 1..9 as 01..09, so every light gets its own address.
            lights[i] = StandInLight.common("ELK-BLEDOM", String.format("BE:FF:20:00:07:%02X", i + 1));
        }
        start(true, true);
        // Waits until all nine are listed before looking for the idle one.
        MainScreen.waitFor(() -> group(0).size() == 9);
        int idle = -1;
        for (int i = 0; i < 9; i++) {
            if (group(0).get(i).getState() == DeviceBean.DEVICE_STATE_IDLE) {
                // Allows at most one idle device: a second one fails here, and the one found is
                // the one tapped.
                assertEquals(-1, idle);
                idle = i;
            }
        }
        tap(0, idle);
        Dialog max = ShadowDialog.getLatestDialog();
        // The limit dialog's message is compared with the resource text.
        assertEquals(main.getString(R.string.string_connected_device_num_max),
                ((TextView) max.findViewById(R.id.tv_con)).getText().toString());
        MainScreen.idle(1000);
        // A second later the refused light is still not linked.
        assertFalse(lights[idle].linked);
    }

    @Test
    public void foreignLightAtAnFfFfAddressIsRefusedWithOneDialog() throws Exception {
        StandInLight foreign = StandInLight.common("Foreign-Lamp", "BE:FF:FF:00:08:01");
        start(true, true);
        MainScreen.waitFor(() -> !group(0).isEmpty());
        MainScreen.idle(3000); // more scan results of it
        // Counts running MessageDialogs titled with the light's name. Repeated scan results of the
        // same light must not stack a second dialog.
        long dialogs = BaseDialog.getRunningDialogList().stream().filter(d -> d instanceof MessageDialog
                && "Foreign-Lamp".contentEquals(((MessageDialog) d).getTitle())).count();
        assertEquals(1, dialogs);
        assertFalse(foreign.linked);
        // The refused light stays idle in the nearby group.
        assertEquals(DeviceBean.DEVICE_STATE_IDLE, group(0).get(0).getState());
    }

    // ---- groups ----

    @Test
    public void groupNameDialogCreatesAndRenamesButRefusesAnEmptyName() throws Exception {
        start(true, true);
        main.findViewById(R.id.id_iv_group_add).performClick();
        // An empty name is refused with a toast and adds no group, so only the two fixed groups
        // remain.
        answer("");
        assertEquals(main.getString(R.string.string_empty_data), ShadowToast.getTextOfLatestToast());
        assertEquals(2, groups().size());
        main.findViewById(R.id.id_iv_group_add).performClick();
        answer("Desk");
        // A new group goes after the two fixed ones, at index 2.
        assertEquals("Desk", groups().get(2).getGroupName());
        row(2, -1).findViewById(R.id.id_iv_group_rename).performClick();
        // Renaming through the group row's control replaces the name in place at the same index.
        answer("Hall");
        assertEquals("Hall", groups().get(2).getGroupName());
    }

    @Test
    public void pickedDeviceJoinsAGroupThatSwitchesItsLightAndBothCanBeDeleted() throws Exception {
        StandInLight light = StandInLight.common("ELK-BLEDOM", "BE:FF:20:00:09:01");
        start(true, true);
        MainScreen.waitFor(() -> light.hour >= 0);
        // The group is added directly through CommonControl, bypassing the name dialog.
        CommonControl.getInstance().addNewGroup("Desk");
        row(2, -1).findViewById(R.id.id_iv_group_add_device).performClick();
        // The row's add-device control starts DevicePickActivity for a result, and the test builds
        // that activity from the same intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        DevicePickActivity pick = Robolectric.buildActivity(DevicePickActivity.class, request.intent).setup().get();
        shadowOf((ListView) pick.findViewById(R.id.id_lv_nearby_devices)).performItemClick(0);
        // The pick's result code and intent go back to the main activity as the system would
        // deliver them.
        shadowOf(main).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(light.address, group(2).get(0).getAddress());

        row(2, -1).findViewById(R.id.id_fl_group_light_on).performClick();
        // Switching the group turns its member light off.
        MainScreen.waitFor(() -> !light.on);

        // The first group's header and a row of group 1 refuse a long press. A device in the user
        // group and the group itself accept it, and each is confirmed with the positive button.
        assertFalse(longPress(0, -1));
        assertFalse(longPress(1, 0));
        assertTrue(longPress(2, 0));
        answer(null);
        assertTrue(group(2).isEmpty());
        assertTrue(longPress(2, -1));
        answer(null);
        // Deleting the group brings the count back to the two fixed groups.
        assertEquals(2, groups().size());
    }

    // ---- right drawer ----

    @Test
    public void rightDrawerOpensItsScreensAndAppliesTheChosenSkin() throws Exception {
        start(true, true);
        // items and screens are parallel: each drawer entry must start the matching activity.
        int[] items = {R.id.id_ll_guide, R.id.id_ll_about, R.id.id_ll_pin_sequence, R.id.id_ll_feedback};
        Class<?>[] screens = {GuideActivity.class, AboutActivity.class, PinSequenceActivity.class,
                FeedbackEmailActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.id_ll_peeling).performClick();
        AlertDialog skins = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses the third skin, index 2, before confirming.
        skins.getListView().performItemClick(null, 2, 2);
        answer(null);
        assertEquals(2, CurrentModeBean.getSkin(main));
        // The chosen skin reaches the main container's background at once.
        assertEquals(R.drawable.ic_girl,
                shadowOf(main.findViewById(R.id.id_ll_con).getBackground()).getCreatedFromResId());
    }

    @Test
    public void guideDotsFollowThePage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewGroup dots = guide.findViewById(R.id.guide_ll_point);
        // Nine pages, one dot each.
        assertEquals(9, dots.getChildCount());
        ((ViewPager) guide.findViewById(R.id.guide_vp)).setCurrentItem(3);
        // Only the dot of the current page is white.
        for (int i = 0; i < 9; i++) {
            assertEquals(i == 3 ? R.drawable.guide_dot_white : R.drawable.guide_dot_black,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        guide.findViewById(R.id.id_iv_back).performClick();
        // The back icon finishes the guide.
        assertTrue(guide.isFinishing());
    }

    // ---- permissions ----

    @Test
    public void deniedBluetoothPermissionShowsTheBannerAndRemembersIt() throws Exception {
        // Bluetooth is on but no permission is granted, so the activity has to ask.
        start(true, false);
        View banner = main.findViewById(R.id.id_ll_toast);
        assertEquals(View.GONE, banner.getVisibility());
        // Waits until a permission request has been recorded.
        MainScreen.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is denied through the activity's own callback.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        MainScreen.idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The denial is stored in CurrentModeBean, so a restarted activity shows the banner
        // straight away.
        assertTrue(CurrentModeBean.getBulletin(main));

        restart();
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_ll_toast).getVisibility());
    }

    @Test
    public void grantedBluetoothPermissionWithLocationOffOpensTheLocationSettings() throws Exception {
        // No start call here: Bluetooth is on, nothing is granted, and location is turned off
        // before the launch.
        MainScreen.phone(true);
        shadowOf((LocationManager) MainScreen.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        restart();
        MainScreen.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The permissions are also granted on the application, so the activity's later checks
        // agree with the granted answer.
        shadowOf(MainScreen.app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(main).getNextStartedActivity(); // the system's permission request
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        MainScreen.idle(0);
        assertEquals(View.GONE, main.findViewById(R.id.id_ll_toast).getVisibility());
        // With location off, the next start opens the location settings, while the banner stays
        // hidden.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void bluetoothOffAsksOnceToEnableIt() throws Exception {
        // Bluetooth is off and the permissions are granted.
        start(false, true);
        MainScreen.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
        // A second permission-check broadcast must not ask to enable Bluetooth again.
        PermissionsBroadcastUtils.sendCheckPermissionBroadcast(main);
        MainScreen.idle(500);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Each music permission is asked in turn; the screen's answers go back as the system's do. */
    @Test
    public void musicPermissionsDeniedForGoodNameWhatIsMissingAndGrantedSayNothing() throws Exception {
        start(true, true);
        // Two rounds: every permission denied, then every permission granted.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // The toast record is cleared each round, so the granted round's count starts at zero.
            ShadowToast.reset();
            PermissionsBroadcastUtils.sendRequestPermissionBroadcast(main, Permissions.MUSIC_MODE);
            for (String permission : Permissions.MUSIC_MODE) {
                MainScreen.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
                Intent screen = shadowOf(main).getNextStartedActivity();
                String[] asked = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                // Each screen asks for exactly one permission, in the order of
                // Permissions.MUSIC_MODE.
                assertEquals(permission, asked[0]);
                if (answer == PackageManager.PERMISSION_GRANTED) {
                    // Granting on the application as well keeps the app's own checks in line with
                    // the answer.
                    shadowOf(MainScreen.app).grantPermissions(permission);
                }
                // The answer comes back in the same extras that the system's permission screen
                // returns.
                shadowOf(main).receiveResult(screen, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
            }
            Thread.sleep(200); // the asking thread posts its verdict once the last answer is in
            MainScreen.idle(500);
            if (answer == PackageManager.PERMISSION_DENIED) {
                assertEquals(main.getString(R.string.no_audio_music_permission), ShadowToast.getTextOfLatestToast());
            } else {
                // A fully granted round shows no toast at all.
                assertEquals(0, ShadowToast.shownToastCount());
            }
        }
    }

    // ---- tab memory and keys ----

    private Fragment shownTab() {
        // Runs pending fragment transactions so the hidden states are current. The first fragment
        // not hidden counts as the shown tab, and the result is null if every fragment is hidden.
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    @Test
    public void lastTabIsRestoredAndTheMusicNotificationBringsItsTab() throws Exception {
        start(true, true);
        Thread.sleep(250); // past the tab debounce, which reads the real clock
        main.findViewById(R.id.id_ll_mode).performClick();
        // The mode tab is saved as index 1 at once.
        assertEquals(1, CurrentModeBean.getSavedMode(main));

        restart();
        assertTrue(shownTab() instanceof ModeFragment);
        Thread.sleep(250);
        // A notification intent carrying change mode 2 switches to the music tab and saves that
        // index.
        controller.newIntent(new Intent("wl.action.music.MUSIC_SERVICE_NOTIFICATION_CHANGE_MODE")
                .putExtra("wl.extra.music.service.notification.change.mode", 2));
        assertTrue(shownTab() instanceof MusicFragment);
        assertEquals(2, CurrentModeBean.getSavedMode(main));
    }

    @Test
    public void chineseOnlineMusicTabLetsTheTabBeforeItOpenAgain() throws Exception {
        Locale.setDefault(Locale.CHINA);
        // Sets the same flag that the privacy dialog's agree control sets in LaunchActivityTest.
        CurrentModeBean.saveFirstEnter(MainScreen.app, true);
        start(true, true);
        assertTrue(shownTab() instanceof ColorChangeFragment);
        Thread.sleep(250); // past the tab debounce, which reads the real clock
        main.findViewById(R.id.id_ll_l_music).performClick();
        assertTrue(shownTab() instanceof OnlineMusicFragment);
        Thread.sleep(250);
        // After online music, the colour tab opens again.
        main.findViewById(R.id.id_ll_color_change).performClick();
        assertTrue(shownTab() instanceof ColorChangeFragment);
    }

    /** Ends a drawer's slide: Robolectric draws nothing by itself, and drawing moves DrawerLayout. */
    @Test
    public void backClosesAnOpenDrawerElseMovesTheTaskBackAndALocaleChangeFinishes() throws Exception {
        start(true, true);
        DrawerLayout drawers = main.findViewById(R.id.id_dl_main);
        View right = main.findViewById(R.id.slide_right);
        main.findViewById(R.id.id_iv_setting).performClick();
        MainScreen.slide(main);
        // The settings icon opens the right drawer. The first back closes it without moving the
        // task.
        assertTrue(drawers.isDrawerOpen(right));
        main.onBackPressed();
        MainScreen.slide(main);
        assertFalse(drawers.isDrawerOpen(right));
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        // With no drawer open, back moves the task to the back instead of finishing.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        MainScreen.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        MainScreen.idle(0);
        // A locale change broadcast finishes the activity.
        assertTrue(main.isFinishing());
    }
}
