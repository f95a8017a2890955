/*
 * Supplies sums, differences, scaling, dot and cross products and unit vectors for three-component
 * arrays, each built with Array.make.
 */
package library.graphics;

/**
 * Three-component vectors as double arrays. Every method returns a new array and leaves its
 * arguments alone.
 */
public class Vector{

	public static double[] add(double[] a, double[] b){

		return Array.make(a[0] + b[0], a[1] + b[1], a[2] + b[2]);
	}

	public static double[] sub(double[] a, double[] b){

		return Array.make(a[0] - b[0], a[1] - b[1], a[2] - b[2]);
	}

	public static double[] scale(double[] a, double s){

		return Array.make(a[0] * s, a[1] * s, a[2] * s);
	}

	public static double dot(double[] a, double[] b){

		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/**
	 * Right-handed: x × y gives z, as MatrixTest checks.
	 */
	public static double[] cross(double[] a, double[] b){

		return Array.make(a[1] * b[2] - a[2] * b[1],
						  a[2] * b[0] - a[0] * b[2],
						  a[0] * b[1] - a[1] * b[0]);
	}

	/**
	 * Divides by the length; a zero vector gives 1/0 = Infinity, and 0 · Infinity makes each
	 * component NaN.
	 */
	public static double[] normalize(double[] a){

		return scale(a, 1 / Math.sqrt(dot(a, a)));
	}
}
