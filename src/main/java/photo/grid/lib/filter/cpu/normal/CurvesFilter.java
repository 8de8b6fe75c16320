package photo.grid.lib.filter.cpu.normal;

import photo.grid.lib.filter.cpu.util.Curve;

/**
 * Maps each channel through a 256-entry table; a null table leaves its channel as it is.
 */
public class CurvesFilter {
    private int[] rTable;
    private int[] gTable;
    private int[] bTable;

    public CurvesFilter() {
    }

    public CurvesFilter(int[] r, int[] g, int[] b) {
        rTable = r;
        gTable = g;
        bTable = b;
    }

    /**
     * One curve is used for R, G and B; three are R, G and B. A null array or slot is identity.
     */
    public void setCurves(Curve[] curves) {
        rTable = gTable = bTable = null;
        if (curves == null || curves.length == 0) {
            return;
        }
        if (curves.length == 3) {
            rTable = curves[0] == null ? null : curves[0].makeTable();
            gTable = curves[1] == null ? null : curves[1].makeTable();
            bTable = curves[2] == null ? null : curves[2].makeTable();
        } else if (curves[0] != null) {
            rTable = gTable = bTable = curves[0].makeTable();
        }
    }

    public int[] filter(int[] argb, int w, int h) {
        int[] dst = new int[w * h];
        for (int i = 0; i < dst.length; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            if (rTable != null) r = rTable[r];
            if (gTable != null) g = gTable[g];
            if (bTable != null) b = bTable[b];
            dst[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return dst;
    }
}
