/*
 * Stand-in for the printer SDK's com.android.print.sdk.PrinterInstance, written for this project
 * (the vendor library is not available). The app only keeps a field of this type and calls no
 * member of it, so the class is empty.
 */
package com.android.print.sdk;

public class PrinterInstance {
}
