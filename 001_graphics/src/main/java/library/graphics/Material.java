package library.graphics;

/**
 * Holds a surface's ambient, diffuse, specular and emission terms as three-component arrays, and
 * the shininess exponent of its specular highlight.
 */
public class Material{

	public double[] ambient;
	public double[] diffuse;
	public double[] specular;
	public double[] emission;
	public int shininess;


	public Material(){

		// A white surface that gives off no light of its own.
		ambient = Array.make(1.0, 1.0, 1.0);
		diffuse = Array.make(1.0, 1.0, 1.0);
		specular = Array.make(0.5, 0.5, 0.5);
		emission = new double[3];
		shininess = 10;
	}

	public Material(double[] color){

		// The colour is both the ambient and the diffuse term, so shade and light differ in
		// brightness only.
		ambient = Array.copy(color);
		diffuse = Array.copy(color);
		specular = Array.make(0.5, 0.5, 0.5);
		emission = new double[3];
		shininess = 10;
	}

	public void setDiffuse(double[] diffuse){

		this.diffuse = Array.copy(diffuse);
	}
}
