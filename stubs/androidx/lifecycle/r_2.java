// Stand-in for an event store query (obfuscated name kept): kind 22 reads every transport target.
package androidx.lifecycle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.functions.Transform;
import app.transport.TransportTarget;

public final class r_2 implements Transform {
    public final int kind;

    public r_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object database) {
        List<TransportTarget> targets = new ArrayList<>();
        try (Cursor cursor = ((SQLiteDatabase) database).rawQuery("SELECT backend_name, priority FROM transport_contexts", null)) {
            while (cursor.moveToNext()) {
                targets.add(new TransportTarget(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return targets;
    }
}
