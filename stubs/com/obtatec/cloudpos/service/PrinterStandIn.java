// Stand-in for the POS device's printer (a device that can't be had here): it lays each item out
// as text on a receipt of fixed width, keeps every printed receipt and writes it to standard output.
package com.obtatec.cloudpos.service;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.obtatec.cloudpos.aidl.printer.AidlPrinter;
import com.obtatec.cloudpos.aidl.printer.AidlPrinterListener;
import com.obtatec.cloudpos.aidl.printer.PrintItemObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prints nothing on paper: each printText or printBmp call becomes one kept receipt of text lines,
 * echoed to standard output between bars, and the listener gets onPrintFinish at once, never
 * onError; setPrinterGray only stores the value for getGray.
 */
public class PrinterStandIn extends AidlPrinter.Stub {

    private final List<List<String>> receipts = Collections.synchronizedList(new ArrayList<List<String>>());
    private int gray;

    @Override
    public void setPrinterGray(int gray) {
        this.gray = gray;
    }

    public int getGray() {
        return gray;
    }

    @Override
    public void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException {
        List<String> lines = new ArrayList<>();
        for (PrintItemObj item : items) {
            lines.addAll(layOut(item));
        }
        print(lines);
        listener.onPrintFinish();
    }

    @Override
    public void printBmp(int offset, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException {
        List<String> lines = new ArrayList<>();
        lines.add("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + offset + "]");
        print(lines);
        listener.onPrintFinish();
    }

    /**
     * Every receipt printed so far, each as its lines.
     */
    public List<List<String>> getReceipts() {
        return new ArrayList<>(receipts);
    }

    private void print(List<String> lines) {
        receipts.add(lines);
        for (String line : lines) {
            System.out.println("|" + line + "|");
        }
    }

    private static List<String> layOut(PrintItemObj item) {
        int width = item.getFontSize().getLineWidth();
        String text = item.getText() == null ? "" : item.getText();
        List<String> lines = new ArrayList<>();
        do {
            String part = text.length() > width ? text.substring(0, width) : text;
            text = text.substring(part.length());
            int space = width - part.length();
            int left = item.getAlign() == PrintItemObj.ALIGN.RIGHT ? space
                    : item.getAlign() == PrintItemObj.ALIGN.CENTER ? space / 2 : 0;
            lines.add(pad(left) + part + pad(space - left));
        } while (!text.isEmpty());
        return lines;
    }

    private static String pad(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }
}
