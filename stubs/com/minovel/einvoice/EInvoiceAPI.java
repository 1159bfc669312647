package com.minovel.einvoice;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the vendor's on-device VAT-invoice recognition SDK, which no registry serves and
 * whose native engine cannot run here. Its kernel init is a licence check: this stand-in always
 * refuses it, and a kernel whose licence was refused recognises nothing.
 */
public class EInvoiceAPI {
    private static final int REFUSED = -1;

    public int EIKernalInit(String dataPath, String licencePath, String userId, int kind, int mode,
                            TelephonyManager telephonyManager, Context context) {
        return REFUSED;
    }

    public int EIRecognizePhotoEx(byte[] jpeg, int length, int[] lineX, int[] lineY) {
        return REFUSED;
    }

    public int EIRecognizeImagePath(String path) {
        return REFUSED;
    }

    public int EISaveRecogImg(String path) {
        return REFUSED;
    }

    public String EIGetResult(int index) {
        return null;
    }

    public void EIKernalUnInit() {
    }
}
