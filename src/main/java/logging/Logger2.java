package logging;

/**
 * Each call passes two strings and returns nothing.
 */
public interface Logger2 {
	void i(String s, String s2);
	void d(String s, String s2);
	void w(String s, String s2);
	void e(String s, String s2);
}
