// Stand-in for the OpenUDID library: an open device id, made on first use and kept from then on.
package org.OpenUDID;

import java.util.UUID;

public class OpenUDID_manager {
    private static String openUDID;

    public static synchronized String getOpenUDID() {
        if (openUDID == null)
            openUDID = UUID.randomUUID().toString().replace("-", "");
        return openUDID;
    }
}
