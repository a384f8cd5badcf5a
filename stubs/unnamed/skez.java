// Stand-in for the multiplayer SDK's log (obfuscated skez)
package unnamed;

public class skez {
	public static void a(String message, int level, boolean show) {
		System.out.println(message);
	}
}
