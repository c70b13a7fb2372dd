package shareit.sharekar.midrop.easyshare.copydata

import java.net.Inet4Address
import java.net.NetworkInterface

object Utils {
    /**
     * The first address of this device outside loopback: IPv4 when useIPv4, else IPv6 (without
     * its zone). Empty when there is none.
     */
    @JvmStatic
    fun getIPAddress(useIPv4: Boolean): String {
        for (networkInterface in NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()) {
            for (address in networkInterface.inetAddresses.toList()) {
                if (address.isLoopbackAddress || (address is Inet4Address) != useIPv4) continue
                return address.hostAddress?.substringBefore('%') ?: continue
            }
        }
        return ""
    }
}
