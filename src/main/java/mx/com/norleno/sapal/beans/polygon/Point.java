package mx.com.norleno.sapal.beans.polygon;

/**
 * Punto en el plano.
 */
public class Point {

	public final double x;
	public final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
