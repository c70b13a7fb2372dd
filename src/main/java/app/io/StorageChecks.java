package app.io;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/** Storage checks of the file manager. */
public final class StorageChecks {
    private StorageChecks() {
    }

    /** Whether an SD card is in. */
    public static boolean hasExternalSDCard(Context context) {
        return !ContextHelpers.getSDCardPath(context).isEmpty();
    }

    /** Whether a USB mass-storage device is connected. */
    public static boolean hasOTGConnected(Context context) {
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usb != null) {
            for (UsbDevice device : usb.getDeviceList().values()) {
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the path lies on the USB device. */
    public static boolean isPathOnOTG(Context context, String path) {
        String otgPath = ConfigFactory.getConfig(context).getOtgPath();
        return !otgPath.isEmpty() && path.startsWith(otgPath);
    }
}
