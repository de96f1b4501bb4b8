/*
 * Static helpers for networking code: inserting a region into a server host name, turning bytes
 * into hex, finding the device's first non-loopback IP address or a MAC address, encoding UTF-8
 * and loading a file as text. The interface lookups swallow every exception and return an empty
 * string instead, so an empty result can mean either no match or a failure.
 */
package com.quamelio.lc2.foundation.api;

import android.text.TextUtils;

import timber.log.Timber;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

    /**
     * With a non-empty region, the first dot-separated label gets "-" plus the region, so "a.b.c"
     * with region "x" becomes "a-x.b.c". An empty or null region returns the input unchanged.
     */
    public static String buildRegionalUrl(String serverUrl, String region) {
        if (!TextUtils.isEmpty(region)) {
            // The pattern is an escaped dot because split takes a regex.
            String[] urlParts = serverUrl.split("\\.");
            if (urlParts != null && urlParts.length > 0) {
                urlParts[0] = urlParts[0] + "-" + region;
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < urlParts.length; i++) {
                    result.append(urlParts[i] + (i < urlParts.length - 1 ? "." : ""));
                }
                Timber.d("handled region url: " + result.toString());
                serverUrl = result.toString();
            }
        }
        return serverUrl;
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hexString = new StringBuilder();
        String hex;
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so -1 gives "ff", not
            // "ffffffff". Single digits are left-padded, so 10 becomes "0A".
            hex = Integer.toHexString(0xFF & data[i]);
            if (hex.length() < 2) hexString.append("0");
            hexString.append(hex.toUpperCase());
        }
        return hexString.toString();
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            // Returns the first non-loopback address of the requested family, in interface
            // enumeration order; a colon in the text form marks IPv6.
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                List<InetAddress> addressesNiList = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addressesNiList) {
                    if (!address.isLoopbackAddress()) {
                        String sAddr = address.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // For example, "fe80::1%wlan0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                sAddr = delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                                return sAddr;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        // Reached when no address matches or any lookup throws.
        return "";
    }

    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null name accepts the first interface enumerated; otherwise names are matched
                // ignoring case.
                if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName)) continue;
                byte[] mac = intf.getHardwareAddress();
                // A matching interface without a hardware address ends the search with "" rather
                // than trying later interfaces.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        } // for now eat exceptions
        return "";

    }

    public static byte[] getUTF8Bytes(String str) {
        try {
            // A null str throws inside the try and yields null, as does any other exception.
            return str.getBytes("UTF-8");
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String loadFileAsString(String filePath) throws java.io.IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath), 1024);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream(1024);

            int result;
            byte[] tmp = new byte[1024];
            int afterRead = 0;
            boolean hasUTF8BOM = false;

            while ((result = bis.read(tmp)) != -1) {
                // Only the first chunk is checked for the three UTF-8 byte-order-mark bytes, which
                // are then skipped.
                if (afterRead == 0 && tmp[0] == -17 && tmp[1] == -69 && tmp[2] == -65) {
                    buf.write(tmp, 3, result - 3);
                    hasUTF8BOM = true;
                } else {
                    buf.write(tmp, 0, result);
                }
                afterRead += result;
            }

            if (hasUTF8BOM) {
                // Text that had the mark is decoded as UTF-8; text without it uses the platform
                // default charset.
                return new String(buf.toByteArray(), LiveChatSocket.ENCODING);
            } else {
                return new String(buf.toByteArray());
            }
        } finally {
            try {
                bis.close();
            } catch (Exception ignored) {
            }
        }
    }

}
