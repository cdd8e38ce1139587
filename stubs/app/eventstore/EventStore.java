// Stand-in for the transport library's event store: a real SQLite database with the plainest schema that its statements and queries need.
package app.eventstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.functions.Transform;

public final class EventStore extends SQLiteOpenHelper {
    private static final String[] SCHEMA = {
        "CREATE TABLE transport_contexts (backend_name TEXT NOT NULL, priority INTEGER NOT NULL)",
        "CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL)",
        "CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)",
    };

    public final Clock clock;

    public EventStore(Context context, String name, Clock clock) {
        super(context, name, null, 1);
        this.clock = clock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        db.execSQL("INSERT INTO global_log_event_state (last_metrics_upload_ms) VALUES (?)", new Object[] {clock.now()});
    }

    /**
     * This body is empty, while the transport library's schema manager applies migrations on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public Object inTransaction(Transform work) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            Object result = work.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
