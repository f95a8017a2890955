package library.graphics;

abstract public class Voxel
{
//********* ATTRIBUTE ***************************************************

public	float[][][] density;	//DENSITY DATA
/**
 * Positions map onto [0,num), so a cell's upper corner num stays a valid index.
 */
public	int num;				//NUMBER OF SLICES MINUS ONE

//********* MAKE ARRAY **************************************************

public Voxel(int n)
{
	density=new float[n][n][n];
	num=n-1;
}

//********* WHETER THE VECTOR IS INSIDE THE VOLUME **********************

public boolean inner(double[] v)
{
	// The upper bounds are half-open so that ix+1 never passes num. For n=64 and v=0.4999, x is
	// 62.99, ix is 62 and ix+1 is 63.
	return(v[0]>=-0.5&&v[0]<0.5&&v[1]>=-0.5&&v[1]<0.5&&v[2]>=-0.5&&v[2]<0.5);
}

//********* DENSITY AT THE VECTOR ***************************************

public double getDensity(double[] v)
{
	//----- CORD. INTERPOLATED --------------

	double x=(v[0]+0.5)*num;
	double y=(v[1]+0.5)*num;
	double z=(v[2]+0.5)*num;
	int ix=(int)x,iy=(int)y,iz=(int)z;

	//----- TRILINEAR INTERPOLATION ---------

	double x1=density[ix][iy][iz]+(x-ix)*(density[ix+1][iy][iz]-density[ix][iy][iz]);
	double x2=density[ix][iy+1][iz]+(x-ix)*(density[ix+1][iy+1][iz]-density[ix][iy+1][iz]);
	double x3=density[ix][iy][iz+1]+(x-ix)*(density[ix+1][iy][iz+1]-density[ix][iy][iz+1]);
	double x4=density[ix][iy+1][iz+1]+(x-ix)*(density[ix+1][iy+1][iz+1]-density[ix][iy+1][iz+1]);
	double y1=x1+(y-iy)*(x2-x1);
	double y2=x3+(y-iy)*(x4-x3);
	double z1=y1+(z-iz)*(y2-y1);
	return(z1);
}
}
