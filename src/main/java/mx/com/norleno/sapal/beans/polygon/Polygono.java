package mx.com.norleno.sapal.beans.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Polígono formado por sus vértices en el orden en que se agregan; el último
 * se une con el primero.
 */
public class Polygono {

	private final List<Point> vertices;

	private Polygono(List<Point> vertices) {
		this.vertices = vertices;
	}

	public static Builder Builder() {
		return new Builder();
	}

	public static class Builder {
		private final List<Point> vertices = new ArrayList<Point>();

		public Builder addVertex(Point point) {
			vertices.add(point);
			return this;
		}

		public Polygono build() {
			return new Polygono(new ArrayList<Point>(vertices));
		}
	}

	/**
	 * Regla par-impar: cuenta los lados que cruza un rayo horizontal que sale
	 * del punto hacia la derecha.
	 */
	public boolean contains(Point point) {
		boolean dentro = false;
		for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
			Point a = vertices.get(i);
			Point b = vertices.get(j);
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				dentro = !dentro;
			}
		}
		return dentro;
	}
}
