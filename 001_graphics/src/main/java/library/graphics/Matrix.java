package library.graphics;

/**
 * 4×4 matrices as double arrays. multiply and the transforms change their first argument in
 * place by multiplying it on the right, so the last transform set is the first applied to a point.
 */
public class Matrix{

	public static double[][] identity(){

		return new double[][]{{1, 0, 0, 0},
							  {0, 1, 0, 0},
							  {0, 0, 1, 0},
							  {0, 0, 0, 1}};
	}

	// a becomes a · b
	public static void multiply(double[][] a, double[][] b){

		double[][] m = Array.copy(a);
		for(int i=0; i<4; i++){
			for(int j=0; j<4; j++){

				a[i][j] = 0;
				for(int k=0; k<4; k++)a[i][j] += m[i][k] * b[k][j];
			}
		}
	}

	// Rotations are right-handed: a positive angle about x turns y toward z.
	public static void rotateX(double[][] m, double a){

		double c = Math.cos(a), s = Math.sin(a);
		multiply(m, new double[][]{{1, 0, 0, 0},
								   {0, c, -s, 0},
								   {0, s, c, 0},
								   {0, 0, 0, 1}});
	}

	public static void rotateY(double[][] m, double a){

		double c = Math.cos(a), s = Math.sin(a);
		multiply(m, new double[][]{{c, 0, s, 0},
								   {0, 1, 0, 0},
								   {-s, 0, c, 0},
								   {0, 0, 0, 1}});
	}

	public static void rotateZ(double[][] m, double a){

		double c = Math.cos(a), s = Math.sin(a);
		multiply(m, new double[][]{{c, -s, 0, 0},
								   {s, c, 0, 0},
								   {0, 0, 1, 0},
								   {0, 0, 0, 1}});
	}

	public static void scale(double[][] m, double x, double y, double z){

		multiply(m, new double[][]{{x, 0, 0, 0},
								   {0, y, 0, 0},
								   {0, 0, z, 0},
								   {0, 0, 0, 1}});
	}

	public static void translate(double[][] m, double x, double y, double z){

		multiply(m, new double[][]{{1, 0, 0, x},
								   {0, 1, 0, y},
								   {0, 0, 1, z},
								   {0, 0, 0, 1}});
	}

	// applies m to (v, 1) and divides by w, so a projection matrix gives the projected point
	public static double[] transform3(double[][] m, double[] v){

		double[] t = new double[4];
		for(int i=0; i<4; i++)t[i] = m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2] + m[i][3];
		return Array.make(t[0] / t[3], t[1] / t[3], t[2] / t[3]);
	}
}
