// Stand-in for the GL shader filter of the GPU image library: no GL renders on this host, so
// it holds nothing and draws nothing (the offered filters run on the CPU in GPUFilter).
package photo.grid.lib.filter.gpu.father;

public class GPUImageFilter {
    public void destroy() {
    }
}
