/*
 * Dispatches method-channel calls to Android platform services, picking one of two method sets
 * from the handler type fixed at construction. Type 0 covers settings shortcuts, APK installation
 * through a package installer session, device identifiers, hardware decoder types, recent crash
 * reports, an integrity token request and a local package and device check. Every other type
 * serves the picture-in-picture query and entry calls. Each branch replies synchronously except
 * the integrity-token branch, whose reply comes later from task listeners. Most platform failures
 * are caught and turned into a false, null or empty answer instead of an error, so callers must
 * read those values as unknown.
 */
package bridge;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.util.Rational;

import com.mxtvplayer.player.MainActivity;

import executor.TaskExecutor;

import collect.EmptyListHolder;
import collect.ArrayUtils;
import collect.ListUtils;
import collect.MapUtils;

import taskapi.ExecutorHolder;
import app.tasks.TaskHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import adapters.ListenerAdapter;
import handlers.MethodCallHandler;
import calls.MethodCall;
import results.MethodResult;
import di.IntegrityComponent;
import integrity.IntegrityClient;
import integrity.IntegrityClientHolder;
import integrity.TokenRequest;
import lazyinit.LazyValue;
import app.channel.AccessibilityApis;
import app.channel.ExitInfoTimestampComparator;
import app.channel.HexFormatter;
import app.channel.PlatformApis;
import text.Charsets;
import text.Strings;
import tuples.Field;

/**
 * Keeps no state besides the two constructor values, so one instance can serve repeated calls; all
 * context, package manager and settings access goes through the stored activity.
 */
public final class NativeCallHandler implements MethodCallHandler {
    /**
     * Serves as the Context for settings reads, the package installer, the broadcast
     * PendingIntent, package queries and picture-in-picture entry.
     */
    public final MainActivity activity;
    /**
     * Value 0 selects the general method set; any other value selects the picture-in-picture set
     * in the outer default branch.
     */
    public final int handlerType;

    public NativeCallHandler(MainActivity mainActivity, int handlerType) {
        this.handlerType = handlerType;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodResult methodResult) {
        // Branches first on the handler type and only then on the method name, so the same method
        // name can mean different things on the two channels.
        switch (this.handlerType) {
            case 0:
                MainActivity mainActivity = this.activity;
                switch (methodCall.method) {
                    case "abrirAjuste":
                        // A missing "objetivo" argument falls back to "instalar", so calling
                        // abrirAjuste with no arguments behaves the same as openInstallSettings.
                        String target = (String) methodCall.argument("objetivo");
                        if (target == null) {
                            target = "instalar";
                        }
                        methodResult.success(Boolean.valueOf(mainActivity.openSettings(target)));
                        return;
                    case "openInstallSettings":
                        methodResult.success(Boolean.valueOf(mainActivity.openSettings("instalar")));
                        return;
                    case "canInstall":
                        methodResult.success(Boolean.valueOf(mainActivity.canInstallPackages()));
                        return;
                    // Replies true once the session has been committed, not once the package is
                    // installed; the final outcome arrives later as a broadcast. A null path, a
                    // missing file or any exception during the session yields false.
                    case "installApk":
                        String apkPath = (String) methodCall.argument("path");
                        boolean installed = false;
                        if (apkPath != null) {
                            try {
                                File file = new File(apkPath);
                                if (file.exists()) {
                                    PackageInstaller packageInstaller = mainActivity.getPackageManager().getPackageInstaller();
                                    // Full-install mode means the session must carry the complete
                                    // APK rather than a split added to an existing install.
                                    int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                                    try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
                                        // The declared length is the file's size at this moment,
                                        // so the copy loop below must write exactly that many
                                        // bytes for the session to accept the stream.
                                        try (OutputStream outputStream = session.openWrite("MxTvPlayer.apk", 0L, file.length())) {
                                            try (FileInputStream inputStream = new FileInputStream(file)) {
                                                byte[] buffer = new byte[8192];
                                                // read returns -1 only at end of stream, so the loop
                                                // stops there and writes each chunk with its actual
                                                // length, which may be shorter than the buffer.
                                                for (int read = inputStream.read(buffer); read >= 0; read = inputStream.read(buffer)) {
                                                    outputStream.write(buffer, 0, read);
                                                }
                                            }
                                            // fsync forces the written bytes to storage before the
                                            // stream's try block closes it, and closing happens
                                            // before commit is reached.
                                            session.fsync(outputStream);
                                        }
                                        // The action name is derived from the package name and the
                                        // intent is pinned to this package, so only this app's own
                                        // receiver gets the install status.
                                        Intent intent = new Intent(mainActivity.getPackageName() + ".INSTALL_RESULT");
                                        intent.setPackage(mainActivity.getPackageName());
                                        // Using the session id as request code keeps one
                                        // PendingIntent per session instead of overwriting another
                                        // session's. From API 31 a mutability flag must be given
                                        // explicitly, and it is mutable so the installer can add
                                        // its status extras.
                                        session.commit(PendingIntent.getBroadcast(mainActivity, sessionId, intent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                                    }
                                    installed = true;
                                }
                            } catch (Exception e) {
                                // Installation failed, reported as false
                            }
                        }
                        methodResult.success(Boolean.valueOf(installed));
                        return;
                    // Returns a map of identifiers and build properties; androidId and drmId are
                    // null when their lookups fail, while the Build fields are passed as the
                    // platform reports them.
                    case "getSignals":
                        String androidId = null;
                        try {
                            androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
                        } catch (Exception e) {
                            // Ignore
                        }
                        Field androidIdValue = new Field("androidId", androidId);
                        String drmId = null;
                        try {
                            // Widevine DRM scheme
                            UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
                            // The MediaDrm object is released in the finally block even when the
                            // property read throws, and errors from release are swallowed so they
                            // cannot replace the read result.
                            MediaDrm mediaDrm = new MediaDrm(uuid);
                            byte[] propertyByteArray;
                            try {
                                propertyByteArray = mediaDrm.getPropertyByteArray("deviceUniqueId");
                            } finally {
                                try {
                                    mediaDrm.release();
                                } catch (Exception e) {
                                    // Ignore
                                }
                            }
                            // Only the SHA-256 digest of the raw unique id is reported, formatted
                            // through HexFormatter. Any Throwable, for example an unsupported
                            // scheme or missing property, leaves drmId null.
                            byte[] digest = MessageDigest.getInstance("SHA-256").digest(propertyByteArray);
                            drmId = ArrayUtils.joinToString(digest, new HexFormatter(0));
                        } catch (Throwable ignored) {
                        }
                        methodResult.success(MapUtils.mapOf(androidIdValue, new Field("drmId", drmId), new Field("manufacturer", Build.MANUFACTURER), new Field("brand", Build.BRAND), new Field("model", Build.MODEL), new Field("device", Build.DEVICE), new Field("board", Build.BOARD), new Field("hardware", Build.HARDWARE), new Field("fingerprint", Build.FINGERPRINT)));
                        return;
                    // Replies with the distinct lower-case video MIME types that hardware decoders
                    // support; the empty list is kept when anything in the query throws.
                    case "hwDecoders":
                        Object decoders = EmptyListHolder.EMPTY;
                        try {
                            MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
                            ArrayList hardwareCodecs = new ArrayList();
                            for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                                // Encoders are skipped; only decoders count.
                                if (!mediaCodecInfo.isEncoder()) {
                                    // Before Android 10, software codecs are recognised by their name prefix
                                    boolean isHardwareAccelerated = Build.VERSION.SDK_INT >= 29
                                            ? mediaCodecInfo.isHardwareAccelerated()
                                            : !(mediaCodecInfo.getName().startsWith("OMX.google.") || mediaCodecInfo.getName().startsWith("c2.android."));
                                    if (isHardwareAccelerated) {
                                        hardwareCodecs.add(mediaCodecInfo);
                                    }
                                }
                            }
                            // Flattens the supported types of every hardware decoder, so a type
                            // offered by two decoders appears twice here until the dedup step.
                            ArrayList mimeTypes = new ArrayList();
                            Iterator codecIterator = hardwareCodecs.iterator();
                            while (codecIterator.hasNext()) {
                                String[] supportedTypes = ((MediaCodecInfo) codecIterator.next()).getSupportedTypes();
                                mimeTypes.addAll(ArrayUtils.asList(supportedTypes));
                            }
                            ArrayList lowerTypes = new ArrayList(mimeTypes.size());
                            Iterator typeIterator = mimeTypes.iterator();
                            while (typeIterator.hasNext()) {
                                String mimeType = (String) typeIterator.next();
                                // Locale.ROOT keeps lower-casing independent of the device locale,
                                // which could otherwise change letters such as "I".
                                lowerTypes.add(mimeType.toLowerCase(Locale.ROOT));
                            }
                            ArrayList videoTypes = new ArrayList();
                            Iterator lowerIterator = lowerTypes.iterator();
                            while (true) {
                                if (!lowerIterator.hasNext()) {
                                    // The LinkedHashSet removes duplicates while keeping
                                    // first-seen order. Example: ["VIDEO/AVC", "audio/mp4a-latm",
                                    // "video/avc"] becomes ["video/avc", "video/avc"] after
                                    // filtering, then ["video/avc"].
                                    decoders = kotlin.collections.CollectionsKt.toList(new LinkedHashSet(videoTypes));
                                    break;
                                } else {
                                    Object next = lowerIterator.next();
                                    if (((String) next).startsWith("video/")) {
                                        videoTypes.add(next);
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                        methodResult.success(decoders);
                        return;
                    // "fireOs" is a case-insensitive manufacturer match; "desarrollador" is true
                    // when any of four signals holds. Example: adb_enabled read as 1 alone makes
                    // it true even if the other settings read 0 and installing is not allowed.
                    case "estadoFireOs":
                        boolean nonMarketAllowed = MainActivity.readSetting(mainActivity, "install_non_market_apps") == 1;
                        int adbEnabled = MainActivity.readSetting(mainActivity, "adb_enabled");
                        boolean canInstall = mainActivity.canInstallPackages();
                        String manufacturer = Build.MANUFACTURER;
                        // Model and incremental version fall back to an empty string, so those two
                        // entries are never null.
                        methodResult.success(MapUtils.mapOf(new Field("fireOs", manufacturer != null ? Boolean.valueOf(manufacturer.equalsIgnoreCase("Amazon")) : false), new Field("desarrollador", Boolean.valueOf(MainActivity.readSetting(mainActivity, "development_settings_enabled") == 1 || nonMarketAllowed || adbEnabled == 1 || canInstall)), new Field("sinMercado", Boolean.valueOf(nonMarketAllowed)), new Field("permiso", Boolean.valueOf(canInstall)), new Field("modelo", Build.MODEL != null ? Build.MODEL : ""), new Field("version", Build.VERSION.INCREMENTAL != null ? Build.VERSION.INCREMENTAL : "")));
                        return;
                    case "cierresPrevios":
                        // A missing "desde" becomes 0, which keeps every recorded exit with a
                        // positive timestamp.
                        Number number = (Number) methodCall.argument("desde");
                        long since = number != null ? number.longValue() : 0L;
                        Object exitReports = EmptyListHolder.EMPTY;
                        // Exit records need API 30, so older devices always receive the empty
                        // list.
                        if (Build.VERSION.SDK_INT >= 30) {
                            try {
                                Object systemService = mainActivity.getSystemService("activity");
                                Iterable exitInfos = AccessibilityApis.getHistoricalExitReasons((ActivityManager) systemService, mainActivity.getPackageName());
                                ArrayList recentExits = new ArrayList();
                                for (Object exitInfo : exitInfos) {
                                    // The comparison is strict: an exit whose timestamp equals
                                    // "desde" exactly is left out, so passing the last seen
                                    // timestamp does not report it again.
                                    if (((ApplicationExitInfo) exitInfo).getTimestamp() > since) {
                                        recentExits.add(exitInfo);
                                    }
                                }
                                ArrayList crashes = new ArrayList();
                                for (Object exitInfo : recentExits) {
                                    int exitReason = ((ApplicationExitInfo) exitInfo).getReason();
                                    // Only Java crashes, native crashes and ANRs are kept; other
                                    // exit reasons such as normal exits are dropped.
                                    if (exitReason == ApplicationExitInfo.REASON_CRASH || exitReason == ApplicationExitInfo.REASON_CRASH_NATIVE || exitReason == ApplicationExitInfo.REASON_ANR) {
                                        crashes.add(exitInfo);
                                    }
                                }
                                Comparator comparator = new ExitInfoTimestampComparator();
                                List sortedCrashes;
                                // Lists of zero or one element are copied without sorting; larger
                                // ones are sorted through an array with the timestamp comparator.
                                if (crashes.size() <= 1) {
                                    sortedCrashes = kotlin.collections.CollectionsKt.toList(crashes);
                                } else {
                                    Object[] crashArray = crashes.toArray(new Object[0]);
                                    Arrays.sort(crashArray, comparator);
                                    sortedCrashes = Arrays.asList(crashArray);
                                }
                                ArrayList reports = new ArrayList(sortedCrashes.size());
                                Iterator crashIterator = sortedCrashes.iterator();
                                while (crashIterator.hasNext()) {
                                    ApplicationExitInfo applicationExitInfo = (ApplicationExitInfo) crashIterator.next();
                                    int reason = applicationExitInfo.getReason();
                                    // Native crashes map to "nativo", ANRs to "anr", and the
                                    // remaining kept reason, a Java crash, to "java".
                                    String type = reason != ApplicationExitInfo.REASON_CRASH_NATIVE ? reason != ApplicationExitInfo.REASON_ANR ? "java" : "anr" : "nativo";
                                    String trace = null;
                                    // Only ANRs carry a readable trace, capped at 18000 characters
                                    if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                                        try {
                                            // A null trace stream leaves the trace null rather
                                            // than an empty string.
                                            InputStream traceInputStream = applicationExitInfo.getTraceInputStream();
                                            if (traceInputStream != null) {
                                                try (BufferedReader reader = new BufferedReader(new InputStreamReader(traceInputStream, Charsets.DEFAULT), 8192)) {
                                                    StringWriter writer = new StringWriter();
                                                    char[] buffer = new char[8192];
                                                    for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                                                        writer.write(buffer, 0, read);
                                                    }
                                                    String text = writer.toString();
                                                    // Example: a 25000-character dump is cut to its
                                                    // first 18000 characters, while a 500-character one
                                                    // is kept whole.
                                                    trace = text.substring(0, Math.min(text.length(), 18000));
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A read failure discards any partial text, so a trace
                                            // is either complete up to the cap or null.
                                            trace = null;
                                        }
                                    }
                                    reports.add(MapUtils.mapOf(new Field("timestamp", Long.valueOf(applicationExitInfo.getTimestamp())), new Field("tipo", type), new Field("descripcion", applicationExitInfo.getDescription()), new Field("traza", trace)));
                                }
                                // The result is replaced only after every report is built, so an
                                // exception midway still replies with the empty list, not a
                                // partial one.
                                exitReports = reports;
                            } catch (Exception e) {
                                // Ignore
                            }
                        }
                        methodResult.success(exitReports);
                        return;
                    case "playIntegridad":
                        String nonce = (String) methodCall.argument("nonce");
                        // An absent or empty nonce replies null at once, without touching the
                        // integrity client.
                        if (nonce == null || nonce.length() == 0) {
                            methodResult.success(null);
                            return;
                        }
                        try {
                            Context applicationContext = mainActivity.getApplicationContext();
                            IntegrityComponent component;
                            // The component is created once per process under the holder's class
                            // lock, so concurrent calls share one instance. It is built from the
                            // application context rather than the activity, falling back to the
                            // given context if that is null.
                            synchronized (IntegrityClientHolder.class) {
                                if (IntegrityClientHolder.component == null) {
                                    Context appContext = applicationContext.getApplicationContext();
                                    Context context = appContext != null ? appContext : applicationContext;
                                    IntegrityClientHolder.component = new IntegrityComponent(context);
                                }
                                component = IntegrityClientHolder.component;
                            }
                            // The client comes from the component's lazy provider, and
                            // requestToken returns a task instead of a token.
                            TaskHandle task = ((IntegrityClient) ((LazyValue) component.clientProvider).get()).requestToken(new TokenRequest(nonce));
                            ListenerAdapter listenerAdapter = new ListenerAdapter(3, new IntegritySuccessListener(methodResult));
                            TaskExecutor executor = ExecutorHolder.MAIN;
                            // Both listeners run on the main executor and own the reply; this
                            // branch returns without calling the result, so each call must end in
                            // exactly one of the two listeners.
                            task.addSuccessListener(executor, listenerAdapter);
                            task.addFailureListener(executor, new IntegrityFailureListener(methodResult));
                            return;
                        } catch (Throwable ignored) {
                            // A synchronous failure while building the component or starting the
                            // request replies null, the same value as a missing nonce.
                            methodResult.success(null);
                            return;
                        }
                    // Collects eight facts about this package and device into one map; each probe
                    // has its own catch, so one failing probe leaves only its own default.
                    case "integridad":
                        long versionCode = 0;
                        String signatureDigest = null;
                        try {
                            // From API 28 signing certificates and the long version code are read;
                            // older devices use the signatures field and the int version code. In
                            // both cases only the first signer is hashed, and any failure leaves
                            // versionCode 0 and signature null.
                            if (Build.VERSION.SDK_INT >= 28) {
                                PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                                versionCode = packageInfo.getLongVersionCode();
                                SigningInfo signingInfo = packageInfo.signingInfo;
                                Signature signature = (signingInfo == null || signingInfo.getApkContentsSigners() == null || signingInfo.getApkContentsSigners().length == 0) ? null : signingInfo.getApkContentsSigners()[0];
                                if (signature != null) {
                                    byte[] byteArray = signature.toByteArray();
                                    if (byteArray != null) {
                                        signatureDigest = MainActivity.signatureHash(byteArray);
                                    }
                                }
                            } else {
                                PackageInfo legacyPackageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
                                versionCode = legacyPackageInfo.versionCode;
                                Signature legacySignature = (legacyPackageInfo.signatures == null || legacyPackageInfo.signatures.length == 0) ? null : legacyPackageInfo.signatures[0];
                                if (legacySignature != null) {
                                    byte[] legacyByteArray = legacySignature.toByteArray();
                                    if (legacyByteArray != null) {
                                        signatureDigest = MainActivity.signatureHash(legacyByteArray);
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                        Field packageValue = new Field("package", mainActivity.getPackageName());
                        Field versionValue = new Field("versionCode", Long.valueOf(versionCode));
                        Field signatureValue = new Field("signature", signatureDigest);
                        String installer;
                        try {
                            // On API 30 and above the initiating package is preferred and the
                            // installing package is the fallback; below API 30 only the installer
                            // package name exists.
                            if (Build.VERSION.SDK_INT >= 30) {
                                InstallSourceInfo installSourceInfo = mainActivity.getPackageManager().getInstallSourceInfo(mainActivity.getPackageName());
                                installer = installSourceInfo.getInitiatingPackageName();
                                if (installer == null) {
                                    installer = installSourceInfo.getInstallingPackageName();
                                }
                            } else {
                                installer = mainActivity.getPackageManager().getInstallerPackageName(mainActivity.getPackageName());
                            }
                        } catch (Throwable ignored) {
                            installer = null;
                        }
                        Field installerValue = new Field("installer", installer);
                        String installing = null;
                        try {
                            // Unlike "installer", this always reports the installing package, so
                            // the two entries differ only when an initiating package is set and is
                            // not the installing one.
                            installing = Build.VERSION.SDK_INT >= 30 ? mainActivity.getPackageManager().getInstallSourceInfo(mainActivity.getPackageName()).getInstallingPackageName() : mainActivity.getPackageManager().getInstallerPackageName(mainActivity.getPackageName());
                        } catch (Throwable ignored) {
                        }
                        Field installingValue = new Field("installing", installing);
                        boolean rooted = false;
                        try {
                            String buildTags = Build.TAGS;
                            List suPaths = ListUtils.listOf(new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk", "/data/local/bin/su", "/data/local/xbin/su"});
                            // A build tag containing "test-keys" marks the device rooted without
                            // checking files; otherwise the first listed path that exists sets it
                            // and stops the scan.
                            if (buildTags == null || !Strings.contains(buildTags, "test-keys")) {
                                if (!suPaths.isEmpty()) {
                                    Iterator pathIterator = suPaths.iterator();
                                    while (true) {
                                        if (pathIterator.hasNext()) {
                                            if (new File((String) pathIterator.next()).exists()) {
                                                rooted = true;
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                rooted = true;
                            }
                        } catch (Throwable ignored) {
                        }
                        Field rootedValue = new Field("rooted", Boolean.valueOf(rooted));
                        boolean debuggable = false;
                        try {
                            // Reads the debuggable flag of this app's own ApplicationInfo, not a
                            // device-wide setting.
                            if ((mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                                debuggable = true;
                            }
                        } catch (Throwable ignored) {
                        }
                        Field debuggableValue = new Field("debuggable", Boolean.valueOf(debuggable));
                        boolean emulator = false;
                        try {
                            // Null fingerprint and model are replaced by empty strings so the
                            // checks below cannot throw on them.
                            String fingerprint = Build.FINGERPRINT;
                            if (fingerprint == null) {
                                fingerprint = "";
                            }
                            String model = Build.MODEL;
                            if (model == null) {
                                model = "";
                            }
                            // Checks run in order: fingerprint, then hardware and model, then
                            // product; the first match sets the flag. Example: a product of
                            // "sdk_x86" matches the "sdk_" prefix and sets emulator to true.
                            if (fingerprint.startsWith("generic") || Strings.contains(fingerprint, "vbox") || Strings.contains(fingerprint, "emulator")) {
                                emulator = true;
                            } else {
                                String hardware = Build.HARDWARE;
                                if ((hardware != null && (Strings.contains(hardware, "goldfish") || Strings.contains(hardware, "ranchu")))
                                        || Strings.contains(model, "Emulator") || Strings.contains(model, "Android SDK built for")) {
                                    emulator = true;
                                } else {
                                    String product = Build.PRODUCT;
                                    if (product != null && (product.equals("sdk") || product.startsWith("sdk_"))) {
                                        emulator = true;
                                    }
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                        Field emulatorValue = new Field("emulator", Boolean.valueOf(emulator));
                        // Entries are placed in a fixed order that matches the order the probes
                        // above ran.
                        Field[] values = new Field[8];
                        values[0] = packageValue;
                        values[1] = versionValue;
                        values[2] = signatureValue;
                        values[3] = installerValue;
                        values[4] = installingValue;
                        values[5] = rootedValue;
                        values[6] = debuggableValue;
                        values[7] = emulatorValue;
                        methodResult.success(MapUtils.mapOf(values));
                        return;
                    default:
                        // Unknown method names on the general channel are reported as not
                        // implemented rather than as a failure.
                        methodResult.notImplemented();
                        return;
                }
            default:
                // Every non-zero handler type handles only "soportado" and "entrar"; other names
                // get notImplemented.
                String pipMethod = methodCall.method;
                if (pipMethod.equals("soportado")) {
                    // True only on API 26 or later with the picture-in-picture feature; an older
                    // API and a missing feature both reply false.
                    if (Build.VERSION.SDK_INT >= 26) {
                        if (activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
                            methodResult.success(Boolean.TRUE);
                            return;
                        }
                    } else {
                        methodResult.success(Boolean.FALSE);
                        return;
                    }
                    methodResult.success(Boolean.FALSE);
                    return;
                } else {
                    if (pipMethod.equals("entrar")) {
                        Integer width = (Integer) methodCall.argument("ancho");
                        Integer height = (Integer) methodCall.argument("alto");
                        boolean pipSupported = false;
                        // The same feature check as "soportado" guards entry, so unsupported
                        // devices reply false without trying.
                        if (Build.VERSION.SDK_INT >= 26) {
                            pipSupported = activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture");
                        }
                        boolean entered = false;
                        if (pipSupported) {
                            // Example: 1920x1080 gives about 1.78, within range, so 1920:1080 is
                            // used; 100x300 gives about 0.33, under the lower threshold equal to
                            // 100/239, so 100:239 is used; 3000x1000 gives 3.0, so 239:100 is
                            // used; a missing or non-positive side gives 16:9.
                            try {
                                // Aspect ratio is clamped to the range allowed for picture-in-picture
                                Rational rational = (width == null || height == null || width.intValue() <= 0 || height.intValue() <= 0) ? new Rational(16, 9) : ((double) width.intValue()) / ((double) height.intValue()) < 0.41841004184100417d ? new Rational(100, 239) : ((double) width.intValue()) / ((double) height.intValue()) > 2.39d ? new Rational(239, 100) : new Rational(width.intValue(), height.intValue());
                                PlatformApis.noop();
                                // Any Throwable while building the parameters or entering leaves
                                // the reply false.
                                entered = activity.enterPictureInPictureMode(PlatformApis.newPictureInPictureParamsBuilder().setAspectRatio(rational).build());
                            } catch (Throwable ignored) {
                            }
                        }
                        // Replies with whether the activity reported entering picture-in-picture,
                        // after which the method ends without a further branch.
                        methodResult.success(Boolean.valueOf(entered));
                    } else {
                        methodResult.notImplemented();
                        return;
                    }
                }
        }
    }
}
