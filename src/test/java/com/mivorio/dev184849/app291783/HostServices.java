package com.mivorio.dev184849.app291783;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import podcasthost.PodcastHost;

/**
 * The host's part of running the app under Robolectric, which only records startService and
 * bindService: creates each service of the manifest that the app binds, hands bindService its real
 * binder, delivers each started intent (onStartCommand, or onHandleIntent for an IntentService) and
 * idles the main looper until nothing is pending. External storage is mounted, MediaPlayer data
 * sources get media info, and the stand-in podcast host runs.
 */
public final class HostServices {
    /** Duration that every MediaPlayer data source reports. */
    public static final int MEDIA_DURATION_MS = 60000;

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private HostServices() {
    }

    /** Call before the app starts: before an activity is built. */
    public static void install() throws Exception {
        PodcastHost.start();
        services.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Map<ComponentName, Object> byComponent = new HashMap<>();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo serviceInfo : info.services) {
            Class<?> cls = Class.forName(serviceInfo.name);
            if (!IntentService.class.isAssignableFrom(cls)) {
                ComponentName component = new ComponentName(app, serviceInfo.name);
                Intent bindIntent = new Intent().setComponent(component);
                ServiceController<? extends Service> controller =
                        Robolectric.buildService(cls.asSubclass(Service.class), bindIntent).create();
                services.put(serviceInfo.name, controller);
                IBinder binder = controller.get().onBind(bindIntent);
                shadowApp.setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, binder);
                Map<Intent.FilterComparison, Object> byIntent =
                        ReflectionHelpers.getField(instrumentation, "serviceConnectionDataForIntent");
                byComponent.put(component, byIntent.get(new Intent.FilterComparison(bindIntent)));
            }
        }
        // Robolectric keys bind data by the whole intent (action included): key it by component.
        ReflectionHelpers.setField(instrumentation, "serviceConnectionDataForIntent",
                new HashMap<Intent.FilterComparison, Object>() {
                    @Override
                    public Object getOrDefault(Object key, Object fallback) {
                        Object data = byComponent.get(((Intent.FilterComparison) key).getIntent().getComponent());
                        return data != null ? data : fallback;
                    }
                });
    }

    /** The service instance the host created for the app, or null. */
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : cls.cast(controller.get());
    }

    /** Delivers the started intents and idles the main looper until nothing is pending. */
    public static void run() {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        int startId = 0;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller != null) {
                controller.withIntent(intent).startCommand(0, ++startId);
            } else {
                try {
                    Class<? extends IntentService> cls = Class.forName(name).asSubclass(IntentService.class);
                    Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the host until the condition holds (work on other threads included); false on timeout. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            run();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
