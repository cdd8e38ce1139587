/*
 * Answers method calls arriving through MethodCallHandler by switching first on a selector fixed
 * at construction and then on the call's method name, and reports every outcome through the
 * MethodResult. Selector 0 serves app and device checks, hardware video decoder listing, device
 * signals, install-permission and settings actions, APK installation through a PackageInstaller
 * session, and a list of earlier crashes. Any other selector serves picture-in-picture entry and
 * support queries. Most branches wrap each probe in its own try block, so a failing probe yields
 * null, false, zero or an empty list instead of an error. Results with several values are built
 * from Field pairs through MapUtils.mapOf.
 */
package app.channel;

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

import calls.MethodCall;
import collect.ArrayUtils;
import collect.EmptyListHolder;
import collect.ListUtils;
import collect.MapUtils;
import handlers.MethodCallHandler;
import kotlin.collections.CollectionsKt;
import results.MethodResult;
import text.Charsets;
import text.Strings;
import tuples.Field;
import util.FileUtils;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The selector decides which group of method names an instance answers. Two instances that differ
 * only in selector therefore answer disjoint sets of names.
 */
public final class PlatformMethodHandler implements MethodCallHandler {
    /**
     * Supplies the Context, PackageManager, package name, system services and helper methods used
     * by every branch, and is held for the handler's lifetime.
     */
    public final MainActivity activity;
    /**
     * 0 selects the device, install and crash methods; every other value selects the
     * picture-in-picture methods.
     */
    public final int selector;

    public PlatformMethodHandler(MainActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    /**
     * Each known branch calls result.success exactly once unless an exception escapes the branch,
     * and unknown names in either group get notImplemented.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        // Starts true and is reused: installApk clears it when the file is missing, and entrar
        // overwrites it with the picture-in-picture feature check.
        boolean flag = true;
        int i = this.selector;
        MainActivity activity = this.activity;
        switch (i) {
            case 0: {
                String method = call.method;
                // Shared fallback for the list-returning methods. hwDecoders and cierresPrevios
                // send this empty value when their probe throws, and cierresPrevios also sends it
                // below API 30.
                Object listResult = EmptyListHolder.EMPTY;
                switch (method) {
                    case "integridad": {
                        // signature stays null unless the first signer's bytes are hashed;
                        // versionCode stays 0 if the lookup fails before the version is read.
                        String signature = null;
                        long versionCode = 0L;
                        try {
                            // From API 28 the certificates come from SigningInfo and the long
                            // version code is used; earlier releases use the signatures array and
                            // the int versionCode.
                            if (Build.VERSION.SDK_INT >= 28) {
                                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                                versionCode = packageInfo.getLongVersionCode();
                                SigningInfo signingInfo = packageInfo.signingInfo;
                                if (signingInfo != null) {
                                    Signature[] signers = signingInfo.getApkContentsSigners();
                                    if (signers != null) {
                                        // Only the first signer is hashed, and an empty array is
                                        // treated like a missing signer.
                                        Signature firstSigner = signers.length == 0 ? null : signers[0];
                                        if (firstSigner != null) {
                                            byte[] bs = firstSigner.toByteArray();
                                            if (bs != null) signature = MainActivity.signatureHash(bs);
                                        } else signature = null;
                                    } else signature = null;
                                } else signature = null;
                            } else {
                                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                                versionCode = packageInfo.versionCode;
                                Signature[] signatures = packageInfo.signatures;
                                if (signatures != null) {
                                    Signature firstSignature = signatures.length == 0 ? null : signatures[0];
                                    if (firstSignature != null) {
                                        byte[] bs = firstSignature.toByteArray();
                                        if (bs != null) signature = MainActivity.signatureHash(bs);
                                    } else {
                                        signature = null;
                                    }
                                } else {
                                    signature = null;
                                }
                            }
                        } catch (Throwable unused) {
                        }
                        String packageName = activity.getPackageName();
                        Field packageField = new Field("package", packageName);
                        Long boxedVersionCode = versionCode;
                        Field versionCodeField = new Field("versionCode", boxedVersionCode);
                        Field signatureField = new Field("signature", signature);
                        Object installingPackageName = null;
                        try {
                            // From API 30 the initiating installer is preferred, with the
                            // installing package as fallback when it is null; older releases ask
                            // getInstallerPackageName. Any failure leaves installer null.
                            if (Build.VERSION.SDK_INT >= 30) {
                                InstallSourceInfo info = activity.getPackageManager().getInstallSourceInfo(activity.getPackageName());
                                Object initiatingPackageName = info.getInitiatingPackageName();
                                installingPackageName = initiatingPackageName == null ? info.getInstallingPackageName() : initiatingPackageName;
                            } else {
                                installingPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
                            }
                        } catch (Throwable ignored) {

                        }
                        Field installerField = new Field("installer", installingPackageName);
                        boolean rooted = false;
                        try {
                            String tags = Build.TAGS;
                            // Fixed paths whose existence counts as a root sign.
                            List suPaths = ListUtils.listOf(new String[]{
                                    "/system/bin/su",
                                    "/system/xbin/su",
                                    "/sbin/su",
                                    "/su/bin/su",
                                    "/system/app/Superuser.apk",
                                    "/data/local/bin/su",
                                    "/data/local/xbin/su"
                            });
                            // Build tags containing test-keys decide rooted at once. Only
                            // otherwise are the paths probed, stopping at the first one that
                            // exists. Example: with tags release-keys and /system/xbin/su present,
                            // the loop returns true at the second path.
                            rooted = tags != null && Strings.contains(tags, "test-keys");
                            if (!rooted) {
                                for (Object suPath : suPaths) {
                                    if (new File((String) suPath).exists()) {
                                        rooted = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable ex) {
                        }
                        Boolean boxedRooted = rooted;
                        Field rootedField = new Field("rooted", boxedRooted);
                        boolean debuggable = false;
                        try {
                            // Tests the FLAG_DEBUGGABLE bit in this app's own ApplicationInfo
                            // flags.
                            debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                        } catch (Throwable ignored) {

                        }
                        Boolean boxedDebuggable = debuggable;
                        Field debuggableField = new Field("debuggable", boxedDebuggable);
                        boolean emulator = false;
                        try {
                            String fingerprint = Build.FINGERPRINT;
                            // A null fingerprint or model becomes empty so the string checks below
                            // can run; hardware and product are null-checked inline instead.
                            if (fingerprint == null) fingerprint = "";
                            String model = Build.MODEL;
                            if (model == null) model = "";
                            String hardware = Build.HARDWARE;
                            String product = Build.PRODUCT;
                            // Any single match marks an emulator. The tests are a fingerprint that
                            // starts with generic or contains vbox or emulator, goldfish or ranchu
                            // hardware, a model naming an emulator or SDK build, or a product
                            // equal to sdk or starting with sdk_. Example: product sdk_gphone64
                            // matches on the last test alone.
                            emulator = fingerprint.startsWith("generic") ||
                                    Strings.contains(fingerprint, "vbox") ||
                                    Strings.contains(fingerprint, "emulator") ||
                                    hardware != null && (Strings.contains(hardware, "goldfish") || Strings.contains(hardware, "ranchu")) ||
                                    Strings.contains(model, "Emulator") ||
                                    Strings.contains(model, "Android SDK built for") ||
                                    product != null && (product.equals("sdk") || product.startsWith("sdk_"));
                        } catch (Throwable ignored) {
                        }
                        Boolean boxedEmulator = emulator;
                        Field emulatorField = new Field("emulator", boxedEmulator);
                        // All seven keys are always sent; failed probes leave their null, zero or
                        // false defaults in place.
                        Field[] fields = new Field[]{
                                packageField,
                                versionCodeField,
                                signatureField,
                                installerField,
                                rootedField,
                                debuggableField,
                                emulatorField
                        };
                        Map integrity = MapUtils.mapOf(fields);
                        result.success(integrity);
                        break;
                    }
                    case "hwDecoders": {
                        try {
                            // Flag 0 is MediaCodecList.REGULAR_CODECS, the codecs meant for normal
                            // playback rather than every codec.
                            MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
                            ArrayList hardwareDecoders = new ArrayList();

                            for (MediaCodecInfo codecInfo : codecInfos) {
                                // Encoders are skipped, and a decoder counts as hardware unless
                                // the test below says otherwise.
                                if (!codecInfo.isEncoder()) {
                                    boolean accelerated = true;
                                    // From API 29 the codec reports hardware acceleration itself;
                                    // on earlier releases the name-prefix rule is the only test.
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        accelerated = codecInfo.isHardwareAccelerated();
                                    } else {
                                        // Software codecs are recognised by their name prefix
                                        String codecName = codecInfo.getName();
                                        if (codecName.startsWith("OMX.google.") || codecName.startsWith("c2.android.")) {
                                            accelerated = false;
                                        }
                                    }
                                    if (accelerated) {
                                        hardwareDecoders.add(codecInfo);
                                    }
                                }
                            }

                            ArrayList types = new ArrayList();

                            // Collects the MIME types of all hardware decoders and lower-cases
                            // them with Locale.ROOT so case variants collapse. It then keeps only
                            // video/ types and drops duplicates in first-seen order. Example:
                            // video/avc and video/AVC from two decoders plus audio/mp4a-latm yield
                            // [video/avc].
                            for (Object decoder : hardwareDecoders) {
                                String[] supportedTypes = ((MediaCodecInfo) decoder).getSupportedTypes();
                                List supportedList = ArrayUtils.asList(supportedTypes);
                                types.addAll(supportedList);
                            }

                            ArrayList lowerTypes = new ArrayList(types.size());

                            for (Object type : types) {
                                String lowerType = ((String) type).toLowerCase(Locale.ROOT);
                                lowerTypes.add(lowerType);
                            }

                            ArrayList videoTypes = new ArrayList();

                            for (Object type : lowerTypes) {
                                String mimeType = (String) type;
                                if (mimeType.startsWith("video/")) {
                                    videoTypes.add(type);
                                }
                            }

                            LinkedHashSet distinctTypes = new LinkedHashSet(videoTypes);
                            listResult = CollectionsKt.toList(distinctTypes);
                        } catch (Throwable ignored) {
                        }

                        // listResult is assigned only after the whole pipeline finishes, so a
                        // throw sends the empty list, never a partial one.
                        result.success(listResult);
                        break;
                    }
                    case "getSignals": {
                        String androidId = null;
                        try {
                            // A failure leaves androidId null, but the key is still sent.
                            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        } catch (Exception ex) {
                        }
                        Field androidIdField = new Field("androidId", androidId);

                        String drmId = null;
                        try {
                            // Widevine DRM scheme
                            UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
                            // release runs in finally, so a failed property read still frees the
                            // DRM object; a failure in release itself is ignored.
                            MediaDrm mediaDrm = new MediaDrm(widevineUuid);
                            byte[] propertyByteArray;
                            try {
                                propertyByteArray = mediaDrm.getPropertyByteArray("deviceUniqueId");
                            } finally {
                                try {
                                    mediaDrm.release();
                                } catch (Exception ignored) {
                                }
                            }
                            // Only a SHA-256 digest of the deviceUniqueId bytes is sent, joined
                            // into a string by ArrayUtils.joinToString with a HexFormatter. Any
                            // failure in construction, reading or hashing leaves drmId null.
                            byte[] digest = MessageDigest.getInstance("SHA-256").digest(propertyByteArray);
                            drmId = ArrayUtils.joinToString(digest, new HexFormatter(0));
                        } catch (Throwable ignored) {
                        }
                        Field drmIdField = new Field("drmId", drmId);
                        // Build values are passed unchanged and may be null.
                        String manufacturer = Build.MANUFACTURER;
                        Field manufacturerField = new Field("manufacturer", manufacturer);
                        String brand = Build.BRAND;
                        Field brandField = new Field("brand", brand);
                        String model = Build.MODEL;
                        Field modelField = new Field("model", model);
                        String device = Build.DEVICE;
                        Field deviceField = new Field("device", device);
                        String board = Build.BOARD;
                        Field boardField = new Field("board", board);
                        String hardware = Build.HARDWARE;
                        Field hardwareField = new Field("hardware", hardware);
                        String fingerprint = Build.FINGERPRINT;
                        Field fingerprintField = new Field("fingerprint", fingerprint);
                        Field[] fields = new Field[]{
                                androidIdField,
                                drmIdField,
                                manufacturerField,
                                brandField,
                                modelField,
                                deviceField,
                                boardField,
                                hardwareField,
                                fingerprintField
                        };
                        // Nine keys are always present, whatever the probes above returned.
                        Map signals = MapUtils.mapOf(fields);
                        result.success(signals);
                        break;
                    }
                    case "canInstall":
                        // Answered straight from MainActivity.canInstallPackages, with no try
                        // block or fallback.
                        result.success(activity.canInstallPackages());
                        break;
                    case "estadoFireOs": {
                        // A setting counts as enabled only when readSetting returns exactly 1; any
                        // other value leaves the flag false.
                        boolean nonMarketAllowed = MainActivity.readSetting(activity, "install_non_market_apps") == 1;
                        boolean adbEnabled = MainActivity.readSetting(activity, "adb_enabled") == 1;
                        boolean canInstall = activity.canInstallPackages();

                        String manufacturer = Build.MANUFACTURER;
                        // The manufacturer is compared case-insensitively with a fixed vendor
                        // name, and a null manufacturer yields false.
                        boolean fireOs = manufacturer != null && manufacturer.equalsIgnoreCase("Amazon");
                        Boolean boxedFireOs = fireOs;
                        Field fireOsField = new Field("fireOs", boxedFireOs);
                        // desarrollador is true when the developer setting is 1 or any of the
                        // non-market, adb or install-permission signals is true. It can therefore
                        // be true with developer settings off.
                        boolean developer = MainActivity.readSetting(activity, "development_settings_enabled") == 1 || nonMarketAllowed || adbEnabled || canInstall;
                        Boolean boxedDeveloper = developer;
                        Field developerField = new Field("desarrollador", boxedDeveloper);
                        Boolean boxedNonMarket = nonMarketAllowed;
                        Field nonMarketField = new Field("sinMercado", boxedNonMarket);
                        Boolean boxedCanInstall = canInstall;
                        Field permissionField = new Field("permiso", boxedCanInstall);
                        String model = Build.MODEL;
                        // A null model or incremental becomes an empty string, so modelo and
                        // version never carry null.
                        if (model == null) model = "";

                        String incremental = Build.VERSION.INCREMENTAL;
                        String version = incremental != null ? incremental : "";
                        Field[] fields = new Field[]{
                                fireOsField,
                                developerField,
                                nonMarketField,
                                permissionField,
                                new Field("modelo", model),
                                new Field("version", version)
                        };
                        Map fireOsState = MapUtils.mapOf(fields);
                        result.success(fireOsState);
                        break;
                    }
                    case "openInstallSettings":
                        // Behaves like abrirAjuste with objetivo fixed to instalar.
                        result.success(activity.openSettings("instalar"));
                        break;
                    case "abrirAjuste":
                        // Reassigning method does not affect dispatch, which has already happened.
                        // A missing objetivo falls back to instalar.
                        method = (String) call.argument("objetivo");
                        if (method == null) {
                            method = "instalar";
                        }

                        result.success(activity.openSettings(method));
                        break;
                    case "installApk": {
                        // installed becomes true only after the session is committed and closed; a
                        // null path, a missing file or any Exception leaves it false. True means
                        // the request reached the installer, not that installation succeeded.
                        String path = (String) call.argument("path");
                        boolean installed = false;
                        if (path != null) {
                            try {
                                File file = new File(path);
                                if (!file.exists()) {
                                    flag = false;
                                }

                                if (flag) {
                                    PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
                                    // createSession returns the new session id, which is opened
                                    // here and reused below as the PendingIntent request code.
                                    Object createdSession = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                                    PackageInstaller.Session session = installer.openSession(((Number) createdSession).intValue());

                                    try {
                                        // The declared length is the file's size, so the session
                                        // expects exactly that many bytes under this entry name.
                                        OutputStream stream = session.openWrite("MxTvPlayer.apk", 0L, file.length());

                                        try {
                                            FileInputStream input = new FileInputStream(file);
                                            try {
                                                // Copies the file in 8192-byte chunks until read
                                                // returns -1.
                                                byte[] buffer = new byte[8192];
                                                int n = input.read(buffer);
                                                while (n >= 0) {
                                                    stream.write(buffer, 0, n);
                                                    n = input.read(buffer);
                                                }
                                            } catch (Throwable t) {
                                                // On failure the input is passed with the failure to
                                                // FileUtils.closeWithCause, then the failure is
                                                // rethrown to the enclosing handlers.
                                                FileUtils.closeWithCause(input, t);
                                                throw t;
                                            }
                                            input.close();
                                            // fsync commits the written bytes to disk before the
                                            // stream closes and the session is committed.
                                            session.fsync(stream);
                                        } catch (Throwable t) {
                                            FileUtils.closeWithCause(stream, t);
                                            throw t;
                                        }
                                        stream.close();
                                        int sessionId = ((Number) createdSession).intValue();
                                        // The result broadcast uses an action built from this
                                        // package's name and is restricted to this package by
                                        // setPackage.
                                        Intent intent = new Intent(activity.getPackageName() + ".INSTALL_RESULT").setPackage(activity.getPackageName());
                                        Context context = activity;
                                        // The installer fills the result extras, so the intent must stay mutable
                                        int pendingFlags = Build.VERSION.SDK_INT >= 31
                                                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                                                : PendingIntent.FLAG_UPDATE_CURRENT;

                                        // The session id as request code gives each session its
                                        // own PendingIntent, and FLAG_UPDATE_CURRENT replaces the
                                        // extras of a matching one.
                                        PendingIntent broadcast = PendingIntent.getBroadcast(context, sessionId, intent, pendingFlags);
                                        // commit hands the session to the system installer. The
                                        // outcome arrives later, asynchronously, at the broadcast
                                        // built above.
                                        session.commit(broadcast.getIntentSender());
                                    } catch (Throwable t) {
                                        // Any failure after the session opens closes it through
                                        // closeWithCause before rethrowing, so the outer catch can
                                        // report false.
                                        FileUtils.closeWithCause(session, t);
                                        throw t;
                                    }

                                    session.close();
                                    installed = true;
                                }
                            } catch (Exception ex) {
                            }
                        }
                        result.success(installed);
                        break;
                    }
                    case "cierresPrevios": {
                        // desde is a lower bound in the same units as
                        // ApplicationExitInfo.getTimestamp, milliseconds since the epoch. A
                        // missing value means 0, which keeps every reported exit.
                        Number number = (Number) call.argument("desde");
                        long since = number != null ? number.longValue() : 0L;

                        try {
                            if (Build.VERSION.SDK_INT >= 30) {
                                Object systemService = activity.getSystemService("activity");
                                // The exit history exists only from API 30; below that the shared
                                // empty list is sent.
                                Iterable exitInfos = AccessibilityApis.getHistoricalExitReasons((ActivityManager) systemService, activity.getPackageName());

                                ArrayList recentExits = new ArrayList();

                                for (Object exitInfo : exitInfos) {
                                    // The comparison is strict. Example: desde 1000 keeps an exit
                                    // stamped 1001 but drops one stamped exactly 1000.
                                    if (((ApplicationExitInfo) exitInfo).getTimestamp() > since) {
                                        recentExits.add(exitInfo);
                                    }
                                }

                                ArrayList crashes = new ArrayList();

                                for (Object exit : recentExits) {
                                    ApplicationExitInfo exitInfo = (ApplicationExitInfo) exit;
                                    // Only native crashes, Java crashes and ANRs are kept, and
                                    // every other exit reason is dropped.
                                    if (exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE || exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH || exitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                                        crashes.add(exit);
                                    }
                                }

                                // Zero or one crash is copied unsorted; larger lists go through an
                                // array sorted with ExitInfoTimestampComparator.
                                ExitInfoTimestampComparator comparator = new ExitInfoTimestampComparator();
                                List sortedCrashes;
                                if (crashes.size() <= 1) {
                                    sortedCrashes = CollectionsKt.toList(crashes);
                                } else {
                                    Object[] crashArray = crashes.toArray(new Object[0]);
                                    if (crashArray.length > 1) {
                                        Arrays.sort(crashArray, comparator);
                                    }
                                    sortedCrashes = Arrays.asList(crashArray);
                                }

                                ArrayList exits = new ArrayList(sortedCrashes.size());

                                for (Object crash : sortedCrashes) {
                                    ApplicationExitInfo crashInfo = (ApplicationExitInfo) crash;
                                    long timestamp = crashInfo.getTimestamp();
                                    // After the filter above, java can only stand for
                                    // REASON_CRASH.
                                    String type = crashInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE ? "nativo" : crashInfo.getReason() == ApplicationExitInfo.REASON_ANR ? "anr" : "java";
                                    String description = crashInfo.getDescription();

                                    String traceText = null;
                                    // Traces are read only for ANRs. traza stays null for other
                                    // reasons, and also when the stream is null or reading throws.
                                    if (crashInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                                        try {
                                            InputStream traceStream = crashInfo.getTraceInputStream();
                                            if (traceStream != null) {
                                                // Decodes with Charsets.DEFAULT and reads 8192-char
                                                // chunks into a StringWriter.
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(traceStream, Charsets.DEFAULT), 8192);

                                                String trace;
                                                try {
                                                    StringWriter stringWriter = new StringWriter();
                                                    char[] cArray = new char[8192];
                                                    int n = reader.read(cArray);

                                                    while (n >= 0) {
                                                        stringWriter.write(cArray, 0, n);
                                                        n = reader.read(cArray);
                                                    }

                                                    String fullTrace = stringWriter.toString();
                                                    // Keep at most the first 18000 characters
                                                    int length = fullTrace.length();
                                                    // Example: a 25000-character trace is cut to its
                                                    // first 18000 characters, while a 500-character
                                                    // trace is kept whole.
                                                    if (18000 <= length) {
                                                        length = 18000;
                                                    }
                                                    trace = fullTrace.substring(0, length);
                                                } catch (Throwable t) {
                                                    FileUtils.closeWithCause(reader, t);
                                                    throw t;
                                                }
                                                reader.close();
                                                traceText = trace;
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }

                                    // Each entry carries timestamp, tipo, descripcion and traza,
                                    // and descripcion may be null.
                                    Field[] entryFields = new Field[]{
                                            new Field("timestamp", timestamp),
                                            new Field("tipo", type),
                                            new Field("descripcion", description),
                                            new Field("traza", traceText)
                                    };

                                    Map entry = MapUtils.mapOf(entryFields);
                                    exits.add(entry);
                                }
                                listResult = exits;
                            }
                        } catch (Exception ex) {
                        }

                        result.success(listResult);
                        break;
                    }
                    default:
                        // Any name outside the selector-0 group is reported as not implemented.
                        result.notImplemented();
                }
                break;
            }
            default: {
                // Picture-in-picture group, used for every selector other than 0.
                switch (call.method) {
                    case "entrar": {
                        // These are cast to Integer, so the dimensions must arrive as integers;
                        // either one may be missing.
                        Integer ancho = (Integer) call.argument("ancho");
                        Integer alto = (Integer) call.argument("alto");
                        boolean entered = false;
                        // Picture-in-picture needs API 26 and the device feature. Without both, no
                        // attempt is made and entered stays false.
                        if (Build.VERSION.SDK_INT >= 26) {
                            flag = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
                        } else {
                            flag = false;
                        }
                        if (flag) {
                            try {
                                Rational rational;
                                // Both dimensions must be present and positive to derive a ratio;
                                // otherwise 16:9 is used.
                                if (ancho != null && alto != null && ancho.intValue() > 0 && alto.intValue() > 0) {
                                    // Clamp to the aspect ratios that picture-in-picture accepts
                                    double ratio = (double) ancho.intValue() / alto.intValue();
                                    // Example: 1920x1080 gives about 1.78 and is kept as
                                    // 1920/1080, and 3000x1000 gives 3.0 and becomes 239:100.
                                    // 400x1000 gives 0.4, which is below the lower bound, and
                                    // becomes 100:239.
                                    rational = ratio < 0.41841004184100417 ? new Rational(100, 239)
                                            : ratio > 2.39 ? new Rational(239, 100)
                                            : new Rational(ancho.intValue(), alto.intValue());
                                } else {
                                    rational = new Rational(16, 9);
                                }
                                PlatformApis.noop();
                                // Reports the activity's own return value; any throwable while
                                // building the params or entering the mode leaves false.
                                entered = activity.enterPictureInPictureMode(PlatformApis.newPictureInPictureParamsBuilder().setAspectRatio(rational).build());
                            } catch (Throwable unused) {
                            }
                        }
                        result.success(entered);
                        break;
                    }
                    case "soportado": {
                        boolean pip = false;
                        // Runs the same API 26 and feature test as entrar, without entering the
                        // mode.
                        if (Build.VERSION.SDK_INT >= 26) {
                            pip = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
                        }
                        result.success(pip);
                        break;
                    }
                    default:
                        // Any name outside the picture-in-picture group is reported as not
                        // implemented.
                        result.notImplemented();
                }
            }
        }
    }
}
