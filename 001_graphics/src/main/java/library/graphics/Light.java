/*
 * Holds one light's position and its ambient, diffuse and specular colour triples. Constructors
 * and setters fill each field through Array.copy, and any triple that is not given defaults to
 * grey levels of 0.3, 0.5 and 0.2.
 */
package library.graphics;

public class Light{

	double[] position;	
	double[] ambient;
	double[] diffuse;
	double[] specular;


	public Light(){

		// A new double[3] is all zeros, so the default light sits at the origin.
		position = new double[3];
		ambient = Array.make(0.3, 0.3, 0.3);
		diffuse = Array.make(0.5, 0.5, 0.5);
		specular = Array.make(0.2, 0.2, 0.2);
	}
	
	public Light(double[] position){

		this.position = Array.copy(position);
		ambient = Array.make(0.3, 0.3, 0.3);
		diffuse = Array.make(0.5, 0.5, 0.5);
		specular = Array.make(0.2, 0.2, 0.2);
	}

	public Light(double[] position, double[] ambient, double[] diffuse, double[] specular){
		
		this.position = Array.copy(position);
		this.ambient = Array.copy(ambient);
		this.diffuse = Array.copy(diffuse);
		this.specular = Array.copy(specular);
	}

	public void setPosition(double[] position){

		this.position = Array.copy(position);
	}

	public void setAmbient(double[] ambient){

		this.ambient = Array.copy(ambient);
	}

	public void setDiffuse(double[] diffuse){

		this.diffuse = Array.copy(diffuse);
	}

	public void setSpecular(double[] specular){

		this.specular = Array.copy(specular);
	}
}
