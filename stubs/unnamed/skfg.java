// Stand-in for the multiplayer SDK's string check (obfuscated skfg): true for null or empty
package unnamed;

public class skfg {
	public static boolean a(String text) {
		return text == null || text.length() == 0;
	}
}
