// Stand-in for the POS device SDK (a device that can't be had here): one line of text to print.
package com.obtatec.cloudpos.aidl.printer;

import com.obtatec.cloudpos.data.PrinterConstant;

import java.io.Serializable;

public class PrintItemObj implements Serializable {

    public enum ALIGN {
        LEFT, CENTER, RIGHT
    }

    private final String text;
    private final PrinterConstant.FontSize fontSize;
    private final boolean bold;
    private final ALIGN align;

    public PrintItemObj(String text, PrinterConstant.FontSize fontSize, boolean bold, ALIGN align) {
        this.text = text;
        this.fontSize = fontSize;
        this.bold = bold;
        this.align = align;
    }

    public String getText() {
        return text;
    }

    public PrinterConstant.FontSize getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public ALIGN getAlign() {
        return align;
    }
}
