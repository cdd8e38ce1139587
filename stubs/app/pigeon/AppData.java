// Stand-in for a Pigeon message of app data: nothing here reads its fields.
package app.pigeon;

public final class AppData {
}
