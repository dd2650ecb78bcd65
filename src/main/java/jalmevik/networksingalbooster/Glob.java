/*
 * Holds app-wide static settings and links as mutable public fields. In the shown code only
 * app_link is read, by MainActivity's rating dialog, to open the store page.
 */
package jalmevik.networksingalbooster;

public class Glob {

	public static boolean dialog = false;

	public static String privacy_link = "http://privacy.example/";

	public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer";

	public static int appID = 0  ;

	public static String app_name = "Network Signal Booster";

	public static String GSM_link = "http://appserver.example/service/storeGCM/sample_app";
	
	public static String app_link = "https://play.google.com/store/apps/details?id=jalmevik.networksingalbooster&hl=en" ;
	
}
