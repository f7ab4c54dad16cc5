/*
 * From `p` derives a line through (0.5, 0.5) with slope `tan(p·π/2)` between x0 = 0.35 and x1 =
 * 0.65. It also derives a quadratic `A·x²+B·x` on the left that passes through the origin and
 * meets the line at x0 with the same slope. A quadratic `C·x²+D·x+E` on the right meets (x1, y1)
 * and passes through (1, 1). For `p` = 0.5 the slope is 1 and A, C and E come out 0 while B and D
 * come out 1, so every piece is `y = x`.
 */
package velox.bookmap;

public final class SplineCoefficients {

    private double spread = 0.15;
    private double maxP = 0.99;
    public double coefA;
    public double coefB;
    private double zero;
    public double coefC;
    public double coefD;
    public double coefE;
    public double x0;
    public double y0;
    public double x1;
    public double y1;

    public SplineCoefficients(double p) {
        // Capping at 0.99 keeps the tangent finite, since `tan(π/2)` has no finite value.
        p = Math.min(this.maxP, p);
        final double p2w = Math.PI / 2D;
        double weight = Math.tan(p * p2w);
        this.x0 = 0.5D - this.spread;
        this.y0 = 0.5D + weight * (x0 - 0.5D);
        this.x1 = 0.5D + this.spread;
        this.y1 = 0.5D + weight * (x1 - 0.5D);

        this.coefA = -(y0 - weight * this.x0) / this.x0 / this.x0;
        this.coefB = -(weight * this.x0 - 2D * y0) / this.x0;
        this.zero = 0D;

        this.coefC = -(weight - 1D - weight * this.x1 + y1) / (this.x1 - 1D) / (this.x1 - 1D);
        this.coefD = -(2D * this.x1 - weight + weight * this.x1 * this.x1 - 2D * this.x1 * y1) / (this.x1 - 1D) / (this.x1 - 1D);
        this.coefE = -(weight * this.x1 - this.x1 * this.x1 - weight * this.x1 * this.x1 - y1 + 2D * this.x1 * y1) / (this.x1 - 1D) / (this.x1 - 1D);
    }
}
