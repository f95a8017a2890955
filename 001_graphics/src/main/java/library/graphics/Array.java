package library.graphics;

/**
 * Makes arrays from their elements and copies arrays, so that no two objects share one.
 */
public class Array{

	public static double[] make(double... element){

		return element.clone();
	}

	public static int[] make(int... element){

		return element.clone();
	}

	public static double[] copy(double[] array){

		return array.clone();
	}

	public static int[] copy(int[] array){

		return array.clone();
	}

	// 2-D arrays are copied row by row, so the copy shares no row with the original.
	public static double[][] copy(double[][] array){

		double[][] copy = new double[array.length][];
		for(int i=0; i<array.length; i++)copy[i] = copy(array[i]);
		return copy;
	}

	public static int[][] copy(int[][] array){

		int[][] copy = new int[array.length][];
		for(int i=0; i<array.length; i++)copy[i] = copy(array[i]);
		return copy;
	}
}
