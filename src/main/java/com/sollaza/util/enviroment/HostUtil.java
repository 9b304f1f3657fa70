package com.sollaza.util.enviroment;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostUtil {

	/**
	 * This host's IP address, as the name service resolves the host name.
	 */
	public static String getHostIp() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}
}
