/*
 * Holds one placement for a scrapbook item: a horizontal scale, a vertical scale, an integer
 * degree value and an overall scale.
 */
package photo.grid.scrapbook.res;

public class ScrapItem {
    private Double xScale;
    private Double yScale;
    private int degree;
    /**
     * Set only by the constructor, which boxes its primitive double argument; there is no setter.
     */
    private Double scale;

    public Double getxScale() {
        return xScale;
    }

    public void setxScale(Double xScale) {
        this.xScale = xScale;
    }

    public Double getyScale() {
        return yScale;
    }

    public void setyScale(Double yScale) {
        this.yScale = yScale;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public Double getScale() {
        return scale;
    }

    public ScrapItem(Double xScale, Double yScale, int degree, double scale) {
        this.xScale = xScale;
        this.yScale = yScale;
        this.degree = degree;
        this.scale = scale;
    }


}
