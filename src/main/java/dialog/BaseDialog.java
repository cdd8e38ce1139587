package dialog;

import android.app.Dialog;

import androidx.lifecycle.q_2;

import support.DialogSupport;

public abstract class BaseDialog extends Dialog implements q_2, DialogSupport {
    protected BaseDialog() {
        // Subclasses pass no Context; Dialog's constructor always receives null here.
        super(null);
    }
}
