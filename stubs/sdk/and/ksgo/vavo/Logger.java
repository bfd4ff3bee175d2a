// Stand-in for the and.ksgo.vavo SDK's log settings (the SDK can't be had): configures nothing.
package and.ksgo.vavo;

public class Logger {
	public static void config(String tag, int level) {
	}
}
