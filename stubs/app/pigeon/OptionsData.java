// Stand-in for a Pigeon message of options: nothing here reads its fields.
package app.pigeon;

public final class OptionsData {
}
