// Stand-in for the GL filter group of the GPU image library: only keeps its list of filters.
package photo.grid.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
