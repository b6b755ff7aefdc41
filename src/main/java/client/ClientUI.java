package client;

/**
 * Links shown by the client. The accelerator page is a setting (system property
 * client.accelUrl) so that no run opens an outside host on its own.
 */
public class ClientUI {
	public static String accelUrl = System.getProperty("client.accelUrl", "http://127.0.0.1/");
}
