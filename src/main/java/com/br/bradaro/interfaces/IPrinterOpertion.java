/*
 * Lets an implementing class hand out its PrinterInstance to callers.
 */
package com.br.bradaro.interfaces;

import com.android.print.sdk.PrinterInstance;

public interface IPrinterOpertion {

    PrinterInstance getPrinter();
}
