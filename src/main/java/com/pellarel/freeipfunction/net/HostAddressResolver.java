/*
 * Resolves a host name to an address inside a Runnable, so that HttpInferaceFactory.getInetAddress
 * can run the lookup on its own thread.
 */
package com.pellarel.freeipfunction.net;

import com.pellarel.freeipfunction.context.Constant;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostAddressResolver implements Runnable {
	private final String host;

	@Override
    public final void run() {
        String ipAddress;
        try {
            ipAddress = InetAddress.getByName(host).getHostAddress();
        }catch (UnknownHostException e){
            e.printStackTrace();
            // 失败的话，用自己原来的
            ipAddress = host;
        }
        // This line runs on both paths, so "p2pIp" gets either the resolved address or, when the
        // lookup fails, the host string unchanged.
        Constant.application.savePreference("p2pIp", ipAddress);
    }

    HostAddressResolver(String host) {
        this.host = host;
    }
}
