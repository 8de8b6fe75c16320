package photo.grid.lib.filter.cpu.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A tone curve through knots in 0..1, joined by straight lines. The ends (0,0) and (1,1) are
 * added unless a knot already sits at x = 0 or x = 1.
 */
public class Curve {
    private List<float[]> knots = new ArrayList<float[]>();

    public void addKnot(float x, float y) {
        knots.add(new float[]{x, y});
    }

    /**
     * 256 output levels, one for each input level.
     */
    public int[] makeTable() {
        List<float[]> k = new ArrayList<float[]>(knots);
        Collections.sort(k, new Comparator<float[]>() {
            @Override
            public int compare(float[] a, float[] b) {
                return Float.compare(a[0], b[0]);
            }
        });
        if (k.isEmpty() || k.get(0)[0] > 0) {
            k.add(0, new float[]{0, 0});
        }
        if (k.get(k.size() - 1)[0] < 1) {
            k.add(new float[]{1, 1});
        }
        int[] table = new int[256];
        int j = 0;
        for (int i = 0; i < 256; i++) {
            float x = i / 255f;
            while (j < k.size() - 2 && x > k.get(j + 1)[0]) {
                j++;
            }
            float[] a = k.get(j);
            float[] b = k.get(j + 1);
            float y = b[0] > a[0] ? a[1] + (b[1] - a[1]) * (x - a[0]) / (b[0] - a[0]) : b[1];
            table[i] = Math.max(0, Math.min(255, Math.round(y * 255)));
        }
        return table;
    }
}
