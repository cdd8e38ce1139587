/*
 * A Runnable that frees one native reference when it runs, so the release can be queued for later.
 * The kind field, fixed at construction, selects the helper that frees ref.
 */
package app.channel;

import com.alexmercerind.mediakitandroidhelper.MediaKitAndroidHelper;

import app.nativeref.NativeRefs;

public final class GlobalRefReleaser implements Runnable {
  public final int kind;
  public final long ref;

  /**
   * kind selects how ref is freed: 0 through MediaKitAndroidHelper, any other value through
   * NativeRefs.
   */
  public GlobalRefReleaser(long ref, final int kind) {
    this.kind = kind;
    this.ref = ref;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {

        try {
          // Any Throwable from the helper is swallowed, so run never throws on this path.
          MediaKitAndroidHelper.deleteGlobalObjectRef(ref);
        } catch (Throwable ignored) { }

        return;
      }

      default: {
        // Unlike kind 0, errors here are not caught and reach whoever ran this task.
        NativeRefs.release(ref);
        return;
      }
    }
  }
}
