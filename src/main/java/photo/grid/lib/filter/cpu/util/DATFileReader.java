package photo.grid.lib.filter.cpu.util;

import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a .dat curve asset: 768 bytes, the 256 output levels of R, then G, then B. The tables
 * stay null when the file cannot be read.
 */
public class DATFileReader {
    public int[] r;
    public int[] g;
    public int[] b;

    public void loadFile(Resources res, String assetPath) {
        try {
            InputStream is = res.getAssets().open(assetPath);
            byte[] data = new byte[768];
            new DataInputStream(is).readFully(data);
            is.close();
            int[][] tables = new int[3][256];
            for (int i = 0; i < 768; i++) {
                tables[i / 256][i % 256] = data[i] & 0xff;
            }
            r = tables[0];
            g = tables[1];
            b = tables[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
