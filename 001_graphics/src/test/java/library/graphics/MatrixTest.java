/*
 * Checks Matrix's order of composition, the direction of its rotations and the divide by w in
 * transform3, each against points worked by hand to within 1e-9.
 */
package library.graphics;

import static org.junit.Assert.*;

import org.junit.Test;

public class MatrixTest{

	@Test
	public void transformsMultiplyOnTheRightSoTheLastSetIsTheFirstApplied(){

		double[][] m = Matrix.identity();
		Matrix.translate(m, 1, 0, 0);
		Matrix.scale(m, 2, 3, 4);
		// m = T · S, so (1, 1, 1) is first scaled to (2, 3, 4) and then moved by +1 in x to (3, 3,
		// 4).
		assertArrayEquals(new double[]{3, 3, 4}, Matrix.transform3(m, Array.make(1.0, 1.0, 1.0)), 1e-9);

		double[][] a = Matrix.identity();
		Matrix.translate(a, 0, 1, 0);
		double[][] b = Matrix.identity();
		Matrix.rotateZ(b, Math.PI / 2);
		// a becomes T · R: (1, 0, 0) turns a quarter about z to (0, 1, 0), then rises by 1 in y to
		// (0, 2, 0).
		Matrix.multiply(a, b);
		assertArrayEquals(new double[]{0, 2, 0}, Matrix.transform3(a, Array.make(1.0, 0.0, 0.0)), 1e-9);
	}

	@Test
	public void rotationsAreRightHanded(){

		double[][] m = Matrix.identity();
		Matrix.rotateX(m, Math.PI / 2);
		assertArrayEquals(new double[]{0, 0, 1}, Matrix.transform3(m, Array.make(0.0, 1.0, 0.0)), 1e-9);
		m = Matrix.identity();
		Matrix.rotateY(m, Math.PI / 2);
		assertArrayEquals(new double[]{1, 0, 0}, Matrix.transform3(m, Array.make(0.0, 0.0, 1.0)), 1e-9);
		m = Matrix.identity();
		Matrix.rotateZ(m, Math.PI / 2);
		assertArrayEquals(new double[]{0, 1, 0}, Matrix.transform3(m, Array.make(1.0, 0.0, 0.0)), 1e-9);

		assertArrayEquals(new double[]{0, 0, 1}, Vector.cross(Array.make(1.0, 0.0, 0.0), Array.make(0.0, 1.0, 0.0)), 0);
	}

	@Test
	public void transform3DividesByW(){

		// a frustum's last row makes w the distance in front of the eye
		double[][] m = {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, -1, 0}};
		// w = −z = 2, so (2, −4, −2) divides to (1, −2, −1).
		assertArrayEquals(new double[]{1, -2, -1}, Matrix.transform3(m, Array.make(2.0, -4.0, -2.0)), 1e-9);
	}
}
