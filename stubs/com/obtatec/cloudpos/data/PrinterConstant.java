// Stand-in for the POS device SDK (a device that can't be had here): printer constants.
package com.obtatec.cloudpos.data;

public class PrinterConstant {

    /**
     * The print sizes; a larger size fits fewer characters on a line.
     */
    public enum FontSize {
        SMALL(48), NORMAL(32), LARGE(24);

        private final int lineWidth;

        FontSize(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        public int getLineWidth() {
            return lineWidth;
        }
    }
}
