/*
 * Abstract Android Dialog base that subclasses extend to also be q_2 and DialogSupport.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.lifecycle.q_2;

import support.DialogSupport;

public abstract class BaseDialog extends Dialog implements q_2, DialogSupport {
    /**
     * Protected so only subclasses can construct it; the context goes straight to Dialog.
     */
    protected BaseDialog(Context context) {
        super(context);
    }
}
