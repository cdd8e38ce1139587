// Stand-in for the transport library's log response: the server's wait before the next request.
package app.payload;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogResponse {
    public final long waitMillis;

    public LogResponse(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    public static LogResponse fromJson(Reader reader) throws IOException {
        StringWriter body = new StringWriter();
        char[] buffer = new char[4096];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            body.write(buffer, 0, read);
        }
        try {
            // A missing field gives a wait of 0 here, where the transport library throws
            // IOException.
            return new LogResponse(new JSONObject(body.toString()).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException("Malformed log response", e);
        }
    }
}
