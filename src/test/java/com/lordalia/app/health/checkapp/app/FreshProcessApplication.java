/*
 * Resets, before MyApplication.onCreate runs, the static state that survives between Robolectric
 * tests, so super.onCreate builds fresh singletons and a fresh WorkManager. After it, the bracelet
 * service is created and its binder registered, so a later bindService for it connects.
 */
package com.lordalia.app.health.checkapp.app;

import android.content.ComponentName;
import android.content.Intent;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import app.bluetooth2.BluetoothScanner;
import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.manager.ble.ICBleHandler;
import cn.galvilio.icdevicemanager.manager.worker.ICWorkerManager;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's Application as each test starts it, with what the device does for it and Robolectric leaves out. On a
 * device every start of the app is a new process, where the scanner SDK's singleton is still unset; Robolectric keeps static
 * fields from one test to the next, so the singleton left by the previous test, and its open database, are cleared before
 * MyApplication creates its own; so are the scale SDK's singletons (its manager, Bluetooth layer, worker manager, threads) and
 * the subscribers of its notification center. And the system creates a service that is bound and hands its binder to the client: the bracelet service is created
 * here, so the splash screen's binding connects to it. Libraries that look for Android by the VM's name (Retrofit
 * delivers its callbacks on the main thread there, as the app's callbacks expect) see Android's. WorkManager starts with
 * the process on a device (work-runtime's WorkManagerInitializer provider, default configuration): each test gets a new one.
 */
public class FreshProcessApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Set before super.onCreate so libraries reading the VM name while it runs see Android's.
        System.setProperty("java.vm.name", "Dalvik");
        // Nulled so the instances super.onCreate asks for are new, not the previous test's with
        // their closed database.
        BluetoothScanner.instance = null;
        CheckAppRoomDatabase.instance = null;
        // These SDK fields are set by reflection; setStaticField throws if a name no longer
        // matches a field.
        ReflectionHelpers.setStaticField(ICDeviceManager.class, "sharedInstance", null);
        ReflectionHelpers.setStaticField(ICBleHandler.class, "___gBleHandler", null);
        ReflectionHelpers.setStaticField(ICWorkerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ICThreadManager.class, "instance", null);
        // An empty map, not null, so the notification center starts with no subscribers but still
        // has a map to add to.
        ReflectionHelpers.setStaticField(ICNotificationCenter.class, "____notifyCenterMap", new HashMap<>());
        Configuration work = new Configuration.Builder().build();
        // Installed as the delegate before super.onCreate so any WorkManager lookup gets this
        // test's instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, work, new WorkManagerTaskExecutor(work.getTaskExecutor())));
        super.onCreate();
        Intent intent = new Intent(this, ZhBraceletService.class);
        // ServiceController runs the service's onCreate; its onBind binder is registered for the
        // intent, so a bindService with an equal intent receives it.
        ZhBraceletService bracelet = ServiceController.of(new ZhBraceletService(), intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, ZhBraceletService.class),
                bracelet.onBind(intent));
    }
}
